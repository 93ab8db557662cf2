/*
 * Turns a service's XML reply into Java objects following a ResponseObject rule, and can also
 * convert a single element to a given type. For a reply, each Argument element is paired by index
 * with a ReturnValue rule and an optional output object. It is converted through ObjectFactory,
 * and then its public no-argument postConstructor method is run if one exists. Results are
 * collected in a Vector, which is returned whole for "Vector" rules or as its first entry
 * otherwise.
 */
package mellano.enjutil.xmlBridge.xml2java;

import mellano.enjutil.general.ReflectionCache;
import mellano.enjutil.xmlBridge.ClassDictionary;
import mellano.enjutil.xmlBridge.NullObject;
import mellano.enjutil.xmlBridge.exceptions.ConversionException;
import mellano.enjutil.xmlBridge.exceptions.GeneralException;
import mellano.enjutil.xmlBridge.exceptions.XmlRuleException;
import mellano.enjutil.xmlBridge.response.ResponseObject;

import java.lang.reflect.Method;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XML2Java {

	public static final String POSTCREATE = "postConstructor";

	/**
	 * Shared cache that CompoundTypeFactory uses for declared-field lookups.
	 */
	protected static ReflectionCache reflectionCache = ReflectionCache.getInstance();

	public static Object conversion(Element serviceElement, ClassDictionary dictionary , ResponseObject responserule, Object outdata) 
													throws XmlRuleException, ConversionException, GeneralException {
						
		// All descendant Argument elements count, in document order, and each one's index selects
		// the matching returnValues entry.
		NodeList arguments = serviceElement.getElementsByTagName("Argument");
		if (arguments == null) {
			return null;
		}
		if (arguments.getLength() == 0) {
			return null;
		}
		ObjectFactory factory = ObjectFactory.getInstance();
		XMLData data = null;
		ResponseObject.ReturnValue returnValue = null;
		Vector responseVec = new Vector();
		Object obj = null;

		for (int i=0; i < arguments.getLength(); i++) {
			// An Argument with no child nodes means no value. For a non-Vector response the whole
			// result is null. For "Vector", a NullObject placeholder is added, but only when no
			// output vector is given.
			if (!arguments.item(i).hasChildNodes()) {
				if (!responserule.responseValueType.equals("Vector")) {
					return null;
				} else {
					if (outdata == null) {
						responseVec.add(new NullObject());
					} 
					continue;
				}
			} 

			returnValue = responserule.returnValues[i];
			Object out = outdata;
			// For "Vector" responses, outdata must be a Vector whose entry i is the object to
			// fill. For example, three Argument elements need at least three entries. Any failure
			// reading the entry, such as a short or non-Vector outdata, becomes
			// ConversionException.
			if (responserule.responseValueType.equals("Vector") && outdata != null) { 
				try { 
					out = ((Vector)outdata).get(i);
				} catch (Exception ex) {
					String message = "CONVERTION XML ERROR - out parameter mast be a vector of length " + arguments.getLength();
					throw new ConversionException(message, ex);
				}
			}
			data = new XMLData(returnValue, arguments.item(i), dictionary, out);
			
			obj = factory.create(data);

			// try to invoke the postConstructor method after object created.
			postCreate(obj);

			responseVec.add(obj);
		}		
		if (responserule.responseValueType.equals("Vector")) {
			return responseVec;
		} else {
			// For non-Vector types the first converted object is the result.
			return responseVec.get(0); 
		}
	}

	/**
	 * Converts one element to the given type, with no response rule and no postConstructor call. A
	 * null or childless element gives null.
	 */
	public static Object conversion(Element argument,  Class type) 
															throws  XmlRuleException, ConversionException  {
		if (argument == null) {
			return null;
		}

		ObjectFactory factory = ObjectFactory.getInstance();
		
		if (!argument.hasChildNodes()) {
			return null;
		} 
		XMLData data = new XMLData(argument, type);
		return factory.create(data);
	}
	
	/**
	 * Checks if the converted java object has a method for additional action after the object construction. 
	 * @param obj The converted object.
	 * @throws GeneralException
	 */
	private static void postCreate(Object obj) throws GeneralException {
		// getMethod finds only public methods, inherited ones included. A missing method is
		// ignored, while an exception thrown by the method is wrapped in GeneralException.
		if (obj == null) {
			return;
		}
		String message = null;
		Method method = null;
		try {
			method = obj.getClass().getMethod(POSTCREATE);
		} catch (NoSuchMethodException nsme) {
			return;
		} catch (SecurityException se) {
			message = "GENERAL ERROR - fail to access " + POSTCREATE + " method for class " + obj.getClass() +" will invoking service";
			throw new GeneralException(message, se);	
		}

		try {
			method.invoke(obj);
		} catch (Exception e) {
			message = "GENERAL ERROR - fail to invoke " + POSTCREATE + " method for class " + obj.getClass() +" will invoking service";
			throw new GeneralException(message, e);
		}
	}
}
