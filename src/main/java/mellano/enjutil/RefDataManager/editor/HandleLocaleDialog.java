/*
 * Modal dialog that lets the user pick a locale from a non-editable combo box and reports the pick
 * through localeIndex. The constructor builds the whole UI through jbInit. When no locale strings
 * are passed, the combo is filled with an "Untitled" entry followed by every full display name
 * from LocaleHandler; otherwise it holds the caller's strings. OK stores the selected index and
 * Cancel leaves it at -1. Both dispose the dialog, so control goes back to the code that showed
 * it.
 */
package mellano.enjutil.RefDataManager.editor;

import java.awt.Color;
import java.awt.Dimension;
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
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class HandleLocaleDialog extends JDialog  
{
	 GridBagLayout gridBagLayout1 = new GridBagLayout();
	 TitledBorder titledBorder2;
	 JPanel jPanel1 = new JPanel();
	 JLabel jLabelLocaleName = new JLabel();
	 JComboBox jComboLocaleName = new JComboBox();
	 JButton jButtonOK = new JButton();
	 JButton jButtonCancel = new JButton();
	 /**
	  * Index of the combo entry confirmed with OK; it stays -1 when the dialog is cancelled or
	  * closed from the window frame, which lets the caller tell a confirmed pick from none.
	  */
	 int localeIndex = -1;
	 int removeFlag;
	 
	public HandleLocaleDialog(RefTableEditor parent, String[] locales, int removeFlag) 
	{
	    super(parent);
	    this.removeFlag = removeFlag;
	    try {
			// Any exception while building the UI is only printed, so the dialog still opens,
			// possibly with a partly built layout.
			jbInit(locales);
	    }
	    catch (Exception e) {
			e.printStackTrace();
	    }
	}
	  
	private void jbInit(String[] locales) throws Exception 
	{
		titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"Market");
		getContentPane().setLayout(gridBagLayout1);
		jPanel1.setLayout(gridBagLayout1);
		// Because the dialog is modal, a show call blocks until one of the buttons disposes it,
		// and only then can the caller read localeIndex.
		setModal(true);
		setTitle("Handle Locale");
		jLabelLocaleName.setHorizontalAlignment(SwingConstants.LEFT);
		jLabelLocaleName.setText("Locale Name:");
		jComboLocaleName.setEditable(false);
		jPanel1.setBorder(titledBorder2);
		Dimension size = new Dimension(200,25);
		jComboLocaleName.setPreferredSize(size);
		jButtonOK.setBorder(BorderFactory.createRaisedBevelBorder());
		jButtonOK.setText("OK");
		jButtonOK.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
	  			jButtonOK_actionPerformed(e);
			}
		});
		jButtonCancel.setBorder(BorderFactory.createRaisedBevelBorder());
		jButtonCancel.setText("Cancel");
		jButtonCancel.addActionListener(new java.awt.event.ActionListener() 
  		{
			public void actionPerformed(ActionEvent e) 
			{
				jButtonCancel_actionPerformed(e);
			}
		});
		// A null array selects the new-locale list. Here index 0 is "Untitled" and LocaleHandler
		// entry i appears at combo index i+1; for example, full display locale 4 is combo entry 5.
		if (locales == null) // new locale
		{
			// placeholder entry ahead of all available locales
			jComboLocaleName.addItem("Untitled");
			
			for (int i = 0; i< LocaleHandler.getFullDisplayLocales().length; i++)
			   jComboLocaleName.addItem(LocaleHandler.getFullDisplayLocales()[i]);
	
		}
		else
			for (int i = 0; i < locales.length; i++)
				jComboLocaleName.addItem(locales[i]);
			
		// The panel spans three grid columns in row 0, and its internal height padding of 33
		// pixels gives the combo row vertical room. The OK and Cancel buttons sit side by side in
		// row 1, placed by their left insets.
		getContentPane().add(jPanel1, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
	    	    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 33));
		jPanel1.add(jLabelLocaleName,new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
	    	    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 10), 0, 0));
		jPanel1.add(jComboLocaleName, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0,
	    	    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 7, 0, 15), 54, 0));
		getContentPane().add(jButtonOK, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
	    	    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(20, 85, 0, 0), 45, 7));
		getContentPane().add(jButtonCancel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
	    	    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(20, 82, 0, 10), 22, 7));
	}

	void jButtonCancel_actionPerformed(ActionEvent e) 
	{
	    dispose();
	}
		
	void jButtonOK_actionPerformed(ActionEvent e) 
	{
		
		// The selected index is copied before dispose, so the value the caller sees is the
		// selection at the moment OK was pressed.
		if (!jComboLocaleName.equals("Untitled"))
			localeIndex = jComboLocaleName.getSelectedIndex();
	    dispose();
	}

}
