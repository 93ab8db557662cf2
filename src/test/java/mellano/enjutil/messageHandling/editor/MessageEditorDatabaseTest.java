/*
 * Runs the message editor against an in-memory H2 database in Oracle mode. A failed login leaves
 * the editor disconnected. A good login lets it create a table, add two messages, save them as
 * rows, reopen the table and convert it to an XML bundle. On logout it saves the pending row and
 * exports it to a second file. Each helper fills its dialog on the event thread, confirms it and
 * waits for it to close, so the next step starts only once that dialog is gone.
 */
package mellano.enjutil.messageHandling.editor;

import static mellano.enjutil.SwingDriver.answer;
import static mellano.enjutil.SwingDriver.click;
import static mellano.enjutil.SwingDriver.now;
import static mellano.enjutil.SwingDriver.waitClosed;
import static mellano.enjutil.SwingDriver.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import mellano.enjutil.SwingDriver.Task;

import org.junit.BeforeClass;
import org.junit.Test;

public class MessageEditorDatabaseTest {

    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, so the editor and
     * the direct checks below see the same tables.
     */
    static final String URL = "jdbc:h2:mem:editor;MODE=Oracle;DB_CLOSE_DELAY=-1";
    static MessageEditor editor;
    static File folder;

    @BeforeClass
    public static void start() throws Exception {
        // Opening and closing one connection creates the named in-memory database before the
        // editor logs in.
        DriverManager.getConnection(URL, "sa", "secret").close(); // the database server's user
        folder = new File("editor-db");
        folder.mkdirs();
        // Reuses the file test's start, which points user.home at this folder and shows a new
        // editor.
        editor = MessageEditorFileTest.start(folder);
    }

    static void login(final String password) throws Exception {
        click(editor.jMenuLoginItem);
        final DBLoginDialog dialog = window(DBLoginDialog.class);
        now(new Task() { public void run() {
            dialog.jComboDriver.setSelectedItem("org.h2.Driver");
            dialog.jTextURL.setText(URL);
            dialog.jTextUser.setText("sa");
            dialog.jTextPassword.setText(password);
        } });
        click(dialog.jButtonOK);
        // With a wrong password two prompts carry the same failure text, and both must be answered
        // before Cancel closes the dialog.
        if (!password.equals("secret")) {
            assertEquals("failed to connect to Database check your connection parameters", answer("OK"));
            assertEquals("failed to connect to Database check your connection parameters", answer("OK"));
            click(dialog.jButtonCancel);
        }
        // Both paths end with the dialog closed, so callers continue with only the main window
        // showing.
        waitClosed(dialog);
    }

    static void table(final String name) throws Exception {
        final TableNameDialog dialog = window(TableNameDialog.class);
        now(new Task() { public void run() { dialog.jTextTableName.setText(name); } });
        click(dialog.jButtonOK);
        waitClosed(dialog);
    }

    static void newFile(final String name) throws Exception {
        final NewFileDialog dialog = window(NewFileDialog.class);
        now(new Task() { public void run() {
            dialog.jTextFileName.setText(name);
            // The target path is the shared folder, so read can find the written file by name.
            dialog.jTextPath.setText(folder.getAbsolutePath());
        } });
        click(dialog.jButtonOK);
        waitClosed(dialog);
    }

    static String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(folder, name).toPath()), "UTF-8");
    }

    @Test
    public void messagesLiveInATable() throws Exception {
        login("wrong");
        // After the failed login the static connection stays null, login stays enabled and logout
        // stays disabled.
        assertNull(MessageEditor.connection);
        assertTrue(editor.jMenuLoginItem.isEnabled());
        assertFalse(editor.jMenuLogoutItem.isEnabled());

        login("secret");
        assertTrue(editor.jMenuLogoutItem.isEnabled());
        click(editor.jMenuNewTable);
        table("SHOP");
        click(editor.jButtonAdd);
        MessageEditorFileTest.message("100", "CORE", "File {0} not found", 3);
        click(editor.jButtonAdd);
        MessageEditorFileTest.message("200", "DB", "Connection {0} lost", 4);
        click(editor.jMenuSaveItem);
        now(new Task() { public void run() { } });
        Connection con = DriverManager.getConnection(URL, "sa", "secret");
        // Ordering by CODE puts 100 before 200, so the first row is the CORE message and the
        // second the DB one.
        ResultSet rows = con.createStatement().executeQuery("SELECT FACILITY, CODE, PATTERN FROM SHOP ORDER BY CODE");
        assertTrue(rows.next());
        assertEquals("File {0} not found", rows.getString("PATTERN"));
        assertTrue(rows.next());
        assertEquals("DB", rows.getString("FACILITY"));
        con.close();

        click(editor.jMenuOpenTable);
        // Opening a table while one is open first asks to close the current repository and then
        // offers an XML export, which is declined here.
        assertEquals("Are you sure you want to close the current repository?", answer("Yes"));
        assertEquals("Do you want to save the messages in an XML File?", answer("No"));
        table("SHOP");
        assertEquals(2, editor.jTable1.getRowCount());
        // Column 1 holds the id built from facility and code, here CORE and 100.
        assertEquals("CORE_100", String.valueOf(editor.jTable1.getValueAt(0, 1)));

        click(editor.jMenuConvertItem);
        newFile("SHOP.xml");
        // In the converted file the bundle name is the table name, and the locale is empty.
        assertTrue(read("SHOP.xml").contains("id=\"DB_200\" bundleName=\"SHOP\" locale=\"\" severity=\"4\" userFlag=\"\">Connection {0} lost</Message>"));

        click(editor.jButtonAdd);
        MessageEditorFileTest.message("300", "NET", "Timeout", 2);
        click(editor.jMenuLogoutItem);
        // Cancel at the save prompt stops the logout, so the second logout asks again.
        assertEquals("Do you want to save the data to the database?", answer("Cancel"));
        click(editor.jMenuLogoutItem);
        assertEquals("Do you want to save the data to the database?", answer("Yes"));
        assertEquals("Do you want to save the messages in an XML File?", answer("Yes"));
        newFile("SHOP_export.xml");
        assertTrue(read("SHOP_export.xml").contains("id=\"NET_300\""));
        // After saving and exporting, logout clears the connection and re-enables login.
        assertNull(MessageEditor.connection);
        assertTrue(editor.jMenuLoginItem.isEnabled());
    }
}
