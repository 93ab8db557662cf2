/*
 * Turns a text file of numbered messages into an XML message file through MessageEditor. start
 * parses the arguments and reads each line into a MessageDescriptor keyed by its number. It then
 * renames each message after the public field of the reference class whose int value equals that
 * number, sorts the messages by number and passes them to saveXMLFile. Message texts are rewritten
 * on the way in, so lone single quotes are doubled and lone percent markers become numbered {n}
 * placeholders. The editor field is set in start and is needed both to resolve the locale and to
 * save the file.
 */
package mellano.enjutil.messageHandling.utils;

import mellano.enjutil.messageHandling.MessageDescriptor;
import mellano.enjutil.messageHandling.editor.MessageEditor;
import mellano.enjutil.messageHandling.exceptions.GeneralException;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

public class Text2XML {

    private final static String USAGE = "Usage: java Text2XML\n" + 
	                                    "\t -t textFile\n"     +
                                        "\t -r refClass\n"     + 
                                        "\t -p repositoryName\n"+
                                        "\t -f facility\n"      + 
                                        "\t [-l Locale (example: en_US)] ";
    /**
     * Passed unchanged to every MessageDescriptor created, so all generated messages share this
     * value.
     */
    private final int ERROR = 3;

    private String facility;
    private String bundleName;
    private String localeStr;    
    private String textFile;
    private String refClass;

    private MessageEditor editor;


    public static void main(String[] args) {
        Text2XML convertor = new Text2XML();
    convertor.start(args);
    }

    public void start(String[] args) {
        
    if (!parseArgs(args)) {
            return;
        }

        try {
            Hashtable messages = null;
            Locale locale = null;
            
            // Built with a null locale, since the locale is resolved through the editor itself;
            // without -l it stays null and the file name has no locale suffix.
            editor = new MessageEditor(bundleName, locale);
            if (localeStr != null) {
                locale = editor.getLocale(localeStr);
            }                        
             
            messages = createMessages(locale);
      // Must follow createMessages; messages whose number matches no reference field keep the
      // placeholder id.
      insertMsgCode(messages);        
            createXMLFile(bundleName, messages, locale);

        } catch (Exception e) {
            // Any failure is printed.
            e.printStackTrace();
        } finally {
            // MessageEditor.close ends the process, on success and on failure alike.
            if (editor != null) {
                editor.close();
            }
        }
  }
    
    private Hashtable createMessages(Locale locale) throws Exception {
  
        BufferedReader inFile  = new BufferedReader(new FileReader(textFile));
        Hashtable      messages = new Hashtable();
      MessageDescriptor msg   = null;
        String nextLine = null;
        String pattern  = null;
        String userFlag = null;
        StringTokenizer st     = null;

        try {
        while ((nextLine = inFile.readLine()) != null) {
            
            st = new StringTokenizer(nextLine, ".");
            userFlag = st.nextToken();
            // For the line "12. File not found" the first token is "12"; switching the delimiter
            // to newline yields ". File not found", and substring(2) drops the dot and the space.
            // An empty line, a line with no text after the number, or a non-numeric number throws
            // and ends the run; a repeated number replaces the earlier entry in the table.
            pattern = editPattern(st.nextToken("\n").substring(2));
            msg = new MessageDescriptor(facility + "_[insert message Code]", 
                                        bundleName,
                                        ERROR,
                                        pattern,
                                        userFlag,
                                        locale);
            messages.put(new Integer(userFlag), msg);
        }
        } finally {
    inFile.close();
        }
      
    return messages;
  }

  /**
   * getInt(null) needs every public field of refClass to be static and convertible to int, or the
   * run fails. With a field FILE_NOT_FOUND = 12 and facility IO, message 12 is renamed
   * IO_FILE_NOT_FOUND.
   */
  private void insertMsgCode(Hashtable messages) throws Exception {
      
    Field[] fields = Class.forName(refClass).getFields();
    MessageDescriptor msg = null;
        String msgCode = null;
      
    for (int i=0; i < fields.length; i++) {  
            msgCode = fields[i].getName(); 
      msg = (MessageDescriptor)messages.get(new Integer(fields[i].getInt(null)));
      if (msg != null) {
       msg.setId(facility + "_" + msgCode);
    }
    }
  }


    private void createXMLFile(String bundleName, 
                               Hashtable messages, 
                               Locale locale) throws GeneralException {
    
        String fileName = null;
        
    if (locale == null) {
            fileName = bundleName + ".xml";
        } else {
            // Bundle msgs with locale en_US gives msgs_en_US.xml.
            fileName = bundleName + "_" + locale.toString() + ".xml";
        }
        
        Vector facilityVec = sortMessagesByUserFlag(messages);
        Vector vec = new Vector();
        // The sorted list travels as the single element of an outer Vector.
        vec.addElement(facilityVec);

        editor.saveXMLFile(fileName, bundleName, vec, locale);
    }

    /**
     * Insertion sort on the numeric user flag: a message larger than the last kept one is
     * appended, otherwise it is inserted before the first entry that is equal or larger. Arrival
     * order 5, 2, 9, 3 builds [5], [2, 5], [2, 5, 9], [2, 3, 5, 9]. An empty table throws at the
     * first nextElement.
     */
    private Vector sortMessagesByUserFlag(Hashtable messages) {
        
    Enumeration enum1 = messages.elements();
      Vector msgsForFacility = new Vector();
        MessageDescriptor msg = null;
      int i = 0;

      msgsForFacility.addElement(enum1.nextElement());
        
      while (enum1.hasMoreElements()) {
            msg = (MessageDescriptor)enum1.nextElement();
            
       if (Integer.parseInt(msg.getUserFlag()) > 
                Integer.parseInt(((MessageDescriptor)msgsForFacility.lastElement()).getUserFlag())){
      
                msgsForFacility.add(msg);        
            } else {
              
          for (i = 0; i < msgsForFacility.size(); i++) {
              if (Integer.parseInt(msg.getUserFlag()) <= 
                    Integer.parseInt(((MessageDescriptor)msgsForFacility.elementAt(i)).getUserFlag())){
                  
                    msgsForFacility.add(i, msg);
                    break;
                }

             }
          }  
        }
            
        return msgsForFacility;
    }

    private String editPattern(String pattern) {

    // Quotes are handled first, so "Can't open %s" becomes "Can''t open %s" and then "Can''t open
    // {0}".
    pattern = editSpecialChar(pattern, '\'');
    pattern = editSpecialChar(pattern, '%');
      
    return pattern;
  }
    
    
    /**
     * Indexes come from the unchanged pattern while edits go to sb; counter, the number of
     * replacements so far, shifts each index into sb. A doubled character (two quotes or %%) is
     * skipped and left as it is.
     */
    private String editSpecialChar(String pattern, char specialChar) {
    
    StringBuffer sb = null;
    int counter = 0;
      int patternIndex = 0;
     
    if (pattern.indexOf(specialChar+"") == -1) {
            return pattern;
        } else {
      sb = new StringBuffer(pattern);
      patternIndex = pattern.indexOf(specialChar+"", patternIndex);
      while (patternIndex != -1) {
        
                if ((patternIndex + 1 < pattern.length()) && 
                    (pattern.charAt(patternIndex + 1) == specialChar)) {
                    
                    patternIndex = pattern.indexOf(specialChar+"", patternIndex+2);
          } else {
              
          if (patternIndex == pattern.length()) {
                        counter--;
                    }
            if (specialChar == '\'') {
                        sb.replace(patternIndex + counter, patternIndex + counter + 1, "''");
                    } else if (specialChar == '%') {
                        // The percent and the character after it become {counter}: in "%s of %d",
                        // "%s" at 0 becomes "{0}", then "%d" at 6 in pattern sits at 7 in sb and
                        // becomes "{1}", giving "{0} of {1}".
                        sb.replace(patternIndex + counter, patternIndex + counter + 2, "{" + counter + "}");
                    }
                    
                    patternIndex = pattern.indexOf(specialChar+"", patternIndex + 1);              
                    counter++;
                }
            }
            
            pattern = sb.toString();
        }
                
            return pattern;         
    }
  

    /**
     * Each flag takes the next argument as its value, so eight arguments cover the four required
     * flags; an unknown token rejects the whole command line, and a repeated flag keeps its last
     * value.
     */
    private boolean parseArgs(String args[]) {
        
        int i;
        
        if (args.length < 8){
            printUsage();
            return false;
        }
        for (i = 0; i < args.length; i++) {
            if (args[i].equals("-t")) {
                textFile = args[++i];
            } else if (args[i].equals("-r")) {
                refClass = args[++i];
            } else if (args[i].equals("-p")) {
                bundleName = args[++i];
        } else if (args[i].equals("-f")) {
                facility = args[++i];
        } else if (args[i].equals("-l")) {
            localeStr = args[++i];
            } else {
                printUsage();
                return false;
            }
        }
        
        if (textFile == null || 
            refClass == null || 
            bundleName == null ||
            facility == null){
                printUsage();
                return false;
        }
        
        return true;
    }
  

    private void printUsage()
    {
        System.out.println(USAGE);
    }
}
