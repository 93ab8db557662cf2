package mellano.enjutil.session;

import javax.naming.Context;

/**
 * Lets session listeners reach the current session and a naming Context.
 */
public interface ClientContext
{
    /**
     *
     * return current session or null if no current session exists
     */
    public Object getCurrentSession() throws Exception;

    /**
     * Get the context
     *
     * @return Context
     * @throws Exception
     */
    public Context getContext() throws Exception;
}
