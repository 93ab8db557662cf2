/*
 * Sends a service call one way over JMS. javaInvoke and xmlInvoke both go to send, which looks up
 * the factory and destination named by the parent JmsTransferInterface, opens a connection, sends
 * one message and closes the connection again. Each call returns null, which Service.invoke then
 * receives as the XML reply.
 */
package mellano.enjutil.xmlBridge;

import mellano.enjutil.xmlBridge.exceptions.GeneralException;
import mellano.enjutil.xmlBridge.exceptions.XmlRuleException;

import java.io.Serializable;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.Topic;
import javax.naming.Context;
import javax.naming.NamingException;

import org.w3c.dom.Element;

/**
 * Sends the data as an ObjectMessage (JAVA) or the request envelope as a TextMessage (XML). The
 * message is one-way, so nothing comes back.
 */
public class JmsTransferService extends Service
{
	public JmsTransferService(Element serviceElement, Interface parent, String serviceName) throws XmlRuleException, GeneralException
	{
		super(serviceElement, parent, serviceName);
	}

	public Object javaInvoke(Object data) throws GeneralException
	{
		send(data, false);
		return null;
	}

	public String xmlInvoke(String inXmlString) throws GeneralException
	{
		send(inXmlString, true);
		return null;
	}

	private void send(Object data, boolean text) throws GeneralException
	{
		JmsTransferInterface jms = (JmsTransferInterface)parent;
		Connection connection = null;
		try {
			Context context = Utilities.getContext();
			ConnectionFactory factory = (ConnectionFactory)context.lookup(jms.connectionFactoryName);
			Object destination = context.lookup(jms.destinationName);
			// A destination of the other kind fails this cast with ClassCastException, which
			// becomes the "is not a Topic" or "is not a Queue" error below.
			Destination target = jms.publishSubscribe ? (Destination)(Topic)destination : (Destination)(Queue)destination;
			connection = factory.createConnection();
			// The session is not transacted and acknowledges automatically, so the send needs no
			// commit.
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			// With text the data is sent as a String in a TextMessage, otherwise as a Serializable
			// object in an ObjectMessage.
			Message message = text ? (Message)session.createTextMessage((String)data)
				: session.createObjectMessage((Serializable)data);
			session.createProducer(target).send(message);
		} catch (NamingException e) {
			throw new GeneralException("GENERAL ERROR - can't find JMS objects for service " + serviceName + " in interface " + parent.getInterfaceName(), e);
		} catch (ClassCastException e) {
			throw new GeneralException("GENERAL ERROR - " + jms.destinationName + " is not a " + (jms.publishSubscribe ? "Topic" : "Queue"), e);
		} catch (JMSException e) {
			throw new GeneralException("GENERAL ERROR - can't send service " + serviceName + " in interface " + parent.getInterfaceName(), e);
		} finally {
			try {
				// connection is still null when a lookup or createConnection failed; closing it
				// also closes the session and producer made from it, and a failure to close is
				// dropped.
				if (connection != null)
					connection.close();
			} catch (JMSException e) {
			}
		}
	}
}
