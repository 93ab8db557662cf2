/*
 * Converts an element's text into a primitive wrapper or a String matching data.type. It compares
 * the type name with each primitive name and its wrapper name, then builds the value with the
 * wrapper's string constructor. Malformed numeric text therefore throws NumberFormatException.
 */
package mellano.enjutil.xmlBridge.xml2java;

import mellano.enjutil.xmlBridge.Utilities;
import mellano.enjutil.xmlBridge.exceptions.ConversionException;
import mellano.enjutil.xmlBridge.exceptions.XmlRuleException;

public class BasicTypeFactory {
	private ObjectFactory factory = null;

	public BasicTypeFactory(ObjectFactory factory) {
		this.factory = factory;
	}

	public Object create(XMLData data) throws XmlRuleException, ConversionException {				

		String value = Utilities.getElementValue(data.data); 

		// When the element has no text value, null is returned before the type is examined.
		if (value == null) {
			return (null);
		} 

		Class objectType = data.type;
		
		if (objectType.getName().equals("byte") || objectType.getName().equals("java.lang.Byte")) {
			return new Byte(value);
		} 

		if (objectType.getName().equals("char") || objectType.getName().equals("java.lang.Character")) {
			// Only the first character of the text is kept, so "abc" gives 'a'.
			return new Character(value.charAt(0));
		} 

		if (objectType.getName().equals("int") || objectType.getName().equals("java.lang.Integer")) {
			return new Integer(value);
		} 

		if (objectType.getName().equals("long") || objectType.getName().equals("java.lang.Long")) {
			return new Long(value);
		} 
		
		if (objectType.getName().equals("short") || objectType.getName().equals("java.lang.Short")) {
			return new Short(value);
		} 

		if (objectType.getName().equals("double") || objectType.getName().equals("java.lang.Double")) {
			return new Double(value);
		} 
	
		if (objectType.getName().equals("float") || objectType.getName().equals("java.lang.Float")) {
			return new Float(value);
		} 
	
		if (objectType.getName().equals("boolean") || objectType.getName().equals("java.lang.Boolean")) {
			// The Boolean string constructor gives true only for "true", ignoring case; any other
			// text gives false.
			return new Boolean(value);
		} 
	
		if (objectType.getName().equals("java.lang.String")) {
			return new String(value);
		} 
		// Any type not listed above yields null.
		return null;
	}
}
