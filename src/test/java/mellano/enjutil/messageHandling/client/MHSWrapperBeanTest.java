/*
 * Drives the message wrapper bean inside an embedded EJB container and shows that queued user
 * messages belong to the logged-in caller. Each wrapper comes from a fresh JNDI context that
 * carries a principal and credentials. A second wrapper for the same user therefore sees the same
 * queue, flush empties it, and a wrong password is refused when the context is built.
 */
package mellano.enjutil.messageHandling.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Locale;
import java.util.Properties;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.InitialContext;

import mellano.enjutil.messageHandling.MessageHandlingServicesTest;
import mellano.enjutil.messageHandling.MessageRepository;
import mellano.enjutil.xmlBridge.EjbTransferTest;

import org.junit.Test;

public class MHSWrapperBeanTest {

    /** The context of a caller who logs in to the container as user. */
    public static Context login(String user, String password) throws Exception {
        Properties props = new Properties();
        // The local initial context factory sends lookups to the container that EjbTransferTest
        // starts inside this JVM.
        props.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.core.LocalInitialContextFactory");
        props.setProperty(Context.SECURITY_PRINCIPAL, user);
        props.setProperty(Context.SECURITY_CREDENTIALS, password);
        return new InitialContext(props);
    }

    static MHSWrapper wrapper(String user, String password) throws Exception {
        // Looks up the home interface under its fully qualified name and creates a wrapper tied to
        // the caller of that context.
        return ((MHSWrapperHome)login(user, password).lookup("mellano.enjutil.messageHandling.client.MHSWrapperHome")).create();
    }

    @Test
    public void eachCallerHasItsOwnQueue() throws Exception {
        // The home folder is prepared before the container starts, so the message service it hosts
        // has a home to read from.
        MessageHandlingServicesTest.home("mhs-wrapper-home");
        EjbTransferTest.startContainer();
        MessageRepository missingFile = new MessageRepository("Messages", "CORE_100");

        MHSWrapper ann = wrapper("ann", "annpw");
        ann.pushMessage(missingFile, new Object[] { "a.txt" });
        ann.pushMessage(missingFile, new Object[] { "b.txt" });
        assertEquals(2, ann.countUserMessages());
        assertEquals("Fichier a.txt introuvable", ann.getFormattedMsg(Locale.FRENCH, missingFile, new Object[] { "a.txt" }));

        // The second caller gets a count of 1, not 3, so the first caller's two messages are not
        // visible to it.
        MHSWrapper bob = wrapper("bob", "bobpw");
        bob.pushMessage(missingFile, new Object[] { "c.txt" });
        assertEquals(1, bob.countUserMessages());

        ann = wrapper("ann", "annpw");
        // A new wrapper for the first caller still counts two messages, so the queue follows the
        // user and not the bean instance.
        assertEquals(2, ann.countUserMessages());
        ann.flush();
        assertEquals(0, ann.countUserMessages());

        try {
            login("ann", "guess");
            fail();
        } catch (AuthenticationException e) {
            // refused by the container's login
        }
    }
}
