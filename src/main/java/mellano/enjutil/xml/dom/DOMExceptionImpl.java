package mellano.enjutil.xml.dom;

import org.w3c.dom.DOMException;

/**
 * The DOMException that the package's nodes throw, with the DOM error code and its name.
 */
public class DOMExceptionImpl extends DOMException
{
  public DOMExceptionImpl(short code, String message)
  {
    super(code, message);
  }
}
