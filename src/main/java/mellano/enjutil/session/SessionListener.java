package mellano.enjutil.session;

/**
 * Listener that need to inform of session start and end
 *
 */
public interface SessionListener 
{
    /**
     * create a session
     * @param session Object
     */
    public void startSession( Object session ) throws Exception;

    /**
     * end session
     * @param session Object
     */
    public void endSession( Object session ) throws Exception;

}
