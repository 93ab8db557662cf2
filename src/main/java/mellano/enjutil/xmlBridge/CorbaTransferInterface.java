/*
 * Connects an interface definition to a remote CORBA object. The constructor starts an ORB,
 * optionally configured from a properties file named in the CorbaTransfer element, and asks the
 * chosen Locator for the object reference. Services are then found by name among the interface's
 * Service elements and built as CorbaTransferService objects that send dynamic requests to that
 * reference.
 */
package mellano.enjutil.xmlBridge;

import mellano.enjutil.xmlBridge.corba.Locator;
import mellano.enjutil.xmlBridge.exceptions.GeneralException;
import mellano.enjutil.xmlBridge.exceptions.XmlRuleException;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.Properties;

import org.omg.CORBA.ORB;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CorbaTransferInterface extends Interface {
	private org.omg.CORBA.Object instance = null;	
	private ORB orb = null;

	
	public CorbaTransferInterface(Element interfaceElement, String interfaceName) throws XmlRuleException, GeneralException
	{
		super(interfaceElement, interfaceName);
	    Element    corbaTransferElement = Utilities.getFirstElementByTagName(interfaceElement, "CorbaTransfer");
		String propertyFileName = corbaTransferElement.getAttribute(Constants.PROPERTY_FILE);
		// The ORB has to exist before the locator runs, because createInstance receives it.
		createORB(propertyFileName);
		Locator locator = CorbaLocator.locate(interfaceElement);	
		this.instance = locator.createInstance(orb);
	}

	public Service createService(Element serviceElement, Interface interfaceObject, String serviceName) 
									throws XmlRuleException, GeneralException
	{
		// The interfaceObject argument is not used; the new service is bound to this interface.
		Service svcObject = new CorbaTransferService(serviceElement, this, serviceName); 
		return svcObject;
	}
	
	private void closeORB(String property)
	{
	}
	
	private void createORB(String property) throws GeneralException, XmlRuleException 
	{
		Properties props = null;
		// An empty property attribute leaves props null, so ORB.init runs without custom
		// properties.
		if (!property.equals(""))
		{
    		props = loadPropertyFile(property);
		}

    	try
    	{
      		orb = ORB.init(new String[0], props);
    	} catch (Exception ex){
    		throw new  GeneralException("fail to initializ ORB with property file " + property);
    	}
	}

	private Properties loadPropertyFile(String propertyFile) throws XmlRuleException
	{
		URL url = null;
    	String filePath = null;
    	ClassLoader loader = ClassLoader.getSystemClassLoader();
    	if (loader == null) {
      		throw new XmlRuleException("XML RULE ERROR - fail to load property file " + propertyFile);
    	}	
		// The attribute names a resource without its extension; for example property orbConfig is
		// looked up as orbConfig.properties on the system class path.
		url = loader.getResource(propertyFile + ".properties");
    	if (url == null) {
      		throw new XmlRuleException("XML RULE ERROR - property file " + propertyFile + " was not found in classpath ");
    	}
		try {
			// The resource has to resolve to a file on disk, since it is opened with
			// FileInputStream; the raw URL path is used when the URI conversion throws.
			filePath = new File(url.toURI()).getPath();
		} catch (Exception ex) {
			filePath = url.getFile();
		}
    	if (filePath == null) {
      		throw new XmlRuleException("XML RULE ERROR - fail to load property file " + propertyFile);
    	}
    	
		Properties properties = new Properties();
		FileInputStream in = null;
		
		try {
	  		in = new FileInputStream(filePath);
	  		properties.load(in);
		} catch (Exception ex){
          	throw new XmlRuleException("XML RULE ERROR - fail to load property file " + filePath);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ex) {
				}
			}
		}
		return properties;
	}
	
	org.omg.CORBA.Object getInstance()
	{
		return this.instance;
	}
	
	public Service getService(String serviceName) throws XmlRuleException, GeneralException
	{
		// getElementsByTagName also matches Service elements nested at any depth below the
		// interface element.
		NodeList serviceList = interfaceElement.getElementsByTagName(Constants.SERVICE);
		Element serviceElement = null;

		String name = null;
		for (int i = 0; i < serviceList.getLength(); i++) {
	   		serviceElement = (Element)serviceList.item(i);
	   		name = serviceElement.getAttribute(Constants.SERVICE_NAME);
	   		// The first Service whose name matches wins; serviceElement is reset after each miss,
	   		// so it is null after the loop only when nothing matched.
	   		if (name.equals(serviceName)) {
	     		break;
	   		}
	   		serviceElement = null;
		}
		if (serviceElement == null) {
			String message = "XML RULE ERROR - service " + serviceName + " not found in interface " + interfaceName;
			throw new XmlRuleException(message);
		}
		
		// The service is built from methodName, so the remote operation name may differ from the
		// configured service name; a missing attribute gives an empty string.
		String methodName = serviceElement.getAttribute(Constants.METHOD_NAME);
	 	Service method = null;
	 	method = createService(serviceElement, this, methodName);
		return method;
	}
	
}
