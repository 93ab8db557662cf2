/*
 * Sets up a class path holding one class, an inner class file and a source file, then drives the
 * class-tree frame: the class path is set through its dialog, the package a.b is checked to hold
 * only C, and with extensions hidden and sources shown it holds two nodes, and the selection is
 * reported with its source file.
 */
package mellano.enjutil.RefDataManager.editor.cltree;

import static mellano.enjutil.RefDataManager.generator.GeneratorTest.fresh;
import static mellano.enjutil.SwingDriver.answer;
import static mellano.enjutil.SwingDriver.click;
import static mellano.enjutil.SwingDriver.find;
import static mellano.enjutil.SwingDriver.now;
import static mellano.enjutil.SwingDriver.path;
import static mellano.enjutil.SwingDriver.window;
import static org.junit.Assert.assertEquals;

import java.io.File;

import javax.swing.JDialog;
import javax.swing.JTextField;

import mellano.enjutil.SwingDriver.Task;


public class ClassTreeTest {

    /**
     * This Test is the frame class of this package, not the JUnit annotation, which is why the
     * test method is marked with the full org.junit.Test name.
     */
    static Test frame;

    static int children(String... names) {
        // Counts the children of the node that names leads to, as the tree model sees them.
        return frame.classTree.getTree().getModel().getChildCount(path(frame.classTree.getTree(), names).getLastPathComponent());
    }

    @org.junit.Test
    public void browsesTheClassesOfAClassPath() throws Exception {
        File folder = fresh("cltree"), b = new File(folder, "a/b");
        b.mkdirs();
        new File(b, "C.class").createNewFile();
        new File(b, "C$1.class").createNewFile();
        new File(b, "C.java").createNewFile();
        now(new Task() { public void run() {
            frame = new Test();
            frame.setVisible(true);
        } });

        click(frame.btnCLASSPATH);
        final JDialog dialog = window(JDialog.class);
        now(new Task() { public void run() { find(dialog, JTextField.class).setText(folder.getPath()); } });
        answer("OK");
        // The inner class file and the source file are not listed, so a.b has one child.
        assertEquals(1, children("a", "b"));
        path(frame.classTree.getTree(), "a", "b", "C");

        click(frame.btnHideExtensions);
        click(frame.btnShowJava);
        now(new Task() { public void run() {
            frame.classTree.getTree().setSelectionPath(path(frame.classTree.getTree(), "a", "b", "C.java"));
        } });
        // With sources shown, C and C.java make two children of a.b.
        assertEquals(2, children("a", "b"));
        click(frame.btnSelection);
        assertEquals("a.b.C [" + new File(b, "C.java") + "]\n", answer("OK"));
    }
}
