package mellano.enjutil.message;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Date;

/**
 * holds the data of a single message.
 */
public class Message implements Serializable 
    {
    /**
     * system normal process section.
     */
    public static final String INFORMATION = "INFORMATION";
    /**
     * warral on system operaton.
     */
    public static final String WARNING = "WARNING";
    /**
     * error permit continue on system, but the error is specific only for
     * this kind of operation.
     */
    public static final String ERROR = "ERROR";
    /**
     * fatal error cant be forget, and operaton was failured due to hard
     * problem on system.
     */
    public static final String FATAL = "FATAL";
    /**
     * for the user level usage relater messages.
     */
    public static final String USER = "USER";
    /**
     * for the all primary system level relater messages.
     */
    public static final String LOG = "LOG";
    /**
     * for debug mode usage, on all situnations.
     */
    public static final String DEBUG = "DEBUG";
    /**
     * default value of session id, if the session isnt initalized yet
     */
    public static final String UNKNOWN_SESSION = "UNKNOWN_SESSION";
    /**
     * contains the string version instance of the recieved Throwable object.
     */
    public String m_throwable = null;
    /**
     * contains the name of the Thread that created this message.
     */
    public String m_threadId = null;
    /**
     * contains the delivered message (text) that created while some output
     * was found.
     */
    public String m_text = null;
    /**
     * contains the severity data fo this specific message.
     */
    public String m_severity;
    /**
     * contains the session id of the client invoke the process, that 
     * delived this message.
     */
    public String m_sessionId;
    /**
     * contains the time stamp of this message.
     */
    public long m_timestamp;
    /**
     * constractor method.
     *
     * @param severity contains the severity the user choose for this message
     * @param sessionkey contains the session id of the client 
     * invoke the process, that delived this message. 
     * @param text tontains the delivered message (text) that created 
     * while some output was found.
     */
    public Message(String severity, String sessionkey, String text) {
        // Both constructors go through init, so the timestamp and thread name are taken when the
        // message is built, not when the print thread later writes it.
        init(severity, sessionkey, text, null);
    }
    /**
     * constractor method.
     *
     * @param severity contains the severity the user choose for this message
     * @param sessionkey contains the session id of the client 
     * invoke the process, that delived this message. 
     * @param text contains the delivered message (text) that created while 
     * some output was found.
     * @param ex contains the exception occured contains the exception trace
     * of stack im case of unsuspected situation occuring during the process.
     */
    public Message(String severity, String sessionkey, 
                   String text, Throwable ex) 
        {
        init(severity, sessionkey, text, ex);
    }
    /**
     * set all initalized data that recieved while the message was created.
     *
     * @param severity contains the severity the user choose for this message
     * @param sessionkey contains the session id of the client 
     * invoke the process, that delived this message. 
     * @param text contains the delivered message (text) that created while 
     * some output was found.
     * @param ex contains the exception occured contains the exception trace
     * of stack im case of unsuspected situation occuring during the process.
     */
    private void init(String severity, String sessionkey, 
                      String text, Throwable ex)
    {
        m_sessionId = sessionkey;
        m_severity = severity;
        m_text = text;
        m_timestamp = System.currentTimeMillis();
        // The trace is turned into text here, at creation; a null ex leaves m_throwable null.
        m_throwable = getExceptionTrace(ex);
        // Recorded in the calling thread. The file is written later by a separate queue thread,
        // whose name would be a different one.
        m_threadId = Thread.currentThread().getName();
    }
    /**
     * write the content of this message to the MessageLog system.
     */
    public void put() {
        // Formatting runs in this thread. With no log file open, the text goes straight to
        // standard output; otherwise it is queued for the print thread.
        MessageLog.getInstance().writeMessage(this);
    }
    /**
     * converts the stack trace of the exception into one String instance.
     *
     * @param ex contains the exception occured contains the exception trace
     * of stack im case of unsuspected situation occuring during the process.
     * @return trace of exception as String, or null if there is no exception.
     */
    private String getExceptionTrace(Throwable ex)
    {
        if (ex == null)
            return null;
        // The trace is prefixed by a single tab; its later lines keep the indentation
        // printStackTrace gives them.
        StringBuffer text = new StringBuffer();
        text.append("\t");
        StringWriter trace = new StringWriter();
        PrintWriter tracePrinter = new PrintWriter(trace);
        ex.printStackTrace(tracePrinter);
        tracePrinter.close();
        text.append(trace.toString());
        return text.toString();
    }
    /**
     * convert the content of this log to string according a predifined format.
     */
    public String format(MessageFormat frm) {
        // The index order is the contract with the templates: {0} date, {1} severity, {2} session
        // id, {3} thread name, {4} text, {5} trace. MessageFormat prints a null entry, such as {5}
        // with no exception, as "null".
        Object[] args = 
            {new Date(m_timestamp), 
             m_severity, 
             m_sessionId, 
             m_threadId, 
             m_text, 
             m_throwable};
        // In an XML log the texts are escaped, so that '<' and '&' in them keep the file XML.
        if (MessageLog.getInstance().isXMLFormat())
            for (int i = 1; i < args.length; i++)
                if (args[i] != null)
                    args[i] = args[i].toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return frm.format(args);
    }
    /**
     * The flag lives in the MessageLog singleton, so it is shared by every Message and Messenger.
     */
    public synchronized static void setDebugMode(boolean mode) {
        MessageLog.getInstance().setDebugMode(mode);
    }
    public synchronized static boolean isDebugMode() {
        return MessageLog.getInstance().isDebugMode();
    }
 }
