/*
 * Supplies the shared tree core of a small DOM. Each node holds its name, its value, its owner
 * document, its parent, its first and last child, and its previous and next sibling, so a node's
 * children form a doubly linked list. insertBefore does all the linking; appendChild and
 * replaceChild are built on it, and removeChild does the unlinking. The node serves as its own
 * NodeList, counting and indexing by walking the child chain. Subclasses supply getNodeType, and
 * the DOM Level 3 methods throw NOT_SUPPORTED_ERR.
 */
package mellano.enjutil.xml.dom;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.UserDataHandler;

public abstract class NodeImpl
  implements Node, NodeList
{
    protected String name;
  protected String value;
  /**
   * Set by insertBefore and cleared by removeChild; the ancestor walk in insertBefore follows this
   * link upward.
   */
  protected NodeImpl parent;
  /**
   * insertBefore and removeChild keep the sibling and child links in step: a child's
   * previousSibling is null when it is its parent's firstChild, and its nextSibling is null when
   * it is lastChild.
   */
  protected NodeImpl nextSibling;
  protected NodeImpl previousSibling;
  protected NodeImpl firstChild;
  protected NodeImpl lastChild;
  protected Document ownerDocument;

  protected NodeImpl(Document ownerDoc, String name, String value)
  {
    this.ownerDocument = ownerDoc;
    this.name = name;
    this.value = value;
  }

  public String getNodeName()
  {
    return this.name;
  }

  public String getNodeValue()
    throws DOMException
  {
    return this.value;
  }

  public void setNodeValue(String nodeValue)
    throws DOMException
  {
    this.value = nodeValue;
  }

  public abstract short getNodeType();

  public Node getParentNode()
  {
    return this.parent;
  }

  /**
   * Returns this node, which also implements NodeList; the list is live because item and getLength
   * walk the current child links on every call.
   */
  public NodeList getChildNodes()
  {
    return this;
  }

  public Node getFirstChild()
  {
    return this.firstChild;
  }

  public Node getLastChild()
  {
    return this.lastChild;
  }

  public Node getPreviousSibling()
  {
    return this.previousSibling;
  }

  public Node getNextSibling()
  {
    return this.nextSibling;
  }

  public NamedNodeMap getAttributes()
  {
    return null;
  }

  public Document getOwnerDocument()
  {
    return this.ownerDocument;
  }

  public Node insertBefore(Node newChild, Node refChild)
    throws DOMException
  {
    // Only nodes of this implementation from the same owner document are accepted, because the
    // code below casts them and rewrites their protected links.
    if ((!(newChild instanceof NodeImpl)) || (newChild.getOwnerDocument() != this.ownerDocument))
    {
      throw new DOMExceptionImpl((short) 4, "WRONG_DOCUMENT_ERR");
    }
    NodeImpl newInternal = (NodeImpl)newChild;
    NodeImpl refInternal = (NodeImpl)refChild;
    // Walks the ancestors starting at this node's parent and stops at the first one that is
    // newChild; a match means linking newChild here would put it under itself.
    boolean treeSafe = true;
    NodeImpl ancestor = this.parent;
    while (treeSafe && (ancestor != null))
    {
      treeSafe = newInternal != ancestor;
      ancestor = ancestor.parent;
    }
    if (!(treeSafe)) {
      throw new DOMExceptionImpl((short) 3, "HIERARCHY_REQUEST_ERR");
    }
    // refChild must currently be a child of this node; a null refChild means append at the end.
    if ((refChild != null) && (refChild.getParentNode() != this)) {
      throw new DOMExceptionImpl((short) 8, "NOT_FOUND_ERR");
    }
    // A node that already has a parent is detached first, so it is never in two child lists; this
    // also handles moving a node within the same parent.
    if (newInternal.parent != null) {
      newInternal.parent.removeChild(newInternal);
    }
    // Splices newChild between refChild and refChild's previous sibling, or makes newChild the
    // firstChild when refChild was first. Example: with children A and B and refChild B, the
    // result is A, newChild, B.
    if (refInternal != null) {
      newInternal.previousSibling = refInternal.previousSibling;
      newInternal.nextSibling = refInternal;
      if (refInternal.previousSibling != null)
        refInternal.previousSibling.nextSibling = newInternal;
      else {
        this.firstChild = newInternal;
      }
      refInternal.previousSibling = newInternal;
    }
    else {
      // Appending links newChild after the current last child; with no children, newChild becomes
      // both first and last.
      if (this.lastChild != null) {
        newInternal.previousSibling = this.lastChild;
        newInternal.nextSibling = null;
        this.lastChild.nextSibling = newInternal;
      } else {
        this.firstChild = (this.lastChild = newInternal);
        newInternal.previousSibling = null;
        newInternal.nextSibling = null;
      }
      this.lastChild = newInternal;
    }
    newInternal.parent = this;
    return newChild;
  }

  public Node replaceChild(Node newChild, Node oldChild)
    throws DOMException
  {
    // The order matters: newChild is linked in first while oldChild is still a child here, so
    // removeChild's parent check passes; the removed oldChild is the return value.
    insertBefore(newChild, oldChild);
    return removeChild(oldChild);
  }

  public Node removeChild(Node oldChild)
    throws DOMException
  {
    if ((oldChild != null) && (oldChild.getParentNode() != this)) {
      throw new DOMExceptionImpl((short) 8, "NOT_FOUND_ERR");
    }
    NodeImpl oldInternal = (NodeImpl)oldChild;
    // Repairs the neighbours and the first and last pointers. The removed node keeps its own
    // sibling links, which insertBefore overwrites if the node is inserted again.
    if (oldInternal.previousSibling != null)
      oldInternal.previousSibling.nextSibling = oldInternal.nextSibling;
    if (oldInternal.nextSibling != null)
      oldInternal.nextSibling.previousSibling = oldInternal.previousSibling;
    if (oldInternal == this.firstChild)
      this.firstChild = oldInternal.nextSibling;
    if (oldInternal == this.lastChild)
      this.lastChild = oldInternal.previousSibling;
    oldInternal.parent = null;
    return oldChild;
  }

  public Node appendChild(Node newChild)
    throws DOMException
  {
    return insertBefore(newChild, null);
  }

  public boolean hasChildNodes()
  {
    if (this.firstChild != null) {
      return true;
    }
    return false;
  }

  public Node cloneNode(boolean deep) {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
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

  /**
   * Every DOM Level 3 method from here down throws NOT_SUPPORTED_ERR (code 9).
   */
  public String getBaseURI() {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public short compareDocumentPosition(Node other) throws DOMException {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public String getTextContent() throws DOMException {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public void setTextContent(String textContent) throws DOMException {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public boolean isSameNode(Node other) {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public String lookupPrefix(String namespaceURI) {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public boolean isDefaultNamespace(String namespaceURI) {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public String lookupNamespaceURI(String prefix) {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public boolean isEqualNode(Node arg) {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public Object getFeature(String feature, String version) {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public Object setUserData(String key, Object data, UserDataHandler handler) {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public Object getUserData(String key) {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  /**
   * Takes index steps along the sibling chain. Example: with three children, item(2) steps twice
   * to the third child, while item(3) walks off the end and returns null.
   */
  public Node item(int index)
  {
    NodeImpl node = this.firstChild;
    for (int i = 0; (i < index) && (node != null); ++i) {
      node = node.nextSibling;
    }
    return node;
  }

  /**
   * Counts by walking the whole chain on each call, so a loop that calls getLength and item
   * together costs time quadratic in the number of children.
   */
  public int getLength()
  {
    int count = 0;
    for (NodeImpl node = this.firstChild; node != null; node = node.nextSibling) {
      ++count;
    }
    return count;
  }
}
