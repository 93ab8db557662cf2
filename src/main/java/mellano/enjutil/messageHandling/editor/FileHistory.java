/*
 * Keeps up to nine recently opened paths, newest first, and shows them as numbered items at the
 * end of the application's File menu; picking an item calls loadFile with its path.
 * initFileMenuHistory clears the list and fills it from the history file, so any path inserted
 * before it runs is lost. saveHistoryEntries writes the list back, one path per line. Every change
 * to the list, whether from loading, insertPathname or the edit dialog, ends in rebuildMenu.
 * rebuildMenu removes only the items and separator it added before, so the menu's own entries
 * above them stay put.
 */
package mellano.enjutil.messageHandling.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

/**
 * The list of recently opened files at the end of the application's File menu, most recent first.
 * It is kept between runs in the file .<application name>.history in the user's home folder.
 */
public class FileHistory {

    /**
     * What an application gives its file history.
     */
    public interface IFileHistory {
        public String getApplicationName();
        public JMenu getFileMenu();
        /**
         * Scales the edit dialog to three quarters of this width and half this height.
         */
        public Dimension getSize();
        /**
         * Owner of the modal edit dialog, which is also centred on it.
         */
        public JFrame getFrame();
        /**
         * Called with the stored path when the user picks a history item.
         */
        public void loadFile(String path);
    }

    /**
     * Cap on the list: reading stops at this count and insertPathname cuts the list back to it.
     */
    private static final int MAX_ENTRIES = 9;
    private IFileHistory application;
    private File historyFile;
    /**
     * Paths as Strings, newest at index 0; the edit dialog's JList is built on this same Vector.
     */
    private Vector pathnames = new Vector();
    /**
     * The JMenuItems rebuildMenu added last time, kept so that exactly those can be removed next
     * time.
     */
    private Vector menuItems = new Vector();
    /**
     * One separator, reused, between the menu's own items and the history; it is present only
     * while the list is non-empty.
     */
    private JPopupMenu.Separator separator = new JPopupMenu.Separator();

    public FileHistory(IFileHistory application) {
        this.application = application;
        // With application name "editor", this is the file ".editor.history" in the user's home
        // folder.
        historyFile = new File(System.getProperty("user.home"), "." + application.getApplicationName() + ".history");
    }

    /**
     * Reads the saved entries and shows them in the File menu.
     */
    public void initFileMenuHistory() {
        pathnames.clear();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(historyFile));
            String path;
            // Stops at end of file or once nine paths are kept; blank lines are skipped and do not
            // count.
            while ((path = reader.readLine()) != null && pathnames.size() < MAX_ENTRIES) {
                if (path.length() > 0) pathnames.addElement(path);
            }
            reader.close();
        } catch (IOException e) {
            // no history yet
        }
        // A missing or unreadable file leaves the list empty, and the menu is still rebuilt so old
        // items go.
        rebuildMenu();
    }

    /**
     * Puts the path at the top of the list, once.
     */
    public void insertPathname(String path) {
        // Removing first makes reopening an entry move it to the top instead of listing it twice;
        // with nine entries and a new path, the list reaches ten and the oldest is cut.
        pathnames.removeElement(path);
        pathnames.insertElementAt(path, 0);
        if (pathnames.size() > MAX_ENTRIES) pathnames.setSize(MAX_ENTRIES);
        rebuildMenu();
    }

    public void saveHistoryEntries() {
        try {
            PrintWriter writer = new PrintWriter(new FileWriter(historyFile));
            // Written newest first, the same order initFileMenuHistory reads back.
            for (int i = 0; i < pathnames.size(); i++) writer.println(pathnames.elementAt(i));
            writer.close();
        } catch (IOException e) {
            // A write error is only printed, and the in-memory list is kept.
            e.printStackTrace();
        }
    }

    /**
     * The "Edit File History" dialog: selected entries can be removed from the list.
     */
    public void processList() {
        final JDialog dialog = new JDialog(application.getFrame(), "Edit File History", true);
        final JList list = new JList(pathnames);
        JButton remove = new JButton("Remove");
        JButton close = new JButton("Close");
        remove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Object[] selected = list.getSelectedValues();
                // Entries are removed by equality with the selected values.
                for (int i = 0; i < selected.length; i++) pathnames.removeElement(selected[i]);
                list.setListData(pathnames);
                // The menu changes at once, but the file only changes when saveHistoryEntries
                // runs.
                rebuildMenu();
            }
        });
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout());
        buttons.add(remove);
        buttons.add(close);
        dialog.getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        Dimension size = application.getSize();
        // A frame of 800x600 gives a 600x300 dialog.
        dialog.setSize(size.width * 3 / 4, size.height / 2);
        dialog.setLocationRelativeTo(application.getFrame());
        // The dialog is modal, so this call returns only once the dialog is closed.
        dialog.setVisible(true);
    }

    private void rebuildMenu() {
        JMenu fileMenu = application.getFileMenu();
        // Items are removed by identity, which leaves every other entry of the File menu in place.
        for (int i = 0; i < menuItems.size(); i++) fileMenu.remove((JMenuItem) menuItems.elementAt(i));
        fileMenu.remove(separator);
        menuItems.clear();
        if (pathnames.size() > 0) fileMenu.add(separator);
        for (int i = 0; i < pathnames.size(); i++) {
            // A final copy per item, so each listener loads its own path.
            final String path = (String) pathnames.elementAt(i);
            // The newest entry is labelled like "1 /home/u/a.xml".
            JMenuItem item = new JMenuItem((i + 1) + " " + path);
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    application.loadFile(path);
                }
            });
            fileMenu.add(item);
            menuItems.addElement(item);
        }
    }
}
