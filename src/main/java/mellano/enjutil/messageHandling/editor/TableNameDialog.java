/*
 * Modal dialog whose only results are static MessageEditor fields, which the caller reads after
 * showing it. The locale field is set from MessageEditor.availableLocales when the dialog is
 * created, before jbInit fills the combo from it, so combo indexes match that array while the
 * dialog is open. An invalid name shows an error and leaves the dialog open, so OK can be pressed
 * again. Cancel clears only tableName and leaves bundleName and resourceLocale as they were.
 */
package mellano.enjutil.messageHandling.editor;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Modal dialog asking for a message table and the locale of the rows to work on. OK with a valid
 * name (a letter, then letters, digits or '_') sets MessageEditor.tableName, bundleName (the table
 * is the bundle) and resourceLocale (null for "Empty Locale"); Cancel sets tableName to null.
 */
public class TableNameDialog extends JDialog {
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel jLabelTitle = new JLabel();
  JLabel jLabelTableName = new JLabel();
  JLabel jLabelLocale = new JLabel();
  JTextField jTextTableName = new JTextField();
  JComboBox jLocaleComboBox = new JComboBox();
  JButton jButtonOK = new JButton();
  JButton jButtonCancel = new JButton();
  /**
   * Combo entry i+1 stands for locales[i]; entry 0 is "Empty Locale".
   */
  Locale[] locales = MessageEditor.availableLocales;

  public TableNameDialog(Frame owner) {
    super(owner);
    // A layout failure is printed, and the dialog is still created.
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
    this.setModal(true);
    jLabelTitle.setFont(new java.awt.Font("Serif", 1, 16));
    jLabelTitle.setBorder(BorderFactory.createEtchedBorder());
    jLabelTitle.setHorizontalAlignment(SwingConstants.CENTER);
    jLabelTitle.setText("Message Table");
    jLabelTableName.setFont(new java.awt.Font("Serif", 1, 14));
    jLabelTableName.setText("Table Name:");
    jLabelLocale.setFont(new java.awt.Font("Serif", 1, 14));
    jLabelLocale.setText("Locale:");
    jLocaleComboBox.addItem("Empty Locale");
    for (int i = 0; i < locales.length; i++)
      jLocaleComboBox.addItem(locales[i].toString());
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
    this.getContentPane().add(jLabelTitle, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 20, 0), 60, 20));
    this.getContentPane().add(jLabelTableName, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
    this.getContentPane().add(jTextTableName, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 10), 200, 3));
    this.getContentPane().add(jLabelLocale, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
    this.getContentPane().add(jLocaleComboBox, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 10), 50, 3));
    this.getContentPane().add(jButtonOK, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
        ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(20, 0, 10, 20), 10, 3));
    this.getContentPane().add(jButtonCancel, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 20, 10, 0), 10, 3));
  }

  void jButtonOK_actionPerformed(ActionEvent e) {
    // Trimmed so that leading or trailing spaces do not fail the check.
    String name = jTextTableName.getText().trim();
    // "ERRORS_2" passes; "2ERRORS", "my-table" and an empty field fail.
    if (!name.matches("[A-Za-z][A-Za-z0-9_]*")) {
      // The cast holds because the only constructor takes a Frame as owner.
      MessageEditor.userError((Frame) getOwner(), "invalid table name: " + name, "TABLE NAME");
      return;
    }
    int pos = jLocaleComboBox.getSelectedIndex();
    MessageEditor.tableName = name;
    MessageEditor.bundleName = name;
    // The third entry (index 2) selects locales[1]; index 0, or -1 with nothing selected, gives
    // null.
    MessageEditor.resourceLocale = (pos > 0) ? locales[pos - 1] : null;
    dispose();
  }

  void jButtonCancel_actionPerformed(ActionEvent e) {
    // A null tableName is what tells the caller the dialog was cancelled.
    MessageEditor.tableName = null;
    dispose();
  }
}
