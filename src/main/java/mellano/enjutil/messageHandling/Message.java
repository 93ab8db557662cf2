package mellano.enjutil.messageHandling;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Locale;

/**
 * One occurrence of a message: its descriptor, the arguments for its pattern, the session it
 * belongs to and when it was made. A severity of 0 means the descriptor's severity.
 */
public class Message implements Serializable {

	private MessageDescriptor messageDescriptor = null;
	private Throwable throwable = null;
	private String traceLevel = null;
	private Object[] arguments = null;
	private int severity = 0;
	private long time = 0;
	private String sessionId = null;

	public MessageDescriptor getMessageDescriptor() {
		return messageDescriptor;
	}

	public void setMessageDescriptor(MessageDescriptor messageDescriptor) {
		this.messageDescriptor = messageDescriptor;
	}

	public Throwable getThrowable() {
		return throwable;
	}

	public void setThrowable(Throwable throwable) {
		this.throwable = throwable;
	}

	public String getTraceLevel() {
		return traceLevel;
	}

	public void setTraceLevel(String traceLevel) {
		this.traceLevel = traceLevel;
	}

	public void setArguments(Object[] arguments) {
		this.arguments = arguments;
	}

	public int getSeverity() {
		return severity;
	}

	public void setSeverity(int severity) {
		this.severity = severity;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * The descriptor's pattern for the locale with the arguments filled in, or null when the
	 * descriptor has no pattern for it.
	 */
	public String format(Locale locale) {
		String pattern = messageDescriptor.getPattern(locale);
		if (pattern == null)
			return null;
		MessageFormat form = new MessageFormat(pattern);
		if (locale != null) {
			form.setLocale(locale);
			form.applyPattern(pattern);
		}
		return form.format(arguments);
	}
}
