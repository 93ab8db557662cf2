package mellano.enjutil.messageHandling.HandlersImpl.userMessage;

import mellano.enjutil.messageHandling.Message;
import mellano.enjutil.messageHandling.Utilities;
import mellano.enjutil.messageHandling.exceptions.GeneralException;

import java.rmi.RemoteException;
import java.util.BitSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import weblogic.management.Admin;
import weblogic.management.MBeanHome;
import weblogic.management.runtime.ClusterRuntimeMBean;

/**
 ** This bean is responsible for the user message handling. it keeps
 ** a list of messages per x - where x is an id representing a session instance
 ** of a user.
 ** It is the actual container of all the messages.
 **
 ** This object is supposed to be on each of the servers in the cluster.
 ** Each message is inserted locally and on one other server of the cluster.
 **
 ** getUserMessages retrieves the messages from all servers in the cluster.
 **/
public class UserMessagesClusterBean extends UserMessagesManager implements SessionBean {
  public void setSessionContext(SessionContext ctx) {
    setContext(ctx);
  }

  public void ejbActivate() throws EJBException {
  }

  public void ejbPassivate() throws EJBException {
  }

  public void ejbCreate() throws RemoteException, CreateException, EJBException, GeneralException {
    synchronized (this)
    {
      if (messages == null)
      messages = new Hashtable();
    }
  }

  public void ejbRemove() throws EJBException {
  }

  /**
   ** clearUser clears all the messages of particular user
   **
   ** call		-  EJBBean.clearUser()
   **
   ** returns		-  void
   **
   ** throws			- RemoteException
   **					- GeneralException
   **
   **/
  public void clearUser() throws RemoteException, GeneralException {
    clearUser(getPrincipal().getName(), null);
  }

  /**
   ** clearUser clears all the message of a particular user
   **
   ** call		-  EJBBean.clearUser(userId)
   **
   ** input		-  userId - userId for which the messages are cleared
   **
   ** returns		-  void
   **
   ** throws			- RemoteException
   **					- GeneralException
   **
   **/
  public void clearUser(String userId) throws RemoteException, GeneralException {
    clearUser(userId, null);
  }
  public void clearUser(String userId, String userFlag) throws RemoteException, GeneralException {
    String localServer = Admin.getServerName();
    String[] serverNames = getRunTimeServerList();
    if (userFlag == null)
      clearUserMessages(userId);
    else
      clearUserMessages(userId, userFlag);
    if (serverNames.length == 1)
      return;

    UserMessagesCluster userMessagesEJBObj = null;
    InitialContext ic = null;
    try {
      ic = new InitialContext();
      for (int i = 0; i < serverNames.length; i++) {
        if (!serverNames[i].equals(localServer)) {
          userMessagesEJBObj = (UserMessagesCluster) ic.lookup(new StringBuffer("mellano.enjutil.messageHandling.").append(serverNames[i]).toString());
          if (userFlag == null)
            userMessagesEJBObj.clearUserMessages(userId);
          else
            userMessagesEJBObj.clearUserMessages(userId, userFlag);
        }
      }

    } catch (Exception e) {
      String msg = "CLUSTER USER MESSAGE ERROR: failed to get messages from all servers in the cluster.";
      throw new GeneralException(msg);
    } finally {
      closeContext(ic);
    }


  }

  /**
   ** hasMessagesInCluster checks whether the list of messages of the user pointed by userid is empty.
   **
   ** call		-  EJBBean.hasMessagesInCluster(userid)
   **
   ** input		-  userId - userid for which we check the messages
   **
   ** returns		-  boolean. true indicates that there are user messages. false - the message list for userid is empty.
   **
   ** throws			- RemoteException
   **					- GeneralException
   **
   **/
  public boolean hasMessagesInCluster(String userId) throws RemoteException, GeneralException {
    if (userId == null)
      userId = getPrincipal().getName();
    if (hasMessages(userId))
      return true; // the local check is good enough we found one. we are done.
    String localServer = Admin.getServerName();
    // get the names of the cluster server in order to get to them
    // using the ejbbindings
    String[] serverNames = getRunTimeServerList();
    // in case we have only one server there is no need to check clustered messages
    if (serverNames.length == 1)
      return false;

    UserMessagesCluster userMessagesEJBObj = null;
    InitialContext ic = null;
    try {
      ic = new InitialContext();
      // for each other server we query for messages if there are any
      for (int i = 0; i < serverNames.length; i++) {
        if (!serverNames[i].equals(localServer)) {
          userMessagesEJBObj = (UserMessagesCluster) ic.lookup(new StringBuffer("mellano.enjutil.messageHandling.").append(serverNames[i]).toString());
          if ((userMessagesEJBObj.hasMessages(userId)))
            return true;
        }
      }
    } catch (Exception e) {
      String msg = "CLUSTER ERROR: failed to get messages from all servers in the cluster.";
      throw new GeneralException(msg);
    } finally {
      closeContext(ic);
    }


    return false;
  }

  /**
   ** addUserMessage is used for inserting the user message into a container within the server
   ** and into the container of the next server in the cluster
   **
   ** call		-  EJBBean.addUserMessage(message)
   **
   ** input		-  Message message - the message to insert
   **
   ** returns		-  void
   **
   ** throws			- RemoteException
   **					- GeneralException
   **
   **/
  public void addUserMessage(Message message) throws RemoteException, GeneralException {

    insertUserMessage(message);
    String[] serverNames = getRunTimeServerList();
    if (serverNames.length == 1) {
      return; // there is only one server hence there is no cluster
    }
    UserMessagesCluster secServer = findSecondaryServerObject(serverNames);
    secServer.insertUserMessage(message);
  }

  /**
   **
   ** getUserMessages is used to access the clustered repository and get its messages
   **
   ** input		-  String userId - for which the messages are to be retrieved.
   **				- Locale locale - locale of the messages.
   **				- boolean clearall - indicates whether the messages for the given userid should be cleaned.
   **				- String itemid - user flag of the messages, or null.
   **				- BitSet clientMessageFilterBitSet - message filter, or null.
   **
   ** returns		-  ClientMessage[] - list of ClientMessage objects sorted by time stamp
   **
   ** throws			- RemoteException
   **					- GeneralException
   **
   **/
  private ClientMessage[] getUserMessages(String userId, Locale locale, boolean clearall, String itemid, BitSet clientMessageFilterBitSet) throws RemoteException, MissingResourceException, GeneralException {
    if (userId == null)
      userId = getPrincipal().getName();
    if (null != clientMessageFilterBitSet) {
        // add the fixed filter flags to the caller's filter
        BitSet bitSet = ClientMessage.getFilterBitSet(true, false, false, false, false, false, false, true, false);
        clientMessageFilterBitSet.or(bitSet);
    }
    // get the names of the cluster server in order to get to them
    // using the ejbbindings
    String localServer = Admin.getServerName();
    String[] serverNames = getRunTimeServerList();
    ClientMessage[] localClientMessages = retrieveUserMessages(userId, locale, clearall, itemid, clientMessageFilterBitSet);

    // in case we have only one server there is no need to check clustered messages
    if (serverNames.length == 1)
      return localClientMessages;

    Vector finalClientMessages = new Vector();
    finalClientMessages = UnionMessages(finalClientMessages, localClientMessages);
    UserMessagesCluster userMessagesEJBObj = null;
    UserMessagesCluster userMessagesEJBObj1 = null;
    ClientMessage[] clientMessages = null;
    InitialContext ic = null;
    try
    {
      ic = new InitialContext();
      // for each other server we query for messages if there are any
      for (int i = 0; i < serverNames.length; i++) {
        if (!serverNames[i].equals(localServer)) {
          userMessagesEJBObj = (UserMessagesCluster) ic.lookup(new StringBuffer("mellano.enjutil.messageHandling.").append(serverNames[i]).toString());
          clientMessages = userMessagesEJBObj.retrieveUserMessages(userId, locale, clearall, itemid, clientMessageFilterBitSet);
          finalClientMessages = UnionMessages(finalClientMessages, clientMessages);
        }
      }
    }
    catch (Exception e1)
    {
      String msg = "CLUSTER ERROR: failed to get messages from all servers in the cluster.";
      throw new GeneralException(msg);
    }
    finally
    {
      closeContext(ic);
    }

    Utilities.timeStampQuickSort(finalClientMessages, 0, finalClientMessages.size() - 1);
    ClientMessage[] clientMessageList = new ClientMessage[finalClientMessages.size()];
    clientMessageList = (ClientMessage[]) finalClientMessages.toArray(clientMessageList);

    return clientMessageList;
  }

  public ClientMessage[] getUserMessages(String userId, Locale locale, boolean clearall) throws RemoteException, MissingResourceException, GeneralException {
    return getUserMessages(userId, locale, clearall, null,null);
  }
  public ClientMessage[] getUserMessages(String userId, Locale locale, boolean clearall, String itemid) throws RemoteException, MissingResourceException, GeneralException {
    return getUserMessages(userId, locale, clearall, itemid,null);

  }
  public ClientMessage[] getUserMessages(String userId, Locale locale, boolean clearall, BitSet clientMessageFilterBitSet) throws RemoteException, MissingResourceException, GeneralException {
    return getUserMessages(userId, locale, clearall, null,clientMessageFilterBitSet);

  }

  public ClientMessage[] getUserMessages(String userId, Locale locale, String itemid) throws RemoteException, MissingResourceException, GeneralException {
    return getUserMessages(userId, locale, true, itemid,null);
  }

  public ClientMessage[] getUserMessages(Locale locale) throws RemoteException, MissingResourceException, GeneralException {
    return getUserMessages(getPrincipal().getName(), locale, true, null,null);

  }

  public ClientMessage[] getUserMessages(String userId, Locale locale) throws RemoteException, MissingResourceException, GeneralException {
    return getUserMessages(userId, locale, true, null,null);
  }


  // Returns the names of the servers in the cluster, or only the local server when not clustered
  private String[] getRunTimeServerList() throws GeneralException {

    InitialContext ic = null;
    try {

      String localServer = Admin.getServerName();
      ic = new InitialContext();
      MBeanHome home = (MBeanHome) ic.lookup(new StringBuffer("weblogic.management.home.").append(localServer).toString());

      Set set = home.getMBeansByType("ClusterRuntime");
      Iterator itr = set.iterator();
      if (itr.hasNext()) {
        ClusterRuntimeMBean clusterMBean = (ClusterRuntimeMBean) itr.next();
        return clusterMBean.getServerNames();
      }
    } catch (NamingException ne) {
      String message = "CLUSTER ERROR: can not find MBeanHome of admin server. message was not inserted";
      throw new GeneralException(message);
    } finally {
      closeContext(ic);
    }
    return new String[]{Admin.getServerName() };
  }

  // Finds the server following the local one in the list, wrapping to the first
  private UserMessagesCluster findSecondaryServerObject(String[] serverNames) throws GeneralException {
    String localServer = Admin.getServerName();
    int pos = 0;
    for (int i = 0; i < serverNames.length; i++) {
      if (!serverNames[i].equals(localServer))
        continue;
      if (i + 1 < serverNames.length) {
        pos = i + 1;
      }
      break;
    }
    InitialContext ic = null;
    try {
      ic = new InitialContext();
      UserMessagesCluster clusterEJBObject = (UserMessagesCluster) ic.lookup(new StringBuffer("mellano.enjutil.messageHandling.").append(serverNames[pos]).toString());
      return clusterEJBObject;
    } catch (NamingException ne) {
      String message = new StringBuffer("USER MESSAGE CLUSTER ERROR: Can't find ").append(serverNames[pos]).append(" remote object.").toString();
      throw new GeneralException(message, ne);
    } finally {
      closeContext(ic);
    }
  }

  private static void closeContext(InitialContext ic) {
    if (ic == null)
      return;
    try {
      ic.close();
    } catch (NamingException ne) {
    }
  }

  private Vector UnionMessages(Vector mainGroup, ClientMessage[] groupToUnion) {
    if (groupToUnion == null)
      return mainGroup;
    if (mainGroup.size() == 0 && groupToUnion.length > 0)
      mainGroup.addElement(groupToUnion[0]);
    for (int i = 0; i < groupToUnion.length; i++) {
      if (!mainGroup.contains(groupToUnion[i]))
        mainGroup.addElement(groupToUnion[i]);
    }
    return mainGroup;
  }

}
