package mellano.enjutil.messageHandling;

import java.util.Properties;

/**
 * A destination of messages, registered in MessageHandlingServices under a name with the
 * properties read from its property bundle.
 */
public interface Handler {

	public void init(Properties properties) throws Exception;

	public void dispatch(Message message) throws Exception;

	/**
	 * Returns true when the message is to be dropped; asked only when the handler's properties
	 * set mellano.system.filter to true.
	 */
	public boolean filter(Message message, Properties properties) throws Exception;

	public boolean hasMessages(String userId) throws Exception;

	public void done() throws Exception;

	/**
	 * The object behind the handler that a caller may use directly, or null.
	 */
	public Object getHandlerImpl();
}
