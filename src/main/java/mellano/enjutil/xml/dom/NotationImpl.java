/*
 * Represents a DTD notation declaration as a DOM node of type 12 (NOTATION_NODE), with a name, a
 * null value and public and system identifier fields.
 */
package mellano.enjutil.xml.dom;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Notation;

public class NotationImpl extends NodeImpl
  implements Notation
{
    protected String publicId;
  protected String systemId;

  public NotationImpl(Document ownerDoc, String name)
  {
    super(ownerDoc, name, null);
  }

  public short getNodeType()
  {
    return 12;
  }

  /**
   * Overrides the inherited setter so that a notation's value cannot change; every call throws
   * NO_MODIFICATION_ALLOWED_ERR (code 7).
   */
  public void setNodeValue(String nodeValue)
    throws DOMException
  {
    throw new DOMExceptionImpl((short) 7, "NO_MODIFICATION_ALLOWED_ERR");
  }

  public String getPublicId()
  {
    return this.publicId;
  }

  public String getSystemId()
  {
    return this.systemId;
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
