/*
 * Minimal DOM attribute. The name and value are held in NodeImpl's name and value fields, and
 * setValue goes through setNodeValue. It always reports node type 2 (ATTRIBUTE_NODE), specified
 * true and isId false.
 */
package mellano.enjutil.xml.dom;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.TypeInfo;

/**
 * An attribute keeps its name as the node name and its value as the node value.
 */
public class AttrImpl extends NodeImpl
  implements Attr
{
  public AttrImpl(Document ownerDoc, String name, String value)
  {
    super(ownerDoc, name, value);
  }

  public short getNodeType()
  {
    return 2;
  }

  public String getName()
  {
    return this.name;
  }

  public boolean getSpecified()
  {
    return true;
  }

  public String getValue()
  {
    return this.value;
  }

  public void setValue(String value)
    throws DOMException
  {
    setNodeValue(value);
  }

  public Element getOwnerElement()
  {
    // No owning element is recorded, so none can be returned.
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public TypeInfo getSchemaTypeInfo()
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public boolean isId()
  {
    return false;
  }
}
