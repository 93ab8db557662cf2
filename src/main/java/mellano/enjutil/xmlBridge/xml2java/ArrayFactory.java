/*
 * Converts an element whose non-text children are array items into a Java array, sending each item
 * back through the shared ObjectFactory with the array's component type. When data.object is set,
 * that array is filled in place; otherwise a new array is sized to the item count.
 */
package mellano.enjutil.xmlBridge.xml2java;

import mellano.enjutil.xmlBridge.exceptions.ConversionException;
import mellano.enjutil.xmlBridge.exceptions.XmlRuleException;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ArrayFactory {
	private ObjectFactory factory = null;

	public ArrayFactory(ObjectFactory factory) {
		this.factory = factory;
	}
	
	public Object create(XMLData data) throws XmlRuleException, ConversionException {
		String message = null;
		NodeList list = data.data.getChildNodes();
		Vector vec = new Vector();
		
		// Only non-text child nodes are counted as items, so whitespace between item elements is
		// skipped.
		for (int i=0; i < list.getLength(); i++) {
			if (list.item(i).getNodeType() != Node.TEXT_NODE) {
				vec.add(list.item(i));
			}
		}
		int arraySize = vec.size();

		Class objectType = data.type.getComponentType();
		Object obj = null;
		
		if (data.object == null) {
			try {
				obj = java.lang.reflect.Array.newInstance(objectType, arraySize);
			} catch (Exception ex) {
				message = "CONVERTION XML ERROR - fail to create new instance of " + objectType.getName();
				throw new ConversionException(message, ex);
			}
		} else {
			obj = data.object;
			// A supplied array may be longer than the item count, and its trailing slots are left
			// untouched, but it may not be shorter.
			if ( arraySize > java.lang.reflect.Array.getLength(obj)) {
				message = "CONVERTION XML ERROR - output parameter array shold have " + arraySize + " elements" ;
				throw new ConversionException(message);
			}
		}
		
		// One XMLData copy is reused for every item, with only its element changing each pass and
		// its type set to the component type.
		XMLData objectdata = new XMLData(data);

		objectdata.type = objectType;
		for (int i=0; i < arraySize; i++) {
			objectdata.data = (Element)vec.get(i);
			try {
				java.lang.reflect.Array.set(obj, i, factory.create(objectdata));
			} catch (Exception ex) {
				message = "CONVERTION XML ERROR - fail to set array of (" + objectdata.type.getName() + ") value at index " + i;
				throw new ConversionException(message, ex);
			}
		}
		return obj;
	}
}
