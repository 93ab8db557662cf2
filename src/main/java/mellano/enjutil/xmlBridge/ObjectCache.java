package mellano.enjutil.xmlBridge;

import mellano.enjutil.xmlBridge.exceptions.GeneralException;

import java.lang.reflect.Method;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * The type code and the static read and write methods of an IDL struct, taken from its Helper
 * class (the struct's class name plus "Helper").
 */
class ObjectCache
{
	TypeCode code = null;
	Method read = null;
	Method write = null;

	public ObjectCache(Class classObj) throws GeneralException
	{
		String helperName = classObj.getName() + "Helper";
		try {
			Class helper = Class.forName(helperName, true, classObj.getClassLoader());
			code = (TypeCode)helper.getMethod(Constants.METHOD_TYPE, new Class[0]).invoke(null, null);
			read = helper.getMethod(Constants.METHOD_READ, new Class[] {InputStream.class});
			write = helper.getMethod(Constants.METHOD_WRITE, new Class[] {OutputStream.class, classObj});
		} catch (Exception ex) {
			throw new GeneralException("fail to use helper class " + helperName, ex);
		}
	}
}
