package mellano.enjutil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * Drives a Swing program from a test thread: actions that open modal dialogs are posted to the
 * event thread, and the test then waits for the dialog and works in it.
 */
public class SwingDriver {

    public interface Task {
        void run() throws Exception;
    }

    /** Runs on the event thread and waits for it; for what opens no modal dialog. */
    public static void now(final Task task) throws Exception {
        final Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    task.run();
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        });
        if (failure[0] != null) throw failure[0];
    }

    /** Clicks without waiting, since the click may open a modal dialog. */
    public static void click(final AbstractButton button) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    /** Runs on the event thread without waiting, since the task may open a modal dialog. */
    public static void later(final Task task) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    task.run();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /** The showing window of the given type, waited for up to ten seconds. */
    public static <T extends Window> T window(Class<T> type) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Window window : Window.getWindows())
                if (type.isInstance(window) && window.isShowing()) return type.cast(window);
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " showing");
    }

    public static <T extends Component> T find(Container container, Class<T> type) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) return type.cast(component);
            if (component instanceof Container) {
                T found = find((Container)component, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static AbstractButton button(Container container, String text) {
        for (Component component : container.getComponents()) {
            if (component instanceof AbstractButton && text.equals(((AbstractButton)component).getText()))
                return (AbstractButton)component;
            if (component instanceof Container) {
                AbstractButton found = button((Container)component, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The path from the tree's root down the children with the given names. */
    public static TreePath path(JTree tree, String... names) {
        TreePath path = new TreePath(tree.getModel().getRoot());
        for (String name : names) {
            Object node = path.getLastPathComponent(), found = null;
            for (int i = 0; found == null && i < tree.getModel().getChildCount(node); i++)
                if (name.equals(String.valueOf(tree.getModel().getChild(node, i)))) found = tree.getModel().getChild(node, i);
            if (found == null) throw new AssertionError("no " + name + " under " + path);
            path = path.pathByAddingChild(found);
        }
        return path;
    }

    /** Waits for an option pane, clicks its button with the given text (null: its window's close button) and returns its message. */
    public static String answer(String buttonText) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    JOptionPane pane = find((JDialog)window, JOptionPane.class);
                    if (pane != null) {
                        final Window dialog = window;
                        if (buttonText == null) later(new Task() { public void run() {
                            dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
                        } });
                        else click(button(pane, buttonText));
                        waitClosed(window);
                        return String.valueOf(pane.getMessage());
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no option pane showing");
    }

    /** Waits for a file chooser and approves the given file in it. */
    public static void choose(final File file) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Window window : Window.getWindows()) {
                final JFileChooser chooser = window instanceof JDialog && window.isShowing() ? find((JDialog)window, JFileChooser.class) : null;
                if (chooser != null) {
                    now(new Task() { public void run() {
                        chooser.setSelectedFile(file);
                        chooser.approveSelection();
                    } });
                    waitClosed(window);
                    return;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no file chooser showing");
    }

    public static void waitClosed(Window window) throws Exception {
        for (int i = 0; i < 200 && window.isShowing(); i++) Thread.sleep(50);
        if (window.isShowing()) throw new AssertionError(window + " still showing");
        now(new Task() { public void run() { } });
    }
}
