package mellano.enjutil.messageHandling.HandlersImpl.userMessage;

import mellano.enjutil.messageHandling.Message;
import mellano.enjutil.messageHandling.MessageDescriptor;

import java.io.Serializable;
import java.util.BitSet;

/**
 * One message as handed to a client. It must stay Serializable, including the Throwable, because
 * instances come back from the remote UserMessages bean. A field that is never set stays null, or
 * 0 for severity.
 */
public class ClientMessage implements Serializable {

	private String messageId = null;
	private String messageCode = null;
	private String facility = null;
	private int severity;
	private String userFlag;
	private String messageText = null;
	private String sessionId = null;
	private String timeStamp = null;
	private Throwable exception = null;

	// ********************************************************
	//
	// METHOD NAME : ClientMessage()
	//
	// INPUT :
	// OUTPUT :
	// PURPOSE : Construct an instance of message and fill out the
	// appropriate fields.
	//
	// ********************************************************

	ClientMessage(Message message, String msgText, String timestamp) {

		MessageDescriptor desc = message.getMessageDescriptor();

		// A message severity of 0 means the message carries none, so the descriptor's default is
		// used. For example, message 0 and descriptor 2 give 2, while message 3 and descriptor 2
		// give 3.
		severity = (message.getSeverity() == 0) ? desc.getSeverity() : message
				.getSeverity();

		messageId = desc.getId();
		messageCode = desc.getCode();
		facility = desc.getFacility();
		userFlag = desc.getUserFlag();
		messageText = msgText;
		sessionId = message.getSessionId();
		timeStamp = timestamp;
		exception = message.getThrowable();
	}

	/*
	 * Filtering messages prior to transferring to client
	 */
	ClientMessage(Message message, String msgText, String timestamp,
			BitSet filter) {

		MessageDescriptor desc = message.getMessageDescriptor();

		// The bit positions are 0 id, 1 code, 2 facility, 3 severity, 4 user flag, 5 text, 6
		// session id, 7 time and 8 throwable. They must match getFilterBitSet. A cleared bit
		// leaves its field null, or severity at 0.
		if (filter.get(0))
			messageId = desc.getId();
		if (filter.get(1))
			messageCode = desc.getCode();
		if (filter.get(2))
			facility = desc.getFacility();
		if (filter.get(3))
			severity = (message.getSeverity() == 0) ? desc.getSeverity()
					: message.getSeverity();
		if (filter.get(4))
			userFlag = desc.getUserFlag();
		if (filter.get(5))
			messageText = msgText;
		if (filter.get(6))
			sessionId = message.getSessionId();
		if (filter.get(7))
			timeStamp = timestamp;
		if (filter.get(8))
			exception = message.getThrowable();

	}

	public ClientMessage(String msgId, int severity, String text,
			String userFlag) {

		messageId = msgId;
		// Splits at the first underscore: "FAC_123" gives facility "FAC" and code "123", and
		// "A_B_C" gives "A" and "B_C". msgId must be non-null and contain "_", or substring
		// throws.
		facility = msgId.substring(0, msgId.indexOf("_"));
		messageCode = msgId.substring(msgId.indexOf("_") + 1, msgId.length());
		this.severity = severity;
		this.userFlag = userFlag;
		this.messageText = text;
	}

	public void setSeverity(int severity) {

		this.severity = severity;
	}

	// ********************************************************
	//
	// METHOD NAME : getSeverity()
	//
	// INPUT :
	// OUTPUT : The message severity ( as integer )
	// PURPOSE :
	//
	// ********************************************************

	public int getSeverity() {

		return severity;

	}

	// ********************************************************
	//
	// METHOD NAME : getSeverityStr()
	//
	// INPUT :
	// OUTPUT : The message severity ( as string )
	// PURPOSE :
	//
	// ********************************************************

	public String getSeverityStr(int severity) {

		// Uses the argument, not the field. Values outside 1..5 return null.
		String severityStr = null;

		switch (severity) {

		case 1:
			severityStr = "Information";
			break;
		case 2:
			severityStr = "Warning";
			break;
		case 3:
			severityStr = "Error";
			break;
		case 4:
			severityStr = "Fatal";
			break;
		case 5:
			severityStr = "Debug";
			break;

		}
		return severityStr;
	}

	public void setText(String msgText) {
		messageText = msgText;
	}

	// ********************************************************
	//
	// METHOD NAME : getText()
	//
	// INPUT :
	// OUTPUT : The message text
	// PURPOSE :
	//
	// ********************************************************

	public String getText() {
		return messageText;
	}

	public void setUserFlag(String userFlag) {
		this.userFlag = userFlag;
	}

	public String getUserFlag() {
		return userFlag;
	}

	public void setId(String msgId) {
		messageId = msgId;

		// Same split as the public constructor, with the same requirement that msgId contain "_".
		facility = msgId.substring(0, msgId.indexOf("_"));
		messageCode = msgId.substring(msgId.indexOf("_") + 1, msgId.length());

	}

	// ********************************************************
	//
	// METHOD NAME : getId()
	//
	// INPUT :
	// OUTPUT : The message identification
	// PURPOSE :
	//
	// ********************************************************

	public String getId() {

		return messageId;
	}

	// ********************************************************
	//
	// METHOD NAME : getCode()
	//
	// INPUT :
	// OUTPUT : The message code
	// PURPOSE :
	//
	// ********************************************************

	public String getCode() {
		return messageCode;
	}

	// ********************************************************
	//
	// METHOD NAME : getFacility()
	//
	// INPUT :
	// OUTPUT : The message facility
	// PURPOSE :
	//
	// ********************************************************

	public String getFacility() {
		return facility;
	}

	public void setThrowable(Throwable ex) {
		exception = ex;
	}

	// ********************************************************
	//
	// METHOD NAME : getThrowable()
	//
	// INPUT :
	// OUTPUT : The message throwable
	// PURPOSE :
	//
	// ********************************************************

	public Throwable getThrowable() {
		return exception;
	}

	public void setTime(String time) {
		timeStamp = time;
	}

	// ********************************************************
	//
	// METHOD NAME : getTime()
	//
	// INPUT :
	// OUTPUT : The message date and time( as formated strings )
	// PURPOSE :
	//
	// ********************************************************

	public String getTime() {
		return timeStamp;
	}

	public void setSessionId(String sesId) {
		sessionId = sesId;
	}

	// ********************************************************
	//
	// METHOD NAME : getSessionId()
	//
	// INPUT :
	// OUTPUT : The message session identifier
	// PURPOSE :
	//
	// ********************************************************

	public String getSessionId() {
		return sessionId;
	}

	// ********************************************************
	//
	// METHOD NAME : toString()
	//
	// INPUT :
	// OUTPUT : The message id and severity
	// PURPOSE :
	//
	// ********************************************************

	public String toString() {
		// For example, id "FAC_12" with severity 3 prints "FAC_12_3".
		return (messageId + "_" + severity);
	}

	/*
	 * Builds the filter that selects which message fields are transferred
	 * to the client.
	 */
	public static BitSet getFilterBitSet(boolean messageId, boolean messageCode,
			boolean facility, boolean severity, boolean userFlag,
			boolean messageText, boolean sessionId, boolean timeStamp,
			boolean exception) {
		// Index order must match the filtering constructor. All arguments false give an empty set,
		// and then every field of the built message stays unset.
		BitSet filter = new BitSet(9);

		if (messageId)
			filter.set(0, true);
		if (messageCode)
			filter.set(1, true);
		if (facility)
			filter.set(2, true);
		if (severity)
			filter.set(3, true);
		if (userFlag)
			filter.set(4, true);
		if (messageText)
			filter.set(5, true);
		if (sessionId)
			filter.set(6, true);
		if (timeStamp)
			filter.set(7, true);
		if (exception)
			filter.set(8, true);
		filter.toString();
		return filter;
	}

	/**
	 * Equal when id and time strings match. The argument must be a ClientMessage, and this
	 * message's id and time must be non-null.
	 */
	public boolean equals(Object clientMessage) {
		if (clientMessage == null)
			return false;
		if (getId().equals(((ClientMessage) clientMessage).getId())
				&& getTime().equals(((ClientMessage) clientMessage).getTime()))
			return true;
		else
			return false;
	}

}
