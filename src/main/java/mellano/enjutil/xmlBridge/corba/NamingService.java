package mellano.enjutil.xmlBridge.corba;

import mellano.enjutil.xmlBridge.exceptions.GeneralException;

import org.omg.CORBA.ORB;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextHelper;
import org.w3c.dom.Element;

/**
 * This class purpose is manage naming service
 */

 public class NamingService extends Locator
{
	/***********************************************************************
		 constructor
	 ***********************************************************************/
	public NamingService(Element corbaTransferElement)
	{
		this.corbaTransferElement = corbaTransferElement;
	}

	/***********************************************************************
			 Name        : createInstance
			 Arguments   : orb
			 Return val  : the resolved CORBA object
			 Description : resolve the object through the naming server
	 ***********************************************************************/

	public org.omg.CORBA.Object createInstance(ORB orb) throws GeneralException
	{
		this.orb = orb;

		// retrieve the property namingComponent, i.e the naming prefix of the interface
		String interfaceName = corbaTransferElement.getAttribute("namingComponent");

		// The name is a single component, so the object must be bound directly in the root
		// context.
		NameComponent[] nameComponent = createNameComponent(interfaceName);
		NamingContext root = null;

		try
		{
			// Any failure here, including a reference that does not narrow to NamingContext, ends
			// in GeneralException naming the interface.
			org.omg.CORBA.Object contex = orb.resolve_initial_references("NameService");
			root = NamingContextHelper.narrow(contex);
		}
		catch (Exception ex)
		{
			throw new GeneralException(new StringBuffer("fail to resolve NameService for corba interface ")
				.append(interfaceName).toString());
		}

		try
		{
			// NotFound and every other resolve failure are reported the same way, without the
			// original cause.
			return root.resolve(nameComponent);
		}
		catch (Exception ex)
		{
			throw new GeneralException(new StringBuffer("fail to resolve corba object for corba interface ")
				.append(interfaceName).toString());
		}
	}
}
