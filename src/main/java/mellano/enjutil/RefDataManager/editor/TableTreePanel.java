/*
 * Shows database tables as branch nodes and their columns as leaves in a single-selection JTree
 * with a hidden root, and uses the selection to drive the link button of the owning MapTab. load
 * stores the MapTab and queries each table's columns through RefTableEditor.connection. The key
 * and mouse listeners and setTreeSelectedComp all dereference mapPanel, so load must run first.
 * Every key event and every mouse press or release calls activateLinkButton, which checks this
 * tree and MapTab's leftTree together. setTreeSelectedComp finds a Map's table and column by their
 * labels and selects that leaf.
 */
package mellano.enjutil.RefDataManager.editor;

import mellano.enjutil.RefDataManager.editor.dataModel.Map;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class TableTreePanel extends JPanel {
  Vector data = new Vector();
  BorderLayout borderLayout1 = new BorderLayout();
  JTree tree;
  DefaultTreeModel treeModel;
  DefaultMutableTreeNode root;
  ImageIcon imageCompound;
  ImageIcon imageColumn;
  /**
   * The owning tab, set by load; its buttons, leftTree and parent editor are read here.
   */
  MapTab mapPanel;
  
  public TableTreePanel() {
    try  {
      jbInit();
    } catch(Exception e) {  
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    this.setBackground(Color.white);
    imageCompound = new ImageIcon(mellano.enjutil.RefDataManager.editor.
    TableTreePanel.class.getResource("images/COMPOUND.gif"));
    imageColumn = new ImageIcon(mellano.enjutil.RefDataManager.editor.
    TableTreePanel.class.getResource("images/LINK.gif"));
    root = new DefaultMutableTreeNode("root");
    treeModel = new DefaultTreeModel(root);
    tree = new JTree(treeModel);
    JScrollPane scrollPane = new JScrollPane(tree);
    tree.setCellRenderer(new TableTreeCellRenderer());
    tree.putClientProperty("JTree.lineStyle", "Angled");
    tree.addMouseListener(new TableTreePanel.MouseListener(this));
    tree.addKeyListener(new TableTreePanel.TreeKeyListener(this));
    tree.getSelectionModel().
    setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    // With the root hidden and handles shown, each table appears as a top-level expandable node.
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    ToolTipManager.sharedInstance().registerComponent(tree);
    add(scrollPane, BorderLayout.CENTER);
  }

  /**
   * Adds one child per element, labelled by the element's toString, then reloads the model; null
   * data leaves the table node childless.
   */
  private void createNodes(DefaultMutableTreeNode top, Vector data) {
    DefaultMutableTreeNode newNode = null;
    if(data == null) 
      return;
    for(int i=0; i<data.size(); i++) {
      newNode = new DefaultMutableTreeNode(data.elementAt(i));
      top.add(newNode);      
    }
    treeModel.reload();
    tree.revalidate();
    this.repaint();
  }
  void enableScreen(boolean flag){
    tree.setEnabled(flag);
    // Disabling also drops the selection; the nodes stay, because reload only refreshes the view
    // of the current model.
    if(!flag) {
      data.clear();
      tree.clearSelection();
      treeModel.reload();
    }
  }    

  void load(Vector tables, MapTab map) {

    mapPanel = map;
    if(tables == null)
      return;
    try
    {
      String tableName = null;
      Vector columnsData = null;
      // Nodes are appended under root without clearing its existing children. Without a connection
      // columnsData stays null, so the table node gets no children; a childless table is a leaf,
      // so the renderer, getTreeSelectedComp and activateLinkButton all treat it as a column.
      for(int i=0; i<tables.size(); i++) {
        tableName = (String)tables.elementAt(i);
        if(RefTableEditor.connection != null)
            columnsData = Utilities.queryColumnNames(RefTableEditor.connection,
             tableName);
        DefaultMutableTreeNode tableNode = new DefaultMutableTreeNode(tableName);
        root.add(tableNode);
        createNodes(tableNode, columnsData);
        // Reset so that a later table never reuses the previous table's columns when no connection
        // exists.
        columnsData = null;
      }
    } catch(Exception e) {

      // On any failure the error is reported through the editor and the whole tree is emptied,
      // including tables already added.
      mapPanel.parent.openErrorMessages(e, "Database Error");
      this.clear();
    }
    treeModel.reload();
    tree.revalidate();
    this.repaint();
  }
  void clear() {
    root.removeAllChildren();   // Clear old tree
    treeModel.reload();
    tree.revalidate();
    this.repaint();
  }
  void setTreeSelectedComp(Map node) {
    if(node == null)
      return;
    // findNode returns null for a null parent, so a missing table also makes the column lookup
    // null and nothing is selected.
    DefaultMutableTreeNode tableNode = findNode(root,node.getTableName());
    DefaultMutableTreeNode columnNode = findNode(tableNode, node.getColumnName());    
    if(tableNode != null && columnNode != null) {
      tree.getSelectionModel().setSelectionPath(new TreePath(columnNode.getPath()));
      tree.scrollPathToVisible(new TreePath(columnNode.getPath()));
      // Selecting a column from code also disables the link button.
      this.mapPanel.jButtonLink.setEnabled(false);
      this.repaint();
    }
  }
  TreeNode getTreeSelectedComp() {
    if(!tree.isSelectionEmpty()) {
      TreeNode selectedNode = (TreeNode)tree.getSelectionPath().getLastPathComponent();
      // Only a leaf, meaning a column or a childless table, is returned; a selected table that has
      // columns gives null.
      if(selectedNode.isLeaf())
        return selectedNode;
    }
    return null;
    }

    /**
     * Scans only direct children and returns the first whose label equals child, or null when none
     * match or when either argument is null.
     */
    private DefaultMutableTreeNode findNode(DefaultMutableTreeNode parent, String child){
      if(parent == null || child == null){
        return null;
      }
      Enumeration childEnum = parent.children();
      DefaultMutableTreeNode childNode = null;
      do{
          if (!childEnum.hasMoreElements()){
            return null;
          }
          childNode = (DefaultMutableTreeNode)childEnum.nextElement();
      }
      while (!childNode.toString().equals(child));

      return childNode;
    }
  private class TableTreeCellRenderer extends DefaultTreeCellRenderer {

    public Component getTreeCellRendererComponent(JTree tree,
        Object value,
        boolean sel,
        boolean expanded,
        boolean leaf,
        int row,
        boolean hasFocus) {
      super.getTreeCellRendererComponent(tree, value, sel, expanded,
                                         leaf, row, hasFocus);
      // Leaves get the column icon and branch nodes the table icon, decided by child count rather
      // than by node kind.
      if (((DefaultMutableTreeNode)value).isLeaf() )
        setIcon(imageColumn);
      else
        setIcon(imageCompound);
      return this;
    }

  }
  /**
   * Being static, these listener classes reach the panel only through the reference given at
   * construction.
   */
  public static class TreeKeyListener extends KeyAdapter {
    final TableTreePanel panel;
    public TreeKeyListener(TableTreePanel panel) {
      this.panel = panel;
    }
    public void keyTyped(KeyEvent e) {
      panel.activateLinkButton();
    }
    public void keyPressed(KeyEvent e) {
      panel.activateLinkButton();
    }
    public void keyReleased(KeyEvent e) {
      panel.activateLinkButton();
    }
  }

  public static class MouseListener extends MouseAdapter {
    final TableTreePanel panel;
    public MouseListener(TableTreePanel panel) {
      this.panel = panel;
    }
    public void mousePressed(MouseEvent e) {
      panel.activateLinkButton();
    }
    public void mouseReleased(MouseEvent e) {
      panel.activateLinkButton();
    }
  }

  // The link button is enabled only when a column is selected here and an unlinked leaf is selected in the left tree
  private void activateLinkButton()
  {
      // The button starts disabled, and each early return leaves it that way.
      mapPanel.jButtonLink.setEnabled(false);

      // No linking while MapTab's login button is enabled, nor for a new project whose current
      // descriptor is read-only.
      if ( mapPanel.jButtonLoginDB.isEnabled() == true)
      {
          return;
      }

      if((mapPanel.parent.getProject().isNewProject() == true) &&
          (mapPanel.parent.currentDL.isReadOnly() == true))
      {
          return;
      }

      // An empty selection here also leaves the button disabled.
      if(!tree.isSelectionEmpty()) {
          DefaultMutableTreeNode node = ( (DefaultMutableTreeNode) tree.
                                         getLastSelectedPathComponent());
          if(node.isLeaf() == true)
          {
              if(mapPanel.leftTree.tree.isSelectionEmpty() == false)
              {
                  // The left tree's selection must resolve through its getTreeSelectedComp, and
                  // its isCompLink must be false.
                  if((mapPanel.leftTree.getTreeSelectedComp() != null) &&
                     (mapPanel.leftTree.isCompLink() == false) )
                  {
                    mapPanel.jButtonLink.setEnabled(true);
                  }
                  else
                  {
                    mapPanel.jButtonLink.setEnabled(false);
                  }
              }
              else
              {
                  mapPanel.jButtonLink.setEnabled(false);
              }
          }
          else
          {
            mapPanel.jButtonLink.setEnabled(false);
          }
      }
  }
}
