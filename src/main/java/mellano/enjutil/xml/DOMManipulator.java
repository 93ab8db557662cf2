package mellano.enjutil.xml;

import java.io.PrintWriter;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.xml.sax.AttributeList;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;

/**
 * SAX handler that builds DOM elements for each open tag and feeds the events to every registered
 * state handler. Each open element keeps one status byte per handler, indexed by the handler's
 * registration order.
 */
public class DOMManipulator extends HandlerBase implements Filter
{
  // reference to the parser interface object
  private Parser parser;

  // reference to the SAX input source provided by the application
  private InputSource inputSource;

  // the document locator
  private Locator locator;

  // the document object
  private Document doc;

  // array of all registered state handlers
  private HandlerKeeper[] appStateHandlers;

  // temprary vector for all registered state handlers
  private Vector appStateHandlersTemp = new Vector();

  // default status of a new element
  private byte defaultElementStatuses[];

  // stack of the elements currently open during parsing
  private ElementStack stack = new ElementStack();

  // implementation factory
  private ImplementationFactory implementationFactory = null;

  // when set, the 'checkStatus' method will make the Manipulator to
  // stop SAX parsing and return control to the client.
  private boolean manipulatorStopped = false;

  public DOMManipulator(String uri)
    { this(new InputSource(uri), null); }

  public DOMManipulator(InputSource inputSource)
    { this(inputSource, null); }

  public DOMManipulator(InputSource inputSource, ImplementationFactory implFactory)
  {
    // sets the DOM and parser implementations
    if (implFactory != null)
      this.implementationFactory = implFactory;
    else
      this.implementationFactory = new DefaultImplementationFactory();

    // save the InputSource
    this.inputSource = inputSource;

    // reference to the parser
    this.parser = implementationFactory.createParser();

    // register this object ans document handler
    parser.setDocumentHandler(this);

    // register this object as a DTD handler
    parser.setDTDHandler(this);

    // register this object as an error handler
    parser.setErrorHandler(this);

    // register this object as an entity resolver
    parser.setEntityResolver(this);

    // create document object using the specified factory
    try
      { this.doc = this.implementationFactory.createDocument(); }
    catch (Exception e)
      { throw new RuntimeException(e.getMessage()); }
  }

  /**
   * A stop raised by checkStatus arrives as a SAXException wrapping StopParserException, or with
   * the message "stop". It ends the method normally. Any other wrapped exception is rethrown
   * unwrapped, and a SAXException with nothing wrapped is rethrown as is.
   */
  public void parse() throws Exception
  {
    try
    {
      // initialize handlers' array from 'handlers' vector
      initAppHandlers();

      // parse the input XML
      parser.parse(inputSource);
    }
    catch(SAXException se)
    {
      if (se.getException() == null)
        throw se;
      else if ((se.getException() instanceof StopParserException) ||
        (se.getMessage() != null && se.getMessage().equals("stop")))
          ; // this is normal behavior
      else
        throw se.getException();
    }
  }

  // initialize default elemets statuses and handlers' array
  private void initAppHandlers()
  {
    // The handler array is rebuilt from the vector on every parse. Handlers added during a parse
    // are not seen until the next one.
    appStateHandlers = new HandlerKeeper[appStateHandlersTemp.size()];
    appStateHandlersTemp.copyInto(appStateHandlers);

    // All zero, so the root element starts neither ignored nor marked for processing for any
    // handler.
    defaultElementStatuses = new byte[appStateHandlers.length];
    for (int i=0; i<defaultElementStatuses.length; i++)
      defaultElementStatuses[i] = 0;
  }

  // sets all handlers' processed elements status by copying parent statuses
  private byte[] createElementStatuses(byte[] parentStatuses)
  {
    // copy parent's statuses
    byte[] temp = (byte[])parentStatuses.clone();

    // keep only the ignore bit for every handler
    for (int i=0, stop=temp.length; i<stop; ++i)
      temp[i] &= ElementWrapper.IGNORE_BIT;

    // A child keeps only the parent's ignore bits and never inherits the process bit; for example,
    // a parent byte of 0x11 gives a child byte of 0x01.
    return temp;
  }

  public void setDTDHandler(DTDHandler aDTDHandler)
    { this.parser.setDTDHandler(aDTDHandler); }

  public void setErrorHandler(ErrorHandler aErrorHandler)
    { this.parser.setErrorHandler(aErrorHandler); }

  public void setEntityResolver(EntityResolver aEntityResolver)
    { this.parser.setEntityResolver(aEntityResolver); }

  public void addStateHandler(StateHandler aStateHandler)
  {
    // wrap state handler instance and register it in the list
    HandlerKeeper handlerKeeper = new HandlerKeeper(aStateHandler);
    appStateHandlersTemp.addElement(handlerKeeper);

    // sets the state handler's filter object
    aStateHandler.setFilter(this);
  }

  public Document getDocument()
  {
    // return the local document object
    return this.doc;
  }

  private boolean isIgnoredForAllHandlers(ElementWrapper elementWrapper)
  {
    // loop on all handlers and find if one doesn't ignore the element
    for (int i=0, stop=appStateHandlers.length; i<stop; ++i)
      if (elementWrapper.isIgnored(i) == false)
        return false;

    // element is ingored for all handler objects
    return true;
  }

  public final void startElement(String name, AttributeList atts) throws SAXException
  {
    Element element = doc.createElement(name);
    ElementWrapper parent = (ElementWrapper)stack.head();

    // Runs before anything is pushed, so a stop requested while the previous tag was handled
    // flushes only the elements already open.
    checkStatus();

    byte[] elementStatuses;
    if (parent != null)
      elementStatuses = createElementStatuses(parent.getElementStatuses());
    else
      elementStatuses = (byte[])defaultElementStatuses.clone();

    ElementWrapper elementWrapper = new ElementWrapper(element, elementStatuses);
    // The wrapper is pushed before the handlers run, so ignoreElement and markElementForProcessing
    // called from a handler's startElement apply to this new element.
    stack.push(elementWrapper);

    // add attributes to the new element
    for (int i=0, stop=atts.getLength(); i<stop; i++)
      element.setAttribute(atts.getName(i), atts.getValue(i));

    // loop on all registered state handlers
    for (int i=0, stop=appStateHandlers.length; i<stop; i++)
    {
      StateHandler currentHandler;

      // A stopped handler gets this element marked ignored, and through inheritance its whole
      // subtree.
      if (appStateHandlers[i].stopped)
        { this.ignoreElement(appStateHandlers[i].handler); }
      else
      {
        currentHandler = appStateHandlers[i].handler;

        // The ignore bit was already copied from the parent. The handler is not told about the
        // element at all.
        if (parent != null && parent.isIgnored(i))
          elementWrapper.markIgnored(i);
        else
        {
          currentHandler.setCurrentElement(element);
          currentHandler.startElement();
        }
      }
    }
  }

  public final void characters(char[] ch, int start, int length) throws SAXException
  {
    StateHandler currentHandler;

    // Text under an element that every handler ignores is dropped and never enters the DOM.
    if (isIgnoredForAllHandlers(stack.head()))
      return;

    Text textNode = doc.createTextNode(new String(ch, start, length));
    stack.head().getElement().appendChild(textNode);

    for (int i=0, stop=appStateHandlers.length; i<stop; ++i)
    {
      // The text has already been appended. Stopped handlers are only skipped for notification.
      if (appStateHandlers[i].stopped)
        continue;

      currentHandler = appStateHandlers[i].handler;
      if (stack.head().isIgnored(i) == false)
        currentHandler.childAdded(textNode);
    }
  }

  /**
   * The status check comes after the element is handled, so a stop() called from this element's
   * endElement or processElement aborts parsing right here.
   */
  public final void endElement(String name) throws SAXException
  {
    // process the element
    treatAndPopElement((ElementWrapper)stack.head());

    // check if the Manipulator is stopped
    checkStatus();
  }

  public void setDocumentLocator(Locator locator)
    { this.locator = locator; }

  /**
   * Returns -1 for an unregistered handler. Callers use the result directly as an array index, so
   * the handler must be added before parse().
   */
  private int getHandlerIndex(StateHandler handler)
  {
    for (int i=0, stop=appStateHandlers.length; i<stop; ++i)
      if (appStateHandlers[i].handler == handler)
        return i;

    return -1;
  }

  /**
   * Acts on the top of the stack, which is the element whose start tag is being handled.
   */
  public void ignoreElement(StateHandler handler)
  {
    ElementWrapper elementWrapper = (ElementWrapper)stack.head();
    elementWrapper.markIgnored(getHandlerIndex(handler));
  }

  public void markElementForProcessing(StateHandler handler)
  {
    ElementWrapper elementWrapper = (ElementWrapper)stack.head();
    elementWrapper.markForProcess(getHandlerIndex(handler));
  }

  /**
   * The parser is aborted only when every handler has stopped, and only at the next start or end
   * tag, in checkStatus.
   */
  public void stop(StateHandler handler) throws SAXException
  {
    markHandlerStopped(handler);
    if (isEveryHandlerStopped())
      manipulatorStopped = true;
  }

  /**
   * Clears all stop flags before throwing, so the handlers start fresh on the next parse. dumpAll
   * closes every still-open element first, so the handlers get their endElement and processElement
   * calls.
   */
  private void checkStatus() throws SAXException
  {
    if (manipulatorStopped)
    {
      manipulatorStopped = false;
      markHandlersRunning();
      dumpAll();
      throw new SAXException("stop", new StopParserException());
    }
  }

  private void markHandlerStopped(StateHandler handler)
    { appStateHandlers[getHandlerIndex(handler)].stopped = true; }

  private boolean isEveryHandlerStopped()
  {
    for (int i=0, stop=appStateHandlers.length; i<stop; ++i)
      if (appStateHandlers[i].stopped == false)
        return false;

    return true;
  }

  private void markHandlersRunning()
  {
    for (int i=0, stop=appStateHandlers.length; i<stop; ++i)
      appStateHandlers[i].stopped = false;
  }

  /**
   * Pops innermost first, attaching each element to its parent as if its end tag had been read.
   */
  protected void dumpAll() throws SAXException
  {
    // process all elements queued in the stack
    for (ElementWrapper elementWrapper = null; (elementWrapper = (ElementWrapper)stack.head()) != null; )
      treatAndPopElement(elementWrapper);
  }

  public static void printSubtree(Element tree, PrintWriter stream)
    { printBranch(tree, null, stream); }

  /**
   * A null end prints the whole subtree. Recursion stops at null or when start reaches end.
   */
  private static void printBranch(Element start, Element end, PrintWriter stream)
  {
    // terminating check and recursion termination test
    if (start == end || start == null) return;

    // print element
    printStartElement(start, stream);

    // loop on all children nodes
    for (Node childNode=start.getFirstChild(); childNode!=null; childNode=childNode.getNextSibling())
      if (childNode instanceof Text)
        printCharacters((Text)childNode, stream);
      else
        printBranch((Element)childNode, end, stream);

    // print the end element
    printEndElement(start, stream);
  }

  public static void printStartElement(Element element, PrintWriter stream)
  {
    String name = element.getNodeName();
    NamedNodeMap atts = element.getAttributes();
    Node node = null;
    StringBuffer buff = new StringBuffer();
    buff.append("<").append(name);

    if (atts != null)
    {
      for (int i=0, stop=atts.getLength(); i<stop; ++i)
      {
        node = atts.item(i);
        buff.append(" ");
        buff.append(node.getNodeName());
        buff.append("=\"");
        buff.append(node.getNodeValue());
        buff.append("\"");
      }
    }

    buff.append(">");
    stream.print(buff.toString());
  }

  public static void printCharacters(Text element, PrintWriter stream)
    { stream.print(element.getData()); }

  public static void printEndElement(Element element, PrintWriter stream)
  {
    String name = element.getNodeName();
    StringBuffer buff = new StringBuffer();
    buff.append("</").append(name).append(">");
    stream.print(buff.toString());
  }

  /**
   * Order matters: endElement and processElement run while the element is still on top of the
   * stack. Only after the pop is it attached to its parent and reported as a child.
   */
  private void treatAndPopElement(ElementWrapper elementWrapper) throws SAXException
  {
    Element element = elementWrapper.getElement();

    for (int i=0, stop=appStateHandlers.length; i<stop; ++i)
    {
      StateHandler currentHandler = appStateHandlers[i].handler;

      if (elementWrapper.isIgnored(i) == false)
      {
        currentHandler.endElement();

        if (elementWrapper.toProcess(i))
          currentHandler.processElement(element);
      }
    }

    // pop this element from the stack
    stack.pop();
    ElementWrapper kidWrapper = elementWrapper;

    // no father for this element - the client is responsible of cleaning up the data
    if ((elementWrapper = (ElementWrapper)stack.head()) == null)
      return;

    // if the current element is not ignored for ALL handlers
    if (isIgnoredForAllHandlers(kidWrapper) == false)
      elementWrapper.getElement().appendChild(element);

    // The current element is reset to the parent for every handler not ignoring it. childAdded is
    // sent only to handlers that did not ignore the child.
    for (int i=0, stop=appStateHandlers.length; i<stop; ++i)
    {
      StateHandler currentHandler = appStateHandlers[i].handler;

      if (elementWrapper.isIgnored(i) == false)
      {
        currentHandler.setCurrentElement(elementWrapper.getElement());

        if (kidWrapper.isIgnored(i) == false)
          currentHandler.childAdded(element);
      }
    }
  }

}
