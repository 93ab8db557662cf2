/*
 * Starts the version template editor on the event thread. It blanks every field to show that OK
 * turns off, then fills the product name, version number and date rows to turn it back on. It then
 * does what OK does except exiting and reads the written file back through Version, tying the
 * editor's output to the format Version parses.
 */
package mellano.enjutil.version.editor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import mellano.enjutil.version.Version;
import mellano.enjutil.version.VersionTest;

import org.junit.Test;

public class VersionTemplateCreatorTest {

    @Test
    public void okWritesTheVersionFileThatVersionReads() throws Exception {
        // A one-element array carries the panel out of the anonymous Runnable, which can only use
        // final locals.
        final AllRows[] rows = new AllRows[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                VersionTemplateCreator.main(new String[0]);
                // The editor's frame is picked from all frames by visibility and title prefix; its
                // first content component is the panel of rows.
                for (Frame frame : Frame.getFrames())
                    if (frame.isVisible() && frame.getTitle().startsWith("Jutil"))
                        rows[0] = (AllRows)((JFrame)frame).getContentPane().getComponent(0);
            }
        });
        final AllRows allRows = rows[0];
        assertTrue(allRows.frame.isVisible());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (Component c : allRows.getComponents())
                    if (c instanceof ARow)
                        ((ARow)c).jTextField1.setText("");
                // With every field blank, OK is disabled.
                assertFalse(allRows.buttons.jButton_OK.isEnabled());
                for (Component c : allRows.getComponents())
                    if (c instanceof ARow) {
                        ARow row = (ARow)c;
                        if (row.getFieldName().equals("product_name")) row.jTextField1.setText("Ledger");
                        if (row.getFieldName().equals("version_number")) row.jTextField1.setText("4.2");
                        if (row.getFieldName().equals("date")) row.jTextField1.setText("2026-12-17");
                    }
                // Filling the three rows is enough to enable OK again.
                assertTrue(allRows.buttons.jButton_OK.isEnabled());
                // what OK does before its System.exit
                allRows.frame.dispose();
                // The file is written to the working directory under Version.xmlFileName, which is
                // where it is read from below.
                VersionTemplateCreator.makeXMLFileForVersion(allRows.getVersion());
            }
        });
        File written = new File(Version.xmlFileName);
        String xml = new String(Files.readAllBytes(written.toPath()), "UTF-8");
        File dir = new File("version-jars");
        dir.mkdirs();
        String out = VersionTest.run(VersionTest.jar(dir, "ledger.jar", xml).getPath());
        // The file is deleted before the check, so a failed assertion still leaves no file behind.
        written.delete();
        assertTrue(out, out.contains("product_name=Ledger\nversion_number=4.2\ndate=2026-12-17"));
    }
}
