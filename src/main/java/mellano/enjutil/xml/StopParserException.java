/*
 * Cause wrapped in a SAXException to end parsing early without error.
 */
package mellano.enjutil.xml;

public class StopParserException extends Exception
{
  public StopParserException()
  {
    super();
  }
}
