/*
 * Edits one market's valid values as a table. The first column holds codes, and each further
 * column holds the decodes of one locale, titled with a fixed prefix plus the locale name. The
 * titles and decodes vectors are the panel's state: the add and remove locale handlers, addData
 * and getMarketDetails reshape them, and updateTable then rebuilds the table model and JTable over
 * them inside the same scroll pane. setValidValues reads the rows back, locale by locale, into a
 * StaticValidValue and skips blank cells. Cell edits, locale changes and row deletes set
 * hasChanged and enable saving on the parent editor.
 */
package mellano.enjutil.RefDataManager.editor;

import mellano.enjutil.RefDataManager.editor.dataModel.StaticValidValue;
import mellano.enjutil.RefDataManager.editor.dataModel.ValidValue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class MarketPanel extends JPanel {

	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JButton jButtonRemoveLocale = new JButton();
	JButton jButtonAddLocale = new JButton();
	JPanel jPanel1 = new JPanel();
	JScrollPane jScrollPane1;
	TableModel keyModel;
	JTable jTable1;
	MouseAdapter jScrollMouseListener;
	Border border1;

	/**
	 * Prefix of every locale column title; getLocales and the remove handler strip exactly its
	 * length to recover the locale name, so "decode: en_US" gives "en_US".
	 */
	private final String COLUMN_TITLE = "decode: ";
	/**
	 * One Vector per table row: element 0 is the code and element k is the decode for the locale
	 * in title k, with empty strings for missing cells.
	 */
	private Vector decodes = new Vector();
	/**
	 * Column titles: "Code" at index 0, then one prefixed title per locale column, or a single
	 * prefixed "Untitled" title while no locale is set.
	 */
	private Vector titles = new Vector();

	private StaticValidValue currentDomain;
	private RefTableEditor parent;

	/**
	 * Only ever set to true within this class; it is read through hasChanged().
	 */
	boolean hasChanged = false;
	boolean isDefaultMarket = false;
	String marketName;

	/**
	 * A localeIndex of 0 starts the panel with the placeholder "Untitled" column; any other value
	 * is a 1-based index into LocaleHandler.getCodeDisplayLocales.
	 */
	public MarketPanel(RefTableEditor parent, int localeIndex, String marketName) {
		this.parent = parent;
		this.marketName = marketName;
		try {
			jbInit(localeIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds the default one-locale layout first, then replaces the titles and rows from
	 * marketData, which maps each locale name to its ValidValue array.
	 */
	public MarketPanel(RefTableEditor parent, String marketName, Hashtable marketData) {
		this(parent, 0, marketName);
		getMarketDetails(marketName, marketData);
	}

	private void jbInit(int localeIndex) throws Exception {
		this.setLayout(gridBagLayout1);
		border1 = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(142, 142, 142));
		// The order of the titles must match the order of elements in each row, because rows are
		// indexed by column position.
		titles.addElement("Code");
		// all Locale data is on following columns of the table		
		// a locale index of 0 means no locale was chosen yet
		if (localeIndex != 0) {
			titles.addElement(COLUMN_TITLE + LocaleHandler.getCodeDisplayLocales()[localeIndex - 1]);
		} else {
			titles.addElement(COLUMN_TITLE + "Untitled");
		}
		keyModel = new TableModel(decodes, titles);
		jTable1 = new JTable(keyModel);
		//JTable should listen for events (TableModelEvent)
		jTable1.getModel().addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				jTable1_tableChanged(e);
			}
		});

		//JTable should listen for user key action (Delete)
		jTable1.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent keyevent) {
				deleteRowFromTable(keyevent);
			}
		});

		jTable1.setPreferredScrollableViewportSize(new Dimension(300, 200));

		//set table editable columns
		int[] editableColumns = new int[titles.size()];
		// Every column is marked editable, the code column included.
		for (int i = 0; i < titles.size(); i++) {
			editableColumns[i] = i;
		}

		((TableModel) jTable1.getModel()).setEditableColumnIndex(editableColumns);

		jScrollPane1 = new JScrollPane(jTable1);
		// Kept in a field so that enableScreen can detach and reattach this same listener
		// instance.
		jScrollMouseListener = new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				jScrollPane1_mouseClicked(e);
			}
		};

		jScrollPane1.addMouseListener(jScrollMouseListener);

		jPanel1.setLayout(gridBagLayout2);
		jPanel1.setBorder(border1);
		jButtonRemoveLocale.setText("Remove Locale...");
		jButtonRemoveLocale.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonRemoveLocale_actionPerformed(e);
			}
		});
		jButtonAddLocale.setText("Add Locale...");
		jButtonAddLocale.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonAddLocale_actionPerformed(e);
			}
		});
		// The add button sits at grid (0,0) and the remove button at (1,0); the table spans both
		// columns in row 1.
		jPanel1.add(jScrollPane1, new GridBagConstraints(0, 1, 2, 1, .1, 0.0
			, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
		jPanel1.add(
			jButtonRemoveLocale,
			new GridBagConstraints(
				1,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets(15, 0, 15, 0),
				0,
				0));
		jPanel1.add(
			jButtonAddLocale,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets(15, 70, 15, 0),
				13,
				0));
		this.add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.1, 
			GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * A click on the scroll pane appends a blank row through the model; if no locale is set,
	 * jTable1_tableChanged then deletes row 0 again.
	 */
	void jScrollPane1_mouseClicked(MouseEvent e) {
		((TableModel) jTable1.getModel()).addRow();
		this.repaint();
	}

	//set data into staticValidValue
	void setValidValues(StaticValidValue staticValidValue) {
		// Does nothing for null. Otherwise it first commits any cell still being edited so that
		// value is read below, and it also returns early while only the "Untitled" placeholder
		// column exists.
		if (staticValidValue == null)
			return;

		if (jTable1.getCellEditor() != null) {
			//editing table
			jTable1.getCellEditor().stopCellEditing();
		}

		boolean inserted = false;

		String[] locales = getLocales(titles);
		Vector currentRow = null;
		ValidValue vv = null;
		//means there is no loacle.
		if (locales[0].equals("Untitled"))
			return;
		// For each locale column i, every row with both a non-empty code and a non-empty decode in
		// column i+1 becomes a ValidValue; the resulting array, which is empty when no row
		// qualifies, is stored for this market and locale.
		for (int i = 0; i < locales.length; i++) {
			Vector validValues = new Vector();
			for (int j = 0; j < decodes.size(); j++) {
				inserted = false;
				currentRow = (Vector) decodes.elementAt(j);
				String code = (String) currentRow.elementAt(0);
				String decode = (String) currentRow.elementAt(i + 1);
				if (!code.equals("") && !decode.equals("")) //dont insert empty elements.
					{
					vv = new ValidValue(code, decode);
					validValues.addElement(vv);
				}
			}
			ValidValue[] values = new ValidValue[validValues.size()];
			values = (ValidValue[]) validValues.toArray(values);
			staticValidValue.setValidValues(marketName, locales[i], values);
		}
	}
	
	/**
	 *  Gets all locales in the Panel
	 */
	private String[] getLocales(Vector titles) {
		// Returns one entry per decode column in column order; with only the placeholder column
		// the single entry is "Untitled", which callers test to detect that no locale is set.
		String[] locales = new String[titles.size() - 1];
		String locale = null;
		int prefix = COLUMN_TITLE.length();
		for (int i = 1; i < titles.size(); i++) {
			locale = ((String) titles.elementAt(i)).substring(prefix);
			locales[i - 1] = locale;
		}
		return locales;
	}

	/**
	 * Resets the titles to just "Code"; with null data it returns at that point, leaving no decode
	 * column and not rebuilding the table.
	 */
	private void getMarketDetails(String market, Hashtable marketData) {
		titles.clear();
		titles.addElement("Code");
		
		if (marketData == null)
		{
			return;
		}
		
		Enumeration locales = marketData.keys();
		String locale;
		ValidValue[] vv = null;
		int localeCount = marketData.size();
		int pos = 0;
		//add a column per locale and fill in its decodes
		while (locales.hasMoreElements()) {
			// pos counts locales from 1 in the Hashtable's enumeration order, so the title
			// appended here and the row slot that addData writes refer to the same column.
			pos++;
			locale = (String) locales.nextElement();
			titles.addElement(COLUMN_TITLE + locale);
			vv = (ValidValue[]) marketData.get(locale);
			this.addData(vv, localeCount, pos);
		}
		updateTable();			
	}

	/**
	 * Merges one locale's values into decodes by code. The first row with a matching code gets its
	 * cell at localePos overwritten; otherwise a new row of columnCount + 1 empty strings is made,
	 * with the code at 0 and the decode at localePos. For example, with 2 locales, a new code "A"
	 * at localePos 2 yields ["A", "", decode].
	 */
	public void addData(ValidValue[] vv, int columnCount, int localePos) {
		//localePos starts from 1 to n
		boolean inserted = false;
		String code = null;
		for (int i = 0; i < vv.length; i++) {
			inserted = false;
			code = vv[i].code;
			for (int j = 0; j < decodes.size(); j++) {
				if (((Vector) decodes.elementAt(j)).elementAt(0).equals(code)) {
					((Vector) decodes.elementAt(j)).setElementAt(vv[i].dCode, localePos);
					inserted = true;
					break;
				}
			}
			if (!inserted) {
				//column count is size of vector (code + columnCount * locale)
				Vector data = new Vector(columnCount + 1);
				//initiate vector with empty strings.
				for (int k = 0; k < columnCount + 1; k++)
					data.addElement("");
				data.setElementAt(code, 0);
				data.setElementAt(vv[i].dCode, localePos);
				decodes.addElement(data);
			}
		}
	}

	/**
	 * Compares market names only; as an overload taking a MarketPanel, it is not the method that
	 * callers of Object.equals, such as collections, invoke.
	 */
	public boolean equals(MarketPanel secondMarket) {
		if (marketName.equals(secondMarket.marketName))
			return true;
		return false;
	}
	/**
	 * returns whether market panel is empty or not. validate valid value data in the Market panel. 
	 */
	boolean isEmpty(){
		// Reports empty when decodes has no rows, or when its first element equals the empty
		// string.
		if( decodes.size() == 0  || decodes.elementAt(0).equals(""))
			return true;
		else
			return false;
	}
	
	/**
	 * Runs on every model change. With at least one row, it marks the panel changed and enables
	 * saving; while only the placeholder locale exists, it also shows an error and deletes row 0,
	 * undoing the row a click just added.
	 */
	void jTable1_tableChanged(TableModelEvent e) {
		//do nothing if nothing inserted in the model
		if (decodes.size() == 0)
			return;

		hasChanged = true;
		parent.setSaveEnabled(true);
		if (getLocales(titles)[0].equals("Untitled")) {
			String message = "No Locale Declared. Add Locale to Valid Value Table.";
			JOptionPane.showMessageDialog(parent, message, "Missing Locale", JOptionPane.ERROR_MESSAGE);
			((TableModel) jTable1.getModel()).deleteRow(0);

		}
	}

	/**
	 * The chosen index is read from the dialog after setVisible returns and is passed on;
	 * addNewLocale ignores zero or negative values.
	 */
	void jButtonAddLocale_actionPerformed(ActionEvent e) {
		HandleLocaleDialog localeDialog = new HandleLocaleDialog(parent,
			null,
			0);
		localeDialog.setSize(450, 200);
		localeDialog.setLocation(130, 80);
		localeDialog.setVisible(true);
		int localeInd = localeDialog.localeIndex;
		addNewLocale(localeInd);
	}

	void jButtonRemoveLocale_actionPerformed(ActionEvent e) {
		//show Dialog and ask user if remove is desired
		String[] locales = new String[titles.size() - 1];
		String language = "";
		String country = "";
		String columnTitle = null;

		// Turns each locale title such as "en_US" into a display name such as "English_United
		// States", in the JVM default locale's language. The placeholder column leaves a null
		// entry, which the check below uses to detect that there is nothing to remove.
		for (int i = 1; i < titles.size(); i++) {
			columnTitle = ((String) titles.elementAt(i)).substring(COLUMN_TITLE.length());
			if (columnTitle.equals("Untitled")) {
			} else {
				country = "";
				StringTokenizer st = new StringTokenizer(columnTitle, "_");
				language = st.nextToken();
				if (st.hasMoreElements())
					country = st.nextToken();
				Locale locale = new Locale(language, country);
				locales[i - 1] = new StringBuffer( locale.getDisplayLanguage() ).append( "_").append(
					locale.getDisplayCountry() ).toString();
			}
		}
		if (locales[0] == null) {
			JOptionPane.showMessageDialog(
				this,
				"No Locale To Remove. Add Locale First.",
				"Information",
				JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// Opened in mode 1 with the list of names; the returned index is 0-based among the locale
		// columns, and removeLocale ignores -1.
		HandleLocaleDialog localeDialog = new HandleLocaleDialog(
			parent,
			locales,
			1);
		localeDialog.setSize(450, 200);
		localeDialog.setLocation(130, 80);
		localeDialog.setVisible(true);
		int localeInd = localeDialog.localeIndex;
		removeLocale(localeInd);
	}

	//add locale based on index of h locale desired 
	/**
	 * @param index is the 1-based position of the locale in LocaleHandler.getCodeDisplayLocales
	 */
	void addNewLocale(int index) {
		// Ignores zero or negative indexes, and a locale that already has a column.
		if (index <= 0)
			return;
		String newColumn = new StringBuffer( COLUMN_TITLE ).append( LocaleHandler.getCodeDisplayLocales()[index - 1])
			.toString(); 
		if( titles.contains( newColumn ) ) {
			return;
		}
		// If the last column is the placeholder, only its title is renamed, because every row
		// already has a cell for it. Otherwise a column is appended, each existing row gets an
		// empty cell, and one new empty row sized to the new title count is added.
		if (!((String) titles.lastElement()).endsWith("Untitled")) {
			//  add column
			titles.addElement(newColumn);
			Vector rowData = new Vector();
			for (int i = 0; i < titles.size(); i++)
				rowData.addElement(""); //add first row 
			//then add all of rows
			for (int j = 0; j < decodes.size(); j++)
				((Vector) decodes.elementAt(j)).addElement("");

			decodes.addElement(rowData);
		} else {
			//just replace the last column that is a "new" column
			titles.setElementAt(newColumn, titles.size() - 1);
		}

		hasChanged = true;
		parent.setSaveEnabled(true);
		updateTable();
	}

	/**
	 * index is 0-based among the locale columns, so column index + 1 is removed from titles and
	 * from every row.
	 */
	void removeLocale(int index) {
		if (index == -1)
			return;
		//index should be zero to n
		titles.removeElementAt(index + 1);

		boolean keepRow = false;
		// Rows left with only a code, or with all decodes empty, are dropped, and i-- keeps the
		// loop on the element that shifted into place. For example, removing index 0 from ["A",
		// "x", ""] leaves ["A", ""], which is dropped.
		for (int i = 0; i < decodes.size(); i++) {
			Vector row = (Vector) decodes.elementAt(i);
			row.removeElementAt(index + 1);
			keepRow = false;
			//only the code is left: drop the row
			if (row.size() == 1) {
				decodes.removeElementAt(i--);
			} else {
				for (int j = 1; j < row.size(); j++) {
					if (!((String) row.elementAt(j)).equals("")) {
						keepRow = true;
						break;
					}
				}
				if (!keepRow)
					decodes.removeElementAt(i--);
			}
		}
		// Restores the placeholder column once the last locale is gone, so getLocales still
		// returns one entry.
		if (titles.size() == 1){
			titles.addElement(COLUMN_TITLE + "Untitled");
			
		}
		hasChanged = true;
		parent.setSaveEnabled(true);
		updateTable();
	}
	
	/**
	 * Builds a new model and JTable over the current vectors, reattaches the same listeners and
	 * editable columns as jbInit, then swaps the table into the existing scroll pane. Callers must
	 * first leave titles and every row at matching widths.
	 */
	void updateTable() {

		// modify table here according to the sion of new data vector
		keyModel = new TableModel(decodes, titles); //set new model 
		jTable1 = new JTable(keyModel);
		jTable1.getModel().addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				jTable1_tableChanged(e);
			}
		});

		//JTable should listen for user key action (Delete)
		jTable1.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent keyevent) {
				deleteRowFromTable(keyevent);
			}
		});

		jTable1.setPreferredScrollableViewportSize(new Dimension(300, 200));

		//set table editable columns
		int[] editableColumns = new int[titles.size()];
		for (int i = 0; i < titles.size(); i++) {
			editableColumns[i] = i;
		}

		( (TableModel) jTable1.getModel() ).setEditableColumnIndex(editableColumns);

		jScrollPane1.setViewportView(jTable1);
		jScrollPane1.setVisible(true);
		// to bring the focus on screen 
		this.revalidate();
		this.repaint();

	}

	/**
	 * setEnabled reaches only the table current at call time, because updateTable replaces
	 * jTable1.
	 */
	void enableScreen(boolean flag) {
		jButtonAddLocale.setEnabled(flag);
		jButtonRemoveLocale.setEnabled(flag);
		jTable1.setEnabled(flag);
		jScrollPane1.setEnabled(flag);
		if (flag) {
			// Removed first, so that enabling twice still leaves one listener.
			jScrollPane1.removeMouseListener(jScrollMouseListener);
			jScrollPane1.addMouseListener(jScrollMouseListener);
		} else {
			// Without this listener, clicks on the scroll pane no longer append rows.
			jScrollPane1.removeMouseListener(jScrollMouseListener);
		}
	}

	/**
	 * The Delete key removes the selected row through the model, which fires jTable1_tableChanged;
	 * a selected row of -1 means nothing is selected.
	 */
	public void deleteRowFromTable(KeyEvent keyevent) {
		if (keyevent.getKeyCode() == KeyEvent.VK_DELETE) {
			int rowToDelete = jTable1.getSelectedRow();
			if (rowToDelete == -1)
				return;

			((TableModel) jTable1.getModel()).deleteRow(rowToDelete);
		}
	}

	/**
	 * find if data is changed in the tables. it does not check reorders.
	 * should be called before saving.
	 */
	boolean hasChanged() {
		return hasChanged;
	}

}
