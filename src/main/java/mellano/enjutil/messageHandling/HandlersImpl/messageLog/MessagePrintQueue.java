/*
 * Background thread that writes log lines in the order they were queued. add appends a string and
 * wakes the thread; run takes strings from the front and prints each through
 * MessageLogService.println. finish lets run end once the queue is empty. All queue access is
 * synchronized on the thread object, using wait and notify.
 */
package mellano.enjutil.messageHandling.HandlersImpl.messageLog;

import java.io.PrintWriter;
import java.util.Vector;

class MessagePrintQueue extends Thread {

	private PrintWriter m_log = null;
	private Vector m_queue = null;
	private boolean m_finish = false;

	public MessagePrintQueue(PrintWriter log) {
		m_log = log;
		m_queue = new Vector();
	}


	public synchronized void add(String msg) throws Exception {
		// Throws once the thread has stopped, which makes MessageLogService.dispatch drop its
		// writer.
		if(!this.isAlive())
			throw new Exception();
		m_queue.addElement(msg);
		this.notify();
	}

	public synchronized void finish() {
		m_finish = true;
		this.notify();
	}


	public void run() {
		boolean status = false;
		do{
			status = this.runMethod();
		}while(status);
	}

	private synchronized boolean runMethod() {
		String msg = null;
		while (true) {
			if(m_queue.size() > 0) {
				msg = (String)m_queue.elementAt(0);
				m_queue.removeElementAt(0);
				// A write error ends the thread and leaves any remaining queued lines unprinted.
				if (!MessageLogService.println (m_log, msg))
					return false;
			} else if(m_finish) {
				return false;
			} else {
				try {
					this.wait();
				} catch(InterruptedException e) {
				}
			}
		}
	}

}
