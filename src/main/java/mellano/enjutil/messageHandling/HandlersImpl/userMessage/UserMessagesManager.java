package mellano.enjutil.messageHandling.HandlersImpl.userMessage;

import mellano.enjutil.messageHandling.Message;
import mellano.enjutil.messageHandling.exceptions.GeneralException;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.BitSet;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Vector;

/**
 *  this class handles clean up of user's handler,inserting new messages into handler and create/return user's set of messages
 */
public abstract class UserMessagesManager
    extends UserIdentification {
  /**
   * the messages of all users that are logged in.
   */
  protected static Hashtable messages = null;

  /**
   * remove all user's messages from the handler
   * @param userId
   * @throws RemoteException
   */
  public void clearUserMessages(String userId) throws RemoteException {
    // Drops the whole list stored under this key. A key with no entry is a no-op.
    messages.remove(userId);
  }

  /**
   * remove all user's messages that have a specific user flag
   * @param userFlag
   * @param userId
   * @throws RemoteException
   */
  public void clearUserMessages(String userId, String userFlag) throws
      RemoteException {
    // A null flag removes nothing here. Use the single-argument overload to clear everything.
    if (userFlag == null) {
      return;
    }
    Object obj = messages.get(userId);
    if (obj == null) {
      return;
    }
    Vector userMessages = (Vector) obj;
    for (int i = 0; i < userMessages.size(); i++) {
      if (userFlag.equals(
          ( (Message) userMessages.elementAt(i)).getMessageDescriptor().
          getUserFlag())) {
        userMessages.removeElementAt(i);
        // Step back after a removal because the next element has shifted into index i. Without
        // this, adjacent matching messages would be skipped.
        i--;
      }
    }
  }

  /**
   * add a message to the userMessage handler
   * @param message
   * @throws RemoteException
   */
  public void insertUserMessage(Message message) throws RemoteException {
    synchronized (messages) {
    Vector userMessages = null;
    // Messages are grouped by session id. The first message for a session creates its list.
    Object obj = messages.get(message.getSessionId());
    if (obj == null) {
      userMessages = new Vector();
      messages.put(message.getSessionId(), userMessages);
    }
    else {
      userMessages = (Vector) obj;
    }
    userMessages.add(message);
    }
  }

  /**
   * get all user's messages (optionally only those with the given user flag) formatted for the given locale
   * @param locale
   * @param toClean
   * @param userFlag
   * @param sessionId
   * @param filter
   * @throws RemoteException
   * @throws MissingResourceException
   * @throws GeneralException
   * @return ClientMessage[]
   */
  public ClientMessage[] retrieveUserMessages(String sessionId, Locale locale,
                                              boolean toClean, String userFlag,
                                              BitSet filter) throws
      RemoteException, MissingResourceException, GeneralException {
    ClientMessage[] returnMessages = null;
    if (sessionId == null) {
      // With no session id, the caller's principal name is used as the key.
      sessionId = getPrincipal().getName();
    }
    Object obj = messages.get(sessionId);
    MessageFormat time = null;
    int msgCounter = 0;
    if (obj == null) {
      // Null means no list exists for this key. An empty array means a list exists but holds
      // nothing.
      return null;
    }
    Vector userMessages = (Vector) obj;
    if (userMessages.size() == 0) {
      return new ClientMessage[] {};
    }
    returnMessages = new ClientMessage[userMessages.size()];
    int i = 0;
    for (; i < userMessages.size(); i++) {
      Message msg = (Message) userMessages.elementAt(i);
      if (userFlag == null ||
          userFlag.equals(msg.getMessageDescriptor().getUserFlag())) {
        // check message resource
        if (msg.getMessageDescriptor().getPattern(locale) == null) {
          // One message without a pattern for the locale makes the whole call return null, and
          // nothing is cleared.
          return null;
        }
        time = new MessageFormat("{0, Date,dd.MM.yyyy 'at' HH:mm:ss:SSS}");
        Object[] args = {
            new Date(msg.getTime())};
        time.setLocale(locale);
        // The pattern is applied again after setLocale so that the date subformat is built for
        // that locale.
        time.applyPattern("{0, Date,dd.MM.yyyy 'at' HH:mm:ss:SSS}");
        if (filter == null) {
          returnMessages[msgCounter] = new ClientMessage(msg,
              msg.format(locale), time.format(args));
        } else {
          returnMessages[msgCounter] = new ClientMessage(msg,
              msg.format(locale), time.format(args), filter);
        }
        msgCounter++;
      }
    }
    ClientMessage[] clientMessages = null;
    // The array was sized for all stored messages. When the flag skipped some, only the first
    // msgCounter are copied, so 5 stored with 2 matching gives length 2.
    if (msgCounter < returnMessages.length) {
      clientMessages = new ClientMessage[msgCounter];
      for (int j = 0; j < msgCounter; j++) {
        clientMessages[j] = returnMessages[j];
      }
    }
    else {
      clientMessages = returnMessages;
    }
    // Cleaning happens only after every selected message was formatted. With a flag, only matching
    // messages are removed.
    if (toClean) {
      if (userFlag == null) {
        synchronized (messages) {
          if (messages.get(sessionId) == userMessages &&
              userMessages.size() == i) {
            clearUserMessages(sessionId);
          }
          else {
            userMessages.subList(0, i).clear();
          }
        }
      }
      else {
        clearUserMessages(sessionId, userFlag);
      }
    }
    return clientMessages;
  }

  /**
   * return if the user has some messages in the handler
   * @param userId
   * @throws RemoteException
   * @throws GeneralException
   * @return boolean
   */
  public boolean hasMessages(String userId) throws RemoteException,
      GeneralException {
    // A null key is rejected here with a GeneralException; Hashtable itself throws
    // NullPointerException on a null key.
    if (userId == null) {
    	  throw new GeneralException("USER MESSAGES ERROR: Failed to check hasMessages(). userId is null");
      }
    Object vec = messages.get(userId);
    if(vec != null && ((Vector)vec).size()>0)
      return true;
    else
      return false;
  }
}
