/*
 * Describes one interface of the rule file and hands out its services by name. The constructor
 * reads the type attribute and builds a ClassDictionary from the same element. getService first
 * looks in its cache. On a miss it scans the element's Service descendants, asks the subclass's
 * createService for the object and caches it, so later calls for that name return the same
 * Service.
 */
package mellano.enjutil.xmlBridge;

import mellano.enjutil.xmlBridge.exceptions.GeneralException;
import mellano.enjutil.xmlBridge.exceptions.XmlRuleException;

import java.util.Hashtable;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One Interface element of the rule file: how the external system is reached, its type (JAVA or
 * XML, from the "type" attribute, JAVA when absent) and its services, each built once on first use.
 */
public abstract class Interface
{
	protected Element interfaceElement = null;
	protected String interfaceName = null;
	protected String externalSysType = null;
	protected ClassDictionary classDictionary = null;
	/**
	 * Maps a service name to its built Service; an entry is added only after createService
	 * returns, so a failed build is tried again on the next call for that name.
	 */
	private Hashtable services = new Hashtable();

	public Interface(Element interfaceElement, String interfaceName) throws XmlRuleException
	{
		this.interfaceElement = interfaceElement;
		this.interfaceName = interfaceName;
		externalSysType = interfaceElement.getAttribute(Constants.TYPE);
		// DOM getAttribute gives an empty string for an absent attribute, so an interface with no
		// type attribute is treated as JAVA.
		if (externalSysType.equals(""))
			externalSysType = Constants.JAVA_TYPE;
		classDictionary = new ClassDictionary(interfaceElement);
	}

	public abstract Service createService(Element serviceElement, Interface interfaceObject, String serviceName)
		throws XmlRuleException, GeneralException;

	public String getExternalSysType()
	{
		return externalSysType;
	}

	public String getInterfaceName()
	{
		return interfaceName;
	}

	public Service getService(String serviceName) throws XmlRuleException, GeneralException
	{
		Service service = (Service)services.get(serviceName);
		if (service != null)
			return service;

		NodeList serviceList = interfaceElement.getElementsByTagName(Constants.SERVICE);
		for (int i = 0; i < serviceList.getLength(); i++) {
			Element serviceElement = (Element)serviceList.item(i);
			if (serviceElement.getAttribute(Constants.SERVICE_NAME).equals(serviceName)) {
				service = createService(serviceElement, this, serviceName);
				services.put(serviceName, service);
				return service;
			}
		}
		throw new XmlRuleException("XML RULE ERROR - service " + serviceName + " not found in interface " + interfaceName);
	}
}
