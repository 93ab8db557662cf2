package mellano.enjutil.xml;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/*
 * <h1>Filter - Guides State Handler</h1>
 *
 * The <b>Filter</b> interface is implemented by a filter object that
 * controls several state handler objects. A Filter object lets its
 * state handlers:
 * <ul><li>Get the current document.</li>
 *     <li>Ignore the subtree of the current element that is being
 *         scanned.</li>
 *     <li>Mark the current element for processing when the parser
 *         reaches its close tag.</li>
 *     <li>Signal that they are done with the rest of the current
 *         document.</li></ul>
 *
 */

public interface Filter
{
    /*
     * Gets the current document object, in which the scanned
     * elements are created.
     *
     * @return the current document object.
     */
    Document getDocument();

    /*
     * If this method is being called inside a state handler's
     * startElement method, then it makes the parser to ignore
     * the subtree of that current element that is being scanned
     * for the given state handler.
     *
     * @param aStateHandler the state handler that
     *        wants to ignore the current element
     */
    void ignoreElement(StateHandler aStateHandler);

    /*
     * If this method is being called inside state handler's startElement
     * method it makes the parser to mark the current element for
     * processing. When the parser reaches the close tag of the current
     * element, the parser will call the state handler processElement
     * method.
     *
     *@see  StateHandler#processElement
     *
     * @param aStateHandler the state handler to mark
     *        the current element for processing
     */
    void markElementForProcessing(StateHandler aStateHandler);

    /*
     * Marks the state handler as stopped. Once every state handler
     * has stopped, the parser stops scanning the rest of the
     * current document.
     *
     * @param aStateHandler the state handler that sends a stop signal
     */
    void stop(StateHandler aStateHandler) throws SAXException;
}
