/*
 * Session bean facade that maps the remote user-message calls onto the inherited manager methods,
 * so that messages can be added, cleared, retrieved and counted in the inherited messages table,
 * which is keyed by user id. ejbCreate has to run before any call that reads that table, because
 * it creates the table when none exists yet. Several overloads use the caller's principal name
 * when no user id is given, and the retrieval overloads pass fixed defaults for clearall, item id
 * and filter.
 */
package mellano.enjutil.messageHandling.HandlersImpl.userMessage;

import mellano.enjutil.messageHandling.Message;
import mellano.enjutil.messageHandling.exceptions.GeneralException;

import java.rmi.RemoteException;
import java.util.BitSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class UserMessagesBean extends UserMessagesManager implements SessionBean {

  /**
   * Passes the container's session context to the inherited setContext.
   */
  public void setSessionContext(SessionContext ctx) {
    setContext(ctx);
  }

  public void ejbActivate() throws javax.ejb.EJBException {
  }

  public void ejbPassivate() throws javax.ejb.EJBException {
  }

  public void ejbCreate() throws RemoteException, CreateException, EJBException {
    // Locking the instance around the null check means the table is created only once per bean
    // instance, and a table that already exists is kept.
    synchronized (this) {
      if (messages == null)
        messages = new Hashtable();
    }
  }

  public void ejbRemove() throws javax.ejb.EJBException {
  }

  /**
   * Clears the messages stored under the calling principal's name.
   */
  public void clearUser() throws RemoteException {
    clearUserMessages(getPrincipal().getName());
  }

  public void clearUser(String userId) throws RemoteException {
    clearUserMessages(userId);
  }

  public void clearUser(String userId, String userFlag) throws RemoteException {
    clearUserMessages(userId, userFlag);
  }

  public void addUserMessage(Message message) throws RemoteException {
    insertUserMessage(message);
  }

  /**
   * Passes the item id through and uses no filter bitset.
   */
  public ClientMessage[] getUserMessages(String userId, Locale locale, boolean clearall, String itemid) throws RemoteException, MissingResourceException, GeneralException {
    return retrieveUserMessages(userId, locale, clearall, itemid, null);
  }

  public ClientMessage[] getUserMessages(String userId, Locale locale, boolean clearall) throws RemoteException, MissingResourceException, GeneralException {
    return retrieveUserMessages(userId, locale, clearall, null, null);
  }

  public ClientMessage[] getUserMessages(String userId, Locale locale, boolean clearall, BitSet clientMessageFilterBitSet) throws RemoteException, MissingResourceException, GeneralException {
    return retrieveUserMessages(userId, locale, clearall, null, clientMessageFilterBitSet);
  }

  /**
   * Retrieving by item id always passes clearall as true, so the retrieval also clears the
   * returned messages.
   */
  public ClientMessage[] getUserMessages(String userId, Locale locale, String itemid) throws RemoteException, MissingResourceException, GeneralException {
    return retrieveUserMessages(userId, locale, true, itemid, null);
  }

  public ClientMessage[] getUserMessages(Locale locale) throws RemoteException, MissingResourceException, GeneralException {
    return retrieveUserMessages(getPrincipal().getName(), locale, true, null, null);
  }

  public ClientMessage[] getUserMessages(String userId, Locale locale) throws RemoteException, MissingResourceException, GeneralException {
    return retrieveUserMessages(userId, locale, true, null, null);
  }



  /**
   * A null user id falls back to the caller's principal name before the inherited check runs.
   */
  public boolean hasMessages(String userId) throws RemoteException, GeneralException {
    if (userId == null)
      userId = getPrincipal().getName();
    return super.hasMessages(userId);
  }

  /**
   * Reads the table directly: a user whose entry holds three messages gives 3, an unknown user
   * gives 0, and a null id throws GeneralException.
   */
  public int countUserMessages(String userId) throws RemoteException, GeneralException {
    if (userId == null) {
      String message = "USER MESSAGES INVOCATION ERROR: missing userId";
      throw new GeneralException(message);
    }
    Object userMessages = messages.get(userId);
    if (userMessages == null)
      return 0;

    // Table values are cast to Vector, so a value of any other type would throw
    // ClassCastException.
    Vector userMessage = (Vector) userMessages;
    return userMessage.size();
  }

}
