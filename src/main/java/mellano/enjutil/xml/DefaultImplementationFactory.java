/*
 * Builds the default DOM document and SAX parser, used when no factory is given; the parser has
 * external general and parameter entity loading turned off.
 */
package mellano.enjutil.xml;

import mellano.enjutil.xml.dom.DocumentImpl;

import org.apache.xerces.parsers.SAXParser;
import org.w3c.dom.Document;
import org.xml.sax.Parser;

public class DefaultImplementationFactory implements ImplementationFactory
{
  public Document createDocument()
    { return new DocumentImpl(); }

  public Parser createParser()
  {
    SAXParser saxParser = new SAXParser();

    // do not resolve external entities
    try
    {
      saxParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
      saxParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    }
    catch (Exception e)
      { }

    // The Xerces SAXParser implements the SAX Parser interface, so this cast holds.
    return (Parser)saxParser;
  }

}
