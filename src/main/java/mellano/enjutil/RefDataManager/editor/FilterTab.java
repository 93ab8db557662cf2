/*
 * Edits the filters of a domain descriptor. A table lists the filter names, and check boxes choose
 * the list, value and validate methods. Two text areas hold the shared select statement and the
 * selected filter's SQL, and a second table lists the parameters written in braces in that SQL.
 * The field currentFilter holds the filter being shown; selecting, adding or saving first copies
 * the widgets back into the old filter through saveCurrentFilter. Row i of the filters table
 * stands for filter i of the domain's dlFilters, and handlers look filters up by that row index.
 * Document listeners on both text areas write each edit into the model and rebuild the parameter
 * table.
 */
package mellano.enjutil.RefDataManager.editor;

import mellano.enjutil.RefDataManager.editor.dataModel.DLDescriptor;
import mellano.enjutil.RefDataManager.editor.dataModel.DLDomain;
import mellano.enjutil.RefDataManager.editor.dataModel.Filter;
import mellano.enjutil.RefDataManager.editor.dataModel.ModelException;
import mellano.enjutil.RefDataManager.editor.dataModel.Param;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * <FilterTab> FilterTab is a tab panel in RefTableEditor. It contains 
 * the filter's details of a domain definition. The filter's details consist
 * of the following items: <list>
 * <li>Filter available methods.
 * <li>The filter statement. A filter is an SQL statement that is appended to the 
 * <code>DLDomain's</code> select statement.
 * <li>All the filter's parameters.</list>
 */
public class FilterTab extends JPanel {

  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  GridBagLayout gridBagLayout4 = new GridBagLayout();
  GridBagLayout gridBagLayout5 = new GridBagLayout();
  GridBagLayout gridBagLayout6 = new GridBagLayout();
  GridBagLayout gridBagLayout8 = new GridBagLayout();

  /**
   * Border of the panel holding the method-type check boxes; it is created with an empty title.
   */
  TitledBorder titledBorder3;

  JScrollPane jScrollPane1, jScrollPane2;

  /**
   * Models for the filters table (jTable1) and the parameters table (jTable2); each is built over
   * the matching row Vector below and edited through that Vector.
   */
  TableModel methodsModel, paramsModel;
  JTable jTable1,jTable2;

  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JPanel jPanel3 = new JPanel();
  JPanel jPanel4 = new JPanel();
  JPanel jPanel5 = new JPanel();
  JPanel jPanel6 = new JPanel();
  JPanel jPanel8 = new JPanel();

  JButton jButtonAddFilter = new JButton();
  JButton jButtonRemoveFilter = new JButton();
  JButton jButtonCheck = new JButton();

  ImageIcon imageRemoveMethod, imageAddMethod, imageJavadoc;

  JLabel jLabelMethodName = new JLabel();
  JLabel jLabelParameters = new JLabel();
  JTextArea jTextSQLArea1 = new JTextArea();
  JTextArea jTextSQLArea2 = new JTextArea();

  JScrollPane areaScrollPane1 = new JScrollPane();
  JScrollPane areaScrollPane2 = new JScrollPane();
  JCheckBox jCheckList = new JCheckBox();
  JCheckBox jCheckValue = new JCheckBox();
  JCheckBox jCheckValidate = new JCheckBox();

  JCheckBox jCheckBoxEditSelect = new JCheckBox();

  /**
   * Each element of filterDesc is a two-element Vector, BROWSE then the filter name, and row i
   * must match filter i of the domain's dlFilters.
   */
  Vector filtersTitles = new Vector(2);
  Vector filterDesc = new Vector();

  /**
   * Each element of inputs is a three-element Vector holding BROWSE, the parameter type and the
   * parameter name, rebuilt by updateToCurrentFilter and updateParams.
   */
  Vector inputTitles = new Vector(3); //the titles for the jTable2
  Vector inputs = new Vector(); //the table's input

  RefTableEditor parent;//the frame of the editor

  /**
   * Every handler that switches filters first passes this value to saveCurrentFilter, so the
   * widgets' state lands in the filter being left before this is reassigned.
   */
  Filter currentFilter; //pointer to the current selected filter.

  /**
   * Filter method flags are kept in the model as these two strings, and only an exact YES counts
   * as checked.
   */
  private final String YES = "yes";
  private final String NO = "no";
  private final String BROWSE = "...";
  /**
   * Brace contents named exactly CODE or ENV are reserved and are never listed as filter
   * parameters by findParams.
   */
  private final String CODE = "code", ENV = "env";
  private final String SELECT = "select";
  private final String FROM = "from";
  private final String WHERE = "where";
  private final String AND = "and";
  private final String OR = "or";
  private final String ORDER = "order";
  private final String RUN_DATE =
    "TO_DATE('{env.getRunDate()}', '{env.getDateFormat()}')"; //$NON-NLS-1$
  private final String RUN_DATE_PARAM = "env.getRunDate()"; //$NON-NLS-1$
  /**
   * In getPureSqlStatement, a quoted brace holding exactly this text becomes "DDMMYYYY"; any other
   * quoted brace becomes "10102000".
   */
  private final String FORMAT_PARAM = "env.getDateFormat()"; //$NON-NLS-1$

  private String tempEffective = null;
  private String tempExpiration = null;

  /**
   * Contstructor
  * @param parent - pointer to the main frame - <code>RefTableEditor</code>
   */

  public FilterTab(RefTableEditor parent) {
    // The parent is stored before jbInit so that enableScreen and setSize, called at the end of
    // initialization, can reach it.
    this.parent = parent;
    try {
      // Any exception from building the components is printed and swallowed, so the panel may be
      // left partly built.
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
  * Component initialization
   */
  private void jbInit() throws Exception {

    titledBorder3 = new TitledBorder("");
    this.setLayout(gridBagLayout1);

    jPanel1.setLayout(gridBagLayout2);

    imageAddMethod = new ImageIcon(RefTableEditor.class.getResource("images/ADD.gif"));//$NON-NLS-1$
    imageRemoveMethod= new ImageIcon(RefTableEditor.class.getResource("images/REMOVE.gif"));//$NON-NLS-1$
    imageJavadoc= new ImageIcon(RefTableEditor.class.getResource("images/EDIT.gif"));

    // Column 0 of the filters table shows the doc button and column 1 the filter name.
    filtersTitles.addElement("Doc");

    filtersTitles.addElement("Filter Name"); //$NON-NLS-1$
    methodsModel = new TableModel(filterDesc, filtersTitles);
    jTable1 = new JTable(methodsModel);
    jTable1.getTableHeader().setReorderingAllowed(false);
    DefaultCellEditor defaultEditor = new DefaultCellEditor(new JTextField("")); //$NON-NLS-1$
    // Name cells need a double click to start editing, so a single click only selects the row and
    // fires the selection handler.
    defaultEditor.setClickCountToStart(2);
    jTable1.setCellEditor(defaultEditor);
    //Set up renderer and editor for the doc column.
    setUpRenderer(jTable1.getColumnModel().getColumn(0),true);
    // Column 0 gets a button renderer with the doc icon and a button editor that opens the comment
    // dialog for currentFilter.
    setUpCommentEditor((jTable1.getColumnModel().getColumn(0)));
    // Single selection keeps one filter at a time in the widgets; jTable1_selectChanged relies on
    // the maximum selection index being that row.
    jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    jTable1.getSelectionModel().addListSelectionListener(
      new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
              jTable1_selectChanged(e);
            }
          });

    // Renaming a cell ends up in jTable1_tableChanged, which copies the new name into the domain's
    // filter for that row.
    jTable1.getModel().addTableModelListener(new TableModelListener() {
          public void tableChanged(TableModelEvent e) {
            jTable1_tableChanged(e);
          }
        });

    // Both columns of the filters table are editable unless enableScreen(false) later clears the
    // list.
    int[] editableColumnsTable = {0, 1};
    ((TableModel) jTable1.getModel()).setEditableColumnIndex(
      editableColumnsTable);

    jTable1.setPreferredScrollableViewportSize(new Dimension(250, 150));
    jScrollPane1 = new JScrollPane(jTable1);

    //inputs titles and table
    inputTitles.addElement("..."); //$NON-NLS-1$
    inputTitles.addElement("Type"); //$NON-NLS-1$
    inputTitles.addElement("Name"); //$NON-NLS-1$
    paramsModel = new TableModel(inputs, inputTitles);
    jTable2 = new JTable(paramsModel);
    jTable2.getModel().addTableModelListener(new TableModelListener() {
          public void tableChanged(TableModelEvent e) {
            jTable2_tableChanged(e);
          }
        });

    // Type cells use an editable combo box, so a user may pick one of Utilities.getPrimitives or
    // type any other text.
    setUpTypeColumn(jTable2.getColumnModel().getColumn(1));
    setUpRenderer(jTable2.getColumnModel().getColumn(0),false);
    // The browse button in column 0 opens a class browser and writes the chosen type into column 1
    // of the same row.
    setUpBrowseEditor(jTable2.getColumnModel().getColumn(0));

    int[] editableColumns = {0, 1};
    ((TableModel) jTable2.getModel()).setEditableColumnIndex(editableColumns);
    jTable2.setPreferredScrollableViewportSize(new Dimension(250, 110));
    jScrollPane2 = new JScrollPane(jTable2);

    // Column widths are derived from the table's total width at this point; see initColumnSizes
    // for the split.
    initColumnSizes(jTable1, methodsModel); //init the table's columns sizes
    initColumnSizes(jTable2, paramsModel);

    jButtonAddFilter.setBorder(BorderFactory.createRaisedBevelBorder()); //$NON-NLS-1$
    jButtonAddFilter.setIcon(imageAddMethod);
    jButtonAddFilter.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jButtonAddFilter_actionPerformed(e);
          }
        });

    jButtonRemoveFilter.setBorder(BorderFactory.createRaisedBevelBorder()); //$NON-NLS-1$
    jButtonRemoveFilter.setIcon(imageRemoveMethod);
    jButtonRemoveFilter.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jButtonRemoveFilter_actionPerformed(e);
          }
        });

    jButtonCheck.setText("Check");
    jButtonCheck.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jButtonCheck_actionPerformed(e);
          }
        });

    jCheckBoxEditSelect.setText("Edit Select SQL");

    // Toggling this box switches the select statement area between read-only gray and editable
    // black text.
    jCheckBoxEditSelect.addItemListener(new ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            jCheckBoxEditSelect_itemStateChanged(e);
          }
        });

    // jPanel2 and jPanel3 are given the same layout object.
    jPanel2.setLayout(gridBagLayout3);
    jPanel3.setLayout(gridBagLayout3);

    jLabelMethodName.setText("Method Type:");
    jTextSQLArea1.setFont(new java.awt.Font("Serif", 1, 12));
    // The select statement is read-only until the Edit Select SQL box is checked.
    jTextSQLArea1.setEditable(false);
    jTextSQLArea1.setForeground(Color.gray);
    // Every edit of the select area is written into the DL mapping and re-derives the parameter
    // list.
    jTextSQLArea1.getDocument().addDocumentListener(new SelectDocumentListener());
    jTextSQLArea1.setRows(5);
    areaScrollPane1 = new JScrollPane(jTextSQLArea1);
    areaScrollPane1.setVerticalScrollBarPolicy(
      JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    areaScrollPane1.setHorizontalScrollBarPolicy(
      JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    areaScrollPane1.setPreferredSize(new Dimension(250, 150));

    jTextSQLArea2.setFont(new java.awt.Font("Serif", 1, 12)); //$NON-NLS-1$
    jTextSQLArea2.setEditable(true);
    jTextSQLArea2.setRows(8);
    // Every edit of the filter area is written into currentFilter and re-derives the parameter
    // list.
    jTextSQLArea2.getDocument().addDocumentListener(new SQLDocumentListener());
    areaScrollPane2 = new JScrollPane(jTextSQLArea2);
    areaScrollPane2.setVerticalScrollBarPolicy(
      JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    areaScrollPane2.setHorizontalScrollBarPolicy(
      JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    areaScrollPane2.setPreferredSize(new Dimension(250, 150));

    jPanel4.setLayout(gridBagLayout4);
    jPanel5.setLayout(gridBagLayout5);

    jLabelParameters.setBorder(BorderFactory.createRaisedBevelBorder()); //$NON-NLS-1$
    jLabelParameters.setHorizontalAlignment(SwingConstants.CENTER);
    jLabelParameters.setText("Parameters"); //$NON-NLS-1$

    jCheckList.setText("List");
    jCheckValue.setText("Value");
    jCheckValue.addItemListener(new ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            jCheckValue_itemStateChanged(e);
          }
        });

    jCheckValidate.setText("Validate");
    jCheckValidate.addItemListener(new ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            jCheckValidate_itemStateChanged(e);
          }
        });

    jPanel6.setLayout(gridBagLayout6);
    jPanel6.setBorder(titledBorder3);

    jPanel8.setLayout(gridBagLayout8);

    // jPanel4 holds everything: column 0 has the filter buttons and table (jPanel1) over the
    // parameters (jPanel8), and column 1 has jPanel2 with the method flags and SQL areas.
    this.add(jPanel4,
             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
                                    GridBagConstraints.BOTH,
                                    new Insets(0, 0, 0, 0), 18, 12));

    jPanel4.add(jPanel1,
                new GridBagConstraints(0, 0, 1, 2, 0.0, 0.0,
                                       GridBagConstraints.NORTH,
                                       GridBagConstraints.NONE,
                                       new Insets(6, 0, 0, 10), 0, 0));

    jPanel1.add(jButtonAddFilter,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.NONE,
                                       new Insets(0, 0, 0, 0), 0, 0));

    jPanel1.add(jButtonRemoveFilter,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.NONE,
                                       new Insets(0, 0, 0, 0), 0, 0));

    jPanel4.add(jPanel2,
                new GridBagConstraints(1, 0, 1, 6, 0.0, 0.0,
                                       GridBagConstraints.CENTER,
                                       GridBagConstraints.NONE,
                                       new Insets(0, 0, 0, 0), 0, 0));

    jPanel2.add(jPanel6,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.CENTER,
                                       GridBagConstraints.BOTH,
                                       new Insets(0, 20, 0, 0), 0, 0));

    jPanel6.add(jLabelMethodName,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.NONE,
                                       new Insets(0, 0, 0, 0), 0, 0));

    jPanel6.add(jCheckList,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.NONE,
                                       new Insets(0, 0, 0, 0), 0, 0));

    jPanel6.add(jCheckValue,
                new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.NONE,
                                       new Insets(0, 0, 0, 0), 0, 0));

    jPanel6.add(jCheckValidate,
                new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.CENTER,
                                       GridBagConstraints.NONE,
                                       new Insets(0, 0, 0, 0), 0, 0));

    jPanel1.add(jScrollPane1,
                new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                                       GridBagConstraints.NORTH,
                                       GridBagConstraints.BOTH,
                                       new Insets(0, 0, 0, 0), 0, 0));

    jPanel8.add(jScrollPane2,
                new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.NORTH,
                                       GridBagConstraints.HORIZONTAL,
                                       new Insets(0, 0, 10, 10), 0, 0));

    jPanel8.add(jLabelParameters,
                new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.NORTH,
                                       GridBagConstraints.HORIZONTAL,
                                       new Insets(10, 0, 0, 10), 0, 0));

    jPanel2.add(jPanel3,
                new GridBagConstraints(0, 3, 1, 2, 0.0, 0.0,
                                       GridBagConstraints.CENTER,
                                       GridBagConstraints.BOTH,
                                       new Insets(0, 10, 0, 0), 0, 0));

    jPanel3.add(jCheckBoxEditSelect,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.NONE,
                                       new Insets(0, 10, 0, 0), 0, 0));
    jPanel3.add(areaScrollPane1,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.CENTER,
                                       GridBagConstraints.BOTH,
                                       new Insets(0, 10, 0, 0), 0, 0));
    jPanel3.add(areaScrollPane2,
                new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
                                       GridBagConstraints.CENTER,
                                       GridBagConstraints.BOTH,
                                       new Insets(0, 10, 0, 0), 0, 0));

    jPanel3.add(jButtonCheck,
                new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.CENTER,
                                       GridBagConstraints.NONE,
                                       new Insets(5, 10, 5, 0), 0, 0));

    jPanel4.add(jPanel8,
                new GridBagConstraints(0, 2, 1, 3, 0.0, 0.0,
                                       GridBagConstraints.NORTH,
                                       GridBagConstraints.NONE,
                                       new Insets(0, 0, 0, 0), 0, 0));

    // enableScreen(true) turns the Check button on when a DL is loaded, so it is turned off again
    // here until a domain is loaded.
    enableScreen(true);//enable the screen
    jButtonCheck.setEnabled(false);

  }

  /**
   * enabled/disabled the screen
   *@param yesNo  - parameter for the enable/disable of the screen
   */
  void enableScreen(boolean yesNo) {
    // Resizes the parts first; the remaining steps run only when a DL is loaded.
    setSize();
    if ((parent == null) || (parent.getDL() == null)) {
      return;
    }

    // A read-only DL is never enabled, and the widgets keep whatever enabled state they had
    // before.
    if (yesNo && parent.getDL().isReadOnly()) {
      return;
    }

    // A null column list makes no column editable in either table; enabling restores columns 0 and
    // 1 for both.
    if (!yesNo) {
      ((TableModel) jTable1.getModel()).setEditableColumnIndex(null);
      ((TableModel) jTable2.getModel()).setEditableColumnIndex(null);
    } else {
      int[] editableColumnsTable = {0, 1};
      ((TableModel) jTable1.getModel()).setEditableColumnIndex(
        editableColumnsTable);
      ((TableModel) jTable2.getModel()).setEditableColumnIndex(
        editableColumnsTable);

    }
    jButtonAddFilter.setEnabled(yesNo);
    jButtonRemoveFilter.setEnabled(yesNo);
    jButtonCheck.setEnabled(yesNo);
    jTextSQLArea1.setEnabled(yesNo);
    jTextSQLArea2.setEnabled(yesNo);
    areaScrollPane2.setEnabled(yesNo);
    jCheckList.setEnabled(yesNo);
    jCheckValue.setEnabled(yesNo);
    jCheckValidate.setEnabled(yesNo);
    jCheckBoxEditSelect.setEnabled(yesNo);
    jLabelMethodName.setEnabled(yesNo);

    // Without a shared database connection the Check button stays off even when the rest of the
    // screen is enabled.
    if ((yesNo) && (RefTableEditor.connection == null)) {
      jButtonCheck.setEnabled(false);
    }
    repaint();

  }

  /**
   * Sizes parts as fractions of this panel; for a 900 by 600 panel the two tables get 300 by 200,
   * the SQL areas 450 columns, the select pane 450 by 120, the filter pane 450 by 300 and the
   * flags panel 450 by 50.
   */
  void setSize(){

    // Before the panel has been laid out its width is 0, and the preferred sizes from jbInit are
    // left as they are.
    if ((this.getSize().width) > 0){

      jScrollPane1.setPreferredSize(new Dimension((this.getSize().width)/3,(this.getSize().height)/3));
      jScrollPane2.setPreferredSize(new Dimension((this.getSize().width)/3,(this.getSize().height)/3));

      // setColumns counts character columns, not pixels, so half the pixel width gives a wide
      // preferred area that the scroll pane clips.
      jTextSQLArea1.setColumns((this.getSize().width)/2);
      jTextSQLArea2.setColumns((this.getSize().width)/2);

      areaScrollPane1.setPreferredSize(new Dimension((this.getSize().width)/2,(this.getSize().height)/5));
      areaScrollPane2.setPreferredSize(new Dimension((this.getSize().width)/2,(this.getSize().height)/2));

      jPanel6.setPreferredSize(new Dimension((this.getSize().width)/2,(this.getSize().height)/12));
    }

    this.revalidate();
    repaint();
    parent.repaint();
  }

  /**
   *  selected row in the <Filter> table will change
   * @param rowNumber - is the selected row
   */
  void setSelectedFilter(int rowNumber) {
    // Selecting the row fires jTable1_selectChanged, which saves the previous filter and loads
    // this one.
    jTable1.setRowSelectionInterval(rowNumber,rowNumber);
  }

  /**
   * save the details of the <Filter> table
   */
  void saveDLDetails() {
    // A name cell still being edited is committed first, so its text reaches the model before the
    // filter is saved.
    if (jTable1.getCellEditor() != null)
      jTable1.getCellEditor().stopCellEditing();
    saveCurrentFilter(this.currentFilter);
    // currentFilter is cleared after the save, so later selection and document events have no
    // filter to write into.
    jTable1.clearSelection();
    currentFilter = null;
  }

  /**
   * make the <Filters> tab back to its initial state
   */
  void initTab() {
    // Resets the widgets only when no filter is selected; with a filter selected the call does
    // nothing.
    if (this.currentFilter == null) {
      jCheckList.setSelected(false);
      jCheckValue.setSelected(false);
      jCheckValidate.setSelected(false);
      jCheckBoxEditSelect.setSelected(false);
      inputs.clear();
      // With no DL loaded the select area is set to null text, which JTextArea shows as empty.
      String pureSqlStmt = null;
      if (parent.getDL() != null)
        pureSqlStmt = parent.getDL().dlMapping.getPureSqlStmnt();
      jTextSQLArea1.setText(pureSqlStmt);
      jTextSQLArea2.setText(""); //$NON-NLS-1$
      jTable2.revalidate();
      repaint();
    }
  }

  /**
   * update the <Filters> tab to the current filter's details
   */
  void updateToCurrentFilter(Filter filter) {
    // Depends on the currentFilter field, not on the argument; callers set the field to the same
    // filter first.
    if (currentFilter == null) {
      return;
    }
    // currentFilter is non-null here, so initTab changes nothing and every widget below is set
    // directly.
    initTab();
    jCheckBoxEditSelect.setSelected(false);

    if (filter.getListMethod().equals(YES)) {
      jCheckList.setSelected(true);
    }
    else {
      jCheckList.setSelected(false);
    }

    if (filter.getValueMethod().equals(YES)) {
      jCheckValue.setSelected(true);
    }
    else {
      jCheckValue.setSelected(false);
    }

    if (filter.getValidateMethod().equals(YES)) {
      jCheckValidate.setSelected(true);
    }
    else {
      jCheckValidate.setSelected(false);
    }

    // Setting these texts fires the document listeners, which write the texts back into the model
    // and rebuild the parameter rows before the loop below rebuilds them again from the filter.
    String firstSql = this.parent.getDL().dlMapping.getPureSqlStmnt();
    String secondSql = filter.getSqlStatment();

    jTextSQLArea1.setText(firstSql);
    jTextSQLArea2.setText(secondSql);

    repaint();

    //display the filters params using the
    //input table component
    inputs.clear();
    Vector oneParam = null;
    // Parameter rows follow the order of getParamNames, giving the type from the filter's Param
    // and the name in column 2.
    String[] params = filter.getParamNames();
    for (int i = 0; i < params.length; i++) {
      // then add the details of the parameters to the params array
      oneParam = new Vector();
      oneParam.addElement(BROWSE);
      oneParam.addElement(filter.getParam(params[i]).getType());
      oneParam.addElement(params[i]);
      inputs.addElement(oneParam);
    }
  }

  /**
   * store the current filter
   * @param filter is the specific filter which its details are stored
   */
  void saveCurrentFilter(Filter filter) {
    // The flags are stored as "yes" or "no".
    if (filter == null) {
      // With no filter selected there is nothing to save, and the select statement is not written
      // back either.
      return;
    }

    if (jCheckList.isSelected()) {
      filter.setListMethod(YES);
    }
    else { // is not checked

      filter.setListMethod(NO);
    }

    if (jCheckValidate.isSelected())
      filter.setValidateMethod(YES);
    else  //not selected
      filter.setValidateMethod(NO);

    if (jCheckValue.isSelected())
      filter.setValueMethod(YES);
    else
      filter.setValueMethod(NO);

    // The filter text is stored on the filter itself, while the select text is shared by the whole
    // DL through its mapping.
    filter.setSqlStatment(jTextSQLArea2.getText());

    // The select text is written back into the DL's mapping along with the filter.
    this.parent.getDL().dlMapping.setPureSqlStmnt(jTextSQLArea1.getText());

    //remove parameters if necessary
    if (inputs.size() == 0)
      filter.removeAllParams();
  }

  /**
  * act when a filter's name is changed in the filters table.
   */
  void jTable1_tableChanged(TableModelEvent e) {
    // Row inserts and deletes are driven by the add, remove and load handlers, so only cell
    // updates are handled here.
    if (((e.getType() == TableModelEvent.INSERT) ||
      (e.getType() == TableModelEvent.DELETE))) {
      return;
    }

    // The shown filter's widgets are saved before the rename is applied.
    saveCurrentFilter(this.currentFilter);
    // getUpdateName gives a pair from the model; the rename goes ahead only if both elements are
    // non-empty strings, and the second one becomes the filter name.
    Object[] objects = ((TableModel) jTable1.getModel()).getUpdateName();

    if ((objects[0] == null) || (objects[1] == null)) {
      return;
    }
    if (((String) objects[0]).length() <= 0) {
      return;
    }
    if (((String) objects[1]).length() <= 0) {
      return;
    }

    // The event's last row is used as the index into dlFilters, so the rename relies on rows and
    // filters being in the same order.
    currentFilter = ( (DLDomain) parent.getDL()).dlFilters.getFilter(e.
      getLastRow());

    currentFilter.setName( (String) objects[1]);
  }

  /**
  * act when changing a parameter's type in the parameters table
  */
  void jTable2_tableChanged(TableModelEvent e) {
    if (((e.getType() == TableModelEvent.INSERT) ||
      (e.getType() == TableModelEvent.DELETE))) {
      return;
    }

    // Edits to the name column (2) are ignored here; column 0 or 1, or an event covering all
    // columns, updates the parameter type.
    if (e.getColumn() > 1) {
      return;
    }
    // The edited row's name (column 2) picks the Param in currentFilter and its type (column 1) is
    // copied into it.
    String paramName = (String) ( (TableModel) jTable2.getModel()).
      getValueAt(e.getLastRow(),
                 2);

    String paramType = (String) ( (TableModel) jTable2.getModel()).
      getValueAt(e.getLastRow(),
                 1);
    if (paramType == null) {
      return;
    }
    if (paramName == null) {
      return;
    }
    if (paramName.length() <= 0) {
      return;
    }
    this.currentFilter.getParam(paramName).setType(paramType);
  }

  /**
   * add a new filter to the DL, named with the default pattern <Untitled#>
   * @return the new filter, or null if the current DL is not a domain
   */
  private Filter addNewFilter() {
    // This local shadows the field of the same name; the field is left unchanged here.
    Filter currentFilter = null;

    DLDescriptor currentDomain = parent.getDL();

    // Filters exist only on DLDomain, so any other descriptor, or none, gives null and the caller
    // adds no row.
    if ( (currentDomain == null) || !(currentDomain instanceof DLDomain)) {
      return null;
    }

    String filterName = null;
    boolean filterExist = false;
    String pattern = "<Untitled{0}>"; //$NON-NLS-1$
    String filters[] = ( (DLDomain) currentDomain).dlFilters.getFilterNames();

    // Tries <Untitled1>, <Untitled2> and so on up to length+1; with n distinct names at least one
    // of the n+1 candidates is free, so a filter is always added. With names Default and
    // <Untitled1> the loop stops at <Untitled2>.
    if (filters.length != 0) {
      for (int i = 1; i < filters.length + 2; i++) {
        filterName = MessageFormat.format(pattern, new Integer(i));

        for (int j = 0; j < filters.length; j++) {
          if (filters[j].equals(filterName)) {
            filterExist = true;
            break;
          }

        }

        if (!filterExist) {
          currentFilter = ( ( (DLDomain) currentDomain).dlFilters.
                           addFilter(filterName));
          break;
        }

        // The flag is reset so the next candidate starts clean after a match.
        filterExist = false;
      }
    }
    else {
      // The first filter of a domain is named <Untitled> with no number.
      currentFilter = ( ( (DLDomain) currentDomain).dlFilters.addFilter(
        "<Untitled>")); //$NON-NLS-1$
    }

    return currentFilter;
  }


  /**
   * act when adding a new filter
   * @param e action event which identifies the <AddFilter> button
   */
  void jButtonAddFilter_actionPerformed(ActionEvent e) {

      // The shown filter is saved before the new one replaces it. The table row is added after
      // the filter is created, so the last element of filterDesc is the new row that receives the
      // name. Row i of the filters table matches filter i in dlFilters, and the other handlers
      // look filters up by row index.
      saveCurrentFilter(this.currentFilter);
      Filter newFilter = this.addNewFilter();
      if (newFilter == null) {
        return;
      }
      ((TableModel)jTable1.getModel()).addRow();
      currentFilter = newFilter;

      ((Vector)this.filterDesc.lastElement()).setElementAt(currentFilter.getName(),1);

      updateToCurrentFilter(currentFilter);
      setSelectedFilter(filterDesc.size() - 1);
      jTable1.revalidate();
      repaint();
  }

  /**
   * act when removing a filter
  */
  void jButtonRemoveFilter_actionPerformed(ActionEvent e) {
    // With no row selected nothing is removed.
    int rowToDelete = jTable1.getSelectedRow();

    if (rowToDelete == -1)
      return;

    // A row with an empty name is only dropped from the table; the domain's filter list is left as
    // it is.
    String filterName = (String) ( (Vector) filterDesc.elementAt(rowToDelete)).
      elementAt(1);
    if (filterName.length() > 0) {
      // The filter is removed by row index, the same index used to delete the table row below, so
      // both lists stay aligned.
      try {
        ( (DLDomain) parent.getDL()).dlFilters.removeFilter(rowToDelete);
      } catch (ModelException me) {
        // A ModelException is only printed, and the table row is deleted anyway.
        me.printStackTrace();
      }

    }
    ( (TableModel) jTable1.getModel()).deleteRow(rowToDelete);
    // The editor tree is refreshed with the DL's methods after the removal.
    updateFilterInTree();
    // Selecting the last remaining row loads that filter; with no rows left the tab is reset to
    // its empty state.
    if (filterDesc.size() != 0) {
      setSelectedFilter(filterDesc.size() - 1);
    }
    else {
      currentFilter = null;
      initTab();
    }
  }

  /**
   * act when the select changes. changing the panels that contain the
   * information for each different filter.
   */
  void jTable1_selectChanged(ListSelectionEvent e) {
    // The event source is the table's selection model; an empty selection, such as after
    // clearSelection in saveDLDetails, is ignored.
    ListSelectionModel lsm = (ListSelectionModel) e.getSource();

    if (lsm.isSelectionEmpty())
      return;
    int selectedRow = lsm.getMaxSelectionIndex();

    // The filter being left is saved before currentFilter is reassigned, so its flags and SQL are
    // not lost.
    saveCurrentFilter(this.currentFilter); // save what ever details we have

    // A row with an empty name keeps the previous currentFilter and leaves the widgets unchanged.
    String filter = (String) ( (Vector) filterDesc.elementAt(selectedRow)).
      elementAt(1);
    if (filter.length() > 0) {
      currentFilter = ( (DLDomain) parent.getDL()).dlFilters.getFilter(
        selectedRow);

      updateToCurrentFilter(currentFilter);
    }
  }


  /**
   * synchnonize between Tree and the methods tabs.
   */

  private void updateFilterInTree() {
    // The tree's method list for this DL is replaced with the DL's current methods, keyed by the
    // DL's name.
    if (this.parent.getDL() != null) {
      parent.tree.updateMethods(parent.getDL().getMethods(),
                              this.parent.getDL().getName());
    }
  }

  /**
   *Get the details of the filters from the DL and update the
   * filter's table according to it.
   *@param dl is the DL from which the filters will be taken
   */
  void getDetailsFromDL(DLDescriptor dl) {

    // Sizes are refreshed even when the descriptor is not a domain and the method returns early.
    setSize();

    if ( (dl == null) || !(dl instanceof DLDomain)) //function accepts only DL domain
      return;

    // initTab runs before the rows are rebuilt and resets the widgets only while no filter is
    // selected.
    initTab();

    String filters[] = null;

    // Static domains are shown read-only, but their filters are still listed; other domains are
    // enabled again after one.
    if ( ( (DLDomain) dl).isStatic()) { //not relevant to this kind of dl

      enableScreen(false);
    } else
      enableScreen(true);

    // The names are read before a default filter may be added; the default's row comes from addRow
    // inside addDefaultFilter, and the loop below then adds nothing.
    filters = ( (DLDomain) dl).dlFilters.getFilterNames();
    filterDesc.clear();
    if (filters == null)
      return;
    // A domain with mapped fields but no filters gets a filter named Default; one with no mapped
    // fields keeps an empty list.
    if ( (filters.length == 0) &&
        (((DLDomain) dl).dlMapping.getMappedFields().length > 0))
      this.addDefaultFilter();

    Vector oneFilter = null;
    for (int i = 0; i < filters.length; i++) {
      oneFilter = new Vector();
      oneFilter.addElement(BROWSE);
      oneFilter.addElement(filters[i]);
      filterDesc.addElement(oneFilter);
    }
    // Selecting row 0 fires jTable1_selectChanged, which loads the first filter into the widgets.
    if (filterDesc.size() > 0)
      jTable1.setRowSelectionInterval(0,0);

    jTable1.revalidate();
    repaint();

  }

  /**
   * add the default filter
   */
  void addDefaultFilter() {

    ((TableModel)jTable1.getModel()).addRow();
    ((TableModel)jTable1.getModel()).setValueAt("Default",0,1);

    // Builds the Default filter: the row and its name are set first, then the check boxes, and
    // then saveCurrentFilter copies them into the new filter.
    jTextSQLArea1.setText(this.parent.getDL().dlMapping.getPureSqlStmnt());
    jCheckValidate.setSelected(true);

    // When the DL's cache is "true" only validate is preselected; otherwise list and value are
    // preselected too.
    if (!this.parent.getDL().getCache().equals("true")){
      jCheckValue.setSelected(true);
      jCheckList.setSelected(true);
    }
    repaint();
    // currentFilter now points at the new filter, so saveCurrentFilter stores the check boxes and
    // texts set above into it.
    currentFilter = ((DLDomain) parent.getDL()).dlFilters.addFilter("Default");
    saveCurrentFilter(currentFilter);

  }

  /**
   * act when changing the value flag in the <filter> tab.
   */
  void jCheckValue_itemStateChanged(ItemEvent e) {
    // Runs only while the value box is enabled; the else below belongs to the state test, not to
    // the enabled test.
    if (this.jCheckValue.isEnabled())
      if (e.getStateChange() == ItemEvent.SELECTED) {
        // With caching on, choosing the value method forces the list method on and locks it;
        // clearing value unlocks list whatever the cache setting.
        if (this.parent.getDL().getCache().equals("true")){
            jCheckList.setSelected(true);
            jCheckList.setEnabled(false);
        }
      }
      else {
        jCheckList.setEnabled(true);
      }
  }

  /**
   * act when changing the validate flag in the <filter> tab.
   */
  void jCheckValidate_itemStateChanged(ItemEvent e) {
    // Runs only while the validate box is enabled; the else below belongs to the state test.
    if (this.jCheckValidate.isEnabled())
      if (e.getStateChange() == ItemEvent.SELECTED) {
        // With caching on, validate forces value and list on and locks both; clearing validate
        // unlocks them whatever the cache setting.
        if (this.parent.getDL().getCache().equals("true")){
          jCheckValue.setSelected(true);
          jCheckList.setSelected(true);
          jCheckValue.setEnabled(false);
          jCheckList.setEnabled(false);
        }
    }
    else {
          jCheckValue.setEnabled(true);
          jCheckList.setEnabled(true);
    }
  }

  /**
   * Joins the select and filter texts with a space, strips parameters with getPureSqlStatement and
   * runs the result on the shared connection; the only outcome shown is an error dialog or a
   * success dialog.
   */
  void jButtonCheck_actionPerformed(ActionEvent e) {
    boolean error = false;
    PreparedStatement stmt = null;
    try {
      String statement = getPureSqlStatement( (this.jTextSQLArea1.getText()) +
        " " + this.jTextSQLArea2.getText());
      stmt = RefTableEditor.connection.prepareStatement(statement);
      stmt.executeQuery();
    } catch (SQLException ex) {

      // The driver's SQLException message is shown to the user as is.
      String message = ex.getMessage();
      JOptionPane.showMessageDialog(this, message, "SQL ERROR",
                                    JOptionPane.ERROR_MESSAGE);
      error = true;
    } finally {
      // Closing the statement in finally also closes the result set it produced, whether or not
      // the query succeeded.
      if (stmt != null) {
        try {
          stmt.close();
        } catch (SQLException ex) {
        }
      }
    }
    // Success is reported only when no SQLException was raised.
    if (error == false) {
      String message = "SQL Query Is Valid."; //$NON-NLS-1$
      JOptionPane.showMessageDialog(this, message, "SQL Message",
                                    JOptionPane.INFORMATION_MESSAGE);
      jTextSQLArea2.revalidate();
      jPanel2.repaint();
    }
  }

  /**
  * make the SQL string pure : to test it , by replacing the parameters
  */
  String getPureSqlStatement(String sql) {
    // Line breaks become spaces so the statement is a single line.
    StringBuffer ret = new StringBuffer(sql);
    int index;
    while ( (index = ret.toString().indexOf('\n')) != -1) {
      ret.replace(index, index + 1, " ");
    }

    //remove parameter
    String param = null;
    int indexOpen = 0, indexClose = 0;
    //find the next open bracket
    while ( (indexOpen = ret.toString().indexOf('{', indexOpen + 1)) != -1) {
      indexClose = ret.toString().indexOf('}', indexOpen);
      // An unclosed brace ends the scan and leaves the rest of the text as it is.
      if (indexClose == -1) {
        break;
      }
      // A pair not directly after a single quote is replaced by a single space.
      if (ret.charAt(indexOpen - 1) != '\'') {
        ret.replace(indexOpen, indexClose + 1, " ");
        continue;
      }

      param = ret.toString().substring(indexOpen + 1, indexClose);
      if (param.equals(FORMAT_PARAM))
        ret.replace(indexOpen, indexClose + 1, "DDMMYYYY");
      else
        ret.replace(indexOpen, indexClose + 1, "10102000");

    }
    // The statement that will be run is also printed to standard output.
    System.out.println(ret.toString());
    return ret.toString();
  }

  /**
   * Called on each filter-area edit; with no filter selected the text is not stored anywhere.
   */
  private void insertFilterSql() {
    if (currentFilter != null)
      currentFilter.setSqlStatment(this.jTextSQLArea2.getText());
  }

  /**
   * Called on each select-area edit; the text goes into the DL's mapping, which every filter of
   * the DL shares.
   */
  private void insertSelectSql() {
    if (parent.getDL() != null) {
      parent.getDL().dlMapping.setPureSqlStmnt(this.jTextSQLArea1.getText());
    }
  }

  private void setUpTypeColumn(TableColumn typeColumn) {
    Vector types = Utilities.getPrimitives();
    JComboBox comboBox = new JComboBox(types);
    comboBox.setEditable(true);
    typeColumn.setCellEditor(new DefaultCellEditor(comboBox));

    // Type cells are drawn as plain labels whose tooltip repeats the full type text.
    RetunTypeRenderer renderer = new RetunTypeRenderer(this);
    typeColumn.setCellRenderer(renderer);
  }

  /**
   * The flag picks the doc icon (true) or the BROWSE text (false) for every cell of the column.
   */
  private void setUpRenderer(TableColumn column,boolean b) {
        column.setCellRenderer(
                new ButtonRenderer(this,true,b));

   }


  private void setUpBrowseEditor(TableColumn browseColumn){
     //Set up the editor for the browse cells.
      JButton button = new JButton(BROWSE);
      button.setMargin(new Insets(0, 0, 0, 0));

      // The editor records the row being edited in selectedRow, which the button listener below
      // uses to find that row in inputs.
      ButtonEditor browseEditor = new ButtonEditor(this,button);
      browseColumn.setCellEditor(browseEditor);

      Vector results = new Vector();
      // One class browser is built per column and reused for every click.
      final ClassBrowser cTree = new ClassBrowser(parent, results, false, false, true);

      //Set up button listener
      button.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                cTree.setSize(200, 300);
                                cTree.setLocation(250, 100);
                                cTree.show();

                                // The chosen type is read after show returns; if nothing is chosen
                                // the row is left unchanged.
                                String rt = cTree.getSelectedType();

                                if (rt != null) {
                                  Vector vec = (Vector) inputs.elementAt(browseEditor.selectedRow);
                                  if (vec != null) {
                                    // A trailing semicolon is dropped, so java.lang.String; is
                                    // stored as java.lang.String.
                                    if (rt.endsWith(";")) {
                                      rt = rt.substring(0,rt.lastIndexOf(";")) ;
                                    }
                                    // Writes into column 1 of the row Vector directly, so no table
                                    // model event fires and jTable2_tableChanged does not copy the
                                    // type into the filter's Param.
                                    vec.setElementAt(rt,1);
                                     FilterTab.this.repaint();
                                  }
                                }
                            }
                        }
                    );
  }

  private void setUpCommentEditor(TableColumn commentColumn){
        //Set up the editor for the comment cells.
        JButton button = new JButton(imageJavadoc);
        button.setMargin(new Insets(0, 0, 0, 0));
        // The editor returns this button for any cell of the doc column, and each click opens a
        // new dialog.
        ButtonEditor commentEditor = new ButtonEditor(this,button);
        commentColumn.setCellEditor(commentEditor);
          //Set up button listener
      button.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                              JDialog dialog = new JDialog(parent);
                              CommentTab comment = new CommentTab(dialog,parent);
                              // The dialog shows the comments of currentFilter, not of the clicked
                              // row; selecting a row normally makes the two the same.
                              comment.getDetailsFromFilter(currentFilter);
                              comment.jPanelButtons.setVisible(true);
                              dialog.getContentPane().add(comment);
                              // The dialog is modal, so this listener returns only once the user
                              // closes it.
                              dialog.setModal(true);
                              dialog.setTitle("Javadoc Comments");
                              dialog.setLocation(100, 50);
                              dialog.setSize(600,500);
                              dialog.setVisible(true);
                            }
      });

   }

   /**
    * One label is reused for every cell and shows either the doc icon or the BROWSE text; the cell
    * value, row and selection state are not used.
    */
   static class ButtonRenderer extends JLabel
                                implements TableCellRenderer {
      Border unselectedBorder = null;
      Border selectedBorder = null;
      boolean isBordered = true;
      boolean iconFlag =false;
      final FilterTab filterTab;

      public ButtonRenderer(FilterTab tab,boolean isBordered, boolean hasIcon) {
          filterTab = tab;
          iconFlag = hasIcon;
          this.isBordered = isBordered;
          setOpaque(true);
      }

      public Component getTableCellRendererComponent(JTable table, Object value,
                                                     boolean isSelected, boolean hasFocus,
                                                     int row, int column) {

          if (iconFlag){
            setIcon(filterTab.imageJavadoc);
          }
          else{
            setText(filterTab.BROWSE);
          }
          return this;
      }
  }


   /**
    * Turns a JButton into a cell editor. A click on the button stops editing at once, so the table
    * never holds a value typed by the user in these cells.
    */
   static class ButtonEditor extends DefaultCellEditor {
       int selectedRow ;
       final FilterTab filterTab;

      public ButtonEditor(FilterTab tab,JButton b) {
          // DefaultCellEditor has no button constructor, so a check box is passed and then
          // replaced by the button as the editor component.
          super(new JCheckBox()); //Unfortunately, this constructor
                                  //requires a check box.
          filterTab = tab;
          selectedRow = -1;
          editorComponent = b;
          // One click on a cell starts editing and shows the button.
          setClickCountToStart(1); //This is usually 1 or 2.

          //Must do this so that editing stops when appropriate.
          b.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                  fireEditingStopped();
              }
          });
      }

      protected void fireEditingStopped() {
          super.fireEditingStopped();
      }

      /**
       * After each click the value handed back to the table is always the empty string.
       */
      public Object getCellEditorValue() {
          return "";
      }

      public Component getTableCellEditorComponent(JTable table, Object value,
                                                   boolean isSelected,
                                                   int row, int column) {
          // The row of the last edited cell is kept so button listeners know which row was
          // clicked; it is -1 until the first edit.
          selectedRow = row;
          return editorComponent;
      }
  }

  /*
     * Sets the preferred column widths of the table.
     */


  private void initColumnSizes(JTable table, TableModel model) {

    TableColumn column = null;

    // With three 75-pixel columns the total is 225, giving browse 225/9 = 25, type (200*2)/3 = 133
    // and name 225-133 = 92. For the two-column filters table only the first two widths are
    // applied.
    int total = table.getColumnModel().getTotalColumnWidth();
    int browseColumnWidth = total / 9;
    int typeColumnWidth = ( (total - browseColumnWidth) * 2) / 3;
    int nameColumnWidth = total - typeColumnWidth;

    int[] width = new int[]{browseColumnWidth, typeColumnWidth, nameColumnWidth};

    for (int i = 0; i < table.getColumnCount(); i++) {
      column = table.getColumnModel().getColumn(i);
      column.setPreferredWidth(width[i]);
    }
  }


  /**
   * Keeps the DL's select statement and the parameter table in step with the select area.
   */
  protected class SelectDocumentListener implements DocumentListener{
    public void insertUpdate(DocumentEvent e) {

      insertSelectSql();
      updateParams();
      jTable2.revalidate();
      repaint();

    }

    public void removeUpdate(DocumentEvent e) {
       insertSelectSql();
      // Removing text down to empty clears the parameter rows instead of scanning.
      if (jTextSQLArea1.getText().length() > 0)
        updateParams();
      else
        inputs.clear();
      jTable2.revalidate();
      repaint();

    }

    /**
     * Attribute changes store the text but leave the parameter rows as they are.
     */
    public void changedUpdate(DocumentEvent e) {
            insertSelectSql();
    }
  }

  /**
   * Keeps currentFilter's SQL and the parameter table in step with the filter area.
   */
  protected class SQLDocumentListener implements DocumentListener{

    public void insertUpdate(DocumentEvent e) {

          insertFilterSql();
          updateParams();
          jTable2.revalidate();
          repaint();

    }
    public void removeUpdate(DocumentEvent e) {
       insertFilterSql();
      // When the filter area becomes empty the parameter rows are cleared rather than re-scanned.
      if (jTextSQLArea2.getText().length() > 0)
        updateParams();
      else
        inputs.clear();
      jTable2.revalidate();
      repaint();
    }
    public void changedUpdate(DocumentEvent e) {
      insertFilterSql();
    }
  }


   /**
    * Rebuilds currentFilter's parameters from the select statement joined with the filter SQL. For
    * select {x} and filter b={y} and c={x}, the names found are x then y, and position i gets the
    * i-th name, keeping any type already set for that name.
    */
   void updateParams(){

      if ((parent.getDL() == null) || (currentFilter == null)){
          return;
      }
      // Parameters may come from either statement, so both are scanned together in one string.
      String sql = parent.getDL().dlMapping.getPureSqlStmnt()+" "+currentFilter.getSqlStatment();

      if (sql == null || sql.length() == 0){
        return;
      }

      Vector temp = findParams(sql);
      int newParamLength = temp.size();


      //update the currentFilter parameter.
      for (int i = 0;i < temp.size();i++) {
        // An existing Param keeps its type when it is added again at its new position; a new name
        // is added with no type copied.
        Param p = currentFilter.getParam((String) temp.elementAt(i));
        if (p != null){
          currentFilter.addParam(p.getName(),i).setType(p.getType());
        }
        else{
          currentFilter.addParam( (String) temp.elementAt(i), i);
        }
      }

      // Entries at positions from the new count upward are removed from the end down, so that
      // lower indexes stay valid while deleting.
      String[] oldParams = currentFilter.getParamNames();
      for(int j = oldParams.length-1;j >= newParamLength;j--){
         currentFilter.removeParam(j);
      }

       // The table rows are rebuilt from the filter's params in the order the names were found.
       inputs.clear();
       Param parameter = null;
       Vector newParam = null;
       for(int i = 0; i <  newParamLength;i++){
        parameter = currentFilter.getParam((String) temp.elementAt(i));
        newParam = new Vector();
        newParam.addElement(BROWSE);
        newParam.addElement(parameter.getType());
        newParam.addElement(parameter.getName());
        inputs.addElement(newParam);
       }

      this.jTable2.revalidate();
      repaint();

  }

  /**
   * Collects each distinct parameter name written in braces, in order of first use. {id} gives id,
   * {code.x} and {env} are skipped, {(int)y} gives y and {arr[2]} gives arr.
   */
  private Vector findParams(String text) {
        // go through the whole text and search for parameters and
    // code
    int indexOpen = 0, indexClose = 0;
    String param = null;
    Vector temp = new Vector();

    // find the next open bracket
    while ((indexOpen = text.indexOf('{', indexOpen)) != -1) {
      // An unclosed brace ends the scan, so anything after it is ignored.
      indexClose = text.indexOf('}', indexOpen);

      // but didn't find the closed one
      if (indexClose == -1) {
        break;
      }

      param = text.substring(indexOpen + 1, indexClose);

      // A second brace inside the pair means the outer one is not a parameter; the scan restarts
      // one character later and finds the inner pair, so {a{b} gives b.
      if (param.indexOf('{') != -1) {
        indexOpen++;
        continue;
      }

      // continue searching from the closing bracket
      indexOpen = indexClose;

      //skip empty parameters
      if (param.length() == 0) {
        // Empty braces {} produce no parameter.
        continue;
      }

            //Filter out the reserve names
      if (param.equals(CODE) || param.equals(ENV)){
        // A bare reserved name shows an error dialog and is skipped; a dotted one such as code.x
        // is skipped without a dialog below.
        String message = "Name: "+param+" is a reserved name. " +
                "it can not be used as a parameter name.";
        JOptionPane.showMessageDialog(this.parent,message, "Wrong Parmeter Name", JOptionPane.ERROR_MESSAGE );
        continue;
      }

      // keep only the part before the first dot
      if (param.indexOf('.') != -1) {
        // check again
        param = param.substring(0, param.indexOf('.'));

        // filter on code
        if (param.equals(CODE) || param.equals(ENV))
          continue;
      }

      // remove casting
      if (param.indexOf(")") != -1){
        // Drops a leading cast, so (int)y becomes y.
        param = removeCasting(param);
      }

      // remove array indexing
      if (param.indexOf('[') != -1) {
        // check again
        param = param.substring(0, param.indexOf('['));
        // filter on code
        if (param.equals(CODE) || param.equals(ENV))
          continue;
      }
      // Duplicates are dropped, so a name used twice appears once, at its first position.
      if (!temp.contains(param))
        temp.addElement(param);
    }

    return temp;
  }

  /**
   * Strips trailing closing brackets, then keeps what follows the last remaining one; (String)name
   * gives name, and name)) gives name.
   */
  private String removeCasting(String param){

      while (param.endsWith(")")){
        param = param.substring(0,param.lastIndexOf(")"));
      }

      if (param.indexOf(")") != -1){
        param = param.substring(param.lastIndexOf(")") + 1);
      }

      return param;
      
  }

  /**
   * Shows each type cell's text as a label with the same text as its tooltip; the value is read
   * with toString and is expected to be non-null.
   */
  static class RetunTypeRenderer extends JLabel
                                implements TableCellRenderer {
      final FilterTab filterTab;
      public RetunTypeRenderer(FilterTab tab) {
          filterTab = tab;
      }

      public Component getTableCellRendererComponent(JTable table, Object value,
                                                     boolean isSelected, boolean hasFocus,
                                                     int row, int column) {
          setToolTipText(value.toString());
          setText(value.toString());
          return this;
    }
  }


  /**
   * Only the selected and deselected states change the select area; its text and listeners are
   * untouched.
   */
  void jCheckBoxEditSelect_itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == ItemEvent.SELECTED) {

        this.jTextSQLArea1.setEditable(true);
        this.jTextSQLArea1.setForeground(Color.black);
    }
    if (e.getStateChange() == ItemEvent.DESELECTED){

        this.jTextSQLArea1.setEditable(false);
        this.jTextSQLArea1.setForeground(Color.gray);
    }
  }
}
