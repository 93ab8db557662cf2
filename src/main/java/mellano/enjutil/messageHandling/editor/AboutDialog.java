package mellano.enjutil.messageHandling.editor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class AboutDialog extends JDialog
{
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel jLabelTitle = new JLabel();
	JButton jButtonOk = new JButton();
	JLabel jLabelTitle1 = new JLabel();
	JLabel jLabelTitle2 = new JLabel();
	JLabel jLabelTitle3 = new JLabel();
	/**
	 * Label text; jbInit reads these once during construction, so changes made after the
	 * constructor returns do not reach the labels.
	 */
	String product = "Acme Jutil Message Editor";
	String version = "Version 2.0";
	String copyright = "Copyright (c) 2001";
	String comments = "By Noa Peretz ";

	public AboutDialog(Frame owner)
	{
		super(owner);
		// Any exception from jbInit is only printed, so the dialog object is still returned and
		// may be shown with only part of its layout built.
		try
		{
			jbInit();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		getContentPane().setLayout(gridBagLayout1);
		this.setTitle("Jutil Infrastructure - Acme Israel, 2001");
		this.setModal(true);
		jButtonOk.setText("OK");
		jButtonOk.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonOk_actionPerformed(e);
			}
		});
		// Style 1 is Font.BOLD; every label uses the same bold 14-point Serif face.
		jLabelTitle.setFont(new Font("Serif", 1, 14));
		jLabelTitle.setForeground(Color.black);
		jLabelTitle.setHorizontalAlignment(SwingConstants.LEFT);
		jLabelTitle.setText(comments);
		getContentPane().setLayout(gridBagLayout1);
		jLabelTitle1.setText(copyright);
		jLabelTitle1.setHorizontalAlignment(SwingConstants.LEFT);
		jLabelTitle1.setForeground(Color.black);
		jLabelTitle1.setFont(new Font("Serif", 1, 14));
		jLabelTitle2.setText(product);
		jLabelTitle2.setHorizontalAlignment(SwingConstants.CENTER);
		jLabelTitle2.setForeground(Color.black);
		jLabelTitle2.setBorder(BorderFactory.createEtchedBorder());
		jLabelTitle2.setFont(new Font("Serif", 1, 14));
		jLabelTitle3.setFont(new Font("Serif", 1, 14));
		jLabelTitle3.setForeground(Color.black);
		jLabelTitle3.setHorizontalAlignment(SwingConstants.LEFT);
		jLabelTitle3.setText(version);
		getContentPane().add(jButtonOk,
			new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		getContentPane().add(jLabelTitle,
			new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 119, 55, 21), 119, 3));
		getContentPane().add(jLabelTitle1,
			new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 116, 0, 0), 119, 3));
		getContentPane().add(jLabelTitle3,
			new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(8, 90, 0, 19), 119, 4));
		getContentPane().add(jLabelTitle2,
			new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 64, 0, 0), 40, 10));
	}

	void jButtonOk_actionPerformed(ActionEvent e)
	{
		// Releasing the modal dialog ends the blocking setVisible(true) call of whoever showed it.
		dispose();
	}

}
