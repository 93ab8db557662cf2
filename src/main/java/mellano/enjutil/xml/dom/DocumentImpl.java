/*
 * Document node that acts as the factory for this package's nodes. createElement, createTextNode,
 * createProcessingInstruction and createAttribute each build a node owned by this document.
 * getDocumentElement walks the children for the first Element. Every other Document method throws
 * NOT_SUPPORTED_ERR (code 9). A tree can therefore only be built from nodes made here and
 * appended, and read back by walking child and sibling links.
 */
package mellano.enjutil.xml.dom;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

/**
 * The document owns itself, so the nodes it creates pass insertBefore's owner check when they are
 * added to it or to one another.
 */
public class DocumentImpl extends NodeImpl
  implements Document
{
  public DocumentImpl()
  {
    // "#document" is the DOM node name for documents. Java does not allow "this" to be passed to
    // the super constructor, so the owner is set on the next line.
    super(null, "#document", null);
    this.ownerDocument = this;
  }

  public short getNodeType()
  {
    // 9 is DOCUMENT_NODE.
    return 9;
  }

  public Element getDocumentElement()
  {
    // Skips any processing instruction or text placed before the root element; the result is null
    // until an element is appended.
    for (Node node = this.firstChild; node != null; node = node.getNextSibling())
      if (node instanceof Element)
        return (Element)node;
    return null;
  }

  public Element createElement(String tagName)
    throws DOMException
  {
    // The tag becomes the node name, and attributes are added later through setAttribute.
    return new ElementImpl(this, tagName);
  }

  public Text createTextNode(String data)
  {
    return new TextImpl(this, data);
  }

  public ProcessingInstruction createProcessingInstruction(String target, String data)
    throws DOMException
  {
    return new ProcessingInstructionImpl(this, target, data);
  }

  public Attr createAttribute(String name)
    throws DOMException
  {
    // The new attribute starts with an empty value and is not attached to any element.
    return new AttrImpl(this, name, "");
  }

  public DocumentType getDoctype()
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public DOMImplementation getImplementation()
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public DocumentFragment createDocumentFragment()
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  /**
   * Comments and CDATA sections cannot be created, so content is made only of elements, text and
   * processing instructions.
   */
  public Comment createComment(String data)
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public CDATASection createCDATASection(String data)
    throws DOMException
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public EntityReference createEntityReference(String name)
    throws DOMException
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  /**
   * There is no tree search; callers find elements by walking children, as getDocumentElement
   * does.
   */
  public NodeList getElementsByTagName(String tagname)
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  /**
   * Nodes from other documents cannot be imported or adopted, so only nodes created here have this
   * owner.
   */
  public Node importNode(Node importedNode, boolean deep)
    throws DOMException
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public Element createElementNS(String namespaceURI, String qualifiedName)
    throws DOMException
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public Attr createAttributeNS(String namespaceURI, String qualifiedName)
    throws DOMException
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public NodeList getElementsByTagNameNS(String namespaceURI, String localName)
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public Element getElementById(String elementId)
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public String getInputEncoding()
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public String getXmlEncoding()
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public boolean getXmlStandalone()
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public void setXmlStandalone(boolean xmlStandalone)
    throws DOMException
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public String getXmlVersion()
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public void setXmlVersion(String xmlVersion)
    throws DOMException
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public boolean getStrictErrorChecking()
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public void setStrictErrorChecking(boolean strictErrorChecking)
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public String getDocumentURI()
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public void setDocumentURI(String documentURI)
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public Node adoptNode(Node source)
    throws DOMException
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public DOMConfiguration getDomConfig()
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public void normalizeDocument()
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public Node renameNode(Node n, String namespaceURI, String qualifiedName)
    throws DOMException
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }
}
