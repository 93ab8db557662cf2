/*
 * Shows a project as a three-level Swing tree: the project at the root, its data layers below it,
 * and each data layer's methods below those. Every user action in the panel is passed to the
 * owning RefTableEditor, either through a right-click menu or by selection. The tree starts from a
 * Vector holding the project name first and then the data-layer names. Later, addDomain,
 * updateMethods and the removal methods edit the nodes and refresh the view through treeModel.
 * Data-layer nodes hold strings that start with "DL", and that prefix is removed before a name
 * goes back to the editor.
 */
package mellano.enjutil.RefDataManager.editor;

import mellano.enjutil.RefDataManager.editor.dataModel.Method;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class MainTreePanel extends JPanel 
{

	Vector data = new Vector();
	JTree tree;
	/**
	 * Model behind the tree; removals go through it, and other edits call reload() so the JTree
	 * repaints.
	 */
	DefaultTreeModel treeModel;
	/**
	 * One popup menu shared by every right-click; PopupListener adds and removes items in it based
	 * on the level of the clicked node.
	 */
	JPopupMenu jPopUp = new JPopupMenu();
	JMenuItem jPopItemClose = new JMenuItem();
	JMenu jPopItemNew = new JMenu();
	JMenuItem jPopItemNewDomain = new JMenuItem();
	JMenuItem jPopItemNewEntity = new JMenuItem();
	JMenuItem jPopItemProperties = new JMenuItem();
	JMenu jPopItemGenerate = new JMenu();
	JMenuItem jPopItemGenerateAll = new JMenuItem();
	JMenuItem jPopItemGenerateModified = new JMenuItem();
	/**
	 * jbInit does not add this item or jPopItemAdd to the menu; PopupListener inserts them at
	 * position 3 only in some cases.
	 */
	JMenuItem jPopItemRemove = new JMenuItem();
	JMenuItem jPopItemDelete = new JMenuItem();
	JMenuItem jPopItemAdd = new JMenuItem();
	BorderLayout borderLayout1 = new BorderLayout();
	/**
	 * The editor window; it owns the project, the dirty flag and the current data layer, and it
	 * handles every menu action.
	 */
	RefTableEditor parent;
	// Cached class reference used to load the tree icons
	static Class mainTreePanelClass;
	
	/**
	 * If jbInit fails, the exception is only printed and the panel may be left partly built.
	 */
	public MainTreePanel(RefTableEditor parent,Vector proj)
	{
		this.parent = parent;
	
		try
		{
			jbInit(proj);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	private void jbInit(Vector proj) throws Exception 
	{
		
		this.setLayout(borderLayout1);
		this.setBackground(Color.white);
		// The first element of proj is the root label; createNodes adds elements 1 and up as
		// data-layer children.
		DefaultMutableTreeNode top = 
		new DefaultMutableTreeNode(proj.elementAt(0));
		treeModel  = new DefaultTreeModel(top);
	
		tree = new JTree(treeModel);
		tree.addMouseListener(new MainTreePanel.PopupListener(this));
		tree.addKeyListener(new MainTreePanel.TreeKeyListener(this));		
		
		// Must run after tree and treeModel are set, because createNodes adds listeners to the
		// tree and reloads the model.
		createNodes(top,proj); 
		
		RefTreeCellRenderer renderer=new RefTreeCellRenderer(this);				
		tree.setCellRenderer(renderer);
		tree.putClientProperty("JTree.lineStyle", "Angled");
		
		
		TreeSelectionModel selectionModel=tree.getSelectionModel();
		// Single selection lets removeDLFromTree and invokeDL work on exactly one selected path.
		selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	
		
		// A JTree shows tooltips only after it is registered; RefTreeCellRenderer supplies the
		// text for each node.
		ToolTipManager.sharedInstance().registerComponent(tree);
		
		jPopItemClose.setText("Close Project");
		jPopItemClose.addActionListener(new ActionListener()
			{
			  public void actionPerformed(ActionEvent e)
			  {
				jPopItemClose_actionPerformed(e);
			  }
			}); 
		
		jPopItemNew.setText("New Datalayer");
		jPopItemNewDomain.setText("Domain");
		jPopItemNewEntity.setText("Entity");
		jPopItemNew.add(jPopItemNewDomain);
		jPopItemNew.add(jPopItemNewEntity);
		
		jPopItemNewDomain.addActionListener(new ActionListener()
			{
			  public void actionPerformed(ActionEvent e)
			  {
				jPopItemNewDomain_actionPerformed(e);
			  }
			});
		
		jPopItemNewEntity.addActionListener(new ActionListener()
			{
			  public void actionPerformed(ActionEvent e)
			  {
				jPopItemNewEntity_actionPerformed(e);
			  }
			});
		
		jPopItemProperties.setText("Project Properties");
		jPopItemProperties.addActionListener(new ActionListener()
			{
			  public void actionPerformed(ActionEvent e)
			  {
				jPopItemProperties_actionPerformed(e);
			  }
			});
		
		jPopItemGenerate.setText("Generate");
		jPopItemGenerateAll.setText("All DataLayers");
		jPopItemGenerateModified.setText("Modified DataLayers");
		jPopItemGenerate.add(jPopItemGenerateAll);
		jPopItemGenerate.add(jPopItemGenerateModified);
		
		jPopItemGenerateModified.addActionListener(new ActionListener()
			{
			  public void actionPerformed(ActionEvent e)
			  {
				jPopItemGenerateModified_actionPerformed(e);
			  }
			});
		
		jPopItemGenerateAll.addActionListener(new ActionListener()
			{
			  public void actionPerformed(ActionEvent e)
			  {
				jPopItemGenerateAll_actionPerformed(e);
			  }
			});
			
		jPopItemRemove.addActionListener(new ActionListener()
			{
			  public void actionPerformed(ActionEvent e)
			  {
				jPopItemRemove_actionPerformed(e);
			  }
			});
			
		jPopItemDelete.addActionListener(new ActionListener()
			{
			  public void actionPerformed(ActionEvent e)
			  {
				jPopItemDelete_actionPerformed(e);
			  }
			});
			
		jPopItemAdd.addActionListener(new ActionListener()
			{
			  public void actionPerformed(ActionEvent e)
			  {
				jPopItemAdd_actionPerformed(e);
			  }
			});
						
		// Resulting positions: New 0, separator 1, Close 2, Delete 3. Items inserted later at
		// index 3 therefore land between Close and Delete.
		jPopUp.add(this.jPopItemNew);	
		jPopUp.addSeparator();		
		jPopUp.add(this.jPopItemClose);		
		jPopUp.add(this.jPopItemDelete);
		jPopUp.addSeparator();
		jPopUp.add(this.jPopItemGenerate);
		jPopUp.addSeparator();
		jPopUp.add(this.jPopItemProperties);


       	this.add(tree, BorderLayout.NORTH);	
								
	}
	
		/**
		 * Builds the data-layer nodes from proj elements 1 onward. Each element must be a String
		 * and is placed in case-insensitive sorted order. The method also adds a second popup
		 * listener and a second key listener to the tree.
		 */
		void createNodes(DefaultMutableTreeNode top,Vector proj)
		{
			
			DefaultMutableTreeNode classNode = null;
			DefaultMutableTreeNode methodNode = null;
			int index=0;
			
			PopupListener popupListener = new PopupListener(this);
			TreeKeyListener keyListener = new TreeKeyListener(this);
			
			tree.addMouseListener(popupListener);
			tree.addKeyListener(new MainTreePanel.TreeKeyListener(this));
			Object ob= null;
			
			// With a null proj no children are added, but the model is still reloaded.
			if ( proj!=null )
			for (int i=1;i<proj.size();i++) 
			{
				// Example: the root already has "DLAlpha" and "DLGamma", and "DLBeta" arrives. The
				// index comes back as 1, so the new node goes between them.
				index = findSortNodeIndex(top,(String)proj.elementAt(i));
				
				classNode = new DefaultMutableTreeNode(proj.elementAt(i));
				// An index equal to the child count means the name sorts last, so the node is
				// appended.
				if (index < top.getChildCount())
				{
				  top.insert(classNode,index);
				}
				else
				{
				  top.add(classNode);
				}
			}
			treeModel.reload();
			tree.revalidate();
			repaint();
			
		}
		
		/**
		 * Renames the data-layer node labelled oldName to domainName and moves it to its sorted
		 * place. When oldName is null, it adds a new node named domainName instead. If no child
		 * matches oldName, the tree is only reloaded.
		 */
		void addDomain(String oldName, String domainName) 
		{
                        DefaultMutableTreeNode root =
                                (DefaultMutableTreeNode)tree.getModel().getRoot();
						int index = findSortNodeIndex(root,domainName);
						DefaultMutableTreeNode node = null;
						if (oldName != null)
						{
							Enumeration children = root.children();
							while (children.hasMoreElements())
							{
								node = (DefaultMutableTreeNode)children.nextElement();
								if (((String)node.getUserObject()).equals(oldName))
								{
									node.setUserObject(domainName);
                                    node.removeFromParent();
									// Computed again after removeFromParent, because taking the
									// node out shifts the positions of the children after it.
									index = findSortNodeIndex(root,domainName);
									 if (index < root.getChildCount())
									 root.insert(node,index);
									 else 
									  root.add(node);
									break;
								}
							}
						}
						else
						{
							node = new DefaultMutableTreeNode(domainName);
							if (index < root.getChildCount())
							 root.insert(node,index);
							else 
							root.add(node);
						}

                        treeModel.reload();
						tree.revalidate();
						repaint();
            
        }
		/**
		 * Returns the position where name would fall among the root's children, comparing without
		 * case. Example: with children "DLa", "DLc" and "DLd", searching for "DLc" counts past
		 * "DLa" and stops at "DLc", giving 1. An equal name therefore goes before the existing
		 * one.
		 */
		int findSortNodeIndex(DefaultMutableTreeNode root, String domainName)
		{
			Enumeration children1 = root.children();
			int index = 0;
			String name = null;
			while (children1.hasMoreElements())
				{
					name = (String)((DefaultMutableTreeNode)children1.nextElement()).getUserObject();
					// Children whose label contains "Untitled" are skipped and not counted in the
					// index.
					if (name.indexOf("Untitled") != -1)
					{
						continue;
					}
					if (name.compareToIgnoreCase(domainName) >= 0)
					{
						break;
					}
					index++;
				}
			return index;
		}
		/**
		 * Replaces the children of the node labelled "DL"+domain with one leaf per Method, in
		 * array order. Returns that node, or null if no child matches or methods is null. A null
		 * array returns before the reload.
		 */
		DefaultMutableTreeNode addMethods(Method[] methods, String domain) 
		{
                        if (methods == null)
                        {
                                return null;
                        }
                        DefaultMutableTreeNode root =
                                        (DefaultMutableTreeNode)tree.getModel().getRoot();
                        DefaultMutableTreeNode node = null;
                        Enumeration children = root.children();
                        while (children.hasMoreElements())
                        {
                                node = (DefaultMutableTreeNode)children.nextElement();
								
                                if (((String)node.getUserObject()).equals("DL"+domain))
                                {
                                        // Old method nodes are dropped first, so calling this
                                        // again rebuilds the list rather than adding to it.
                                        node.removeAllChildren();
                                        DefaultMutableTreeNode methodNode = null;
                                                for (int i=0;i<methods.length;i++)
                                                {
                                                        // Passing false makes the node refuse children, so
                                                        // the renderer treats it as a leaf.
                                                        methodNode = new DefaultMutableTreeNode(methods[i], false);
                                                        node.add(methodNode);
                                                }
                                break;
                                }
                                // Cleared on each non-matching child so that, if the loop ends
                                // without a match, null is returned.
                                node = null;
                        }
                        treeModel.reload();
                        return node;
		}
		
		/**
		 * Same as addMethods, but it also expands the updated data layer so its methods are
		 * visible.
		 */
		void updateMethods(Method[] methods, String domain) 
		{
			DefaultMutableTreeNode node = addMethods(methods, domain);
			if (node != null)
			{
				tree.expandPath(new TreePath(node.getPath()));
			}
		}

    /**
     * This handler and the five below it pass the menu event straight to the matching handler on
     * the editor.
     */
    void jPopItemClose_actionPerformed(ActionEvent e)
    {
	  parent.jMenuItemClose_actionPerformed(e);
    }  
		
    void jPopItemProperties_actionPerformed(ActionEvent e)
    {
	  parent.jMenuItemProperty_actionPerformed(e);
    } 
		
    void jPopItemGenerateAll_actionPerformed(ActionEvent e)
    {
	  parent.jMenuItemGenerateAll_actionPerformed(e);
    }
		
    void jPopItemGenerateModified_actionPerformed(ActionEvent e)
    {
	  parent.jMenuItemGenerateModified_actionPerformed(e);
    } 
		
    void jPopItemNewDomain_actionPerformed(ActionEvent e)
    {
	  parent.jMenuItemNewDomain_actionPerformed(e);
    } 
		
    void jPopItemNewEntity_actionPerformed(ActionEvent e)
    {
	  parent.jMenuItemNewEntity_actionPerformed(e);
    }  
		
    /**
     * The add-data-layer action runs only while the project is flagged as new.
     */
    void jPopItemAdd_actionPerformed(ActionEvent e)
    {
	if(parent.getProject().isNewProject())
	 parent.jButtonAddDL_actionPerformed(e);
    }
		
    /**
     * Removes the selected data layer from the tree after the user confirms, then tells the editor
     * to drop it.
     */
    void jPopItemRemove_actionPerformed(ActionEvent e)
    {

	   String nodeToDelete = removeDLFromTree();
	   if(nodeToDelete!=null)
	    parent.removeDL(nodeToDelete);
      
    } 
		
		
    /**
     * Same as Remove, but for a new project it also deletes the data layer from the project model.
     */
    void jPopItemDelete_actionPerformed(ActionEvent e)
    {
	  String nodeToDelete = removeDLFromTree();
	  if(nodeToDelete!=null)
	  {
       parent.removeDL(nodeToDelete);
	   if(parent.getProject().isNewProject())
		 parent.getProject().deleteDL(nodeToDelete);
	   
	  }
    } 
	
	/**
	 * Uses the single selected node. In a new project the removal is confirmed by
	 * removeDLFromProject; otherwise it goes through deleteDLFromProject. Returns the data-layer
	 * name without "DL", or null when nothing is selected or the user backs out.
	 */
	String removeDLFromTree()
	{
	  TreePath currentSelection = tree.getSelectionPath();
      if (currentSelection != null) 
	  {
		DefaultMutableTreeNode currentNode =(DefaultMutableTreeNode)(currentSelection.getLastPathComponent());
		
		 if(parent.getProject().isNewProject())
		   return removeDLFromProject(currentNode);
		 else
		  return deleteDLFromProject(currentNode);

	  }
	return null;
    } 
	
	
	/**
	 * With unsaved changes, the user is asked Yes/No/Cancel. Cancel stops the removal, Yes saves
	 * and continues, and No continues without saving. Without changes, a plain Yes/No question
	 * decides.
	 */
	String removeDLFromProject(DefaultMutableTreeNode currentNode)
	{
		String nodeToDelete = (String)currentNode.getUserObject();
		String message = null;
		if(parent.hasChanged)
		 {
		  message = new StringBuffer("DataLayer ").append(nodeToDelete).append
		   (" may be changed.\nSave your project before removing the DL ?").toString();
	      int save_option = JOptionPane.showConfirmDialog(parent,message,nodeToDelete,JOptionPane.YES_NO_CANCEL_OPTION);

          if(save_option==JOptionPane.CANCEL_OPTION)
			return null;
          if(save_option==JOptionPane.YES_OPTION)
		    parent.saveProject();
		 }
		 else
		 {
		  message = new StringBuffer("DataLayer ").append(nodeToDelete).append
		   (" will be removed from project.\n Do you want to proceed?").toString();
	      int remove_option = JOptionPane.showConfirmDialog(parent,message,nodeToDelete,JOptionPane.YES_NO_OPTION);
          // Here anything but YES stops the removal.
          if(remove_option!=JOptionPane.YES_OPTION)
	       return null;
		 }
	   
		// The root has no parent, so it is never removed and null is returned.
		MutableTreeNode parentNode = (MutableTreeNode)(currentNode.getParent());

		if (parentNode != null) 
		{
			treeModel.removeNodeFromParent(currentNode);
			// Strips the prefix, so "DLOrders" becomes "Orders", the form the editor and the
			// project use.
			return nodeToDelete.substring("DL".length());
					
		}	
		return null;		
	}
	
	/**
	 * Removes the first root child whose label equals dlName exactly. The caller must include the
	 * "DL" prefix. If no label matches, nothing changes.
	 */
	void deleteNode(String dlName)
	{
	  DefaultMutableTreeNode root =(DefaultMutableTreeNode)treeModel.getRoot();
	  DefaultMutableTreeNode child = null;
	  String nextDL = null;
      Enumeration childs = root.children();
      while(childs.hasMoreElements())
			{
				child = (DefaultMutableTreeNode)childs.nextElement();						
				nextDL = (String)child.getUserObject();
				if(nextDL.equals(dlName))
				{
				 treeModel.removeNodeFromParent(child);
				break;
				}
				
			}			
    }
	
	/**
	 * Asks a single Yes/No question. Only Yes removes a node that has a parent, and it returns the
	 * name without "DL". Any other answer returns null.
	 */
	String deleteDLFromProject(DefaultMutableTreeNode currentNode)
	{
        String nodeToDelete = (String)currentNode.getUserObject();
	
		String message = new StringBuffer("DataLayer ").append(nodeToDelete).append
		(" will be deleted.\n Do you want to proceed?").toString();
	    int option = JOptionPane.showConfirmDialog(parent,message,nodeToDelete,JOptionPane.YES_NO_OPTION);
        if(option==JOptionPane.YES_OPTION)
 		 {
  		 MutableTreeNode parentNode = (MutableTreeNode)(currentNode.getParent());

		    if (parentNode != null) 
		   	 {
			 treeModel.removeNodeFromParent(currentNode);
			 return nodeToDelete.substring("DL".length());
					
			 }
		 }
		return null;		
	}
		
	/**
	 * Any key event on the tree calls invokeDL(null), so the editor follows a selection moved with
	 * the keyboard. One keystroke fires the pressed, typed and released events, which gives
	 * several calls.
	 */
	public static class TreeKeyListener extends KeyAdapter
	{				
			final MainTreePanel owner;

			public TreeKeyListener(final MainTreePanel tp)
			{
				owner = tp;
			}

			
			public void keyTyped(KeyEvent e) {
				owner.invokeDL(null);
			}
			public void keyPressed(KeyEvent e) {
				owner.invokeDL(null);				
			}
			public void keyReleased(KeyEvent e) {
				owner.invokeDL(null);							
			}
	}
	
	
	/**
	 * Handles both press and release because, in Swing, isPopupTrigger is true on one or the other
	 * depending on the platform.
	 */
	public static class  PopupListener extends MouseAdapter
	{
			final MainTreePanel owner;

			public PopupListener(final MainTreePanel tp)
			{
				owner = tp;
			}
			
			public void mousePressed(MouseEvent e) 
			{
				showPopup(e);
			}

			public void mouseReleased(MouseEvent e) 
			{
				showPopup(e);
			}
			private void showPopup(MouseEvent e) 
			{
							
				// The path under the cursor is found first so that a normal click can pass it to
				// invokeDL. It is null over empty space.
				TreePath selPath = owner.tree.getPathForLocation(e.getX(), e.getY());
			
				if (e.isPopupTrigger())
				{
				
							if (selPath != null)
							{
							  // The clicked node is selected before the menu opens, so Remove and
							  // Delete act on that node and not on an older selection.
							  owner.tree.setSelectionPath(selPath);
							  DefaultMutableTreeNode currentNode = 
							  (DefaultMutableTreeNode)(selPath.getLastPathComponent());  
							  
							  int level = 0;
							  level = currentNode.getLevel();
							  
							  if (level == Constants.PROJECT_LEVEL)
							  {
							    // At project level, Delete stays visible but disabled. Add is
							    // inserted only for new projects. Example result: New, separator,
							    // Close, Add, Delete.
							    owner.jPopUp.remove(owner.jPopItemRemove);
								
								owner.jPopItemNew.setEnabled(true);
								owner.jPopItemClose.setEnabled(true);
								owner.jPopItemGenerate.setEnabled(true);
								owner.jPopItemGenerateAll.setEnabled(true);
								owner.jPopItemGenerateModified.setEnabled(true);
								owner.jPopItemDelete.setText("Delete");
								owner.jPopItemDelete.setEnabled(false);
								owner.jPopItemProperties.setEnabled(true);
								if(owner.parent.getProject().isNewProject())
								{
								 owner.jPopItemAdd.setText("Add datalayer...");
							     owner.jPopUp.add(owner.jPopItemAdd,3);
							    }
								owner.jPopUp.show(e.getComponent(),e.getX(),e.getY());
							  }
							  else
								if (level == Constants.CLASS_LEVEL)
								{
								
								 // At data-layer level, Add is taken out and project-wide actions
								 // are disabled. Delete is renamed to show the node, for example
								 // "Delete DLOrders". Method nodes match neither level, so they
								 // get no menu.
								 owner.jPopUp.remove(owner.jPopItemAdd);								
								 owner.jPopItemNew.setEnabled(false);								 
								 owner.jPopItemClose.setEnabled(false);
								 owner.jPopItemGenerate.setEnabled(false);
								 owner.jPopItemDelete.setText
								 (new StringBuffer("Delete ").append(currentNode.toString()).toString());
								 owner.jPopItemDelete.setEnabled(true);
								 // The project is looked up by the node name without "DL". In a
								 // new project a read-only layer can still be removed, but Delete
								 // is disabled for it.
								 boolean readOnly = owner.parent.getProject().
								 getDataLayer(currentNode.toString().substring("DL".length())).isReadOnly();
								 
								 if(owner.parent.getProject().isNewProject())
								 {    
								      if(readOnly)
									    owner.jPopItemDelete.setEnabled(false);
	   
									 // Remove goes in at index 3, just before Delete.
									 owner.jPopUp.add(owner.jPopItemRemove,3);
	    							 owner.jPopItemRemove.setText
	    							 (new StringBuffer("Remove ").append(currentNode.toString()).toString());
									 owner.jPopItemRemove.setEnabled(true);
								 }								 
								 
								 owner.jPopItemProperties.setEnabled(false);
								 
								 owner.jPopUp.show(e.getComponent(),e.getX(),e.getY());
								  
								}
								
								
							}
						
				} 
				 else
					owner.invokeDL(selPath);
	
			}
						   
	}
		
	/**
	 * Passes the selected node to the editor. The root goes to setSelectedItem with level 0. A
	 * data layer goes to setSelectedItem with level 1, using its name without "DL". A method goes
	 * to setSelectedMethod with its position in its parent. A null selPath means the current
	 * selection is used unchanged.
	 */
	private  void invokeDL(TreePath selPath)
			{
				{
						// With nothing selected, selPath is ignored and nothing happens.
						if (!tree.isSelectionEmpty())
								{
									if (selPath != null)
									 tree.setSelectionPath(selPath);
									 DefaultMutableTreeNode node =
											(DefaultMutableTreeNode)(tree.
											getLastSelectedPathComponent());
									if (node == null)
									{										
										return;
									}
							 // If the node's label contains "DL" and names the layer the editor
							 // already shows, only the remove button is enabled. The editor is not
							 // reloaded.
							 if (node.getUserObject().
							 toString().indexOf("DL") != -1)
							 if (parent.currentDL != null)
							 {
 							   if ((parent.currentDL.getName()).equals(node.getUserObject().toString().substring("DL".length())))
 							   {
								   parent.buttonRemove.setEnabled(true);								 								   
								   return;
 							   }
							 }


									if (node.getLevel() == 0)
									{
									 parent.setSelectedItem((String)node.getUserObject(), null, 0);
								   
									}
									else if (node.getLevel() == 1)
									{
									String parentName = ((String)node.getUserObject()).substring("DL".length());									
									parent.setSelectedItem(parentName, null, 1);									
									}
									
									else if (node.getLevel() == 2)
									{
									// At method level the parent label gives the data-layer name.
									// The "DL" prefix is removed only if present.
									String parentName = (String)((DefaultMutableTreeNode)node.getParent()).
										getUserObject();
									// The method's index among its siblings matches its position
									// in the Method array passed to addMethods.
									int methodIndex=((DefaultMutableTreeNode)node.getParent()).getIndex(node);
									if (parentName.startsWith("DL"))
									{
										parentName = parentName.substring("DL".length());
									}
									 parent.setSelectedMethod(((Method)node.getUserObject()).getName(),
											methodIndex, parentName);
									 if (selPath != null)
										 tree.expandPath(selPath.getParentPath());
									}
								  
									// Reselects the node after the editor has been updated, using
									// the clicked path if there is one, otherwise the node's own
									// path.
									if (selPath != null)
									{
										tree.setSelectionPath(selPath);  
										tree.getSelectionModel().setSelectionPath(selPath);
									}
									else
									{
									  TreePath path = new TreePath(node.getPath());
									  tree.setSelectionPath(path);
									}                         
									
								}
			
				}
				
			}
			
	
	/**
	 * Tree cell renderer that sets icons and tooltips by node level.
	 */
	 private static class RefTreeCellRenderer extends DefaultTreeCellRenderer 
	 {
			
		/**
		 * Loaded once per renderer from the images folder next to the MainTreePanel class.
		 */
		ImageIcon imageProject;
		ImageIcon imageClass;
		ImageIcon imageMethod;

		/**
		 * Kept separately from Constants; they match depths reported by
		 * DefaultMutableTreeNode.getLevel, where the root is 0.
		 */
		private final int CLASS_LEVEL = 1;
		private final int  METHOD_LEVEL = 2;
		

		final MainTreePanel owner;

		public RefTreeCellRenderer(final MainTreePanel tp)
		{
			
			owner = tp;		
	
	  // The Class object is loaded on first use and cached in a static field, so later icon loads
	  // skip Class.forName. A missing class is rethrown as NoClassDefFoundError.
	  Class cls = mainTreePanelClass;
      if (cls == null) {
         try
         {
           cls = Class.forName("mellano.enjutil.RefDataManager.editor.MainTreePanel");
           
         }
         catch (ClassNotFoundException e)
         {
                throw new NoClassDefFoundError(e.getMessage());
        }
       mainTreePanelClass = cls;
	   }
	 imageProject = new ImageIcon(cls.getResource("images/PROJ.gif"));		
	    
	  
	  cls = mainTreePanelClass;
      if (cls == null) 
	   {
         try
         {
           cls = Class.forName("mellano.enjutil.RefDataManager.editor.MainTreePanel");  
         }
         catch (ClassNotFoundException e)
         {
                throw new NoClassDefFoundError(e.getMessage());
        }
       mainTreePanelClass = cls;
	  }
	 imageClass = new ImageIcon(cls.getResource("images/CLASS.gif"));		
	    
	 cls = mainTreePanelClass;
      if (cls == null) 
	   {
         try
         {
           cls = Class.forName("mellano.enjutil.RefDataManager.editor.MainTreePanel");  
         }
         catch (ClassNotFoundException e)
         {
                throw new NoClassDefFoundError(e.getMessage());
        }
       mainTreePanelClass = cls;
	  }
	 imageMethod = new ImageIcon(cls.getResource("images/METHOD.gif"));		
	       
		    
		 		
		}
		/*
		 * Configures the renderer based on the passed in components.
		 */
		public Component getTreeCellRendererComponent(JTree tree, 
					Object value, boolean sel,  boolean expanded, boolean leaf, 
					int row,boolean hasFocus) 
		{

		// The superclass call sets the label, colors and default icon first. The checks below then
		// replace the icon and tooltip by level.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row,
					  hasFocus);

		String toolTipText = null;
		if(((DefaultMutableTreeNode)value).isRoot())
		{
			setIcon(imageProject);
			
			// The root's tooltip is the editor's static XML file value, not the node label.
			setToolTipText(RefTableEditor.xmlFile);
		}	
		if (((DefaultMutableTreeNode)value).getLevel() == CLASS_LEVEL)
			{
	  		setIcon(imageClass);
	  		setToolTipText((String)((DefaultMutableTreeNode)value).getUserObject());
	  		} 	  
	 	if (((DefaultMutableTreeNode)value).getLevel() == METHOD_LEVEL)
			{
	  		setIcon(imageMethod);
	   		// Method nodes must hold Method objects; their tooltip shows the method's signature
	   		// text.
	   		setToolTipText(((Method)((DefaultMutableTreeNode)value).getUserObject()).getMethodSigneture());
	   		}
	   
	   return this;
	}
	
   
}
 
}
