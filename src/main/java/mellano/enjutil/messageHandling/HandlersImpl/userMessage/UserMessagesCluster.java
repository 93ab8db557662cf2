/*
 * Remote interface of the clustered user-message bean. It exposes the user-facing calls and also
 * the per-server primitives that one server's bean calls on another server's bean.
 * UserMessagesClusterBean uses these primitives to push an added message to a second server and to
 * collect, clear or check messages on every other server.
 */
package mellano.enjutil.messageHandling.HandlersImpl.userMessage;

import mellano.enjutil.messageHandling.Message;
import mellano.enjutil.messageHandling.exceptions.GeneralException;

import java.rmi.RemoteException;
import java.util.BitSet;
import java.util.Locale;
import java.util.MissingResourceException;

import javax.ejb.EJBObject;

public interface UserMessagesCluster extends EJBObject {

  /**
   * These overloads differ in clearall, item id and filter bitset; the forms without clearall pass
   * it as true.
   */
  public ClientMessage[] getUserMessages(String userId, Locale locale, boolean clearall) throws RemoteException, MissingResourceException, GeneralException;
  public ClientMessage[] getUserMessages(String userId, Locale locale, boolean clearall,  BitSet clientMessageFilterBitSet) throws RemoteException, MissingResourceException, GeneralException;
  public ClientMessage[] getUserMessages(String userId, Locale locale, String itemid) throws RemoteException, MissingResourceException, GeneralException;
  public ClientMessage[] getUserMessages(String userId, Locale locale, boolean clearAll, String itemid) throws RemoteException, MissingResourceException, GeneralException;


  public ClientMessage[] getUserMessages(Locale locale) throws RemoteException, MissingResourceException, GeneralException;
  public ClientMessage[] getUserMessages(String userId, Locale locale) throws RemoteException, MissingResourceException, GeneralException;
  public void clearUser() throws RemoteException, GeneralException;
  public void clearUser(String userId) throws RemoteException, GeneralException;
  public void clearUser(String userId, String userFlag) throws RemoteException, GeneralException;
  public void addUserMessage(Message message) throws RemoteException, GeneralException;
  /**
   * hasMessages checks a single server's store, while hasMessagesInCluster checks locally first
   * and then asks each other server.
   */
  public boolean hasMessages(String userId) throws RemoteException, GeneralException;
  public boolean hasMessagesInCluster(String userId) throws RemoteException, GeneralException;

  /**
   * The bean of another server calls these on this server to act only on this server's store,
   * without fanning out again.
   */
  public void insertUserMessage(Message message) throws RemoteException;
  /**
   * itemid and filterOut may each be null.
   */
  public ClientMessage[] retrieveUserMessages(String userId, Locale locale, boolean clearall, String itemid, BitSet filterOut) throws RemoteException, MissingResourceException, GeneralException;

  public void clearUserMessages(String userId, String userFlag) throws RemoteException;
  public void clearUserMessages(String userId) throws RemoteException;

}
