/*
 * Modal dialog whose only result is the static MessageEditor.xmlFile, which the caller reads after
 * showing it. The file name field is filled from MessageEditor.tableName and resourceLocale, and
 * the folder field from the working directory. Both fields are read as typed when OK is pressed.
 * The "..." button only changes the folder field, through a chooser limited to folders.
 */
package mellano.enjutil.messageHandling.editor;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Modal dialog asking where to write the messages as an XML file. OK sets MessageEditor.xmlFile
 * to the folder and file name joined with "/"; Cancel sets it to null, so nothing is written. The
 * name starts as the table name with the locale, as a bundle file is named.
 */
public class NewFileDialog extends JDialog {
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel jLabelTitle = new JLabel();
  JLabel jLabelFileName = new JLabel();
  JLabel jLabelPath = new JLabel();
  JTextField jTextFileName = new JTextField();
  JTextField jTextPath = new JTextField();
  JButton jButtonFileChooser = new JButton();
  JButton jButtonOK = new JButton();
  JButton jButtonCancel = new JButton();

  public NewFileDialog(Frame owner) {
    super(owner);
    // A failure while building the layout is printed, and the dialog is still created.
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.getContentPane().setLayout(gridBagLayout1);
    this.setTitle("Jutil Infrastructure - Example Corp, 2001");
    // Being modal, showing the dialog blocks the caller until OK or Cancel disposes it.
    this.setModal(true);
    jLabelTitle.setFont(new java.awt.Font("Serif", 1, 16));
    jLabelTitle.setBorder(BorderFactory.createEtchedBorder());
    jLabelTitle.setHorizontalAlignment(SwingConstants.CENTER);
    jLabelTitle.setText("Save Messages As XML File");
    jLabelFileName.setFont(new java.awt.Font("Serif", 1, 14));
    jLabelFileName.setText("File Name:");
    jLabelPath.setFont(new java.awt.Font("Serif", 1, 14));
    jLabelPath.setText("Location:");
    // Table "ERRORS" with locale fr_FR gives "ERRORS_fr_FR.xml"; with no table and no locale it
    // gives "messages.xml".
    String name = (MessageEditor.tableName != null) ? MessageEditor.tableName : "messages";
    if (MessageEditor.resourceLocale != null) name += "_" + MessageEditor.resourceLocale.toString();
    jTextFileName.setText(name + ".xml");
    // The absolute form of "." ends in "/.", so its parent is the working directory itself.
    jTextPath.setText(new File(".").getAbsoluteFile().getParent());
    jButtonFileChooser.setText("...");
    jButtonFileChooser.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonFileChooser_actionPerformed(e);
      }
    });
    jButtonOK.setText("OK");
    jButtonOK.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonOK_actionPerformed(e);
      }
    });
    jButtonCancel.setText("Cancel");
    jButtonCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonCancel_actionPerformed(e);
      }
    });
    // A grid width of 3 centres the title over the label, field and button columns.
    this.getContentPane().add(jLabelTitle, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 20, 0), 60, 20));
    this.getContentPane().add(jLabelFileName, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
    this.getContentPane().add(jTextFileName, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 300, 3));
    this.getContentPane().add(jLabelPath, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
    this.getContentPane().add(jTextPath, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 300, 3));
    // Negative padding shrinks the "..." button below its preferred size so it fits beside the
    // field.
    this.getContentPane().add(jButtonFileChooser, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 4, 5, 10), -7, -3));
    // OK spans columns 0 and 1, anchored east; Cancel starts at column 1 and spans columns 1 and
    // 2, so the two buttons sit side by side.
    this.getContentPane().add(jButtonOK, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
        ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(20, 0, 10, 40), 10, 3));
    this.getContentPane().add(jButtonCancel, new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(20, 0, 10, 0), 10, 3));
  }

  void jButtonFileChooser_actionPerformed(ActionEvent e) {
    // The chooser opens at whatever folder is typed in the field.
    JFileChooser chooser = new JFileChooser(jTextPath.getText());
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    if (chooser.showDialog(this, "Choose") == JFileChooser.APPROVE_OPTION) {
      // Only an approved choice replaces the folder field; cancelling the chooser keeps the typed
      // folder.
      jTextPath.setText(chooser.getSelectedFile().getPath());
    }
  }

  void jButtonOK_actionPerformed(ActionEvent e) {
    // Folder "/home/u/msgs" and name "ERRORS.xml" give "/home/u/msgs/ERRORS.xml"; neither field is
    // checked before it is used.
    MessageEditor.xmlFile = new StringBuffer().append(jTextPath.getText()).append("/").append(jTextFileName.getText()).toString();
    dispose();
  }

  void jButtonCancel_actionPerformed(ActionEvent e) {
    MessageEditor.xmlFile = null;
    dispose();
  }
}
