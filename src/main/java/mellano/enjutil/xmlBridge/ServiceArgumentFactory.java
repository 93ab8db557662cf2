/*
 * Picks the `ServiceArg` subclass for an argument or return value from its Java class. Arrays go
 * to `ArrayArg`, the nine listed classes to `BasicTypeArg`, and all other classes to
 * `CompoundTypeArg`. Each subclass constructor then adds the request slot.
 */
package mellano.enjutil.xmlBridge;

import mellano.enjutil.xmlBridge.exceptions.GeneralException;
import mellano.enjutil.xmlBridge.request.RequestObject;
import mellano.enjutil.xmlBridge.response.ResponseObject;

import org.omg.CORBA.Request;

class ServiceArgumentFactory 
{	
	public static ServiceArg create (Request request,
	                                 RequestObject.Argument struct) throws GeneralException 
	{
		return create(request, struct.direction, struct.requestObject);
	}
	
	public static ServiceArg create (Request request,
                                    ResponseObject.ReturnValue struct) throws GeneralException 
	{
		// "RETURN" matches no direction in `ServiceArg`, so the request gets no slot here.
		return create(request, "RETURN", struct.responseObject);
	}

	public static ServiceArg create (Request request, 
									 String argDirection, 
									 Class classObj) throws GeneralException 
	{
		// Tested first, so `String[]` becomes `ArrayArg`.
		if (classObj.isArray())
			return new ArrayArg(request, argDirection, classObj);
		
		String str = classObj.getName();  // convert to string
		// Exact class names are compared, so a primitive such as `int` (named "int") becomes
		// `CompoundTypeArg`.
		if (!str.equals("java.lang.String")    &&
			!str.equals("java.lang.Character") &&
			!str.equals("java.lang.Boolean")   &&
			!str.equals("java.lang.Integer")   &&
			!str.equals("java.lang.Double")    &&
			!str.equals("java.lang.Float")     &&
			!str.equals("java.lang.Short")     &&
			!str.equals("java.lang.Long")      &&
			!str.equals("java.lang.Byte"))
		{
			return new CompoundTypeArg(request, argDirection, classObj);
		} 
		else
		{
			return new BasicTypeArg(request, argDirection, classObj);
		}
	}
}
