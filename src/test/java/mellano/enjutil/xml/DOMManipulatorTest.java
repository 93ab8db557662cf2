/*
 * Parses a small order document with DOMManipulator and a state handler that reacts on each
 * element start: it skips secret subtrees, marks order elements for processing and stops parsing
 * at stop. Each marked element reaches processElement, which prints it into a string. The result
 * holds only the two orders outside secret and before stop, with their attributes and child
 * elements intact.
 */
package mellano.enjutil.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import mellano.enjutil.xml.dom.DocumentImpl;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DOMManipulatorTest {

    static class OrderHandler extends StateHandlerImpl {
        /**
         * Holds the printed subtrees in the order processElement receives them.
         */
        List processed = new ArrayList();

        OrderHandler() {
            // The single pushed state handles every element start; childAdded and endElement do
            // nothing.
            pushState(new State() {
                public void startElement() throws SAXException {
                    String name = currentElement.getNodeName();
                    if (name.equals("secret")) ignoreElement();
                    if (name.equals("order")) markElementForProcessing();
                    if (name.equals("stop")) stop();
                }
                public void childAdded(Node child) { }
                public void endElement() { }
            });
        }

        public void processElement(Element element) {
            StringWriter text = new StringWriter();
            DOMManipulator.printSubtree(element, new PrintWriter(text, true));
            processed.add(text.toString());
        }

        public void setResponseObject(Object obj) { }
    }

    @Test
    public void marksIgnoresAndStops() throws Exception {
        // Order x sits inside secret and order 3 comes after stop, so neither should be processed.
        String xml = "<orders><order id=\"1\" kind=\"a\">first<note>n1</note></order>"
            + "<secret><order id=\"x\">hidden</order></secret><order id=\"2\">second</order>"
            + "<stop/><order id=\"3\">never</order></orders>";
        DOMManipulator manipulator = new DOMManipulator(new InputSource(new StringReader(xml)));
        OrderHandler handler = new OrderHandler();
        manipulator.addStateHandler(handler);
        manipulator.parse();
        // The document built is the package's own DOM implementation.
        assertTrue(manipulator.getDocument() instanceof DocumentImpl);
        assertEquals(2, handler.processed.size());
        assertEquals("<order id=\"1\" kind=\"a\">first<note>n1</note></order>", handler.processed.get(0));
        assertEquals("<order id=\"2\">second</order>", handler.processed.get(1));
    }
}
