package mellano.enjutil.xmlBridge.exceptions;

/**
 * A rule file that is missing, unreadable or does not describe the interface or service asked for.
 */
public class XmlRuleException extends Exception
{
	public XmlRuleException(String message)
	{
		super(message);
	}

	public XmlRuleException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
