package mellano.enjutil.xml;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/*
 * The <b>State</b> interface is being implemented by an abtract class
 * or a class that represents a state in a Finite Automata.
 */

public interface State
{
  /**
   * A state of the automaton. StateHandlerImpl forwards its own events to its current state.
   */
  void startElement() throws SAXException;
  void childAdded(Node child) throws SAXException;
  void endElement() throws SAXException;
}
