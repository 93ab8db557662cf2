/*
 * Shows a CompoundMap hierarchy as a single-selection JTree with a hidden root and icons chosen by
 * map kind. load records the MapTab and builds nodes depth-first through buildTree, addNodes and
 * findNode. Mouse and key events on the tree call activateLinkButton, which reads that MapTab. It
 * recomputes the MapTab's Link and UnLink buttons from the selected leaf and syncs the MapTab's
 * right-hand tree. load must run before any tree event, since activateLinkButton dereferences
 * mapPanel.
 */
package mellano.enjutil.RefDataManager.editor;

import mellano.enjutil.RefDataManager.editor.dataModel.CompoundMap;
import mellano.enjutil.RefDataManager.editor.dataModel.Map;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyEvent;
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
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ParamsTreePanel extends JPanel {
	Vector data = new Vector();
	BorderLayout borderLayout1 = new BorderLayout();
	JTree tree;
	DefaultTreeModel treeModel;
	DefaultMutableTreeNode root;
	ImageIcon imageClass;
	ImageIcon imageLinkedLink;
	ImageIcon imageLink;
	ImageIcon imageCompound;
	ImageIcon imageMethodLink;
	ImageIcon imageMethodLinkedLink;
	ImageIcon imageDirectCompound;
	ImageIcon imageMethodCompound;
	MapTab mapPanel;

	public ParamsTreePanel() {
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.setLayout(borderLayout1);
		Color color = Color.white;
		this.setBackground(color);
		// Icons are loaded from images/ next to this class on the classpath.
		imageClass = new ImageIcon(ParamsTreePanel.class.getResource("images/CLASS.gif"));
		imageLinkedLink = new ImageIcon(ParamsTreePanel.class.getResource("images/LINKED_LINK.gif"));
		imageLink = new ImageIcon(ParamsTreePanel.class.getResource("images/LINK.gif"));
		imageCompound = new ImageIcon(ParamsTreePanel.class.getResource("images/COMPOUND.gif"));
		imageMethodLink = new ImageIcon(ParamsTreePanel.class.getResource("images/METHOD_LINK.gif"));
		imageMethodLinkedLink = new ImageIcon(ParamsTreePanel.class.getResource("images/METHOD_LINKED_LINK.gif"));
		imageMethodCompound = new ImageIcon(ParamsTreePanel.class.getResource("images/COMPOUND_METHOD.gif"));
		imageDirectCompound = new ImageIcon(ParamsTreePanel.class.getResource("images/COMPOUND_DIRECT.gif"));
		root = new DefaultMutableTreeNode();
		treeModel = new DefaultTreeModel(root);
		tree = new JTree(treeModel);
		JScrollPane scrollPane = new JScrollPane(tree);
		tree.putClientProperty("JTree.lineStyle", "Angled");
		tree.setCellRenderer(new ParamsTreeCellRenderer(this));
		tree.addMouseListener(new MouseListener(this));
		tree.addKeyListener(new TreeKeyListener(this));
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		// A JTree shows the renderer's tooltips only after it is registered with the shared
		// ToolTipManager.
		ToolTipManager.sharedInstance().registerComponent(tree);
		this.add(scrollPane, BorderLayout.CENTER);
	}

	/**
	 * A null field leaves the existing nodes untouched. The hidden root is expanded so that the
	 * top-level nodes show.
	 */
	void load(CompoundMap field, MapTab panel) {
		mapPanel = panel;
		Map map = null;
		if (field != null) {
			buildTree(field);
			treeModel.reload();
			tree.expandPath(new TreePath(root.getPath()));
			this.repaint();
		}
	}

	/**
	 * Walks children by index until getChild returns null. It recurses into each nested
	 * CompoundMap after that map's own node has been added. So when field A holds compound B, B
	 * gets a node under A's node, and B's children are then attached to the node findNode locates
	 * for B. A field with no children adds no node at all.
	 */
	void buildTree(CompoundMap field) {
		Map map = null;
		for (int i = 0; (map = field.getChild(i)) != null; i++) {
			addNodes(field, map);
			if (map instanceof CompoundMap) {
				buildTree((CompoundMap) map);
			}

		}
	}

	void enableScreen(boolean enabled) {
		tree.setEnabled(enabled);
	}

	/**
	 * The parent compound's node is searched for from the root. When it is not found, as happens
	 * for the top field, it is added directly under the root. Each expandPath call keeps newly
	 * added children visible.
	 */
	private void addNodes(CompoundMap compound, Map map) {

		DefaultMutableTreeNode childNode = null;
		DefaultMutableTreeNode compoundNode = null;
		compoundNode = this.findNode(root, compound);
		if (compoundNode == null) {
			compoundNode = new DefaultMutableTreeNode(compound);
			root.add(compoundNode);
		}
		childNode = new DefaultMutableTreeNode(map);
		compoundNode.add(childNode);
		tree.expandPath(new TreePath(compoundNode.getPath()));
	}

	/**
	 * Depth-first search that matches by equals on the user object and descends only into non-leaf
	 * nodes. The first match wins.
	 */
	private DefaultMutableTreeNode findNode(DefaultMutableTreeNode root, CompoundMap compound) {
		Enumeration children = root.children();
		DefaultMutableTreeNode childNode = null;
		while (children.hasMoreElements()) {
			childNode = (DefaultMutableTreeNode) children.nextElement();
			if (compound.equals(childNode.getUserObject())) {
				return childNode;
			} else if (!childNode.isLeaf() && (childNode = findNode(childNode, compound)) != null) {
				return childNode;
			}
		}
		return null;
	}

	/**
	 * removeAllChildren does not notify the model, so reload is needed for the JTree to drop the
	 * old rows.
	 */
	void clear() {
		root.removeAllChildren();
		treeModel.reload();
		tree.revalidate();
		repaint();
	}

	/**
	 * Returns the selection only when it is a leaf; selected compound nodes that have children
	 * give null.
	 */
	DefaultMutableTreeNode getTreeSelectedComp() {
		if (!tree.isSelectionEmpty()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent();
			if (node.isLeaf()) {
				return node;
			}

		}
		return null;
	}

	boolean isCompLink() {
		DefaultMutableTreeNode node = this.getTreeSelectedComp();
		if (node != null && node.getUserObject() instanceof Map) {
			return ((Map) node.getUserObject()).isLinked();
		}
		return false;
	}

	private static class ParamsTreeCellRenderer extends DefaultTreeCellRenderer {
		ParamsTreePanel panel;

		private ParamsTreeCellRenderer(ParamsTreePanel a) {
			panel = a;
		}

		public Component getTreeCellRendererComponent(JTree aTree, Object value, boolean sel, boolean expanded,
				boolean leaf, int row, boolean hasFocus) {
			String toolTipText = null;
			// The superclass call sets the text and the selection colours, and only the icon and
			// tooltip are overridden. The CompoundMap test comes first, so a node matching it
			// never reaches the Map branches.
			super.getTreeCellRendererComponent(aTree, value, sel, expanded, leaf, row, hasFocus);
			Object nodeOb = ((DefaultMutableTreeNode)value).getUserObject();
			if (nodeOb instanceof CompoundMap) {
				CompoundMap o = (CompoundMap) nodeOb;
				if (o.isRoot()) {
					this.setIcon(panel.imageCompound);
				} else if (o.isDirectAccess()) {
					this.setIcon(panel.imageDirectCompound);
				} else {
					this.setIcon(panel.imageMethodCompound);
				}
			} else if (nodeOb instanceof Map) {
				Map o = (Map) nodeOb;
				if (o.isLinked()) {
					if (o.isDirectAccess()) {
						this.setIcon(panel.imageLinkedLink);
					} else {
						this.setIcon(panel.imageMethodLinkedLink);
					}
					// Linked maps show their table.column as a tooltip. Every other node sets
					// null, which clears any tooltip left by the reused renderer.
					toolTipText = o.getTableName() + "." + o.getColumnName();
				} else if (o.isDirectAccess()) {
					this.setIcon(panel.imageLink);
				} else {
					this.setIcon(panel.imageMethodLink);
				}
			}
			this.setToolTipText(toolTipText);
			return this;
		}
	};

	public static class TreeKeyListener extends java.awt.event.KeyAdapter {
		ParamsTreePanel panel;

		public TreeKeyListener(ParamsTreePanel a) {
			panel = a;
		}

		/**
		 * Every key event on the tree re-evaluates the link buttons.
		 */
		public void keyTyped(KeyEvent e) {
			panel.activateLinkButton();
		}

		public void keyPressed(KeyEvent e) {
			panel.activateLinkButton();
		}

		public void keyReleased(KeyEvent e) {
			panel.activateLinkButton();
		}
	};

	public static class MouseListener extends java.awt.event.MouseAdapter {
		ParamsTreePanel panel;

		public MouseListener(ParamsTreePanel a) {
			panel = a;
		}

		public void mousePressed(MouseEvent e) {
			panel.activateLinkButton();
		}

		public void mouseReleased(MouseEvent e) {
			panel.activateLinkButton();
		}
	};

	/**
	 * Both buttons start disabled. && binds tighter than ||, so the early return happens when the
	 * login button is enabled, or when the project is new and currentDL is read-only. A selected
	 * linked leaf enables UnLink and selects the same map in the right tree. For an unlinked leaf,
	 * any selection in the right tree is cleared and Link stays disabled. The cast assumes every
	 * leaf holds a Map.
	 */
	private void activateLinkButton() {
		mapPanel.jButtonLink.setEnabled(false);
		mapPanel.jButtonUnLink.setEnabled(false);
		if (mapPanel.jButtonLoginDB.isEnabled() || mapPanel.parent.getProject().isNewProject()
				&& mapPanel.parent.currentDL.isReadOnly()) {
			return;
		}
		if (!tree.isSelectionEmpty()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
			if (node.isLeaf()) {
				if (((Map) node.getUserObject()).isLinked()) {
					mapPanel.jButtonUnLink.setEnabled(true);
					mapPanel.rightTree.setTreeSelectedComp((Map) node.getUserObject());
				} else {
					if (!mapPanel.rightTree.tree.isSelectionEmpty()) {
						mapPanel.rightTree.tree.getSelectionModel().clearSelection();
					} else {
						mapPanel.jButtonLink.setEnabled(false);
					}
				}
			}
		}
	}

};
