/*
 * Simulates a two-server cluster in one JVM. System properties name this server alpha and list
 * alpha and beta, and OpenEJB supplies the naming context. A management home for alpha and a
 * cluster bean under beta's name are bound before the service starts with the mhsCluster
 * configuration. One message is queued and one is sent directly, and the cluster handler must
 * return both once, oldest first.
 */
package mellano.enjutil.messageHandling.HandlersImpl.userMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import javax.naming.InitialContext;

import mellano.enjutil.messageHandling.MessageHandlingServices;
import mellano.enjutil.messageHandling.MessageRepository;
import mellano.enjutil.xmlBridge.EjbTransferTest;

import org.junit.Test;

import weblogic.management.MBeanHome;

/**
 * A cluster of two servers, alpha (this one) and beta. The host binds the management home, as the
 * application server binds its own, and beta's bean, as beta does when its service starts.
 */
public class UserMessagesClusterBeanTest {

    @Test
    public void messagesAreKeptTwiceAndReadBackOnceInTimeOrder() throws Exception {
        System.setProperty("weblogic.Name", "alpha");
        System.setProperty("weblogic.cluster.servers", "alpha,beta");
        System.setProperty("java.naming.factory.initial", "org.apache.openejb.core.LocalInitialContextFactory");
        EjbTransferTest.startContainer();
        InitialContext ic = new InitialContext();
        ic.bind("weblogic.management.home.alpha", new MBeanHome());
        ic.bind("mellano.enjutil.messageHandling.beta",
            ((UserMessagesClusterHome)ic.lookup("mellano.enjutil.messageHandling.HandlersImpl.userMessage.UserMessagesClusterHome")).create());
        MessageHandlingServices mhs = UserMessagesBeanTest.start("mhsCluster");

        MessageRepository missingFile = new MessageRepository("Messages", "CORE_100");
        MessageRepository saved = new MessageRepository("Messages", "CORE_101");
        mhs.pushMessage("ann", missingFile, new Object[] { "a.txt" });       // queued first
        // The pause gives the two messages distinct times, so their order can be observed.
        Thread.sleep(20);
        // putMessage delivers straight to the cluster handler, while the pushed message waits for
        // flush.
        mhs.putMessage("ann", saved, new Object[] { "7" }, new Object[] { "cluster" }); // reaches the cluster first
        mhs.flush("ann");
        assertTrue(mhs.hasMessages("ann"));

        UserMessagesCluster cluster = (UserMessagesCluster)mhs.getHandler("cluster");
        // Though it reached the cluster second, the pushed message comes first because it was
        // created first; true removes both, so the second read is empty.
        ClientMessage[] messages = cluster.getUserMessages("ann", Locale.ENGLISH, true);
        assertEquals(2, messages.length);
        assertEquals("File a.txt not found", messages[0].getText());
        assertEquals("7 records saved", messages[1].getText());
        assertEquals(0, cluster.getUserMessages("ann", Locale.ENGLISH, true).length);
    }
}
