package mellano.enjutil.xmlBridge;

import mellano.enjutil.xmlBridge.exceptions.ConversionException;
import mellano.enjutil.xmlBridge.exceptions.GeneralException;
import mellano.enjutil.xmlBridge.exceptions.XmlRuleException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class is the brige from java world to the xml world. It serves to convert 
 * java object to the desired xml, based on the instructions given in the xml_rule.xml 
 * file.
 */
public class XMLBridgeOut
{

    /**
     * Shared by all callers and keyed by interface name; each entry is built once from the rule
     * file and then reused.
     */
    private static Hashtable 		interfaces 		= new Hashtable();
    private static XMLBridgeOut 	instance 			= null;
    /**
     * Static although it is set in the constructor; getInstance ensures that only one constructor
     * call assigns it.
     */
    private static Document 		xmlRule 		= null;
    private Element 				externalSystemsElement 	= null;
    private File 			xml             = null;
    private boolean                         ruleCheckDTD    = true;

    /**
     * The constructor takes the xml_rule.xml path (file name) to be able to load the property file.
     * @param xml - The xml_rule.xml (path) file name
     * @exception XmlRuleException
     */

    private XMLBridgeOut(String xml) throws XmlRuleException {
	//path is taken from system parameters 
	String path = Utilities.getSystemPath();
	// The rule file is resolved under the system path, joined with a forward slash.
	String xmlFile = path + "/" + xml;
	this.xml = new File(xmlFile);
    try {
	// Must run before setValidating, since it decides whether the DTD is enforced.
	loadDTDRuleIndicator();
	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	factory.setValidating(ruleCheckDTD);
	DocumentBuilder builder = factory.newDocumentBuilder();

        xmlRule = builder.parse(this.xml);
    } catch (FileNotFoundException fileNotFoundExp) {
        String msg = "XML RULE ERROR - file " + this.xml.getName() + " not found";
        throw new XmlRuleException(msg, fileNotFoundExp);
    } catch (IOException ioExp) {
        String msg = "XML RULE ERROR - error trying to read xml file: " + this.xml.getName();
        throw new XmlRuleException(msg, ioExp);
    } catch (SAXException exp) {
        String msg = "XML RULE ERROR - error trying to parse xml file: " + this.xml.getName();
        throw new XmlRuleException(msg, exp);
    } catch (ParserConfigurationException pce) {
        String msg = "XML RULE ERROR - fail to create DocumentBuilder for xml file: " + this.xml.getName();
        throw new XmlRuleException(msg, pce);
    }
        externalSystemsElement = xmlRule.getDocumentElement();

    }

    /**
     * This method set DTD indicator from property.
     * @exception XmlRuleException
     */
    private void loadDTDRuleIndicator()throws XmlRuleException{
	try
        {
          // Only the exact value false turns validation off; a missing key or any other value
          // keeps it on.
          if("false".equals(Utilities.getPropertyValue("ruleCheckDTD")))
             ruleCheckDTD = false;
        }
        catch(GeneralException e)
        {
          throw new XmlRuleException("Error loading DTD indicator",e);
        }
    }

    /**
     * The method that serves to convert java objects to the desired xml. 
     * @param interfaceName - The interface name as it is set in the xml_rule.xml
     * @param serviceName - The service name as it is set in the xml_rule.xml
     * @param data - The java object to be converted
     * @param out - The output java object, response from the xml
     * @return Object - Returns the converted java object
     * @throws XmlRuleException
     * @throws GeneralException
     * @throws ConversionException
     */
    public Object invoke(String interfaceName, String serviceName, Object data,Object out) throws XmlRuleException,GeneralException,ConversionException {

        Interface interfaceObject = null;
        Service service = null;

        // Lookup and creation share the class lock, so two threads never build the same interface
        // twice. The service call itself runs outside the lock, so invocations do not wait on each
        // other.
        synchronized (XMLBridgeOut.class) {
            interfaceObject = (Interface) interfaces.get(interfaceName);
            if (interfaceObject == null) {
                interfaceObject = createInterface(interfaceName);
                interfaces.put(interfaceName, interfaceObject);
            }

            service = interfaceObject.getService(serviceName);
        }

        return service.invoke(data,out);
    }

    public Object invoke(String interfaceName, String serviceName, Object data) throws XmlRuleException,GeneralException,ConversionException {

        // Same as the four-argument form, with a null output object.
        return invoke(interfaceName,serviceName,data,null);
    }

    /**
     * Returns the single instance of this class, creating it on first use.
     * @param xml - The xml_rule.xml file name
     * @return XMLBridgeOut - Returns XMLBridgeOut
     * @throws XmlRuleException
     */
    public static synchronized XMLBridgeOut getInstance(String xml) throws XmlRuleException {
	//the 'real xml_rule' should be enterd to the function
        if (instance == null) {
            // The file name is used only by the first call; later calls return the existing
            // instance whatever name they pass.
            instance = new XMLBridgeOut(xml);
        }

        return instance;
    }

    /**
     * This method returns the requested interface and its definitions.
     * @param interfaceName - String, the interface name 
     * @return Interface - Returns the requested interface
     * @throws XmlRuleException
     * @throws GeneralException
     */
    private Interface createInterface(String interfaceName) throws XmlRuleException, GeneralException {

        Element interfaceElement 	  = null;
        Interface interfaceObject 	  = null;

        // Interface elements are found at any depth; the first one with a matching name attribute
        // wins.
        NodeList interfaceList = externalSystemsElement.getElementsByTagName("Interface");

        for (int i = 0; i < interfaceList.getLength(); i++) {
            interfaceElement = (Element) interfaceList.item(i);
            if (interfaceElement.getAttribute("name").equals(interfaceName)) {
                break;
            } else {
                // Reset on each mismatch so that it is null after the loop when no name matched,
                // including when the list is empty.
                interfaceElement = null;
            }
        }
        if (interfaceElement == null) {
            String msg = "XML RULE ERROR - the interface " + interfaceName + " not found";
            throw new XmlRuleException(msg);
        } else {

            // transferType is compared case-sensitively against the four supported values.
            if (interfaceElement.getAttribute("transferType").equals("CLASS")) {
                interfaceObject = new ClassTransferInterface(interfaceElement, interfaceName);
            } else if (interfaceElement.getAttribute("transferType").equals("JMS")) {
                interfaceObject = new JmsTransferInterface(interfaceElement, interfaceName);
            } else if (interfaceElement.getAttribute("transferType").equals("CORBA")) {
                interfaceObject = new CorbaTransferInterface(interfaceElement, interfaceName);
            } else if (interfaceElement.getAttribute("transferType").equals("EJB")) {
                interfaceObject = new EjbTransferInterface(interfaceElement, interfaceName);
            } else {
                String msg = "XML RULE ERROR - unsupported transferType for interface " + interfaceName;
                throw new XmlRuleException(msg);
            }
        }

        return interfaceObject;
    }

    /**
     * It is possible to get the XML file where the xml_rule.xml is stored. 
     * @return Document - Returns the xml_rule.xml formated in xml
     */
    public Document getXML() {
        return xmlRule;
    }
}
