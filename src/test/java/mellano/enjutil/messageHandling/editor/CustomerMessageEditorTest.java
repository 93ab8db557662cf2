/*
 * Opens a bundle file in the customer editor through its file chooser and checks that only a
 * message's pattern can be changed. New files, Add and Remove stay disabled, and the edit dialog
 * locks the code and facility. Saving writes the new pattern back with every other attribute
 * unchanged. Component changes run as SwingDriver tasks, and dialogs are found with window.
 */
package mellano.enjutil.messageHandling.editor;

import static mellano.enjutil.SwingDriver.click;
import static mellano.enjutil.SwingDriver.find;
import static mellano.enjutil.SwingDriver.now;
import static mellano.enjutil.SwingDriver.waitClosed;
import static mellano.enjutil.SwingDriver.window;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import mellano.enjutil.SwingDriver.Task;

import org.junit.Test;

public class CustomerMessageEditorTest {

    @Test
    public void onlyPatternsCanBeEdited() throws Exception {
        File folder = new File("customer-editor");
        folder.mkdirs();
        // user.home points at the test folder, so anything the editor keeps under the home folder
        // stays inside it.
        System.setProperty("user.home", folder.getAbsolutePath());
        final File bundle = new File(folder, "Shop.xml");
        // The bundle holds one message, CORE_100, with an empty locale and user flag; that is the
        // row selected and edited below.
        Files.write(bundle.toPath(), ("<MessageHandling><Facility name=\"CORE\"><Message code=\"100\" id=\"CORE_100\" bundleName=\"Shop\""
            + " locale=\"\" severity=\"3\" userFlag=\"\">File {0} not found</Message></Facility></MessageHandling>").getBytes("UTF-8"));
        now(new Task() { public void run() { CustomerMessageEditor.main(new String[0]); } });
        final CustomerMessageEditor editor = window(CustomerMessageEditor.class);
        assertFalse(editor.jMenuNew.isEnabled());

        click(editor.jMenuOpenFile);
        final JFileChooser chooser = find(window(JDialog.class), JFileChooser.class);
        now(new Task() { public void run() {
            chooser.setSelectedFile(bundle);
            chooser.approveSelection();
        } });
        // Selecting row 0 enables Edit only; Add and Remove stay off even with a row selected.
        now(new Task() { public void run() { editor.jTable1.setRowSelectionInterval(0, 0); } });
        assertFalse(editor.jButtonAdd.isEnabled());
        assertFalse(editor.jButtonRemove.isEnabled());
        assertTrue(editor.jButtonEdit.isEnabled());

        click(editor.jButtonEdit);
        final AddMsgDialog edit = window(AddMsgDialog.class);
        assertFalse(edit.jTextCode.isEnabled());
        assertFalse(edit.jComboFacility.isEnabled());
        // Only the pattern field is changed here, because the code and facility fields are
        // disabled.
        now(new Task() { public void run() { edit.jTextPattern.setText("No file named {0}"); } });
        click(edit.jButtonAdd);
        waitClosed(edit);
        click(editor.jMenuSaveItem);
        // The empty task waits until the event queue has handled the save before the file is read.
        now(new Task() { public void run() { } });
        String saved = new String(Files.readAllBytes(bundle.toPath()), "UTF-8");
        // Passing saved as the message makes a failure print the whole file.
        assertTrue(saved, saved.contains("id=\"CORE_100\" bundleName=\"Shop\" locale=\"\" severity=\"3\" userFlag=\"\">No file named {0}</Message>"));
    }
}
