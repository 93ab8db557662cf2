/*
 * Modal dialog that shows a message id in a label and lets the user edit that message's pattern
 * text in a scrollable text pane. The constructor stores the id and the starting pattern before
 * calling jbInit, because jbInit reads both to fill the label and the pane. OK writes the edited
 * text to the static AddMsgDialog.pattern field and closes the dialog. Cancel closes it without
 * writing, so that field keeps whatever value it held before.
 */
package mellano.enjutil.messageHandling.editor;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;

public class EditPattern extends JDialog {
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel3 = new JLabel();
  JLabel jLabel2 = new JLabel();
  JScrollPane jScrollPane1 = new JScrollPane();
  JTextPane jTextPane1 = new JTextPane();
  JButton jButtonCancel = new JButton();
  JButton jButtonOK = new JButton();
  String msgId;
  String pattern;

  public EditPattern(String messageId, String pattern ) {

    try {
      this.msgId = messageId;
      this.pattern = pattern;
      jbInit();
    }
    catch(Exception e) {
      // Layout failures are only printed, and the dialog is still created.
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.getContentPane().setLayout(gridBagLayout1);
    this.setTitle("Jutil Infrastructure - Example Corp, 2001");
    this.setModal(true);
    jLabel1.setText("Pattern:");
    jLabel3.setText("Message Id:");
    jLabel2.setBackground(Color.lightGray);
    jLabel2.setForeground(Color.black);
    jLabel2.setBorder(BorderFactory.createEtchedBorder());
    jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel2.setText(msgId);
    jButtonCancel.setText("Cancel");
    jButtonCancel.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonCancel_actionPerformed(e);
        }
      });
    jButtonOK.setText("OK");
    jButtonOK.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonOK_actionPerformed(e);
        }
      });
    // A null pattern leaves the pane empty instead of passing null to setText.
    if (pattern!=null)
      jTextPane1.setText(pattern);
    // The pane goes into the scroll pane's viewport, so long patterns scroll inside the area
    // padded to 295 by 121.
    jScrollPane1.getViewport().add(jTextPane1, null);
    // Grid rows: 0 is the id caption, 1 the id value, 2 the pattern caption, 3 the text area, and
    // 4 OK and Cancel side by side.
    this.getContentPane().add(jLabel3,
    new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
    ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 236, 0));
    this.getContentPane().add(
    jScrollPane1, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
    ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 295, 121));
    this.getContentPane().add(
    jLabel1, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0
    ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 257, 13));
    this.getContentPane().add(
    jLabel2, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
    ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 209, 13));

    this.getContentPane().add(
    jButtonOK,new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
    ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 64, 0, 0), 17, 0));
    this.getContentPane().add(
    jButtonCancel, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
    ,GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
  }

  /**
   * The edited text is not returned through a getter; it is available in AddMsgDialog.pattern once
   * the modal setVisible call returns.
   */
  void jButtonOK_actionPerformed(ActionEvent e) {

    AddMsgDialog.pattern = jTextPane1.getText();
    dispose();
  }

  void jButtonCancel_actionPerformed(ActionEvent e) {

    dispose();
  }
}
