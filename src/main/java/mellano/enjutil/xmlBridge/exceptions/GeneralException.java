package mellano.enjutil.xmlBridge.exceptions;

/**
 * A failure of the bridge while it reaches or calls an external system.
 */
public class GeneralException extends Exception
{
	public GeneralException()
	{
		super();
	}

	public GeneralException(String message)
	{
		super(message);
	}

	public GeneralException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
