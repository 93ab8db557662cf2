/*
 * One StateStack node: a state plus the node beneath it.
 */
package mellano.enjutil.xml;

class StateWrapper
{
    State state;
    StateWrapper link;

    public StateWrapper(State state)
    {
        this.state = state;
        this.link = null;
    }
}
