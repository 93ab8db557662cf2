/*
 * Pairs a registered state handler with its stop flag.
 */
package mellano.enjutil.xml;

class HandlerKeeper
{
  public StateHandler handler;
  public boolean stopped = false;

  public HandlerKeeper(StateHandler handler)
  {
    this.handler = handler;
  }
}
