/*
 * Sends each XMLData to one of three factories by target type: arrays, primitives with their
 * wrappers and String, and every other class as a compound object. A single lazily created
 * instance owns the three factories, each built with a reference back to it, so nested values
 * recurse through create.
 */
package mellano.enjutil.xmlBridge.xml2java;

import mellano.enjutil.xmlBridge.exceptions.ConversionException;
import mellano.enjutil.xmlBridge.exceptions.XmlRuleException;

import java.util.Hashtable;

public class ObjectFactory {
	private static ObjectFactory instance = null;

	private Hashtable typeMap = null;

	public static synchronized ObjectFactory getInstance() {
		if (instance == null) {
			instance = new ObjectFactory();
		}
		return instance;
	}

	private ObjectFactory() {
		typeMap = new Hashtable();
		typeMap.put("Primitive", new BasicTypeFactory(this));
		typeMap.put("Object", new CompoundTypeFactory(this));
		typeMap.put("Array", new ArrayFactory(this));		
	}

	public Object create(XMLData data) throws XmlRuleException, ConversionException {
		Class objectType = data.type;
		// Arrays are checked first, so an int[] goes to ArrayFactory even though its component
		// type is primitive.
		if (objectType.isArray()) {
			return ((ArrayFactory)typeMap.get("Array")).create(data);
			
		}

		if (objectType.isPrimitive() || objectType.getName().equals("java.lang.String") ||
		objectType.getName().equals("java.lang.Character") ||
		objectType.getName().equals("java.lang.Boolean") ||
		objectType.getName().equals("java.lang.Integer") ||
		objectType.getName().equals("java.lang.Double") ||
		objectType.getName().equals("java.lang.Float") ||
		objectType.getName().equals("java.lang.Short") ||
		objectType.getName().equals("java.lang.Long") ||
		objectType.getName().equals("java.lang.Byte")) {
			return ((BasicTypeFactory)typeMap.get("Primitive")).create(data);
		}

		// Any class not matched above is built field by field as a compound object.
		return ((CompoundTypeFactory)typeMap.get("Object")).create(data);
	}
}
