package mellano.enjutil.xmlBridge.xml2java;

import mellano.enjutil.xmlBridge.ClassDictionary;
import mellano.enjutil.xmlBridge.Utilities;
import mellano.enjutil.xmlBridge.exceptions.ConversionException;
import mellano.enjutil.xmlBridge.response.ResponseObject;

import java.lang.reflect.Field;
import java.util.Hashtable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This is an internal data object that is used to keep all the needed conversion
 * parameters for one conversion operation. It is used as a data object to hold the type, data
 * and field of the element to convert. 
 */
public class XMLData
{
	public Class        type = null;
	public Element      data = null;
	public Field        field = null;
	public Hashtable    inheritanceMap = null;
	public ClassDictionary dictionary = null;
	/**
	 * Dotted path of field names from the root, for example ".address.city". It is empty at the
	 * root, and queryJavaType looks the root up under ".".
	 */
	public StringBuffer scope = new StringBuffer(); 
    public Object object = null;

	/**
	 * Empty constructor.
	 */
	public XMLData() 
	{
	}
	
	/**
	 * Copy constructor
	 */
	public XMLData(XMLData obj)
	{
	   // Only the shared maps, the scope text and the type are copied; data, field and object stay
	   // null in the copy.
	   this.inheritanceMap = obj.inheritanceMap;
	   this.dictionary = obj.dictionary;
	   // the copy do not need to share the same StringBuffer object 
	   // since it will be deleted.
	   this.scope = new StringBuffer(obj.scope.toString());
	   this.type = obj.type;
	}
	
	/**
	 *  Constructor.
     */
	public XMLData(ResponseObject.ReturnValue returnValue, Node data, 
                    ClassDictionary dictionary, Object outdata) throws ConversionException
	{
		this.inheritanceMap = returnValue.inheritances;
		this.dictionary     = dictionary;
		this.type           = returnValue.responseObject;
		this.data           = (Element)data;
        this.object         = outdata;
	}

	/**
	 *  Constructor.
     */
	public XMLData(Node data, Class type) throws ConversionException
	{
		this.type = type;
		this.data = (Element)data;
	}

	/**
	 *  Add a fileld name to scope. 
     */
	public void addScope(String fieldName)
	{
		this.scope.append(".");
		this.scope.append(fieldName);
	}

	/**
	 *  Remove last fileld name to scope. 
     */
	public void removeScope(String fieldName)
	{
		// Assumes fieldName was the last name added, and removes it with its leading dot. For
		// example, with ".a.bc" and "bc": start = 5 - 2 - 1 = 2, so delete(2, 5) leaves ".a".
		int start = this.scope.length() - fieldName.length() - 1;
		int end   = this.scope.length();

		this.scope.delete(start,end);
	}

	/**
	 *  Query the java type base on the inheritances table . 
     */
    public void queryJavaType() throws ConversionException
	{
        // A supplied output object fixes the type, and the inheritance map is not consulted.
        if (this.object != null)
        {
            this.type = object.getClass();
            return;
        }

		if (this.inheritanceMap == null) return;

		Class  deriveClass = null;
		Object inheritance = null;

		if (this.scope.length() == 0)
		{
			inheritance = inheritanceMap.get(new String("."));
		}
		else
		{
			inheritance = inheritanceMap.get(this.scope.toString());
		}

		if (inheritance != null)
		{
			ResponseObject.Inheritance value = (ResponseObject.Inheritance) inheritance;
			String      dictionaryName = value.classDictionaryRef;
			String      metadata       = value.fieldName;
			// The discriminator is the child element whose name attribute equals fieldName. Its
			// text is the key into the named dictionary that gives the derived class.
			Element      fieldNode      = this.getDataTypeElement(data, metadata);
		
			if (fieldNode == null)
			{
				String message = new StringBuffer()
						.append("CONVERTION XML ERROR - inheritance type field ")
						.append(metadata)
						.append(" does not exist in xml responce")
						.toString();
				throw new ConversionException(message);
			}

			deriveClass = (Class)this.dictionary
							.getMemberValue(dictionaryName, 
							Utilities.getElementValue(fieldNode));

			if (deriveClass == null)
			{
				String message = new StringBuffer()
						.append("CONVERTION XML ERROR - fail get inharitace class for field ")
						.append(metadata)
						.toString();
				throw new ConversionException(message);
			}
			
			this.type = deriveClass;
		}
	}

	/**
	 * Gets the element whose name got by an inheritances.
	 */
	private Element getDataTypeElement(Element node, String name)
	{
		// Children that are not elements, such as text or comments, are skipped.
		// The first child whose name matches is returned.
		NodeList fields = ((Element)node).getChildNodes();
		Node     child  = null;
		for (int i=0; i < fields.getLength(); i++)
		{
			child = (Node)fields.item(i);
			if (child.getNodeType() != Node.ELEMENT_NODE) continue;
			Element item = (Element)child;
			String nodename = item.getAttribute("name");

			if (nodename.equals(name))
			{
				return(item);
			}
		}
		return null;
	}
}
