/*
 * Modal dialog for entering or choosing a market name, returned through the marketName field. When
 * removeFlag is 1, the editable combo is filled with the marketName of each MarketPanel in the
 * given Vector and preselects selectedMarket. Otherwise it starts empty, so the user types a name.
 * OK copies the combo's current item into marketName; Cancel leaves it null.
 */
package mellano.enjutil.RefDataManager.editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class HandleMarketDialog extends JDialog
{
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	TitledBorder titledBorder2;
	JPanel jPanel1 = new JPanel();
	JLabel jLabelMarketName = new JLabel();
	JComboBox jComboMarketName = new JComboBox();
	JButton jButtonOK = new JButton();
	JButton jButtonCancel = new JButton();
	/**
	 * Set only by OK, so a null value after the modal dialog returns means no name was confirmed.
	 */
	String marketName;
	
	public HandleMarketDialog(RefTableEditor parent, Vector markets, int selectedMarket, int removeFlag)
	{
	    super(parent);	
	    try {
	    	// Construction problems are printed and swallowed, so the dialog can still appear with
	    	// whatever parts were built.
	    	jbInit(markets, selectedMarket, removeFlag);
	    }
	    catch (Exception e) {
	    	e.printStackTrace();
	    }
	}

	private void jbInit(Vector markets, int selectedMarket, int removeFlag) throws Exception 
	{
		titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"Market");
		getContentPane().setLayout(gridBagLayout1);
		jPanel1.setLayout(gridBagLayout1);
		// Modal, so the caller's show call returns only after OK or Cancel disposes the dialog,
		// and marketName can be read right after.
		setModal(true);
		setTitle("New Market");
		jLabelMarketName.setHorizontalAlignment(SwingConstants.LEFT);
		jLabelMarketName.setText("Market Name:");
		// The combo starts editable so a new name can be typed. disableEditMarket turns that off
		// and limits OK to the listed entries.
		jComboMarketName.setEditable(true);
		jPanel1.setBorder(titledBorder2);
		Dimension size = new Dimension(200,25);
		jComboMarketName.setPreferredSize(size);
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
		if (removeFlag == 1)
		{
			// Every element of markets must be a MarketPanel, or the cast throws
			// ClassCastException, which the constructor's catch only prints.
			for (int i = 0; i<markets.size(); i++)
			   jComboMarketName.addItem(((MarketPanel)markets.elementAt(i)).marketName);
			// selectedMarket must lie between -1 and the number of markets minus 1. For three
			// markets, 0, 1 or 2 selects that entry, -1 clears the selection, and any other value
			// makes setSelectedIndex throw.
			jComboMarketName.setSelectedIndex(selectedMarket);
		}
		getContentPane().add(jPanel1, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
	    	    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 33));
		jPanel1.add(jLabelMarketName,new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
	    	    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 10), 0, 0));
		
		jPanel1.add(jComboMarketName, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0,
	    	    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 7, 0, 15), 54, 0));
		getContentPane().add(jButtonOK, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
	    	    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(20, 53, 0, 0), 45, 7));
		getContentPane().add(jButtonCancel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
	    	    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(20, 82, 0, 10), 22, 7));
	}
	
	/**
	 * Must be called after construction and before the dialog is shown for it to affect user
	 * input.
	 */
	void disableEditMarket() {
		jComboMarketName.setEditable(false);
	}

	void jButtonCancel_actionPerformed(ActionEvent e) 
	{
	    dispose();
	}
		
	void jButtonOK_actionPerformed(ActionEvent e) 
	{
		// The cast assumes the item is a String, which holds for the names added above and for
		// text typed through the default editor.
		marketName = (String)jComboMarketName.getSelectedItem();
	    dispose();
	}
}
