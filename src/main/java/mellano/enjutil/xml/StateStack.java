package mellano.enjutil.xml;

/*
 * A StateStack object is being used by the StateHandlerImpl class
 * in order to remember the states of a state handler.
 *
 */

class StateStack
{
    private StateWrapper top ;

    /**
     * Linked stack of states. pop() and top() require a non-empty stack.
     */
    public final void push(State s)
    {
        StateWrapper stateWrapper = new StateWrapper(s);
        stateWrapper.link = top;
        top = stateWrapper;
    }
    public final State pop()
    {
        State ret = top.state;
        top = top.link;
        return ret;
    }
    public final State top()
    { return top.state; }
    public boolean isEmpty()
    {
        if (top == null)
            return true;
        else
            return false;
    }
}
