package mellano.enjutil.xmlBridge;

import mellano.enjutil.xmlBridge.exceptions.XmlRuleException;

import java.util.Hashtable;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * this class purpose is to manage the classDictionary tags in the xml
 */

public class ClassDictionary {
	/**
	 * contains the classDictionaries defined in the xml
	 */
	private Hashtable dictionaries = new Hashtable();

	/**
	 * return the class object that represent the class that is related to the 
	 * member value
	 * @param classDictionaryName - the name of the classDictionary tag
	 * @param value - the value attribute of the dictionaryMember tag
	 * @return the mapped class for the value
	 */
	public Object getMemberValue(String classDictionaryName, String value){
		// Returns null both when the dictionary name is unknown and when the value has no mapping
		// in it.
		Properties props = (Properties)dictionaries.get(classDictionaryName);
		if (props == null){
			return props;
		}
		return props.get(value);
	}

	/**
	 * Constructor for ClassDictionary.
	 * @param interfaceElement - caontaing all the classDictionary elements for the interface
	 * @throws XmlRuleException
	 */
	public ClassDictionary(Element interfaceElement) throws XmlRuleException {		
		Element classDictionary = null;
		String classDictionaryName = null;
		Properties p = null;

		// getElementsByTagName matches descendants at any depth, not only direct children. A
		// repeated dictionary name replaces the earlier entry.
		NodeList classDictionaries = interfaceElement.getElementsByTagName("ClassDictionary");
		for (int i=0; i<classDictionaries.getLength(); i++) {
			classDictionary = (Element)classDictionaries.item(i);			
			classDictionaryName = classDictionary.getAttribute("name");
			p = fillProperties(classDictionary, classDictionaryName);
			dictionaries.put(classDictionaryName, p); // name of the classDictionary, and it's related class Properties (members and values).
		}
	}

	
	/**
	 * An help method, purpose is to fill the properties for a classDictionary tag
	 * @param classDictionary ClassDictionary tag from the xml.
	 * @param classDictionaryName name of the dictionary
	 * @return the properties of the specific classDictionary
	 * @throws XmlRuleException
	 */
	private Properties fillProperties(Element classDictionary, String classDictionaryName)
		throws XmlRuleException
	{
		Element classDictionaryMember = null;
		String memberValue = null;
		String mapToClass = null;
		Object o = null;
		Properties p = null;
		
		NodeList classDictionaryMembers = classDictionary.getElementsByTagName("ClassDictionaryMember");
		p = new Properties();
		for (int j=0; j<classDictionaryMembers.getLength(); j++) {
			classDictionaryMember = (Element)classDictionaryMembers.item(j);			
			memberValue = classDictionaryMember.getAttribute("value");
			mapToClass = classDictionaryMember.getAttribute("mapToClass");
			// getAttribute returns an empty string for a missing attribute, so this check rejects
			// absent values as well as blank ones.
			if (memberValue.equals("") || mapToClass.equals("")){
				throw new XmlRuleException("XML RULE ERROR - classDictionary value or classDictionary mapToclass for " + classDictionaryName + " not found");							
			}
			try
			{
				// Classes load here while the XML is read, so a misspelt class name fails when the
				// ClassDictionary is constructed. The stored values are Class objects, not
				// strings, so read them with get; getProperty returns null for values that are not
				// strings.
				o = Class.forName(mapToClass);
			}
			catch(ClassNotFoundException e)
			{
				String exceptionString = "XML RULE ERROR - " + mapToClass + " for classDictionary " + classDictionaryName + " not found";
				throw new XmlRuleException(exceptionString,e);
			}
			// A repeated member value overwrites the earlier class.
			p.put(memberValue, o); // dictionary member value and it's related class
		}
		return p;
	}
}
