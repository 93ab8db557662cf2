package mellano.enjutil.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Keeps a stack of states and forwards every event to the top state. A state must be set before
 * parsing starts.
 */
public abstract class StateHandlerImpl implements StateHandler
{
    // Current state object
    protected State currentState;

    // filter passed to the handler by the filter object
    protected Filter filter;

    // current element within the handler
    public Element currentElement;

    // stack of states
    protected StateStack stack;

    public StateHandlerImpl()
    { this.stack = new StateStack(); }

    public void setFilter(Filter filter)
    { this.filter = filter; }

    public void setCurrentElement(Element element) throws SAXException
    { this.currentElement = element; }

    /**
     * Replaces the top state instead of nesting, so popState later returns to the state below it.
     */
    public void setState(State state)
    {
        // pop the current state from the stack
        if (stack.isEmpty() == false) stack.pop();

        // push the new state
        stack.push(state);

        this.currentState = state;
    }

    public void pushState(State state)
    {
        stack.push(state);
        this.currentState = state;
    }

    /**
     * There must be a state below the popped one, because stack.top() reads the new top.
     */
    public State popState()
    {
        State ret = stack.pop();
        this.currentState = stack.top();
        return ret;
    }

    public void ignoreElement()
    { filter.ignoreElement(this); }

    public void markElementForProcessing()
    { filter.markElementForProcessing(this); }

    public void stop() throws SAXException
    { filter.stop(this); }

    public void startElement() throws SAXException
    { currentState.startElement(); }

    public void childAdded(Node child) throws SAXException
    { currentState.childAdded(child); }

    public void endElement() throws SAXException
    { currentState.endElement(); }

}
