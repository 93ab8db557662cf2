/*
 * Runs the first step of a modal new-project wizard. It collects a project name, a target
 * directory and a project type, which is either multi XML or single XML. Next builds the XML file
 * path, makes sure the owner editor has a Project and writes the static RefTableEditor.projectName
 * and xmlFile. It then either asks about reusing an existing file or hides itself and opens
 * ProjectPropertiesDialog. cancel() clears that shared state, and finish() only disposes. Next is
 * enabled only while the name is non-empty and a type is selected, and the key and item listeners
 * keep that in sync.
 */
package mellano.enjutil.RefDataManager.editor;

import mellano.enjutil.RefDataManager.editor.dataModel.Project;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class NewProjectDialog extends JDialog {

	/**
	 * One layout instance, set on both the content pane and jPanel1 in jbInit.
	 */
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JPanel jPanel1 = new JPanel();
	JLabel jLabelProjName = new JLabel();
	JLabel jLabelLocation = new JLabel();
	JLabel jLabelFileSuffix = new JLabel();
	JTextField jTextProjName = new JTextField();
	JTextField jTextLocation = new JTextField();
	JButton jButtonCancel = new JButton();
	JButton jButtonBack = new JButton();
	JButton jButtonNext = new JButton();
	JButton jButtonFinish = new JButton();
	JButton jButtonBrowse = new JButton();
	TitledBorder titledBorder2;
	/**
	 * Editor that supplies the starting directory and the current Project, and receives the
	 * Project this wizard creates or clears.
	 */
	RefTableEditor owner;
	/**
	 * Step-two dialog, created fresh on each successful Next.
	 */
	ProjectPropertiesDialog props;
	/**
	 * Directory the Browse chooser opens in; seeded from the owner, then replaced by each
	 * directory the user picks.
	 */
	String currentDir;
	String title;
	JPanel jPanel2 = new JPanel();
	JRadioButton jRadioSingleXML = new JRadioButton();
	JRadioButton jRadioMultiXML = new JRadioButton();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	Border border1;
	TitledBorder titledBorder1;

	/**
	 * Parents the dialog to the editor. A failure inside jbInit is only printed, so the dialog can
	 * still be shown partly built.
	 */
	public NewProjectDialog(RefTableEditor owner) {
		super(owner);
		this.owner = owner;
		this.currentDir = owner.currentDirectory;
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(
				Color.white, new Color(142, 142, 142)), "Project");
		border1 = BorderFactory.createEtchedBorder(Color.white, new Color(148,
				145, 140));
		titledBorder1 = new TitledBorder(border1, "Project Type");
		getContentPane().setLayout(gridBagLayout1);
		jPanel1.setLayout(gridBagLayout1);
		// Modal, so setVisible(true) blocks its caller until this dialog is hidden or disposed.
		this.setModal(true);
		title = "New Project - step 1 of 3";
		this.setTitle(title);
		jLabelProjName.setHorizontalAlignment(SwingConstants.LEFT);
		jLabelProjName.setText("Project Name:");
		jLabelLocation.setHorizontalAlignment(SwingConstants.LEFT);
		jLabelLocation.setText("Location:");
		Dimension preferredSize = new Dimension(200, 25);
		jTextLocation.setPreferredSize(preferredSize);
		jTextProjName.setPreferredSize(preferredSize);
		jTextProjName.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				jTextProjName_keyReleased(e);
			}
		});
		jButtonCancel.setBorder(BorderFactory.createRaisedBevelBorder());
		jButtonCancel.setText("Cancel");
		jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonCancel_actionPerformed(e);
			}
		});
		jPanel1.setBorder(titledBorder2);
		jLabelFileSuffix.setText(".xml");
		jButtonBack.setBorder(BorderFactory.createRaisedBevelBorder());
		jButtonBack.setText("< Back");
		// Back and Finish stay disabled in this step and have no listeners here.
		jButtonBack.setEnabled(false);
		jButtonNext.setBorder(BorderFactory.createRaisedBevelBorder());
		jButtonNext.setText("Next >");
		// Disabled until a name is typed; see jTextProjName_keyReleased.
		jButtonNext.setEnabled(false);
		jButtonNext.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonNext_actionPerformed(e);
			}
		});
		jButtonFinish.setBorder(BorderFactory.createRaisedBevelBorder());
		jButtonFinish.setText("Finish");
		jButtonFinish.setEnabled(false);
		jButtonBrowse.setText("Browse...");
		jButtonBrowse.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonBrowse_actionPerformed(e);
			}
		});
		jRadioSingleXML.setText("Simple Project (single XML)");
		jRadioSingleXML.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				jRadioSingleXML_itemStateChanged(e);
			}
		});
		jPanel2.setLayout(gridBagLayout2);
		jRadioMultiXML.setText("CC Project (multi XML)");
		jRadioMultiXML.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				jRadioMultiXML_itemStateChanged(e);
			}
		});
		// The listener is already attached, so this fires a SELECTED event; with an empty name
		// Next stays disabled.
		jRadioMultiXML.setSelected(true);
		jPanel2.setBorder(titledBorder1);
		// Content rows: 0 is the type panel, 1 is the name/location panel spanning 4 columns, and
		// 2 holds Back, Next, Finish and Cancel in columns 0 to 3.
		getContentPane().add(
				jPanel1,
				new GridBagConstraints(0, 1, 4, 1, 0.0, 0.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(5, 0, 48, 0),
						0, 33));
		// Inside jPanel1, column 0 holds the labels, column 1 the text fields, and column 2 the
		// ".xml" suffix and Browse.
		jPanel1.add(jTextProjName, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 7, 0, 0), 0, 0));
		jPanel1.add(jTextLocation, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(15, 7, 15, 0), 0, 0));
		jPanel1.add(jLabelLocation, new GridBagConstraints(0, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(15, 10, 15, 24), 0, 0));
		jPanel1.add(jLabelProjName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 0, 0), 0, 0));
		jPanel1.add(jLabelFileSuffix, new GridBagConstraints(2, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(jButtonBrowse, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 7, 0, 0), 0, 0));
		getContentPane().add(
				jButtonCancel,
				new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 22, 7));
		getContentPane().add(
				jButtonBack,
				new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(0, 88, 0, 0), 22, 7));
		getContentPane().add(
				jButtonNext,
				new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(0, 7, 0, 0), 25, 7));
		getContentPane().add(
				jButtonFinish,
				new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(0, 7, 0, 0), 22, 7));
		getContentPane().add(
				jPanel2,
				new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
						0, 0));
		jPanel2.add(jRadioMultiXML, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 0, 0), 0, 0));
		jPanel2.add(jRadioSingleXML, new GridBagConstraints(0, 1, 1, 1, 0.5,
				0.5, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 10, 0, 0), 0, 0));
	}

	void jButtonCancel_actionPerformed(ActionEvent e) {
		cancel();
		dispose();
	}

	/**
	 * Lets the user pick a directory only. The chosen path fills the Location field and becomes
	 * currentDir, so the next Browse starts there.
	 */
	void jButtonBrowse_actionPerformed(ActionEvent e) {

		// The chooser opens in currentDir, or in the process working directory when none is set.
		JFileChooser chooser = new JFileChooser(currentDir != null ? currentDir
				: System.getProperty("user.dir"));
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		TemplateFilter filter = new TemplateFilter(true);
		chooser.setFileFilter(filter);
		int returnVal = chooser.showDialog(this, "Open");
		if (returnVal == JFileChooser.APPROVE_OPTION) {

			File projectDir = chooser.getSelectedFile();
			if (projectDir == null) {
				return;
			}
			currentDir = projectDir.getPath();
			jTextLocation.setText(projectDir.getPath());
		}
	}

	/**
	 * Example: location "/data" and name "demo" give "/data/demo.xml" on a system whose separator
	 * is "/". With "/data/" the separator is not doubled.
	 */
	void jButtonNext_actionPerformed(ActionEvent e) {
		String name = jTextProjName.getText();
		if (name == null || name.length() == 0) {
			String msg = "Project Name must be filled";
			JOptionPane.showMessageDialog(this, msg, "Project Name Missing",
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		String location = jTextLocation.getText();
		if (!location.endsWith(File.separator)) {
			location = location + File.separator + name + ".xml";
		} else {
			location = location + name + ".xml";
		}
		// An existing Project on the owner is reused. For a single XML project its new-project
		// flag is left unchanged.
		if (owner.getProject() == null) {
			Project projData = new Project();
			owner.setCurrentProject(projData);
		}
		// The static name and path are set before the existence check, so they stay set if the
		// user chooses to open the existing file.
		RefTableEditor.projectName = name;
		RefTableEditor.xmlFile = location;
		if (jRadioMultiXML.isSelected()) {
			owner.getProject().setNewProject(true);
		}
		File file = new File(location);
		if (file.exists()) {
			String msg = "Project " + location
					+ " already exist.\nDo you want to open the current project?";
			int option = JOptionPane.showConfirmDialog(owner, msg,
					"File Exists", JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE);
			// Closing the confirm box returns CLOSED_OPTION, which is handled like No. No clears the
			// wizard state but leaves this dialog open, so another name can be tried.
			if (option != JOptionPane.YES_OPTION) {
				this.cancel();
			} else {
				// Yes closes the wizard with projectName and xmlFile still pointing at the
				// existing file.
				this.dispose();
			}
			return;
		}
		// The step title counts 3 steps for a multi XML project and 2 for a single XML one.
		props = new ProjectPropertiesDialog(owner, this);

		if (jRadioMultiXML.isSelected()) {
			props.setTitle("New Project - step 2 of 3");
		} else {
			props.setTitle("New Project - step 2 of 2");
		}
		props.setSize(550, 400);
		props.setLocation(130, 80);
		props.setPropertiesScreen();
		// This dialog is only hidden, not disposed, so it still exists while the properties step
		// is showing.
		this.setVisible(false);
		props.setVisible(true);
	}

	/**
	 * Resets the owner's project and both static fields, but does not close the dialog; the Cancel
	 * handler disposes it afterwards.
	 */
	public void cancel() {
		owner.setCurrentProject(null);
		RefTableEditor.projectName = null;
		RefTableEditor.xmlFile = null;
	}

	/**
	 * Only disposes, leaving the project and the static name and path as they were set.
	 */
	public void finish() {
		this.dispose();
	}

	/**
	 * An empty name disables Next. A non-empty name enables it only when one of the type radios is
	 * selected, because a radio can be clicked off when they are not grouped.
	 */
	void jTextProjName_keyReleased(KeyEvent e) {
		if (jTextProjName.getText() == null
				|| jTextProjName.getText().length() <= 0) {
			jButtonNext.setEnabled(false);
		} else {
			if (jRadioMultiXML.isSelected() || jRadioSingleXML.isSelected()) {
				jButtonNext.setEnabled(true);
			}
		}
	}

	/**
	 * The radios are not in a ButtonGroup, so exclusivity is kept by hand. Selecting Multi clears
	 * Single, whose DESELECTED event sees Multi still selected and leaves Next alone. Clicking
	 * Multi off while Single is off disables Next.
	 */
	void jRadioMultiXML_itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			jRadioSingleXML.setSelected(false);
			if (jTextProjName.getText() != null
					&& jTextProjName.getText().length() > 0) {
				jButtonNext.setEnabled(true);
			}
		} else {
			if (!jRadioSingleXML.isSelected()) {
				jButtonNext.setEnabled(false);
			}
		}
	}

	/**
	 * Mirror of the Multi handler: selecting Single clears Multi, and deselecting it with Multi
	 * also off disables Next.
	 */
	void jRadioSingleXML_itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			jRadioMultiXML.setSelected(false);
			if (jTextProjName.getText() != null
					&& jTextProjName.getText().length() > 0) {
				jButtonNext.setEnabled(true);
			}
		} else {
			if (!jRadioMultiXML.isSelected()) {
				jButtonNext.setEnabled(false);
			}
		}

	}

}
