package mellano.enjutil.message;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * prints to outter PrintWriter stream the Message data.
 */
class MessagePrintQueue extends Thread
    {
    /**
     * contains the PrintWriter stream to the output.
     */
    private PrintWriter m_log = null;
    /**
     * contains the vector of all messages that prints to the log sys.
     */
    private Vector m_queue = null;
    /**
     * tells if the log system wants to finish.
     */
    private boolean m_finish = false;
    /**
     * Constructor method of this Thread. 
     * @param log contains the stream reciever which we pipe all the log
     * messages to.
     */
    public MessagePrintQueue(PrintWriter log) {
       m_log = log;
       m_queue = new Vector();
    }
    /**
     * add data to the writer of the log.
     */
    public synchronized void add(String msg)
        throws Exception {
        // Fails if the thread has not been started or has already ended; MessageLog then stops
        // using the file.
        if (!isAlive()) {
            throw new Exception();
        }
        m_queue.addElement(msg);
        notify();    
    }
    /**
     * tell the log print to finish its job.
     */
    public synchronized void finish() {
        m_finish = true;
        notify();
    }
    public void run() {
        boolean status = false;
        do {
            status = runMethod();
        } while (status);

        return;
    }
    private synchronized boolean runMethod() {
        String msg = null; 
        // The monitor is held while writing, so add and finish wait until the current batch is
        // written; wait releases it.
        while ((m_queue.size() > 0) || (!m_finish)) {
            // The queue is drained before finish is checked, so messages added before finish are
            // still written.
            while (m_queue.size() > 0) {
                msg = (String)m_queue.elementAt(0);
                m_queue.removeElementAt(0);
                // A write error ends the thread, and messages still queued are never written.
                if (!MessageLog.println(m_log, msg)) return false;
            }
            if (m_finish) return false;
            try {
                // An interrupt only makes the loop check its conditions again.
                wait();
            } catch (InterruptedException e) {}
        }
        return false;
    }  
 }
