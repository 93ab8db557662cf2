/*
 * Drives the file-based message editor end to end. It creates a French bundle, rejects an empty
 * code, adds, edits and removes messages, and keeps unsaved rows when prompts are dismissed. It
 * then saves, loads the saved bundle through the message service, reopens it, saves a German copy,
 * uses the history entries in the File menu and the Tools history editor, and opens the About box.
 * The static editor field is shared with MessageEditorDatabaseTest through start, message and
 * cell, so these helpers act on whichever editor start built last.
 */
package mellano.enjutil.messageHandling.editor;

import static mellano.enjutil.SwingDriver.answer;
import static mellano.enjutil.SwingDriver.button;
import static mellano.enjutil.SwingDriver.click;
import static mellano.enjutil.SwingDriver.find;
import static mellano.enjutil.SwingDriver.now;
import static mellano.enjutil.SwingDriver.waitClosed;
import static mellano.enjutil.SwingDriver.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenu;

import mellano.enjutil.SwingDriver.Task;
import mellano.enjutil.messageHandling.MessageHandlingServices;
import mellano.enjutil.messageHandling.MessageHandlingServicesTest;
import mellano.enjutil.messageHandling.MessageRepository;

import org.junit.Test;

public class MessageEditorFileTest {

    static MessageEditor editor;

    /** Starts the editor as its main does, with the file history kept in the given home folder. */
    static MessageEditor start(File userHome) throws Exception {
        System.setProperty("user.home", userHome.getAbsolutePath());
        now(new Task() { public void run() {
            // The editor is built and shown on the event thread, and stored in the static field
            // that cell and the database test read.
            editor = new MessageEditor();
            editor.setSize(700, 500);
            editor.setVisible(true);
        } });
        return editor;
    }

    /** File > New > File, or Save as: the locale dialog filled in and confirmed. */
    static void chooseLocale(final Locale locale, final String name, final File folder) throws Exception {
        final LocaleDialog dialog = window(LocaleDialog.class);
        now(new Task() { public void run() {
            // The combo has one entry before the locales array, hence the plus one; a locale not
            // in the array gives -1 + 1 = 0, the first entry.
            dialog.jLocaleComboBox.setSelectedIndex(Arrays.asList(dialog.locales).indexOf(locale) + 1);
            dialog.jTextBundleName.setText(name);
            dialog.jTextXmlPath.setText(folder.getAbsolutePath());
        } });
        click(dialog.jButtonOK);
        waitClosed(dialog);
    }

    /** Add Message, or Edit Message on the selected row, with the pattern typed in EditPattern. */
    static void message(final String code, final String facility, final String pattern, final int severity) throws Exception {
        final AddMsgDialog dialog = window(AddMsgDialog.class);
        now(new Task() { public void run() {
            dialog.jTextCode.setText(code);
            dialog.jComboFacility.setSelectedItem(facility);
            // Severity 1 is the first combo entry, so a severity of 3 selects index 2.
            dialog.jComboSeverity.setSelectedIndex(severity - 1);
        } });
        // The pattern is typed in the EditPattern dialog, which must close before Add is pressed
        // on the message dialog.
        click(dialog.jButtonEditPattern);
        final EditPattern edit = window(EditPattern.class);
        now(new Task() { public void run() { edit.jTextPane1.setText(pattern); } });
        click(edit.jButtonOK);
        waitClosed(edit);
        click(dialog.jButtonAdd);
        waitClosed(dialog);
    }

    static String cell(int row, int column) {
        // String.valueOf turns a null cell into the text null instead of throwing.
        return String.valueOf(editor.jTable1.getValueAt(row, column));
    }

    @Test
    public void editsABundleFileAndItsHistory() throws Exception {
        File home = MessageHandlingServicesTest.home("editor-home");
        start(home);

        click(editor.jMenuNewFile);
        // French with bundle name Shop gives the file Shop_fr.xml in the home folder, as the later
        // prompt and save show.
        chooseLocale(Locale.FRENCH, "Shop", home);
        assertEquals(0, editor.jTable1.getRowCount());

        click(editor.jButtonAdd);
        final AddMsgDialog empty = window(AddMsgDialog.class);
        // Add with no code shows an error and leaves the dialog open; only Cancel closes it.
        click(empty.jButtonAdd);
        assertEquals("code can not be empty", answer("OK"));
        assertTrue(empty.isShowing());
        click(empty.jButtonCancel);
        waitClosed(empty);

        click(editor.jButtonAdd);
        message("100", "CORE", "Fichier {0} introuvable", 3);
        click(editor.jButtonAdd);
        message("200", "DB", "Base {0} perdue", 4);
        click(editor.jButtonAdd);
        message("101", "CORE", "Vieux", 1);
        assertEquals(3, editor.jTable1.getRowCount());
        // a cancelled Save as saves nothing, and prompts closed by their window keep the unsaved messages
        click(editor.jMenuSaveAs);
        click(window(LocaleDialog.class).jButtonCancel);
        click(editor.jMenuCloseItem);
        // answer(null) closes the prompt through its window rather than with a button.
        assertEquals("Do you want to save the data first?", answer(null));
        click(editor.jMenuNewFile);
        assertEquals("Do you want to save changes you made to repository Shop_fr.xml?", answer(null));
        // The empty task lets queued events finish before the rows are counted.
        now(new Task() { public void run() { } });
        assertEquals(3, editor.jTable1.getRowCount());

        // The table is not in the order of adding: DB_200 was added second but sits at index 2,
        // after CORE_101.
        now(new Task() { public void run() { editor.jTable1.setRowSelectionInterval(2, 2); } });
        assertEquals("DB_200", cell(2, 1));
        click(editor.jButtonEdit);
        final AddMsgDialog edit = window(AddMsgDialog.class);
        // Editing reuses the add dialog, with its button relabelled Apply.
        assertEquals("Apply", edit.jButtonAdd.getText());
        now(new Task() { public void run() {
            edit.jTextPattern.setText("Connexion {0} perdue");
            edit.jTextUserFlag.setText("urgent");
        } });
        click(edit.jButtonAdd);
        waitClosed(edit);
        now(new Task() { public void run() { editor.jTable1.setRowSelectionInterval(1, 1); } });
        assertEquals("CORE_101", cell(1, 1));
        // Removing CORE_101 leaves CORE_100 at row 0 and DB_200 at row 1.
        click(editor.jButtonRemove);
        now(new Task() { public void run() { } });
        assertEquals(2, editor.jTable1.getRowCount());

        click(editor.jMenuSaveItem);
        now(new Task() { public void run() { } });
        File french = new File(home, "Shop_fr.xml");
        MessageHandlingServices mhs = MessageHandlingServices.getInstance();
        mhs.registerResource("Shop", Locale.FRENCH);
        // The service reads the saved bundle, and the edited DB_200 pattern comes back with db1 in
        // place of {0}.
        assertEquals("Connexion db1 perdue", mhs.getFormattedMsg(Locale.FRENCH, new MessageRepository("Shop", "DB_200"), new Object[] { "db1" }));

        click(editor.jMenuCloseItem);
        now(new Task() { public void run() { } });
        assertEquals(0, editor.jTable1.getRowCount());
        // With nothing open, Add is disabled.
        assertFalse(editor.jButtonAdd.isEnabled());

        click(editor.jMenuOpenFile);
        final JFileChooser chooser = find(window(JDialog.class), JFileChooser.class);
        final File chosen = french;
        now(new Task() { public void run() {
            chooser.setSelectedFile(chosen);
            chooser.approveSelection();
        } });
        now(new Task() { public void run() { } });
        assertEquals(2, editor.jTable1.getRowCount());
        // Column 4 holds the pattern and column 3 the user flag that the edit above set to urgent.
        assertEquals("Fichier {0} introuvable", cell(0, 4));
        assertEquals("urgent", cell(1, 3));

        click(editor.jMenuSaveAs);
        chooseLocale(Locale.GERMAN, "Shop", home);
        String german = new String(Files.readAllBytes(new File(home, "Shop_de.xml").toPath()), "UTF-8");
        // Save as with German writes Shop_de.xml next to the French file, and each message in it
        // now carries locale de.
        assertTrue(german, german.contains("id=\"CORE_100\" bundleName=\"Shop\" locale=\"de\" severity=\"3\" userFlag=\"\">Fichier {0} introuvable</Message>"));

        JMenu fileMenu = editor.getFileMenu();
        final String last = fileMenu.getItem(fileMenu.getItemCount() - 1).getText();
        // History entries in the File menu are numbered; after Save as, the French file is entry 2
        // and the last menu item.
        assertEquals("2 " + french.getAbsolutePath(), last);
        click(editor.jMenuCloseItem);
        // Clicking that last entry reopens the French file, and the title shows the bundle name
        // and the locale's display name.
        click(fileMenu.getItem(fileMenu.getItemCount() - 1));
        now(new Task() { public void run() { } });
        assertEquals("Resource: Shop_" + Locale.FRENCH.getDisplayName(), editor.jLabelFileTitle.getText());

        // Tools item 1 opens the history editor; removing index 1 drops the French entry and
        // leaves the German file as entry 1.
        click(editor.jMenuTools.getItem(1));
        final JDialog history = window(JDialog.class);
        assertEquals("Edit File History", history.getTitle());
        now(new Task() { public void run() { find(history, JList.class).setSelectedIndex(1); } });
        click(button(history, "Remove"));
        click(button(history, "Close"));
        waitClosed(history);
        assertEquals("1 " + new File(home, "Shop_de.xml").getAbsolutePath(), fileMenu.getItem(fileMenu.getItemCount() - 1).getText());

        click(editor.jMenuAbout);
        AboutDialog about = window(AboutDialog.class);
        click(about.jButtonOk);
        waitClosed(about);
    }
}
