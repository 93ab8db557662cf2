/*
 * Stores dispatched messages in an in-memory per-session registrar, and computes a filter result
 * for each message from configured severity flags and trace-level prefixes. init adds to both
 * settings and creates a fresh registrar, which dispatch and hasMessages use and done drops.
 */
package mellano.enjutil.messageHandling.HandlersImpl.userMessage;

import mellano.enjutil.messageHandling.Handler;
import mellano.enjutil.messageHandling.Message;

import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Routes dispatched messages into a ClientUserMessages registrar. Each instance holds its own
 * filter settings, and each init appends to the trace levels.
 */
public class ClientUserMessagesService implements Handler {

    /**
     * Null before init and after done; dispatch and hasMessages need it set.
     */
    private ClientUserMessages userMessagesObj = null;
    private Vector m_traceLevels = new Vector();
    /**
     * Index n-1 holds the flag for severity n.
     */
    private boolean[] m_severityLevels = new boolean[5];


    public ClientUserMessagesService() 
    {
    }


    public void init(Properties properties) throws Exception 
    {
        String url = null;
        String user = null;
        String password = null;

        // Null or empty properties leave the filters unchanged.
        if ((properties != null) && (!properties.isEmpty())) {
            String traceLevel = properties.getProperty("mellano.system.traceLevel","");
            String severityLevel = properties.getProperty("mellano.system.severity","");
            setTraceLevels(traceLevel);
            setSeverityLevels(severityLevel);
        }
        // Replaces any earlier registrar, dropping the messages it held.
        userMessagesObj = new ClientUserMessages();
    }


    public void dispatch(Message message) throws Exception 
    {
        userMessagesObj.addUserMessage(message);
    }


    public void done() throws Exception 
    {
        userMessagesObj = null;
    }


    public boolean hasMessages(String userId) throws Exception  
    {
        // Resolves to the inherited one-argument count, so only the in-memory table is counted.
        if (userMessagesObj.countUserMessages(userId) > 0)
            return true;
        else
            return false;

    }


    public boolean filter(Message message, Properties conf) throws Exception {
        if (message == null) {
            String error = "MESSAGE LOG ERROR: message to filter is null";
            throw new Exception(error);
        }

        int serenity = message.getSeverity();
        String trace = message.getTraceLevel();
        int mdSevrenity;

        // Zero falls back to the descriptor's severity; if that is zero too, the severity check is
        // skipped.
        if (serenity == 0) {
            mdSevrenity = message.getMessageDescriptor().getSeverity();
            serenity = mdSevrenity;
        }

        // A severity outside 1 to 5 throws ArrayIndexOutOfBoundsException; e.g. severity 3 with
        // "error:no" set reads index 2 and returns true.
        if ((serenity != 0) && (m_severityLevels[serenity - 1]))
            return true;

        // Returns false on the first matching prefix and true otherwise; e.g. prefix "DB" and
        // trace "db.query" gives false.
        if ((trace != null) && (m_traceLevels.size() > 0)) {
            /*
       * The message passes if its trace level starts with one of the
       * configured levels; otherwise it is filtered out.
             */
            for (int i = 0; i < m_traceLevels.size(); i++)
                if (trace.toUpperCase().startsWith((String) (m_traceLevels.elementAt(i))))
                    return false;
            return true;
        }
        return false;
    }


    public void setTraceLevels(String traceLevels) {
        // Appends, never replaces; e.g. "db; net" adds "DB" and "NET", and an empty string adds
        // nothing.
        StringTokenizer st = new StringTokenizer(traceLevels, ";");
        while (st.hasMoreElements())
            m_traceLevels.addElement(st.nextToken().toUpperCase().trim());
    }


    public void setSeverityLevels(String sevFilter) {
        StringTokenizer st = new StringTokenizer(sevFilter, ";");
        StringTokenizer inner_st;
        String severity;
        String bool;
        // Each entry must be "name:value" or NoSuchElementException is thrown; names and "no"
        // match only in lowercase, and any other value leaves the flags unchanged.
        while (st.hasMoreElements()) {
            inner_st = new StringTokenizer((String) st.nextElement(), ":");
            severity = (String) inner_st.nextElement();
            bool = (String) inner_st.nextElement();
            /*
       * Severity NO means filtering
             */
            if (bool.equals("no")) {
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


    /*
     * Implementation of the Handler interface.
     * 
     * @see mellano.enjutil.messageHandling.Handler#getHandlerImpl()
     */
    public Object getHandlerImpl() {
        return userMessagesObj;
    }
}
