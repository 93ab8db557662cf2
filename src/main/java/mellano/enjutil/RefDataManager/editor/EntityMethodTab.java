package mellano.enjutil.RefDataManager.editor;

import mellano.enjutil.RefDataManager.editor.dataModel.DLDescriptor;
import mellano.enjutil.RefDataManager.editor.dataModel.DLEntity;
import mellano.enjutil.RefDataManager.editor.dataModel.Map;
import mellano.enjutil.RefDataManager.editor.dataModel.Method;
import mellano.enjutil.RefDataManager.editor.dataModel.ModelException;
import mellano.enjutil.RefDataManager.editor.dataModel.Param;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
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
 * This class represents the EntityMethodTabl component of the DL Entity
 * Component. In this Tab User can define query for this DL and methods.
 */
public class EntityMethodTab extends JPanel {
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	GridBagLayout gridBagLayout5 = new GridBagLayout();
	TitledBorder titledBorder1;
	TitledBorder titledBorder2;
	TitledBorder titledBorder3;

	JScrollPane jScrollPane1;
	JScrollPane jScrollPane2;
	TableModel methodsModel;
	TableModel paramsModel;
	JTable jTable1;
	JTable jTable2;
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JPanel jPanel4 = new JPanel();
	JPanel jPanel5 = new JPanel();
	JButton jButtonAddMethod = new JButton();
	JButton jButtonRemoveMethod = new JButton();
	JButton jButtonCheck = new JButton();

	ImageIcon imageRemoveMethod;
	ImageIcon imageAddMethod;
	ImageIcon imageJavadoc = null;

	JLabel jLabelParameters = new JLabel();

	JTextArea jTextSQLArea1 = new JTextArea();
	JTextArea jTextSQLArea2 = new JTextArea();
	JScrollPane areaScrollPane1 = new JScrollPane();
	JScrollPane areaScrollPane2 = new JScrollPane();

	// Vectors which hold the Table values
	Vector methodsTitles = new Vector(2);
	/**
	 * Each row is a Vector of [doc icon, return type, method name]. Row i is treated throughout as
	 * method i of the DL's dlMethods, so rows and methods must stay in the same order.
	 */
	Vector methodsDesc = new Vector();
	Vector inputTitles = new Vector(3);
	/**
	 * Each row is a Vector of [browse marker, type, parameter name]. Type and name are read back
	 * by column index 1 and 2.
	 */
	Vector inputs = new Vector();
	// parent component
	RefTableEditor parent;
	// current selected method
	Method currentMethod;
	// return type of the DL
	String returnType;

	private final String BROWSE = "...";

	/**
	 * These are reserved placeholder roots. A bare {code} or {env} is rejected with a message,
	 * while {env.x} or {code[0]} are skipped silently.
	 */
	private final String CODE = "code";
	private final String ENV = "env";

	private final String SELECT = "select";
	private final String FROM = "from";
	private final String WHERE = "where";
	private final String AND = "and";
	private final String OR = "or";
	private final String ORDER = "order";
	/**
	 * getPureSqlStatement replaces this placeholder text with a format literal instead of the
	 * generic sample value.
	 */
	private final String FORMAT_PARAM = "env.getDateFormat()";

	JCheckBox jCheckBoxEditSelect = new JCheckBox();

	/**
	 * Exceptions from jbInit are only printed, so a failure leaves the panel partly built rather
	 * than failing construction.
	 */
	public EntityMethodTab(RefTableEditor parent) {
		this.parent = parent;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Initialize and configure all components in this class.
	private void jbInit() throws Exception {
		titledBorder3 = new TitledBorder("");
		this.setLayout(gridBagLayout1);
		titledBorder1 = new TitledBorder(BorderFactory.createLineBorder(
				Color.gray, 1), "SQL Query");
		titledBorder2 = new TitledBorder(BorderFactory.createLineBorder(
				Color.gray, 1), "Methods");
		jPanel1.setLayout(gridBagLayout2);
		imageAddMethod = new ImageIcon(RefTableEditor.class
				.getResource("images/ADD.gif"));
		imageRemoveMethod = new ImageIcon(RefTableEditor.class
				.getResource("images/REMOVE.gif"));
		imageJavadoc = new ImageIcon(RefTableEditor.class
				.getResource("images/EDIT.gif"));
		methodsTitles.addElement("Doc");
		methodsTitles.addElement("Return Type");
		methodsTitles.addElement("Method Name");
		methodsModel = new TableModel(methodsDesc, methodsTitles);
		jTable1 = new JTable(methodsModel);
		jTable1.getTableHeader().setReorderingAllowed(false);
		DefaultCellEditor defaultEditor = new DefaultCellEditor(
				new JTextField(""));
		// A double click starts a text edit, so a single click only selects the row and thereby
		// loads that method.
		defaultEditor.setClickCountToStart(2);
		jTable1.setCellEditor(defaultEditor);
		// if edit doc field make the button on the icon
		setUpRenderer(jTable1.getColumnModel().getColumn(0), true);
		setUpCommentEditor(jTable1.getColumnModel().getColumn(0));
		// accepts one line
		jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// setting selection listener in order to save changes to previously
		// selected row and initiate the screen to new selected row
		jTable1.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						jTable1_selectChanged(e);
					}
				});
		// listeners for changes in data of the table
		// in order to save the new data to the underlying model
		jTable1.getModel().addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				jTable1_tableChanged(e);
			}
		});
		// Column 0 must be editable for the javadoc button editor to open at all.
		int[] editableColumns = { 0, 1, 2 };
		((TableModel) jTable1.getModel()).setEditableColumnIndex(editableColumns);
		jTable1.setPreferredScrollableViewportSize(new java.awt.Dimension(250,
				150));
		jScrollPane1 = new JScrollPane(jTable1);

		inputTitles.addElement("...");
		inputTitles.addElement("Type");
		inputTitles.addElement("Name");
		// The rest of the class refreshes this table by refilling inputs and revalidating jTable2,
		// so paramsModel must read from that same vector.
		paramsModel = new TableModel(inputs, inputTitles);
		jTable2 = new JTable(paramsModel);
		jTable2.getTableHeader().setReorderingAllowed(false);
		setUpRetTypeColumn(jTable2.getColumnModel().getColumn(1),
				Utilities.getPrimitives());
		// if edit type field make button on icon
		setUpRenderer(jTable2.getColumnModel().getColumn(0), false);
		setUpBrowseEditor(jTable2.getColumnModel().getColumn(0));
		// The name column is left out because parameter names come only from the placeholders in
		// the SQL text.
		int[] editableColumnsTable2 = { 0, 1 };
		((TableModel) jTable2.getModel())
				.setEditableColumnIndex(editableColumnsTable2);
		jTable2.setPreferredScrollableViewportSize(new java.awt.Dimension(250,
				110));
		jTable2.getModel().addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				jTable2_tableChanged(e);
			}
		});

		jScrollPane2 = new JScrollPane(jTable2);

		// set preferred column size
		initColumnSizes(jTable1, methodsModel);
		// set preferred column size
		initColumnSizes(jTable2, paramsModel);

		jButtonAddMethod.setBorder(BorderFactory.createRaisedBevelBorder());
		jButtonAddMethod.setIcon(imageAddMethod);
		jButtonAddMethod.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonAddMethod_actionPerformed(e);
			}
		});
		jButtonRemoveMethod.setBorder(BorderFactory.createRaisedBevelBorder());
		jButtonRemoveMethod.setIcon(imageRemoveMethod);
		jButtonRemoveMethod.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonRemoveMethod_actionPerformed(e);
			}
		});
		jButtonCheck.setText("Check");
		jButtonCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonCheck_actionPerformed(e);
			}
		});
		jPanel2.setLayout(gridBagLayout3);

		jTextSQLArea1.setFont(new Font("Serif", 1, 12));
		// init state of the text area is disable
		jTextSQLArea1.setEditable(false);
		// Grey text marks the select SQL as read-only until the Edit Select SQL box is ticked.
		jTextSQLArea1.setForeground(Color.gray);
		jTextSQLArea1.getDocument().addDocumentListener(
				new SelectDocumentListener());
		jTextSQLArea1.setRows(5);
		areaScrollPane1 = new JScrollPane(jTextSQLArea1);
		areaScrollPane1
				.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		areaScrollPane1
				.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jTextSQLArea2.setFont(new Font("Serif", 1, 12));
		// init state of the text area is enable
		jTextSQLArea2.setEditable(true);
		jTextSQLArea2.getDocument().addDocumentListener(
				new SQLDocumentListener());
		jTextSQLArea2.setRows(8);
		areaScrollPane2 = new JScrollPane(jTextSQLArea2);
		areaScrollPane2
				.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		areaScrollPane2
				.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		areaScrollPane2.setPreferredSize(new Dimension(100, 150));
		jPanel4.setLayout(gridBagLayout4);
		jPanel5.setLayout(gridBagLayout5);

		jLabelParameters.setBorder(BorderFactory.createRaisedBevelBorder());
		jLabelParameters.setHorizontalAlignment(SwingConstants.CENTER);
		jLabelParameters.setText("Parameters");
		jCheckBoxEditSelect.setText("Edit Select SQL");
		jCheckBoxEditSelect.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				jCheckBoxEditSelect_itemStateChanged(e);
			}
		});
		jPanel2.add(areaScrollPane1, new GridBagConstraints(0, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		jPanel2.add(areaScrollPane2, new GridBagConstraints(0, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		jPanel2.add(jButtonCheck, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(
						10, 0, 0, 0), 0, 0));
		jPanel1.add(jButtonAddMethod, new GridBagConstraints(0, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(jButtonRemoveMethod, new GridBagConstraints(1, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		jPanel5
				.add(jScrollPane1, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 10), 0, 0));
		jPanel5
				.add(jScrollPane2, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 0, 10), 0, 0));
		jPanel4.add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(6, 0, 0, 10), 0, 0));
		jPanel4.add(jPanel2, new GridBagConstraints(1, 1, 1, 6, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
				new Insets(0, 0, 0, 0), 0, 0));
		jPanel5.add(jLabelParameters, new GridBagConstraints(0, 3, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(13, 0, 0, 10), 0, 0));
		jPanel4.add(jCheckBoxEditSelect, new GridBagConstraints(1, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.SOUTHWEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), -7, -7));
		jPanel4.add(jPanel5, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						0, 0, 0, 0), 0, 0));
		this.add(jPanel4, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTH, GridBagConstraints.NONE,
				new Insets(9, 0, 2, 0), 26, 22));
		// enableScreen returns early while no DL is loaded, so the Check button is disabled here
		// explicitly for that start state.
		enableScreen(true);
		jButtonCheck.setEnabled(false);
	}

	/** Enable or Disable the screen */
	void enableScreen(boolean enable) {
		setSize();
		// Without a DL nothing is toggled, and only the sizes are refreshed.
		if (parent == null || parent.getDL() == null)
			return;
		// A read-only DL can be disabled but never re-enabled.
		if (enable && parent.getDL().isReadOnly())
			return;
		if (!enable) {
			// if disable make columns not editable
			((TableModel) jTable1.getModel()).setEditableColumnIndex(null);
			((TableModel) jTable2.getModel()).setEditableColumnIndex(null);
		} else {
			int[] editableColumnsTable1 = { 0, 1, 2 };
			int[] editableColumnsTable2 = { 0, 1 };
			// make columns of tables editable
			((TableModel) jTable1.getModel())
					.setEditableColumnIndex(editableColumnsTable1);
			((TableModel) jTable2.getModel())
					.setEditableColumnIndex(editableColumnsTable2);
		}
		// enable the button , text area and check box
		jButtonAddMethod.setEnabled(enable);
		jButtonRemoveMethod.setEnabled(enable);
		jButtonCheck.setEnabled(enable);
		jCheckBoxEditSelect.setEnabled(enable);
		jTextSQLArea1.setEnabled(enable);
		jTextSQLArea2.setEnabled(enable);
		if (RefTableEditor.connection == null)
			// without a database connection the query can not be checked
			this.jButtonCheck.setEnabled(false);
		repaint();
	}

	/** Set the size of all components accordingly to the main size */
	void setSize() {
		// The size is zero before the first layout, and preferred sizes are then left as they are.
		// A 900x600 panel gives both tables 300x200, area 1 450x150, area 2 450x300, and 450 text
		// columns per area.
		if (this.getSize().width > 0) {
			this.jScrollPane1.setPreferredSize(new Dimension(this.getSize().width/3, this.getSize().height/3));
			this.jScrollPane2.setPreferredSize(new Dimension(this.getSize().width/3, this.getSize().height/3));
			this.jTextSQLArea1.setColumns((this.getSize().width/2));
			this.jTextSQLArea2.setColumns((this.getSize().width/2));
			this.areaScrollPane1.setPreferredSize(new Dimension(this.getSize().width/2, this.getSize().height/4));
			this.areaScrollPane2.setPreferredSize(new Dimension(this.getSize().width/2, this.getSize().height/2));
		}
		this.revalidate();
		
		this.repaint();
		parent.repaint();
	}

	/** Select a method from table */
	void setSelectedMethod(int methodIndex) {
		// Selecting fires jTable1_selectChanged, which saves the previous method and loads this
		// one.
		jTable1.setRowSelectionInterval(methodIndex, methodIndex);
	}

	/**
	 * Called from Parent when a DL is saved , the changes made via this tab
	 * saved to <code>DLDescriptor</code> and its <code>Method</code>'s.
	 */
	void saveDLDetails() {
		// Stopping the edit first commits a half-typed cell into methodsDesc before it is copied
		// into the methods.
		if (jTable1.getCellEditor() != null) {
			jTable1.getCellEditor().stopCellEditing();
		}
		saveCurrentMethod(currentMethod);
		if (parent.getDL() == null)
			return;
		Method method = null;
		String rt = null;
		// Row i's return type in column 1 goes to method i, and a null method is skipped.
		for (int i = 0; i < this.methodsDesc.size(); i++) {
			try {
				method = parent.getDL().dlMethods.getMethod(i);
				if (method == null)
					continue;
			} catch (Exception e) {
				e.printStackTrace();
			}
			rt = (String) ((Vector) methodsDesc.elementAt(i)).elementAt(1);
			method.setReturnType(rt);
		}
		// remove the selection in order to handle update of
		// currentMethod variable
		jTable1.clearSelection();
		currentMethod = null;

	}

	/** Set richt values for this tab */
	void initTab() {
		// The screen is reset only when no method is selected; otherwise the method's own SQL and
		// params stay shown.
		if (currentMethod == null) {
			inputs.clear();
			jCheckBoxEditSelect.setSelected(false);
			String generatedSQL = null;
			// Only a DLEntity has a generated select to show; any other DL leaves area 1 empty.
			if (parent.getDL() != null
					&& parent.getDL() instanceof DLEntity)
				generatedSQL = parent.getDL().dlMapping
						.getPureSqlStmnt();
			jTextSQLArea1.setText(generatedSQL);
			jTextSQLArea2.setText("");
			jTable2.revalidate();
			repaint();
		}

	}

	/**
	 * Update the screen to represent the <code>currentMethod</code> that is
	 * selected in the table.
	 */
	void updateToCurrentMethod() {
		if (currentMethod == null)
			return;
		// Editing of the select SQL is switched off again whenever another method is shown.
		jCheckBoxEditSelect.setSelected(false);
		String firstSql = parent.getDL().dlMapping
				.getPureSqlStmnt();
		String secondSql = currentMethod.getSqlStatment();
		// setText fires the document listeners. They write the text back into the mapping and into
		// currentMethod and re-scan the parameters, so currentMethod must already point at the
		// method being shown.
		jTextSQLArea1.setText(firstSql);
		jTextSQLArea2.setText(secondSql);
		repaint();
		// The parameter rows are then rebuilt from the params stored in the method, in their
		// stored order.
		inputs.clear();
		Vector oneParam = null;
		String[] params = currentMethod.getParamNames();
		for (int i = 0; i < params.length; i++) {
			oneParam = new Vector();
			oneParam.addElement("...");
			oneParam.addElement(currentMethod.getParam(params[i]).getType());
			oneParam.addElement(params[i]);
			inputs.addElement(oneParam);
		}
		jTable2.revalidate();
		repaint();
	}

	/** Insert the current data to the <code>currentMethod</code> */
	void saveCurrentMethod(Method method) {
		// The field, not the argument, is tested; every caller passes currentMethod itself.
		if (currentMethod == null)
			return;
		method.setSqlStatment(this.jTextSQLArea2.getText());
		// The select SQL is shared by all methods of the DL, so it is saved to the mapping
		// whenever any method is saved.
		parent.getDL().dlMapping.setPureSqlStmnt(this.jTextSQLArea1
				.getText());
		// An empty parameter table drops every param from the method; a non-empty one is left to
		// updateParams.
		if (inputs.size() == 0) {
			method.removeAllParams();
		}
	}

	// Listeners

	/**
	 * Table Model Listener of jTable1 (Methods Table) In Case that the user
	 * manipulated with the table values
	 */

	void jTable1_tableChanged(TableModelEvent e) {
		// Row inserts and deletes come from the add and remove buttons, which update the DL
		// themselves.
		if (e.getType() == TableModelEvent.INSERT
				|| e.getType() == TableModelEvent.DELETE)
			return;
		saveCurrentMethod(currentMethod);
		updateParams();
		// Column 2 is the method name, and only an edit there renames a method.
		if (e.getColumn() == 2) {
			Object[] name = ((TableModel) jTable1.getModel()).getUpdateName();
			// Both values from getUpdateName must be present and non-empty. The second becomes the
			// method's new name, and the edited row's method becomes currentMethod.
			if (name[0] == null || name[1] == null)
				return;
			if (((String) name[0]).length() > 0
					&& ((String) name[1]).length() > 0) {
				currentMethod = parent.getDL().dlMethods
						.getMethod(e.getLastRow());
				currentMethod.setName((String) name[1]);
			}
		}
	}

	/** 
	 * Table Model Listener of jTable2 (Paramaters Table)
	 * <br>In Case that the user manipulated with the table values
	 **/
	void jTable2_tableChanged(TableModelEvent e) {
		if (e.getType() == TableModelEvent.INSERT
				|| e.getType() == TableModelEvent.DELETE)
			return;
		// Columns 0 and 1 both push the type. Column 0 is the browse cell, whose finished edit
		// follows a type picked in the class browser; column 1 is typed or chosen directly.
		if (e.getColumn() <= 1) {
			String paramName = (String) ((TableModel) jTable2.getModel())
					.getValueAt(e.getLastRow(), 2);
			String paramType = (String) ((TableModel) jTable2.getModel())
					.getValueAt(e.getLastRow(), 1);
			// The param is looked up by the name in column 2, so a row without a name or type
			// changes nothing.
			if (paramType != null && paramName != null && paramName.length() > 0)
				currentMethod.getParam(paramName).setType(paramType);
		}
	}

	/** Add New method to <code>DlDescriptor</code> agter choosing a new Name */
	private Method addNewMethod() {
		Method currentMethod = null;
		DLDescriptor currentDomain = parent.getDL();
		String methodName = null;
		boolean methodExist = false;
		if (currentDomain == null)
			return null;
		// The first method is named "<Untitled>". Otherwise the first free name among
		// "<Untitled1>" up to "<UntitledN+1>" is used, where N is the number of existing methods.
		// With {"getList", "<Untitled1>"} it tries <Untitled1>, which is taken, and picks
		// <Untitled2>. Of the N + 1 candidates at least one is always free.
		String pattern = "<Untitled{0}>";
		String[] methods = currentDomain.dlMethods.getMethodNames();
		if (methods.length == 0) {
			currentMethod = currentDomain.dlMethods.addMethod("<Untitled>");
			return currentMethod;
		}
		for (int i = 1; i < (methods.length + 2); i++) {
			// MessageFormat applies locale grouping to the number, so from 1000 on the name
			// contains a separator, such as "<Untitled1,000>".
			methodName = MessageFormat.format(pattern, new Object[] { new Integer(i) });
			for (int j = 0; j < methods.length; j++) {
				if (methods[j].equals(methodName)) {
					methodExist = true;
					break;
				}
			}
			if (!methodExist) {
				currentMethod = currentDomain.dlMethods.addMethod(methodName);
				return currentMethod;
			} else
				methodExist = false;
		}
		return currentMethod;
	}

	/** Add Method actionPerformed Listener */
	void jButtonAddMethod_actionPerformed(ActionEvent e) {
		// save the previous method selected .
		saveCurrentMethod(currentMethod);
		// add a new row to the methods table (in GUI)
		((TableModel) jTable1.getModel()).addRow();
		// add method to methods collection
		currentMethod = addNewMethod();
		((Vector) methodsDesc.lastElement()).setElementAt(
				currentMethod.getName(), 2);
		// update th parameter table after clearing all previous data
		updateToCurrentMethod();
		// set the selected row to the new method
		setSelectedMethod(methodsDesc.size() - 1);
		jTable1.revalidate();
		repaint();
	}

	/** Remove method actionPerformed Listener */
	void jButtonRemoveMethod_actionPerformed(ActionEvent e) {
		int rowToDelete = jTable1.getSelectedRow();
		if (rowToDelete == -1)
			return;
		String methodName = (String) ((Vector) methodsDesc.elementAt(rowToDelete))
				.elementAt(2);
		// The same index serves the table row and dlMethods. A row with an empty name has no
		// method and is removed from the table only.
		if ((methodName.length() > 0)) {
			// remove the method if exists from methods collection
			try {
				parent.getDL().dlMethods.removeMethod(rowToDelete);
			} catch (ModelException me) {
				me.printStackTrace();
			}
		}
		( (TableModel) jTable1.getModel() ).deleteRow(rowToDelete);
		// The tree is refreshed so it no longer lists the method; the last remaining row is then
		// selected, which loads that method.
		updateMethodInTree();
		if (methodsDesc.size() != 0)
			setSelectedMethod(methodsDesc.size() - 1);
		else {
			// With no rows left, currentMethod is cleared before initTab so the screen falls back
			// to the DL's own select SQL.
			currentMethod = null;
			initTab();
		}

	}

	// Select Change event listener
	void jTable1_selectChanged(ListSelectionEvent e) {
		// Ignore extra messages.
		ListSelectionModel lsm = (ListSelectionModel) e.getSource();
		// An emptied selection, as after clearSelection in saveDLDetails, neither saves nor loads
		// a method.
		if (lsm.isSelectionEmpty()) {
			return;
		}
		// Find out which indexes are selected.
		int selectedRow = lsm.getMaxSelectionIndex();
		// The outgoing method is saved before currentMethod moves on, while the text areas still
		// show its SQL.
		saveCurrentMethod(currentMethod);
		String method = (String) ((Vector) methodsDesc.elementAt(selectedRow))
				.elementAt(2);
		// A row with an empty name has no method behind it and is not loaded.
		if (method.length() > 0) {
			currentMethod = parent.getDL().dlMethods.getMethod(selectedRow);
			updateToCurrentMethod();
		}

	}

	/**
	 * Called from parent , Upadte the entity tab according to the current DL
	 */
	void getDetailsFromDL(DLDescriptor dl) {
		setSize();
		// Only DLEntity descriptors are handled; any other leaves the tab untouched apart from its
		// size.
		if (dl == null || !(dl instanceof DLEntity))
			return;
		Map[] mapping = ((DLEntity) dl).dlMapping.getMappedFields();
		// The screen is enabled only once there are mapped fields and a database connection.
		if (mapping.length > 0 && RefTableEditor.connection != null)
			enableScreen(true);
		returnType = dl.getReturnType();
		// The return type column offers the DL's return type and its array form; for example "Foo"
		// gives {"Foo", "Foo[]"}.
		setUpRetTypeColumn(jTable1.getColumnModel().getColumn(1),
				getRetType(dl.getReturnType()));
		String[] methods = dl.dlMethods.getMethodNames();
		// methodsDesc is cleared before addGetListMethod so the default row lands at index 0,
		// which is where that method writes its values.
		methodsDesc.clear();
		// methods was read before the default was added, so the loop below adds no second row for
		// getList.
		if (methods.length == 0 && returnType.length() > 0
				&& mapping.length > 0)
			addGetListMethod();
		Vector oneMethod = null;
		for (int i = 0; i < methods.length; i++) {
			oneMethod = new Vector();
			oneMethod.addElement(imageJavadoc);
			oneMethod.addElement(dl.dlMethods.getMethod(i).getReturnType());
			oneMethod.addElement(methods[i]);
			methodsDesc.addElement(oneMethod);
		}
		// Selecting the first row loads that method through jTable1_selectChanged.
		if(methodsDesc.size() > 0)
			jTable1.setRowSelectionInterval(0, 0);
		jTable1.revalidate();
		repaint();
	}

	/** In case of no mthods in the DL set a default method */
	void addGetListMethod() {
		((TableModel) jTable1.getModel()).addRow();
		((TableModel) jTable1.getModel()).setValueAt("getList", 0, 2);
		// Callers only get here with a non-empty return type, so the choices are {T, T[]} and
		// getList defaults to the array form.
		Vector rt = getRetType(returnType);
		String rtList = null;
		if (rt.size() > 0)
			rtList = (String) rt.lastElement();
		((TableModel) jTable1.getModel()).setValueAt(rtList, 0, 1);
		// Setting the text fires SelectDocumentListener, which stores the text back in the
		// mapping.
		jTextSQLArea1.setText(parent.getDL().dlMapping.getPureSqlStmnt());
		this.repaint();
		// The Method is created after its row is written, and saveCurrentMethod then copies both
		// SQL areas into it.
		currentMethod = parent.getDL().dlMethods.addMethod("getList");
		saveCurrentMethod(currentMethod);
	}

	/** Check SQL */
	void jButtonCheck_actionPerformed(ActionEvent e) {
		boolean error = false;
		if (RefTableEditor.connection == null) {
			String message = "Connection to Database can not be found.\nQuery can not be checked.";
			JOptionPane.showMessageDialog(this, message, "Connection Problem",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		PreparedStatement stmt = null;
		try {
			// The full query is the select SQL followed by the method SQL, joined with a space,
			// with placeholders replaced by sample values.
			String statement = getPureSqlStatement(jTextSQLArea1.getText()
					+ " " + jTextSQLArea2.getText());
			stmt = RefTableEditor.connection.prepareStatement(statement);
			// The query is actually executed on the shared connection, not only prepared, and any
			// SQLException text is shown as is.
			stmt.executeQuery();
		} catch (SQLException ex) {
			String message = ex.getMessage();
			JOptionPane.showMessageDialog(this, message, "SQL ERROR",
					JOptionPane.ERROR_MESSAGE);
			error = true;
		} finally {
			// Closing the statement also closes its result set.
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException ex) {
					ex.printStackTrace();
				}
			}
		}
		if (!error) {
			String message = "SQL Query Is Valid.";
			JOptionPane.showMessageDialog(this, message, "SQL Message",
					JOptionPane.INFORMATION_MESSAGE);
			jTextSQLArea1.revalidate();
			jPanel2.repaint();
		}

	}

	/** Build SQL Statment according to params names and replace them with values */
	String getPureSqlStatement(String sql) {
		// Newlines become spaces first so that the statement is a single line.
		StringBuffer ret = new StringBuffer(sql);
		int index;
		while ((index = ret.toString().indexOf('\n')) != -1) {
			ret.replace(index, index + 1, " ");
		}
		String param = null;
		int indexOpen = 0;
		int indexClose = 0;
		// The scan starts one past the last match, so the first index tried is 1 and
		// charAt(indexOpen - 1) always has a character to read.
		while ((indexOpen = ret.toString().indexOf('{', indexOpen + 1)) != -1) {
			indexClose = ret.toString().indexOf('}', indexOpen);
			// An unclosed '{' is skipped, and the next pass starts after it.
			if (indexClose == -1)
				continue;
			// A placeholder not directly after a quote is replaced by a space. For example "where
			// a = '{x}' and b = {y}" becomes "where a = '10102000' and b =  ".
			if (ret.charAt(indexOpen - 1) != '\'') {
				ret.replace(indexOpen, indexClose + 1, " ");
				continue;
			}
			param = ret.toString().substring(indexOpen + 1, indexClose);
			// Quoted placeholders get a fixed literal: "DDMMYYYY" for exactly
			// {env.getDateFormat()}, and "10102000" for any other name.
			if (param.equals(FORMAT_PARAM))
				ret.replace(indexOpen, indexClose + 1, "DDMMYYYY");
			else
				ret.replace(indexOpen, indexClose + 1, "10102000");
		}
		return ret.toString();
	}

	/** Stores the select sql text in the mapping of the DL */
	private void insertSelectSql() {
		if (parent.getDL() != null)
			parent.getDL().dlMapping.setPureSqlStmnt(this.jTextSQLArea1.getText());
	}

	/**
	 * Stores the method sql text in the current method
	 */
	private void insertMethodSql() {
		// Without a selected method, the method SQL text is not stored anywhere.
		if (this.currentMethod != null)
			this.currentMethod.setSqlStatment(jTextSQLArea2.getText());
	}

	/** Set Up ComboBex for Cell */
	private void setUpRetTypeColumn(TableColumn typeColumn, Vector chices) {
		// The combo is editable, so any type name can be typed besides the offered choices.
		JComboBox tableComboBox = new JComboBox(chices);
		tableComboBox.setEditable(true);
		typeColumn.setCellEditor(new DefaultCellEditor(tableComboBox));
		RetunTypeRenderer renderer = new RetunTypeRenderer(this);
		typeColumn.setCellRenderer(renderer);
	}

	/** Returns a Vector contaning returnType and returnType[] */
	private Vector getRetType(String returnType) {
		Vector retType = new Vector();
		if (returnType != null && returnType.length() > 0) {
			retType.addElement(returnType);
			// A null or empty return type gives an empty vector, so the combo offers no choices.
			retType.addElement(returnType + "[]");
		}
		return retType;
	}

	/** Set Up button renderer */
	private void setUpRenderer(TableColumn column, boolean hasIcon) {
		column.setCellRenderer(new ButtonRenderer(this, true, hasIcon));
	}

	/** Set Up Class Browser on a Click as CellEditor */
	private void setUpBrowseEditor(TableColumn browseColumn) {
		final JButton button = new JButton(BROWSE);
		button.setMargin(new Insets(0, 0, 0, 0));
		final ButtonEditor browseEditor = new ButtonEditor(this, button);
		browseColumn.setCellEditor(browseEditor);
		Vector results = new Vector();
		// One ClassBrowser is built per column and reused for every click, and its results vector
		// starts empty.
		final ClassBrowser cTree = new ClassBrowser(parent, results, false,
				false, true);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cTree.setSize(200, 300);
				cTree.setLocation(250, 100);
				cTree.show();
				String rt = cTree.getSelectedType();
				// When no type is selected, the row is left unchanged.
				if (rt != null) {
					// if selected a type get it
					Vector vec = (Vector) inputs
							.elementAt(browseEditor.selectedRow);
					if (vec != null) {
						// A trailing ';' is cut from the chosen type name before it is stored in
						// the Type column.
						if (rt.endsWith(";"))
							rt = rt.substring(0, rt.lastIndexOf(";"));
						vec.setElementAt(rt, 1);
						repaint();
					}
				}
			}
		});

	}

	/** Comment Button on cell */
	private void setUpCommentEditor(TableColumn commentColumn) {
		final JButton button = new JButton(imageJavadoc);
		button.setMargin(new Insets(0, 0, 0, 0));
		final ButtonEditor commentEditor = new ButtonEditor(this, button);
		commentColumn.setCellEditor(commentEditor);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The modal dialog edits the javadoc of currentMethod, the method currently
				// loaded, not a method looked up from the clicked row.
				JDialog dialog = new JDialog(parent);
				CommentTab comment = new CommentTab(dialog, parent);
				comment.getDetailsFromMethod(currentMethod);
				comment.jPanelButtons.setVisible(true);
				dialog.getContentPane().add(comment);
				dialog.setModal(true);
				dialog.setTitle("Javadoc Comments");
				dialog.setLocation(100, 50);
				dialog.setSize(600, 500);
				dialog.setVisible(true);
			}
		});
	}

	// Renderer for returnTypes Cell
	static class RetunTypeRenderer extends JLabel implements TableCellRenderer {

		final EntityMethodTab entityMethodTab;

		public RetunTypeRenderer(EntityMethodTab tab) {
			entityMethodTab = tab;
		}
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			// sets the tooltip with the type
			setToolTipText(value.toString());
			// The same label serves every cell with only its text changed, and value must not be
			// null.
			setText(value.toString());
			return this;
		}
	}

	// renderer class for button cells
	static class ButtonRenderer extends JLabel implements TableCellRenderer {
		Border unselectedBorder;
		Border selectedBorder;

		boolean isBordered;
		boolean iconFlag;

		final EntityMethodTab entityMethodTab;

		public ButtonRenderer(EntityMethodTab tab, boolean isBordered,
				boolean hasIcon) {
			entityMethodTab = tab;
			unselectedBorder = null;
			selectedBorder = null;
			this.isBordered = true;
			iconFlag = false;
			iconFlag = hasIcon;
			this.isBordered = isBordered;
			// set the opaque property , any subclass that happens to
			// use a background
			// color can check this property to determine whether it can
			// paint behind it .
			setOpaque(true);
		}

		/** returns the label showing the javadoc icon or the browse text */
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// The cell value is ignored. The Doc column always shows the javadoc icon and the
			// parameter column always shows "...", so the "" from ButtonEditor does not change
			// what is shown.
			if (iconFlag)
				setIcon(entityMethodTab.imageJavadoc);
			else
				setText("...");
			return this;
		}
	}

	// Button Editor Class As Cell Editor
	static class ButtonEditor extends DefaultCellEditor {
		int selectedRow;

		final EntityMethodTab entityMethodTab;

		public ButtonEditor(EntityMethodTab tab, JButton b) {
			// DefaultCellEditor has no JButton constructor, so a throwaway check box satisfies
			// super and editorComponent is then replaced by the button.
			super(new JCheckBox());
			entityMethodTab = tab;
			// -1 means it is on "no row is selected" state.
			selectedRow = -1;
			editorComponent = b;
			// One click on the cell starts editing and shows the button.
			setClickCountToStart(1);
			b.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The user has clicked the cell, so
					// send the event.
					fireEditingStopped();
				}
			});
		}

		protected void fireEditingStopped() {
			super.fireEditingStopped();

		}
		// get value
		public Object getCellEditorValue() {
			// Editing never yields a value; the button's action does the work, and column 0 is set
			// to "".
			return "";
		}
		// remember the edited row and return the button
		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {
			// The row is remembered so the browse action knows which parameter row to update.
			selectedRow = row;
			return editorComponent;
		}
	}

	/** Handles column sizes Of a given JTable accordingly to its columns. */
	private void initColumnSizes(JTable table, TableModel model) {
		TableColumn column = null;

		// The table's current total width is split three ways. Browse gets a ninth, type gets two
		// thirds of the rest, and name gets the total minus type; for a total of 300 that is 33,
		// 178 and 122. The array has three entries, so the table must have at most three columns.
		int total = table.getColumnModel().getTotalColumnWidth();
		int browseColumnWidth = total / 9;
		int typeColumnWidth = ((total - browseColumnWidth) * 2) / 3;
		int nameColumnWidth = total - typeColumnWidth;
		int[] width = { browseColumnWidth, typeColumnWidth, nameColumnWidth };
		for (int i = 0; i < table.getColumnCount(); i++) {
			column = table.getColumnModel().getColumn(i);
			column.setPreferredWidth(width[i]);
		}
	}

	// document listener for sql Selet area
	protected class SelectDocumentListener implements DocumentListener {
		/**
		 * Every insert stores the select SQL in the mapping and re-scans the parameters of the
		 * current method.
		 */
		public void insertUpdate(DocumentEvent e) {
			insertSelectSql();
			updateParams();
			jTable2.revalidate();
			repaint();
		}

		public void removeUpdate(DocumentEvent e) {
			insertSelectSql();
			// in case there is still statement for the method
			// get parameters from selct sql and method sql 
			if (jTextSQLArea1.getText().length() > 0
					|| jTextSQLArea2.getText().length() > 0)
				updateParams();
			else
				inputs.clear();
			jTable2.revalidate();
			repaint();
		}
		/**
		 * Attribute changes only store the text and do not re-scan.
		 */
		public void changedUpdate(DocumentEvent e) {
			insertSelectSql();
		}
	}

	// document listener for Method query sql area
	protected class SQLDocumentListener implements DocumentListener {
		public void insertUpdate(DocumentEvent e) {
			insertMethodSql();
			updateParams();
			jTable2.revalidate();
			repaint();
		}

		public void removeUpdate(DocumentEvent e) {
			insertMethodSql();
			// in case there is still statement for the method
			// get parameters from selct sql and method sql 
			if (jTextSQLArea2.getText().length() > 0
					|| jTextSQLArea1.getText().length() > 0)
				updateParams();
			else
				inputs.clear();
			jTable2.revalidate();
			repaint();
		}
		public void changedUpdate(DocumentEvent e) {
			insertMethodSql();
		}
	}

	/**
	 * Update the Params in the method table after making changes in select
	 * statement and in the method sql statement.
	 */
	void updateParams() {
		// Parameters belong to a method, so without one nothing is scanned.
		if (parent.getDL() == null || currentMethod == null)
			return;
		// Placeholders from the shared select SQL and from the method SQL are collected together,
		// select first.
		String sql = (parent.getDL().dlMapping
				.getPureSqlStmnt()) + " " + currentMethod.getSqlStatment();
		if (sql == null || sql.length() == 0)
			return;
		// init new params
		Vector temp = findParams(sql);
		int newParamLength = temp.size();
		// Each found name is put at its position i, copying the type of an existing param with
		// that name, so types already chosen survive edits that keep the name.
		for (int i = 0; i < temp.size(); i++) {
			// check if param type alrady exists
			// if Yes set that type to vector
			// else produce an element with empty type
			Param p = currentMethod.getParam((String) temp.elementAt(i));
			if (p != null)
				currentMethod.addParam(p.getName(), i).setType(p.getType());
			else
				currentMethod.addParam((String) temp.elementAt(i), i);
		}
		// get old existing params
		String[] oldParams = currentMethod.getParamNames();
		// delete from method those params that not found in new vector of
		// params (updated ones)
		for (int j = oldParams.length - 1; j >= newParamLength; j--)
			currentMethod.removeParam(j);
		// Rows are rebuilt in placeholder order from the params now held by the method.
		inputs.clear();
		Param parameter = null;
		Vector newParam = null;
		// set params vector of arrays to be the one tat contains all needed
		// data to be displayed on tabel2
		for (int i = 0; i < newParamLength; i++) {
			parameter = currentMethod.getParam((String) temp.elementAt(i));
			newParam = new Vector();
			newParam.addElement(BROWSE);
			newParam.addElement(parameter.getType());
			newParam.addElement(parameter.getName());
			inputs.addElement(newParam);
		}
		jTable2.revalidate();
		repaint();
	}

	/**
	 * Scan the given text to find all params , add everyone to vector and
	 * returnit.
	 */
	private Vector findParams(String text) {
		int indexOpen = 0;
		int indexClose = 0;
		String param = null;
		Vector temp = new Vector();
		// search for all params in th sql statement of method.
		while ((indexOpen = text.indexOf('{', indexOpen)) != -1) {
			indexClose = text.indexOf('}', indexOpen);
			// lookin for '}' that represents the close tag
			if (indexClose == -1)
				break;
			param = text.substring(indexOpen + 1, indexClose);
			// For "{a{b}" the text between the first '{' and '}' holds another '{', so the scan
			// moves on one character and then picks up "{b}".
			if (param.indexOf('{') != -1) {
				indexOpen++;
				continue;
			}
			// The next search starts at the closing brace, after this placeholder.
			indexOpen = indexClose;
			// "{}" yields nothing.
			if (param.length() == 0)
				continue;
			// reserved names can not be used as parameters
			if(param.equals(CODE) || param.equals(ENV)) {
				// This dialog appears on every scan, and a scan runs on each insert or removal in
				// either SQL area for as long as the name stays in the text.
				String message = "Name: " + param + " is a reserved name." +
								" it can not be used as a parameter name.";
				JOptionPane.showMessageDialog(parent, message, "Wrong Parmeter Name", JOptionPane.ERROR_MESSAGE);
				continue;							
			}
			// Only the part before the first '.' is the parameter. "{env.getDateFormat()}" is
			// skipped silently, and "{bean.getX()}" yields "bean".
			if (param.indexOf('.') != -1) {
				// in case that the param represent a method scan next char,
				// that must be '.'
				param = param.substring(0, param.indexOf('.'));
				if(param.equals(CODE) || param.equals(ENV))
					continue;
			}
			// in case param is casting type , remove the casting
			if (param.indexOf(")") != -1)
				param = removeCasting(param);
			// "{list[0]}" yields "list", and "{code[0]}" is skipped silently.
			if (param.indexOf('[') != -1) {
				// in case that the param represent an array , scan next char,
				// that must be '['
				param = param.substring(0, param.indexOf('['));
				if(param.equals(CODE) || param.equals(ENV))
					continue;
			}
			// Each name is kept once, at the position of its first occurrence.
			if (!temp.contains(param))
				// add to vector only one occurance of the param.
				temp.addElement(param);
		}
		return temp;
	}

	/** Returns param without the caste type statements , cast syntax=(Type) */
	private String removeCasting(String param) {
		// Trailing ')' are dropped, then everything up to the last remaining ')' is cut:
		// "((Type)x)" gives "((Type)x" and then "x".
		while (param.endsWith(")")) 
			param = param.substring(0,param.lastIndexOf(")"));
		if (param.indexOf(")") != -1)
			param = param.substring(param.lastIndexOf(")") + 1);
		return param;
	}

	/** enable the SQl Text are for editing */
	void jCheckBoxEditSelect_itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			jTextSQLArea1.setEditable(true);
			jTextSQLArea1.setForeground(Color.black);
		}
		if (e.getStateChange() == ItemEvent.DESELECTED) {
			jTextSQLArea1.setEditable(false);
			jTextSQLArea1.setForeground(Color.gray);
		}

	}

	/**Update Method in Tree */
	private void updateMethodInTree() {
		//get methods from selected DLDescriptor
		if(parent.getDL() != null)
			parent.tree.updateMethods(parent.getDL().getMethods(),parent.getDL().getName());
	}
}
