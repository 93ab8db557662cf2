package mellano.enjutil.xmlBridge.exceptions;

/**
 * A failure to convert between Java objects and XML.
 */
public class ConversionException extends Exception
{
	public ConversionException(String message)
	{
		super(message);
	}

	public ConversionException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
