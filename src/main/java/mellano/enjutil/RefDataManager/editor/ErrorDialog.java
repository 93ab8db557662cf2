/*
 * Modal Swing dialog that reports errors in one of two modes. Given a Vector of message strings,
 * it shows them all in a read-only scrolling text area under a title label with an error icon.
 * Given a Throwable, it shows only the exception message in a bordered label and keeps the full
 * trace from Utilities.getExceptionTrace behind a Details toggle. Both constructors call jbInit to
 * build the layout before filling it. The isHidden flag records whether the trace area is
 * collapsed, which keeps the button label and hideErrorPanel in step.
 */
package mellano.enjutil.RefDataManager.editor;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class ErrorDialog extends JDialog {


    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel jLabelTitle               = new JLabel();
    JLabel jLabelShortMessage        = new JLabel();
    JTextArea jTextArea1             = new JTextArea();
    JScrollPane areaScrollPane       = new JScrollPane();
    JButton jButtonClose             = new JButton();
    JButton jButtonDetails           = new JButton();


    ImageIcon imageError             = null;
    /**
     * True while the details area is collapsed; the Details handler inverts it after every toggle.
     */
    boolean isHidden                 = false;
    Border border1;

    public ErrorDialog(RefTableEditor owner, Vector errors,String title) {

        super(owner);

        // Any exception while building or filling the dialog is printed and swallowed, so the
        // caller still gets a dialog that may be only partly built.
        try {

            jbInit();
            insertErrors(errors, title);

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public ErrorDialog(RefTableEditor owner, Throwable error,String title)
    {
        super(owner);
        try {
            // Set before jbInit so that the first Details click expands the trace rather than
            // collapsing it.
            isHidden = true;
            jbInit();
            showShortMessage(error, title);
        } catch(Exception e) {
            e.printStackTrace();
        }


    }

    private void jbInit() throws Exception {
        border1 = BorderFactory.createBevelBorder(BevelBorder.LOWERED,Color.white,Color.white,new Color(148, 145, 140),new Color(103, 101, 98));
        this.getContentPane().setLayout(gridBagLayout1);
        this.setTitle("Error Message");
        this.setModal(true);
        jLabelTitle.setHorizontalAlignment(SwingConstants.LEFT);
        // Loaded relative to RefTableEditor's package, so the image must sit in an images folder
        // beside that class.
        imageError = new ImageIcon(RefTableEditor.class.getResource("images/ERROR.gif"));
        jLabelShortMessage.setBorder(border1);
        jLabelShortMessage.setHorizontalAlignment(SwingConstants.CENTER);

        jTextArea1.setRows(10);
        jTextArea1.setToolTipText("");
        jTextArea1.setSelectionColor(Color.darkGray);
        jTextArea1.setSelectedTextColor(Color.white);
        jTextArea1.setEditable(false);
        // This later call overrides the earlier setRows(10), so the area asks for four rows of
        // height.
        jTextArea1.setRows(4);

        areaScrollPane   = new JScrollPane(jTextArea1);
        areaScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        areaScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        jButtonClose.setText("Close");
        jButtonClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonClose_actionPerformed(e);
            }
        });
        jButtonDetails.setText("Details >>");
        jButtonDetails.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonDetails_actionPerformed(e);
            }
        });
        // Grid rows are title at 0, short message at 1, text area spanning 2 to 3, and buttons at
        // 4. Only the message and the text area carry weight, so they absorb any resizing.
        this.getContentPane().add(jLabelShortMessage,  new GridBagConstraints(0, 1, 3, 1, 0.5, 0.5
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0));
        this.getContentPane().add(areaScrollPane         ,    new GridBagConstraints(0, 2, 3, 2, 0.5, 0.5
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), 46, 51));

        this.getContentPane().add(jLabelTitle,               new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(15, 10, 0, 20), 159, 0));

        this.getContentPane().add(jButtonClose,             new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 196, 10, 0), 0, 0));

        this.getContentPane().add(jButtonDetails,           new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 0, 19), -1, 0));
    }

    void jButtonClose_actionPerformed(ActionEvent e)
    {
        this.dispose();
    }
    void jButtonDetails_actionPerformed(ActionEvent e)
    {
        // When collapsed, expand and relabel to "<< Details"; otherwise collapse. The flag is
        // flipped afterwards so that it describes the new state.
        if (isHidden) {
            jButtonDetails.setText("<< Details");
            hideErrorPanel(true);
        }
        else {
            jButtonDetails.setText("Details >>");
            hideErrorPanel(false);
        }
        isHidden = !isHidden;
    }
    private void insertErrors(Vector errors,String title)
    {
        // List mode shows only the full text, so the short label and Details button start hidden;
        // showShortMessage turns them back on for the Throwable mode.
        jLabelShortMessage.setVisible(false);
        jButtonDetails.setVisible(false);
        if (title == null)
            jLabelTitle.setText("Operation Failed.");
        else
             jLabelTitle.setText(title);
        jLabelTitle.setIcon(imageError);

        String error = new String();
        String endOfLine = "\n";

        // Each entry is cast to String and followed by a newline, so a non-String element throws
        // ClassCastException, which the constructor catches. An empty Vector leaves the area
        // blank.
        for (int i = 0; i < errors.size(); i++)
            error += (String) errors.elementAt(i) + endOfLine;
        jTextArea1.setText(error);
        this.validate();
        this.repaint();
    }
    private void showShortMessage(Throwable error,String title)
    {
      Vector err = new Vector();
      // The whole trace goes in as a single entry, so insertErrors writes it as one block.
      err.addElement(Utilities.getExceptionTrace(error));
      insertErrors(err, title);
      // With a null message the label stays hidden from insertErrors, leaving only the title and
      // the Details button.
      if (error.getMessage() != null) {
          jLabelShortMessage.setText(error.getMessage());
          jLabelShortMessage.setVisible(true);
      }
      jButtonDetails.setVisible(true);
      // Starts collapsed, matching isHidden being true.
      areaScrollPane.setVisible(false);
      this.validate();
      this.repaint();
  }

    private void hideErrorPanel(boolean hide)
    {
        // Visibility is recomputed from the label text on each toggle, so an empty message never
        // shows as an empty bordered box.
        if (jLabelShortMessage.getText() != null && jLabelShortMessage.getText().length() != 0)
            jLabelShortMessage.setVisible(true);
        else
            jLabelShortMessage.setVisible(false);
        areaScrollPane.setVisible(hide);

        // The dialog is 500x350 with the trace shown and 500x170 when collapsed.
        if (hide)
            this.setSize(500,350);
        else
            this.setSize(500,170);

        areaScrollPane.revalidate();
        this.validate();
        this.repaint();
    }

}
