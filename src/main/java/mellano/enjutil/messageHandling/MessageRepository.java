package mellano.enjutil.messageHandling;

import java.io.Serializable;

/**
 * Names one message: the short name of its bundle (the text after the last dot of the resource
 * name) and its id (facility_code).
 */
public class MessageRepository implements Serializable {

	public String bundleName = null;
	public String messageId = null;

	public MessageRepository(String bundleName, String messageId) {
		this.bundleName = bundleName;
		this.messageId = messageId;
	}
}
