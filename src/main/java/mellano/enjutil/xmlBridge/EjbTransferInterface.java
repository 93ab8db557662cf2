package mellano.enjutil.xmlBridge;

import mellano.enjutil.xmlBridge.exceptions.GeneralException;
import mellano.enjutil.xmlBridge.exceptions.XmlRuleException;

import org.w3c.dom.Element;

/**
 * Interface bound to a session bean: the home named in its EjbTransfer element is looked up with
 * Utilities.getInitialContext(url, user, password) and its create() gives the bean, whose methods
 * the services then call as ClassTransferService calls a class's methods.
 */
public class EjbTransferInterface extends ClassTransferInterface
{
	public EjbTransferInterface(Element interfaceElement, String interfaceName) throws XmlRuleException, GeneralException
	{
		super(interfaceElement, interfaceName, createBean(interfaceElement, interfaceName));
	}

	private static Object createBean(Element interfaceElement, String interfaceName) throws XmlRuleException, GeneralException
	{
		Element ejbTransferElement = Utilities.getFirstElementByTagName(interfaceElement, Constants.EJB_TRANSFER);
		if (ejbTransferElement == null)
			throw new XmlRuleException("XML RULE ERROR - " + Constants.EJB_TRANSFER + " not found for interface " + interfaceName);
		String home = ejbTransferElement.getAttribute(Constants.EJB_HOME);
		try {
			Object homeObject = Utilities.getInitialContext(ejbTransferElement.getAttribute(Constants.EJB_URL),
				ejbTransferElement.getAttribute(Constants.EJB_USER), ejbTransferElement.getAttribute(Constants.EJB_PASSWORD)).lookup(home);
			return homeObject.getClass().getMethod(Constants.METHOD_CREATE, new Class[0]).invoke(homeObject, null);
		} catch (GeneralException e) {
			throw e;
		} catch (Exception e) {
			throw new GeneralException("GENERAL ERROR - can't create the bean of home " + home + " for interface " + interfaceName, e);
		}
	}
}
