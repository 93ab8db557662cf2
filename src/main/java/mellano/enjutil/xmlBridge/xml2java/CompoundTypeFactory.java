/*
 * Builds an object of data.type from an element whose child elements each describe one field by
 * their name attribute. For each child, it finds the field on the class or a superclass, converts
 * the child through ObjectFactory to that field's type, and sets the field unless the result is
 * null. The object comes from the no-argument constructor, unless data.object supplies one to
 * fill.
 */
package mellano.enjutil.xmlBridge.xml2java;

import mellano.enjutil.xmlBridge.exceptions.ConversionException;
import mellano.enjutil.xmlBridge.exceptions.XmlRuleException;

import java.lang.reflect.Field;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CompoundTypeFactory {

	private ObjectFactory factory = null;

	public CompoundTypeFactory(ObjectFactory factory) {
		this.factory = factory;
	}
	
	public Object create(XMLData data) throws XmlRuleException, ConversionException {
		Object obj = null;
		// data.type is read only after queryJavaType has run on data.
		data.queryJavaType();

		Class objectType = data.type;
		if (data.object == null) {
			try {
				// Class.newInstance needs an accessible no-argument constructor; any failure here
				// is wrapped in ConversionException.
				obj =  objectType.newInstance();
			} catch (Exception ex) {
				String message = "CONVERTION XML ERROR - fail to create new instance of " + objectType.getName();
				throw new ConversionException(message, ex);
			}
		} else {
			obj = data.object;
		}
		
		String lastFieldName = null;
		String fieldName = null;
		XMLData arraydata = null;
		Element fieldNode = null;
		Vector vec = new Vector();
		NodeList list = data.data.getChildNodes();

		try {
			for (int i=0; i < list.getLength(); i++) {
				
				if (list.item(i).getNodeType() != Node.TEXT_NODE) {
					fieldNode = (Element)list.item(i);
					fieldName = fieldNode.getAttribute("name");

					Field field = findField(objectType, fieldName);
					
					Class fieldClass = field.getType();
					Object arg = null;
					
					// Each field gets its own XMLData copy with the field name added to its scope,
					// so nested conversions see the path down to this field.
					XMLData objectdata = new XMLData(data);
					objectdata.addScope(fieldName);

					objectdata.type = fieldClass;
					objectdata.data = fieldNode;
						
					arg =factory.create(objectdata);

					// A null result, such as from an element with no text, leaves the field's
					// current value in place.
					if (arg != null) {
						field.set(obj,arg); 						
					} 
					objectdata.removeScope(fieldName);
				}
			}			
			return obj;
		} catch (IllegalAccessException ex) {				
			String message = "CONVERTION XML ERROR - field " + fieldName + " for Class " + objectType.getName() + " can not be accessed, private field.";
			throw new ConversionException(message, ex);
		} catch (Exception ex) {
				String message = "CONVERTION XML ERROR - fail to set field " + fieldName;
				throw new ConversionException(message, ex);
		} 
	}
	
	/**
	 * Walks up from objectType through its superclasses, asking the reflection cache for a
	 * declared field of that name at each level. On reaching java.lang.Object it throws
	 * ConversionException, so Object itself is never searched. A found field is made accessible so
	 * that private fields can be set.
	 */
	private Field findField(Class objectType, String fieldName) throws ConversionException {
		Field field = null;
		Class supper = objectType;
		while(true) {
			if (supper.getName().equals("java.lang.Object")) {
				String message = "CONVERTION XML ERROR - fail to set field " + fieldName + " for Class " + objectType.getName() + " field not found.";
				throw new ConversionException(message);					
			}
			try {
				field = (Field)XML2Java.reflectionCache.getDeclaredField(supper, fieldName);
				if (field == null) {	
					supper = supper.getSuperclass();
				} else {
					field.setAccessible(true); 
					return field;
				} 
			} catch (SecurityException ex) {
				String message = "CONVERTION XML ERROR - fail to set field " + fieldName + " for Class " + objectType.getName() + " check your security manager permissions";
				throw new ConversionException(message, ex);
			}
		}
	}
}
