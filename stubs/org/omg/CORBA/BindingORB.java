/*
 * Stand-in for VisiBroker's ORB.bind, which no registry serves: the glassfish ORB with the two bind
 * forms that the bridge's BOA and POA locators look up by reflection. Picked with
 * org.omg.CORBA.ORBClass=org.omg.CORBA.BindingORB in the interface's ORB property file; the bound
 * name is resolved through the naming service at ORBInitialHost / ORBInitialPort.
 */
package org.omg.CORBA;

import org.omg.CosNaming.NamingContextExtHelper;

public class BindingORB extends com.sun.corba.ee.impl.orb.ORBImpl
{
    /**
     * BOA form: the object bound under objectName, if it is of the given repository id (any
     * type when the id is empty).
     */
    public org.omg.CORBA.Object bind(String repositoryId, String objectName, String hostName, BindOptions options)
    {
        org.omg.CORBA.Object object = resolve(objectName);
        if (repositoryId == null || repositoryId.equals("") || object._is_a(repositoryId))
            return object;
        return null;
    }

    /**
     * POA form: the object bound under the full POA name followed by the object id, as in
     * "shop/orders/order1".
     */
    public org.omg.CORBA.Object bind(String poaName, byte[] objectId, String hostName, BindOptions options)
    {
        return resolve(poaName + "/" + new String(objectId));
    }

    private org.omg.CORBA.Object resolve(String name)
    {
        try {
            return NamingContextExtHelper.narrow(resolve_initial_references("NameService")).resolve_str(name);
        } catch (UserException e) {
            throw new OBJECT_NOT_EXIST(name + ": " + e);
        }
    }
}
