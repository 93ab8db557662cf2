/*
 * Calls an EJB 2-style session bean through the bridge. AdderHome and Adder are its remote home
 * and component interfaces, and AdderBean does the adding. The test boots an embedded container
 * first and expects add(40, 2) to return 42 through the home's create.
 */
package mellano.enjutil.xmlBridge;

import static org.junit.Assert.assertEquals;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.InitialContext;

import org.junit.Test;

public class EjbTransferTest {

    public interface AdderHome extends EJBHome {
        Adder create() throws CreateException, RemoteException;
    }

    public interface Adder extends EJBObject {
        Integer add(Integer a, Integer b) throws RemoteException;
    }

    public static class AdderBean implements SessionBean {
        public void ejbCreate() { }
        public Integer add(Integer a, Integer b) { return Integer.valueOf(a.intValue() + b.intValue()); }
        public void setSessionContext(SessionContext context) { }
        public void ejbRemove() { }
        public void ejbActivate() { }
        public void ejbPassivate() { }
    }

    /** Boots embedded OpenEJB, which deploys the ejb-jar.xml modules on the class path. */
    public static void startContainer() throws Exception {
        Properties props = new Properties();
        props.setProperty("java.naming.factory.initial", "org.apache.openejb.core.LocalInitialContextFactory");
        // Beans are bound under their interface class name.
        props.setProperty("openejb.jndiname.format", "{interfaceClass}");
        // Creating the context is what boots the container; the context itself is then discarded.
        new InitialContext(props);
    }

    @Test
    public void callsTheBeanThroughItsHome() throws Exception {
        startContainer();
        Vector args = new Vector(Arrays.asList(new Integer[] { 40, 2 }));
        assertEquals(Integer.valueOf(42), ClassTransferTest.bridge().invoke("Adder", "add", args));
    }
}
