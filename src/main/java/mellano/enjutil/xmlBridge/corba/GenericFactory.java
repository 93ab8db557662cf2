package mellano.enjutil.xmlBridge.corba;

import mellano.enjutil.xmlBridge.exceptions.GeneralException;

import org.omg.CORBA.ORB;
import org.omg.CosLifeCycle.GenericFactoryHelper;
import org.omg.CosLifeCycle.NVP;
import org.omg.CosNaming.NameComponent;
import org.w3c.dom.Element;

/**
 * This class purpose is to create CORBA objects through a GenericFactory
 */

public class GenericFactory extends Locator
{

    /***********************************************************************
     constructor
     ***********************************************************************/

    public GenericFactory(Element corbaTransferElement)
    {
        this.corbaTransferElement = corbaTransferElement;
    }

    /***********************************************************************
     Name        : createInstance
     Arguments   : orb
     Return val  : the created CORBA object
     Description : resolve the GenericFactory by ior and create the object
     ***********************************************************************/

    public org.omg.CORBA.Object createInstance(ORB orb) throws GeneralException
    {
        this.orb = orb;

        // retrieve the property namingComponent, i.e the naming prefix of the interface
        String interfaceName = corbaTransferElement.getAttribute("namingComponent");
        String ior = corbaTransferElement.getAttribute("ior");

        // The namingComponent value has the form "id,kind". Without a comma the kind is empty.
        NameComponent[] nameComponent = createNameComponent(interfaceName);
        org.omg.CosLifeCycle.GenericFactory fact = null;

        try
        {
            // The ior attribute must hold a stringified object reference. An empty attribute, a
            // malformed string or a failed narrow all end in the same GeneralException.
            org.omg.CORBA.Object genFacRef = orb.string_to_object(ior);
            fact = GenericFactoryHelper.narrow(genFacRef);
        }
        catch (Exception ex)
        {
            throw new GeneralException(new StringBuffer("fail to resolve GenericFactory ior").append(ior).toString());
        }

        try
        {
            // An empty criteria list is passed, so the factory gets only the name to choose what
            // to create.
            NVP criteria[] = new NVP[0];
            // Any failure inside create_object loses its cause and is reported with the interface
            // name only.
            return fact.create_object(nameComponent, criteria);
        }
        catch (Exception ex)
        {
            throw new GeneralException(new StringBuffer("fail to create ").append(interfaceName)
                .append(" interface by GenericFactory").toString());
        }
    }
}
