/*
 * Element whose attributes are held in an AttributeMap backed by a Vector of AttrImpl nodes.
 * setAttribute updates the first attribute with the same name or appends a new one. getAttribute
 * and hasAttribute look attributes up by exact, case-sensitive name. getAttributes exposes the map
 * for reading by index or name. Namespace methods, attribute removal, attribute-node methods, ID
 * marking and descendant search throw NOT_SUPPORTED_ERR (code 9), so attributes can only be added
 * or changed.
 */
package mellano.enjutil.xml.dom;

import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;

/**
 * An element keeps its tag as the node name and its attributes, in the order they were set, as
 * AttrImpl nodes of the same owner document.
 */
public class ElementImpl extends NodeImpl
  implements Element
{
  /**
   * One map per element, created with it and never replaced.
   */
  protected AttributeMap attributes = new AttributeMap();

  public ElementImpl(Document ownerDoc, String tagName)
  {
    // The value is null because element content is held as child nodes.
    super(ownerDoc, tagName, null);
  }

  public short getNodeType()
  {
    // 1 is ELEMENT_NODE.
    return 1;
  }

  public String getTagName()
  {
    return this.name;
  }

  public NamedNodeMap getAttributes()
  {
    // The map itself is returned, so attributes set later appear in it.
    return this.attributes;
  }

  public String getAttribute(String name)
  {
    Node attr = this.attributes.getNamedItem(name);
    // A missing attribute reads as "", the same as an empty value; hasAttribute tells the two
    // apart.
    return (attr == null) ? "" : attr.getNodeValue();
  }

  public void setAttribute(String name, String value)
    throws DOMException
  {
    Node attr = this.attributes.getNamedItem(name);
    // Setting "id" to "a" and then "b" leaves one attribute with value "b" in its first position;
    // a new name is appended, so the map keeps the order in which names were first set. A new
    // attribute gets this element's owner document.
    if (attr != null)
      attr.setNodeValue(value);
    else
      this.attributes.list.addElement(new AttrImpl(this.ownerDocument, name, value));
  }

  public void removeAttribute(String name)
    throws DOMException
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public Attr getAttributeNode(String name)
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public Attr setAttributeNode(Attr newAttr)
    throws DOMException
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public Attr removeAttributeNode(Attr oldAttr)
    throws DOMException
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public NodeList getElementsByTagName(String name)
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public String getAttributeNS(String namespaceURI, String localName)
    throws DOMException
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public void setAttributeNS(String namespaceURI, String qualifiedName, String value)
    throws DOMException
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public void removeAttributeNS(String namespaceURI, String localName)
    throws DOMException
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public Attr getAttributeNodeNS(String namespaceURI, String localName)
    throws DOMException
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public Attr setAttributeNodeNS(Attr newAttr)
    throws DOMException
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public NodeList getElementsByTagNameNS(String namespaceURI, String localName)
    throws DOMException
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public boolean hasAttribute(String name)
  {
    // Uses the same exact-name lookup as getAttribute.
    return this.attributes.getNamedItem(name) != null;
  }

  public boolean hasAttributeNS(String namespaceURI, String localName)
    throws DOMException
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public TypeInfo getSchemaTypeInfo()
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public void setIdAttribute(String name, boolean isId)
    throws DOMException
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public void setIdAttributeNS(String namespaceURI, String localName, boolean isId)
    throws DOMException
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public void setIdAttributeNode(Attr idAttr, boolean isId)
    throws DOMException
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public boolean hasAttributes()
  {
    return this.attributes.list.size() > 0;
  }

  /**
   * The element's attributes, looked up by name or by their index.
   */
  protected static class AttributeMap
    implements NamedNodeMap
  {
    /**
     * AttrImpl nodes in the order they were first set; setAttribute adds to this list directly,
     * because setNamedItem throws.
     */
    protected Vector list = new Vector();

    public Node getNamedItem(String name)
    {
      // Linear scan where the first match wins; a null name matches nothing and gives null.
      for (int i = 0; i < this.list.size(); ++i)
        if (((Node)this.list.elementAt(i)).getNodeName().equals(name))
          return (Node)this.list.elementAt(i);
      return null;
    }

    public Node item(int index)
    {
      // An index past the end gives null; a negative index makes elementAt throw.
      return (index < this.list.size()) ? (Node)this.list.elementAt(index) : null;
    }

    public int getLength()
    {
      return this.list.size();
    }

    public Node setNamedItem(Node arg)
      throws DOMException
    {
      throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
    }

    public Node removeNamedItem(String name)
      throws DOMException
    {
      throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
    }

    public Node getNamedItemNS(String namespaceURI, String localName)
      throws DOMException
    {
      throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
    }

    public Node setNamedItemNS(Node arg)
      throws DOMException
    {
      throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
    }

    public Node removeNamedItemNS(String namespaceURI, String localName)
      throws DOMException
    {
      throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
    }
  }
}
