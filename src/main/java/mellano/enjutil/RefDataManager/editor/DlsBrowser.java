/*
 * Shows a modal tree of DL xml file names found in a list of source directories, and loads the
 * chosen ones into the editor's project. jbInit builds the tree and calls buildXMLFilesTree, which
 * gathers names through buildSourcesXmlFiles and BrowseFilter and places each one in
 * case-insensitive order using findSortNodeIndex. Key and mouse listeners call showAddButton, so
 * Add is enabled only while a leaf is selected. Add turns each selected file name into a DL name,
 * reads any DL the project lacks, and adds it with its methods to the parent editor's tree.
 */
package mellano.enjutil.RefDataManager.editor;

import mellano.enjutil.RefDataManager.editor.dataModel.DLDescriptor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileFilter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Dialog listing the DL's xml files found in the sources dirs (only xml files
 * that match the naming convention for DL's xml files: "DL" + DL name + ".xml")
 */
public class DlsBrowser extends JDialog {
   /**
    * Editor whose project and tree receive the DLs chosen with Add.
    */
   RefTableEditor parent;
   JPanel contentPane;
   Vector results = null;
   JPanel ServicesPanel = new JPanel();
   JScrollPane jScrollPane1 = new JScrollPane();
   JPanel jPanelButtons = new JPanel();
   /**
    * Directory paths to scan, as Strings; null or empty leaves the tree with only its root.
    */
   Vector xmlPaths = null;
   Vector TablePathsCols = new Vector();
   TableModel keyModel;
   JTable jTablePathes = new JTable();
   JTree tree;
   DefaultTreeModel treeModel;
   /**
    * Label node whose children are the DL file names, kept sorted.
    */
   DefaultMutableTreeNode root;
   BorderLayout borderLayout1 = new BorderLayout();
   BorderLayout borderLayout2 = new BorderLayout();
   GridBagLayout gridBagLayout1 = new GridBagLayout();
   JButton jButtonCancel = new JButton();
   JButton jButtonAdd = new JButton();
   ImageIcon imageAdd;
   //Construct the dialog

   public DlsBrowser(RefTableEditor editor, Vector results, Vector xmlPaths) {
      super(editor);
      this.parent = editor;
      this.results = results;
      this.xmlPaths = xmlPaths;
      // Errors are only printed, so a failing jbInit leaves a partly built dialog.
      try {
         jbInit();
      }
      catch (Exception e) {
         e.printStackTrace();
      }
   }


   //Component initialization
   private void jbInit() throws Exception {
      imageAdd = new ImageIcon(RefTableEditor.class.getResource("images/ADDITEM.gif"));
      contentPane = (JPanel) this.getContentPane();
      contentPane.setLayout(borderLayout2);
      this.setSize(new Dimension(400, 516));
      this.setTitle("DL\'s Browser");
      this.setModal(true);
      jButtonAdd.setMaximumSize(new Dimension(85, 29));
      jButtonAdd.setMinimumSize(new Dimension(85, 29));
      jButtonAdd.setPreferredSize(new Dimension(85, 29));
      contentPane.add(ServicesPanel, BorderLayout.CENTER);
      ServicesPanel.setLayout(borderLayout1);
      jPanelButtons.setLayout(gridBagLayout1);
      jButtonAdd.setText("Add");
      jButtonAdd.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            jButtonAdd_actionPerformed(e);
         }
      });
      jButtonAdd.setIcon(imageAdd);
      // Starts disabled; showAddButton enables it once a leaf is selected.
      jButtonAdd.setEnabled(false);
      jButtonCancel.setMaximumSize(new Dimension(77, 29));
      jButtonCancel.setMinimumSize(new Dimension(77, 29));
      jButtonCancel.setPreferredSize(new Dimension(77, 29));
      jButtonCancel.setText("Cancel");
      jButtonCancel.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            jButtonCancel_actionPerformed(e);
         }
      });

      // Root, model and tree must exist before buildXMLFilesTree, which inserts under root and
      // reloads treeModel.
      root = new DefaultMutableTreeNode("Available Datalayers: ");
      treeModel = new DefaultTreeModel(root);
      tree = new JTree(treeModel);
      tree.addKeyListener(new TreeKeyListener(this));
      tree.addMouseListener(new MouseListener(this));
      RefTreeCellRenderer renderer = new RefTreeCellRenderer(this);
      tree.setCellRenderer(renderer);
      buildXMLFilesTree(xmlPaths);
      JScrollPane sp1 = new JScrollPane(tree);
      ServicesPanel.add(sp1, BorderLayout.CENTER);
      ServicesPanel.add(jPanelButtons, BorderLayout.SOUTH);
      jPanelButtons.add(jButtonAdd, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 25), 0, 0));
      jPanelButtons.add(jButtonCancel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 25, 5, 0), 0, 0));
   }


   void buildXMLFilesTree(Vector xmlFiles) {
      // Example: with children DLA.xml and DLC.xml, DLB.xml gets index 1 and is inserted between
      // them, while DLD.xml gets index 2 and is appended.
      Vector dlFullPaths = buildSourcesXmlFiles(xmlFiles);
      String dlName = null;
      int index;
      for (int i=0; i<dlFullPaths.size(); i++) {
         dlName = (String) dlFullPaths.elementAt(i);
         index = findSortNodeIndex(root, dlName);
         if (index < root.getChildCount()) {
            root.insert(new DefaultMutableTreeNode(dlName), index);
         }
         else {
            root.add(new DefaultMutableTreeNode(dlName));
         }
      }
      // Nodes were changed directly on root, so the model is reloaded for the tree to show them.
      treeModel.reload();
      tree.revalidate();
      this.repaint();
   }

   Vector buildSourcesXmlFiles(Vector sources) {
      String fileName;
      Vector sourcesXmlFiles = new Vector();

      // Null or empty sources give an empty Vector.
      if (sources != null && sources.size() > 0) {

         for (int i = 0; i < sources.size(); i++) {
            File directory = new File((String) sources.elementAt(i));
            BrowseFilter filter = new BrowseFilter();
            // listFiles returns null when the path is not a readable directory, so such entries
            // add nothing.
            File[] xmlFiles = directory.listFiles(filter);
            if (xmlFiles != null) {
               for (int j = 0; j < xmlFiles.length; j++) {
                  File xmlFile = xmlFiles[j];
                  fileName = xmlFile.getName();
                  // Only names starting with "DL" are kept, and the same file name found in two
                  // directories gives a single node.
                  if (fileName.startsWith(Constants.DL) && !isInSourcesXmlFiles(fileName, sourcesXmlFiles)) {
                     sourcesXmlFiles.add(fileName);
                  }
               }
            }
         }
         return sourcesXmlFiles;
      }
      return sourcesXmlFiles;
   }

   // Find a sorted place in root node
   int findSortNodeIndex(DefaultMutableTreeNode root, String domainName) {
      // Returns the position of the first child whose name sorts at or after domainName, ignoring
      // case; children whose name contains the Untitled marker are passed over without being
      // counted.
      Enumeration children = root.children();
      int index = 0;
      String name = null;
      while (children.hasMoreElements()) {
         name = (String) ((DefaultMutableTreeNode) children.nextElement()).getUserObject();
         if (name.indexOf(Constants.UNKNOWN) != -1) {
            continue;
         }
         if (name.compareToIgnoreCase(domainName) >= 0) {
            break;
         }
         index ++;
      }
      return index;
   }

   boolean isInSourcesXmlFiles(String fileName, Vector sourcesXmlFiles) {
      if (sourcesXmlFiles != null) {
         String vecFileName = null;
         for (int i = 0; i < sourcesXmlFiles.size(); i++) {
            // Stored entries are compared by their file-name part, so a path and a bare name with
            // the same file name match.
            vecFileName = extractFileName((String) sourcesXmlFiles.elementAt(i));
            if (fileName.equals(vecFileName)) {
               return true;
            }
         }
         return false;
      }
        return false;
	}


   String extractFileName(String fullName) {
      // A separator at index 0 does not count, so with "/" as separator "/DLA.xml" is returned
      // whole.
      if (fullName.lastIndexOf(File.separator) > 0) {
         return fullName.substring(fullName.lastIndexOf(File.separator) + 1);
      }
        return fullName;
	}

	void jButtonAdd_actionPerformed(ActionEvent e) {
       // Runs only while Add is enabled, which showAddButton allows only with a leaf selected.
       TreePath[] selectedNodes = tree.getSelectionPaths();
       String dlName = null;
       for (int i=0; i<selectedNodes.length; i++) {
          DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectedNodes[i].getLastPathComponent();
          // The root node is a label, not a DL file
          if (node.isRoot()) {
             // An empty root is itself a leaf and can enable Add, so it is skipped here.
             continue;
          }
          // Example: "DLCustomers.xml" loses the "DL" prefix and the text from its last dot,
          // giving "Customers".
          dlName = (String) node.getUserObject();
          // Strip the "DL" prefix
          dlName = dlName.substring(Constants.DL.length());
          // Remove the .xml extension from a dl's name
          dlName = dlName.substring(0, dlName.lastIndexOf("."));
          try {
             // A DL already in the project is left alone, so adding it again changes nothing.
             DLDescriptor dl = parent.getProject().getDataLayer(dlName);
             if (dl == null) { // No such dl in refData so get it from source
                // readDL must run first so that getDataLayer returns the new descriptor, whose
                // methods are then added under its DL node.
                parent.getProject().readDL(dlName);
                dl = parent.getProject().getDataLayer(dlName);
                parent.addDomainToTree(null, dlName);
                parent.tree.addMethods(dl.getMethods(), dl.getName()); // Add methods nodes under DL node
             }
          } catch (Exception ex) {
             // A failure is printed and the loop moves to the next selection; the dialog closes
             // either way.
             ex.printStackTrace();
          }
       }
       dispose();
	}

	void jButtonCancel_actionPerformed(ActionEvent e) {
		cancel();
	}
	void cancel() {
		dispose();
	}

	/************ Private Functions ****************/
	//Show or hide Add button
   private void showAddButton() {
      // Disabled first, then enabled only when the last selected node is a leaf, so the root with
      // children can never be added.
      jButtonAdd.setEnabled(false);
      if (!tree.isSelectionEmpty()) {
         if (((DefaultMutableTreeNode) tree.getLastSelectedPathComponent()).isLeaf()) {
            jButtonAdd.setEnabled(true);
         }
      }
   }


   /**
    * Re-checks the Add button on every key event in the tree, as keys can move the selection.
    */
   public static class TreeKeyListener extends KeyAdapter {
      final DlsBrowser dlsBrowser;

      public TreeKeyListener(DlsBrowser browser) {
         dlsBrowser = browser;
      }

      public void keyTyped(KeyEvent e) {
         dlsBrowser.showAddButton();
      }

      public void keyPressed(KeyEvent e) {
         dlsBrowser.showAddButton();
      }

      public void keyReleased(KeyEvent e) {
         dlsBrowser.showAddButton();
      }
   }


   /**
    * Re-checks the Add button on press and release, as a click can change the selection.
    */
   public static class MouseListener extends MouseAdapter {
      final DlsBrowser dlsBrowser;

      public MouseListener(DlsBrowser browser) {
         dlsBrowser = browser;
      }

      public void mousePressed(MouseEvent e) {
         dlsBrowser.showAddButton();
      }

      public void mouseReleased(MouseEvent e) {
         dlsBrowser.showAddButton();
      }
   }

/**
 * Inner class, so it is created through a DlsBrowser instance; it accepts plain files whose
 * extension is in its table.
 */
public class BrowseFilter implements FileFilter {

	/**
	 * Keys are lowercased extensions; the value only marks presence.
	 */
	private Hashtable filters = null;
	/**
	 * Creates a file filter that accepts xml files.
	 *
	 * @see #addExtension
	 */
	public BrowseFilter() {
		filters = new Hashtable();
		addExtension("xml");
	}
	/**
	 * Creates a file filter for the given extension.
	 *
	 * @see #addExtension
	 */
	public BrowseFilter(String filter) {
		filters = new Hashtable();
		addExtension(filter);
	}
	/**
	 * Determines if a pathname should be accepted by this filter.
	 *
	 * @see java.io.FileFilter
	 */
	public boolean accept(File f) {
		try {
			// Directories are rejected before the extension test.
			if(f != null) {
				if(f.isDirectory()) {
					return false;
				}
				String extension = getExtension(f);
				// Example: "DLA.XML" gives "xml", which the default constructor registered, so it
				// is accepted; "README" has no extension and is rejected.
				if(extension != null && filters.get(extension) != null) {
					return true;
				}
			}
			return false;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return true;
	}
	/**
	 * Return the extension portion of the file's name .
	 *
	 * @see #addExtension
	 */
	public String getExtension(File f) {
		if(f != null) {
			String filename = f.getName();
			// The dot must be neither first nor last, so ".xml" and "DLA." both give null.
			int i = filename.lastIndexOf('.');
			if(i>0 && i<filename.length()-1) {
				return filename.substring(i+1).toLowerCase();
			}
		}
		return null;
	}
	/**
	 * Adds a filetype "dot" extension to filter against.
	 *
	 * @see #getExtension
	 * @see #accept
	 */
	public void addExtension(String extension) {
		// Guards a null table; both constructors create one before calling this.
		if(filters == null) {
			filters = new Hashtable(5);
		}
		// Stored lowercase to match getExtension, so matching ignores case.
		filters.put(extension.toLowerCase(), this);
	}
}

   private static class RefTreeCellRenderer extends DefaultTreeCellRenderer {
      ImageIcon imageProject;
      ImageIcon imageClass;
      final DlsBrowser dlsBrowser;

      public RefTreeCellRenderer(DlsBrowser browser) {
         dlsBrowser = browser;
         imageProject = new ImageIcon(RefTableEditor.class.getResource("images/PROJ.gif"));
         imageClass = new ImageIcon(RefTableEditor.class.getResource("images/CLASS.gif"));
      }

      public Component getTreeCellRendererComponent(JTree tree,
                                                    Object value,
                                                    boolean selected,
                                                    boolean expanded,
                                                    boolean leaf, int row,
                                                    boolean hasFocus) {
         // The default renderer sets the text and colours first; only the icon is replaced below.
         super.getTreeCellRendererComponent(tree, value, selected,
                                            expanded, leaf, row, hasFocus);
         String s = null;
         // The root gets the project icon, but an empty root is also a leaf and the next check
         // gives it the class icon; DL nodes have no children here and always get the class icon.
         if (((DefaultMutableTreeNode) value).isRoot()) {
            setIcon(imageProject);
         }
         if (((DefaultMutableTreeNode) value).isLeaf()) {
            setIcon(imageClass);
         }
         return this;
      }
   }
}
