/*
 * Home interface whose create() yields the remote UserMessagesCluster object; the cluster service
 * looks this home up by its full class name.
 */
package mellano.enjutil.messageHandling.HandlersImpl.userMessage;

import mellano.enjutil.messageHandling.exceptions.GeneralException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBHome;

public interface UserMessagesClusterHome extends EJBHome {
  public abstract UserMessagesCluster create() throws RemoteException, EJBException, CreateException, GeneralException;
}
