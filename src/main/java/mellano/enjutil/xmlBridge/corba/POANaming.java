/*
 * Binds to a CORBA object in the POA model from the poaName and objectName attributes of the
 * configuration element given to the constructor. createInstance stores the ORB before calling
 * Locator.bindMethod, whose reflective lookup starts from that ORB's class. It then invokes bind
 * with the POA name, the object name as bytes and null for the last two arguments. Reflection
 * failures and a null result surface as GeneralException.
 */
package mellano.enjutil.xmlBridge.corba;

import mellano.enjutil.xmlBridge.exceptions.GeneralException;

import java.lang.reflect.InvocationTargetException;

import org.omg.CORBA.ORB;
import org.w3c.dom.Element;

/**
 * This class purpose is manage naming service in POA model
 */

public class POANaming extends Locator
{

    /***********************************************************************
     constructor
     ***********************************************************************/
    public POANaming(Element corbaTransferElement)
    {
        this.corbaTransferElement = corbaTransferElement;
    }

    /***********************************************************************
     Name        : createInstance
     Arguments   : orb
     Return val  : the bound CORBA object
     Description : bind to the CORBA object by POA name and object id
     ***********************************************************************/

    public org.omg.CORBA.Object createInstance(ORB orb) throws GeneralException
    {
        this.orb = orb;

        String fullPoaName = corbaTransferElement.getAttribute("poaName");
        String objectID = corbaTransferElement.getAttribute("objectName");

        Object[] params = new Object[4];

        params[0] = fullPoaName;
        // getBytes uses the JVM's default charset, so names with non-ASCII characters are encoded
        // according to that setting.
        params[1] = objectID.getBytes();
        params[2] = null;
        params[3] = null;

        // 'B' selects the overload whose second parameter is byte[], matching params[1]; any
        // character other than 'S' would do the same.
        bindMethod('B');

        Object result = null;
        try
        {
            result = bind.invoke(orb, params);
        }
        catch (IllegalAccessException ie)
        {
            throw new GeneralException("fail to invoke bind method for ORB object, the method is inaccessible");
        }
        catch (IllegalArgumentException iae)
        {
            throw new GeneralException("fail to invoke bind method for ORB object, "
                                       + "check XML rule parameters (POA connection) wrong parameter");
        }
        catch (InvocationTargetException ite)
        {
            // Raised when bind itself throws; its cause is not kept.
            throw new GeneralException("fail to invoke bind method for ORB object, "
                                       + "check XML rule parameters (POA connection) bind failed");
        }

        if (result == null)
        {
            throw new GeneralException("fail to find CORBA object, "
                                       + "check XML rule parameters (POA connection) bind failed");
        }
        return (org.omg.CORBA.Object)result;
    }
}
