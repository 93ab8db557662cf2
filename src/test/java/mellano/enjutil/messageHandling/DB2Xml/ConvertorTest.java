/*
 * Tests the Convertor command line, which exports a message table from a database into XML bundle
 * files, one per locale. An H2 file database in Oracle mode is filled through
 * Utilities.createTable and insert. Convertor then runs in a separate JVM with the connection
 * arguments, and the test reads the files it produced. A second test passes malformed argument
 * lists straight to start and expects the usage text on standard output.
 */
package mellano.enjutil.messageHandling.DB2Xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import mellano.enjutil.ChildJvm;
import mellano.enjutil.messageHandling.Utilities;

import org.junit.Test;

public class ConvertorTest {

    /**
     * H2 keeps this database in convertor-db.mv.db in the working directory; MODE=Oracle makes H2
     * accept Oracle-style SQL.
     */
    static final String URL = "jdbc:h2:" + new File("convertor-db").getAbsolutePath() + ";MODE=Oracle";

    /**
     * Every row gets severity 3 and a null user flag and country; a null language puts the row in
     * the default bundle file.
     */
    static void insert(Connection con, String code, String facility, String language, String pattern) throws Exception {
        PreparedStatement insert = con.prepareStatement(
            "INSERT INTO MSGS (SEVERITY, PATTERN, FACILITY, USER_FLAG, LANGUAGE, COUNTRY, CODE) VALUES (3, ?, ?, NULL, ?, NULL, ?)");
        insert.setString(1, pattern);
        insert.setString(2, facility);
        insert.setString(3, language);
        insert.setString(4, code);
        insert.executeUpdate();
    }

    static String convert(File out, String... more) throws Exception {
        // -t names the table and -f the output directory; the files are named after the table,
        // with a locale suffix where one applies.
        String[] args = { "-d", "org.h2.Driver", "-url", URL, "-u", "sa", "-p", "", "-t", "MSGS", "-f", out.getPath() };
        String[] all = new String[args.length + more.length];
        System.arraycopy(args, 0, all, 0, args.length);
        System.arraycopy(more, 0, all, args.length, more.length);
        // Starts Convertor's main class in a new JVM with the current directory and the joined
        // arguments.
        return ChildJvm.run(new File("."), new String[0], Convertor.class.getName(), all);
    }

    @Test
    public void exportsEachLocaleOfTheTable() throws Exception {
        // Deleting the database file lets createTable start on an empty database.
        new File("convertor-db.mv.db").delete();
        Connection con = DriverManager.getConnection(URL, "sa", "");
        Utilities.createTable(con, "MSGS");
        // Code 100 appears with no language and with fr, and 200 only with fr, so the default file
        // gets one message and the French file two.
        insert(con, "100", "CORE", null, "File {0} not found");
        insert(con, "200", "DB", "fr", "Connexion perdue");
        insert(con, "100", "CORE", "fr", "Fichier {0} introuvable");
        con.close();

        File all = new File("convertor-all");
        all.mkdirs();
        convert(all.getAbsoluteFile());
        String plain = new String(Files.readAllBytes(new File(all, "MSGS.xml").toPath()), "UTF-8");
        // The id joins facility and code (CORE and 100 give CORE_100), the bundle name is the
        // table name, and the null locale and user flag become empty attributes.
        assertTrue(plain, plain.contains("<Message code=\"100\" id=\"CORE_100\" bundleName=\"MSGS\" locale=\"\" severity=\"3\" userFlag=\"\">File {0} not found</Message>"));
        String french = new String(Files.readAllBytes(new File(all, "MSGS_fr.xml").toPath()), "UTF-8");
        assertTrue(french, french.contains("<Facility name=\"DB\">"));
        assertTrue(french, french.contains("locale=\"fr\" severity=\"3\" userFlag=\"\">Connexion perdue</Message>"));
        assertTrue(french, french.contains("id=\"CORE_100\" bundleName=\"MSGS\" locale=\"fr\" severity=\"3\" userFlag=\"\">Fichier {0} introuvable</Message>"));

        File one = new File("convertor-fr");
        one.mkdirs();
        // -l fr limits the export to French, so the default MSGS.xml must not be written.
        convert(one.getAbsoluteFile(), "-l", "fr");
        assertTrue(new File(one, "MSGS_fr.xml").exists());
        assertFalse(new File(one, "MSGS.xml").exists());
    }

    @Test
    public void wrongArgumentsPrintTheUsage() {
        // The three cases are a lone -d, an unknown -x in place of -f, and a trailing -l with no
        // value.
        String[][] wrong = { { "-d" }, { "-d", "a", "-url", "b", "-u", "c", "-p", "d", "-t", "e", "-x", "f" },
            { "-d", "a", "-url", "b", "-u", "c", "-p", "d", "-t", "e", "-f", "g", "-l" } };
        PrintStream old = System.out;
        try {
            for (int i = 0; i < wrong.length; i++) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Each case gets a fresh buffer, so startsWith sees only that run's output.
                System.setOut(new PrintStream(out, true));
                new Convertor().start(wrong[i]);
                assertTrue(out.toString(), out.toString().startsWith("Usage: java Converter -d driver"));
            }
        } finally {
            // Restoring System.out in finally keeps later output visible even when an assertion
            // fails.
            System.setOut(old);
        }
    }
}
