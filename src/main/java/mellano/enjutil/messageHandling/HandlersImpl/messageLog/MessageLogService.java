/*
 * Handler that formats messages with a MessageFormat template and writes them to a log file, as
 * plain text or XML, or to standard output when no file is open. init reads Properties:
 * setDefaultLogParameters stores the locale, template, trace filter and severity filter, and
 * setLogFile opens the file, writes a header and starts a MessagePrintQueue thread that does the
 * actual writing. filter decides per message from the trace and severity settings. dispatch
 * formats a message, rolls over to a fresh file when the size limit would be passed, and queues
 * the text. m_lock guards the shared writer state. closeLogFile (also reached through done) stops
 * the thread, writes a footer and closes the file, so it belongs after the last dispatch.
 */
package mellano.enjutil.messageHandling.HandlersImpl.messageLog;

import mellano.enjutil.messageHandling.Handler;
import mellano.enjutil.messageHandling.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class MessageLogService implements Handler, Serializable {
	/**
	 * Splits a size string into a Long count and a suffix, for example "5MB" into 5 and "MB"; used
	 * only by convertSize.
	 */
	private static MessageFormat form = new MessageFormat("{0,number,integer}{1}");


	protected File m_file = null;		// log file
	protected PrintWriter m_writeLog = null;
	/**
	 * Monitor shared by setLogFile, setDefaultLogParameters, closeLogFile and dispatch, so that
	 * opening, closing and queueing do not overlap.
	 */
	protected Object m_lock = new Boolean(true);
	protected MessagePrintQueue m_printThread = null;
	/**
	 * Characters queued since the current file was opened; dispatch compares it with
	 * m_maxFileSize, and closeLogFile resets it to 0.
	 */
	protected long m_currentFileSize = 0;
	protected boolean m_existLogFile = false;	// set once a log file was configured
	protected String m_title = null;		// file title
	/**
	 * The size string as accepted by setLogFile, kept so that a rollover in dispatch can pass the
	 * same limit again.
	 */
	protected String m_exceedFileSize;
	/**
	 * Limit in bytes as computed by convertSize, never below 1024 once setLogFile has run.
	 */
	protected long m_maxFileSize;
	protected Locale m_locale = new Locale("en","US");
	protected boolean m_isXMLFormat = false;
	/**
	 * Upper-cased, trimmed prefixes from setTraceLevels; when non-empty, filter decides by these
	 * alone.
	 */
	private Vector m_traceLevels = new Vector();
	/**
	 * Slots 0 to 4 stand for information, warning, error, fatal and debug; true means the severity
	 * was set to "no". filter reads slot severity-1.
	 */
	private boolean[] m_severityLevels = new boolean[5];
	/**
	 * Built by setDefaultLogParameters, or lazily by setLogFile or format, and then kept, so later
	 * rollovers reuse the same pattern.
	 */
	protected MessageFormat m_pattern = null;
    protected String m_templateFileName = null;

    
  //keys for Properties
	private static final String LOG_FILE = "mellano.system.log.file";
	private static final String LOG_TITLE = "mellano.system.log.title";
	private static final String LOG_MAX_SIZE = "mellano.system.log.MaxSize";
	private static final String LOG_XML_FORMAT = "mellano.system.log.XML";
	private static final String LOG_FILE_LOCALE = "mellano.system.log.locale";
    private static final String TEMPLATE_FILE = "mellano.system.template.file";

  // 2 default patterns are used: 1 plain text and 1 XML.
	protected static final String DEFAULT_TEXT_TEMPLATE = "Message: severity=\"{1}\" facility=\"{2}\" sessionId=\"{3}\" date=\"{0,date}\" time=\"{0,time}\" threadId=\"{4}\"\n" +
			"Description:{5}\n" +
			"Throw:{6}\n";

	protected static final String DEFAULT_XML_TEMPLATE = "<Message severity=\"{1}\"  facility=\"{2}\" sessionId=\"{3}\" date=\"{0,date}\" time=\"{0,time}\" threadId=\"{4}\">\n" +
            "\t<Description>{5}</Description>\n" +
			"\t<Throw>Exception : {6}</Throw>\n" +
			"</Message>";

	/**
	 * The false passed here only picks the default template when no pattern exists yet; header,
	 * footer and escaping follow m_isXMLFormat. dispatch uses this overload for rollover.
	 */
	public void setLogFile(File logFile, String title,String exceedFileSize, Locale locale) throws IOException {

		setLogFile(logFile,title, exceedFileSize, false, locale);
		
	}


	public synchronized void setLogFile(File logFile, String title,String exceedFileSize, boolean isXMLFormat, Locale locale) throws IOException {

		synchronized(m_lock) {
			m_existLogFile = true;

			//close log file
			closeLogFile(true);//wait for all the printing to be done

			if (logFile != null) {

				//check if logFile exists if so then we rename the log file
				//and continue to write to a new log file
				if (logFile.exists())
					//rename the file to prevent from overwriting existing file
					if (!renameLogFile(logFile))
						throw new IOException("Can't rename log file");

				// Autoflush is on, so each println reaches the file at once.
				m_writeLog = new PrintWriter(new FileWriter(logFile), true);
				m_locale = locale;
				m_file = logFile;

				// For example, "512B" converts to 512, which is below 1024, so the limit becomes
				// "1KB" (1024 bytes). Unparseable strings come back from convertSize as 5MB.
				long checksize = convertSize(exceedFileSize);
				exceedFileSize = ((checksize < 1024) ? "1KB" : exceedFileSize);

				m_exceedFileSize = exceedFileSize;
				m_maxFileSize = convertSize(exceedFileSize);

                // An existing pattern is kept, so reopening the file during rollover does not read
                // the template again.
                if (m_pattern == null) {
                    String pattern = readPattern(m_templateFileName, isXMLFormat);
                    m_pattern = new MessageFormat(pattern);
                    m_pattern.setLocale(m_locale);
                    m_pattern.applyPattern(pattern);
                }

				if(m_isXMLFormat) {
					//add tags to root xml document
					this.printXMLOpenTags();

					//print first part of heading
                    println(m_writeLog, "<header>");

					// prints the title of the log file
					this.printDescription();

					//print second part of heading
                    println(m_writeLog, "</header>");
				} else {
					// print text style heading
					printFramedLines(new StringBuffer(String.valueOf(title)).append("\n").append(m_file)
							.append(DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.DEFAULT).format(new Date(System.currentTimeMillis()))).toString());

				}

				//start thread to print the queue to print all the messages
				m_printThread = new MessagePrintQueue(m_writeLog);
				// The thread is started only after the header is written, so queued messages
				// always follow the header.
				m_printThread.start();
			}
		}
	}

    /**
     * Does nothing for null or empty properties. In that case no log file is opened, so dispatch
     * prints to standard output.
     */
    public void init(Properties properties) throws Exception {

        // without properties there is nothing to configure
        if (properties == null || properties.isEmpty()) {
            return;
        }

        String logFileName = properties.getProperty(LOG_FILE);

        // A missing or empty value, or the word "null" in any case, means no file is opened; only
        // the format and filter settings are applied.
        if (logFileName == null || logFileName.equals("") || logFileName.equalsIgnoreCase("null")) {

            // there is no log file, so we use the default parameters(default pattern)
            setDefaultLogParameters(properties);
        }else {

            File logFile = new File(logFileName);
            String exceedFileSize = properties.getProperty(LOG_MAX_SIZE,"5MB");

            // Must run before setLogFile, which reads the m_title, m_isXMLFormat, m_locale and
            // m_templateFileName values set here.
            setDefaultLogParameters(properties);
            setLogFile(logFile,m_title, exceedFileSize, m_isXMLFormat, m_locale);
        }
    }



	private void setDefaultLogParameters(Properties properties) throws Exception {

		String title = properties.getProperty(LOG_TITLE);
		String isXMLFormatString = properties.getProperty(LOG_XML_FORMAT,"false");
		boolean isXMLFormat = Boolean.valueOf(isXMLFormatString).booleanValue();
        String templateFileName = properties.getProperty(TEMPLATE_FILE, null);
		String localeStr = properties.getProperty(LOG_FILE_LOCALE, "en_US");
        String traceLevel = properties.getProperty("mellano.system.traceLevel", "");
        String severityLevel = properties.getProperty("mellano.system.severity", "");
        Locale locale;

		if (localeStr == null || localeStr.length() == 0) {
			localeStr = "en_US";
		}

        // "en_US" gives language en and country US. "en" makes the second nextToken throw; the
        // catch leaves country null, so the locale becomes new Locale("en", "").
        StringTokenizer localeStrToken = new StringTokenizer(localeStr, "_");
        String language,country;
        language = country = null;

        try {
            language = localeStrToken.nextToken();
            country = localeStrToken.nextToken();
        } catch (NoSuchElementException e) {
        }
        if ((language == null) || (country == null)) {
            locale = new Locale(language, "");
        } else {
            locale = new Locale(language, country);
        }

       // The template name is looked up as a resource of the system class loader and, if found,
       // replaced by its file path. Otherwise it stays as given and readPattern treats it as a
       // plain file path.
       if ((templateFileName != null) && !templateFileName.equals("")) {
           URL url = null;
           ClassLoader loader = ClassLoader.getSystemClassLoader();
           if (loader != null) {
                url = loader.getResource(templateFileName);
           }
           if (url != null) {
                try {
                    templateFileName = new File(url.toURI()).getPath();
                } catch (Exception ex) {
                    templateFileName = url.getFile();
                }
           }
       }

       // The template is read before taking the lock; if it is missing, readPattern throws and
       // none of the fields below change.
       String pattern = readPattern(templateFileName, isXMLFormat);

       // All settings change together under m_lock, so dispatch never formats with a half-updated
       // locale and pattern.
       synchronized (m_lock) {
            m_templateFileName = templateFileName;
            m_isXMLFormat = isXMLFormat;
            m_title = title;
            m_locale = locale;
            setTraceLevels(traceLevel);
            setSeverityLevels(severityLevel);
            m_pattern = new MessageFormat(pattern);
            m_pattern.setLocale(locale);
            m_pattern.applyPattern(pattern);
        }
		
	}

    /**
     * Returns the built-in text or XML template when no file name is given. Otherwise it returns
     * the file's lines, each followed by '\n', and throws IOException if the file does not exist
     * or cannot be read.
     */
    protected String readPattern(String templateFileName, boolean isXMLFormat) throws IOException {
        String pattern;
        if ((templateFileName != null) && (!(templateFileName.equals(""))) ) {
            BufferedReader reader = null;
            File theFile = new File(templateFileName);
            if (theFile.exists()) {
                try {
                    reader = new BufferedReader(new FileReader(theFile));
                    StringBuffer buffer = new StringBuffer();
                    String currentReadLine = "";
                    try {
                        while ( (currentReadLine=reader.readLine()) != null) {
                            buffer.append(currentReadLine);
                            buffer.append('\n');
                        }
                    } catch (IOException ex) {
                        throw new IOException("faild to read template file " + templateFileName);
                    }

                    pattern = buffer.toString();
                } catch (Exception ex) {
                    throw new IOException("faild to read template file " + templateFileName);
                } finally {
                    try {
                        reader.close();
                    } catch (Exception ex) {
                        throw new IOException("faild to close template file " + templateFileName);
                    }
                }
            } else {
                throw new IOException("template file: " + templateFileName + " wasnt fount");
            }
        } else {
            pattern = (isXMLFormat) ? DEFAULT_XML_TEMPLATE : DEFAULT_TEXT_TEMPLATE;
        }
        return pattern;
    }

	public void setTraceLevels (String traceLevels) {
		// Entries are appended and never cleared, so repeated calls add up. For example, "debug;
		// sql" adds "DEBUG" and "SQL".
		StringTokenizer st = new StringTokenizer (traceLevels, ";");

		while (st.hasMoreElements ()) {
			m_traceLevels.addElement (((String) st.nextToken ()).toUpperCase ().trim ());
		}
	}

    //Severity filter in the form severity:value separated by ';',
    //for example: information:no;warning:yes;error:yes;fatal:yes;debug:no
    //The value can be either yes or no,
    //if the value is no, then the severity will not be printed.

	public void setSeverityLevels (String sevFilter) {
		// Only entries whose value is exactly "no" change state, by setting the matching slot to
		// true; "yes" and unknown severity names are ignored. An entry without ':' makes the
		// second nextElement throw NoSuchElementException.
		StringTokenizer st = new StringTokenizer(sevFilter, ";");

		String severity = null;
		String bool = null;
		while (st.hasMoreElements ()) {

			StringTokenizer inner_st = new StringTokenizer
					((String) st.nextElement(), ":");
			severity = (String) inner_st.nextElement();
			bool = (String) inner_st.nextElement();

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

    /**
     * With doWait true, the join lets the thread drain the queue before the footer is written.
     * With false, the footer can be written while queued lines are still being printed.
     */
    public void closeLogFile(boolean doWait) {
		synchronized(m_lock) {
			if (m_writeLog != null) {
				m_printThread.finish();	//signal the thread that no more messages to print

				if(doWait) {
					try{
						m_printThread.join(); //wait until all messages are printed
					} catch(InterruptedException e) {
					}
				}

				if (m_isXMLFormat)
					this.printXMLCloseTags();
				else
					// prints the title
					printFramedLines( new StringBuffer(String.valueOf(m_title)).append("\n").append(m_file)
							.append(DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.DEFAULT).format(new Date(System.currentTimeMillis()))).toString());

				// Once m_writeLog is cleared, dispatch prints to standard output until setLogFile
				// runs again.
				m_printThread = null;
				m_writeLog.close();
				m_writeLog = null;
				m_file = null;
				m_currentFileSize = 0;
			}
		}
	}

	/**
	 * Throws for a null message; the properties argument is not read. When trace levels are
	 * configured, returns false if the message's trace level, upper-cased, starts with one of
	 * them, and true otherwise or when it has none. For example, with "SQL" configured,
	 * "sql.query" returns false. Without trace levels, a severity of 0 falls back to the
	 * descriptor's severity, and the method returns true only if that slot was set to "no".
	 */
	public boolean filter(Message message, Properties properties) throws Exception {
		if (message == null) {
			String error = "MESSAGE LOG ERROR: message to filter is null";
			throw new Exception(error);
		}
		String trace = message.getTraceLevel();
		if (m_traceLevels.size() > 0) {
			if (trace == null) {
				return true;
			}
			for (int i = 0; i < m_traceLevels.size(); i++) {
				if (trace.toUpperCase().startsWith((String) m_traceLevels.elementAt(i))) {
					return false;
				}
			}
			return true;
		} else {
			int severity = message.getSeverity();
			if (severity == 0)
				severity = message.getMessageDescriptor().getSeverity();
			if ( severity != 0
					&& m_severityLevels[severity-1])
				return true;
		}
		return false;
	}

	public void dispatch(Message message) throws Exception {
        // Formatting happens outside the lock; an exception from format, such as a missing pattern
        // for the locale, leaves dispatch directly.
        String formatedMessage = format(message);

        synchronized(m_lock) {
		    if(m_writeLog == null)
			    System.out.println(formatedMessage);
		    else {
			    try {
				    // Rollover compares character counts. For example, with a limit of 1024, 1000
				    // queued and a 50-character message, 1050 > 1024, so the file is reopened
				    // under the same name (the old file is renamed aside), the counter restarts at
				    // 0 and then becomes 50.
				    if (m_currentFileSize + formatedMessage.length() > m_maxFileSize)
					    this.setLogFile(m_file,m_title,m_exceedFileSize,m_locale);
				    m_currentFileSize += formatedMessage.length();
				    m_printThread.add(formatedMessage);
			    } catch (Exception ex) {
				    synchronized(m_lock) {
					    m_printThread = null;
					    m_writeLog = null;
					    m_file = null;
				    }
				    ex.printStackTrace();
			    }
		    }
        }
	}


	public boolean hasMessages(String userId) throws Exception {
		return false;
	}

	//Moves the existing log file aside to the first free name of the form
	//<full path><number>, incrementing the number while such a file exists
	private boolean renameLogFile(File logFile) {
		MessageFormat form = new MessageFormat("{0, number,integer}");
		String filename = logFile.getAbsolutePath();
		long counter = 1;
		File replace = logFile;

		// If app.log and app.log1 exist, the loop stops at app.log2, and the existing app.log is
		// renamed to that name.
		while (replace.exists())
			replace = new File(new StringBuffer(filename).append((new Long(counter++)).toString()).toString());

		return logFile.renameTo(replace);
	}

	/**
	 * "10KB" gives 10240 and "100b" gives 100; any other suffix, such as "2MB", is multiplied by
	 * 1048576. Any parse failure yields 5MB (5242880).
	 */
	private long convertSize(String number) {
		long ret = 0;
		try {
			Object [] arg = form.parse(number);
			ret = ((Long) arg[0]).longValue();
			if(!((String)arg[1]).toLowerCase().equals("b")) {
				if(((String)arg[1]).toLowerCase().equals("kb"))
					ret *= 1024;
				else
					ret *= (1024*1024);
			}
		} catch(Exception e) {
			ret = 5;
			ret *= (1024*1024);
		}
		return ret;
	}


	public synchronized boolean existLogFile() {
		return m_existLogFile;
	}

	/**
	 * Affects later headers, footers and XML escaping, but not a pattern that was already built.
	 */
	public synchronized void setXMLFormat(boolean isXMLFormat) {
		m_isXMLFormat = isXMLFormat;
	}

	public synchronized boolean isXMLFormat() {
		return m_isXMLFormat;
	}


	/**
	 * Writes the text centred inside a box of '*'. For example, "abc" alone gives len 7 and the
	 * rows "*******", "*     *", "* abc *", "*     *", "*******".
	 */
	private void printFramedLines (String txt) {
		Vector lines = new Vector ();
		String[] frame;
		BufferedReader reader = new BufferedReader(new StringReader(txt));
		String str = "";
		int len = 0;
		while (str != null) {
			try {
				str = reader.readLine ();
				if(str != null)
					lines.addElement (str);
			} catch (Exception ex) {
				break;
			}
		}
		frame = new String [lines.size()+4];
		for (int i=0; i<lines.size(); i++) {
			str = (String)lines.elementAt (i);
			if (str.length() > len)
				len = str.length();
		}
		len +=4;
		StringBuffer buf = new StringBuffer (len);
		buf.setLength(len);
		int i = 0;
		while (i<len)
			buf.setCharAt (i++, '*');
		frame[0] = buf.toString();
		frame[lines.size()+3] = frame[0];
		i = 1;
		while (i<len-1)
			buf.setCharAt (i++, ' ');
		frame[1] = buf.toString();
		frame[lines.size()+2] = frame[1];
		for (i=0; i<lines.size(); i++) {
			str = (String)lines.elementAt (i);
			int margin = (len - 2 -str.length()) / 2;
			// Cutting to margin+1 keeps index 0, which still holds the '*' from the border rows,
			// as the left edge of each text row.
			buf.setLength (margin+1);
			for (int j=1; j<=margin; j++)
				buf.setCharAt (j, ' ');
			buf.append (str);
			buf.setLength (len);

			for (int j=margin+1+str.length(); j<len-1; j++)
				buf.setCharAt (j, ' ');
			buf.setCharAt (len-1, '*');
			frame[i+2] = buf.toString();
		}
		for (i=0; i<frame.length; i++) {
			println (m_writeLog, frame[i]);
		}
	}

	private void printXMLOpenTags() {

		println(m_writeLog,"<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		//root tags
		println(m_writeLog,"<log>");
	}

	/**
	 * The footer repeats the title block with the closing time, then closes the root element
	 * opened by printXMLOpenTags.
	 */
	private void printXMLCloseTags() {

		println(m_writeLog,"<footer>");
		this.printDescription();
		println(m_writeLog,"</footer>");
		println(m_writeLog,"</log>");
	}

	private void printDescription() {
		// prints the title of the log file
		println(m_writeLog, new StringBuffer("\t<title>").append(m_title).append("</title>\n")
				.append("\t<file>").append(m_file).append("</file>\n")
				.append("\t<date>").append(DateFormat.getDateTimeInstance(DateFormat.DEFAULT,DateFormat.DEFAULT).format(new Date(System.currentTimeMillis())))
				.append("</date>\n").toString());
	}


	/**
	 * Each newline-separated piece is printed as its own line, and empty lines are dropped by
	 * StringTokenizer. Locking on the writer keeps the queue thread's lines and header or footer
	 * lines from interleaving. Returns false when checkError reports a failure, which stops
	 * MessagePrintQueue.
	 */
	public static boolean println (PrintWriter writeLog, String txt) {
		synchronized (writeLog) {
			if(writeLog != null) {
				StringTokenizer repair = new StringTokenizer (txt, "\n");
				while (repair.hasMoreElements())
					writeLog.println (repair.nextToken());
				return writeLog.checkError() ? false : true;
			} else {
				return false;
			}
		}
	}

	public void done() throws Exception {
		closeLogFile(true);
	}

	/**
	 * Formats a message using the message descriptor and the given template.
	 */
	protected String format(Message message) throws Exception {

		// The text is rendered in m_locale. If there is no text for that locale, the exception
		// carries the descriptor id.
		String formattedMessage = message.format(m_locale);
		if(formattedMessage == null)
			throw new Exception ("message "+message.getMessageDescriptor().getId()+" has no coresponding pattern for locale "+m_locale);

		int severity = message.getSeverity();
		if (severity == 0)
			severity = message.getMessageDescriptor().getSeverity();
		String errorMessage = "";

		if(message.getThrowable() != null)
			errorMessage = this.getExceptionTrace(message.getThrowable());

        // The array order must match the template indexes {0}..{6}; index 0 stays a Date so that
        // {0,date} and {0,time} can format it.
        Object[] args = new Object[] {new Date(message.getTime()),
                                      message.getMessageDescriptor().getSeverityStr(severity),
                                      message.getMessageDescriptor().getFacility(),
                                      message.getSessionId(),
                                      Thread.currentThread().getName(),
                                      formattedMessage,
                                      errorMessage};
        // In an XML log the texts are escaped, so that '<' and '&' in them keep the file XML.
        if (m_isXMLFormat)
            for (int i = 1; i < args.length; i++)
                if (args[i] != null)
                    args[i] = args[i].toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");

        // Builds the pattern here when no init or setLogFile has done so.
        if (m_pattern == null) {
            String defaultPattern = readPattern(m_templateFileName, m_isXMLFormat);
            m_pattern = new MessageFormat(defaultPattern);
            m_pattern.setLocale(m_locale);
            m_pattern.applyPattern(defaultPattern);
        }

		return m_pattern.format(args);
	}

	/**
	 * Retrives the exception stack trece.
	 */
	protected String getExceptionTrace(Throwable ex) {
		// The leading tab indents the first stack-trace line under the Throw label of the
		// template.
		if (ex == null) return null;
		StringBuffer text = new StringBuffer ();
		text.append("\t");
		StringWriter trace = new StringWriter();
		PrintWriter tracePrinter = new PrintWriter(trace);
		ex.printStackTrace(tracePrinter);
		tracePrinter.close();
		text.append(trace.toString());
		return text.toString();
	}

	public Object getHandlerImpl() {
		return null;
	}
}
