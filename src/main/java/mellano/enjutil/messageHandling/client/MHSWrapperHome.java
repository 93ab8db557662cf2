package mellano.enjutil.messageHandling.client;

/**
 * This is a home interface of the MHS Wrapper
 */
public interface MHSWrapperHome extends javax.ejb.EJBHome {
	/**
	 * Takes no arguments, matching the bean's empty ejbCreate.
	 */
	public MHSWrapper create() throws java.rmi.RemoteException, javax.ejb.CreateException ;
}
