/*
 * Runs the message service against a local OpenEJB container. It checks that a user message
 * flushed to a bean-backed handler can be read back through the client handler. The start helper
 * copies the shipped home, lays a configuration from the test resources over it, selects the
 * OpenEJB naming factory and starts the container before taking the service singleton. The cluster
 * test reuses start.
 */
package mellano.enjutil.messageHandling.HandlersImpl.userMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Locale;

import javax.naming.InitialContext;

import mellano.enjutil.messageHandling.MessageHandlingServices;
import mellano.enjutil.messageHandling.MessageHandlingServicesTest;
import mellano.enjutil.messageHandling.MessageRepository;
import mellano.enjutil.messageHandling.client.MHSWrapperBeanTest;
import mellano.enjutil.xmlBridge.EjbTransferTest;

import org.junit.Test;

public class UserMessagesBeanTest {

    /** The service with the given test configuration, its handlers reaching the container with a plain InitialContext. */
    public static MessageHandlingServices start(String config) throws Exception {
        // The shipped home is copied first, then this configuration's messageHandlingServices.xml
        // replaces the shipped one.
        File home = MessageHandlingServicesTest.home(config + "-home");
        Files.copy(UserMessagesBeanTest.class.getResourceAsStream("/" + config + "/messageHandlingServices.xml"),
            new File(home, "messageHandlingServices.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Set before the container and service start, so every InitialContext created afterwards
        // resolves in the local container.
        System.setProperty("java.naming.factory.initial", "org.apache.openejb.core.LocalInitialContextFactory");
        EjbTransferTest.startContainer();
        return MessageHandlingServices.getInstance();
    }

    @Test
    public void aMessageForwardedToTheBeanComesBack() throws Exception {
        MessageHandlingServices mhs = start("mhsUserMessages");
        // Registering and then unregistering an extra handler must leave the service working, with
        // no messages for ann.
        mhs.registerHandler("idle", new UserMessagesService(), "");
        mhs.unRegisterHandler("idle");
        assertFalse(mhs.hasMessages("ann"));

        MessageRepository missingFile = new MessageRepository("Messages", "CORE_100");
        mhs.pushMessage("ann", missingFile, new Object[] { "a.txt" });
        // Only the ejbUserMessages handler receives the flush, and it keeps the message for ann in
        // the bean.
        mhs.flush("ann", new Object[] { "ejbUserMessages" });
        assertTrue(mhs.hasMessages("ann"));
        assertEquals(1, ((UserMessages)mhs.getHandler("ejbUserMessages")).countUserMessages("ann"));

        ClientUserMessages client = (ClientUserMessages)mhs.getHandler("clientUserMessages");
        // The logged-in context is what the client handler uses to reach the bean.
        InitialContext ic = (InitialContext)MHSWrapperBeanTest.login("ann", "annpw");
        // true takes the messages out as they are read, so the count afterwards is zero.
        ClientMessage[] back = client.getUserMessages("ann", Locale.FRENCH, true, ic);
        assertEquals(1, back.length);
        assertEquals("Fichier a.txt introuvable", back[0].getText());
        assertEquals(0, client.countUserMessages("ann", ic));
        mhs.unRegisterHandler("ejbUserMessages");
    }
}
