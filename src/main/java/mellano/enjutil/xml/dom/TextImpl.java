/*
 * Implements DOM text nodes of type 3 on top of CharacterDataImpl, reporting the fixed name
 * "#text" and supporting splitText, which cuts the text in two and places the tail as the next
 * sibling.
 */
package mellano.enjutil.xml.dom;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Text;

public class TextImpl extends CharacterDataImpl
  implements Text
{
    public TextImpl(Document ownerDoc, String value)
  {
    super(ownerDoc, value);
  }

  public String getNodeName()
  {
    return "#text";
  }

  public short getNodeType()
  {
    return 3;
  }

  public Text splitText(int offset)
    throws DOMException
  {
    // offset must be in the range 0 to length minus 1; anything else throws INDEX_SIZE_ERR.
    if ((offset < 0) || (offset >= this.value.length())) {
      throw new DOMExceptionImpl((short) 1, "INDEX_SIZE_ERR");
    }
    // Example: splitting "hello" at 2 keeps "he" here and returns a new node holding "llo". That
    // node is inserted before this node's old next sibling, which appends it when there is none; a
    // node with no parent just returns the new node.
    Text newText = this.ownerDocument.createTextNode(this.value.substring(offset));
    setNodeValue(this.value.substring(0, offset));
    if (this.parent != null) {
      this.parent.insertBefore(newText, this.nextSibling);
    }
    return newText;
  }

  public String getLocalName() {
    return null;
  }

  public String getNamespaceURI()
  {
    return null;
  }

  public String getPrefix()
  {
    return null;
  }

  public boolean hasAttributes()
  {
    return false;
  }

  public boolean isSupported(String feature, String version) {
    return false;
  }

  public void normalize()
  {
  }

  public void setPrefix(String prefix)
    throws DOMException
  {
  }
}
