/*
 * A Swing window for viewing and editing message repositories, where each MessageDescriptor
 * belongs to a named facility and a repository comes either from an XML file or from a database
 * table reached over a JDBC connection. All loaded data lives in static fields: messages is a
 * Vector of per-facility Vectors of MessageDescriptor, facilities holds the facility names at
 * matching indexes, and flags such as openSource and isSave record whether something is open and
 * whether it has unsaved changes. Handlers call checkOpenSource before loading anything new, then
 * fill messages through readXmlFile or Utilities.queryDB. They write back through saveData, which
 * chooses between Utilities.updateDB and saveXMLFile. The JTable shows the same messages Vector
 * through TableModel, so after a change the handlers only revalidate and repaint.
 */
package mellano.enjutil.messageHandling.editor;

import mellano.enjutil.messageHandling.MessageDescriptor;
import mellano.enjutil.messageHandling.Utilities;
import mellano.enjutil.messageHandling.exceptions.GeneralException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.table.TableColumn;
import javax.xml.parsers.DocumentBuilder;

import org.apache.crimson.jaxp.DocumentBuilderFactoryImpl;
import org.apache.crimson.tree.XmlDocument;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The FileHistory.IFileHistory methods (getApplicationName, getFileMenu, getSize, getFrame,
 * loadFile) give the FileHistory built in jbInit access to this frame, its File menu and file
 * opening.
 */
public class MessageEditor extends JFrame implements FileHistory.IFileHistory {

    Border border1;
    Border border2;
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JMenuBar jMenuBar1 = new JMenuBar();
    JMenu jMenuFile = new JMenu();
    JMenu jMenuDB = new JMenu();
    JMenu jMenuNew = new JMenu();
    JMenu jMenuOpen = new JMenu();
    JMenu jMenuTools = new JMenu();
    JMenuItem jMenuOpenTable = new JMenuItem();
    JMenuItem jMenuOpenFile = new JMenuItem();
    JMenuItem jMenuOpenFileHistory = new JMenuItem();
    JMenuItem jMenuCloseItem = new JMenuItem();
    JMenuItem jMenuLoginItem = new JMenuItem();
    JMenuItem jMenuLogoutItem = new JMenuItem();
    JMenuItem jMenuSaveItem = new JMenuItem();
    JMenuItem jMenuExitItem = new JMenuItem();
    JMenuItem jMenuNewTable = new JMenuItem();
    JMenuItem jMenuNewFile = new JMenuItem();
    JMenuItem jMenuItem1 = new JMenuItem();
    JMenuItem jMenuConvertItem = new JMenuItem();
    JMenuItem jMenuSaveAs = new JMenuItem();
    JButton jButtonAdd = new JButton();
    JButton jButtonRemove = new JButton();
    JButton jButtonEdit = new JButton();
    /**
     * Built once over the static messages Vector. readXmlFile clears and refills that same Vector
     * and returns it, and closeData clears it in place, so the model's reference stays current
     * without being replaced.
     */
    TableModel keyModel;
    JTable jTable1;
    JLabel jLabelTitle = new JLabel();
    JScrollPane jScrollPane1;
    Document xmlDoc;
    private final static String FILE_SEPARATOR_STR = System.getProperty("file.separator");
    private FileHistory fileHistory;

    //variables used to read the message repository content
    static Vector messages = new Vector(); //holds all information in table form
    /**
     * facilities[i] names the facility whose messages are messages[i]. readXmlFile, the table
     * loaders and jButtonRemove_actionPerformed add and remove entries in both Vectors together so
     * the indexes stay aligned.
     */
    static Vector facilities = new Vector(); //holds only facility name
    /**
     * Null means the repository has no locale suffix. openFile derives it from the file name, and
     * it selects which pattern of each descriptor addMessage writes.
     */
    static Locale resourceLocale = null;
    /**
     * Path of the open XML repository, or the target of the next XML write. closeData resets it to
     * null, and saveXMLFile writes nothing while it is null.
     */
    static String xmlFile = null;
    /**
     * A file name that may still carry a locale suffix and extension; getBaseBundleName strips
     * both for the title label and for the bundleName attribute.
     */
    static String bundleName = null;
    /**
     * Shared JDBC connection. It is set to null again on logout, in closeDBConnection, and before
     * exit; when it is non-null after the login dialog, the table menus are enabled.
     */
    static java.sql.Connection connection = null;
    static Locale[] availableLocales = null;
    /**
     * Non-null while a database table is the open source. saveData and closeData use it to tell a
     * table apart from an XML file.
     */
    static String tableName;
    /**
     * Holds the last repository path rather than a directory. It is the starting point for the
     * file chooser and LocaleDialog.
     */
    String currentDirectory;
    static boolean closeWithoutSave = false;
    /**
     * False once the open data has unsaved changes. saveData and closeData set it back to true,
     * and the prompts in exit, checkOpenSource and the close and logout handlers depend on it.
     */
    static boolean isSave = true;
    /**
     * True from loading a file or table until closeData runs. While it is true, the load handlers
     * first prompt through checkOpenSource.
     */
    static boolean openSource = false;
    /**
     * When false, the New menu and the Add and Remove buttons stay disabled. Edit is enabled
     * whatever its value.
     */
    static boolean isEditable = true;
    /**
     * Result of the latest confirmation or option dialog. It is shared across handlers, and
     * jMenuSaveAs_actionPerformed reads it after LocaleDialog returns.
     */
    static int confirm;
    JLabel jLabelFileTitle = new JLabel();
    JMenu jMenuHelp = new JMenu();
    JMenuItem jMenuAbout = new JMenuItem();

    /**
     * Starts the editor at 700x500, centred on the screen.
     */
    public static void main(String[] args) {
        //set the form size and position
        MessageEditor editor = new MessageEditor();
        editor.setSize(700, 500);
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        int w = editor.getSize().width;
        int h = editor.getSize().height;
        // Centring example: on a 1920x1080 screen, x = (1920-700)/2 = 610 and y = (1080-500)/2 =
        // 290.
        int x = (dim.width - w) / 2;
        int y = (dim.height - h) / 2;
        editor.setBounds(x, y, w, h);
        editor.setVisible(true);

    }

    //Construct the MessageEditor
    public MessageEditor() {
        // A failure while building the UI is only printed, so the frame may come up partly built
        // instead of aborting.
        try {
            jbInit();
            repaint();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Construct without building the user interface
    public MessageEditor(String tableName, Locale locale) {
        // Sets only the shared static table name and locale. jbInit is not called, so this
        // instance has no components, table or FileHistory. Because the fields are static, the
        // values are seen by every instance.
        MessageEditor.tableName = tableName;
        resourceLocale = locale;
    }


    //Component initialization
    private void jbInit() throws Exception {
        // Builds the whole UI. Listeners are attached first, then menus are assembled, then the
        // table is created over the static messages Vector. FileHistory is created last, once the
        // File menu exists.
        border1 = BorderFactory.createLineBorder(Color.black, 1);
        border2 = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.white, Color.white, new Color(142, 142, 142), new Color(99, 99, 99)), BorderFactory.createEmptyBorder(0, 0, 1, 0));
        this.getContentPane().setLayout(gridBagLayout1);
        this.setTitle("Jutil Infrastructure - Example Company, 2001");
        this.setJMenuBar(jMenuBar1);
        jMenuFile.setText("File");
        jMenuDB.setText("DataBase");
        jMenuCloseItem.setText("Close");
        jMenuCloseItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuCloseItem_actionPerformed(e);
            }
        });
        jMenuNew.setText("New");
        jMenuOpen.setText("Open");
        jMenuSaveItem.setText("Save");
        jMenuSaveItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuSaveItem_actionPerformed(e);
            }
        });
        jMenuExitItem.setText("Exit");
        jMenuExitItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuExitItem_actionPerformed(e);
            }
        });
        // Closing the window goes through exit, just as the Exit menu does, so unsaved changes are
        // offered for saving and the JVM terminates.
        this.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                MessageEditor.this.exit();
            }
        });
        jMenuNewTable.setText("Table");
        // The New and Open Table items stay disabled until a login leaves a non-null connection.
        // Logout disables them again.
        jMenuNewTable.setEnabled(false);
        jMenuNewFile.setText("File");
        jMenuOpenTable.setText("Table");
        jMenuOpenTable.setEnabled(false);
        jMenuOpenFile.setText("File");
        jMenuLoginItem.setText("Login");
        jMenuLoginItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuLoginItem_actionPerformed(e);
            }
        });
        jMenuLogoutItem.setText("Logout");
        jMenuLogoutItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuLogoutItem_actionPerformed(e);
            }
        });
        jMenuLogoutItem.setEnabled(false);
        jMenuNewFile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuNewFile_actionPerformed(e);
            }
        });
        jMenuOpenTable.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuOpenTable_actionPerformed(e);
            }
        });
        jMenuOpenFile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuOpenFile_actionPerformed(e);
            }
        });
        jButtonAdd.setHorizontalTextPosition(SwingConstants.LEFT);
        jButtonAdd.setText("Add Message");
        // Add, Edit and Remove stay disabled until a file or table has been opened or created.
        jButtonAdd.setEnabled(false);
        jButtonAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonAdd_actionPerformed(e);
            }
        });
        jButtonRemove.setHorizontalTextPosition(SwingConstants.LEFT);
        jButtonRemove.setText("Remove Message");
        jButtonRemove.setEnabled(false);
        jButtonRemove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonRemove_actionPerformed(e);
            }
        });
        jButtonEdit.setHorizontalTextPosition(SwingConstants.LEFT);
        jButtonEdit.setText("Edit Message");
        jButtonEdit.setEnabled(false);
        jButtonEdit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonEdit_actionPerformed(e);
            }
        });
        jMenuBar1.setBorder(border1);
        jMenuNewTable.setText("Table");
        jMenuNewTable.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuNewTable_actionPerformed(e);
            }
        });
        jLabelTitle.setFont(new Font("Serif", Font.BOLD, 30));
        jLabelTitle.setBorder(BorderFactory.createEtchedBorder());
        jLabelTitle.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelTitle.setText("Message Editor");
        jMenuSaveAs.setText("Save as...");
        jMenuSaveAs.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuSaveAs_actionPerformed(e);
            }
        });
        jMenuTools.setText("Tools");
        jMenuItem1.setText("Convert");
        jMenuConvertItem.setText("Convert");
        jMenuConvertItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuConvertItem_actionPerformed(e);
            }
        });
        jLabelFileTitle.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelFileTitle.setFont(new Font("Serif", Font.BOLD, 16));
        jMenuHelp.setText("Help");
        jMenuAbout.setText("About");
        jMenuAbout.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuAbout_actionPerformed(e);
            }
        });
        // A menu action labelled Edit File History; it is added to the Tools menu below.
        HistoryManagementAction historyManagementAction = new HistoryManagementAction(this);
        jMenuBar1.add(jMenuFile);
        jMenuBar1.add(jMenuDB);
        jMenuBar1.add(jMenuTools);
        jMenuBar1.add(jMenuHelp);
        jMenuFile.add(jMenuNew);
        jMenuFile.add(jMenuOpen);
        jMenuFile.add(jMenuOpenFileHistory);
        jMenuFile.add(jMenuSaveItem);
        jMenuFile.add(jMenuSaveAs);
        jMenuFile.add(jMenuCloseItem);
        jMenuFile.add(jMenuExitItem);

        jMenuDB.add(jMenuLoginItem);
        jMenuDB.add(jMenuLogoutItem);

        //creating the table
        keyModel = new TableModel(this.messages);
        // The table shows keyModel directly. initColumnSizes needs the model to expose at least
        // five columns.
        jTable1 = new JTable(keyModel);
        initColumnSizes(jTable1, keyModel);
        jTable1.setPreferredScrollableViewportSize(new Dimension(300, 70));
        jScrollPane1 = new JScrollPane(jTable1);
        // GridBag rows, top to bottom: 0 the title, 1 the resource label, 2 the table spanning
        // three columns, 3 the Add, Edit and Remove buttons in columns 0 to 2.
        this.getContentPane().add(jScrollPane1, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(-83, 12, 37, 22), 500, 206));
        this.getContentPane().add(jLabelTitle, new GridBagConstraints(0, 0, 3, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 70, 14));
        this.getContentPane().add(jButtonAdd, new GridBagConstraints(0, 3, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(-6, 27, 38, 7), 21, 0));
        this.getContentPane().add(jLabelFileTitle, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(7, 0, 105, 0), 80, 7));
        this.getContentPane().add(jButtonEdit, new GridBagConstraints(1, 3, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(-7, 20, 25, 22), 22, 0));
        this.getContentPane().add(jButtonRemove, new GridBagConstraints(2, 3, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(-7, 13, 25, 31), 0, 0));

        jMenuNew.add(jMenuNewTable);
        jMenuNew.add(jMenuNewFile);

        jMenuOpen.add(jMenuOpenTable);
        jMenuOpen.add(jMenuOpenTable);
        jMenuOpen.add(jMenuOpenFile);

        // isEditable is read here only once, at build time, for the New menu.
        if (!isEditable) {
            jMenuNew.setEnabled(false);
        }

        // Convert starts disabled; only a successful login enables it.
        jMenuConvertItem.setEnabled(false);

        jMenuTools.add(jMenuConvertItem);
        jMenuTools.add(historyManagementAction);

        jMenuHelp.add(jMenuAbout);

        // Created after the File menu is populated, because getFileMenu hands out menu 0 of the
        // bar.
        this.fileHistory = new FileHistory(this);
        this.fileHistory.initFileMenuHistory();
        // The platform's locale list is cached in the static availableLocales.
        availableLocales = Locale.getAvailableLocales(); //holding the locale list
    }


    public String getApplicationName() {
        return "MessageEditor";
    }

    public JMenu getFileMenu() {
        // Index 0 is jMenuFile, because jbInit adds it to the bar first.
        return jMenuBar1.getMenu(0);
    }

    /**
     * Defers to JFrame; it is declared here as part of the IFileHistory methods.
     */
    public Dimension getSize() {
        return super.getSize();
    }

    public JFrame getFrame() {
        return this;
    }

    /**
     * Opens a path picked from the file history. openFile runs the checkOpenSource prompts, so an
     * open repository is saved or closed first.
     */
    public void loadFile(String path) {
        // Keeps the part after the last platform separator, e.g. "/data/Msgs_fr.xml" becomes
        // "Msgs_fr.xml".
        String filename = path.substring(path.lastIndexOf(MessageEditor.FILE_SEPARATOR_STR) + 1, path.length());
        this.openFile(new File(path));
        // Names longer than 30 characters are cut to their first 30 plus "...".
        if (filename.length() > 30) {
            filename = filename.substring(0, 30) + "...";
        }
    }

    /**
     * Shutdown order: offer to save (Yes/No only, with no cancel), closeData (which may offer an
     * XML export for a table), close the JDBC connection, dispose the frame, save history, and
     * finally terminate the JVM.
     */
    final void exit() {
        //if the flag openSource is true then file/table is open
        //If the file/table has been modified and the message file not saved then ask to save
        if (openSource && !isSave) {
            String msg = "Do you want to save changes you made to repository " + bundleName + "?";
            confirm = JOptionPane.showConfirmDialog(this, msg, null, JOptionPane.YES_NO_OPTION);
            if (confirm == JOptionPane.YES_OPTION) {
                saveData();
            }
        }
        // Runs even when the answer was No, which discards the changes.
        closeData();

        //close jdbc connection if it's open
        closeDBConnection();

        setVisible(false);
        dispose();
        // History must be written before System.exit, because that call never returns.
        this.fileHistory.saveHistoryEntries();
        System.exit(0);
    }

    //add a new message to the Resource
    void jButtonAdd_actionPerformed(ActionEvent e) {
        // Adding requires an open file or table.
        if (!openSource) {
            String message = "You must open/create a file or connect to the database first";
            userError(this, message, "ADD MESSAGE ERROR");
            return;
        }

        //opening a new form
        AddMsgDialog newMsg = new AddMsgDialog(this, messages);
        // AddMsgDialog receives the shared messages Vector. Once setVisible returns, the table is
        // revalidated so any change shows.
        newMsg.setSize(500, 550);
        newMsg.setLocation(130, 20);
        newMsg.setVisible(true);
        jTable1.invalidate();
        this.jScrollPane1.validate();
        repaint();
    }

    //remove a selected row from the table
    void jButtonRemove_actionPerformed(ActionEvent e) {
        // An empty repository or no selection leaves everything unchanged.
        if (messages.size() == 0) return;
        int rowToDelete = this.jTable1.getSelectedRow();
        if (rowToDelete == -1) return; //in case no row was selected don't try delete
        // Maps the flat table row to [facility index, position within facility]. See findIndex for
        // a worked example.
        int[] ind = findIndex(rowToDelete, messages);
        ((Vector) messages.elementAt(ind[0])).removeElementAt(ind[1]);

        //should we remove this facility? If there is no more messages for this facility
        if (((Vector) messages.elementAt(ind[0])).size() == 0) {
            // When a facility loses its last message, both parallel entries are removed at the
            // same index, so later facility indexes shift down together.
            facilities.removeElementAt(ind[0]);
            messages.removeElementAt(ind[0]);
        }
        // Marks unsaved so that close, exit and the load handlers prompt before discarding.
        isSave = false;
        // The old selection index may now point at a different message or past the end, so it is
        // cleared.
        jTable1.clearSelection();
        jTable1.invalidate();
        this.jScrollPane1.validate();
        repaint();
    }

    //create a new Repository
    void jMenuNewFile_actionPerformed(ActionEvent e) {
        // checkOpenSource either closes the current repository after prompting, or returns false
        // when the user backs out.
        if (!checkOpenSource()) {
            repaint();
            return;
        }
        repaint();
        // After the dialog returns, the handler reads the static xmlFile, bundleName and
        // resourceLocale. A null xmlFile ends the handler.
        LocaleDialog locale = new LocaleDialog(this, currentDirectory);
        locale.setSize(500, 350);
        locale.setLocation(130, 80);
        locale.setVisible(true);

        // in case the user didn't choose new Locale
        if (this.xmlFile == null) return;

        // the user may enter a file that does not exist yet as well as an
        // existing one, so only an existing file is read
        currentDirectory = xmlFile;
        // A path to a file that does not exist yet leaves messages as it is, which is empty after
        // closeData. An existing file is loaded.
        File chooseFile = new File(this.xmlFile);
        if (chooseFile.exists()) {
            messages = readXmlFile(xmlFile);
        }
        // The label shows the base bundle name and the locale's display name, e.g. "Resource:
        // Msgs_French" for a French locale under an English default locale.
        if (this.resourceLocale != null) {
            jLabelFileTitle.setText("Resource: " + getBaseBundleName(this.bundleName) + "_" + resourceLocale.getDisplayName());
        } else {
            jLabelFileTitle.setText("Resource: " + getBaseBundleName(this.bundleName));
        }
        openSource = true;
        String path = chooseFile.getAbsolutePath();
        // The absolute path goes into the file history even for a file that is not yet written.
        this.fileHistory.insertPathname(path);
        jButtonEdit.setEnabled(true);
        jButtonAdd.setEnabled(true);
        jButtonRemove.setEnabled(true);
        repaint();
    }

    //open Xml repository file
    void jMenuOpenFile_actionPerformed(ActionEvent e) {
        if (!checkOpenSource()) {
            repaint();
            return;
        }
        repaint();
        // The chooser starts from the last repository path and lists files with the "xml"
        // extension through TemplateFilter.
        JFileChooser chooser = new JFileChooser(currentDirectory);
        TemplateFilter filter = new TemplateFilter();
        filter.addExtension("xml");
        chooser.setFileFilter(filter);

        int returnVal = chooser.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            // openFile calls checkOpenSource again. The check above already closed the repository,
            // leaving openSource false, so this second call returns true without prompting.
            this.openFile(file);

            String path = file.getAbsolutePath();
            // Only an approved selection is added to the history.
            this.fileHistory.insertPathname(path);
        }
    }

    /**
     * Loads an XML repository and updates the label and buttons. It is shared by the Open menu and
     * by loadFile from the history.
     */
    void openFile(File file) {
        if (!checkOpenSource()) {
            repaint();
            return;
        }
        if (file == null) return;

        //get locale & bundlename
        bundleName = file.getName();
        xmlFile = file.getPath();
        // The locale comes from the file name: "Msgs_fr_CA.xml" gives the text between the first
        // "_" and the first ".", which is "fr_CA", so getLocale returns Locale("fr","CA",""). A
        // name with no "_" gives a null locale.
        if (bundleName.indexOf("_") != -1) {
            String localeStr = bundleName.substring(bundleName.indexOf("_") + 1, bundleName.indexOf("."));
            resourceLocale = getLocale(localeStr);
        } else {
            resourceLocale = null;
        }

        // The source is marked open before reading, so a failed read still leaves it open with
        // whatever readXmlFile collected.
        openSource = true;

        if (xmlFile == null) return;
        // Returns the same static Vector, now refilled with this file's facilities.
        messages = readXmlFile(xmlFile);
        currentDirectory = xmlFile;
        if (resourceLocale != null) {
            jLabelFileTitle.setText("Resource: " + getBaseBundleName(this.bundleName) + "_" + resourceLocale.getDisplayName());
        } else {
            jLabelFileTitle.setText("Resource: " + getBaseBundleName(this.bundleName));
        }
        jTable1.invalidate();
        this.jScrollPane1.validate();
        jButtonEdit.setEnabled(true);
        // Edit is always enabled; Add and Remove only when isEditable is true.
        if (isEditable) {
            jButtonAdd.setEnabled(true);
            jButtonRemove.setEnabled(true);
        }
        repaint();
    }

    //create new table in DB
    void jMenuNewTable_actionPerformed(ActionEvent e) {
        // The New Table path is reached only while logged in, because login enables this item.
        if (!checkOpenSource()) {
            repaint();
            return;
        }
        // After the dialog returns, the handler reads the static tableName. Null ends the handler.
        TableNameDialog tableDialog = new TableNameDialog(this);
        tableDialog.setSize(400, 300);
        tableDialog.setLocation(180, 90);
        tableDialog.setVisible(true);
        jTable1.invalidate();
        this.jScrollPane1.validate();

        //meaning the user entered invalid table name or tablename == null
        if (tableName == null) return;
        //invoking the procedure to create the table in DB

        try {
            // Creates the table, sets the variant indicator to true and commits, leaving an empty
            // table open.
            Utilities.createTable(connection, this.tableName);
            Utilities.setVariantIndicator(true);
            connection.commit();
        } catch (Exception er) {
            // Any exception from the create step falls through to loading the named table as an
            // existing one. Each facility Vector from queryDB is appended to messages, and its
            // facility name to facilities.
            try {
                Vector vec = Utilities.queryDB(connection, this.tableName, resourceLocale);
                for (int i = 0; i < vec.size(); i++) {
                    Vector facilityVec = (Vector) vec.elementAt(i);
                    messages.addElement(facilityVec);
                    // The facility name is taken from the first descriptor, so each Vector
                    // returned by queryDB must be non-empty.
                    String facilityName = ((MessageDescriptor) facilityVec.elementAt(0)).getFacility();
                    facilities.addElement(facilityName);
                }

                if (this.resourceLocale != null) {
                    jLabelFileTitle.setText("Resource: " + getBaseBundleName(this.bundleName) + "_" + resourceLocale.getDisplayName());
                } else {
                    jLabelFileTitle.setText("Resource: " + getBaseBundleName(this.bundleName));
                }
                jTable1.invalidate();
                jScrollPane1.validate();
                jButtonEdit.setEnabled(true);
                jButtonAdd.setEnabled(true);
                jButtonRemove.setEnabled(true);
            } catch (Exception ex) {
                // Only when both the create and the query fail does the handler give up, leaving
                // openSource as it was.
                String message = "failed to create table " + this.tableName;
                userError(this, message, "DATABASE ERROR");
                ex.printStackTrace();
                return;
            }
        }
        // Reached after either a successful create or a successful fallback load.
        openSource = true;
        jButtonEdit.setEnabled(true);
        jButtonAdd.setEnabled(true);
        jButtonRemove.setEnabled(true);
        repaint();
    }

    //Open and Existing table in the DataBase
    void jMenuOpenTable_actionPerformed(ActionEvent e) {
        // As with the other loaders, an open repository is saved or closed first.
        if (!checkOpenSource()) {
            repaint();
            return;
        }
        TableNameDialog tableDialog = new TableNameDialog(this);
        tableDialog.setSize(400, 300);
        tableDialog.setLocation(180, 90);
        tableDialog.setVisible(true);
        jTable1.invalidate();
        this.jScrollPane1.validate();
        if (this.tableName == null) return;
        // With no connection the query is skipped; the source is still marked open below, with
        // empty data.
        if (connection != null) {
            try {
                // Whether the table has a variant sets Utilities' variant indicator before the
                // rows are read.
                Utilities.setVariantIndicator(Utilities.isVariantExist(connection, this.tableName));
                Vector vec = Utilities.queryDB(connection, this.tableName, resourceLocale);
                for (int i = 0; i < vec.size(); i++) {
                    Vector facilityVec = (Vector) vec.elementAt(i);
                    messages.addElement(facilityVec);
                    String facilityName = ((MessageDescriptor) facilityVec.elementAt(0)).getFacility();
                    facilities.addElement(facilityName);

                }
            } catch (GeneralException er) {
                // Only GeneralException is caught here. On failure the handler returns before
                // openSource is set.
                String message = "failed to get records from table " + this.tableName;
                userError(this, message, "DATABASE ERROR");
                er.printStackTrace();
                return;
            }
        }

        if (this.resourceLocale != null) {
            jLabelFileTitle.setText("Resource: " + getBaseBundleName(this.bundleName) + "_" + resourceLocale.getDisplayName());
        } else {
            jLabelFileTitle.setText("Resource: " + getBaseBundleName(this.bundleName));
        }
        jTable1.invalidate();
        this.jScrollPane1.validate();
        openSource = true;
        jButtonEdit.setEnabled(true);
        if (isEditable) {
            jButtonAdd.setEnabled(true);
            jButtonRemove.setEnabled(true);
        }
        repaint();
    }

    //edit a selected row
    void jButtonEdit_actionPerformed(ActionEvent e) {
        // Editing needs a selected row.
        int rowToEdit = jTable1.getSelectedRow();
        if (rowToEdit == -1) return; //in case no row was selected don't try edit
        // Converts the flat row into [facility, message] indexes, as in remove.
        int[] index = findIndex(rowToEdit, messages);

        //opening the AddMsgDialog in edit mode
        AddMsgDialog newMsg = new AddMsgDialog(this, messages, index);
        // Passing the index opens AddMsgDialog for that existing message instead of a new one.
        newMsg.setSize(500, 550);
        newMsg.setLocation(130, 20);
        newMsg.setVisible(true);
        repaint();
    }

    /**
     * Saves to the database or to XML, depending on the open source.
     */
    void jMenuSaveItem_actionPerformed(ActionEvent e) {
        this.saveData();
    }

    /**
     * Closing with nothing open does nothing.
     */
    void jMenuCloseItem_actionPerformed(ActionEvent e) {
        if (!openSource) return;

        //if file hasn't been saved, ask if he wants to save
        if (!isSave) {
            // Cancel or closing the dialog aborts the close; Yes saves first; No discards the
            // changes.
            confirm = JOptionPane.showConfirmDialog(MessageEditor.this, "Do you want to save the data first?", null, javax.swing.JOptionPane.YES_NO_CANCEL_OPTION);
            if (confirm == javax.swing.JOptionPane.CANCEL_OPTION || confirm == javax.swing.JOptionPane.CLOSED_OPTION) {
                return;
            } else if (confirm == javax.swing.JOptionPane.YES_OPTION) {
                this.saveData();
            }
        }
        // closeData returns early, leaving openSource true, when the user cancels a table's XML
        // export. The check below disables the buttons only if the close really happened.
        closeData();
        if (!openSource) {
            jTable1.invalidate();
            this.jScrollPane1.validate();
            jButtonEdit.setEnabled(false);
            jButtonAdd.setEnabled(false);
            jButtonRemove.setEnabled(false);
            repaint();
        }

    }

    /**
     * Same path as closing the window.
     */
    void jMenuExitItem_actionPerformed(ActionEvent e) {
        exit();
    }

    /**
     * checkOpenSource runs first, so logging in closes any open repository after prompting.
     */
    void jMenuLoginItem_actionPerformed(ActionEvent e) {
        if (!checkOpenSource()) return;
        DBLoginDialog login = new DBLoginDialog(this);
        login.setSize(500, 300);
        login.setLocation(130, 80);
        login.setVisible(true);
        this.jTable1.invalidate();
        this.jScrollPane1.validate();
        // The static connection is read after the dialog returns; a non-null connection enables
        // the database-only items.
        if (connection != null) {
            jMenuLoginItem.setEnabled(false);
            jMenuLogoutItem.setEnabled(true);
            jMenuConvertItem.setEnabled(true);
            jMenuOpenTable.setEnabled(true);
            jMenuNewTable.setEnabled(true);
        }
        repaint();
    }

    void jMenuLogoutItem_actionPerformed(ActionEvent e) {
        // isSave is captured before the prompt because saveData sets it to true. The XML export
        // offer below still treats the changes as unsaved even when they were just written to the
        // database.
        boolean saveFile = isSave;

        // changes that just has made not have been saved
        if (!isSave) {
            confirm = JOptionPane.showConfirmDialog(this, "Do you want to save the data to the database?", null, javax.swing.JOptionPane.YES_NO_CANCEL_OPTION);
            if (confirm == JOptionPane.CANCEL_OPTION || confirm == JOptionPane.CLOSED_OPTION) {
                return;
            } else if (confirm == JOptionPane.YES_OPTION) {
                this.saveData();
            }
        }

        //offer to keep unsaved messages in an XML file before disconnecting
        if (!saveFile && (messages.size() != 0)) {
            // Offered only when there were unsaved changes and messages is not empty. Cancel or
            // closing aborts the logout and keeps the connection.
            this.closeWithoutSave = false;
            confirm = JOptionPane.showConfirmDialog(this, "Do you want to save the messages in an XML File?", null, javax.swing.JOptionPane.YES_NO_CANCEL_OPTION);
            if (confirm == JOptionPane.CANCEL_OPTION || confirm == JOptionPane.CLOSED_OPTION) {
                return;
            } else if (confirm == JOptionPane.YES_OPTION) {
                // saveXMLFile reads xmlFile and bundleName after NewFileDialog returns; with a
                // null xmlFile nothing is written.
                NewFileDialog newXmlFile = new NewFileDialog(this);
                newXmlFile.setSize(600, 300);
                newXmlFile.setLocation(90, 110);
                newXmlFile.setVisible(true);
                saveXMLFile(this.xmlFile, this.bundleName, messages, resourceLocale);
            }
        }
        // On success the connection is dropped and set to null; a failure is reported but the
        // menus still revert below.
        try {
            connection.close();
            connection = null;
            closeWithoutSave = false;
        } catch (Exception er) {
            String message = "failed to close connection to the databaase";
            userError(this, message, "DATABASE ERROR");
            er.printStackTrace();
        }
        // Only the menus revert here; openSource, tableName and the loaded messages are left as
        // they are.
        this.jTable1.invalidate();
        this.jScrollPane1.validate();
        this.jMenuLoginItem.setEnabled(true);
        this.jMenuLogoutItem.setEnabled(false);
        this.jMenuConvertItem.setEnabled(false);
        this.jMenuOpenTable.setEnabled(false);
        this.jMenuNewTable.setEnabled(false);
    }

    /**
     * Save As works only while something is open. It asks LocaleDialog for the new target and
     * locale.
     */
    void jMenuSaveAs_actionPerformed(ActionEvent e) {
        if (openSource) {
            // The old locale is kept because the patterns are read with it, while the locale
            // attribute receives the newly chosen one.
            Locale oldLocale = resourceLocale;
            currentDirectory = xmlFile;
            LocaleDialog locale = new LocaleDialog(this, currentDirectory);
            locale.setSize(500, 350);
            locale.setLocation(130, 80);
            locale.setVisible(true);
            // The save proceeds only when confirm equals 1 after the dialog; otherwise the handler
            // only refreshes the table.
            if (confirm == 1) {
                // The new locale is written as "" when none was chosen, or as its toString form,
                // e.g. "fr_CA".
                if (resourceLocale == null) {
                    saveXMLFile(xmlFile, bundleName, messages, oldLocale, "");
                } else {
                    saveXMLFile(xmlFile, bundleName, messages, oldLocale, resourceLocale.toString());
                }
                // Rereading the written file rebuilds the descriptors with the locale and base
                // bundle name stored in it.
                messages = readXmlFile(this.xmlFile);

                if (resourceLocale != null) {
                    jLabelFileTitle.setText("Resource: " + getBaseBundleName(this.bundleName) + "_" + resourceLocale.getDisplayName());
                } else {
                    jLabelFileTitle.setText("Resource: " + getBaseBundleName(this.bundleName));
                }
                File chooseFile = new File(this.xmlFile);
                String path = chooseFile.getAbsolutePath();
                this.fileHistory.insertPathname(path);
                // The in-memory data now matches the new file, so it counts as saved.
                isSave = true;
            }
            jTable1.invalidate();
            this.jScrollPane1.validate();
            repaint();
        }
    }

    /**
     * Conversion runs only while a table name is set. It writes the current messages, read with
     * resourceLocale, to the XML target chosen in NewFileDialog.
     */
    void jMenuConvertItem_actionPerformed(ActionEvent e) {
        if (tableName != null) {
            NewFileDialog newXmlFile = new NewFileDialog(this);
            newXmlFile.setSize(600, 300);
            newXmlFile.setLocation(90, 110);
            newXmlFile.setVisible(true);
            saveXMLFile(xmlFile, bundleName, messages, resourceLocale);
        }
    }

    /**
     * A static nested class, so it holds the editor explicitly. Choosing it hands the history list
     * to FileHistory.processList.
     */
    private final static class HistoryManagementAction extends AbstractAction {
        final MessageEditor editor;

        HistoryManagementAction(MessageEditor editor) {
            super("Edit File History");
            this.editor = editor;
        }

        public void actionPerformed(ActionEvent e) {
            this.editor.fileHistory.processList();
        }
    }

    void jMenuAbout_actionPerformed(ActionEvent e) {
        AboutDialog about = new AboutDialog(this);
        about.setSize(400, 300);
        about.setLocation(90, 110);
        about.setVisible(true);
    }

    //*********************************************************************************
    // The functions below are responsible for Input/Output operations for/from
    // Xml or DB according to user selection.
    //**********************************************************************************

    private void saveXMLFile(String xmlFile, String bundleName, Vector messages, Locale loc, String newLocale) {
        // Builds a fresh DOM on each call: a MessageHandling root with one Facility element per
        // inner Vector, each holding one Message element per descriptor, and then writes it to
        // xmlFile.
        if (xmlFile != null) {
            try {
                // A ParserConfigurationException is only printed, leaving xmlDoc as it was after
                // any earlier save, or null.
                DocumentBuilderFactoryImpl factory = new DocumentBuilderFactoryImpl();
                DocumentBuilder builder = factory.newDocumentBuilder();
                xmlDoc = builder.newDocument();
            } catch (javax.xml.parsers.ParserConfigurationException pce) {
                pce.printStackTrace();
            }
            Element rootElem = xmlDoc.createElement("MessageHandling");
            xmlDoc.appendChild(rootElem);

            String baseBundle = null;
            for (int i = 0; i < messages.size(); i++) {
                Element facilityElem = xmlDoc.createElement("Facility");
                // The name attribute is set from every descriptor in turn, so the last one wins.
                // An empty facility Vector yields a Facility element with no name, which
                // readXmlFile requires.
                for (int j = 0; j < ((Vector) messages.elementAt(i)).size(); j++) {
                    facilityElem.setAttribute("name", ((MessageDescriptor) ((Vector) messages.elementAt(i)).elementAt(j)).getFacility());
                    // Each descriptor's bundle name is overwritten in memory with the base name,
                    // e.g. "Msgs_fr.xml" becomes "Msgs".
                    baseBundle = getBaseBundleName(bundleName);
                    ((MessageDescriptor) ((Vector) messages.elementAt(i)).elementAt(j)).setBundleName(baseBundle);
                    try {
                        // A GeneralException from addMessage is printed and that message is left
                        // out of the file.
                        this.addMessage((MessageDescriptor) ((Vector) messages.elementAt(i)).elementAt(j), facilityElem, xmlDoc, loc, newLocale);
                    } catch (GeneralException ge) {
                        ge.printStackTrace();
                    }
                }
                rootElem.appendChild(facilityElem);
            }
            writeXMLDocument(xmlDoc, xmlFile);
        }
    }

    /**
     * Writes using the same locale for reading patterns and for the locale attribute. For example,
     * Locale("fr","CA") is written as "fr_CA", and a null locale is written as "".
     */
    public void saveXMLFile(String xmlFile, String bundleName, Vector messages, Locale loc) {
        if (loc == null) this.saveXMLFile(xmlFile, bundleName, messages, loc, "");
        else this.saveXMLFile(xmlFile, bundleName, messages, loc, loc.toString());
    }

    /**
     * Parses an XML repository into the static messages and facilities Vectors and returns
     * messages, or returns null when fileName is null.
     */
    private Vector readXmlFile(String fileName) {
        String userFlag = "";
        int severity = 0;
        Locale locale = null;
        File xmlFile = null;
        // Clearing happens before anything else, so a null name or a failed parse still leaves
        // both Vectors emptied.
        messages.clear();
        facilities.clear();

        try {
            if (fileName != null) {
                xmlFile = new File(fileName);
            } else {
                return null;
            }

            FileInputStream inXmlFile = new FileInputStream(xmlFile);
            InputSource inputSource = new InputSource(inXmlFile);
            DocumentBuilderFactoryImpl factory = new DocumentBuilderFactoryImpl();
            // The parser does not validate. Every external entity, such as a DTD reference,
            // resolves to empty input, so nothing outside the file is read.
            factory.setValidating(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setEntityResolver(new EntityResolver() {
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            Document xmlMessageDoc = builder.parse(inputSource);

            // All Facility elements under the root, at any depth, in document order.
            NodeList facilityNodes = xmlMessageDoc.getDocumentElement().getElementsByTagName("Facility");
            for (int i = 0; i < facilityNodes.getLength(); i++) {
                Vector facilityMessages = new Vector();
                NodeList messageNodes = facilityNodes.item(i).getChildNodes();
                // The name attribute is required; the lookup is not guarded against a missing
                // attribute.
                String facilityName = facilityNodes.item(i).getAttributes().getNamedItem("name").getNodeValue();
                for (int j = 0; j < messageNodes.getLength(); j++) {
                    // Text children, such as the whitespace between Message elements, are skipped.
                    // Every other child must carry id, severity, locale and bundleName attributes,
                    // and severity must parse as an int.
                    if (!(messageNodes.item(j).getNodeType() == Node.TEXT_NODE)) {
                        NamedNodeMap currentMsg = messageNodes.item(j).getAttributes();
                        String id = currentMsg.getNamedItem("id").getNodeValue();
                        severity = Integer.parseInt(currentMsg.getNamedItem("severity").getNodeValue());

                        // userFlag is the only optional attribute.
                        if (currentMsg.getNamedItem("userFlag") != null) {
                            userFlag = currentMsg.getNamedItem("userFlag").getNodeValue();
                        }

                        // getLocale turns an empty locale attribute into a null Locale.
                        locale = getLocale(currentMsg.getNamedItem("locale").getNodeValue());
                        String pattern = getPattern(messageNodes.item(j));

                        String bundleName = currentMsg.getNamedItem("bundleName").getNodeValue();

                        MessageDescriptor msg = new MessageDescriptor(id, bundleName, severity, pattern, userFlag, locale);
                        facilityMessages.add(msg);
                    }
                }
                messages.add(facilityMessages);
                // The name is inserted at the index of the facility Vector just added, keeping
                // facilities aligned with messages.
                facilities.add(messages.indexOf(facilityMessages), facilityName);
            }
            inXmlFile.close();
        } catch (FileNotFoundException e) {
            String message = "file " + fileName + " not found";
            // I/O, parse and builder errors are shown in a dialog and the partly filled messages
            // Vector is still returned.
            userError(this, message, "XML FILE ERROR");
        } catch (IOException ex) {
            String message = "failed to read file " + fileName;
            userError(this, message, "XML FILE ERROR");
        } catch (SAXException exp) {
            String message = "failed to parse xml file " + fileName;
            userError(this, message, "XML FILE ERROR");
        } catch (javax.xml.parsers.ParserConfigurationException pce) {
            String message = "fail to create DocumentBuilder for xml file: " + fileName;
            userError(this, message, "XML FILE ERROR");
        }
        return messages;
    }

    /**
     * Appends one Message element to a Facility element, with attributes code, id, bundleName,
     * locale, severity and userFlag and the pattern as its text.
     */
    private void addMessage(MessageDescriptor msg, Element root, Document xmlDoc,
                            Locale resourceLocale, String newLocale) throws GeneralException {
        Element msgNode = xmlDoc.createElement("Message");
        String loc = "";
        String userFlag = "";
        msgNode.setAttribute("code", msg.getCode());
        msgNode.setAttribute("id", msg.getId());
        msgNode.setAttribute("bundleName", msg.getBundleName());
        
        //inserting locale name in the file
        if (newLocale != null) loc = newLocale;
        msgNode.setAttribute("locale", loc);
        msgNode.setAttribute("severity", new Integer(msg.getSeverity()).toString());

        //inserting userFlag into the file
        if (msg.getUserFlag() != null) {
            // A null user flag is written as an empty attribute.
            userFlag = msg.getUserFlag();
        }

        msgNode.setAttribute("userFlag", userFlag);
        // The text is the descriptor's pattern for resourceLocale, which may differ from the
        // locale written in the attribute.
        msgNode.appendChild(xmlDoc.createTextNode(msg.getPattern(resourceLocale)));
        root.appendChild(msgNode);
    }

    /**
     * The cast requires a Crimson XmlDocument, as produced by the factory in saveXMLFile.
     * FileWriter replaces any existing file.
     */
    private void writeXMLDocument(Document xml, String fileName) {
        try {
            File xmlFile = new File(fileName);
            PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(fileName)));
            ((XmlDocument) xml).write(out);
            // Closing flushes the BufferedWriter; without it the file could be left incomplete.
            out.close();
        } catch (IOException io) {
            String message = "failed to write xml file " + fileName;
            userError(this, message, "XML FILE ERROR");
        }
    }

    //write a dialog box to present a given error message to the user
    static void userError(Frame msgEditor, String msg, String error) {
        // Shows a modal error dialog over msgEditor, with the error string as its title.
        JOptionPane.showMessageDialog(msgEditor, msg, error, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Returns true when nothing is open, or when the open repository was saved or discarded and
     * then closed. Returns false when the user backs out, leaving everything open.
     */
    private boolean checkOpenSource() {
        if (openSource) {
            if (!isSave) {
                String msg = "Do you want to save changes you made to repository " + bundleName + "?";
                confirm = JOptionPane.showConfirmDialog(this, msg, null, JOptionPane.YES_NO_CANCEL_OPTION);
                // With unsaved changes: Cancel or closing the dialog aborts, Yes saves first, and
                // No discards.
                if (confirm == JOptionPane.CANCEL_OPTION || confirm == JOptionPane.CLOSED_OPTION) {
                    return false;
                } else if (confirm == JOptionPane.YES_OPTION) {
                    this.saveData();
                }
            } else {
                // With nothing unsaved, any answer but Yes keeps the repository open.
                String msg = "Are you sure you want to close the current repository?";
                confirm = JOptionPane.showConfirmDialog(this, msg, null, JOptionPane.YES_NO_CANCEL_OPTION);
                if (confirm != JOptionPane.YES_OPTION) {
                    return false;
                }
            }
            // Clears the shared data and resets the flags, then the table is revalidated to show
            // an empty table.
            this.closeData();
            jTable1.invalidate();
            this.jScrollPane1.validate();
            this.validate();
        }
        return true;
    }

    /**
     * Writes to the table when both a connection and a table name are set, and otherwise to
     * xmlFile. Callers here ignore the result.
     */
    private boolean saveData() {
        if (messages.size() != 0) {
            if ((connection != null) && (this.tableName != null)) {
                try {
                    Utilities.updateDB(messages, this.connection, this.tableName, resourceLocale);
                    connection.commit();
                } catch (Exception er) {
                    String message = "failed to update table " + tableName;
                    userError(this, message, "DATABASE ERROR");
                    er.printStackTrace();
                    // Only a database failure returns false, and it leaves isSave unchanged so
                    // later prompts still fire.
                    return false;
                }
            } else { //which means this is an XML FILE
                // saveXMLFile writes nothing while xmlFile is null.
                saveXMLFile(xmlFile, bundleName, messages, resourceLocale);
            }
        }
        // An empty repository is marked saved without writing anything.
        isSave = true;
        return true;
    }

    /**
     * Resets the editor to "nothing open". For a non-empty table it first offers to export the
     * messages to XML.
     */
    private void closeData() {
        if (!openSource) return;

        //This means it's a DB table. So give an option of saving the table in xml file
        if ((this.tableName != null) && (messages.size() != 0)) {
            this.closeWithoutSave = false;
            confirm = JOptionPane.showOptionDialog(this, "Do you want to save the messages in an XML File?",
                    null, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
                    null, null, null);
            // Only Cancel returns early, leaving everything open. Closing the dialog gives
            // CLOSED_OPTION and proceeds as No.
            if (confirm == JOptionPane.CANCEL_OPTION) {
                return;
            } else if (confirm == JOptionPane.YES_OPTION) {
                NewFileDialog newXmlFile = new NewFileDialog(this);
                newXmlFile.setSize(600, 300);
                newXmlFile.setLocation(90, 110);
                newXmlFile.setVisible(true);
                saveXMLFile(this.xmlFile, this.bundleName, messages, resourceLocale);
            }
        }

        // Cleared in place so keyModel keeps the same Vectors.
        messages.clear();
        facilities.clear();
        // The last path is kept so the next chooser or LocaleDialog starts there.
        currentDirectory = xmlFile;

        jLabelFileTitle.setText("");
        closeWithoutSave = false;
        openSource = false;
        isSave = true;
        xmlFile = null;
        this.tableName = null;
        bundleName = null;
        resourceLocale = null;
    }

    /**
     * The field is set to null even when close throws, so later checks treat the editor as logged
     * out.
     */
    private void closeDBConnection() {
        if (connection != null) {
            try {
                connection.close();
            } catch (Exception er) {
                String message = "failed to close connection to the databaase";
                userError(this, message, "DATABASE ERROR");
                er.printStackTrace();
            }
            connection = null;
        }
    }

    /**
     * Unlike exit, this terminates without prompting, closing the connection or saving history.
     */
    public void close() {
        System.exit(0);
    }

    /*
    * The localeStr should be the below format
    * LocaleObj:
    *			lang
    *			country
    *			variant
    *
    * LocaleStr format :
    *			for all available locales
    *				  lang_country_variant
    */
    public Locale getLocale(String localeStr) {
        // Null or empty input means no locale.
        if ((localeStr == null) || (localeStr.length() == 0)) {
            return null;
        }

        int i = 0;
        String[] locale = new String[]{"", "", ""};
        // Splits on "_" into language, country and variant, so a string may have at most three
        // parts. StringTokenizer skips empty tokens: "en_US" gives Locale("en","US",""), but
        // "en__POSIX" gives Locale("en","POSIX","").
        StringTokenizer st = new StringTokenizer(localeStr, "_");
        while (st.hasMoreElements()) {
            locale[i] = st.nextToken();
            i++;
        }
        return new Locale(locale[0], locale[1], locale[2]);

    }

    /**
     * Concatenates the text of the message node's children; entity
     * references contribute the value of their first child.
     */
    public static String getPattern(Node msgPattern) {
        // Concatenates the node values of all children. An entity reference contributes its first
        // child's value, or nothing when it has no child.
        String pattern = "";
        for (int i = 0; (i < msgPattern.getChildNodes().getLength()) && (msgPattern.getChildNodes().item(i) != null); i++) {
            if (msgPattern.getChildNodes().item(i).getNodeType() == Node.ENTITY_REFERENCE_NODE) {
                if (msgPattern.getChildNodes().item(i).getFirstChild() != null) {
                    pattern += msgPattern.getChildNodes().item(i).getFirstChild().getNodeValue();
                }
            } else {
                pattern += msgPattern.getChildNodes().item(i).getNodeValue();
            }
        }
        return pattern;
    }

    public static String getBaseBundleName(String bundleName) {
        String baseBundle = null;
        // Examples: "Msgs_fr_CA.xml" and "Msgs.xml" both give "Msgs", because the cut is at the
        // first "_" if there is one, otherwise at the first ".". A name with no "." is returned
        // whole, so "Msgs_fr" stays "Msgs_fr".
        if (bundleName.indexOf(".") != -1) {
            if (bundleName.indexOf("_") != -1) {
                baseBundle = bundleName.substring(0, bundleName.indexOf("_"));
            } else {
                baseBundle = bundleName.substring(0, bundleName.indexOf("."));
            }
        } else {
            baseBundle = bundleName;
        }
        return baseBundle;
    }

    /**
     * Maps a flat table row to [facility index, index within facility] by summing facility sizes.
     * With sizes [3,2,4], row 4 gives sum 3 at i=0 (4 >= 3, so continue), then sum 5 at i=1 with
     * previousSum 3, so the result is [1, 4-3] = [1,1].
     */
    public static int[] findIndex(int rowNumber, Vector messages) {
        int sum = 0;
        int[] index = new int[]{-1, -1};
        int previousSum = 0;
        for (int i = 0; i < messages.size(); i++) {
            previousSum = sum;
            sum += ((Vector) messages.elementAt(i)).size();
            if (rowNumber >= sum) continue;
            else {
                // This branch matches the general case, since previousSum is 0 when i is 0.
                if (i == 0) {
                    index[0] = 0;
                    index[1] = rowNumber;
                } else {
                    index[0] = i;
                    index[1] = rowNumber - previousSum;
                }
                break;
            }
        }
        // Stays [-1,-1] when messages is empty or rowNumber is at or beyond the total count.
        return index;
    }

    //initilizing the size of the columns
    private void initColumnSizes(JTable table, TableModel model) {
        TableColumn column = null;
        // Preferred widths for the five columns, in table order; the widest, 120, goes to the last
        // column.
        int[] width = new int[]{10, 60, 10, 10, 120};
        for (int i = 0; i < 5; i++) {
            column = table.getColumnModel().getColumn(i);
            column.setPreferredWidth(width[i]);
        }
    }
}
