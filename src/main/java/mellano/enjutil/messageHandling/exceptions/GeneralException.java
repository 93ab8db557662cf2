package mellano.enjutil.messageHandling.exceptions;

/**
 * A failure of the message handling services, its handlers or its tools.
 */
public class GeneralException extends Exception {

	public GeneralException() {
		super();
	}

	public GeneralException(String message) {
		super(message);
	}

	public GeneralException(String message, Throwable cause) {
		super(message, cause);
	}
}
