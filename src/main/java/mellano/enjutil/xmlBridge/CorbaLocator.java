/*
 * Chooses which Locator implementation finds the CORBA object for an interface, based on
 * attributes of the interface's CorbaTransfer element.
 */
package mellano.enjutil.xmlBridge;

import mellano.enjutil.xmlBridge.corba.BOANaming;
import mellano.enjutil.xmlBridge.corba.GenericFactory;
import mellano.enjutil.xmlBridge.corba.Locator;
import mellano.enjutil.xmlBridge.corba.NamingService;
import mellano.enjutil.xmlBridge.corba.POANaming;
import mellano.enjutil.xmlBridge.exceptions.GeneralException;
import mellano.enjutil.xmlBridge.exceptions.XmlRuleException;

import org.w3c.dom.Element;

class CorbaLocator
{
  	/**
  	 * Only the first character of objectLocatorType is compared with these codes.
  	 */
  	static final char   POA_NAMING   = 'P', 
    					BOA_NAMING   = 'B', 
    					NAMING_SERVICE   = 'N',
    					GENERIC_FACTORY  = 'G';
    					
  	public static Locator locate(Element interfaceElement) throws GeneralException, XmlRuleException { 	
    	Locator locator = null;
	  	Element corbaTransferElement = Utilities.getFirstElementByTagName(interfaceElement, "CorbaTransfer");
	  	
    	String objectLocatorType = corbaTransferElement.getAttribute("objectLocatorType");
    	// With no locator type, namingComponent is required, and a non-empty ior selects
    	// GenericFactory instead of NamingService.
    	if (objectLocatorType.equals("")) 
    	{
      		// locator type is not selected
      		String ior = corbaTransferElement.getAttribute("ior");
      		String nameComponent = corbaTransferElement.getAttribute("namingComponent");
      		if (nameComponent.equals("")) 
			{
        		throw new XmlRuleException("XML RULE ERROR - wrong CorbaTransfer parameter for interface");
      		}
      		if (ior.equals("")) 
			{
        		locator = new NamingService(corbaTransferElement);
      		} else {
        		locator = new GenericFactory(corbaTransferElement);
      		}
    	} 
		else 
		{
      		// Any value that starts with a known letter is accepted: NamingService gives N,
      		// GenericFactory G, BOANaming B and POANaming P, and a value such as Nxyz also selects
      		// NamingService.
      		char objectLocatorInd = objectLocatorType.charAt(0);
      		switch (objectLocatorInd) 
			{
        	case NAMING_SERVICE:
          		locator = new NamingService(corbaTransferElement);
          		break;
        	case GENERIC_FACTORY:
          		locator = new GenericFactory(corbaTransferElement);
          		break;
        	case BOA_NAMING:
          		locator = new BOANaming(corbaTransferElement);
          		break;  
        	case POA_NAMING:
            	locator = new POANaming(corbaTransferElement);
          		break;        	      
        	default:
        		throw new XmlRuleException("XML RULE ERROR - wrong objectLocatorType. Should be : " +
        	   			 "NamingService or GenericFactory or BOANaming or POANaming");
      		}
    	}
    	return locator;
  	}
}
