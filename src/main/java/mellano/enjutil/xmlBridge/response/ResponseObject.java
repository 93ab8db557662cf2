/*
 * Parses the Response element of a service definition into return-value rules. The constructor
 * reads returnValueType and stops at once for "Void". For any other type it builds one ReturnValue
 * per ReturnValue element, loads its class, and for "Array" swaps in the matching array class.
 * Each ReturnValue also gets a table of Inheritance entries from createInheritanceMap, keyed by
 * the dotted path of the field each entry belongs to.
 */
package mellano.enjutil.xmlBridge.response;

import mellano.enjutil.xmlBridge.Service;
import mellano.enjutil.xmlBridge.Utilities;
import mellano.enjutil.xmlBridge.exceptions.XmlRuleException;

import java.util.Hashtable;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
		* <parsers>
		*	<Request argumentType="Vector">
		*		<Argument className="mellano.balancement.Parm2">parm1</Parameter>
		* 		<Argument className="mellano.balancement.Parm2">parm2</Parameter>
		*		<Argument className="mellano.balancement.Parm2">parm3</Parameter>
		*	</Request>
		*	<Response returnValueType="Object" >
		*		<ReturnValue className="String">
		*			<Inheritance classDictionaryRef="id#1" fieldName="test1"/>
		*			<Inheritance classDictionaryRef="id#" fieldName="test2"/>
		*		</ReturnValue>
		*	</Response>
		* </parsers>
		*/
public class ResponseObject {

		/**
		 * The returnValueType attribute. "Void", "Vector" and "Array" change how parsing runs; any
		 * other value is kept and allows only one return value.
		 */
		public String responseValueType = null;
		/**
		 * Stays null when the response type is "Void".
		 */
		public ReturnValue [] returnValues = null;

		public class Inheritance {
			public String classDictionaryRef = null;
			public String fieldName = null;
		};

		public class ReturnValue {
			public Class responseObject = null;
			public String className = null;
			/**
			 * Maps a scope key to its Inheritance. The key is built in createInheritanceMap.
			 */
			public Hashtable inheritances = null;
		};

		/**
		* create the response object from the service element
		*/		
		public ResponseObject(Element serviceElement, Service parent) throws XmlRuleException {
			String message = null;
			Element responseElement = Utilities.getFirstElementByTagName (serviceElement, "Response");
			responseValueType = responseElement.getAttribute("returnValueType");
			// For "Void", no ReturnValue elements are read and returnValues remains null.
			if (responseValueType.equals("Void")) {
				return;
			}
			NodeList returnValueList = responseElement.getElementsByTagName("ReturnValue");

			if (returnValueList.getLength() == 0) {
				message = "XML RULE ERROR - return value(s) not found in response for service " + parent.getServiceName();
				throw new XmlRuleException (message);
			}   
			returnValues = new ReturnValue[returnValueList.getLength()];
			Element returnValueElement = null;

			for (int i=0; i < returnValueList.getLength(); i++) {
				// Only "Vector" allows more than one ReturnValue element; with any other type, the
				// second element raises the error.
				if ( i > 0 && !responseValueType.equals("Vector")) {
					message = "XML RULE ERROR - more then one return values found in response for service " + parent.getServiceName();
					throw new XmlRuleException (message);
				}
				returnValueElement = (Element)returnValueList.item(i);
				returnValues[i] = new ReturnValue();

				returnValues[i].className = returnValueElement.getAttribute("className");

				if (returnValues[i].className.equals("")) {
					message = "XML RULE ERROR - class name for return value " + i + " not found in response for service " + parent.getServiceName();
					throw new XmlRuleException (message);
				}

				try {
					returnValues[i].responseObject = Class.forName(returnValues[i].className);
					// For "Array", className names the element type. A zero-length array of that
					// type is created to get its array class, so "java.lang.String" yields the
					// class of String[].
					if (responseValueType.equals("Array")) {
						Object array = java.lang.reflect.Array.newInstance(returnValues[i].responseObject, 0);
						returnValues[i].responseObject = array.getClass();
					}
				} catch (ClassNotFoundException e) {
					message = "XML RULE ERROR - response class name " + returnValues[i].className + " not found";
					throw new XmlRuleException (message, e);
				}

				// Inheritance elements are matched among all descendants of this ReturnValue
				// element.
				NodeList inheritenceListElemenet = returnValueElement.getElementsByTagName("Inheritance");
				returnValues[i].inheritances = createInheritanceMap(inheritenceListElemenet, parent);
			}		
		}

		private Hashtable createInheritanceMap(NodeList inheritenceListElemenet, Service parent) throws XmlRuleException {
			String message = null;
			Hashtable inheritanceMap = new Hashtable();
			Element elem = null;

			for (int i=0; i < inheritenceListElemenet.getLength(); i++) {
				elem = (Element)inheritenceListElemenet.item(i);
				Inheritance inheritance = new Inheritance();

				inheritance.classDictionaryRef = elem.getAttribute("classDictionaryRef");
				// getAttribute gives an empty string for an absent attribute, so this rejects both
				// a missing and an empty reference.
				if (inheritance.classDictionaryRef.equals("")) {
					message = "XML RULE ERROR - class dictionary ref not found in "  + i + " inheritence of service " + parent.getServiceName();
					throw new XmlRuleException (message);
				}

				String fullFieldName = elem.getAttribute("fieldName");
				if (fullFieldName.equals("")) {
					message = "XML RULE ERROR - field name not found in "  + i + " inheritence of service " + parent.getServiceName();
					throw new XmlRuleException (message);
				}

				String fieldName = null;
				StringBuffer scope = new StringBuffer(".");
				// The fieldName is split at its last dot. The part after it is the field name, and
				// the part before it, prefixed with a dot, is the map key. For example, "a.b.c"
				// stores field "c" under ".a.b", while "test1" stores "test1" under ".". Entries
				// sharing a scope overwrite one another, so only the last is kept.
				int last = fullFieldName.lastIndexOf(".");
				if (last == -1) {
					fieldName = fullFieldName;
				} else {
					fieldName = fullFieldName.substring(last+1);
					scope.append(fullFieldName.substring(0,last));
				}
				inheritance.fieldName = fieldName;
				inheritanceMap.put(scope.toString(), inheritance);
			}
			return 	inheritanceMap;
		}
	}
