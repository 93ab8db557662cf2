package mellano.enjutil.RefDataManager.editor;

import mellano.enjutil.RefDataManager.editor.dataModel.DLDescriptor;
import mellano.enjutil.RefDataManager.editor.dataModel.DLDomain;
import mellano.enjutil.RefDataManager.editor.dataModel.Map;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * The Map tab of a layer, titled "Dynamic Values" for a domain: the fields of the layer's return
 * type on the left, the layer's tables and, once logged in, their columns on the right. Link ties
 * the selected field to the selected column, and every change keeps the layer's select SQL in step
 * with its linked fields.
 */
public class MapTab extends JPanel {
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JPanel jPanelButtons = new JPanel();
  JLabel jLabelFields = new JLabel();
  JLabel jLabelTables = new JLabel();
  JButton jButtonLink = new JButton();
  JButton jButtonUnLink = new JButton();
  JButton jButtonTables = new JButton();
  JButton jButtonLoginDB = new JButton();
  ParamsTreePanel leftTree = new ParamsTreePanel();
  TableTreePanel rightTree = new TableTreePanel();
  Vector tables = new Vector();
  RefTableEditor parent;

  // Values for type: a DOMAIN tab shows domains only, an ENTITY tab entities only.
  private final int DOMAIN=0;
  int type;

  public MapTab(RefTableEditor parent, int type) {
    this.parent = parent;
    this.type = type;
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    jPanelButtons.setLayout(gridBagLayout2);
    jLabelFields.setText("Fields");
    jLabelTables.setText("Tables");
    jButtonLink.setBorder(BorderFactory.createRaisedBevelBorder());
    jButtonLink.setText("Link");
    jButtonLink.setEnabled(false);
    jButtonLink.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonLink_actionPerformed(e);
      }
    });
    jButtonUnLink.setBorder(BorderFactory.createRaisedBevelBorder());
    jButtonUnLink.setText("UnLink");
    jButtonUnLink.setEnabled(false);
    jButtonUnLink.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonUnLink_actionPerformed(e);
      }
    });
    jButtonTables.setBorder(BorderFactory.createRaisedBevelBorder());
    jButtonTables.setText("Tables...");
    jButtonTables.setEnabled(false);
    jButtonTables.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonTables_actionPerformed(e);
      }
    });
    jButtonLoginDB.setBorder(BorderFactory.createRaisedBevelBorder());
    jButtonLoginDB.setText("Login...");
    jButtonLoginDB.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        parent.loginToDB();
      }
    });
    jPanelButtons.add(jButtonLink, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 22, 7));
    jPanelButtons.add(jButtonUnLink, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 22, 7));
    this.add(jLabelFields, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 10, 3, 0), 0, 0));
    this.add(jLabelTables, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 0, 3, 0), 0, 0));
    this.add(leftTree, new GridBagConstraints(0, 1, 1, 1, 0.5, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
    this.add(jPanelButtons, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 15, 0, 15), 0, 0));
    this.add(rightTree, new GridBagConstraints(2, 1, 1, 1, 0.5, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 10), 0, 0));
    this.add(jButtonTables, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 22, 7));
    this.add(jButtonLoginDB, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 10, 10), 22, 7));
  }

  /**
   * Links and tables are chosen against the database, so the tables button needs a connection and
   * the login button is offered while there is none. A read-only layer is never enabled.
   */
  void enableScreen(boolean flag) {
    if (flag && parent.getDL() != null && parent.getDL().isReadOnly())
      return;
    leftTree.enableScreen(flag);
    rightTree.enableScreen(flag);
    jButtonLink.setEnabled(false);
    jButtonUnLink.setEnabled(false);
    jButtonTables.setEnabled(flag && RefTableEditor.connection != null);
    jButtonLoginDB.setEnabled(RefTableEditor.connection == null);
  }

  void initTab() {
    tables.clear();
    leftTree.clear();
    rightTree.clear();
    jButtonLink.setEnabled(false);
    jButtonUnLink.setEnabled(false);
  }

  void getDetailsFromDL(DLDescriptor dl) {
    if (dl == null || (dl instanceof DLDomain) != (type == DOMAIN))
      return;
    initTab();
    tables.addAll(Arrays.asList(dl.dlMapping.getTableNames()));
    leftTree.load(dl.dlMapping.treeMapping, this);
    rightTree.load(tables, this);
  }

  /**
   * Links and tables reach the layer as they are made, so only the selections are dropped.
   */
  void saveDLDetails() {
    leftTree.tree.clearSelection();
    rightTree.tree.clearSelection();
    jButtonLink.setEnabled(false);
    jButtonUnLink.setEnabled(false);
  }

  /**
   * Called by HandleTableDialog with the checked tables; fields linked to a table that is dropped
   * are unlinked by the mapping.
   */
  void addTablesToTree(Vector newTables) {
    DLDescriptor dl = parent.getDL();
    String[] names = new String[newTables.size()];
    newTables.toArray(names);
    dl.dlMapping.setTableNames(names);
    getDetailsFromDL(dl);
    updateSelectSQL();
  }

  void jButtonLink_actionPerformed(ActionEvent e) {
    DefaultMutableTreeNode field = leftTree.getTreeSelectedComp();
    TreeNode column = rightTree.getTreeSelectedComp();
    // A table without column nodes is a leaf too, but it is no column.
    if (field == null || column == null || column.getParent() == rightTree.root)
      return;
    ((Map) field.getUserObject()).link(column.getParent().toString(), column.toString());
    jButtonLink.setEnabled(false);
    jButtonUnLink.setEnabled(true);
    updateSelectSQL();
  }

  void jButtonUnLink_actionPerformed(ActionEvent e) {
    DefaultMutableTreeNode field = leftTree.getTreeSelectedComp();
    if (field == null)
      return;
    ((Map) field.getUserObject()).unLink();
    rightTree.tree.clearSelection();
    jButtonUnLink.setEnabled(false);
    updateSelectSQL();
  }

  void jButtonTables_actionPerformed(ActionEvent e) {
    HandleTableDialog tableDialog = new HandleTableDialog(parent, this, tables);
    tableDialog.pack();
    tableDialog.setLocation(130, 80);
    tableDialog.setVisible(true);
  }

  /**
   * Column i+1 of the select is linked field i, as the generator reads it: "select t.c1, t.c2 from
   * t", laid out by formatSelectSQL. Without linked fields the statement is empty.
   */
  private void updateSelectSQL() {
    DLDescriptor dl = parent.getDL();
    Map[] fields = dl.dlMapping.getMappedFields();
    String[] names = dl.dlMapping.getTableNames();
    String sql = "";
    if (fields.length > 0) {
      StringBuffer select = new StringBuffer("select ");
      for (int i = 0; i < fields.length; i++)
        select.append(i == 0 ? "" : ", ").append(fields[i].getTableName()).append('.').append(fields[i].getColumnName());
      select.append(" from ");
      for (int i = 0; i < names.length; i++)
        select.append(i == 0 ? "" : ", ").append(names[i]);
      sql = dl.formatSelectSQL(select.toString());
    }
    dl.dlMapping.setPureSqlStmnt(sql);
    leftTree.repaint();
    parent.setSaveEnabled(true);
  }
}
