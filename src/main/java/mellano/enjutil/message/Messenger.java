package mellano.enjutil.message;

/**
 * the class offers a method for different functions that provides log writting
 * in three different modes.
 */
public class Messenger
    {
    /**
     * a non classifide error method.
     */
    public void ERROR(String session, String text, Throwable thr) {
        // ERROR ignores debug mode and trace levels; the message is always handed to MessageLog.
        putMessage(session, Message.ERROR, text, thr);
    }
    /**
     * defins the method TRACE for the sub log models.
     */
    public void TRACE(String session, String text, String traceLevel) {
        // Both the debug flag and the trace level must pass; if either fails, the message is
        // dropped without notice.
        if ((MessageLog.getInstance().isDebugMode()) &&
            (MessageLog.getInstance().isInTraceLevel(traceLevel)))
        {
            putMessage(session, Message.DEBUG, text);
        }
    }
    /**
     * the rpimary use of the log, mainly connected to the workflow operatons.
     */
    public void LOG(String session, String text) {
        putMessage(session, Message.LOG, text);
    }
    /**
     * Creates and deliver Message class instance for logging pupuses.
     * Exceptions are logged.
     *
     * @param sessionId contains the sessioning key for classifying the 
     * messages among all the log messages and relate to some client on system.
     * @param severity contains the classify severity given to the message
     * on Point of creation.
     * @param text contains the massage to delever to the log file.
     * @param ex contains the exception occured contains the exception trace
     * of stack im case of unsuspected situation occuring during the process.
     */
    private void putMessage(String sessionId, String severity, 
                            String text, Throwable ex) {
        if (sessionId == null) {
            sessionId = Message.UNKNOWN_SESSION;
        }
        // A null session is replaced by UNKNOWN_SESSION before the Message is built.
        new Message(severity, sessionId, text, ex).put();
    }
    /**
     * same as the previus method but without an exception.
     *
     * @param sessionId contains the sessioning key for classifying the 
     * messages among all the log messages and relate to some client on system.
     * @param severity contains the classify severity given to the message
     * on Point of creation.
     * @param text contains the massage to delever to the log file.
     */
    private void putMessage(String sessionId, String severity, String text) {
        if (sessionId == null) {
            sessionId = Message.UNKNOWN_SESSION;
        }
        new Message(severity, sessionId, text).put();
    }
    //-- Alias Methuds -------------------------------//
    /**
     * same as LOG but without a session.
     */
    public final void LOG(String text) {
        putMessage(null, Message.LOG, text);
    }
    /**
     * same as ERROR but without a session.
     */
    public final void ERROR(String text, Throwable ex) 
    {
        ERROR(null, text, ex);
    }
    /**
     * same as ERROR method on this class, without a session and with a
     * generated stack trace.
     */
    public final void ERROR(String text) 
    {
        // A new Exception is created here so the log shows the caller's stack even though nothing
        // was thrown.
        ERROR(null, text, 
              new Exception("Stack Trace:"));
    }
    /**
     * same as ERROR method on this class, with a generated stack trace.
     */
    public final void ERROR(String session, String text) 
    {
        // Same as above, but with the given session.
        ERROR(session, text, 
              new Exception("Stack Trace:"));
    }
    /**
     * defins the method TRACE for the sub log models.
     */
    public final void TRACE(String session, String text, String traceLevel, Throwable ex)
    { 
        if ((MessageLog.getInstance().isDebugMode()) &&
            (MessageLog.getInstance().isInTraceLevel(traceLevel)))
        {
            putMessage(session, Message.DEBUG, text, ex);
        }
    }
    /**
     * defins the method TRACE for the sub log models.
     */
    public final void TRACE(String session, String[] textStrings, String traceLevel, Throwable ex)
    {
        if ((MessageLog.getInstance().isDebugMode()) &&
            (MessageLog.getInstance().isInTraceLevel(traceLevel)))
        {
            // Texts are joined only after both checks pass, so a disabled trace costs no
            // concatenation.
            String text = "";
            for(int i = 0; i < textStrings.length; i++) {
                text+=textStrings[i];
            }
            putMessage(session, Message.DEBUG, text,ex);
        }
    }  
    /**
     * defins the method TRACE without a session and without a trace level.
     */
    public final void TRACE(String text)
    {
        // NO_TRACE_LEVEL passes only when no trace levels are configured. Once any level is set,
        // this overload and the others using NO_TRACE_LEVEL log nothing.
        TRACE(null, text, MessageLog.NO_TRACE_LEVEL);
    }
    /**
     * defins the method TRACE for string array, without a session and
     * without a trace level.
     */
    public final void TRACE(String[] textStrings)
    {
        TRACE(null, textStrings, MessageLog.NO_TRACE_LEVEL, null);
    }
    /**
     * writes toward the trace log also the exe text the throwable stack trace.  
     *
     * @param text string that describe what wo happening
     * @param ex the process how the exception was triged.
     */
    public final void TRACE(String text, Throwable ex)
    {
        TRACE(null, text, MessageLog.NO_TRACE_LEVEL, ex);
    }
    /**
     * same as TRACE(String, Throwable) but for string array.
     */
    public final void TRACE(String[] textStrings, Throwable ex)
    {
        TRACE(null, textStrings, MessageLog.NO_TRACE_LEVEL, ex);
    }
    /**
     * writes the text to the trace log if the trace level is enabled.
     *
     * @param traceLevel defins the module that its exe self wants to be done.
     * @param text contains the delevering data to the log.
     */
    public final void TRACE(String traceLevel, String text)
    {
        // The argument order here is (traceLevel, text), unlike ERROR(String, String), which takes
        // (session, text).
        TRACE(null, text, traceLevel);
    }
    /**
     * same as TRACE(String, String) but for string array.
     *
     * @param traceLevel defins the module that its exe self wants to be done.
     * @param textStrings contains the string array data to deliver to
     * the log (linked together).
     */
    public final void TRACE(String traceLevel, String[] textStrings)
    {
        TRACE(null, textStrings, traceLevel, null);
    }
}
