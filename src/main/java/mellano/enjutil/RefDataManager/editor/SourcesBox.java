/*
 * Shows a modal dialog that lets the user edit a project's list of source directories before they
 * are applied to the project. The rows come from the project (or, on first use, from the project
 * file's directory) and are copied into a working vector that backs a one-column table. Add, Edit,
 * Remove and the move buttons change only that vector, while mouse and key listeners switch the
 * buttons on and off to match the current selection. Back and Finish call finish(), which compares
 * the vector with the project's paths. If they differ, it may offer to save first, then stores the
 * new paths and reloads the project's data layers into the tree; Cancel discards the changes.
 */
package mellano.enjutil.RefDataManager.editor;

import mellano.enjutil.RefDataManager.editor.dataModel.DLDescriptor;
import mellano.enjutil.RefDataManager.editor.dataModel.Project;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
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
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.Border;

public class SourcesBox extends JDialog{
	private RefTableEditor owner;
	private ProjectPropertiesDialog parent;
	/**
	 * Working copy of the source directory strings, in display order; edits stay here until
	 * finish() hands it to the project.
	 */
	private Vector paths = new Vector();
	private JFileChooser selectSourceDlg =null;
	/**
	 * Single column name for the table; it is also appended to the dialog title and to the
	 * duplicate-path message.
	 */
	private Vector title = new Vector(1);
	private static final String SOURCES = "Sources";
	/**
	 * Built in jbInit over the paths and title vectors; the code edits paths directly and then
	 * revalidates and repaints the table, without calling the model.
	 */
	private TableModel keyModelPaths = null;
	JPanel jPanelMain = new JPanel();
	JPanel jPanelToolBar = new JPanel();
	JPanel jPanelpaths = new JPanel();
	JPanel jPanelButtons = new JPanel();
	JPanel jPanelSources = new JPanel();
	JPanel jPanelTitle = new JPanel();
	JLabel jLabelTitle = new JLabel();
	JScrollPane jScrollPaneSources = new JScrollPane();
	JTable jTableSources = new JTable();
	JButton jButtonCancel = new JButton();
	JButton jButtonBack = new JButton();
	JButton jButtonNext = new JButton();
	JButton jButtonFinish = new JButton();
	JButton jButtonRemove = new JButton();
	JButton jButtonAdd = new JButton();
	JButton jButtonUp = new JButton();
	JButton jButtonDown = new JButton();
	JButton jButtonEdit = new JButton();
	/**
	 * Disabled, with no border or focus paint, so it only puts a gap between Remove and the move
	 * buttons.
	 */
	JButton jButtonBlank = new JButton();
	Border border1;
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	GridBagLayout gridBagLayout5 = new GridBagLayout();
	GridBagLayout gridBagLayout6 = new GridBagLayout();
	GridBagLayout gridBagLayout7 = new GridBagLayout();
	/**
	 * Static, so it is shared by every instance. Once any dialog has shown real paths or applied
	 * the default, a project with no source paths opens with an empty list instead of the default
	 * directory.
	 */
	private static boolean defaultFlag = true;
	
	/**
	 * Sets no owner or parent and builds no components; showPaths, finish and the close buttons
	 * dereference those fields, so they need the other constructor.
	 */
	public SourcesBox() {
	}

	/**
	 * Modal on the editor window; the parent is only used for cancel, finish and re-showing it on
	 * Back.
	 */
	public SourcesBox(RefTableEditor owner, ProjectPropertiesDialog parent, Vector src) {
		super(owner, true);
		this.parent = parent;
		this.owner = owner;
		// Vector.toString gives "[Sources]", so the dialog title becomes "Project [Sources]" and
		// the duplicate message ends with "Project [Sources]".
		title.addElement(SOURCES);		
		// Lets the dialog receive window events through its own event processing.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		// If building the layout throws, the stack trace is printed and the dialog is still packed
		// and usable in whatever state was reached.
		try {
			jbInit();
			
			setResizable(true);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		// Sizes the dialog from preferred sizes, such as the 250x200 table scroll pane and the
		// 75x25 toolbar buttons.
		pack();
	}

	//Component initialization
	private void jbInit() throws Exception  {
		// Etched outline with 10 px of inner padding, used around the table and toolbar panel.
		border1 = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),BorderFactory.createEmptyBorder(10, 10, 10, 10));
		//Properties dialog setup
		setTitle(new StringBuffer("Project ").append(title).toString());
		jPanelMain.setLayout(gridBagLayout1);
		jPanelSources.setLayout(gridBagLayout6);
		jPanelpaths.setLayout(gridBagLayout7);
		jScrollPaneSources.setMaximumSize(new Dimension(250, 200));
		jScrollPaneSources.setPreferredSize(new Dimension(250, 200));
		jPanelSources.setBorder(border1);
		jPanelButtons.setLayout(gridBagLayout2);
		jPanelTitle.setLayout(gridBagLayout3);
		jLabelTitle.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
		jLabelTitle.setText("Project Source Path:");
		jPanelToolBar.setLayout(gridBagLayout5);
		// jPanelMain stacks three grid rows: title label (row 0), table with toolbar (row 1),
		// wizard buttons (row 2).
		getContentPane().add(jPanelMain,BorderLayout.CENTER);
		jPanelMain.add(jPanelSources,new GridBagConstraints(0, 1, 1, 1, 0.5, 0.5
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), 0, 0));
		jPanelSources.add(jPanelpaths,new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 10), 0, 0));
		jPanelpaths.add(jScrollPaneSources,new GridBagConstraints(0, 0, 2, 1, 0.5, 0.5
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		jScrollPaneSources.getViewport().add(jTableSources, null);
		// No selection listener is installed, so button states are refreshed on mouse and key
		// events; these listeners keep Edit, Remove, Up and Down in step with the selection.
		PathsTableListener pathsTableListener = new PathsTableListener(this);
		jTableSources.addMouseListener(pathsTableListener);
		PathsTableKeyListener pathsTableKeyListener = new PathsTableKeyListener(this);
		jTableSources.addKeyListener(pathsTableKeyListener);

		//	Add the toolBar buttons to pathsTable
		jButtonAdd.setText("Add...");
		jButtonAdd.setBorder(BorderFactory.createRaisedBevelBorder());
		jButtonAdd.setEnabled(true);
		jButtonAdd.setPreferredSize(new java.awt.Dimension(75, 25));
		jButtonAdd.setMaximumSize(new java.awt.Dimension(75, 25));
		jButtonAdd.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonAdd_actionPerformed(e);
			}
		});
		jButtonAdd.setToolTipText("Add Path");

		jButtonRemove.setText("Remove");
		jButtonRemove.setBorder(BorderFactory.createRaisedBevelBorder());
		jButtonRemove.setEnabled(false);
		jButtonRemove.setPreferredSize(new java.awt.Dimension(75, 25));
		jButtonRemove.setMaximumSize(new java.awt.Dimension(75, 25));
		jButtonRemove.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonRemove_actionPerformed(e);
			}
		});
		jButtonRemove.setToolTipText("Remove Path");

		jButtonUp.setText("Move Up");
		jButtonUp.setBorder(BorderFactory.createRaisedBevelBorder());
		jButtonUp.setEnabled(false);
		jButtonUp.setPreferredSize(new java.awt.Dimension(75, 25));
		jButtonUp.setMaximumSize(new java.awt.Dimension(75, 25));
		jButtonUp.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonUp_actionPerformed(e);
			}
		});
		jButtonUp.setToolTipText("Move Path Up");

		jButtonDown.setText("Move Down");
		jButtonDown.setBorder(BorderFactory.createRaisedBevelBorder());
		jButtonDown.setEnabled(false);
		jButtonDown.setPreferredSize(new java.awt.Dimension(75, 25));
		jButtonDown.setMaximumSize(new java.awt.Dimension(75, 25));
		jButtonDown.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonDown_actionPerformed(e);
			}
		});
		jButtonDown.setToolTipText("Move Path Down");

		jButtonBlank.setFocusPainted(false);
		jButtonBlank.setBorderPainted(false);
		jButtonBlank.setEnabled(false);
		jButtonBlank.setPreferredSize(new java.awt.Dimension(25, 25));
		jButtonBlank.setMaximumSize(new java.awt.Dimension(25, 25));

		jButtonEdit.setText("Edit...");
		jButtonEdit.setBorder(BorderFactory.createRaisedBevelBorder());
		jButtonEdit.setEnabled(false);
		jButtonEdit.setPreferredSize(new java.awt.Dimension(75, 25));
		jButtonEdit.setMaximumSize(new java.awt.Dimension(75, 25));
		jButtonEdit.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonEdit_actionPerformed(e);
			}
		});
		jButtonEdit.setToolTipText("Edit Path");

		// Toolbar is one column: Add, Edit, Remove, spacer, Move Up, Move Down, at grid rows 0 to
		// 5.
		jPanelToolBar.add(jButtonAdd, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		jPanelToolBar.add(jButtonEdit, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		jPanelToolBar.add(jButtonRemove, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		jPanelToolBar.add(jButtonBlank, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 19), 0, 0));
		jPanelToolBar.add(jButtonUp, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		jPanelToolBar.add(jButtonDown, new GridBagConstraints(0, 5, 3, 1, 0.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 30, 0), 0, 0));
		//	Add the buttons to jPanelButtons
		jButtonBack.setBorder(BorderFactory.createRaisedBevelBorder());
		jButtonBack.setText("< Back");
		jButtonBack.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonBack_actionPerformed(e);
			}
		});
		// Next stays disabled and has no listener.
		jButtonNext.setEnabled(false);
		jButtonNext.setBorder(BorderFactory.createRaisedBevelBorder());
		jButtonNext.setText("Next >");
		jButtonFinish.setBorder(BorderFactory.createRaisedBevelBorder());
		jButtonFinish.setText("Finish");
		jButtonFinish.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonFinish_actionPerformed(e);
			}
		});
		jButtonCancel.setBorder(BorderFactory.createRaisedBevelBorder());
		jButtonCancel.setText("Cancel");
		jButtonCancel.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonCancel_actionPerformed(e);
			}
		});
		// The model gets the same paths vector that showPaths fills and the button handlers edit,
		// so those changes show up after a repaint.
		keyModelPaths = new TableModel(paths, title);
		jTableSources.setModel(keyModelPaths);
		jPanelButtons.add(jButtonCancel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(16, 30, 16, 0), 22, 7));
		jPanelButtons.add(jButtonFinish, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 7, 0, 0), 22, 7));
		jPanelButtons.add(jButtonBack, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 40, 0, 0), 22, 7));
		jPanelButtons.add(jButtonNext, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 11, 0, 0), 25, 7));
		//	Add the toolBar to pathsTable
		jPanelSources.add(jPanelToolBar, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanelMain.add(jPanelButtons,new GridBagConstraints(0, 2, 1, 1, 0.5, 0.5
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(13, 0, 0, 0), 0, 0));
		jPanelMain.add(jPanelTitle,new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5
			,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 5, 10), 0, 0));
		jPanelTitle.add(jLabelTitle, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// Runs after the model is installed so the first display already holds the loaded paths.
		showPaths();

	}

	/**
	 * Refills the working vector from the project's source paths. When the project has none and
	 * the static flag still allows it, it uses the directory of RefTableEditor.xmlFile instead,
	 * e.g. "/work/prj/refs.xml" gives "/work/prj".
	 */
	void showPaths()
	{
		Vector projectSrcPath = this.owner.getProject().getSourcePaths();
		String path = null;
		// Cleared first so calling this again does not duplicate rows.
		paths.clear();
		int size = projectSrcPath.size();
		// A project with any paths turns off the default for every later dialog too, because the
		// flag is static.
		if (size > 0)
			defaultFlag = false;
		if ((projectSrcPath.size() != 0)||(defaultFlag == false))
		{
			for (int i = 0; i < size; i++)
			{
				path = (String) projectSrcPath.elementAt(i);
				paths.addElement(path);
			}
		}
		else 
		{
			// default to the directory of the project xml file
			if (RefTableEditor.xmlFile !=null)
				path = RefTableEditor.xmlFile.substring(0,RefTableEditor.xmlFile.lastIndexOf(File.separator));
			// path stays null only when xmlFile is null, and then the list is left empty.
			if (path != null)
				paths.addElement(path);
			// Cleared even when no default was found, so the default directory is offered at most
			// once.
			defaultFlag = false;
		}
		// The vector changed underneath the model, so the table is repainted and its layout
		// refreshed by hand.
		jTableSources.repaint();
		jTableSources.revalidate();
	}

	/**
	 * The event argument is ignored and callers pass null. With a selection, Edit and Remove are
	 * on, Up is off on the first row and Down is off on the last, so a one-row table turns both
	 * off. With no selection, all four are off.
	 */
	private void showToolBar(ActionEvent e)
	{
		if (jTableSources.getSelectedRowCount() > 0)
		{  //there is a selected row
			jButtonRemove.setEnabled(true);
			jButtonEdit.setEnabled(true);
			jButtonUp.setEnabled(true);
			jButtonDown.setEnabled(true);
			if (isRowLast())
				jButtonDown.setEnabled(false);
			if (isRowFirst())
				jButtonUp.setEnabled(false);
		}
		else
		{
			jButtonRemove.setEnabled(false);
			jButtonEdit.setEnabled(false);
			jButtonDown.setEnabled(false);
			jButtonUp.setEnabled(false);
		}
	}

	void jButtonUp_actionPerformed(ActionEvent e)
	{
		changePosition("up");
	}

	void jButtonDown_actionPerformed(ActionEvent e)
	{
		changePosition("down");
	}

	/**
	 * Tree nodes are keyed as "DL" plus the layer name, so a layer "Cust" removes node "DLCust".
	 */
	void updateDLList(){ //remove all DLs from the project and tree, then reload them from the source path
		
		Project proj = owner.getProject();
		String[] datalayers = proj.getDataLayerNames();
		for(int i=0; i<datalayers.length;i++){
			owner.removeDL(datalayers[i]);
			owner.tree.deleteNode("DL"+datalayers[i]);
		}
		
		// A refresh failure is printed and shown to the user. The reload below still runs with
		// whatever names the project then reports.
		try {
			proj.refreshSourcePath();
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, new StringBuffer("Refreshing the project source path failed: ").append(e.getMessage()).toString(), "Source Path Error", JOptionPane.ERROR_MESSAGE);
		}
		// Names are read again after the refresh, so the tree is rebuilt from whatever layers the
		// project now reports.
		datalayers = proj.getDataLayerNames();
		for (int i = 0; i < datalayers.length; i++) { //load DLs and methods
			DLDescriptor dl = owner.getProject().getDataLayer(datalayers[i]);
			owner.addDomainToTree(null, datalayers[i]);
			owner.tree.addMethods(dl.getMethods(),dl.getName());
		}
	}
	
	/**
	 * Moves the selected path one row up or down.
	 * @param direction "up" or "down"
	 */
	void changePosition(String direction)
	{
       // Needs a selected row that can move: not the first for "up", not the last for "down". The
       // button states enforce this. With [A,B,C] and row 1, "up" removes B and inserts it at 0,
       // giving [B,A,C]. "down" inserts it at 2, giving [A,C,B].
       int row = 	this.jTableSources.getSelectedRow();
	   String selectedPath =(String) paths.elementAt(row);
	   paths.removeElementAt(row);
	   if ("up".equals(direction))
	   {
		 paths.add(row-1,selectedPath);
		 // Both move buttons are cleared and the selection is moved to the path's new row;
		 // showToolBar then turns them back on to suit that row.
		 jButtonDown.setEnabled(false);
		 jButtonUp.setEnabled(false);
		 jTableSources.setRowSelectionInterval(row-1,row-1);
	   }
	   if ("down".equals(direction))
	   {
		 paths.add(row + 1,selectedPath);
		 jButtonDown.setEnabled(false);
		 jButtonUp.setEnabled(false);
		 jTableSources.setRowSelectionInterval(row + 1,row + 1);
	   }
	   showToolBar(null);
	   jTableSources.revalidate();
	   jTableSources.repaint();
	}

	/**
	 * Checks the first selected row against the last table row. It needs at least one selected
	 * row, since an empty selection has no element 0; the callers check the count first.
	 */
	boolean isRowLast()
	{
		int[] rows = new int[1];
		rows = this.jTableSources.getSelectedRows();
		if (rows[0] == this.jTableSources.getRowCount() - 1)
			return true;
		else
			return false;
	}

	/**
	 * Same rule as isRowLast, checking whether the first selected row is row 0.
	 */
	boolean isRowFirst()
	{
		int[] rows = new int[1];
		rows = this.jTableSources.getSelectedRows();
		if (rows[0] == 0)
			return true;
		else
			return false;
	}

	/**
	 * Removes the selected path from the shown list.
	 */
	void removeSources()
	{
		// Removes only the first selected row from the working vector; the project keeps the path
		// until finish() applies the list.
		int row = this.jTableSources.getSelectedRow();
		String deletedPath = (String) paths.elementAt(row);
		int n = 0;
		String prjPath =null;
		String prjName = null;
				
		paths.removeElementAt(row);
		jTableSources.revalidate();
		jTableSources.repaint();
	}

	/**
	 * Opens the chooser at the first selected row's directory and replaces that row if a new path
	 * is chosen.
	 */
	void jButtonEdit_actionPerformed(ActionEvent e)
	{
		int row = this.jTableSources.getSelectedRow();
		editPath((String)paths.elementAt(row),row);
	}

	void jButtonRemove_actionPerformed(ActionEvent e)
	{
		// Choosing No returns with the list and the selection unchanged.
		int status = JOptionPane.showConfirmDialog(this, "Removing path from project. Are you sure ?", "A Follow-up Question", JOptionPane.YES_NO_OPTION);
		if (status == JOptionPane.YES_OPTION)
		{
			removeSources();
			// Clearing the selection first makes the following showToolBar turn off Edit, Remove
			// and both move buttons.
			jTableSources.clearSelection();
			showToolBar(e);
		}
		else
			return;
	}

	/**
	 * The argument is a system property name; "user.dir" is the JVM's working directory.
	 */
	void jButtonAdd_actionPerformed(ActionEvent e)
	{
		//This is the starting path for the selection dialog
		addPath("user.dir");
	}

	void addPath(String startingPath)
	{
		// One chooser is created lazily and shared with editPath. The starting property counts
		// only if this method creates it; later it opens wherever it was last pointed.
		if (selectSourceDlg == null)
		{
			selectSourceDlg = new JFileChooser(System.getProperty(startingPath));
			selectSourceDlg.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		}
		// Only directories can be picked; any result other than approval, such as cancel, leaves
		// the list unchanged.
		int returnVal = selectSourceDlg.showDialog(this, "Select Path");
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			File file = selectSourceDlg.getSelectedFile();
			if (file != null)
			{
				//	Add the selected file unless it already exists on the list (jTableSources)
				if (!isPathInPaths(file.getAbsolutePath()))
				{  //	The path is not in paths
					// New paths go to the end of the list, and the absolute form is stored so that
					// duplicate checks compare like with like.
					paths.addElement(file.getAbsolutePath());
					showToolBar(null);
					jTableSources.revalidate();
					jTableSources.repaint();
				}
				else
				{
					// Duplicates are refused; the list stays as it was and the user is told which
					// path was already there.
					JOptionPane.showMessageDialog(this, new StringBuffer("The path: ").append(file.getAbsolutePath()).append(" Is Already Included in the Project ").append(title).toString(), "Multiple Occurrences of Path", JOptionPane.ERROR_MESSAGE, null);
				}
			}
		}
	}

	/**
	 * startingPath is the row's current directory and row is its index. The row is replaced in
	 * place, so its position in the order is kept.
	 */
	void editPath(String startingPath, int row)
	{
		if (selectSourceDlg == null)
		{
			selectSourceDlg = new JFileChooser();
			selectSourceDlg.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		}
		//	Set the current directory in hopes that the user will start browsing from his current path.
		selectSourceDlg.setCurrentDirectory(new File(startingPath));
		// The chooser is pointed at the edited path first, so browsing starts from it.
		int returnVal = selectSourceDlg.showDialog(this, "Select Path");
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			File file = selectSourceDlg.getSelectedFile();
			if (file != null)
			{
				String oldPath;
				//	Replace the path in the Vector of paths unless it already exists on the list (jTableSources)
				if (!isPathInPaths(file.getAbsolutePath()))
				{  //	The path is not in paths
					oldPath = (String)paths.elementAt(row);
					// Overwrites the row in place so the path keeps its place in the search order.
					paths.setElementAt(file.getAbsolutePath(), row);
					showToolBar(null);
					jTableSources.revalidate();
					jTableSources.repaint();
				}
				else
				{ //	The path already exists in paths
					// A chosen path already in the list, including the row's own value, is refused
					// with an error message.
					JOptionPane.showMessageDialog(this, new StringBuffer("The path: ").append(file.getAbsolutePath()).append(" Is Already Included in the Project ").append(title).toString(), "Multiple Occurrences of Path", JOptionPane.ERROR_MESSAGE, null);
				}
			}
		}
	}

	/**
	 * Exact, case-sensitive string equality over the working vector; "/a/b" and "/a/b/" count as
	 * different paths.
	 */
	boolean isPathInPaths(String path)
	{
		boolean exists = false;
		for (int i = 0; i < paths.size(); i++)
		{
			if (paths.elementAt(i).equals(path)) return true;
		}
		return false;
	}

	/**
	 * Key listener holding the dialog; any key event on the table refreshes the toolbar buttons
	 * with the same rule as the dialog's own showToolBar.
	 */
	public static class PathsTableKeyListener extends KeyAdapter
	{
		final SourcesBox sourcesBox;

		public PathsTableKeyListener(SourcesBox box)
		{
			this.sourcesBox = box;
		}

		/**
		 * Typed, pressed and released all refresh, so a selection moved by an arrow key is
		 * reflected once the key is released.
		 */
		public void keyTyped(KeyEvent e)
		{
			showToolBar(e);
		}

		public void keyPressed(KeyEvent e)
		{
			showToolBar(e);
		}

		public void keyReleased(KeyEvent e)
		{
			showToolBar(e);
		}

		/**
		 * Reads the dialog's table and buttons through the stored reference, since a static nested
		 * class has no enclosing instance.
		 */
		private void showToolBar(KeyEvent e)
		{
			if (this.sourcesBox.jTableSources.getSelectedRowCount() > 0)
			{  //there is a selected row
				this.sourcesBox.jButtonRemove.setEnabled(true);
				this.sourcesBox.jButtonEdit.setEnabled(true);
				this.sourcesBox.jButtonUp.setEnabled(true);
				this.sourcesBox.jButtonDown.setEnabled(true);
				if (isRowLast())
					this.sourcesBox.jButtonDown.setEnabled(false);
				if (isRowFirst())
					this.sourcesBox.jButtonUp.setEnabled(false);
			}
			else
			{
				this.sourcesBox.jButtonRemove.setEnabled(false);
				this.sourcesBox.jButtonEdit.setEnabled(false);
				this.sourcesBox.jButtonDown.setEnabled(false);
				this.sourcesBox.jButtonUp.setEnabled(false);
			}
		}

		boolean isRowLast()
		{
			int[] rows = new int[1];
			rows = this.sourcesBox.jTableSources.getSelectedRows();
			if (rows[0] == this.sourcesBox.jTableSources.getRowCount() - 1)
				return true;
			else
				return false;
		}

		boolean isRowFirst()
		{
			int[] rows = new int[1];
			rows = this.sourcesBox.jTableSources.getSelectedRows();
			if (rows[0] == 0)
				return true;
			else
				return false;
		}
	}

	/**
	 * Mouse counterpart of the key listener, with the same button rule.
	 */
	public static class PathsTableListener extends MouseAdapter
	{
		final SourcesBox sourcesBox;

		public PathsTableListener(SourcesBox box)
		{
			this.sourcesBox = box;

		}

		/**
		 * Refreshing on both press and release also covers selections that end on release, such as
		 * a drag across rows.
		 */
		public void mousePressed(MouseEvent e)
		{
			showToolBar(e);
		}

		public void mouseReleased(MouseEvent e)
		{
			showToolBar(e);
		}

		private void showToolBar(MouseEvent e)
		{
			if (this.sourcesBox.jTableSources.getSelectedRowCount() > 0)
			{  //there is a selected row
				this.sourcesBox.jButtonRemove.setEnabled(true);
				this.sourcesBox.jButtonEdit.setEnabled(true);
				this.sourcesBox.jButtonUp.setEnabled(true);
				this.sourcesBox.jButtonDown.setEnabled(true);
				if (isRowLast())
					this.sourcesBox.jButtonDown.setEnabled(false);
				if (isRowFirst())
					this.sourcesBox.jButtonUp.setEnabled(false);
			}
			else
			{
				this.sourcesBox.jButtonRemove.setEnabled(false);
				this.sourcesBox.jButtonEdit.setEnabled(false);
				this.sourcesBox.jButtonDown.setEnabled(false);
				this.sourcesBox.jButtonUp.setEnabled(false);
			}

		}

		boolean isRowLast()
		{
			int[] rows = new int[1];
			rows = this.sourcesBox.jTableSources.getSelectedRows();
			if (rows[0] == this.sourcesBox.jTableSources.getRowCount() - 1)
				return true;
			else
				return false;
		}

		boolean isRowFirst()
		{
			int[] rows = new int[1];
			rows = this.sourcesBox.jTableSources.getSelectedRows();
			if (rows[0] == 0)
				return true;
			else
				return false;
		}
	}

	/**
	 * Lets the parent handle cancelling, then closes; the working list is dropped and the project
	 * keeps its old paths.
	 */
	void jButtonCancel_actionPerformed(ActionEvent e)
	{
		parent.cancel();
		dispose();
	}

	/**
	 * Applies any changes, then closes and shows the parent dialog again.
	 */
	void jButtonBack_actionPerformed(ActionEvent e)
	{
		finish();
		dispose();
		parent.setVisible(true);
	}

	/**
	 * Applies this dialog's changes before the parent finishes, then closes.
	 */
	void jButtonFinish_actionPerformed(ActionEvent e)
	{
		finish();
		parent.finish();
		dispose();
	}

	/**
	 * Closes without applying the working list.
	 */
	void closeWindow(){
		dispose();
	}

	/**
	 * Applies the working list only when it differs from the project's paths. If the project has
	 * unsaved changes and at least one data layer, it first offers to save the project file. If
	 * that save throws, close stays false and the paths are not applied; the callers still close
	 * the dialog.
	 */
	void finish(){
		boolean close=true;
		String message=null;
		int status=0;
		if (sourcesWasChange()){
			Project proj = owner.getProject();
			// No prompt when there is nothing unsaved or no data layer to lose.
			if (proj.hasChange && (proj.getDataLayerNames().length > 0) ){
			message = "Changing the project source path may cause " +
					"to losing unsaved data\n Do you want to " +
					"save project's DL xml files before changing Project Sources? ";
			status = JOptionPane.showConfirmDialog(this,message,
						"Confirmation",JOptionPane.YES_NO_OPTION);
			// Answering No skips the save but still applies the new paths below.
			if (status == JOptionPane.YES_OPTION){
				// call save project in Refeditor 
				try{
					// Cleared first so the error list shows only problems from this save.
					owner.errorMessages.clear();
					proj.writeProject(RefTableEditor.xmlFile,owner.errorMessages);
					if (owner.errorMessages.size() > 0) {
						owner.openErrorMessages(owner.errorMessages, "Project file was saved with the following errors:");
					}
				}
				catch (Exception ex){
					message = new StringBuffer("The save operation failed: ").append(ex.getMessage()).toString();
					JOptionPane.showMessageDialog(this,message, "Save Error", JOptionPane.ERROR_MESSAGE);
					close = false;
                    }
				}
			}
			if (close) {
				// The project receives the new paths before updateDLList refreshes the source path
				// and rebuilds the tree.
				setProjectSourcePath(); //to project
				updateDLList();
			}
		}
		
	}

	/**
	 * Compares in order, so a reorder counts as a change: project [A,B] against the list [B,A]
	 * returns true, as does any difference in size.
	 */
	boolean sourcesWasChange(){
		Project proj = owner.getProject();
		int oldSrcSize = proj.getSourcePaths().size();
		int newSrcSize = paths.size();
		if (oldSrcSize == newSrcSize) {
		  for (int i = 0; i< oldSrcSize;i++){
			if (!proj.getSourcePaths().elementAt(i).equals(paths.elementAt(i)))
				return true;
		  }
	    }
		else return true;
		return false;
	}

	/**
	 * Hands the working vector itself to the project.
	 */
	void setProjectSourcePath(){
		Project proj = owner.getProject();
		if (paths != null)
			proj.setSourcePaths(paths);
	}
}
