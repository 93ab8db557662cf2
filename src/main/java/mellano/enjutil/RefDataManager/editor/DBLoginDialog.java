/*
 * Shows a modal form that collects a JDBC driver class, URL, user and password, and opens a
 * database connection when OK is pressed. The connection is stored in the static
 * RefTableEditor.connection field, where the editor can reach it. The dialog also acts as the
 * IFileHistory callback for a FileHistory helper, handing it the URL combo, so remembered entries
 * are URLs only. The dialog closes on Cancel or after a successful connect; a failed connect shows
 * an error and leaves the form open.
 */
package mellano.enjutil.RefDataManager.editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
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
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * DBLoginDialog - DB login details
 */
public class DBLoginDialog extends JDialog implements FileHistory.IFileHistory {
   /**
    * History helper built in jbInit with this dialog as its callback; it reaches the URL combo
    * through getComponentForHistory.
    */
   private FileHistory fileHistory;
   Border border1;
   TitledBorder titledBorder1;
   JPanel jPanel2 = new JPanel();
   GridBagLayout gridBagLayout1 = new GridBagLayout();
   GridBagLayout gridBagLayout2 = new GridBagLayout();
   GridBagLayout gridBagLayout3 = new GridBagLayout();
   JPanel jPanel1 = new JPanel();
   JLabel jLabelURL = new JLabel();
   JLabel jLabelDriver = new JLabel();
   JLabel jLabelUser = new JLabel();
   JLabel jLabelPassword = new JLabel();
   JTextField jTextUser = new JTextField();
   JPasswordField jTextPassword = new JPasswordField();
   JComboBox jComboDriver = new JComboBox();
   JComboBox jComboURL = new JComboBox();
   JButton jButtonOK = new JButton();
   JButton jButtonCancel = new JButton();
   Frame owner;
   /**
    * Values read by the last OK press; the password is held as a plain String copy of the password
    * field.
    */
   String driver;
   String url;
   String user;
   String password;

/*########################  Constructor  ###########################*/

   /**
    * Creates the dialog for the given owner frame
    */
   public DBLoginDialog(Frame owner) {
      super(owner);
      try{
         // Errors during layout are only printed, so a failure here leaves a partly built dialog
         // instead of reaching the caller.
         jbInit();
      }
      catch(Exception e){
         e.printStackTrace();
      }
   }

/*########################  Initialization  ###########################*/

   /**
    * Initialization of the dialog
    * @throws Exception
    */
   private void jbInit() throws Exception{
      border1 = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(142, 142, 142));
      titledBorder1 = new TitledBorder(border1, "Login Details");
      getContentPane().setLayout(gridBagLayout1);
      // Modal, so showing the dialog blocks the caller until OK succeeds or Cancel disposes it.
      setModal(true);
      setTitle("Database Login Properties");
      jLabelURL.setFont(new Font("Serif", Font.BOLD, 14));
      jLabelURL.setHorizontalAlignment(SwingConstants.LEFT);
      jLabelURL.setText("URL");
      jLabelDriver.setFont(new Font("Serif", Font.BOLD, 14));
      jLabelDriver.setHorizontalAlignment(SwingConstants.LEFT);
      jLabelDriver.setText("Driver");
      jLabelUser.setFont(new Font("Serif", Font.BOLD, 14));
      jLabelUser.setHorizontalAlignment(SwingConstants.LEFT);
      jLabelUser.setText("User");
      jLabelPassword.setFont(new Font("Serif", Font.BOLD, 14));
      jLabelPassword.setHorizontalAlignment(SwingConstants.LEFT);
      jLabelPassword.setText("Password");
      jButtonOK.setBorder(BorderFactory.createRaisedBevelBorder());
      jButtonOK.setText("OK");
      jButtonOK.addActionListener(new ActionListener() {

         public void actionPerformed(ActionEvent e) {
            jButtonOK_actionPerformed(e);
         }
      });
      // Editable with one preset class name, so another JDBC driver can be typed in; index 0 makes
      // the preset the default.
      jComboDriver.setEditable(true);
      jComboDriver.addItem("oracle.jdbc.driver.OracleDriver");
      jComboDriver.setSelectedIndex(0);
      jButtonCancel.setBorder(BorderFactory.createRaisedBevelBorder());
      jButtonCancel.setRequestFocusEnabled(false);
      jButtonCancel.setText("Cancel");
      jButtonCancel.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            jButtonCancel_actionPerformed(e);
         }
      });
      // Created once the combos exist, since FileHistory gets the URL combo back through
      // getComponentForHistory.
      fileHistory = new FileHistory(this);
      fileHistory.initFileMenuHistory();
      jComboURL.setEditable(true);
      jPanel1.setLayout(gridBagLayout2);
      jPanel1.setBorder(titledBorder1);
      jPanel2.setLayout(gridBagLayout3);
      // Labels go in grid column 1 and inputs in column 2, in rows 1 to 4 for URL, driver, user
      // and password; the -1 left inset pulls each input against its label.
      jPanel1.add(jLabelURL,new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 1, 0), 20, 20));
      jPanel1.add(jLabelDriver,new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 15, 1, 0), 20, 20));
      jPanel1.add(jLabelUser,new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 1, 0), 20, 20));
      jPanel1.add(jLabelPassword,new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 1, 0), 20, 20));
      jPanel1.add(jTextUser,  new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, -1, 1, 15), 0, 0));
      jPanel1.add(jTextPassword,  new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, -1, 1, 15), 0, 0));
      jPanel1.add(jComboDriver,  new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, -1, 1, 15), 0, 0));
      jPanel1.add(jComboURL, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, -1, 1, 15), 0, 0));
      // OK takes column 0 and Cancel column 1 of the button panel; the login panel sits in row 0
      // of the content pane, above the buttons in row 1.
      jPanel2.add(jButtonCancel, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 20, 0, 30), 22, 7));
      jPanel2.add(jButtonOK, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 36, 0, 46), 40, 7));
      getContentPane().add(jPanel2,   new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(16, 0, 0, 0), 0, 0));
      getContentPane().add(jPanel1,   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      // Pressing Enter in the dialog triggers OK.
      getRootPane().setDefaultButton(jButtonOK);
   }

/*########################  Events  ###########################*/

   /**
    * OK button actions
    * @param e ActionEvent
    */
   void jButtonOK_actionPerformed(ActionEvent e) {
      // Reads all four inputs, adds a new URL to the combo, then tries to connect; only a
      // successful connect saves the history and closes the dialog.
      boolean exist = false;

      driver = (String)jComboDriver.getSelectedItem();
      url    = (String)jComboURL.getSelectedItem();
      user   = jTextUser.getText();
      password = new String(jTextPassword.getPassword()); // Get password in clear text

      if ((url != null) && (driver != null) && (user != null) && (password != null)) {
         // Add this url to our saved JComboBox URL list
         for (int i = 0; i < jComboURL.getItemCount(); i++) {
            // Linear scan using equals, so a URL typed again with the same text as an existing
            // item is not added a second time.
            if (((String) jComboURL.getItemAt(i)).equals(url)) {
               exist = true;
               break;
            }
         }
         // The new URL stays in the combo even if the connect below fails; saveHistoryEntries runs
         // only after a connect succeeds.
         if (!exist) {
            jComboURL.addItem(url);
         }
         try {
            // The connection is kept in a static field of RefTableEditor, so the dialog hands it
            // to the editor without returning it.
            RefTableEditor.connection = Utilities.getConnection(driver, url, user, password);
            fileHistory.saveHistoryEntries(); // Save the URL history for future loads
            dispose();
         } catch (Exception er) {
            // Any exception from getConnection lands here; its details are dropped and the user
            // can correct the inputs and retry.
            String message = "failed to connect to Database check your connection parameters";
            JOptionPane.showMessageDialog(this, message,"Connection Failed",JOptionPane.ERROR_MESSAGE);
         }
      } else {
         JOptionPane.showMessageDialog(this, "All the connection parameters must be filled","Connection Failed",JOptionPane.ERROR_MESSAGE);
      }
   }

   /**
    * Cancel button actions
    * @param e ActionEvent
    */
   void jButtonCancel_actionPerformed(ActionEvent e) {
      // Closes without touching RefTableEditor.connection, so any earlier connection stays as it
      // was.
      dispose();
   }

/*########################  Implement IFileHistory  ###########################*/

   public String getApplicationName() {
      // Fixed application name handed to FileHistory through the IFileHistory interface.
      return "RefTableData";
   }

   public JComboBox getComponentForHistory() {
      // Only the URL combo takes part in history; driver and user are not remembered.
      return jComboURL;
   }

   public Dimension getSize() {
      // Only delegates to the JDialog size to satisfy the interface.
      return super.getSize();
   }

   public JFrame getFrame() {
      // Each call builds a new RefTableEditor rather than returning the dialog's owner.
      return new RefTableEditor();
   }
}
