package mellano.enjutil.messageHandling.HandlersImpl.userMessage;

import mellano.enjutil.messageHandling.Handler;
import mellano.enjutil.messageHandling.Message;

import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * The UserMessagesService is an instance that implemets Handler and holds an instance of the user message handler
 * It makes the user message handler act is a plug-able message handler of the MessageHandlingSevice
 */
public class UserMessagesService
    implements Handler {
  /**************************************************************************************************************************************************************/
  /**
   * Reference to UserMessagesEJB
   */
  private UserMessages userMessagesEJBObj = null;
  /**
   * jndi name as String
   */
  public static String USER_MESSAGES_JNDINAME =
      "mellano.enjutil.messageHandling.HandlersImpl.userMessage.UserMessagesHome";
  /**************************************************************************************************************************************************************/
  private Vector m_traceLevels = new Vector(); // levels passed as param

  /**
   * init must be called before the handler is used.
   * @param properties
   * @throws Exception
   */
  public void init(Properties properties) throws Exception {
    // init the handler
    if (properties == null || properties.isEmpty()) {
      // Null or empty properties leave both the trace and the severity filters unchanged.
      return;
    }

    // Missing properties default to "", which yields no tokens, so nothing is added.
    String traceLevel = properties.getProperty(
            "mellano.system.traceLevel", "");
    String severityLevel = properties.getProperty(
        "mellano.system.severity", "");
    setTraceLevels(traceLevel);
    setSeverityLevels(severityLevel);
  }

  /**
   * The index is severity minus one: 0 information, 1 warning, 2 error, 3 fatal, 4 debug. True
   * marks that severity as configured "no".
   */
  private boolean[] m_severityLevels = new boolean[5]; // passed severity filter

  /**
   * start handler if not started
   * @throws Exception
   */
  public void start() throws Exception {
    // obtain the instance from the EJB handler
    Context ic = null;
    try {
      ic = new InitialContext();
    }
    catch (Exception e) {
      throw e;
    }

    try {
      // Each successful start creates a new bean and replaces the previous reference.
      UserMessagesHome home = (UserMessagesHome)ic.lookup(this.USER_MESSAGES_JNDINAME);
      userMessagesEJBObj = home.create();
    }
    catch (Exception e) {
    	e.printStackTrace();
    	throw e;
    }
    finally {
      try {
        ic.close();
      }
      catch (Exception ce) {
        // the context is released as far as it can be
      }
    }
  }

  /**
   * This methods is called whwnever handler->will dispatch() is called. if the handler is expended with callbacks
   * they should be called from this method
   * @param message
   * @throws Exception
   */
  public void dispatch(Message message) throws Exception {
    if (userMessagesEJBObj == null) {
      // The first dispatch starts the handler if start was never called.
      start();
    }
    userMessagesEJBObj.addUserMessage(message);
  }

  /**
   * called when a handler is terminated
   * @throws Exception
   */
  public void done() throws Exception {
    // bring down the instance, if one was started
    if (userMessagesEJBObj != null) {
      userMessagesEJBObj.remove();
    }
  }

  /**
   * UserMessage handler just calls the countUserMessages method from the UserMessages EJB in order to check the key
   * @param userId
   * @throws Exception
   */
  public boolean hasMessages(String userId) throws Exception {
    if (userMessagesEJBObj == null) {
      // The bean may hold messages dispatched by other instances, so it is asked even before
      // this handler has dispatched anything.
      start();
    }
    if(userMessagesEJBObj.countUserMessages(userId)>0)
      return true;
    else
      return false;
  }

  /**
   * filter a given message
   * @param message
   * @param properties
   * @throws Exception
   * @return boolean
   */
  public boolean filter(Message message, Properties properties) throws
      Exception {
    if (message == null) {
      String error = "MESSAGE LOG ERROR: message to filter is null";
      throw new Exception(error);
    }

    int severity = message.getSeverity();
    String trace = message.getTraceLevel();

    if (severity == 0) {
      // A zero severity on the message falls back to the descriptor's severity.
      severity = message.getMessageDescriptor().getSeverity();
    }

    // Severity must lie between 0 and 5 here, because any other value indexes outside the five
    // entries. A flagged severity returns true before trace levels are looked at.
    if ( (severity != 0) && (m_severityLevels[severity - 1] == true)) {
      return true;
    }

    // With trace levels set, a trace that starts with any of them returns false and any other
    // trace returns true. Upper-casing lets level "WARN" match trace "warning". With no levels or
    // no trace, the result is false.
    if (trace != null && m_traceLevels.size() > 0) {
      for (int i = 0; i < m_traceLevels.size(); i++) {
        if (trace.toUpperCase().startsWith( (String) m_traceLevels.elementAt(i))) {
          return false;
        }
      }
      return true;
    }

    return false;

  }

  /**
   * set the trace levels from a ';' separated list
   * @param traceLevels
   */
  public void setTraceLevels(String traceLevels) {
    StringTokenizer st = new StringTokenizer(traceLevels, ";");
    while (st.hasMoreElements()) {
      // Each token is upper-cased and then trimmed, so " warn ;db" gives "WARN" and "DB". Levels
      // are appended, and earlier calls' levels stay.
      m_traceLevels.addElement( (st.nextToken()).toUpperCase().trim());
    }
  }

  /**
   * set the filtered severities from a ';' separated list of "severity:yes|no" pairs
   * @param sevFilter String
   */
  public void setSeverityLevels(String sevFilter) {
    StringTokenizer st = new StringTokenizer(sevFilter, ";");
    while (st.hasMoreElements()) {
      StringTokenizer inner_st = new StringTokenizer( (String) st.nextElement(),
          ":");
      // Every pair needs a ':', otherwise nextElement throws NoSuchElementException.
      String severity = (String) inner_st.nextElement();
      String bool = (String) inner_st.nextElement();

      // Only "no" sets a flag. "yes" and unknown names change nothing, and flags are never reset.
      // "warning:no;debug:no" sets entries 1 and 4.
      if (bool.equals("no")) {
        if (severity.equals("information")) {
          m_severityLevels[0] = true;
        }
        if (severity.equals("warning")) {
          m_severityLevels[1] = true;
        }
        if (severity.equals("error")) {
          m_severityLevels[2] = true;
        }
        if (severity.equals("fatal")) {
          m_severityLevels[3] = true;
        }
        if (severity.equals("debug")) {
          m_severityLevels[4] = true;
        }
      }
    }

  }

  public Object getHandlerImpl() {
    return userMessagesEJBObj;
  }
  /**************************************************************************************************************************************************************/

}
