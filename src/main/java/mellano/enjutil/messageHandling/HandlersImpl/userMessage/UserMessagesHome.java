/*
 * Home interface whose create() returns a remote UserMessages object.
 */
package mellano.enjutil.messageHandling.HandlersImpl.userMessage;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBHome;

public interface UserMessagesHome extends EJBHome {
  public abstract UserMessages create() throws RemoteException, EJBException, CreateException;
}
