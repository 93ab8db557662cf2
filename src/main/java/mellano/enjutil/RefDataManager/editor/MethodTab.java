/*
 * Lists the methods of a DLDescriptor in a two-column table of return type and method signature,
 * under a "Methods" header label. The constructor builds the table over methodsDesc and its two
 * titles. getDetailsFromDomain then clears and refills methodsDesc and repaints the panel. When
 * the descriptor yields no methods, it turns the label into a red error message instead.
 */
package mellano.enjutil.RefDataManager.editor;

import mellano.enjutil.RefDataManager.editor.dataModel.DLDescriptor;
import mellano.enjutil.RefDataManager.editor.dataModel.Method;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.table.TableColumn;

public class MethodTab extends JPanel {
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JPanel jPanel1 = new JPanel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();

	JScrollPane jScrollPane1;
	TableModel methodsModel;
	JTable jTable1;

	Vector methodsTitles = new Vector(2);
	Vector methodsDesc = new Vector(); //filled from DLDescriptor getMethods
	RefTableEditor parent;

	JLabel jLabel2 = new JLabel();
	Border border1;

	public MethodTab(RefTableEditor parent) {
		this.parent = parent;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		border1 =
			BorderFactory.createBevelBorder(
				BevelBorder.LOWERED,
				new Color(142, 142, 142),
				new Color(99, 99, 99),
				new Color(142, 142, 142),
				new Color(99, 99, 99));
		this.setLayout(gridBagLayout1);
		jPanel1.setLayout(gridBagLayout2);
		//create table ---------------
		methodsTitles.addElement("Return Type");
		methodsTitles.addElement("Method Name");
		methodsModel = new TableModel(methodsDesc, methodsTitles);
		jTable1 = new JTable(methodsModel);
		// Only one method row can be selected at a time.
		jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		jTable1.setPreferredScrollableViewportSize(new Dimension(500, 260));
		// Column widths are set before the table goes into the scroll pane, so they are derived
		// from the columns' default widths.
		initColumnSizes(jTable1, methodsModel);
		jScrollPane1 = new JScrollPane(jTable1);
		jLabel2.setBorder(BorderFactory.createEtchedBorder());
		jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel2.setText("Methods");
		jPanel1.add(
			jScrollPane1,
			new GridBagConstraints(
				0,
				1,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0),
				0,
				0));
		jPanel1.add(
			jLabel2,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0),
				0,
				0));
		this.add(
			jPanel1,
			new GridBagConstraints(
				0,
				1,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.NORTH,
				GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0),
				0,
				0));
	}

	/**
	 * Clears the rows first, so a descriptor with null methods leaves an empty table and only the
	 * red message, without the black "Methods" title.
	 */
	void getDetailsFromDomain(DLDescriptor dl) {
		methodsDesc.clear();
		Method[] methods = dl.getMethods();
		if (methods == null) {
			jLabel2.setForeground(Color.red);
			jLabel2.setText(
				new StringBuffer("** DataLayer ").append(dl.getName())
					.append(" is not valid. Can Not Generate Methods. **")
					.toString());
			return;
		}
		String returnType = null;
		Vector vec = null;
		for (int i = 0; i < methods.length; i++) {
			vec = new Vector();
			returnType = methods[i].getReturnType();
			// Keeps only the simple type name, so "java.lang.String" becomes "String"; names
			// without a dot are left unchanged.
			if (returnType.indexOf('.') != -1)
				returnType = returnType.substring(returnType.lastIndexOf('.') + 1);
			vec.addElement(returnType);
			// The second column shows the full signature string from the Method, not just its
			// name.
			vec.addElement(methods[i].getMethodSigneture());
			methodsDesc.addElement(vec);
		}
		jLabel2.setForeground(Color.black);
		jLabel2.setText("Methods");
		jTable1.invalidate();
		this.repaint();
	}

	/**
	 * Gives the return type column a tenth of the total width and the method name column the rest.
	 */
	private void initColumnSizes(JTable table, TableModel model) {
		// Splits the column model's total width into one tenth for the return type and nine tenths
		// for the name. With two columns at Swing's default width of 75, the total is 150, giving
		// 15 and 135. The width array has two entries, matching the two titles.
		TableColumn column = null;
		// totalpreferredWidth.
		int total = table.getColumnModel().getTotalColumnWidth();
		int returnTypeColumnWidth = total / 10;
		int nameColumnWidth = total - returnTypeColumnWidth;
		int[] width = { returnTypeColumnWidth, nameColumnWidth };
		for (int i = 0; i < table.getColumnCount(); i++) {
			column = table.getColumnModel().getColumn(i);
			column.setPreferredWidth(width[i]);

		}
	}

}
