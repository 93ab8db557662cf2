/*
 * Modal dialog in which the user chooses a locale, an optional variant, a repository name and a
 * directory, and from which the XML file name and path for the message editor are built. The
 * locale combo lists an "Empty Locale" entry followed by each entry of
 * MessageEditor.availableLocales, so combo index i maps to locales[i - 1]. Picking an entry, or
 * leaving the variant field, updates chosenLocale and the code label. On OK the results are
 * written to static MessageEditor fields, with confirm set to 1. Cancel sets confirm to 0, so
 * confirm records which button closed the dialog.
 */
package mellano.enjutil.messageHandling.editor;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class LocaleDialog extends JDialog {
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JTextField jTextXmlPath = new JTextField();
  JTextField jTextBundleName = new JTextField();
  JTextField jTextVariant = new JTextField("");
  JLabel jLabelRBPath = new JLabel();
  JLabel jLabelLocale = new JLabel();
  JLabel jLabelShowCode = new JLabel();
  JLabel jLabelLocaleCode = new JLabel();
  JLabel jLabelLocaleVariant = new JLabel();
  JLabel jLabelTitle = new JLabel();
  JLabel jLabelRBName = new JLabel();
  JComboBox jLocaleComboBox = new JComboBox();
  JButton jButtonOK = new JButton();
  JButton jButtonFileChooser = new JButton();
  JButton jButtonCancel = new JButton();
  Border border1;
  /**
   * The order of this array fixes the order of the combo entries after index 0.
   */
  Locale[] locales = MessageEditor.availableLocales;
  /**
   * Stays null until a real locale is picked, and while it is null, OK builds a file name without
   * a locale suffix.
   */
  Locale chosenLocale = null;
  String xmlPath = null;
  String xmlFile = null;
  File file = null;
  /**
   * The directory the file chooser starts in, as passed to the constructor.
   */
  String currentDir;

  public LocaleDialog(Frame owner, String currentDirectory) {
    super(owner);
        try {
        currentDir = currentDirectory;
      jbInit();
    }
    catch(Exception e) {
      // Layout failures are only printed, and the dialog is still created.
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setTitle("Jutil Infrastructure - Example Corp, 2001");
    border1 = BorderFactory.createCompoundBorder(
                 BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.white, Color.white,
                 new Color(142, 142, 142), new Color(99, 99, 99)),
                 BorderFactory.createEmptyBorder(0, 0, 1, 0));
    jLabelRBPath.setFont(new java.awt.Font("Serif", 1, 14));
    jLabelRBPath.setText("Repository Location:");
    this.getContentPane().setLayout(gridBagLayout1);
    jLabelLocale.setFont(new java.awt.Font("Serif", 1, 14));
    jLabelLocale.setText("Locale: ");
    jLabelLocaleCode.setFont(new java.awt.Font("Serif", 1, 14));
    jLabelLocaleCode.setText("Locale code:");
    jButtonOK.setText("OK");
    jButtonOK.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonOK_actionPerformed(e);
      }
    });
    // This placeholder takes index 0 and shifts every real locale up by one, which is why the
    // handlers subtract 1 when indexing locales.
    jLocaleComboBox.addItem("Empty Locale");
    // Each entry joins the display language and the display country with an underscore, for
    // example English_United States under an English default locale.
    for(int i = 0; i < locales.length; i++)
      jLocaleComboBox.addItem(new StringBuffer().append(locales[i].getDisplayLanguage()).append("_")
            .append(locales[i].getDisplayCountry()).toString());
    jLabelShowCode.setText("");

    // JComboBox fires a DESELECTED and a SELECTED event for each change, and the handler ignores
    // the event type and reads the current index, so running it twice gives the same result.
    ItemListener jComboListener = new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        jLocaleComboBox_itemStateChanged(e);
      }
    };
    jLocaleComboBox.addItemListener(jComboListener);
    jLabelTitle.setFont(new java.awt.Font("Serif", 1, 16));
    jLabelTitle.setForeground(SystemColor.activeCaption);
    jLabelTitle.setBorder(BorderFactory.createEtchedBorder());
    jLabelTitle.setHorizontalAlignment(SwingConstants.CENTER);
    jLabelTitle.setText("Xml File Name");
    jLabelRBName.setFont(new java.awt.Font("Serif", 1, 14));
    jLabelRBName.setText("Repository Name:");
    jButtonFileChooser.setText("...");
    jButtonFileChooser.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonFileChooser_actionPerformed(e);
      }
    });
    jButtonCancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonCancel_actionPerformed(e);
      }
    });
    jButtonCancel.setText("Cancel");
    // A changed variant takes effect only when the field loses focus or at the next combo
    // selection.
    jTextVariant.addFocusListener(new FocusAdapter()
    {
      public void focusLost(FocusEvent e)
      {
        jTextVariant_focusLost(e);
      }
    });
    jLabelLocaleVariant.setText("Locale variant:");
    jLabelLocaleVariant.setFont(new java.awt.Font("Serif", 1, 14));
    // Grid rows: 0 is the title, 1 the locale combo, 2 the variant, 3 the resulting code, 4 the
    // repository name, 5 the path with its "..." button, and 7 OK and Cancel.
    this.getContentPane().add(jLabelShowCode,
    new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 160, 17));
    this.getContentPane().add(jLabelTitle,
    new GridBagConstraints(0, 0, 5, 1, 0.0, 0.0
    ,GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(18, 0, 27, 0), 68, 24));
    this.getContentPane().add(jButtonFileChooser,
    new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0
    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 4, 2, 80), -7, -3));
    this.getContentPane().add(jTextXmlPath,
    new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0
    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 160, 3));
    this.getContentPane().add(jTextBundleName,
    new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 160, 3));
    this.getContentPane().add(jButtonCancel,
    new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0
    ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 10, 3));
    this.getContentPane().add(jLabelRBPath,
    new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
    ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(7, 40, 0, 7), 7, 3));
    this.getContentPane().add(jLabelLocale,
    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
    ,GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 43, 0, 39), 7, 3));
    this.getContentPane().add(jButtonOK,
    new GridBagConstraints(0, 7, 2, 1, 0.0, 0.0
    ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(19, 12, 17, 54), 10, 3));
    this.getContentPane().add(jLabelRBName,
    new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
    ,GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(6, 42, 1, 26), 7, 3));
    this.getContentPane().add(jLocaleComboBox,
    new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
    ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 7, 3));
    this.getContentPane().add(jLabelLocaleVariant,
    new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
    ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 13), 0, 0));
    this.getContentPane().add(jTextVariant,
    new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
    ,GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(4, -1, 0, 1), 160, 3));
    this.getContentPane().add(jLabelLocaleCode,
    new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
    ,GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(4, 13, 0, 30), 7, 3));
    // Modal, so the caller's setVisible(true) returns only after OK or Cancel has set
    // MessageEditor.confirm.
    this.setModal(true);
  }

  void jLocaleComboBox_itemStateChanged(ItemEvent e) {

        int pos = jLocaleComboBox.getSelectedIndex();
                // Index -1 (nothing selected) and index 0 (Empty Locale) leave chosenLocale and
                // the code label as they are.
                if ((pos != -1) && (pos != 0)){
       
                    if ((jTextVariant.getText() !=null) && (!jTextVariant.getText().equals(""))) {
        
          // With locales[pos - 1] being en_US and the variant WIN, chosenLocale becomes en_US_WIN,
          // and that text is shown in the label.
          chosenLocale = new Locale(locales[pos-1].getLanguage(),locales[pos-1].getCountry(), jTextVariant.getText());
          jLabelShowCode.setText(chosenLocale.toString());
        }
                    else {
                        // With no variant, the array entry itself is used as the chosen locale.
                        jLabelShowCode.setText(locales[pos - 1].toString());
                        chosenLocale = locales[pos - 1];
    } 
		}
	}


  void jButtonOK_actionPerformed(ActionEvent e) {


            // With the repository name messages and locale en_US, this gives messages_en_US.xml,
            // and with no locale chosen it gives messages.xml.
            if (chosenLocale != null)
                    xmlFile = new StringBuffer().append(jTextBundleName.getText()).append("_").append(chosenLocale.toString()).append(".xml").toString();                    
                else
                    xmlFile = new StringBuffer().append(jTextBundleName.getText()).append(".xml").toString();
        // The path is read from the text field rather than from the chooser result, so anything
        // typed into the field after choosing a directory takes precedence.
        xmlPath = jTextXmlPath.getText();
        MessageEditor.resourceLocale = chosenLocale;
        // bundleName receives the full file name, including the .xml suffix.
        MessageEditor.bundleName = xmlFile;
        // Directory and file name are joined with a forward slash, so /data/repo and
        // messages_en_US.xml give /data/repo/messages_en_US.xml.
        MessageEditor.xmlFile = new StringBuffer().append(xmlPath).append("/").append(xmlFile).toString();
        MessageEditor.openSource = true;
        MessageEditor.confirm = 1;
        this.dispose();
  }

  void jButtonFileChooser_actionPerformed(ActionEvent e) {

    // A new chooser is created on each click and starts in the directory given to the constructor.
    JFileChooser chooser = new JFileChooser(currentDir);
                // Only directories can be chosen, so the result is a folder path, not a file.
                chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                new TemplateFilter();
                
        chooser.setFileFilter(new TemplateFilter());
        // Cancelling the chooser, or any other non-approval result, returns here and leaves the
        // path field unchanged.
        if (chooser.showDialog(this,"Open") != JFileChooser.APPROVE_OPTION)
            return;
        
                // A new chooser is made on each click, so this is null when nothing was chosen.
                // In that case the path field stays as it was.
                file = chooser.getSelectedFile();
                    
                if (file == null)
                    return;
                xmlPath  = file.getPath();
                jTextXmlPath.setText(xmlPath);
        }

  /**
   * Only confirm is reset, and the other MessageEditor fields keep any values they had before.
   */
  void jButtonCancel_actionPerformed(ActionEvent e) {

    MessageEditor.confirm = 0;
        dispose();
        }

  /**
   * Rebuilds the locale only when one is already chosen and the code label shows it, and the new
   * text replaces any earlier variant, so en_US_WIN becomes en_US_MAC, or en_US if the field is
   * emptied.
   */
  void jTextVariant_focusLost(FocusEvent e) {

    if ((chosenLocale != null) && (!jLabelShowCode.getText().equals(""))) {
            
      chosenLocale = new Locale(chosenLocale.getLanguage(),chosenLocale.getCountry(),jTextVariant.getText());
      jLabelShowCode.setText(chosenLocale.toString());
    }
  }
}
