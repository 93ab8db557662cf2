package mellano.enjutil.messageHandling.HandlersImpl.userMessage;

import mellano.enjutil.messageHandling.Handler;
import mellano.enjutil.messageHandling.Message;

import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;

import weblogic.management.Admin;

/**
 * User Messages Service (Filter and Handler)
 */

public class UserMessagesClusterService implements Handler {
  ///////////////////////////////////////////////////////////////////////////////
  // Filter members: Defines the levels to catch for user messages
  ///////////////////////////////////////////////////////////////////////////////
  private UserMessagesCluster userMessagesEJBObj = null;
  private Vector m_traceLevels = new Vector();
  // indexed by severity - 1: information, warning, error, fatal, debug
  private boolean[] m_severityLevels = new boolean[5];


  /**
   * Create remote object for the user message dispatcher
   *
   * @param properties Contains specific configuration for handler
   */
  public void init(Properties properties) throws Exception {
    Context ic = null;
    try
    {
      ic = new InitialContext();
    }
    catch (Exception e)
    {
      throw e;
    }

    // get the constructor to create the UserMessagesCluster object inside
    // the server.
    try
    {
      UserMessagesClusterHome home = (UserMessagesClusterHome) ic
          .lookup("mellano.enjutil.messageHandling.HandlersImpl.userMessage.UserMessagesClusterHome");
      userMessagesEJBObj = home.create();
      String localServer = Admin.getServerName();
      ic.bind(new StringBuffer("mellano.enjutil.messageHandling.").append(localServer).toString(), userMessagesEJBObj);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw e;
    }

    if (properties == null || properties.isEmpty())
      return;
    // Find and set to filter message by user defined trace levels
    String traceLevel = properties.getProperty("mellano.system.traceLevel", "");
    String severityLevel = properties.getProperty("mellano.system.severity", "");
    setTraceLevels(traceLevel);
    setSeverityLevels(severityLevel);
  }

  /**
   * Dispatches the messages to the user message dispatcher
   *
   * @param message The message to insert
   */

  public void dispatch(Message message) throws Exception {
    userMessagesEJBObj.addUserMessage(message);
  }

  public void done() throws Exception {
    userMessagesEJBObj.remove();
  }

  /**
   * hasMessages  Implemantation of a check for pending user messages
   * Check is made on the whole cluster for the userid provided
   */
  public boolean hasMessages(String userId) throws Exception {
    return userMessagesEJBObj.hasMessagesInCluster(userId);
  }

  // Defines what we need to do with the message that is passed
  public boolean filter(Message message, Properties properties) throws Exception {
    if (message == null) {
      String error = "MESSAGE LOG ERROR: message to filter is null";
      throw new Exception(error);
    }
    // For user messages we filter on both severity and tracelevel
    int severity = message.getSeverity();
    String trace = message.getTraceLevel();
    if (severity == 0)
      severity = message.getMessageDescriptor().getSeverity();
    // we check severity first
    if (severity != 0) {
      if (m_severityLevels[severity - 1])
        return true;
    }
    // If severity does not return true we check trace level
    if (trace != null) {
      if (m_traceLevels.size() > 0) {
        for (int i = 0; i < m_traceLevels.size(); i++) {
          // It is true if the tracelevel in message part is including some
          // of our recepie list.
          if (trace.toUpperCase().startsWith((String) m_traceLevels.elementAt(i))) {
            // if it is excluded we need to say the tracelevel is bad. so we return false
            return false;
          }
        }
        // If we reached here it means that we looped all available values and
        // not excluded the tracelevel, so we return true
        return true;
      }
      return false;
    }
    return false;
  }
  /**
   *  Extracts mellano.system.traceLevel settings from handler configuration
   */
  public void setTraceLevels(String traceLevels) {
    StringTokenizer st = new StringTokenizer(traceLevels, ";");
    // Here is where we go configure the list of trace levels that
    // we are interested in
    while (st.hasMoreElements()) {
      m_traceLevels.addElement(st.nextToken().toUpperCase().trim()); //we trim the input for blanks
    }
  }
  /**
   *  Extracts mellano.system.severity settings from handler configuration
   */

  public void setSeverityLevels(String sevFilter) {
    // sevFilter is a ';' separated list of "severity:flag" pairs
    StringTokenizer st = new StringTokenizer(sevFilter, ";");
    // Here is where we go configure the list of severity levels that
    // we are interested in
    while (st.hasMoreElements()) {
      StringTokenizer inner_st = new StringTokenizer((String) st.nextElement(), ":");
      String severity = (String) inner_st.nextElement();
      String bool = (String) inner_st.nextElement();
      if (bool.equals("no"))
      {
        if (severity.equals("information"))
          m_severityLevels[0] = true;
        if (severity.equals("warning"))
          m_severityLevels[1] = true;
        if (severity.equals("error"))
          m_severityLevels[2] = true;
        if (severity.equals("fatal"))
          m_severityLevels[3] = true;
        if (severity.equals("debug"))
          m_severityLevels[4] = true;
      }
    }
  }


  public Object getHandlerImpl() {
    return userMessagesEJBObj;
  }
}
