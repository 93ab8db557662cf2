package mellano.enjutil.session;

/**
 * Session listener that also receives the Context manager
 *
 */
public interface ClientContextReceiver extends SessionListener {

	/**
	 * Set the Context Manager
	 * @param clientContext
	 */
	public void setClientContext( ClientContext clientContext );
}
