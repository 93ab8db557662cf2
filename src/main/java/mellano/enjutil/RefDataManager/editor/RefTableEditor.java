/*
 * Runs the main Swing window of an editor for a project of domain and entity data layers, held in
 * a Project model and stored in an XML file. The left panel holds a tree of the project's layers
 * and their methods. The right panel shows either the project properties panel or one of two
 * tabbed panes, chosen by the selected layer's type. Shared state is currentProject, currentDL,
 * hasChanged and openSource, plus the static connection, projectName and xmlFile. Before another
 * layer is shown, saveCurrentDL copies every tab's fields into the current layer, and
 * updateToChosenDL then fills the tabs from the next one.
 */
package mellano.enjutil.RefDataManager.editor;

import mellano.enjutil.RefDataManager.editor.dataModel.DLDescriptor;
import mellano.enjutil.RefDataManager.editor.dataModel.DLDomain;
import mellano.enjutil.RefDataManager.editor.dataModel.DLEntity;
import mellano.enjutil.RefDataManager.editor.dataModel.Method;
import mellano.enjutil.RefDataManager.editor.dataModel.Project;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.sql.Connection;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The frame owns all editor state; its tabs, dialogs and tree receive this frame and call back
 * into its package-private methods.
 */
public class RefTableEditor extends JFrame   {

  /**
   * One GridBagLayout instance is set on both the content pane and rightPanel; GridBagLayout keeps
   * constraints per component, so the two containers share it.
   */
  BorderLayout borderLayout1 = new BorderLayout();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JPanel rightPanel = new JPanel();
  JPanel leftPanel = new JPanel();
  JLabel jLabelTreeTitle = new JLabel();
  /**
   * Built in jbInit rather than here, because it needs the two scroll panes wrapping leftPanel and
   * rightPanel.
   */
  JSplitPane jSplitPane1;

  /**
   * jTabbedPane1 holds the domain tabs and jTabbedPane2 the entity tabs; addTabs puts at most one
   * of them into rightPanel at a time.
   */
  JTabbedPane jTabbedPane1 =  new   JTabbedPane();
  JTabbedPane jTabbedPane2 =  new   JTabbedPane();

  JToolBar jToolBar = new JToolBar();
  JMenuBar jMenuBar1 = new JMenuBar();
  JMenu jMenuFile = new JMenu();
  JMenu jMenuDB = new JMenu();
  JMenu jMenuTools = new JMenu();
  JMenu jMenuGenerate = new JMenu();
  JMenu jMenuNewDL = new JMenu();

  JMenuItem jMenuItemNewProj = new JMenuItem();
  JMenuItem jMenuItemOpen = new JMenuItem();
  JMenuItem jMenuItemSaveAs = new JMenuItem();
  JMenuItem jMenuItemLogin = new JMenuItem();
  JMenuItem jMenuItemLogout = new JMenuItem();
  JMenuItem jMenuItemClose = new JMenuItem();
  JMenuItem jMenuItemExit = new JMenuItem();
  JMenuItem jMenuItemProperty = new JMenuItem();
  JMenuItem jMenuItemSave = new JMenuItem();
  JMenuItem jMenuItemGenerateAll = new JMenuItem();
  JMenuItem jMenuItemGenerateModified = new JMenuItem();
  JMenuItem jMenuItemNewDomain = new JMenuItem();
  JMenuItem jMenuItemNewEntity = new JMenuItem();

  /**
   * Created by buildToolBar once the icons are loaded; buttonAddDL and buttonRemove reach the
   * toolbar only through addButtonsToToolBar.
   */
  JButton buttonNew = null;
  JButton buttonOpen = null;
  JButton buttonClose = null;
  JButton buttonSave = null;
  JButton buttonGenerate = null;
  JButton buttonHelp = null;
  JButton buttonAddDL = null;
  JButton buttonRemove = null;

  /**
   * Filled in jbInit before buildToolBar runs, since the toolbar buttons and menu items are
   * constructed with these icons.
   */
  ImageIcon imageNew = null;
  ImageIcon imageOpen = null;
  ImageIcon imageClose = null;
  ImageIcon imageSave = null;
  ImageIcon imageSaveAs = null;
  ImageIcon imageGen = null;
  ImageIcon imageHelp = null;
  ImageIcon imageExit = null;
  ImageIcon imageBlank = null;
  ImageIcon imageRemove = null;
  ImageIcon imageAdd = null;

  /**
   * Each tab panel is built once in jbInit and reused for every data layer; initTab clears it and
   * getDetailsFromDL refills it from the chosen layer.
   */
  GeneralTab domainGeneralTab;
  MapTab domainMapTab;
  StaticValidValuesTab domainStaticTab;
  FilterTab domainFiltersTab;
  CommentTab domainCommentTab;
  MapTab entityMapTab;
  GeneralTab entityGeneralTab;
  EntityMethodTab entityMethodsTab;
  CommentTab entityCommentTab;
  MethodTab domainGeneralMethodsTab;
  MethodTab entityGeneralMethodsTab;

  /**
   * propertiesPanel is created on the first new or opened project and then reused; tree is
   * replaced by each createTree call.
   */
  ProjectPropertiesPanel propertiesPanel;
  MainTreePanel tree;

  // indicate the type of the dataLayer
  private final int DOMAIN = 0;
  /**
   * These two values are passed to the tab constructors and compared in addTabs; getDLType returns
   * them, or -1 when no layer is current.
   */
  private final int ENTITY = 1;

  // indicate the classpath to include
  static Vector classpath;
  // indicate the connection to the data base
  static Connection connection;
  // indicate the current project name
  static String projectName;
  // indicate the source in which the xml is save if exist
  static String xmlFile;

  static int defaultLocale = 0;

  // indicate the indexes of the tabs of the domain tabbedPane
  static final int GENRAL_TAB = 0;
  /**
   * The indices must match the order of addTab calls on jTabbedPane1: Domain 0, Static Values 1,
   * Dynamic Values 2, Filters 3, Comment 4, Generated Methods 5, so DOMAIN_MAP_TAB selects the
   * Dynamic Values tab.
   */
  static final int STATIC_TAB = 1;
  static final int DOMAIN_MAP_TAB = 2;
  static final int FILTER_TAB = 3;
  static final int COMMENT_TAB = 4;
  static final int METHOD_TAB = 5;

  // indicate the indexes of the tabs of the entity tabbedPane
  static final int ENTITY_GENRAL_TAB = 0;
  /**
   * The indices must match the order of addTab calls on jTabbedPane2: Entity 0, Map 1, Methods 2,
   * Comment 3, Generated Methods 4.
   */
  static final int ENTITY_MAP_TAB = 1;
  static final int ENTITY_METHOD_TAB = 2;
  static final int ENTITY_COMMENT_TAB = 3;
  static final int GENERAL_METHOD_TAB = 4;

  /**
   * Base window title; updateToChosenDL and setDLName append ": ", a path, the separator and the
   * "DL"-prefixed layer name for new projects.
   */
  static final String TITLE = "Reference Data Manager - Northwind Labs, 2002";

  /**
   * findMethod treats these three names as a domain's fixed methods and shows the values tab for
   * them; getFilterIndex begins its scan at method index 3, after as many entries as this array
   * holds.
   */
  final String [] FINAL_METHODS = {"getList", "getValue", "validate"};

  // indicate the current open project
  Project currentProject;
  // indicate the last added/update Data layer
  DLDescriptor currentDL;
  // indicate the current directory on which the user work
  String currentDirectory;
  // indicate whather any change was made to any DataLayer
  boolean hasChanged = false;
  // indicate whather open source or new one
  boolean openSource = false;
  // Contains the error messages that were occurd during the generation of the dls
  Vector errorMessages = new Vector();

  /**
   * Cached Class used to resolve the image resources; being static, it is looked up once and
   * reused by every later icon load.
   */
  static Class resourceClass;

  //Construct the frame
  public RefTableEditor() {
    // Any exception from jbInit is printed and swallowed, so the constructor still returns a
    // frame, possibly only partly built.
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  //Component initialization
  private void jbInit() throws Exception  {
    // The content pane grid places the toolbar in row 0 and the split pane in row 1.
    this.getContentPane().setLayout(gridBagLayout1);
    this.setTitle(TITLE);
    this.setJMenuBar(jMenuBar1);
    // The frame starts at the full screen size reported by the default toolkit.
    this.setSize(Toolkit.getDefaultToolkit().getScreenSize());

    // getResource resolves "images/..." relative to this class's package, so the images folder
    // must sit next to the class on the classpath; a missing class is rethrown as
    // NoClassDefFoundError.
    Class newClass = resourceClass;
    if (newClass == null) {
      try {
        newClass = Class.forName("mellano.enjutil.RefDataManager.editor.RefTableEditor");
      }
      catch (java.lang.ClassNotFoundException exception) {
        throw new java.lang.NoClassDefFoundError(exception.getMessage());
      }
      resourceClass = newClass;
    }
    // A missing image makes getResource return null; every block below repeats the same lookup,
    // and after the first one resourceClass is set, so Class.forName is not called again.
    imageNew = new ImageIcon(newClass.getResource("images/NEW.gif"));

    newClass = resourceClass;
    if (newClass == null) {
      try {
        newClass = Class.forName("mellano.enjutil.RefDataManager.editor.RefTableEditor");
      }
      catch (java.lang.ClassNotFoundException exception) {
        throw new java.lang.NoClassDefFoundError(exception.getMessage());
      }
      resourceClass = newClass;
    }
    imageOpen = new ImageIcon(newClass.getResource("images/OPENPROJ.gif"));

    newClass = resourceClass;
    if (newClass == null) {
      try {
        newClass = Class.forName("mellano.enjutil.RefDataManager.editor.RefTableEditor");
      }
      catch (java.lang.ClassNotFoundException exception) {
        throw new java.lang.NoClassDefFoundError(exception.getMessage());
      }
      resourceClass = newClass;
    }
    imageClose = new ImageIcon(newClass.getResource("images/CLOSEPROJ.gif"));

    newClass = resourceClass;
    if (newClass == null) {
      try {
        newClass = Class.forName("mellano.enjutil.RefDataManager.editor.RefTableEditor");
      }
      catch (java.lang.ClassNotFoundException exception) {
        throw new java.lang.NoClassDefFoundError(exception.getMessage());
      }
      resourceClass = newClass;
    }
    imageSave = new ImageIcon(newClass.getResource("images/SAVE.gif"));

    newClass = resourceClass;
    if (newClass == null) {
      try {
        newClass = Class.forName("mellano.enjutil.RefDataManager.editor.RefTableEditor");
      }
      catch (java.lang.ClassNotFoundException exception) {
        throw new java.lang.NoClassDefFoundError(exception.getMessage());
      }
      resourceClass = newClass;
    }
    // Save As, Exit and the blank menu icon all load the same BLANK.gif image.
    imageSaveAs = new ImageIcon(newClass.getResource("images/BLANK.gif"));

    newClass = resourceClass;
    if (newClass == null) {
      try {
        newClass = Class.forName("mellano.enjutil.RefDataManager.editor.RefTableEditor");
      }
      catch (java.lang.ClassNotFoundException exception) {
        throw new java.lang.NoClassDefFoundError(exception.getMessage());
      }
      resourceClass = newClass;
    }
    imageGen = new ImageIcon(newClass.getResource("images/PROP.gif"));

    newClass = resourceClass;
    if (newClass == null) {
      try {
        newClass = Class.forName("mellano.enjutil.RefDataManager.editor.RefTableEditor");
      }
      catch (java.lang.ClassNotFoundException exception) {
        throw new java.lang.NoClassDefFoundError(exception.getMessage());
      }
      resourceClass = newClass;
    }
    imageHelp = new ImageIcon(newClass.getResource("images/HLP.gif"));

    newClass = resourceClass;
    if (newClass == null) {
      try {
        newClass = Class.forName("mellano.enjutil.RefDataManager.editor.RefTableEditor");
      }
      catch (java.lang.ClassNotFoundException exception) {
        throw new java.lang.NoClassDefFoundError(exception.getMessage());
      }
      resourceClass = newClass;
    }
    imageExit = new ImageIcon(newClass.getResource("images/BLANK.gif"));

    newClass = resourceClass;
    if (newClass == null) {
      try {
        newClass = Class.forName("mellano.enjutil.RefDataManager.editor.RefTableEditor");
      }
      catch (java.lang.ClassNotFoundException exception) {
        throw new java.lang.NoClassDefFoundError(exception.getMessage());
      }
      resourceClass = newClass;
    }
    imageBlank = new ImageIcon(newClass.getResource("images/BLANK.gif"));

    newClass = resourceClass;
    if (newClass == null) {
      try {
        newClass = Class.forName("mellano.enjutil.RefDataManager.editor.RefTableEditor");
      }
      catch (java.lang.ClassNotFoundException exception) {
        throw new java.lang.NoClassDefFoundError(exception.getMessage());
      }
      resourceClass = newClass;
    }
    imageAdd = new ImageIcon(newClass.getResource("images/ADD.gif"));

    newClass = resourceClass;
    if (newClass == null) {
      try {
        newClass = Class.forName("mellano.enjutil.RefDataManager.editor.RefTableEditor");
      }
      catch (java.lang.ClassNotFoundException exception) {
        throw new java.lang.NoClassDefFoundError(exception.getMessage());
      }
      resourceClass = newClass;
    }
    imageRemove = new ImageIcon(newClass.getResource("images/REMOVE.gif"));

    // Must run after the icons are loaded and before enableMenuItems, which enables and disables
    // buttonClose, buttonSave and buttonGenerate.
    buildToolBar(jToolBar);

    rightPanel.setLayout(gridBagLayout1);
    leftPanel.setLayout(borderLayout1);
    rightPanel.setBorder(BorderFactory.createEtchedBorder());
    leftPanel.setBorder(BorderFactory.createEtchedBorder());

    // Stored in the static classpath field and handed out through getClasspath.
    classpath = Utilities.getSystemClasspath();
    new LocaleHandler();


    // The listeners sit on the selection models, so programmatic setSelectedIndex calls in addTabs
    // and updateToChosenDL also run the handlers, and each such switch goes through saveCurrentDL.
    // Adding the first tab later selects it and fires the handler while currentDL is still null,
    // so saveCurrentDL returns at once.
    jTabbedPane1.getModel().addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        jTabbedPane1_stateChanged(e);
      }
    });

    jTabbedPane2.getModel().addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        jTabbedPane2_stateChanged(e);
      }
    });

    jLabelTreeTitle.setText("Explorer:");
    jLabelTreeTitle.setPreferredSize(new Dimension(30, 50));

    jMenuFile.setText("File");
    jMenuDB.setText("DataBase");
    jMenuTools.setText("Tools");

    jMenuFile.setMnemonic('F');
    jMenuDB.setMnemonic('D');
    jMenuTools.setMnemonic('T');

    jMenuItemNewProj.setText("New project");
    jMenuItemNewProj.setIcon(imageNew);
    // Accelerators Ctrl+N, Ctrl+O, Ctrl+E and Ctrl+S trigger the same handlers as the menu clicks.
    jMenuItemNewProj.setAccelerator(KeyStroke.getKeyStroke("control N"));

    jMenuItemNewProj.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemNewProj_actionPerformed(e);
      }
    });

    jMenuItemOpen.setText("Open project");
    jMenuItemOpen.setIcon(imageOpen);
    jMenuItemOpen.setAccelerator(KeyStroke.getKeyStroke("control O"));
    jMenuItemOpen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemOpen_actionPerformed(e);
      }
    });

    jMenuItemSaveAs.setText("Save project as...");
    jMenuItemSaveAs.setIcon(imageSaveAs);
    // Save As starts disabled and gets no listener, so choosing it does nothing.
    jMenuItemSaveAs.setEnabled(false);

    jMenuItemLogin.setText("Login to database");
    // With DO_NOTHING_ON_CLOSE the window closes only through exit(), which can still abort when
    // the user cancels the save prompt or a save fails.
    this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        exit();
      }
    });
    jMenuItemLogin.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemLogin_actionPerformed(e);
      }
    });
    jMenuItemLogout.setText("Logout from database");
    // Logout stays disabled until loginToDB finds a connection; closeDBConnection switches it back
    // off.
    jMenuItemLogout.setEnabled(false);
    jMenuItemLogout.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemLogout_actionPerformed(e);
      }
    });
    jMenuItemClose.setText("Close project");
    jMenuItemClose.setIcon(imageClose);
    jMenuItemClose.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemClose_actionPerformed(e);
      }
    });
    jMenuItemExit.setText("Exit");
    jMenuItemExit.setIcon(imageBlank);
    jMenuItemExit.setAccelerator(KeyStroke.getKeyStroke("control E"));
    jMenuItemExit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemExit_actionPerformed(e);
      }
    });
    jMenuItemProperty.setText("Properties");
    jMenuItemProperty.setIcon(imageBlank);
    jMenuItemProperty.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemProperty_actionPerformed(e);
      }
    });
    jMenuItemSave.setText("Save project");
    jMenuItemSave.setIcon(imageSave);
    jMenuItemSave.setAccelerator(KeyStroke.getKeyStroke("control S"));
    jMenuItemSave.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemSave_actionPerformed(e);
      }
    });
    jMenuGenerate.setText("Generate"  );

    jMenuItemGenerateAll.setText("All DataLayers");
    jMenuItemGenerateAll.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        jMenuItemGenerateAll_actionPerformed(e);
      }
    });

    jMenuItemGenerateModified.setText("Modified DataLayers");
    jMenuItemGenerateModified.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        jMenuItemGenerateModified_actionPerformed(e);
      }
    });

    jMenuNewDL.setText("New dataLayer");
    jMenuNewDL.setIcon(imageBlank);
    jMenuItemNewDomain.setText("Domain");
    jMenuItemNewDomain.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        jMenuItemNewDomain_actionPerformed(e);
      }
    });
    jMenuItemNewEntity.setText("Entity");
    jMenuItemNewEntity.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        jMenuItemNewEntity_actionPerformed(e);
      }
    });
    // Each side panel is wrapped in a scroll pane, so large trees or tab panes scroll instead of
    // being clipped.
    JScrollPane rightScrollPane = new JScrollPane(rightPanel);
    JScrollPane leftScrollPane = new JScrollPane(leftPanel);

    // Add the scroll panes to a split pane.
    jSplitPane1 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                                 leftScrollPane,
                                 rightScrollPane);
    jSplitPane1.setDividerSize(8);
    jSplitPane1.setOneTouchExpandable(true);
    // The tree side starts 150 pixels wide; both sides keep at least 100 by 50 pixels when the
    // divider is dragged.
    jSplitPane1.setDividerLocation(150);

    //Provide minimum sizes for the two components in the split pane
    Dimension minimumSize = new Dimension(100, 50);
    leftScrollPane.setMinimumSize(minimumSize);
    rightScrollPane.setMinimumSize(minimumSize);
    jSplitPane1.setPreferredSize(new Dimension(400, 200));


    // Weights of 0.2 with BOTH fill let the split pane take the extra space of the frame, while
    // the toolbar keeps its preferred size anchored west above it.
    this.getContentPane().add(jSplitPane1,  new GridBagConstraints(1, 1, 1, 1, 0.2, 0.2, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    this.getContentPane().add(jToolBar,   new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    // The general and map tabs take DOMAIN or ENTITY so the same class serves both panes.
    domainGeneralTab = new GeneralTab(this, DOMAIN);
    domainMapTab = new MapTab(this, DOMAIN);
    domainStaticTab = new StaticValidValuesTab(this);
    domainFiltersTab = new FilterTab(this);
    domainGeneralMethodsTab =  new MethodTab(this);
    domainCommentTab = new CommentTab(this);
    entityGeneralMethodsTab =  new MethodTab(this);


    entityGeneralTab = new GeneralTab(this, ENTITY);
    entityMapTab = new MapTab(this, ENTITY);
    entityMethodsTab = new EntityMethodTab(this);
    entityCommentTab = new CommentTab(this);


    jMenuBar1.add(jMenuFile);
    jMenuBar1.add(jMenuDB);
    jMenuBar1.add(jMenuTools);

    jMenuFile.add(jMenuItemNewProj);
    jMenuFile.add(jMenuNewDL);
    jMenuFile.addSeparator();
    jMenuFile.add(jMenuItemOpen);
    jMenuFile.addSeparator();
    jMenuFile.add(jMenuItemClose);
    jMenuFile.addSeparator();
    jMenuFile.add(jMenuItemSave);
    jMenuFile.add(jMenuItemSaveAs);
    jMenuFile.addSeparator();
    jMenuFile.add(jMenuItemProperty);
    jMenuFile.addSeparator();
    jMenuFile.add(jMenuItemExit);

    jMenuDB.add(jMenuItemLogin);
    jMenuDB.add(jMenuItemLogout);
    jMenuTools.add(jMenuGenerate);
    jMenuGenerate.add(jMenuItemGenerateAll);
    jMenuGenerate.add(jMenuItemGenerateModified);
    jMenuNewDL.add(jMenuItemNewDomain);
    jMenuNewDL.add(jMenuItemNewEntity);
    // Items that need an open project are disabled until a project is created or opened.
    enableMenuItems(false);


    // Adding tabs in this order fixes the ENTITY_* index constants used by the selection handlers.
    jTabbedPane2.addTab("Entity", entityGeneralTab);
    jTabbedPane2.addTab("Map", entityMapTab);
    jTabbedPane2.addTab("Methods", entityMethodsTab);
    jTabbedPane2.addTab("Comment", entityCommentTab);
    jTabbedPane2.addTab("Generated Methods", entityGeneralMethodsTab);

    // Adding tabs in this order fixes the domain index constants such as FILTER_TAB and
    // METHOD_TAB.
    jTabbedPane1.addTab("Domain", domainGeneralTab);
    jTabbedPane1.addTab("Static Values", domainStaticTab);
    jTabbedPane1.addTab("Dynamic Values", domainMapTab);
    jTabbedPane1.addTab("Filters", domainFiltersTab);
    jTabbedPane1.addTab("Comment", domainCommentTab);
    jTabbedPane1.addTab("Generated Methods", domainGeneralMethodsTab);

    rightPanel.revalidate();
    repaint();

  }


  /**
   * Builds six hover-style buttons: each border is painted only while the mouse is over the
   * button, through the mouseEntered and mouseExited handlers. Help starts disabled. buttonAddDL
   * and buttonRemove are constructed at the end but not added, so closeData can call remove on
   * them even when addButtonsToToolBar never ran; removing a component that is not in the toolbar
   * does nothing.
   */
  void buildToolBar(JToolBar toolBar) {
    buttonNew = new JButton(imageNew);
    buttonNew.setFocusPainted(false);
    buttonNew.setBorderPainted(false);
    buttonNew.setPreferredSize(new Dimension(25, 25));
    buttonNew.setMaximumSize(new Dimension(25, 25));
    buttonNew.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonNew_actionPerformed(e);
      }
    });
    buttonNew.addMouseListener(new MouseAdapter() {
      public void mouseEntered(MouseEvent e) {
        jButtonNew_mouseEntered(e,buttonNew);
      }

      public void mouseExited(MouseEvent e) {
        jButtonNew_mouseExited(e,buttonNew);
      }
    });
    toolBar.add(buttonNew);
    buttonNew.setToolTipText("New Project...");

    buttonOpen = new JButton(imageOpen);
    buttonOpen.setFocusPainted(false);
    buttonOpen.setBorderPainted(false);
    buttonOpen.setPreferredSize(new Dimension(25, 25));
    buttonOpen.setMaximumSize(new Dimension(25, 25));
    buttonOpen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonOpen_actionPerformed(e);
      }
    });
    buttonOpen.addMouseListener(new MouseAdapter() {
      public void mouseEntered(MouseEvent e) {
        jButtonOpen_mouseEntered(e,buttonOpen);
      }

      public void mouseExited(MouseEvent e) {
        jButtonOpen_mouseExited(e,buttonOpen);
      }
    });
    toolBar.add(buttonOpen);
    buttonOpen.setToolTipText("Open Project...");

    buttonClose = new JButton(imageClose);
    buttonClose.setFocusPainted(false);
    buttonClose.setBorderPainted(false);
    buttonClose.setPreferredSize(new Dimension(25, 25));
    buttonClose.setMaximumSize(new Dimension(25, 25));
    buttonClose.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonClose_actionPerformed(e);
      }
    });
    buttonClose.addMouseListener(new MouseAdapter() {
      public void mouseEntered(MouseEvent e) {
        jButtonClose_mouseEntered(e,buttonClose);
      }

      public void mouseExited(MouseEvent e) {
        jButtonClose_mouseExited(e,buttonClose);
      }
    });
    toolBar.add(buttonClose);
    buttonClose.setToolTipText("Close Project");

    buttonSave = new JButton(imageSave);
    buttonSave.setFocusPainted(false);
    buttonSave.setBorderPainted(false);
    buttonSave.setPreferredSize(new Dimension(25, 25));
    buttonSave.setMaximumSize(new Dimension(25, 25));
    buttonSave.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSave_actionPerformed(e);
      }
    });
    buttonSave.addMouseListener(new MouseAdapter() {
      public void mouseEntered(MouseEvent e) {
        jButtonSave_mouseEntered(e,buttonSave);
      }

      public void mouseExited(MouseEvent e) {
        jButtonSave_mouseExited(e,buttonSave);
      }
    });
    toolBar.add(buttonSave);
    buttonSave.setToolTipText("Save Project");

    buttonGenerate  = new JButton(imageGen);
    buttonGenerate.setFocusPainted(false);
    buttonGenerate.setBorderPainted(false);
    buttonGenerate.setPreferredSize(new Dimension(25, 25));
    buttonGenerate.setMaximumSize(new Dimension(25, 25));
    buttonGenerate.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonGenerate_actionPerformed(e);
      }
    });


    buttonGenerate.addMouseListener(new MouseAdapter() {

      public void mouseEntered(MouseEvent e) {
        jButtonGenerate_mouseEntered(e,buttonGenerate);
      }

      public void mouseExited(MouseEvent e) {
        jButtonGenerate_mouseExited(e,buttonGenerate);
      }

    });

    toolBar.add(buttonGenerate);
    buttonGenerate.setToolTipText("Generate All DataLayers");

    buttonHelp = new JButton(imageHelp);
    buttonHelp.setEnabled(false);
    buttonHelp.setFocusPainted(false);
    buttonHelp.setBorderPainted(false);
    buttonHelp.setPreferredSize(new Dimension(25, 25));
    buttonHelp.setMaximumSize(new Dimension(25, 25));
    buttonHelp.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonHelp_actionPerformed(e);
      }
    });


    buttonHelp.addMouseListener(new MouseAdapter() {
      public void mouseEntered(MouseEvent e) {
        jButtonHelp_mouseEntered(e,buttonHelp);
      }

      public void mouseExited(MouseEvent e) {
        jButtonHelp_mouseExited(e,buttonHelp);
      }

    });
    toolBar.add(buttonHelp);

    buttonAddDL  = new JButton(imageAdd);
    buttonRemove  = new JButton(imageRemove);

    buttonHelp.setToolTipText("Help Page");
  }

  /**
   * Called only for new-style projects. Each call makes fresh add and remove buttons and inserts
   * them at positions 0 and 1, ahead of New, then appends a separator. Remove starts disabled and
   * is enabled by setSelectedItem when a data layer is selected in the tree.
   */
  void addButtonsToToolBar(JToolBar toolBar) {
    buttonAddDL  = new JButton(imageAdd);
    buttonRemove  = new JButton(imageRemove);

    buttonAddDL.setFocusPainted(false);
    buttonAddDL.setBorderPainted(false);

    buttonAddDL.setToolTipText("Add datalayer to project...");
    buttonAddDL.setPreferredSize(new Dimension(25, 25));
    buttonAddDL.setMaximumSize(new Dimension(25, 25));
    buttonAddDL.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonAddDL_actionPerformed(e);
      }
    });
    buttonAddDL.addMouseListener(new MouseAdapter() {
      public void mouseEntered(MouseEvent e) {
        jButtonAddDL_mouseEntered(e,buttonAddDL);
      }

      public void mouseExited(MouseEvent e) {
        jButtonAddDL_mouseExited(e,buttonAddDL);
      }
    });
    toolBar.add(buttonAddDL, 0);

    buttonRemove.setFocusPainted(false);
    buttonRemove.setBorderPainted(false);

    buttonRemove.setToolTipText("Remove datalayer from project");
    buttonRemove.setPreferredSize(new Dimension(25, 25));
    buttonRemove.setMaximumSize(new Dimension(25, 25));
    buttonRemove.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonRemove_actionPerformed(e);
      }
    });
    buttonRemove.addMouseListener(new MouseAdapter() {
      public void mouseEntered(MouseEvent e) {
        jButtonRemove_mouseEntered(e,buttonRemove);
      }

      public void mouseExited(MouseEvent e) {
        jButtonRemove_mouseExited(e,buttonRemove);
      }
    });
    toolBar.add(buttonRemove, 1);

    buttonRemove.setEnabled (false);

    toolBar.addSeparator(new Dimension(5,5));

    toolBar.revalidate();
    repaint();
  }


  /**
   * Give notice when we are about to exit, and then end the program.
   */
  final void exit() {

    // close() returns false when the user cancels the prompt or a requested save fails, and then
    // the program keeps running.
    if (!close())
      return;

    // The connection is closed before the frame is disposed and the JVM ends with status 0.
    closeDBConnection();
    this.setVisible(false);
    this.dispose();
    System.exit(0);
  }


  /**
   * close the database connection
   */
  private void closeDBConnection() {

    // On success the connection is cleared and the database-dependent controls are disabled. If
    // close throws, an error dialog shows and the field and menu states stay as they were.
    if (connection != null) {
      try {
        connection.close();
        connection = null;
        domainMapTab.enableScreen( false);
        domainFiltersTab.jButtonCheck.setEnabled( false);
        entityMethodsTab.jButtonCheck.setEnabled( false);
        jMenuItemLogin.setEnabled(true);
        jMenuItemLogout.setEnabled(false);
      } catch (Exception er) {
        String message = "failed to close connection to the database";
        JOptionPane.showMessageDialog(this, message, "Database Error",  JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /**
   * initialize main data structure
   */
  private void closeData() {
    // Empties both panels, clears all tab contents and resets the project state, leaving the
    // editor as it was before any project was opened; the add and remove buttons are taken off the
    // toolbar.
    enableMenuItems(false);
    rightPanel.removeAll();
    leftPanel.removeAll();
    initEntityTabs();
    initDomainTabs();
    openSource = false;
    currentDL = null;
    currentProject = null;
    hasChanged = false;
    jToolBar.remove(buttonAddDL);
    jToolBar.remove(buttonRemove);
    jToolBar.revalidate();
    repaint();
  }

  /**
   * Main method
   */
  public static void main(String[] args) {

    try {
      // The look and feel is set before the frame is built so its components pick it up; on
      // failure the default look and feel stays in use.
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    RefTableEditor main = new RefTableEditor();
    main.setVisible(true);
  }

  void jButtonNew_actionPerformed(ActionEvent e) {
    jMenuItemNewProj_actionPerformed(e);
  }

  void jButtonOpen_actionPerformed(ActionEvent e) {
    jMenuItemOpen_actionPerformed(e);
  }

  void jButtonClose_actionPerformed(ActionEvent e) {
    jMenuItemClose_actionPerformed(e);
  }

  void jButtonSave_actionPerformed(ActionEvent e) {
    jMenuItemSave_actionPerformed(e);
  }

  void jButtonGenerate_actionPerformed(ActionEvent e) {
    jMenuItemGenerateAll_actionPerformed(e);
  }

  void jButtonHelp_actionPerformed(ActionEvent e) {

  }

  void jButtonAddDL_actionPerformed(ActionEvent e) {

    Vector results = new Vector();

    // The browser dialog opens at the right panel's screen position, 250 by 350 pixels;
    // getLocationOnScreen throws when rightPanel is not showing, so the panel must be on screen.
    DlsBrowser browse = new DlsBrowser(this, results, currentProject.getSourcePaths());
    browse.setLocation(rightPanel.getLocationOnScreen());
    browse.setSize(250, 350);
    browse.setVisible(true);

  }

  void jButtonRemove_actionPerformed(ActionEvent e) {
    // A null return leaves the project unchanged. Otherwise the layer removed from the model is
    // the one named by currentDL, so the tree selection and currentDL are expected to agree.
    String nodeToDelete = tree.removeDLFromTree();

    if (nodeToDelete != null) {
      removeDL (currentDL.getName());
    }
  }


  /**
   * The hover handlers below all do the same thing: paint the button's border on entry and hide it
   * on exit.
   */
  void jButtonNew_mouseEntered(MouseEvent e, JButton button) {
    button.setBorderPainted(true);
  }

  void jButtonNew_mouseExited(MouseEvent e, JButton button) {
    button.setBorderPainted(false);
  }

  void jButtonOpen_mouseEntered(MouseEvent e, JButton button) {
    button.setBorderPainted(true);
  }

  void jButtonOpen_mouseExited(MouseEvent e, JButton button) {
    button.setBorderPainted(false);
  }

  void jButtonClose_mouseEntered(MouseEvent e, JButton button) {
    button.setBorderPainted(true);
  }

  void jButtonClose_mouseExited(MouseEvent e, JButton button) {
    button.setBorderPainted(false);
  }

  void jButtonSave_mouseEntered(MouseEvent e, JButton button) {
    button.setBorderPainted(true);
  }

  void jButtonSave_mouseExited(MouseEvent e, JButton button) {
    button.setBorderPainted(false);
  }

  void jButtonGenerate_mouseEntered(MouseEvent e, JButton button) {
    button.setBorderPainted(true);
  }

  void jButtonGenerate_mouseExited(MouseEvent e, JButton button) {
    button.setBorderPainted(false);
  }

  void jButtonHelp_mouseEntered(MouseEvent e, JButton button) {
    button.setBorderPainted(true);
  }

  void jButtonHelp_mouseExited(MouseEvent e, JButton button) {
    button.setBorderPainted(false);
  }

  void jButtonAddDL_mouseEntered(MouseEvent e, JButton button) {
    button.setBorderPainted(true);
  }

  void jButtonAddDL_mouseExited(MouseEvent e, JButton button) {
    button.setBorderPainted(false);
  }

  void jButtonRemove_mouseEntered(MouseEvent e, JButton button) {
    button.setBorderPainted(true);
  }

  void jButtonRemove_mouseExited(MouseEvent e, JButton button) {
    button.setBorderPainted(false);
  }


  void jMenuItemLogin_actionPerformed(ActionEvent e) {
    loginToDB();
  }

  /**
   * Besides closeDBConnection's changes, logout also disables the entity map tab.
   */
  void jMenuItemLogout_actionPerformed(ActionEvent e) {
    closeDBConnection();
    entityMapTab.enableScreen(false);

    repaint();
  }

  void jMenuItemExit_actionPerformed(ActionEvent e) {
    exit();
  }

  void jMenuItemProperty_actionPerformed(ActionEvent e) {
    openProperties();
  }

  /**
   * When a project is open, checkOpenSource may save and clear it; a false return means the user
   * kept the current project. After the dialog returns, a non-null currentProject means a project
   * was set up, and xmlFile and projectName are read as the new project's file and name.
   */
  void jMenuItemNewProj_actionPerformed(ActionEvent e) {
    if (!checkOpenSource()) {
      repaint();
      return;
    }

    NewProjectDialog proj = new NewProjectDialog(this);
    proj.setSize(550, 400);
    proj.setLocation(130, 80);

    proj.setVisible(true);

    if (currentProject != null) {
      // Creates the entire directory path to the new xml.
      String xmlLocation = xmlFile.substring(0, xmlFile.lastIndexOf (File.separator));
      File projLocation = new File (xmlLocation);
      projLocation.mkdirs();
      currentDirectory = projLocation.getPath();

      // try to read the project. in case the user tries to create an existing
      // project, it will only load it (overwriting the existing one).
      File projFile = new File (xmlFile);
      // An existing file at the path is loaded into the new project; when it fails to read, an
      // error shows but the UI setup below still runs.
      if (projFile.exists())
      {
        try {
          currentProject.readProject(xmlFile);
        } catch (Exception ex) {
          String message = new StringBuffer("Failed to open project ").append(projectName).append(
              ".\nCheck whether ").append(xmlFile).append(" is a valid file for this mechanism.").toString();
          JOptionPane.showMessageDialog(this, message, "Open Project Failed",  JOptionPane.ERROR_MESSAGE);
        }
      }

      // Only new-style projects get the add and remove toolbar buttons.
      if (currentProject.isNewProject())
        addButtonsToToolBar(jToolBar);

      if (propertiesPanel == null) {
        propertiesPanel = new ProjectPropertiesPanel(this);
      }
      propertiesPanel.fillFieldsValues(currentProject);
      rightPanel.add(propertiesPanel);
      rightPanel.revalidate();
      repaint();
      enableMenuItems(true);
      createTree();
      openSource = true;
      // hasChanged starts true, so closing or replacing a new project always prompts to save it.
      hasChanged = true;
    }
  }

  void jMenuItemNewDomain_actionPerformed(ActionEvent e) {
    addNewDL(DOMAIN);
  }

  void jMenuItemNewEntity_actionPerformed(ActionEvent e)
  {
    addNewDL(ENTITY);
  }

  void jMenuItemOpen_actionPerformed(ActionEvent e) {
    if (!checkOpenSource()) {
      repaint();
      return;
    }

    // Without an earlier directory, the chooser starts in the JVM's working directory.
    if (currentDirectory == null) {
      currentDirectory = System.getProperty("user.dir");
    }

    JFileChooser chooser = new JFileChooser(currentDirectory);
    TemplateFilter filter = new TemplateFilter(true);
    filter.addExtension("xml");
    chooser.setFileFilter(filter);

    int returnVal = chooser.showOpenDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      File file = chooser.getSelectedFile();
      if (file != null) {
        // Only names ending in ".xml" in any case are accepted; other choices return without a
        // message.
        if (!file.getName().toUpperCase().endsWith(".XML"))
          return;
      } else {
        return;
      }

      xmlFile = file.getPath();
      currentDirectory = xmlFile;
      // The project name is the text between the last separator and the last dot, e.g.
      // "/work/sales/Sales.xml" gives "Sales".
      projectName = xmlFile.substring(xmlFile.lastIndexOf(File.separator) + 1, xmlFile.lastIndexOf('.'));
      currentProject = new Project();
      try {
        currentProject.readProject(xmlFile);
        if (currentProject.isNewProject())
          addButtonsToToolBar(jToolBar);

        if (propertiesPanel == null) {
          propertiesPanel = new ProjectPropertiesPanel(this);
        }
        propertiesPanel.fillFieldsValues(currentProject);
        rightPanel.add(propertiesPanel);
        rightPanel.revalidate();
        repaint();
      } catch (Exception ex) {
        // On a read failure the error dialog shows the exception, and the method returns before
        // the tree and menus are set up.
        openErrorMessages(ex, "Failed to Open Project File");
        close();
        return;
      }
      // Menus, tree and openSource are set only after the project and properties panel loaded
      // without error.
      if (currentProject != null) {
        enableMenuItems(true);
        createTree();
        openSource = true;
      }
    }
    repaint();
  }

  void jMenuItemSave_actionPerformed(ActionEvent e) {
    saveProject();
  }

  void jMenuItemClose_actionPerformed(ActionEvent e) {
    close();
  }

  /**
   * For new projects the dialog switches to its properties screen first. Once setVisible returns,
   * the properties panel is refilled from currentProject so edits made in the dialog show up.
   */
  void openProperties() {
    ProjectPropertiesDialog props = new ProjectPropertiesDialog(this);
    props.setSize(550, 400);
    props.setLocation(130, 80);
    if (currentProject.isNewProject())
      props.setPropertiesScreen();

    props.setVisible(true);
    propertiesPanel.fillFieldsValues(currentProject);
  }

  /**
   * add a new untitled data layer to the project
   * @param type DOMAIN or ENTITY
   */
  void addNewDL(int type) {

    // oldType is taken before currentDL changes, because addTabs needs it to decide whether the
    // pane must be swapped. saveCurrentDL must run before the tabs are cleared, or edits to the
    // previous layer would be lost.
    int oldType = getDLType();
    saveCurrentDL();
    currentDL = null;
    initDomainTabs();
    initEntityTabs();

    if (type == DOMAIN)
      currentDL = addDomainDataLayer("Untitled");
    else
      currentDL = addEntityDataLayer("Untitled");

    addTabs(oldType, type);

    // currentDL already has this name, so updateToChosenDL does not save it again; it fills the
    // tabs and selects tab 0.
    updateToChosenDL(currentDL.getName(), 0);

    repaint();
  }

  /**
   * Any current layer that is not a DLDomain counts as ENTITY; -1 for no layer makes addTabs
   * always swap in a pane when coming from the properties screen.
   */
  private int getDLType()
  {
    if (currentDL != null)
    {
      if (currentDL instanceof DLDomain)
        return DOMAIN;
      else
        return ENTITY;
    }

    return -1;
  }

  /**
   * Nothing happens when the type is unchanged, so the shown pane and its selected tab stay as
   * they are. On a change the pane is replaced and reset to its first tab, which fires that pane's
   * selection handler.
   */
  void addTabs(int oldType, int newType)
  {
    if (oldType != newType) {
      rightPanel.removeAll();
      if (newType == ENTITY)
      {
        rightPanel.add(jTabbedPane2,
                       new GridBagConstraints(0, 0, 1, 1, 0.2, 0.2, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jTabbedPane2.setSelectedIndex(ENTITY_GENRAL_TAB);
        jTabbedPane2.revalidate();
      }
      else if (newType == DOMAIN)
      {
        rightPanel.add(jTabbedPane1,
                       new GridBagConstraints(0, 0, 1, 1, 0.2, 0.2, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jTabbedPane1.setSelectedIndex(GENRAL_TAB);
        jTabbedPane1.revalidate();
      }
      rightPanel.revalidate();
      repaint();
    }
  }

  // open a data base login dialog window
  void loginToDB() {
    // The check after setVisible returns relies on the dialog having stored a connection in the
    // static field; a null connection leaves every control unchanged.
    DBLoginDialog login = new DBLoginDialog(this);
    login.setSize(500, 300);
    login.setLocation(130, 80);

    login.setVisible(true);
    if (connection != null)
    {
      Vector tableNames = null;
      try
      {
        // The table name query serves as a connection test; when it throws, an error dialog shows
        // but the login state below is still applied.
        tableNames = Utilities.queryTableNames(connection);
      }
      catch (Exception ex)
      {
        String message = "Connection is not a valid connection.\n Failed to retrieve data from dataBase";
        JOptionPane.showMessageDialog(this, message, "Database Error",  JOptionPane.ERROR_MESSAGE);
      }

      jMenuItemLogin.setEnabled(false);
      jMenuItemLogout.setEnabled(true);
      domainMapTab.enableScreen(true);
      domainFiltersTab.enableScreen(true);
      entityMapTab.enableScreen(true);
      entityMethodsTab.enableScreen(true);
      // The tabs of the layer on screen are reloaded so they can show data that needs the new
      // connection.
      if (currentDL != null)
      {
        if (currentDL instanceof DLDomain)
        {
          domainMapTab.getDetailsFromDL((DLDomain)currentDL);
          domainFiltersTab.getDetailsFromDL(currentDL);
        }
        else if (currentDL instanceof DLEntity)
        {
          entityMapTab.getDetailsFromDL(currentDL);
        }
      }
    }
    repaint();
  }

  // close the current project and all the related data
  // return true is close was proceeded successfuly
  boolean close() {

    // Nothing open counts as closed. Cancel, a closed prompt or a failed save keeps everything,
    // and No discards the changes.
    if (!openSource)
      return true;

    if (hasChanged) {
      int confirm = JOptionPane.showConfirmDialog(this, new StringBuffer("Do you want to save ").append(projectName).append(".xml first?").toString(), null, JOptionPane.YES_NO_CANCEL_OPTION);
      if (confirm == JOptionPane.CANCEL_OPTION || confirm == JOptionPane.CLOSED_OPTION) {
        return false;
      } else if (confirm == JOptionPane.YES_OPTION) {
        // saveProject clears hasChanged only when writing succeeds, so a still-true flag means the
        // save failed and closing is aborted.
        saveProject();
        if (hasChanged)
          return false;
      }
    }
    closeData();
    repaint();
    return true;
  }

  // enable and disable all menuItems related to the open project state
  private void enableMenuItems(boolean flag) {
    // Calls on the toolbar buttons require buildToolBar to have run first.
    jMenuNewDL.setEnabled(flag);
    jMenuItemClose.setEnabled(flag);
    jMenuItemProperty.setEnabled(flag);
    jMenuItemSave.setEnabled(flag);
    jMenuGenerate.setEnabled(flag);
    buttonClose.setEnabled(flag);
    buttonSave.setEnabled(flag);
    buttonGenerate.setEnabled(flag);
  }

  // check open source state
  private boolean checkOpenSource() {
    // Cancel, No on the close prompt, a closed prompt or a failed save keeps the open project and
    // returns false.
    // Otherwise the project is saved if requested and then cleared.
    if (openSource) {

      if (hasChanged) {
        String msg = new StringBuffer("Opening a new Project will replace the previous one,\n").append("Do you want to save ").append(projectName).append(".xml first?").toString();
        int confirm = JOptionPane.showConfirmDialog(this, msg, null, JOptionPane.YES_NO_CANCEL_OPTION);
        if (confirm == JOptionPane.CANCEL_OPTION || confirm == JOptionPane.CLOSED_OPTION) {
          return false;
        } else if (confirm == JOptionPane.YES_OPTION) {
          saveProject();
          if (hasChanged)
            return false;
        }
      } else {
        String msg = "Opening a new Project will replace the previous one,\nDo you want to close the current Project?";
        int confirm = JOptionPane.showConfirmDialog(this, msg, null, JOptionPane.YES_NO_OPTION);
        if (confirm != JOptionPane.YES_OPTION) {
          return false;
        }
      }
      // The open project is cleared only after the user agreed and any requested save succeeded.
      closeData();
      validate();
    }
    return true;
  }

  /**
   * @param oldName previous data layer name, or null for a new one
   * @param domainName data layer name to show in the tree
   */
  void addDomainToTree(String oldName, String domainName) {
    // Tree nodes carry a "DL" prefix, e.g. renaming "<Untitled>" to "Region" passes "DL<Untitled>"
    // and "DLRegion"; a null oldName adds a new node. Entity layers go through here as well.
    domainName = new StringBuffer("DL").append(domainName ).toString();
    if (oldName != null)
      oldName = new StringBuffer("DL").append(oldName).toString();

    tree.addDomain(oldName, domainName);
    tree.revalidate();
    leftPanel.revalidate();
    repaint();
  }

  // create a tree to represent the project and it's methods
  void createTree() {
    // The root node is the project name, followed by one "DL"-prefixed node per layer; methods are
    // then attached using the unprefixed layer names.
    Vector treeData = new Vector();
    treeData.addElement(projectName);
    String [] dataLayers = currentProject.getDataLayerNames();
    for (int i = 0; i < dataLayers.length; i++) {
      treeData.addElement(new StringBuffer("DL").append(dataLayers[i]).toString());
    }

    tree = new MainTreePanel(this, treeData);
    leftPanel.add(tree, BorderLayout.CENTER);
    leftPanel.add(jLabelTreeTitle, BorderLayout.NORTH);

    for (int i = 0; i < dataLayers.length ; i++)
    {
      DLDescriptor dl = currentProject.getDataLayer(dataLayers[i]);
      tree.addMethods(dl.getMethods(), dl.getName());
    }

    tree.revalidate();
    leftPanel.revalidate();
    repaint();

  }

  // return the current project
  Project getProject() {
    return currentProject;
  }

  // return the current data layer
  DLDescriptor getDL() {
    return currentDL;
  }

  // set the current proejct
  void setCurrentProject (Project project) {
    currentProject = project;
  }

  // return the current class path
  Vector getClasspath() {
    return classpath;
  }

  /**
   * sets the name of the current data layer
   */
  void setDLName(String name) {

    // Requests with a null name or no current layer are ignored, and an unchanged name does
    // nothing.
    if (name == null ||
        currentDL == null)
      return;

    if (!name.equals(getDL().getName())) {
      DLDescriptor tmpDL = currentProject.getDataLayer(name);
      // A name already used by another layer clears the name field of the matching tab and shows
      // an error, leaving the layer's old name in place.
      if (tmpDL != null) {
        if (getDL() instanceof DLDomain)
          domainGeneralTab.jTextName.setText("");
        else
          entityGeneralTab.jTextName.setText("");
        JOptionPane.showMessageDialog(this, new StringBuffer("DL").append(name).append(" already exist in your project.").toString(), null, JOptionPane.ERROR_MESSAGE);
        return;
      }

      // The tree is renamed before the model, because addDomainToTree needs the old name that
      // getDL().getName() still returns.
      addDomainToTree(getDL().getName(), name);
      getDL().setName(name);

      // For new projects the title shows the layer's location, or the first source path when the
      // layer has none.
      if (currentProject.isNewProject()) {
        String dlPath = currentDL.getLocation();
        if (dlPath == null && currentProject.getSourcePaths().size() > 0)
          dlPath = (String)currentProject.getSourcePaths().elementAt(0);
        this.setTitle(new StringBuffer(TITLE).append(": ").append(dlPath).append(File.separator).append("DL").append (name).toString());
      }
    }
  }

  // return the domain dataLayer that was added to the project
  private DLDomain addDomainDataLayer(String name)
  {
    DLDomain currentDomain = null;
    // Names are wrapped in angle brackets, e.g. "<Untitled>". When taken, the code tries
    // "<Untitled1>", "<Untitled2>" and so on, treating a ModelException from addDLDomain as a
    // clash.
    String domainName = new StringBuffer("<").append(name).append(">").toString();

    if (currentProject.getDataLayer(domainName) != null) {
      String pattern = new StringBuffer("<").append(name).append("{0}>").toString();

      int i = 1;
      // With n layers, one of which is "<Untitled>", at most n-1 of the n candidates 1..n can be
      // taken, so when ModelException marks only a used name a free one is found. For example,
      // with "<Untitled>" and "<Untitled1>" present, i=1 fails and i=2 succeeds.
      while (i < (currentProject.getDataLayerNames().length + 1)) {
        try {
          domainName = MessageFormat.format(pattern,
                                            new Object[] {
                                            new Integer(i)});
          currentDomain = currentProject.addDLDomain(domainName);
          break;
        }
        catch (mellano.enjutil.RefDataManager.editor.dataModel.ModelException ex) {
          i++;
        }
      }
    } else {
      try {
        currentDomain = currentProject.addDLDomain(domainName);
      }
      catch (mellano.enjutil.RefDataManager.editor.dataModel.ModelException ex) {}
    }

    // The new layer's final name is added to the tree as a fresh node.
    addDomainToTree(null, currentDomain.getName());
    return currentDomain;
  }

  // return the entity dataLayer that was added to the project
  private DLEntity addEntityDataLayer(String name) {
    DLEntity currentEntity = null;
    // Follows the same numbering as addDomainDataLayer, using addDLEntity for the bracketed names.
    String entityName = new StringBuffer("<").append(name).append(">").toString();

    if (currentProject.getDataLayer(entityName) != null) {
      String pattern = new StringBuffer("<").append(name).append("{0}>").toString();

      int i = 1;
      while (i < (currentProject.getDataLayerNames().length + 1)) {
        try {
          entityName = MessageFormat.format(pattern,
                                            new Object[] {
                                            new Integer(i)});
          currentEntity = currentProject.addDLEntity(entityName);

          break;
        }
        catch (mellano.enjutil.RefDataManager.editor.dataModel.ModelException ex) {
          i++;
        }
      }
    } else {
      try {
        currentEntity = currentProject.addDLEntity(entityName);
      }
      catch (mellano.enjutil.RefDataManager.editor.dataModel.ModelException ex) {}
    }

    addDomainToTree(null, currentEntity.getName());
    return currentEntity;
  }

  // set the hasChanged value
  void setSaveEnabled(boolean flag) {
    // Only sets hasChanged, which close and checkOpenSource read when deciding whether to ask
    // about saving; it does not enable or disable any menu item.
    hasChanged = flag;
  }

  /**
   * show the screen related to the DL name or the properties screen in case the user clicked on the root
   * @param treeItem name of the selected tree item
   * @param parent name of the parent tree item
   * @param itemLevel depth of the selected item in the tree
   */
  void setSelectedItem(String treeItem,  String parent, int itemLevel) {

    // In case of a change in another data layer, this lines save all the change.
    if (currentDL != null){
      // The layer being left is saved and its tree methods refreshed first, since edits in its
      // tabs can change its method list.
      saveCurrentDL();
      if (currentDL instanceof DLDomain)
        tree.addMethods(((DLDomain) currentDL).getMethods(), currentDL.getName());
      else
        tree.addMethods(((DLEntity) currentDL).getMethods(), currentDL.getName());
    }

    // Selecting the root clears currentDL and shows the properties panel in place of any tabbed
    // pane; Remove is disabled there.
    if (itemLevel == Constants.PROJECT_LEVEL) {  // the propertiesPanel is also contained in rightPanel
      buttonRemove.setEnabled (false);
      rightPanel.removeAll();
      rightPanel.add(propertiesPanel);
      currentDL = null;
      rightPanel.revalidate();
      repaint();
      return;
    } else if (itemLevel == Constants.CLASS_LEVEL) {
      buttonRemove.setEnabled (true);
      // Selecting a layer node enables Remove and loads that layer on its first tab.
      updateToChosenDL(treeItem, 0);

      rightPanel.revalidate();
      repaint();
    }
  }

  // set the selected method
  void setSelectedMethod(String methodName, int methodIndex,  String parent) {
    // Remove is disabled because a method node, not a layer, is now selected.
    buttonRemove.setEnabled (false);
    findMethod(methodName, methodIndex, parent);
  }

  // find and mark the selected method from the tree.
  // Update the screen and the tab to represent this method.
  private void findMethod(String methodName, int methodIndex, String DLParent) {

    if (methodName == null ||
        DLParent == null)
      return;

    // The method's parent layer is loaded first, so currentDL below is that layer.
    updateToChosenDL( DLParent, 0);

    // The fixed methods open the static values tab for static domains and the dynamic values tab
    // for others.
    if (currentDL instanceof DLDomain) {
      // check if we got one of the getList/getValue/validate..
      for (int i = 0; i < FINAL_METHODS.length ; i++) {
        if (methodName.equals (FINAL_METHODS[i])) {
          // if it is a static list
          if (((DLDomain)currentDL).isStatic())
            jTabbedPane1.setSelectedIndex(STATIC_TAB);
          else
            jTabbedPane1.setSelectedIndex(DOMAIN_MAP_TAB);

          return;
        }
      }
      // got one of the dynamic filters
      jTabbedPane1.setSelectedIndex(FILTER_TAB);
      // Any other domain method is a filter method; the text after "By" names the filter, e.g.
      // "getListByRegion" gives "Region", and its 1-based index selects the row in the filter tab.
      methodIndex = getFilterIndex(methodName.substring(methodName.indexOf("By") + "By".length()));
      if (methodIndex != -1)
        domainFiltersTab.setSelectedFilter(methodIndex);
    } else {
      // Entity methods are selected by the index the tree passed in.
      jTabbedPane2.setSelectedIndex(ENTITY_METHOD_TAB);
      entityMethodsTab.setSelectedMethod(methodIndex);
    }
  }

  // return the 1-based index of the filter whose methods end with the given name, or -1
  private int getFilterIndex(String filterName) {

    // Methods from index 3 on come in runs that share a filter suffix, and index counts runs. For
    // [getList, getValue, validate, getListByRegion, getValueByRegion, getListByCity] and "City":
    // at i=3 the suffix "Region" differs, the inner loop stops at j=5, so i becomes 4 and index
    // becomes 2; the outer loop moves to i=5, where "City" matches and 2 is returned.
    int index = 1;
    String tmpFilter = null;
    Method[] methods = ((DLDomain)currentDL).getMethods();
    if (methods == null)
      return -1;
    for (int i = 3; i < methods.length ; i++) {
      tmpFilter = methods[i].getName().substring(methods[i].getName().indexOf("By") + "By".length());
      if (tmpFilter.equals(filterName)) {
        return index;
      } else {
        for (int j = i; j < methods.length ; j++) {
          if ( ! methods[j].getName().endsWith(tmpFilter)) {
            i = j - 1;
            break;
          }
        }
      }
      index++;
    }
    return -1;
  }

  // save the current data layer data
  private void saveCurrentDL() {

    // Each tab writes its fields back into currentDL; the domain and entity general-methods tabs
    // are not among them.
    if (currentDL == null)
      return;
    else if (currentDL instanceof DLDomain) {
      domainGeneralTab.saveDLDetails();
      domainFiltersTab.saveDLDetails();
      domainMapTab.saveDLDetails();
      domainStaticTab.saveDLDetails();
      domainCommentTab.saveDLDetails();
    } else {
      entityGeneralTab.saveDLDetails();
      entityMethodsTab.saveDLDetails();
      entityMapTab.saveDLDetails();
      entityCommentTab.saveDLDetails();
    }

    // Project.hasChange is a static flag; it can set hasChanged to true but never resets it, which
    // only saveProject and generation do.
    if (Project.hasChange)
      setSaveEnabled(true);

    tree.revalidate();
    leftPanel.repaint();

    repaint();
  }

  // remove the dataLayer from the current project
  void removeDL (String dlToDelete) {

    // The layer is saved before removal, and currentDL is cleared afterwards so the
    // setSelectedItem call below does not save the removed layer again; a failed removal is only
    // printed.
    if (currentDL != null)
      saveCurrentDL();

    try {
      currentProject.removeDataLayer (dlToDelete);
    } catch (Exception e) {
      e.printStackTrace();
    }

    currentDL = null;
    buttonRemove.setEnabled(false);

    setSelectedItem (projectName, null, 0);
  }


  // update the screens to fit DL specifications
  void updateToChosenDL(String dlName, int selectedTab) {
    // dlName must name a layer in the project, since the lookup result is used without a null
    // check. The old layer is saved only when switching to a different name.
    int type = -1;
    int oldType = getDLType();

    if (currentDL != null)
    {
      if (!currentDL.getName().equals(dlName))
        saveCurrentDL();
    }

    currentDL = currentProject.getDataLayer(dlName);

    // in case of new project, show the selected dataLayer location in the title.
    if (currentProject.isNewProject())
    {
      String dlPath = currentDL.getLocation();
      if (dlPath == null && currentProject.getSourcePaths().size() > 0)
        dlPath = (String)currentProject.getSourcePaths().elementAt(0);

      this.setTitle(new StringBuffer(TITLE).append(": ").append(dlPath).append(File.separator).append("DL").append (dlName).toString());
    }

    // Each tab is cleared before being filled, so values from the previously shown layer do not
    // remain.
    if (currentDL instanceof DLDomain) {
      initDomainTabs();
      domainGeneralTab.getDetailsFromDL(currentDL);
      domainStaticTab.getDetailsFromDL((DLDomain)currentDL);
      domainMapTab.getDetailsFromDL((DLDomain)currentDL);
      domainFiltersTab.getDetailsFromDL(currentDL);
      domainCommentTab.getDetailsFromDL(currentDL);
      // Selecting the tab fires the pane's handler, which saves the tabs back into the layer and
      // reloads the selected one.
      jTabbedPane1.setSelectedIndex(selectedTab);
      type = DOMAIN;
    } else {
      initEntityTabs();
      entityGeneralTab.getDetailsFromDL(currentDL);
      entityMapTab.getDetailsFromDL(currentDL);
      entityMethodsTab.getDetailsFromDL(currentDL);
      entityCommentTab.getDetailsFromDL(currentDL);
      jTabbedPane2.setSelectedIndex(selectedTab);
      type = ENTITY;
    }
    // The pane is swapped only when the layer type differs from the one shown before.
    addTabs(oldType, type);

    // Editing is turned off for read-only layers only in new projects; otherwise the tabs keep
    // their current enabled state.
    if (currentProject.isNewProject())
      enableScreens(!currentDL.isReadOnly());
    repaint();
  }

  // save the project to the xml file
  void saveProject() {

    // Nothing happens without an open project. The current tabs are flushed into the model before
    // writing.
    if (currentProject == null)
      return;

    saveCurrentDL();
    try {
      errorMessages.clear();
      // Problems found while writing are collected in errorMessages and shown, but the save still
      // counts as done.
      currentProject.writeProject(xmlFile, errorMessages);

      // open error dialog with the errors that occured while saving
      if (errorMessages.size() > 0)
        openErrorMessages (errorMessages, "Project file was saved with the following errors:");

      // The current layer is reloaded on the tab the user had open; an index of -1 (no selection)
      // becomes 0.
      if (currentDL != null) {
        int index = 0;
        if (currentDL instanceof DLDomain)
          index = jTabbedPane1.getSelectedIndex();
        else
          index = jTabbedPane2.getSelectedIndex();
        if (index == -1)
          index++;
        updateToChosenDL(currentDL.getName(), index);
      }
    } catch (Exception e) {
      // On an exception hasChanged stays set, which close and checkOpenSource treat as a failed
      // save.
      openErrorMessages(e, "Failed to Save Project File.");
      return;
    }
    setSaveEnabled(false);
    tree.revalidate();
    leftPanel.repaint();
    repaint();
  }

  // initialize the entity pane
  void initEntityTabs() {
    // Clears the four editable entity tabs; the generated-methods tab is not included.
    entityGeneralTab.initTab();
    entityMapTab.initTab();
    entityMethodsTab.initTab();
    entityCommentTab.initTab();
  }

  // initialize the domain pane
  void initDomainTabs() {
    domainGeneralTab.initTab();
    domainMapTab.initTab();
    domainStaticTab.initTab();
    domainFiltersTab.initTab();
    domainCommentTab.initTab();
  }

  // enable/disanble all subScreens
  void enableScreens(boolean flag) {
    // Enables or disables every editable tab in both panes; the two generated-methods tabs are not
    // included.
    entityGeneralTab.enableScreen(flag);
    entityMapTab.enableScreen(flag);
    entityMethodsTab.enableScreen(flag);
    entityCommentTab.enableScreen(flag);

    domainGeneralTab.enableScreen(flag);
    domainMapTab.enableScreen(flag);
    domainStaticTab.enableScreen(flag);
    domainFiltersTab.enableScreen(flag);
    domainCommentTab.enableScreen(flag);
  }

  /**
   * The current tabs are flushed first so generation uses the latest edits. openErrorMessages
   * shows the success message when no errors were collected; otherwise it lists them and the
   * project is not written.
   */
  void jMenuItemGenerateAll_actionPerformed(ActionEvent e)
  {
    try
    {
      saveCurrentDL();
      errorMessages.clear();
      currentProject.generateAll(errorMessages);
      openErrorMessages (errorMessages, "Generation Failed.");
      if (errorMessages.size() > 0)
        return;
      currentProject.writeProject(xmlFile, errorMessages);
      // After a successful generation the project file is rewritten and the unsaved flag cleared.
      setSaveEnabled(false);
    }
    catch (Exception ex)
    {
      openErrorMessages (ex, "Generation failed.");
    }
  }

  /**
   * Same flow as the generate-all handler, but toGenerate handles only the modified layers.
   */
  void jMenuItemGenerateModified_actionPerformed(ActionEvent e) {
    try {
      saveCurrentDL();
      errorMessages.clear();
      currentProject.toGenerate(errorMessages);
      openErrorMessages (errorMessages, "Generation Failed.");
      if (errorMessages.size() > 0)
        return;

      currentProject.writeProject(xmlFile, errorMessages);
      setSaveEnabled(false);
    } catch (Exception ex) {
      openErrorMessages (ex, "Generation failed.");

    }
  }

  /**
   * An empty list shows the message "Generation finished successfully." instead of the error
   * dialog; saveProject calls this only with a non-empty list.
   */
  void openErrorMessages (Vector messages, String title)
  {
    if (messages.size() == 0)
    {
      String message = "Generation finished successfully.";
      JOptionPane.showMessageDialog(this, message);
      return;
    }

    ErrorDialog errorDialog = new ErrorDialog (this, errorMessages, title );
    errorDialog.setSize(500, 300);
    errorDialog.setLocation(130, 150);
    errorDialog.setVisible(true);
  }

  /**
   * Shows a single exception in a shorter dialog than the message list.
   */
  void openErrorMessages (Throwable ex, String title)
  {
    ErrorDialog errorDialog = new ErrorDialog (this, ex, title);
    errorDialog.setSize(500, 170);
    errorDialog.setLocation(130, 150);
    errorDialog.setVisible(true);
  }

  /**
   * when the user moves to a different tab the want to update the current DL
   */
  void jTabbedPane1_stateChanged(ChangeEvent e) {

    // The selected tab's label turns red and every other label black; -1 occurs while the pane has
    // no selection.
    int selectedIndex = jTabbedPane1.getSelectedIndex();
    if (selectedIndex == -1)
      return;

    jTabbedPane1.setForegroundAt(selectedIndex, Color.red);
    for (int j = 0; j < jTabbedPane1.getTabCount() ; j++) {
      if (j != selectedIndex)
        jTabbedPane1.setForegroundAt(j, Color.black);
    }
    // Saving before reloading lets the newly selected tab show edits made in the tab just left.
    saveCurrentDL();
    if (currentDL != null &&
        currentDL instanceof DLDomain) {

      if (selectedIndex == FILTER_TAB)
        domainFiltersTab.getDetailsFromDL(currentDL);
      else if (selectedIndex == DOMAIN_MAP_TAB)
        domainMapTab.getDetailsFromDL(currentDL);
      else if (selectedIndex == GENRAL_TAB)
        domainGeneralTab.getDetailsFromDL(currentDL);
      else if (selectedIndex == COMMENT_TAB)
        domainCommentTab.getDetailsFromDL(currentDL);
      else if (selectedIndex == METHOD_TAB)
        domainGeneralMethodsTab.getDetailsFromDomain(currentDL);
    }
    repaint();
  }

  /**
   * when the user moves to a different tab the want to update the current DL
   */
  void jTabbedPane2_stateChanged(ChangeEvent e) {
    // Mirrors the domain handler: highlight the selected tab, save the tabs, then reload the
    // selected entity tab from the model.
    int selectedIndex = jTabbedPane2.getSelectedIndex();
    if (selectedIndex == -1)
      return;

    jTabbedPane2.setForegroundAt(selectedIndex, Color.red);
    for (int j = 0; j < jTabbedPane2.getTabCount() ; j++) {
      if (j != selectedIndex)
        jTabbedPane2.setForegroundAt(j, Color.black);
    }
    saveCurrentDL();
    if (currentDL != null &&
        currentDL instanceof DLEntity) {
      if (selectedIndex == ENTITY_MAP_TAB)
        entityMapTab.getDetailsFromDL(currentDL);
      else if (selectedIndex == ENTITY_METHOD_TAB)
        entityMethodsTab.getDetailsFromDL(currentDL);
      else if (selectedIndex == ENTITY_COMMENT_TAB)
        entityCommentTab.getDetailsFromDL(currentDL);
      else if (selectedIndex == GENERAL_METHOD_TAB)
        entityGeneralMethodsTab.getDetailsFromDomain(currentDL);
      else if (selectedIndex == ENTITY_GENRAL_TAB)
        entityGeneralTab.getDetailsFromDL(currentDL);
    }
    repaint();
  }

}
