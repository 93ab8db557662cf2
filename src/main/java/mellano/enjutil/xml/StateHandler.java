package mellano.enjutil.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/*
 * <h1>State Handler</h1>
 *
 * The <b>StateHandler</b> interface is implemented by a Handler
 * that implements some abstract state or class that represents
 * a state in a Finite Automata. Its main methods are:
 * <ul><li>The <b>startElement</b> method, which is being called
 *         by the parser when it encounters the open tag of an
 *         element.</li>
 *     <li>The <b>childAdded</b> method, which is being called
 *         by the parser after it finished inserting a sub-element
 *         or text into it's father element.</li>
 *     <li>The <b>endElement</b> method, which is being called
 *         by the parser when it reaches the close tag of an
 *         element.</li>
 *     <li>The <b>processElement</b> method, which is being called
 *         by the parser after the endElement method when the current
 *         element is marked for processing.</li>
 *     <li>The <b>setFilter</b> method, which is being called in order
 *         for the state handler to get the filter object that controls
 *         it.</li>
 *     <li>The <b>setCurrentElement</b> method, which is invoked
 *         by the filter object in order to give the state handler a
 *         reference to the current element being scanned.</li></ul>
 *
 */

public interface StateHandler
{
  void setFilter(Filter aFilter);
  /**
   * Called before startElement with the new element, and before childAdded with the parent
   * element.
   */
  void setCurrentElement(Element aElement) throws SAXException;

  void startElement() throws SAXException;
  void childAdded(Node aChild) throws SAXException;
  void endElement() throws SAXException;
  /**
   * Called right after endElement, only for elements marked with markElementForProcessing. The
   * element is still unattached to its parent at that point.
   */
  void processElement(Element aElement);

  void setResponseObject (Object obj);
}
