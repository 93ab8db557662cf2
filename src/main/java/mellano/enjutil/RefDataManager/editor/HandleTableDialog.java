/*
 * Modal chooser that lists the database's table names in a two-column table of an Add check value
 * and a name, then hands the checked names to a MapTab. Names are fetched through
 * Utilities.queryTableNames using RefTableEditor.connection and cached in a static Vector shared
 * by every instance. Each row is a two-element Vector whose check value starts true when the name
 * appears in the tables argument. Select All and Select None rewrite that check value in every
 * row, and OK gathers the names of rows still marked true.
 */
package mellano.enjutil.RefDataManager.editor;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

public class HandleTableDialog extends JDialog
{
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	FlowLayout flowLayout1 = new FlowLayout();
	JPanel jPanelTitles = new JPanel();
	JPanel jPanelTable = new JPanel();
	JPanel jPanelButtons = new JPanel();
	JButton jButtonOK = new JButton();
	JButton jButtonCancel = new JButton();
	JButton jButtonSelectAll = new JButton();
	JButton jButtonSelectNone = new JButton();
	JLabel jLabelTitle = new JLabel();
	JLabel jLabelSecTitle = new JLabel();
	JScrollPane jScrollPane1;
	JTable jTable1;
	TableModel tableModel;
	/**
	 * Static cache of table names shared by all dialogs. It is queried again only while it is
	 * empty, so after one successful query later dialogs reuse the same list.
	 */
	static Vector names = new Vector();
	/**
	 * Row data handed to the table model: each element is a Vector of {Boolean checked, String
	 * table name}.
	 */
	Vector tableDesc;
	Vector tableTitles;
	MapTab parent;
	 
	public HandleTableDialog(RefTableEditor owner, MapTab parent, Vector tables) 
	{
	    super(owner);
	    this.parent = parent;
	    try {
	    	jbInit(tables);
	    }
	    catch (Exception e) {
	    	e.printStackTrace();
	    }
    }
	
	private void jbInit(Vector tables) throws Exception 
	{
		getContentPane().setLayout(gridBagLayout1);
		setModal(true);
		setTitle("Table Chooser:");
		tableDesc = getTablesFromDB(tables);
		tableTitles = new Vector();
		tableTitles.addElement("Add");
		tableTitles.addElement("Table Names");
		tableModel = new TableModel(tableDesc, tableTitles);
		jTable1 = new JTable(tableModel);
		// A new one-element int array holds {0}, the index of the Add column.
		int[] editableColumns = new int[1];
		((TableModel)jTable1.getModel()).setEditableColumnIndex(editableColumns);
		jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Column widths are sized before the viewport size is set, from the columns' total width
		// at this point.
		initColumnSizes(jTable1, tableModel);
		jTable1.setPreferredScrollableViewportSize(new Dimension(250, 250));
		jScrollPane1 = new JScrollPane(jTable1);
		Dimension size = new Dimension(75,25);
		jButtonOK.setBorder(BorderFactory.createRaisedBevelBorder());
		jButtonOK.setPreferredSize(size);
		jButtonOK.setText("OK");
		jButtonOK.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				jButtonOK_actionPerformed(e);
			}
		});
		jLabelTitle.setFont(new java.awt.Font("Dialog", 1, 14));
		jLabelTitle.setText("Table List:");
		jLabelSecTitle.setText("Check all the tables you want to be presented");
		jPanelTitles.setLayout(gridBagLayout1);
		jPanelButtons.setLayout(flowLayout1);
		jButtonSelectAll.setBorder(BorderFactory.createRaisedBevelBorder());
		jButtonSelectAll.setPreferredSize(size);
		jButtonSelectAll.setText("Select All");
		jButtonSelectAll.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				jButtonSelectAll_actionPerformed(e);
			}
		});
		jButtonSelectNone.setBorder(BorderFactory.createRaisedBevelBorder());
		jButtonSelectNone.setPreferredSize(size);
		jButtonSelectNone.setText("Select None");
		jButtonSelectNone.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				jButtonSelectNone_actionPerformed(e);
			}
		});
		jButtonCancel.setBorder(BorderFactory.createRaisedBevelBorder());
		jButtonCancel.setPreferredSize(size);
		jButtonCancel.setText("Cancel");
		jButtonCancel.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				jButtonCancel_actionPerformed(e);
			}
		});
		flowLayout1.setHgap(7);
		flowLayout1.setVgap(0);
		jPanelTable.setLayout(gridBagLayout1);
		jPanelButtons.add(jButtonSelectAll, null);
		jPanelButtons.add(jButtonSelectNone, null);
		jPanelButtons.add(jButtonOK, null);
		jPanelButtons.add(jButtonCancel, null);
		// The content pane stacks three rows: titles in row 0, the scrollable table in row 1 and
		// the button strip in row 2, each spanning three columns.
		getContentPane().add(jPanelButtons, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0,
	    	    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
		getContentPane().add(jPanelTitles, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
	    	    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 37, 0));
		jPanelTitles.add(jLabelTitle, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
	    	    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
		jPanelTitles.add(jLabelSecTitle, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
	    	    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		getContentPane().add(jPanelTable, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanelTable.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		
	}
	
	/**
	 * Builds one row per cached table name, marking it checked when the tables argument contains
	 * the exact same string.
	 */
	private Vector getTablesFromDB(Vector tables) 
	{
		Vector tableNames = new Vector();
		Vector element;
		// Without a database connection the table is shown with no rows, and OK then passes an
		// empty Vector to the parent.
		if (RefTableEditor.connection == null)
			return tableNames;
		try {
			if (names.size() == 0)
				names = Utilities.queryTableNames(RefTableEditor.connection);
			element = null;
			for (int i=0; i<names.size(); i++)
			{
				element = new Vector();
				// contains compares with equals, so the match is case-sensitive.
				if (tables.contains((String)names.elementAt(i)))
					element.addElement(new Boolean(true));
				else
					element.addElement(new Boolean(false));
				element.addElement((String)names.elementAt(i));
				tableNames.addElement(element);
			}
			return tableNames;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return tableNames;
	}
	
	/**
	 * Gives the check column one ninth of the total width and the name column the rest. With two
	 * columns at Swing's default width of 75, the total is 150, so the widths become 16 and 134.
	 */
	private void initColumnSizes(JTable table, TableModel model) 
	{
		TableColumn column = null;
		int total = table.getColumnModel().getTotalColumnWidth();
		int checkColumnWidth = (total/9);
		int nameColumnWidth = total - checkColumnWidth;
		int[] width = { checkColumnWidth, nameColumnWidth };
		// width has one entry per column of the two-column model.
		for (int i = 0; i < table.getColumnCount(); i++) 
		{
			column = table.getColumnModel().getColumn(i);
			column.setPreferredWidth(width[i]);
		}
	}
	
	/**
	 * Reads the check value of each row of tableDesc and keeps its name. The names reach the
	 * parent in the same order as the cached database list.
	 */
	void jButtonOK_actionPerformed(ActionEvent e) 
	{
		Vector tableToPresent = new Vector();
		boolean isChecked = false;
		for (int i = 0; i<tableDesc.size(); i++)
		{
			isChecked = ((Boolean)((Vector)tableDesc.elementAt(i)).elementAt(0)).booleanValue();
			if (isChecked)
				tableToPresent.addElement((String)((Vector)tableDesc.elementAt(i)).elementAt(1));
		}
	    parent.addTablesToTree(tableToPresent);
	    dispose();		
	}
	
	void jButtonSelectAll_actionPerformed(ActionEvent e) 
	{
		for (int i = 0; i<tableDesc.size(); i++)
		{
			((Vector)tableDesc.elementAt(i)).setElementAt(new Boolean(true), 0);
		}
		jTable1.invalidate();
		repaint();
	}
	
	void jButtonSelectNone_actionPerformed(ActionEvent e) 
	{
		for (int i = 0; i<tableDesc.size(); i++)
		{
			((Vector)tableDesc.elementAt(i)).setElementAt(new Boolean(false), 0);
		}
		// Same refresh as Select All, after every check value has been set to false.
		jTable1.invalidate();
		repaint();
	}
	
	void jButtonCancel_actionPerformed(ActionEvent e) 
	{
	    dispose();		
	}
	
}
