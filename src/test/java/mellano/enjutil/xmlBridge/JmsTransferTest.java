/*
 * Sends two bridge invocations over an in-VM ActiveMQ broker with no persistence and no JMX. The
 * test checks that a Java argument arrives as an ObjectMessage on the "orders" queue and an XML
 * envelope as a TextMessage on the "events" topic. The consumers are created before the sends,
 * because a non-durable topic subscriber misses messages published before it exists.
 */
package mellano.enjutil.xmlBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.Test;

public class JmsTransferTest {

    @Test
    public void javaGoesAsObjectMessageToTheQueueAndXmlAsTextToTheTopic() throws Exception {
        ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory("vm://bridge?broker.persistent=false&broker.useJmx=false");
        // Lets getObject deserialize the ObjectMessage payload without a list of allowed packages.
        factory.setTrustAllPackages(true);
        Connection connection = factory.createConnection();
        try {
            connection.start();
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            MessageConsumer orders = session.createConsumer(session.createQueue("orders"));
            MessageConsumer events = session.createConsumer(session.createTopic("events"));

            Vector order = new Vector(Arrays.asList(new String[] { "book", "pen" }));
            // A send through JMS returns no reply, so invoke yields null.
            assertNull(ClassTransferTest.bridge().invoke("Orders", "placeOrder", order));
            // receive waits at most 5000 ms and returns null on timeout, which makes the cast or
            // getObject fail the test.
            assertEquals(order, ((ObjectMessage)orders.receive(5000)).getObject());

            assertNull(ClassTransferTest.bridge().invoke("Events", "announce", "shop opens"));
            String envelope = ((TextMessage)events.receive(5000)).getText().replaceAll(">\\s+<", "><");
            assertTrue(envelope, envelope.contains("<Service name=\"announce\"><Argument name=\"text\" type=\"java.lang.String\">shop opens</Argument>"));
        } finally {
            // Closing the connection in finally also closes its session and consumers when an
            // assertion fails.
            connection.close();
        }
    }
}
