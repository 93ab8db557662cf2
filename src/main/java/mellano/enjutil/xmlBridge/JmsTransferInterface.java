package mellano.enjutil.xmlBridge;

import mellano.enjutil.xmlBridge.exceptions.GeneralException;
import mellano.enjutil.xmlBridge.exceptions.XmlRuleException;

import org.w3c.dom.Element;

/**
 * Interface whose services send each call as a JMS message, through the connection factory and
 * destination named in its JmsTransfer element and looked up in Utilities.getContext(): a Topic
 * when jmsTransferType is Publish_Subscribe, else a Queue.
 */
public class JmsTransferInterface extends Interface
{
	String connectionFactoryName = null;
	String destinationName = null;
	boolean publishSubscribe = false;

	public JmsTransferInterface(Element interfaceElement, String interfaceName) throws XmlRuleException
	{
		super(interfaceElement, interfaceName);
		Element jmsTransferElement = Utilities.getFirstElementByTagName(interfaceElement, Constants.JMS_TRANSFER);
		if (jmsTransferElement == null)
			throw new XmlRuleException("XML RULE ERROR - " + Constants.JMS_TRANSFER + " not found for interface " + interfaceName);
		connectionFactoryName = jmsTransferElement.getAttribute(Constants.CONNECTION_FACTORY_NAME);
		destinationName = jmsTransferElement.getAttribute(Constants.DESTINATION_NAME);
		publishSubscribe = jmsTransferElement.getAttribute(Constants.JMS_TRANSFER_TYPE).equals(Constants.PUBLISH_SUBSCRIBE);
	}

	public Service createService(Element serviceElement, Interface interfaceObject, String serviceName)
		throws XmlRuleException, GeneralException
	{
		return new JmsTransferService(serviceElement, this, serviceName);
	}
}
