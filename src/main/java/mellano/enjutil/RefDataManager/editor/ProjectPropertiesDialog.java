/*
 * Modal Swing dialog that edits a Project's output directory, datalayer package, factory name,
 * connection pool, default market and default locale. jbInit builds the layout and loads the
 * fields from owner.getProject() through fillFieldsValues, and each confirming button (OK, Finish,
 * Back, Next) writes them back through setProjectProperties. Used alone, it offers OK and Cancel;
 * setPropertiesScreen turns it into a wizard step with Back, Next, Finish and Cancel, chaining to
 * a parent NewProjectDialog and a SourcesBox. The selected locale index is also shared through the
 * static RefTableEditor.defaultLocale, and the connection pool is stored as a getter name but
 * shown as a display name.
 */
package mellano.enjutil.RefDataManager.editor;

import mellano.enjutil.RefDataManager.editor.dataModel.Project;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class ProjectPropertiesDialog extends JDialog {
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  TitledBorder titledBorder1;
  TitledBorder titledBorder2;
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JLabel jLabelConnectionPool = new JLabel();
  JLabel jLabelOutputDir = new JLabel();
  JLabel jLabelFactoryName = new JLabel();
  JLabel jLabelMarket = new JLabel();
  JLabel jLabelLocale = new JLabel();
  JLabel jLabelPackage = new JLabel();
  JTextField jTextPackage = new JTextField();
  JTextField jTextOutputDir = new JTextField();
  JTextField jTextFactoryName = new JTextField();
  JTextField jTextDefaultMarket = new JTextField();
  JComboBox jComboConnection = new JComboBox();
  JComboBox jComboLocale = new JComboBox();
  JButton jButtonOK = new JButton();
  JButton jButtonCancel = new JButton();
  JButton jButtonBrowse = new JButton();
  JButton jButtonBack = new JButton();
  JButton jButtonNext = new JButton();
  JButton jButtonFinish = new JButton();
  JButton jButtonBrowsePackage= new JButton();
  /**
   * Supplies the project, the starting directory and the classpath; parent is set only by the
   * two-argument constructor and stays null otherwise, which disables Back and makes cancel and
   * finish skip the parent.
   */
  RefTableEditor owner;
  NewProjectDialog parent;
  /**
   * Set only when RefTableEditor.projectName is non-null during jbInit; otherwise it stays null,
   * and setProjectProperties writes that null into the project.
   */
  String factoryName;
  /**
   * Starting folder for the output directory chooser, replaced after each approved pick so the
   * next Browse opens there.
   */
  String currentDirectory;

  /**
   * this(owner) runs jbInit before parent is assigned, so parent is still null during layout; the
   * owner's directory is then overwritten by the parent's currentDir.
   */
  public ProjectPropertiesDialog(RefTableEditor owner, NewProjectDialog parent) {
    this(owner);
    this.parent = parent;
    this.currentDirectory=parent.currentDir;
  }

  public ProjectPropertiesDialog(RefTableEditor owner) {
    super(owner);
    this.owner = owner;
    this.currentDirectory=owner.currentDirectory;

    // A failure in jbInit is only printed, leaving a dialog that may be partly built.
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }


  private void jbInit() throws Exception {
    titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"Default Values");
    titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"General");
    this.getContentPane().setLayout(gridBagLayout1);
    this.setModal(true);
    this.setTitle("Project Properties");
    jLabelConnectionPool.setHorizontalAlignment(SwingConstants.CENTER);
    jLabelConnectionPool.setText("Connection Pool:");
    jLabelOutputDir.setHorizontalAlignment(SwingConstants.LEFT);
    jLabelOutputDir.setText("Output Directory:");
    jLabelFactoryName.setHorizontalAlignment(SwingConstants.LEFT);
    jLabelFactoryName.setText("Datalayer Factory:");
    jTextFactoryName.setEnabled(false);
    // One Dimension instance gives the four fields and both combos the same preferred size of 200
    // by 25.
    Dimension size= new  Dimension(200,25);
    jTextFactoryName.setPreferredSize(size);
    jTextDefaultMarket.setPreferredSize(size);
    jTextOutputDir.setPreferredSize(size);
    jComboConnection.setPreferredSize(size);
    jComboLocale.setBackground(Color.white);
    jComboLocale.setPreferredSize(size);
    // These display strings must match getConnectionType exactly, or the project's pool cannot be
    // selected or saved.
    jComboConnection.addItem("Weblogic");
    jComboConnection.addItem("Pure Java");
    jComboConnection.addItem("Data Source");
    jTextOutputDir.requestFocus();

    // The factory name is derived, not typed: projectName "Orders" gives "OrdersDLFactory", and
    // the field is disabled so the saved value is always this derived one.
    if (RefTableEditor.projectName!=null){
      factoryName=new StringBuffer(RefTableEditor.projectName).append("DLFactory").toString();
      jTextFactoryName.setText(factoryName);
    }

    jButtonOK.setBorder(BorderFactory.createRaisedBevelBorder());
    jButtonOK.setText("OK");
    jButtonOK.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonOK_actionPerformed(e);
      }
    });
   jButtonCancel.setBorder(BorderFactory.createRaisedBevelBorder());
    jButtonCancel.setText("Cancel");
    jButtonCancel.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonCancel_actionPerformed(e);
      }
    });
    jButtonBrowse.setText("Browse...");
    jButtonBrowse.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonBrowse_actionPerformed(e);
      }
    });
    jPanel1.setLayout(gridBagLayout2);
    jPanel1.setBorder(titledBorder2);
    jPanel2.setLayout(gridBagLayout2);
    jPanel2.setBorder(titledBorder1);
    jLabelMarket.setHorizontalAlignment(SwingConstants.LEFT);
    jLabelMarket.setText("Default Market:");
    jLabelLocale.setHorizontalAlignment(SwingConstants.LEFT);
    jLabelLocale.setText("Default Locale:");

    // Index 0 "Untitled" stands for no locale: fillFieldsValues selects it when the project has
    // none, and setProjectProperties maps it back to null.
    jComboLocale.addItem("Untitled");
    String[] fullDisplayLocales = LocaleHandler.getFullDisplayLocales();
    for (int i=0; i<fullDisplayLocales.length; i++)
      jComboLocale.addItem(fullDisplayLocales[i]);

    jLabelPackage.setText("Datalayer Package:");
    jButtonBrowsePackage.setText("Browse...");
    jButtonBrowsePackage.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonBrowsePackage_actionPerformed(e);
      }
    });


    // The defaults panel has two rows, market in row 0 and locale in row 1; the right inset of 130
    // keeps both fields narrower than the panel.
    jPanel2.add(jLabelLocale, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 8, 3, 0), 0, 0));
    jPanel2.add(jTextDefaultMarket, new GridBagConstraints(1, 0, 1, 1, .1, .1
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 7, 130), 0, 0));
    jPanel2.add(jLabelMarket, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 8, 7, 30), 0, 0));
    jPanel2.add(jComboLocale, new GridBagConstraints(1, 1, 1, 1, 0.1, 0.1
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 7, 130), 0, 0));
    // Content pane rows are 0 for the general panel, 1 for the defaults panel and 2 for buttons;
    // the panels span four columns so the four wizard buttons of setPropertiesScreen fit beneath
    // them.
    this.getContentPane().add(jPanel1, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.1
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
    this.getContentPane().add(jPanel2, new GridBagConstraints(0, 1, 4, 1, 0.0, 0.1
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 0, 0), 0, 0));
    jPanel1.add(jTextOutputDir, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 7, 15, 0), 0, 0));
    jPanel1.add(jComboConnection, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
             GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,new Insets(0, 7, 10, 0),0,0));
    jPanel1.add(jTextFactoryName, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
             GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,new Insets(0, 7, 15, 0),0,0));
    jPanel1.add(jLabelFactoryName, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
             GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0, 7, 15, 0),0,0));
    jPanel1.add(jLabelConnectionPool, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
             GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0, 7, 10, 0), 0, 0));
    // Both Browse buttons sit in column 2 beside rows 0 and 1, with an ipady of -6 making them
    // shorter than their natural height.
    jPanel1.add(jButtonBrowse, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 19, 15, 25), 0, -6));
    jPanel1.add(jLabelOutputDir, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 7, 15, 0), 8, 0));
    jPanel1.add(jLabelPackage, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 7, 15, 0), 0, 0));
    jPanel1.add(jTextPackage, new GridBagConstraints(1, 1, 1, 1, 0.1, 0.1
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 7, 15, 0), 0, 0));
    jPanel1.add(jButtonBrowsePackage, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 19, 15, 25), 0, -6));
    // OK takes column 0 and Cancel column 1 of row 2; setPropertiesScreen removes both and refills
    // columns 0 to 3.
    this.getContentPane().add(jButtonCancel,
            new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(16, 140, 16, 13), 22, 7));
    this.getContentPane().add(jButtonOK,
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(16, 106, 16, 6), 39, 7));

    // If the owner has no project yet, fillFieldsValues returns at once and all fields stay blank.
    fillFieldsValues(owner.getProject());
  }

  /**
   * Copies the project into the fields; getPackage must be non-null, and a non-empty package gets
   * a trailing ";", so "com.acme" shows as "com.acme;", which setProjectProperties strips again.
   */
  void fillFieldsValues(Project proj) {
    if (proj == null)
      return;

    jTextOutputDir.setText(proj.getOutDirectory());
    String packageText=proj.getPackage();
    if (packageText.length()>0)
      packageText=new StringBuffer(packageText).append(";").toString();
    jTextPackage.setText(packageText);
    jTextDefaultMarket.setText(proj.getMarket());
    // A locale string that is not in the list leaves the combo's previous selection in place,
    // since it is not editable; defaultLocale then records whatever index ends up selected.
    if (proj.getLocale()==null){
      jComboLocale.setSelectedIndex(0);
      RefTableEditor.defaultLocale=0;
    }else{
      jComboLocale.setSelectedItem(proj.getLocale());
      RefTableEditor.defaultLocale = jComboLocale.getSelectedIndex();
    }
    // A blank or null pool leaves the first item, "Weblogic", selected; a stored getter name is
    // converted to its display name first.
    if ((proj.getConnectionPool() != null) && (!proj.getConnectionPool().equals("")))
      jComboConnection.setSelectedItem(getConnectionType(proj.getConnectionPool()));

  }

  /**
   * Reverse of fillFieldsValues; a null project is ignored, so nothing is saved when the owner has
   * none.
   */
  void setProjectProperties(Project proj) {
    if (proj == null)
      return;

    // The shown display name is turned into its getter name, for example "Pure Java" becomes
    // "JDBCPool".
    proj.setConnectionPool(this.getConnectionType((String) jComboConnection.getSelectedItem()));
    String packageName = jTextPackage.getText();
    // Removes exactly one trailing ";", so "com.acme;" is saved as "com.acme".
    if (packageName.endsWith(";"))
      packageName = packageName.substring(0,packageName.length()-1);

    proj.setPackage(packageName);
    // Uses the field computed in jbInit, not the text box.
    proj.setFactoryName(factoryName);
    proj.setOutDirectory(jTextOutputDir.getText());
    // An empty market is stored as null rather than as an empty string.
    if ((jTextDefaultMarket.getText() != null) && (jTextDefaultMarket.getText().length() > 0))
      proj.setMarket(jTextDefaultMarket.getText());
    else
      proj.setMarket(null);

    String locale = (String) jComboLocale.getSelectedItem();
    // Index 0 ("Untitled") or an empty selection both mean no locale.
    if ((locale == null) || locale.equals("") || (jComboLocale.getSelectedIndex() == 0)) {
      locale = null;
    }

    proj.setLocale(locale);
    // Updated even when the locale is null, recording index 0 in that case.
    RefTableEditor.defaultLocale = jComboLocale.getSelectedIndex();
  }

  /**
   * Saves and closes without notifying any parent, unlike finish.
   */
  void jButtonOK_actionPerformed(ActionEvent e) {
    setProjectProperties(owner.getProject());
    dispose();
  }

  void jButtonCancel_actionPerformed(ActionEvent e) {
    cancel();
  }

  void jButtonBrowse_actionPerformed(ActionEvent e) {
    // Only directories can be chosen; cancelling the chooser leaves the output field unchanged.
    JFileChooser chooser = new JFileChooser(currentDirectory);
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    TemplateFilter filter = new TemplateFilter(true);
    chooser.setFileFilter(filter);
    int selection = chooser.showDialog(this, "Open");
    if (selection == JFileChooser.APPROVE_OPTION) {
      File file = chooser.getSelectedFile();

      if (file == null)
        return;

      currentDirectory=file.getPath();
      jTextOutputDir.setText(file.getPath());
    }
  }

  /**
   * The browser is built from the owner's classpath and placed at the output field's screen
   * position; a non-null selected type replaces the package text, otherwise the current text is
   * kept.
   */
  void jButtonBrowsePackage_actionPerformed(ActionEvent e) {
    Vector results = owner.getClasspath();
    ClassBrowser cTree = new ClassBrowser(owner, results, true, false, true);
    cTree.setLocation(jTextOutputDir.getLocationOnScreen());
    cTree.setVisible(true);
    cTree.setSize(200, 300);
    if (cTree.getSelectedType() != null)
      jTextPackage.setText(cTree.getSelectedType());
  }

  // Translates a display name into its connection getter name and back
  private String getConnectionType(String  ConnectionTypeDesc) {
    // Maps in both directions: display names go to getter names and getter names back to display
    // names; null or empty gives "".
    if ((ConnectionTypeDesc == null) || (ConnectionTypeDesc.equals("")))
      return "";

    if (ConnectionTypeDesc.equals("Weblogic"))
      return "WLConnectionGetter";

    if (ConnectionTypeDesc.equals("Pure Java"))
      return "JDBCPool";

    if (ConnectionTypeDesc.equals("Data Source"))
      return "DataSourceGetter";

    if (ConnectionTypeDesc.equals("WLConnectionGetter"))
      return "Weblogic";

    if (ConnectionTypeDesc.equals("JDBCPool"))
      return "Pure Java";

    if (ConnectionTypeDesc.equals("DataSourceGetter"))
      return "Data Source";

    // Any unrecognised string yields null.
    return null;
  }

  /**
   * Closing this step also cancels the parent wizard, when there is one.
   */
  public void cancel() {
    if (parent!=null)
      parent.cancel();

    dispose();
  }

  /**
   * Saves, lets the parent wizard complete, then closes this dialog.
   */
  public void finish(){
    setProjectProperties(owner.getProject());
    if (parent!=null)
      parent.finish();
    dispose();
  }

  /**
   * Replaces OK and Cancel with Back, Next, Finish and Cancel in row 2; Next is enabled only for a
   * new project and Finish only for an existing one, so a new project must go on to the sources
   * step.
   */
  void setPropertiesScreen(){
    // JDialog.remove forwards to the content pane, where jbInit added these buttons.
    this.remove(jButtonOK);
    this.remove(jButtonCancel);
    jButtonBack.setBorder(BorderFactory.createRaisedBevelBorder());
    jButtonBack.setText("< Back");
    jButtonBack.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonBack_actionPerformed(e);
      }
    });
    // Back needs a parent to return to, since its handler calls parent.setVisible.
    if (parent==null)
      jButtonBack.setEnabled(false);

    jButtonNext.setBorder(BorderFactory.createRaisedBevelBorder());
    jButtonNext.setText("Next >");
    jButtonNext.setEnabled(owner.getProject().isNewProject());
    jButtonNext.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonNext_actionPerformed(e);
      }
    });
    jButtonFinish.setBorder(BorderFactory.createRaisedBevelBorder());
    jButtonFinish.setText("Finish");
    jButtonFinish.setEnabled(!owner.getProject().isNewProject());
    jButtonFinish.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonFinish_actionPerformed(e);
      }
    });

    // Cancel is re-added in column 3 with new insets, keeping the listener from jbInit.
    jButtonCancel.setBorder(BorderFactory.createRaisedBevelBorder());
    jButtonCancel.setText("Cancel");
    this.getContentPane().add(jButtonCancel,
         new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
         , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(16, 0, 16, 0), 22, 7));
    this.getContentPane().add(jButtonNext,
         new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
         , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 7, 0, 0), 25, 7));
    this.getContentPane().add(jButtonFinish,
         new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
         , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 7, 0, 0), 22, 7));
    this.getContentPane().add(jButtonBack,
         new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
         , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 137, 0, 0), 22, 7));

  }

  /**
   * Keeps the edits in the project before returning to the previous wizard step and discarding
   * this one.
   */
  void jButtonBack_actionPerformed(ActionEvent e) {
    setProjectProperties(owner.getProject());
    parent.setVisible(true);
    dispose();
  }

  /**
   * Edits are saved before step 3 opens; this dialog is hidden rather than disposed, and is passed
   * to SourcesBox.
   */
  void jButtonNext_actionPerformed(ActionEvent e) {
    setProjectProperties(owner.getProject());
    SourcesBox sourcePath = new SourcesBox(owner, this, null);
    sourcePath.setTitle("New Project - step 3 of 3");
    sourcePath.setSize(550, 400);
    sourcePath.setLocation(130, 80);
    this.setVisible(false);
    sourcePath.setVisible(true);
  }

  /**
   * Same path as finish: save, notify parent, close.
   */
  void jButtonFinish_actionPerformed(ActionEvent e) {
    finish();
  }
}
