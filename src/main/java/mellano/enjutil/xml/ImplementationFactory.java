/*
 * Supplies the DOM document and SAX parser a manipulator uses.
 */
package mellano.enjutil.xml;

import org.w3c.dom.Document;
import org.xml.sax.Parser;

public interface ImplementationFactory
{
  public Document createDocument();
  public Parser createParser();
}
