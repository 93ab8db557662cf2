/*
 * Modal dialog that collects JDBC connection settings (driver class, URL, user and password) and
 * opens a connection from them through Utilities.getConnection. The result goes into the static
 * MessageEditor.connection field, which the editor shares. jbInit builds the form once from the
 * constructor. The OK handler copies the form into the driver, url, user and password fields,
 * tries to connect and closes the dialog only when that succeeds. A failed attempt reports the
 * error and leaves the dialog open for another try, while Cancel closes it without touching the
 * connection.
 */
package mellano.enjutil.messageHandling.editor;

import mellano.enjutil.messageHandling.Utilities;
import mellano.enjutil.messageHandling.exceptions.GeneralException;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class DBLoginDialog extends JDialog {
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel jLabelTitle = new JLabel();
  JLabel jLabelURL = new JLabel();
  JLabel jLabelDriver = new JLabel();
  JLabel jLabelUser = new JLabel();
  JLabel jLabelPassword = new JLabel();
  JTextField jTextURL = new JTextField();
  JTextField jTextUser = new JTextField();
  JPasswordField jTextPassword = new JPasswordField();
  JComboBox jComboDriver = new JComboBox();
  JButton jButtonOK = new JButton();
  JButton jButtonCancel = new JButton();
  /**
   * Kept so the error messages for a failed connection are parented to the owning frame rather
   * than to this dialog.
   */
  Frame owner;
  /**
   * These four fields are set by the OK handler and keep the last values submitted, whether or not
   * the connection succeeded.
   */
  String driver;
  String url;
  String user;
  String password;

  public DBLoginDialog(Frame owner) {
    super(owner);
    this.owner = owner;
    try
    {
       jbInit();
    }
    catch (Exception e)
    {
       // Layout failures are only printed, so the dialog is still created, possibly with a partly
       // built form.
       e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.getContentPane().setLayout(gridBagLayout1);
    // Because the dialog is modal, setVisible(true) on it blocks until OK succeeds or Cancel is
    // pressed, so MessageEditor.connection already reflects the outcome when that call returns.
    this.setModal(true);
    this.setTitle("Jutil Infrastructure - Example Corp, 2001");
    jLabelTitle.setFont(new java.awt.Font("Serif", 1, 16));
    jLabelTitle.setBorder(BorderFactory.createEtchedBorder());
    jLabelTitle.setToolTipText("");
    jLabelTitle.setHorizontalAlignment(SwingConstants.CENTER);
    jLabelTitle.setText("DataBase Login Properties");
    jLabelURL.setFont(new java.awt.Font("Serif", 1, 14));
    jLabelURL.setHorizontalAlignment(SwingConstants.CENTER);
    jLabelURL.setText("URL");
    jLabelDriver.setFont(new java.awt.Font("Serif", 1, 14));
    jLabelDriver.setHorizontalAlignment(SwingConstants.CENTER);
    jLabelDriver.setText("Driver");
    jLabelUser.setFont(new java.awt.Font("Serif", 1, 14));
    jLabelUser.setHorizontalAlignment(SwingConstants.CENTER);
    jLabelUser.setText("User");
    jLabelPassword.setFont(new java.awt.Font("Serif", 1, 14));
    jLabelPassword.setHorizontalAlignment(SwingConstants.CENTER);
    jLabelPassword.setText("Password");
    // The host and port parts are shown as a template for the user to replace.
    jTextURL.setText("jdbc:oracle:thin:@<host>:<Port>:ORCL");
    jButtonOK.setText("OK");
    jButtonOK.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonOK_actionPerformed(e);
        }
      });
    // Editable so that another driver class can be typed in, in which case getSelectedItem returns
    // the typed text instead of the preset entry.
    jComboDriver.setEditable(true);
    jComboDriver.addItem( "oracle.jdbc.driver.OracleDriver");
    jComboDriver.setSelectedIndex(0);
    jButtonCancel.setText("Cancel");
    jButtonCancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonCancel_actionPerformed(e);
      }
    });
    jTextPassword.setToolTipText("");
    // Grid layout: row 0 holds the title across both columns, rows 1 to 4 pair a label in column 0
    // with its input in column 1, and row 5 holds OK and Cancel.
    this.getContentPane().add(jLabelURL,
    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 2, 1, 0), 56, 20));
    this.getContentPane().add(jLabelDriver,
    new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 2, 1, 0), 56, 20));
    this.getContentPane().add(jLabelUser,
    new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 1, 0), 56, 20));
    this.getContentPane().add(jLabelPassword,
    new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 2, 1, 0), 56, 20));
    this.getContentPane().add(jTextURL,
    new GridBagConstraints(1, 1, 1, 1, 5.0, 5.0
    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, -1, 1, 1), 259, 5));
    this.getContentPane().add(jTextUser,
    new GridBagConstraints(1, 3, 1, 1, 5.0, 5.0
    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, -1, 1, 1), 259, 5));
    this.getContentPane().add(jTextPassword,
    new GridBagConstraints(1, 4, 1, 1, 5.0, 5.0
    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, -1, 1, 1), 259, 5));
    this.getContentPane().add(jButtonCancel,
    new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
    ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(5, 0, 11, 58), 0, 0));
    this.getContentPane().add(jButtonOK,
    new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
    ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(3, 20, 8, 0), 0, 0));
    this.getContentPane().add(jLabelTitle,
    new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
    ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 34, 1, 116), 20, 20));
    this.getContentPane().add(jComboDriver,
    new GridBagConstraints(1, 2, 1, 1, 5.0, 5.0
    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, -1, 1, 1), 66, 5));
  }

  void jButtonOK_actionPerformed(ActionEvent e)
  {
    driver = (String)jComboDriver.getSelectedItem();
    url = jTextURL.getText();
    user = jTextUser.getText();
    // getPassword returns a char array, which is turned into a String here because getConnection
    // takes strings.
    password = new String( jTextPassword.getPassword());
    // Only null values are rejected here, so an empty field is passed on to getConnection and any
    // failure is handled by the catch below.
    if ((url!= null) && (driver!= null) && (user != null) && (password != null))
    {
        try
       {
          // The shared connection is assigned only if getConnection returns normally, and dispose
          // follows it so the dialog closes just on success.
          MessageEditor.connection = Utilities.getConnection(driver,url,user,password);
          this.dispose();
        }
        catch(GeneralException er)
        {
          String message = "failed to connect to Database check your connection parameters";
          // Both a message box and MessageEditor.userError report the failure, and because dispose
          // is not called, the dialog stays open with the entered values.
          JOptionPane.showMessageDialog(owner,message,"Connection Failed", JOptionPane.ERROR_MESSAGE);
          MessageEditor.userError(owner, message,"DATABASE ERROR");
        }
    }
    else
          JOptionPane.showMessageDialog(this,"All the connection parameters must be filled","Connection Failed", JOptionPane.ERROR_MESSAGE);
  }
  /**
   * MessageEditor.connection is left as it was.
   */
  void jButtonCancel_actionPerformed(ActionEvent e)
  {
    dispose();
  }
}
