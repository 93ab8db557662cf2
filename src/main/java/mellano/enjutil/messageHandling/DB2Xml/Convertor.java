/*
 * Command-line export of a database message table into XML files, one file per locale. main hands
 * the arguments to start, which validates them with parseArgs, opens a JDBC connection through
 * Utilities and queries either every locale (no -l flag) or only the requested one. Each message
 * Vector goes to createXMLFile, which builds the file name and passes the data to
 * MessageEditor.saveXMLFile. The finally block closes the connection before the editor, so the
 * connection is released first.
 */
package mellano.enjutil.messageHandling.DB2Xml;

import mellano.enjutil.messageHandling.Utilities;
import mellano.enjutil.messageHandling.editor.MessageEditor;
import mellano.enjutil.messageHandling.exceptions.GeneralException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import org.w3c.dom.Document;

public class Convertor {

    /**
     * Printed whenever parseArgs rejects the arguments; the program then writes nothing.
     */
    private static final String USAGE = "Usage: java Converter"
            + " -d driver -url DB_Url -u userName -p password "
            + "-t tableName -f xmlPath [-l Locale (example: en_US)] ";
    private String driver;
    private String url;
    private String user;
    private String password;
    private String tableName;
    private String localeStr;
    private String xmlPath;
    private Document xmlDoc = null;
    /**
     * Starts as null and is set only in start, either per key of the query result or from the -l
     * value.
     */
    private Locale locale;
    private MessageEditor editor;

    public static void main(String[] args) {
        Convertor convertor = new Convertor();
        convertor.start(args);
    }

    public void start(String[] args) {
        if (!parseArgs(args)) {
            return;
        }


        Connection con = null;
        try {
            Vector messages = null;
            // The locale field is still null here, because parseArgs only fills localeStr; the
            // editor is needed below both to turn localeStr into a Locale and to write the files.
            editor = new MessageEditor(tableName, locale);
            con = Utilities.getConnection(driver, url, user, password);

            // Without -l, queryAll groups the messages by key. Messages under the "NoLocale" key
            // go to tableName.xml. That key is then removed, because the loop below casts every
            // remaining key to Locale and a String key would throw ClassCastException.
            if (localeStr == null) {
                Hashtable localeMsgs = Utilities.queryAll(con, tableName);
                if (localeMsgs.get("NoLocale") != null) {
                    messages = (Vector) localeMsgs.get("NoLocale");
                    createXMLFile(tableName, messages, null);
                    localeMsgs.remove("NoLocale");
                }

                Enumeration localeKeys = localeMsgs.keys();
                while (localeKeys.hasMoreElements()) {
                    locale = (Locale) localeKeys.nextElement();
                    messages = (Vector) localeMsgs.get(locale);
                    createXMLFile(tableName, messages, locale);
                }
            } else {
                // With -l, a value such as en_US is turned into a Locale by the editor, and only
                // that locale's rows are queried and written.
                locale = editor.getLocale(localeStr);
                messages = Utilities.queryDB(con, tableName, locale);
                createXMLFile(tableName, messages, locale);
            }
        } catch (GeneralException ge) {
            ge.printStackTrace();
            return;
        } finally {
            if (con != null) {
                try {
                    con.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            // MessageEditor.close ends the process, so it comes last.
            if (editor != null) {
                editor.close();
            }
        }

    }

    /**
     * Fills the fields from flag/value pairs and returns true only if all six required flags were
     * given. On any problem it prints USAGE and returns false.
     */
    private boolean parseArgs(String[] args) {

        // Short argument lists are rejected at once, and so are odd ones, since every flag takes a
        // value. The null check below still catches any required flag that is missing.
        if (args.length < 11 || args.length % 2 != 0) {
            printUsage();
            return false;
        }

        // Each recognised flag advances i twice, once through ++i and once through the loop, so
        // the value is never read as a flag. Any unknown token stops parsing.
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-d")) {
                driver = args[++i];
            } else if (args[i].equals("-url")) {
                url = args[++i];
            } else if (args[i].equals("-u")) {
                user = args[++i];
            } else if (args[i].equals("-p")) {
                password = args[++i];
            } else if (args[i].equals("-t")) {
                tableName = args[++i];
            } else if (args[i].equals("-f")) {
                xmlPath = args[++i];
            } else if (args[i].equals("-l")) {
                localeStr = args[++i];
            } else {
                printUsage();
                return false;
            }
        }

        // -l is the only optional flag, so localeStr may stay null, which makes start export all
        // locales.
        if (driver == null || url == null || user == null
                || password == null || tableName == null || xmlPath == null) {

            printUsage();
            return false;
        }

        return true;
    }

    /**
     * The separator is always "/". For example, xmlPath "/out" and table "MSG" give
     * "/out/MSG_en_US.xml" for locale en_US and "/out/MSG.xml" for a null locale. Failures from
     * saveXMLFile propagate to start.
     */
    private void createXMLFile(String tableName, Vector messages, Locale locale) throws GeneralException {
        String fileName = null;
        if (locale == null) {
            fileName = new StringBuffer(xmlPath).append("/").append(tableName).append(".xml").toString();
        } else {
            fileName = new StringBuffer(xmlPath).append("/").append(tableName).append("_").append(locale.toString()).append(".xml").toString();
        }
        editor.saveXMLFile(fileName, tableName, messages, locale);
    }

    private void printUsage() {
        System.out.println(USAGE);
    }
}
