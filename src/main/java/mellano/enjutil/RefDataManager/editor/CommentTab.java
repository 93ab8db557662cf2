/*
 * Edits a description string for a Method, a Filter or a DLDescriptor by splitting it into a
 * free-text area and a two-column table of tags (Type, Text). Each loader first calls initTab,
 * which clears the text, the rows and the remembered target. It then fills the area with the text
 * before the first recognized tag, and getJavadocComments turns the remainder into rows. Saving
 * joins the text and the rows back together in concatComments. The result goes to the remembered
 * Method or Filter, or to the owner's DL. Doubled apostrophes are collapsed on load and single
 * ones are doubled on save, so the stored form keeps them paired while the user sees single ones.
 */
package mellano.enjutil.RefDataManager.editor;

import mellano.enjutil.RefDataManager.editor.dataModel.DLDescriptor;
import mellano.enjutil.RefDataManager.editor.dataModel.Filter;
import mellano.enjutil.RefDataManager.editor.dataModel.Method;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;

public class CommentTab extends JPanel {

	JTextArea jTextCommentArea = new JTextArea();
	JScrollPane commentScrollPane = new JScrollPane();
	JScrollPane javadocScrollPane;
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JLabel jLabel1 = new JLabel();
	JPanel jPanel1 = new JPanel();
	JPanel jPanelButtons = new JPanel();
	TitledBorder titledBorder1;
	TitledBorder titledBorder2;
	TableModel commentModel;
	JTable jTable1;
	JPopupMenu jPopUp = new JPopupMenu();
	JMenuItem jPopItemAuthor = new JMenuItem();
	JMenuItem jPopItemDeprecated = new JMenuItem();
	JMenuItem jPopItemException = new JMenuItem();
	JMenuItem jPopItemParam = new JMenuItem();
	JMenuItem jPopItemReturn = new JMenuItem();
	JMenuItem jPopItemSee = new JMenuItem();
	JMenuItem jPopItemSince = new JMenuItem();
	JMenuItem jPopItemVersion = new JMenuItem();
	Vector titles = new Vector(2);
	/**
	 * Row store for the tag table: each element is a two-element Vector holding type and text. The
	 * table model is built over it, and this class reads and clears rows through this vector
	 * directly, so it relies on the model keeping it as its data.
	 */
	Vector description = new Vector();

	JButton jButtonAdd = new JButton();
	JButton jButtonDelete = new JButton();
	JButton jButtonOK = new JButton();
	JButton jButtonCancel = new JButton();
	ImageIcon imageDown = null;
	JDialog parent = null;
	RefTableEditor owner = null;
	
	/**
	 * Target of the next saveComments. The method and filter loaders set it, and initTab and each
	 * save clear it. Filter takes precedence when both are set.
	 */
	Method method;
	Filter filter;

	/**
	 * Construct the tab. The parent dialog is closed by the OK and Cancel buttons.
	 */
	public CommentTab(JDialog parent, RefTableEditor owner){
		this(owner);
		this.parent = parent;
	}
	public CommentTab(RefTableEditor owner) {
		try {
			this.owner = owner;
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Component initialization.
	 * @throws java.lang.Exception
	 */
	private void jbInit() throws Exception {
		this.setLayout(gridBagLayout1);
		titledBorder1 = new TitledBorder(BorderFactory.createLineBorder(Color.gray,1),"Main Text");
		titledBorder2 = new TitledBorder(BorderFactory.createLineBorder(Color.gray,1),"Properties");

		imageDown = new ImageIcon(RefTableEditor.class.getResource("images/DOWN.gif"));
		jPanel1.setLayout(gridBagLayout1);
		jPanel1.setBorder(BorderFactory.createEtchedBorder());
		jTextCommentArea.setRows(10);
		titles.addElement("Type");
		titles.addElement("Text");
		commentModel = new TableModel(description, titles);
		jTable1 = new JTable(commentModel);
		jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jTable1.setPreferredScrollableViewportSize(new Dimension(500, 100));
		// Only the Text column (index 1) can be edited; the Type column is filled from the popup
		// menu.
		int[] editableColumns = new int[1];
		editableColumns[0] = 1;
		((TableModel)jTable1.getModel()).setEditableColumnIndex(editableColumns);
		jTable1.getTableHeader().setReorderingAllowed(false);

		DefaultCellEditor defaultEditor = new DefaultCellEditor(new JTextField(""));
		// Editing starts on a double click, so a single click only selects a row for Delete.
		defaultEditor.setClickCountToStart(2);
		jTable1.setCellEditor(defaultEditor);

		javadocScrollPane = new JScrollPane(jTable1);
		javadocScrollPane.setBorder(titledBorder2);
		initColumnSizes(jTable1, commentModel);

		commentScrollPane = new JScrollPane(jTextCommentArea);
		commentScrollPane.setBorder(titledBorder1);
		jButtonAdd.setText("Add");
		jButtonAdd.addMouseListener(new PopupListener(this));
		jButtonAdd.setHorizontalTextPosition(SwingConstants.LEFT);
		jButtonAdd.setIcon(imageDown);
		jButtonDelete.setText("Delete");
		jButtonDelete.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonDelete_actionPerformed(e);
			}
		});
		addMenuItemListeners();
		jPanelButtons.setLayout(gridBagLayout2);
		jButtonOK.setText("OK");
		jButtonOK.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonOK_actionPerformed(e);
			}
		});
		jButtonCancel.setText("Cancel");
		jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonCancel_actionPerformed(e);
			}
		});

		jPopUp.add(jPopItemAuthor);
		jPopUp.add(jPopItemDeprecated);
		jPopUp.add(jPopItemException);
		jPopUp.add(jPopItemParam);
		jPopUp.add(jPopItemReturn);
		jPopUp.add(jPopItemSee);
		jPopUp.add(jPopItemSince);
		jPopUp.add(jPopItemVersion);

		jPanel1.add(commentScrollPane,      new GridBagConstraints(0, 0, 3, 1, 0.5, 0.5,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 30, 10, 10), 0, 0));
		jPanel1.add(javadocScrollPane,      new GridBagConstraints(0, 1, 3, 1, 0.5, 0.5,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 30, 0, 10), 0, 0));
		jPanel1.add(jButtonAdd,       new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 30, 0, 0), 0, 0));
		jPanel1.add(jButtonDelete,    new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanelButtons.add(jButtonOK,        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 25), 0, 0));
		jPanelButtons.add(jButtonCancel,        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 25, 0, 10), 0, 0));
		this.add(jPanelButtons,       new GridBagConstraints(1, 3, 3, 1, 0.0, 0.0,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 0, 10), 0, 0));
		this.add(jPanel1,       new GridBagConstraints(1, 1, 2, 1, 0.5, 0.5,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));

		// The OK/Cancel row starts hidden and nothing in this class shows it; the Add/Delete
		// controls stay visible.
		jPanelButtons.setVisible(false);
		setSize();
	}

	/**
	 * Gives the type column one sixth of the current total width and the text column the rest: 600
	 * pixels become 100 and 500. The width array assumes the two columns built from titles.
	 */
	private void initColumnSizes(JTable table, TableModel model) {
		TableColumn column = null;
		int total = table.getColumnModel().getTotalColumnWidth();
		int typeColumnWidth = total/6;
		int textColumnWidth = total - typeColumnWidth;
		int[] width = new int[2];
		width[0] = typeColumnWidth;
		width[1] = textColumnWidth;
		for (int i = 0; i < table.getColumnCount(); i++) {
			column = table.getColumnModel().getColumn(i);
			column.setPreferredWidth(width[i]);
		}
	}

	private void addMenuItemListeners() {
		jPopItemAuthor.setText("author");
		jPopItemDeprecated.setText("deprecated");
		jPopItemException.setText("exception");
		jPopItemParam.setText("param");
		jPopItemReturn.setText("return");
		jPopItemSee.setText("see");
		jPopItemSince.setText("since");
		jPopItemVersion.setText("version");
		// Each item's text is also its default action command, which jPopItem_actionPerformed
		// turns into the row type.
		jPopItemAuthor.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jPopItem_actionPerformed(e);
			}
		});
		jPopItemDeprecated.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jPopItem_actionPerformed(e);
			}
		});
		jPopItemException.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jPopItem_actionPerformed(e);
			}
		});
		jPopItemParam.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jPopItem_actionPerformed(e);
			}
		});
		jPopItemReturn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jPopItem_actionPerformed(e);
			}
		});
		jPopItemSee.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jPopItem_actionPerformed(e);
			}
		});
		jPopItemSince.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jPopItem_actionPerformed(e);
			}
		});
		jPopItemVersion.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jPopItem_actionPerformed(e);
			}
		});
	}

	/**
	 * Does nothing when the table is empty or no row is selected. The selection is cleared
	 * afterwards, so the next Delete needs a new choice.
	 */
	void jButtonDelete_actionPerformed(ActionEvent e) {
		if (description.size() == 0)
			return;

		int rowToDelete = jTable1.getSelectedRow();
		if (rowToDelete == -1)
			return;
		
		((TableModel)jTable1.getModel()).deleteRow(rowToDelete);
		jTable1.clearSelection();
		repaint();
	}

	void jPopItem_actionPerformed(ActionEvent e) {
		initColumnSizes(jTable1, commentModel);

		String action = e.getActionCommand();
		((TableModel)jTable1.getModel()).addRow();
		((Vector)description.lastElement()).setElementAt("@" + action , 0);

		jTable1.revalidate();
		repaint();
	}

	/**
	 * initTab must run first because it nulls method and filter; the target is assigned after it
	 * so the next saveComments still has it.
	 */
	void getDetailsFromMethod(Method currentMethod) {
		if (currentMethod == null)
			return;

		initTab();
		initColumnSizes(jTable1, commentModel);
	
		method = currentMethod;
		jTextCommentArea.setText(getTextComments(method.getDescription()));
		getJavadocComments(method.getDescription());
		jTable1.revalidate();
		javadocScrollPane.validate();
		repaint();
	}

	void getDetailsFromFilter(Filter currentFilter) {
		if (currentFilter == null)
			return;

		initTab();
		initColumnSizes(jTable1, commentModel);

		filter = currentFilter;
		jTextCommentArea.setText(getTextComments(filter.getDescription()));
		getJavadocComments(filter.getDescription());
		jTable1.revalidate();
		javadocScrollPane.validate();
		repaint();
	}

	/**
	 * Unlike the method and filter loaders, this leaves both targets null, so saveComments writes
	 * nothing; edits are saved through saveDLDetails.
	 */
	void getDetailsFromDL(DLDescriptor dl) {
		if (dl == null)
			return;

		initTab();

		jTextCommentArea.setText(getTextComments(dl.getDescription()));
		getJavadocComments(dl.getDescription());
		jTable1.revalidate();
		javadocScrollPane.validate();
		repaint();
	}

	void saveDLDetails() {
		// Stops any open cell edit so the typed value reaches its row before concatComments reads
		// the rows.
		if (jTable1.getCellEditor() != null)
				 jTable1.getCellEditor().stopCellEditing();
		// Writes to whatever DL the owner holds at save time; when it holds none, nothing is
		// saved.
		if (owner.getDL() == null)
			return;
		owner.getDL().setDescription(concatComments());
	} 

	void saveComments() {
		if (jTable1.getCellEditor() != null)
				 jTable1.getCellEditor().stopCellEditing();

		// Both targets are cleared afterwards, so a second call without reloading writes nothing.
		if (filter != null)
			 filter.setDescription(concatComments());
		else if (method != null)
			 method.setDescription(concatComments());
		filter = null;
		method = null;
	}

	void initTab() {
		initColumnSizes(jTable1, commentModel);

		jTextCommentArea.setText("");
		description.clear();
		method = null;
		filter = null;
		jTable1.revalidate();
		javadocScrollPane.validate();
		repaint();
	}

	void enableScreen(boolean flag) {
		setSize();
		jTextCommentArea.setEnabled(flag);
		jButtonOK.setEnabled(flag);
		jButtonCancel.setEnabled(flag);
		jButtonAdd.setEnabled(flag);
		jButtonDelete.setEnabled(flag);
	} 

	/**
	 * Example: "Sums values.\n@return the sum" gives "Sums values.\n". With no recognized tag, the
	 * whole string is returned. In both cases doubled apostrophes are collapsed.
	 */
	private String getTextComments(String fullComment) {
		if (fullComment == null)
			return "";

		int index = findStartOfJavadoc(fullComment);
		if (index == -1)
			return formatPattern(fullComment);
		else
			return formatPattern(fullComment.substring(0, index));
	}

	private void getJavadocComments(String fullComment) {
		if (fullComment == null)
			return;

		Vector sign = null;
		int index = findStartOfJavadoc(fullComment);
		if (index != -1) {
			String javadocSigns = formatPattern(fullComment.substring(index));
			StringTokenizer st = new StringTokenizer(javadocSigns,"@", true);
			while (st.hasMoreElements()) {
				sign = new Vector();
				String token = st.nextToken();
				if (st.hasMoreTokens())
					token = token + st.nextToken();
				token = token.replace('\n',' ');
				token = token.trim();
				if (startWithJavaDocSign(token)) {
					 // The type is everything before the first space and the text is everything
					 // after it; a tag with no space, such as "@deprecated", gets empty text.
					 int seperator = token.indexOf(" ");
					 if (seperator == -1) {
						 sign.addElement(token);
						 sign.addElement("");
					 } else {
						 sign.addElement(token.substring(0,seperator));
						 sign.addElement(token.substring(seperator + 1));
					 }
					 description.addElement(sign);
				} else {  // not a tag: append to the previous tag's text
					// The substring starts at a recognized tag, so the first joined token always
					// adds a row, and this branch always has a previous row to extend.
					String lastComment = (String)((Vector)description.lastElement()).lastElement();
					lastComment = lastComment + token;
					((Vector)description.lastElement()).setElementAt(lastComment, ((Vector)description.lastElement()).size() - 1);
				}
			}			
		}
	}

	private int findStartOfJavadoc(String fullComment) {
		int index = fullComment.indexOf("@");
		if (index != -1) {
			String subComment = fullComment.substring(index);
			while (!startWithJavaDocSign(subComment)) {
				index = fullComment.indexOf("@", index + 1);
				if (index == -1)
					return index;
				subComment = fullComment.substring(index);
			}
		}
		return index;
	}

	private boolean startWithJavaDocSign(String subComment) {
		if (subComment.startsWith("@author") || subComment.startsWith("@deprecated") ||
			subComment.startsWith("@exception") || subComment.startsWith("@param") ||
			subComment.startsWith("@return") || subComment.startsWith("@see") ||
			subComment.startsWith("@since") || subComment.startsWith("@version")) {
				return true;
		} else {
			return false;
		}
	}

	private String concatComments() {
		StringBuffer buffer = new StringBuffer(jTextCommentArea.getText());
		Vector sign = null;
		buffer.append(jTextCommentArea.getText().endsWith("\n") ? "":"\n");
		for (int i = 0; i < description.size(); i++) {
			sign = (Vector)description.elementAt(i);
			buffer.append(((String)sign.elementAt(0)) + " " +
				sign.elementAt(1)	+ "\n");
		}
		return parsePattern(buffer.toString());
	}

	/**
	 * Doubles each apostrophe that is not already followed by another. Search positions come from
	 * the unchanged pattern, so apostropheCounter counts the quotes inserted so far and shifts the
	 * insertion point in sb. Example: "it's" gets a quote inserted at 2, giving "it''s". An
	 * existing "''" pair is stepped over by searching from index + 2.
	 */
	private String parsePattern(String pattern) {
		int apostropheCounter = 0;
		int patternIndex = 0;
		if (pattern.indexOf("'") != -1) {
			StringBuffer sb = new StringBuffer(pattern);
			patternIndex = pattern.indexOf("'", patternIndex);
			while (patternIndex != -1) {
				if (!(patternIndex + 1 < pattern.length() && pattern.charAt(patternIndex + 1) == '\'')) {
					if (patternIndex == pattern.length()) { 
						apostropheCounter--;
					}
					sb.insert(patternIndex + apostropheCounter, '\'');
					patternIndex = pattern.indexOf("'", patternIndex + 1);
					apostropheCounter++;
				} else {
					patternIndex = pattern.indexOf("'", patternIndex + 2);
				}
			} 			
			pattern = sb.toString();
			return pattern;
		} else {
			return pattern;
		}
	}

	/**
	 * Turns each "''" pair into one apostrophe. After the first search, positions come from sb as
	 * it shrinks, and the search resumes just past the kept quote. So "it''s" becomes "it's", and
	 * "a''''b" becomes "a''b".
	 */
	private String formatPattern(String pattern) {
		int apostropheCounter = 0;
		int patternIndex = 0;
		if (pattern.indexOf("'") != -1) {
			StringBuffer sb = new StringBuffer(pattern);
			patternIndex = pattern.indexOf("'", patternIndex);
			while (patternIndex != -1) {
				if (patternIndex + 1 < sb.toString().length() && sb.toString().charAt(patternIndex + 1) == '\'') {
					sb.deleteCharAt(patternIndex);
				}
				patternIndex = sb.toString().indexOf("'", patternIndex + 1);
			} 			
			pattern = sb.toString();
			return pattern;
		} else {
			return pattern;
		}
	}

	/**
	 * Saves into the remembered method or filter, then closes the dialog given to the two-argument
	 * constructor.
	 */
	void jButtonOK_actionPerformed(ActionEvent e) {
		saveComments();
		parent.dispose();
	}

	void jButtonCancel_actionPerformed(ActionEvent e) {
		parent.dispose();
	}
	/**
	 * Sizes the comment pane from the owner's size: an owner of 900 by 600 gives a preferred size
	 * of 350 by 200. The text area's column count is half this panel's current width in pixels.
	 */
	void setSize() {
		int bigScreenWidth = owner.getSize().width;
		int bigScreenHeight = owner.getSize().height;
		jTextCommentArea.setColumns(getSize().width/2);
		commentScrollPane.setPreferredSize(new Dimension((bigScreenWidth/3) + 50, bigScreenHeight/3));
	}
	public static class PopupListener extends MouseAdapter {
		final CommentTab tab;

		public PopupListener(CommentTab tab) {
			this.tab = tab;
		}

		public void mousePressed(MouseEvent e) {
			showPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			showPopup(e);
		}

		/**
		 * Shows the menu only while Add is enabled. It is shifted up by the menu's current height
		 * so it opens above the press point, and both press and release trigger it.
		 */
		private void showPopup(MouseEvent e) {
			if (tab.jButtonAdd.isEnabled()) {
				int height = tab.jPopUp.getHeight();
				tab.jPopUp.show(e.getComponent(), e.getX(), e.getY() - height);
			}
		}
	}
}
