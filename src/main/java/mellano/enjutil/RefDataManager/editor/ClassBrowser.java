/*
 * Shows a modal dialog where the user picks nodes from a ClassTree, and appends their names to a
 * Vector that the caller supplies. The constructor stores the mode flags before jbInit runs,
 * because jbInit reads them to choose the tree kind and the selection mode. TreeBrowserListener
 * enables OK only while the tree has a selection. Pressing OK sends each selected node through
 * handleResult, which accepts or refuses it. A refusal shows an error and leaves the dialog open;
 * an accepted press, or Cancel, disposes it.
 */
package mellano.enjutil.RefDataManager.editor;

import mellano.enjutil.RefDataManager.editor.cltree.CTreeBaseNode;
import mellano.enjutil.RefDataManager.editor.cltree.ClassTree;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.tree.TreeSelectionModel;

public class ClassBrowser extends JDialog {

	/**
	 * Owned by the caller and changed in place, so the caller reads the chosen names from its own
	 * reference once the modal dialog returns.
	 */
	Vector results = null;
	boolean isMultipleSelection = false;
	boolean isOnlyDir = false;
	boolean importValidation = false;
	String selectedType;
	 
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanelConfirms = new JPanel();
	JButton jButtonCancel = new JButton();
	JButton jButtonOK = new JButton();

	ClassTree classTree = null;

	public ClassBrowser(JFrame parent, Vector results, boolean isOnlyDir, boolean isMultipleSelection, boolean importValidation) {
		super(parent);
		preInit(results, isOnlyDir, isMultipleSelection, importValidation);
	}

	private void preInit(Vector results, boolean isOnlyDir, boolean isMultipleSelection, boolean importValidation) {
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		this.results = results;
		this.isMultipleSelection = isMultipleSelection;
		this.isOnlyDir = isOnlyDir;
		this.importValidation = importValidation;

		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.getContentPane().setLayout(borderLayout1);
		this.setSize(new Dimension(200, 400));
		this.setModal(true);
		this.setTitle("Class Type Chooser: ");

		jButtonCancel.setToolTipText("");
		jButtonCancel.setText("Cancel");
		jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonCancel_actionPerformed(e);
			}
		});

		jButtonOK.setText("OK");
		jButtonOK.setEnabled(false);
		jButtonOK.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonOK_actionPerformed(e);
			}
		});

		if (isOnlyDir) {
			classTree = new ClassTree(false);
		} else {
			classTree = new ClassTree();
		}
		if (isMultipleSelection) {
			classTree.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		} else {
			classTree.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		}

		this.getContentPane().add(classTree, BorderLayout.CENTER);
		this.getContentPane().add(jPanelConfirms, BorderLayout.SOUTH);
		jPanelConfirms.add(jButtonOK, null);
		jPanelConfirms.add(jButtonCancel, null);

		TreeBrowserListener treeBrowserListener = new TreeBrowserListener(this);
		classTree.getTree().addMouseListener(treeBrowserListener);

	}

	/**
	 * Each selected node with a full name is converted and appended to results in selection order.
	 * If a node is rejected, the loop stops and the dialog stays open, and names appended by this
	 * press are removed from results.
	 */
	void jButtonOK_actionPerformed(ActionEvent e) {
		// Stays true unless a node is refused. Nodes whose full name is null are skipped without
		// refusing, so a selection made only of such nodes closes the dialog and adds nothing.
		boolean needCancel = true;

		CTreeBaseNode[] nodes = classTree.getSelections();
		int startSize = results.size();
		for (int i = 0; i < nodes.length; i++) {
			CTreeBaseNode result = nodes[i];
			if (result.getFullName() != null) {
				String handledResult = handleResult(result);
				selectedType = handledResult;
				if (handledResult == null) {
					// Cuts the vector back to its size before the loop, so only this press's
					// additions are dropped and the caller's earlier entries are kept.
					results.setSize(startSize);
					needCancel = false;
					break;
				}
				results.addElement(handledResult);
			}
		}
		
		if (needCancel) {
			cancel();
		}
	}

	/**
	 * Non-leaf nodes are treated as directories and leaves as files. With isOnlyDir false, a leaf
	 * gives its full name, and a directory is refused unless importValidation is set. With
	 * isOnlyDir true, a directory is accepted and a leaf is refused. When importValidation is set,
	 * an accepted name gets ";" appended. A null return means the node was refused, after an error
	 * message.
	 */
	String handleResult(CTreeBaseNode result) {
		String handledResult = null;
		if (!result.isLeaf()) {
			if (isOnlyDir) {
				handledResult = result.getFullName();
			} else {
				if (!importValidation) {
					JOptionPane.showMessageDialog(this, "File must be chosen", "Error on browsing", JOptionPane.ERROR_MESSAGE);
					return null;
				}
			}
			if (importValidation)
				handledResult = result.getFullName() + ";";
		} else {
			if (isOnlyDir) {
				JOptionPane.showMessageDialog(this, "Only directory must be chosen", "Error on browsing", JOptionPane.ERROR_MESSAGE);
				return null;
			} else {
				handledResult = result.getFullName();
				if (importValidation)
					handledResult += ";";
			}
		}
		return handledResult;
	}

	void jButtonCancel_actionPerformed(ActionEvent e) {
		cancel();
	}
	void cancel() {
		dispose();
	}

	String getSelectedType() {
		return selectedType;
	}


	public static class TreeBrowserListener extends MouseAdapter {
		final ClassBrowser browser;

		public TreeBrowserListener(ClassBrowser browser) {
			this.browser = browser;
		}
		public void mousePressed(MouseEvent e) {
			showOKButton(e);
		}

		public void mouseReleased(MouseEvent e) {
			showOKButton(e);
		}

		/**
		 * Ignores the event itself and enables OK whenever at least one tree node is selected.
		 */
		private void showOKButton(MouseEvent e) {
			if (browser.classTree.getTree().getSelectionCount() > 0)
				browser.jButtonOK.setEnabled(true);
			else
				browser.jButtonOK.setEnabled(false);
		}
	}

}
