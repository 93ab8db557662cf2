package mellano.enjutil.message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.URL;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * MesaageLog holds Message instances and write 
 * these instances to the log file.
 * This class is sinegleton, and all log data is writes throw this class.
 */
public class MessageLog 
    {
    /**
     * instance of MessageLog singleton.
     */
    private static MessageLog ms_log = null;
    /**
     * usfull format of long type.
     */
    private static MessageFormat form = new MessageFormat("{0,number,integer}{1}");
    /**
     * stores the log file path.
     */
    private java.io.File m_file  = null;
    /**
     * stores the PrintWriter instance to all the Message instances ready
     * to write on every time.
     */
    private PrintWriter m_writeLog = null;
    /**
     * synchronize object.
     */
    private Object m_lock = new Boolean(true);
    /**
     * Threaded object to handel with Message data.
     */
    private MessagePrintQueue m_printThread = null;
    /**
     * keeps the log current size.
     */
    private long m_currentFileSize = 0;
    /**
     * day of year on which the log file was created.
     */
    private int m_dayCreation;
    /**
     * flag that show the existing of the log file.
     */
    private boolean m_existLogFile = false;
    /**
     * contains the title of this log.
     */
    private String m_title = null;
    /**
     * stores the size that defined in the properties file.
     * tells how much the log size can inrese before new file will appear 
     * on the directory.
     */
    private String m_exceedFileSize;
    /**
     * stores the long value of the log max size.
     */
    private long m_maxFileSize;
    /**
     * true if debug output mode is enable.
     */
    private boolean m_debugMode = false;
    /**
     * the trace levels that are written to the log; empty means all levels.
     */
    private Vector m_traceLevels = new Vector();
    /**
     * flag that indicates if the log is kept in XML format.
     */
    private boolean m_isXMLFormat = false;
    /**
     * contain the template for defining log format.
     */
    private String m_templateFileName = null;
    /** 
     * name of the write log file.
     */
    private static final String LOG_FILE = "mellano.system.log.file";
    /**
     * name of the title of the log at the top, or the header.
     */
    private static final String LOG_TITLE = "mellano.system.log.title";
    /**
     * values of how mach the log can be inreasing untill other file will 
     * be opened.
     */
    private static final String LOG_MAX_SIZE = "mellano.system.log.MaxSize";
    /**
     * if isXMLFormat eqal to true the log will be written in XML format.
     */
    private static final String LOG_XML_FORMAT = "mellano.system.log.XML";
    /**
     * trace mode of system, by enabling this flag the trace text will
     * prompt to the log file.
     */
     private static final String TRACE_MODE = "mellano.log.debug";
    /**
     * contins the names of the modules that we want their trace
     * to be published.
     */
    private static final String TRACE_LEVELS = "mellano.log.debug.traceLevels";
    /**
     * static final string for non defined traceLevel.
     */
     public static final String NO_TRACE_LEVEL = "noTraceLevel"; 
    /** 
     * name of the template file that determines the layout of the log file.
     */
    private static final String TEMPLATE_FILE = "mellano.system.template.file";
    /**
     * contains the internal template pattern for layout of the log file 
     * if no template file is set.
     */
    private static final String DEFAULT_TEXT_TEMPLATE = 
    "Message: severity=\"{1}\" sessionId=\"{2}\" date=\"{0,date}\" time=\"{0,time}\" threadId=\"{3}\"\n" +
    "Description:{4}\n" +
    "Throw:{5}\n";
    /**
     * contains the internal DEFAULT template pattern being used 
     * if no template file was set and the isXMLFormat is true.
     */
    private static final String DEFAULT_XML_TEMPLATE =
    "<Message severity=\"{1}\" sessionId=\"{2}\" date=\"{0,date}\" time=\"{0,time}\" threadId=\"{3}\">\n" +
    "\t<Description>{4}</Description>\n" +
    "\t<Throw>Exception : {5}</Throw>\n" +
    "</Message>";
    
    /**
     * Starts as the default text pattern, so messages written before any setLogFile call use it
     * and go to standard output.
     */
    private MessageFormat m_pattern = new MessageFormat(DEFAULT_TEXT_TEMPLATE);
    
    /**
     * for singleton pattern, static method return only single instance of the
     * log singleton instance.
     * 
     * @return the instance of MessageLog singleton instance.
     */
    public static synchronized MessageLog getInstance() {    
        if (ms_log == null) {
            // Creating the instance opens nothing; until setLogFile opens a file, writeMessage
            // prints to standard output.
            ms_log = new MessageLog();
        }
        return ms_log;
    }
    /**
     * for singleton pattern, constractor method of the Singleton.
     */
    private MessageLog() {}
    /**
     * define the log file location and open the log file.
     * if the file was exist, the existing file is renamed with a numeric
     * suffix and a new file is opened under the given name.
     * the logger catch all input stream to this File utill the logger 
     * will be closed, or new log file will apearang on the directory to 
     * prevent to over size file.
     *
     * @param file contains the file object thah the log is keep on.
     * @param title contains the title of the System.
     * @param exceedFileSize tells how much the log size can inrese before
     * new file will appear on the directory.
     */
    public void setLogFile(File file, String title, 
                           String exceedFileSize) throws IOException 
    {
        setLogFile(file, title, exceedFileSize, false);
    }
    /**
     * define the log file location and open the log file.
     * if the file was exist, the existing file is renamed with a numeric
     * suffix and a new file is opened under the given name.
     * the logger catch all input stream to this File utill the logger 
     * will be closed, or new log file will apearang on the directory to 
     * prevent to over size file.
     *
     * @param file contains the file object thah the log is keep on.
     * @param title contains the title of the System.
     * @param exceedFileSize tells how much the log size can inrese before
     * new file will appear on the directory.
     * @param isXMLFormat if true, the log will be keep in XML format.
     */
    public void setLogFile(File file, String title, 
                           String exceedFileSize, boolean isXMLFormat) throws IOException{
        synchronized (m_lock) {
            m_existLogFile = true;
            // Waits for the old print thread to drain its queue, so pending messages land in the
            // previous file before its footer and before that file is renamed.
            closeLogFile(true);
            if (file != null) {
                if (file.exists()) {
                    // An existing file at this path, including the one just closed on rollover, is
                    // moved aside (e.g. app.log to app.log1), so the new file always starts empty.
                    if (!renameLogFile(file)) {
                        throw new IOException("Can't rename log file");
                    }
                 }
                // Autoflush is on, so each println reaches the file at once.
                m_writeLog = new PrintWriter(new FileWriter(file), true);
                m_file = file;
                m_title = title;
                //define the max size to check if its higher than minimum value.
                long checksize = convertSize(exceedFileSize);
                //if checksize is less than 1KB put as default the 1KB.
                exceedFileSize = checksize < 1024 ? "1KB" : exceedFileSize;
                // The text form is kept so a rollover can reopen with the same limit. Sizes under
                // 1KB were raised to 1KB above: "512B" gives 512, so "1KB" (1024) is used instead.
                m_exceedFileSize = exceedFileSize;
                m_maxFileSize = convertSize(exceedFileSize);
                m_isXMLFormat = isXMLFormat;
                if (m_templateFileName == null) {
                    String pattern = readPattern(m_templateFileName, isXMLFormat);
                    m_pattern = new MessageFormat(pattern);
                }
                if (m_isXMLFormat){
                    printXMLOpenTags();
                    println(m_writeLog,"<header>");
					printDescription();
					println(m_writeLog, "</header>");
                }
               else{
                    printFramedLines(title + "\n" + m_file 
                        + (DateFormat.getDateTimeInstance(DateFormat.FULL, 
                        DateFormat.FULL)).format(new Date(System.currentTimeMillis())));
               }
                // A new print thread is made for each file and writes only to this writer. It
                // starts after the header is printed, so the header comes first.
                m_printThread = new MessagePrintQueue(m_writeLog);
                m_printThread.start();
                Calendar calendar = Calendar.getInstance();
                //remember the creation day of the log file.
                m_dayCreation = calendar.get(Calendar.DAY_OF_YEAR);
            }
        }
    }
    /**
     * opens the log file according to the settings in the given properties.
     * 
     * @param properties holds the properties prompted for setting the log 
     * file parometers.
     */
    public void setLogFile(Properties properties)
        throws IOException 
        {
        // A null Properties is an error, but a missing log file name, or one that reads "null" in
        // any case, just returns and leaves the current log as it is.
        if (properties == null) {
            throw new IOException("MESSAGE LOG: Property file not found");
        }
        
        if (!properties.containsKey(LOG_FILE)) {
            return;
        }
        
        String logFileName = properties.getProperty(LOG_FILE);
        if (logFileName == null || logFileName.equalsIgnoreCase("null")) {
            return;
        }
        File logFile = new File(logFileName);
        String title = properties.getProperty(LOG_TITLE);
        // Defaults are a 5MB max size, text format, debug off, and no trace levels, which lets
        // every level pass.
        String exceedFileSize = properties.getProperty(LOG_MAX_SIZE,"5MB");
        String isXMLFormatString = properties.getProperty(LOG_XML_FORMAT,"false");
        // Boolean.valueOf is true only for "true" in any case; any other value means false.
        boolean isXMLFormat = (Boolean.valueOf(isXMLFormatString)).booleanValue();
        String debugMode = properties.getProperty(TRACE_MODE, "false");
        boolean debugOn = (Boolean.valueOf(debugMode)).booleanValue();
        String traceLevel = properties.getProperty(TRACE_LEVELS, "");
        String templateFileName = properties.getProperty(TEMPLATE_FILE, null);
        if(templateFileName != null){
            URL url = null;
            // Use system class loader to grab system resources
            ClassLoader loader = ClassLoader.getSystemClassLoader();
            // If no system resource has this name, the name is used as a plain file path.
            if(loader != null){
                url = loader.getResource(templateFileName);
            }
            if(url != null){
                try {
                    templateFileName = new File(url.toURI()).getPath();
                } catch (Exception ex) {
                    templateFileName = url.getFile();
                }
            }
        }
        // Read before the lock is taken. A missing or unreadable template throws here, before any
        // setting has changed.
        String pattern = readPattern(templateFileName, isXMLFormat);
        synchronized (m_lock) {
            m_debugMode = debugOn;
            // Adds to the trace levels already held; nothing here clears earlier ones.
            setTraceLevels(traceLevel);
            m_templateFileName = templateFileName;
            m_pattern = new MessageFormat(pattern);
            // Called while holding m_lock; Java monitors are reentrant, so the nested synchronized
            // block in setLogFile does not block.
            setLogFile(logFile, title, exceedFileSize, isXMLFormat);
        }
    }
    
    /**
     * @param templateFileName contains the name of the template file.
     * @param isXMLFormat selects the built-in pattern when no template file is given.
     * @return pattern string which was read from the template file, or the
     * default pattern if no template file is given.
     */
     private String readPattern(String templateFileName, boolean isXMLFormat) throws java.io.IOException {
        // A missing or empty template name selects the built-in pattern that matches the given
        // XML flag.
        if(templateFileName == null || templateFileName.equals("")){
            String pattern = 
                (isXMLFormat) ? DEFAULT_XML_TEMPLATE : DEFAULT_TEXT_TEMPLATE;
            return pattern;
        }
        BufferedReader reader = null;
        File theFile = new File(templateFileName);
        if(!theFile.exists()){
            throw new IOException("template file: " + templateFileName + " wasnt fount");
        }
        try{
            try{    
                reader = new BufferedReader(new FileReader(theFile));
                StringBuffer buffer = new StringBuffer();
                String currentReadLine = "";
                try{
                    // Every line, including the last, gets a '\n', so a pattern read from a file
                    // always ends with a newline.
                    while((currentReadLine = reader.readLine()) != null){
                        buffer.append(currentReadLine);
                        buffer.append('\n');
                    }
                }catch(IOException ex){
                    throw new IOException("faild to read template file " + templateFileName);
                }
                return buffer.toString();
            }catch(Exception ex){
                throw new IOException("faild to read template file " + templateFileName);
            }
        }
        finally{
            try{
                reader.close();
            }catch(Exception ex){
                throw new IOException("faild to close template file " + templateFileName);
            }
        }
    }
    /**
     * flush log data, closes all streams, (closes file also.).
     */
    public void closeLogFile(boolean doWait) {
        synchronized (m_lock) {
            if (m_writeLog != null) {
                // finish lets the print thread write everything already queued before it stops.
                m_printThread.finish();
                if (doWait) {
                    try {
                        m_printThread.join();
                    } catch (InterruptedException e) {}
                }

                if (m_isXMLFormat){
                    printXMLCloseTags();

                } else{
                    printFramedLines(m_title + "\n" + m_file
                        + (DateFormat.getDateTimeInstance(DateFormat.FULL, 
                        DateFormat.FULL)).format(new Date(System.currentTimeMillis())));
                }
                m_printThread = null;
				m_writeLog.close();
				m_writeLog = null;
				m_file  = null;           
				// The counter restarts for the next file. It counts only message text, not the
				// header or footer.
				m_currentFileSize = 0;
			}
		}
	}
    
    /**
     * this methud is called evry time a new messege is writing to the log.
     * the methud ensures that no other log entery wil get in wile the current
     * one is written to prevent from data deletion to occure.
     * if no log file is open the message is printed to the standard output.
     *
     * @param message contains the message to write to the log.
     */
     public void writeMessage(Message message) {
        // Formatting happens before the lock is taken, so it does not hold up other writers.
        String formatedMessage = message.format(m_pattern);
        synchronized (m_lock) {
        	if (m_writeLog == null) {
        		System.out.println(formatedMessage);
        	} else {
                try{
                    // Sizes are counted in characters, not bytes. A rollover happens when this
                    // message would push the total past the limit, e.g. 1000 + 50 > 1024. The full
                    // file is then renamed with a numeric suffix and a new one is opened at the
                    // same path.
                    if(m_currentFileSize + formatedMessage.length() > m_maxFileSize){
                        setLogFile(m_file, m_title, m_exceedFileSize, m_isXMLFormat);
                    }
                    m_currentFileSize+=formatedMessage.length();
                    // add throws if the print thread is no longer alive; that lands in the catch
                    // below.
                    m_printThread.add(formatedMessage);
                }
                catch(Exception ex){
                    synchronized (m_lock) {
                        // Any failure detaches the log, so later messages go to standard output
                        // instead of the file.
                        m_printThread = null;
                        m_writeLog = null;
                        m_file  = null;
                    }
                    ex.printStackTrace();
                }
            }
		}
	}
	
    /**
     * renames the existing log file to the first unused name made of its
     * path and a numeric suffix.
     * @param file contains the log file to rename.
     * @return ture if was susseccfull to rename the log file, false if not.
     */
    private boolean renameLogFile(File file){
        // Candidates are the absolute path with 1, 2, 3 and so on appended; the first name not in
        // use is taken.
        MessageFormat numberFormat = new MessageFormat("{0, number,integer}");
        String filename = file.getAbsolutePath();
        File replace = file;
        long counter=1;
        while (replace.exists()) {
            replace = new File(new StringBuffer(filename).append(Long.valueOf(counter++).toString()).toString());
        }
        return file.renameTo(replace);
    }

	/**
	 * convert the size we red the max size of the file to typped size.
	 * @param number contains the size of the file.
	 * @return long value of contains the size of log.
	 */
    private long convertSize(String number){
        long ret = 0;
		try{
            // The text must be an integer followed by a unit, e.g. "10KB". The unit match ignores
            // case: "b" means bytes, "kb" kilobytes, and any other unit is taken as megabytes.
            // "10KB" gives 10240 and "5MB" gives 5242880.
            Object[] arg = form.parse(number);
            ret = ((Long)arg[0]).longValue();
			if (!((String)arg[1]).toLowerCase().equals("b")){
				if (((String)arg[1]).toLowerCase().equals("kb")){
					ret *= 1024;
				}
				else{
					ret *= 1024;
					ret *= 1024;
				}
			}
		}
		catch (Exception e) {
			// Any parse or cast failure falls back to 5MB (5242880).
			ret = 5;
			ret *= 1024;
			ret *= 1024;
		}
		return ret;
	}
	 /** 
     * @param mode defines the debug logging mode.
     */
	 public synchronized void setDebugMode(boolean mode) {
	 	m_debugMode = mode;
	 }
     /** 
    * @return true if debug logging mode is enabled otherwise returns false.
    */
	 public synchronized boolean isDebugMode() {
	 	return m_debugMode;	
	 }
    /** 
    * @return true if log file exist otherwise returns false.
    */
    public synchronized boolean existLogFile() {
        return m_existLogFile;
    }
    /** 
    * @param traceLevels defines the valid trace levels.
    */
    public synchronized void setTraceLevels(String traceLevels) {     
        // Tokens are upper-cased and trimmed, so " db , Sql" stores "DB" and "SQL".
        StringTokenizer st = new StringTokenizer(traceLevels, ",");
        while (st.hasMoreElements()) {        
            m_traceLevels.addElement((st.nextToken()).toUpperCase().trim());            
        }
    }    
    /** 
    * @param level trace log parameter to check if in trace level.
    * @return true if the trace level is valid.
    */
    public synchronized boolean isInTraceLevel(String level) {
        String levelUpperCase = null;
        
		int size = m_traceLevels.size();
		// With no levels configured, every level passes, including null and NO_TRACE_LEVEL.
		if (size == 0) return true;
        
        if (level != null) {        
            levelUpperCase = level.toUpperCase();  
            // Once any level is set, NO_TRACE_LEVEL never matches.
            if (levelUpperCase.equalsIgnoreCase(MessageLog.NO_TRACE_LEVEL)) 
                return false;	                  
            for (int i = 0; i < m_traceLevels.size(); i++) {
                String traceLevel = m_traceLevels.elementAt(i).toString();
                int len = traceLevel.length();
                // A configured level matches itself or any dotted child: "DB" matches "db" and
                // "DB.SQL" but not "DBX". The level passed in is upper-cased but not trimmed.
                if (levelUpperCase.startsWith(traceLevel)) {
                    if (levelUpperCase.length() == len) 
                        return true;
                    if (levelUpperCase.charAt(len) == '.') 
                        return true;
                }
            }
            return false;
        } else {
            return false;
        }                        
    }
    /** 
    * @param isXMLFormat  if true, the log will be keep in XML format.
    */
    public synchronized void setXMLFormat(boolean isXMLFormat) {     
        m_isXMLFormat = isXMLFormat;
    }
    /** 
    * @return tue if the log is keep in XML format otherwise false.
    */
    public synchronized boolean isXMLFormat() {
        return m_isXMLFormat;
    }
    /**
     * goes ower the lines received by txt, and prints them into framed box into
     * the writer m_writeLog is pointing on.
     * @param txt contains the string to delever on the writer.
     */
    private void printFramedLines(String txt){
        Vector lines = new Vector();
        BufferedReader reader = new BufferedReader(new StringReader(txt));
        String str = "";
        while (str != null) {
            try{
                str = reader.readLine();
                if(str != null)
                    lines.addElement(str);
            }
            catch(Exception ex){
                break;
            }
        }
        // Frame rows: a row of '*', a blank bordered row, one row per text line, another blank
        // bordered row, and a closing row of '*'.
        String[] frame = new String[lines.size()+4];
        int width = 0;
        for(int i =0; i < lines.size(); i++)
        {
            str = (String)lines.elementAt(i);
            if(str.length() > width)
                width = str.length();
        }
        // This leaves room for the two '*' borders and at least one space on each side. Lines are
        // centred in width - 2 columns: lines "ab" and "abcd" give width 8 and the rows "* abcd *"
        // and "*  ab  *".
        width += 4;
        StringBuffer buf = new StringBuffer(width);
        buf.setLength(width);
        for(int i = 0; i < width; i++){
            buf.setCharAt(i, '*');
        }
        frame[0] = buf.toString();
        frame[lines.size()+3] = frame[0];
        for(int i = 1; i < buf.length() - 1; i++)
            buf.setCharAt(i, ' ');
        frame[1] = buf.toString();
        frame[lines.size()+2] = frame[1];
        for(int i = 0; i < lines.size(); i++){
            str = (String)lines.elementAt(i);
            int off = ((width - 2) - str.length())/2;
            // Shortening keeps the '*' at index 0 from the blank row. The later setLength(width)
            // pads with NUL characters, which the next loop overwrites with spaces.
            buf.setLength(off + 1); 
            for(int j = 1; j <= off; j++)
                buf.setCharAt(j, ' ');
            buf.append(str);
            buf.setLength(width);
            for(int j = off+1+str.length(); j < buf.length() - 1; j++)
                buf.setCharAt(j, ' ');
            buf.setCharAt(buf.length() - 1, '*');
            frame[i+2] = buf.toString();
        }
        for(int i = 0; i < frame.length; i++)
            println(m_writeLog,frame[i]);
                    
    }
    
    /**
    * prints the XML declaration and the opening log tag for XML Format.
    */    
    private void printXMLOpenTags(){
        println(m_writeLog, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        println(m_writeLog,"<log>");        
    }

    private void printXMLCloseTags(){
        println(m_writeLog,"<footer>");
        printDescription();
        println(m_writeLog,"</footer>");
        println(m_writeLog,"</log>");
    }
    /**
     * The date is taken when this is printed, so the header and footer carry different times.
     */
    private void printDescription(){
        println(m_writeLog,
                new StringBuffer()
                .append("\t<title>").append(m_title).append("</title>\n")
                .append("\t<file>").append(m_file).append("</file>\n")
                .append("\t<date>")
                .append((DateFormat.getDateTimeInstance(DateFormat.FULL, 
                    DateFormat.FULL)).format(new Date(System.currentTimeMillis())))
                .append("</date>\n").toString());
    }
    public static boolean println(PrintWriter writeLog, String txt) {
        synchronized (writeLog) {
            if (writeLog != null) {
                // Each "\n"-separated piece is written with the writer's own line separator.
                // StringTokenizer drops empty pieces, so blank lines inside txt are not written.
                StringTokenizer repair = new StringTokenizer(txt, "\n");
                while (repair.hasMoreElements()) {
                    writeLog.println(repair.nextToken());
                }
                // checkError also flushes. A false result here makes the print thread stop.
                return !writeLog.checkError();
            } else {
                return false;
            }
        }
    }
}
