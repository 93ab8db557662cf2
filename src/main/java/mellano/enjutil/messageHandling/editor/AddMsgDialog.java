/*
 * Adds or edits one message descriptor in a list of messages grouped by facility. The messages
 * Vector holds one inner Vector per facility, in the same order as the static
 * MessageEditor.facilities list, so index i in one names the group at index i in the other. The
 * two-argument constructor opens the dialog in add mode; the three-argument one loads the
 * descriptor at msgPos into the fields and relabels the button Apply, and
 * jButtonAdd_actionPerformed picks add or update by that label. Code and facility edits rebuild
 * the id as facility_code, and validation runs before any change reaches the vectors.
 */
package mellano.enjutil.messageHandling.editor;

import mellano.enjutil.messageHandling.MessageDescriptor;
import mellano.enjutil.messageHandling.exceptions.GeneralException;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public class AddMsgDialog extends JDialog
{
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel jLabelTitle = new JLabel();
	JLabel jLabelCode = new JLabel();
	JLabel jLabelFacility = new JLabel();
	JLabel jLabelSeverity = new JLabel();
	JLabel jLabelPattern = new JLabel();
	JLabel jLabelUserFlag = new JLabel();
	JLabel jLabelMessageId = new JLabel();
	JTextField jTextCode = new JTextField();
	JTextField jTextPattern = new JTextField();
	JTextField jTextUserFlag = new JTextField();
	JTextField jTextMessageId = new JTextField();
	Border border1;
	Border border2;
	JComboBox jComboSeverity = new JComboBox();
	JComboBox jComboFacility = new JComboBox();
	JButton jButtonAdd = new JButton();
	JButton jButtonCancel = new JButton();
	JButton jButtonEditPattern = new JButton();
	JTextField jTextBundleName = new JTextField();
	JTextField jTextLocale = new JTextField();
	JLabel jLabelBundleName = new JLabel();
	JLabel jLabelLocale = new JLabel();
	Frame owner;

	/**
	 * Grouped message lists shared with the caller: element i is a Vector of MessageDescriptor for
	 * the facility at MessageEditor.facilities index i, and adds and moves change it in place.
	 */
	Vector messagesVec = new Vector();
	/**
	 * Static, so one pattern value is shared by every AddMsgDialog instance; the add constructor
	 * resets it to null before building the form.
	 */
	static String pattern;
	String code;
	String facility;
	String messageId;
	String userFlag;
	/**
	 * Severity as stored in a descriptor, 1 to 5, one more than the severity combo's selected
	 * index.
	 */
	int severity = 0;

	/**
	 * In edit mode, index[0] selects the facility group in messagesVec and index[1] the message
	 * within that group.
	 */
	private int index[] = new int[2];

	public AddMsgDialog(Frame owner, Vector messages)
	{
		super(owner);
		this.owner = owner;
		try
		{
			// Add mode keeps the caller's Vector itself so new messages land in it, and clears any
			// pattern left in the static field.
			messagesVec = messages; //add message
			pattern = null;
			jbInit();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public AddMsgDialog(Frame owner, Vector messages, int msgPos[])
	{
		super(owner);
		try
		{
			// Edit mode: jbInit must build the fields before setFieldsToEdit fills them, and
			// messagesVec and index must be assigned before that call reads the descriptor; the
			// Apply label is what sends the OK action down the update path.
			jbInit();
			messagesVec = messages; //edit message
			index = msgPos;
			setFieldsToEdit();
			jButtonAdd.setText("Apply");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		border1 = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(134, 134, 134));
		border2 = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.white, new Color(142, 142, 142), new Color(99, 99, 99)), BorderFactory.createEmptyBorder(0, 0, 1, 0));
		getContentPane().setLayout(gridBagLayout1);
		this.setModal(true);
		this.setTitle("Jutil Infrastructure - Acme Israel, 2001");
		jLabelTitle.setFont(new Font("Serif", 1, 16));
		jLabelTitle.setForeground(SystemColor.activeCaption);
		jLabelTitle.setBorder(BorderFactory.createEtchedBorder());
		jLabelTitle.setHorizontalAlignment(SwingConstants.CENTER);
		jLabelTitle.setText("Message Editor");
		jLabelCode.setFont(new Font("Serif", 1, 14));
		jLabelCode.setHorizontalAlignment(SwingConstants.CENTER);
		jLabelCode.setText("Code");
		jLabelFacility.setFont(new Font("Serif", 1, 14));
		jLabelFacility.setHorizontalAlignment(SwingConstants.CENTER);
		jLabelFacility.setText("Message Facility");
		jLabelSeverity.setFont(new Font("Serif", 1, 14));
		jLabelSeverity.setHorizontalAlignment(SwingConstants.CENTER);
		jLabelSeverity.setText("Message Severity");
		jLabelPattern.setFont(new Font("Serif", 1, 14));
		jLabelPattern.setHorizontalAlignment(SwingConstants.CENTER);
		jLabelPattern.setText("Message Pattern");
		jLabelUserFlag.setFont(new Font("Serif", 1, 14));
		jLabelUserFlag.setHorizontalAlignment(SwingConstants.CENTER);
		jLabelUserFlag.setText("User Flag");
		jLabelMessageId.setFont(new Font("Serif", 1, 14));
		jLabelMessageId.setForeground(SystemColor.activeCaption);
		jLabelMessageId.setHorizontalAlignment(SwingConstants.CENTER);
		jLabelMessageId.setText("Message Id");
		jLabelCode.setToolTipText("");
		jComboSeverity.addItem("Information");
		jComboSeverity.addItem("Warning");
		jComboSeverity.addItem("Error");
		jComboSeverity.addItem("Fatal");
		jComboSeverity.addItem("Debug");
		// Editable so a facility name not yet in the list can be typed; each change re-runs
		// setMsgId through jComboFacility_actionPerformed.
		jComboFacility.setEditable(true);
		jComboFacility.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jComboFacility_actionPerformed(e);
			}
		});
		// Offers the known facilities in MessageEditor.facilities order.
		for (int i = 0; i < MessageEditor.facilities.size(); i++)
		{
			jComboFacility.addItem(MessageEditor.facilities.elementAt(i));
		}
		jButtonAdd.setToolTipText("");
		jButtonAdd.setText("Add");
		jButtonCancel.setToolTipText("");
		jButtonCancel.setText("Cancel");
		jButtonCancel.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonCancel_actionPerformed(e);
			}
		});
		jButtonAdd.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonAdd_actionPerformed(e);
			}
		});
		// Leaving the code field rebuilds the message id, so the read-only id field follows what
		// was typed.
		jTextCode.addFocusListener(new java.awt.event.FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				jTextCode_focusLost(e);
			}
		});
		// The id, repository and locale fields are disabled and only display values.
		jTextMessageId.setBackground(Color.lightGray);
		jTextMessageId.setEnabled(false);
		jTextMessageId.setFont(new Font("Dialog", 1, 12));
		jTextMessageId.setBorder(border1);
		jTextMessageId.setDisabledTextColor(SystemColor.activeCaption);
		jTextMessageId.setHorizontalAlignment(SwingConstants.CENTER);
		jTextPattern.setToolTipText("");
		jTextBundleName.setDisabledTextColor(Color.black);
		jTextBundleName.setBorder(border1);
		jTextBundleName.setFont(new Font("Dialog", 1, 12));
		jTextBundleName.setEnabled(false);
		jTextBundleName.setBackground(Color.lightGray);
		if (MessageEditor.tableName != null)
			jTextBundleName.setText(MessageEditor.tableName);
		else
			jTextBundleName.setText(MessageEditor.bundleName);
		jTextLocale.setDisabledTextColor(Color.black);
		jTextLocale.setBorder(border1);
		jTextLocale.setFont(new Font("Dialog", 1, 12));
		jTextLocale.setEnabled(false);
		jTextLocale.setBackground(Color.lightGray);
		// With a locale, the field shows its display language and country joined by an underscore,
		// for example English_United States for en_US shown in English; with none it stays empty.
		if (MessageEditor.resourceLocale == null)
			jTextLocale.setText("");
		else
			jTextLocale.setText(MessageEditor.resourceLocale.getDisplayLanguage() + "_" + MessageEditor.resourceLocale.getDisplayCountry());
		jLabelBundleName.setFont(new Font("Serif", 1, 14));
		jLabelBundleName.setHorizontalAlignment(SwingConstants.CENTER);
		jLabelBundleName.setText("Repository Name");
		jLabelLocale.setFont(new Font("Serif", 1, 14));
		jLabelLocale.setHorizontalAlignment(SwingConstants.CENTER);
		jLabelLocale.setText("Locale");
		jButtonEditPattern.setText("Edit");
		jButtonEditPattern.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonEditPattern_actionPerformed(e);
			}
		});
		// Labels sit in column 0 and inputs in column 1, one row per field from code at row 1 to
		// message id at row 8, with the Edit button beside the pattern in column 2, Add and Cancel
		// at row 9, and the title spanning row 0.
		getContentPane().add(jLabelCode, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 2, 1, 0), 56, 20));
		getContentPane().add(jLabelFacility, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 2, 1, 0), 56, 20));
		getContentPane().add(jLabelSeverity, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 1, 0), 56, 20));
		getContentPane().add(jLabelPattern, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 2, 1, 0), 56, 20));
		getContentPane().add(jButtonCancel, new GridBagConstraints(1, 9, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(7, 50, 10, 0), 0, 0));
		getContentPane().add(jLabelUserFlag, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 2, 0, 0), 56, 20));
		getContentPane().add(jTextPattern, new GridBagConstraints(1, 4, 1, 1, 5.0, 5.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 29, 0, 0), 330, 8));
		getContentPane().add(jTextCode, new GridBagConstraints(1, 1, 1, 1, 5.0, 5.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 29, 4, 0), 330, 8));
		getContentPane().add(jButtonAdd, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(7, 22, 9, 0), 0, 0));
		getContentPane().add(jComboSeverity, new GridBagConstraints(1, 3, 1, 1, 5.0, 5.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 29, 4, 0), 132, 5));
		getContentPane().add(jLabelMessageId, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 2, 3, 0), 56, 20));
		getContentPane().add(jTextUserFlag, new GridBagConstraints(1, 5, 1, 1, 5.0, 5.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 29, 4, 0), 330, 8));
		getContentPane().add(jTextMessageId, new GridBagConstraints(1, 8, 1, 1, 5.0, 5.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 29, 6, 0), 330, 8));
		getContentPane().add(jTextBundleName, new GridBagConstraints(1, 6, 1, 1, 5.0, 5.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 29, 4, 0), 330, 8));
		getContentPane().add(jLabelBundleName, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 63, 20));
		getContentPane().add(jLabelLocale, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 9, 0), 66, 12));
		getContentPane().add(jTextLocale, new GridBagConstraints(1, 7, 1, 1, 5.0, 5.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 29, 4, 0), 330, 8));
		getContentPane().add(jButtonEditPattern, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 9, 0, 20), 0, 0));
		getContentPane().add(jComboFacility, new GridBagConstraints(1, 2, 1, 1, 5.0, 5.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 28, 6, 0), 147, 5));
		getContentPane().add(jLabelTitle, new GridBagConstraints(0, 0, 2, 1, 5.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 101, 1, 59), 98, 20));
	}

	void jButtonAdd_actionPerformed(ActionEvent e)
	{
		// Reads every field into the member variables first, so isValidMsg and both the add and
		// update paths see the values on screen.
		getTextFieldsValues();
		if (!isValidMsg())
		{
			return;
		}
		// The button label set by the constructor decides the mode: Add creates a descriptor,
		// Apply changes the existing one.
		if (jButtonAdd.getText().equals("Add"))
		{
			// The new descriptor gets the base name of the current bundle and the current editor
			// locale; a duplicate id makes addNewMessage return false, which leaves the dialog
			// open for correction.
			String baseBundle = MessageEditor.getBaseBundleName(MessageEditor.bundleName);
			MessageDescriptor msg = new MessageDescriptor(messageId, baseBundle, severity, pattern, userFlag, MessageEditor.resourceLocale);
			if (!addNewMessage(msg))
			{
				return;
			}
		}
		else
		{
			try
			{
				// A GeneralException from the update is dropped, and the dialog still closes
				// below.
				updateMsg();
			} catch (GeneralException e1)
			{
			}
		}
		// Reached only after a successful add or any update attempt; clears MessageEditor.isSave
		// and closes the dialog.
		MessageEditor.isSave = false;
		dispose();
	}

	void jButtonCancel_actionPerformed(ActionEvent e)
	{
		dispose();
	}

	void jTextCode_focusLost(FocusEvent e)
	{
		code = jTextCode.getText();
		setMsgId();
	}

	private void setMsgId()
	{
		// Builds the id as facility, underscore, code, e.g. facility DB and code 17 give DB_17; if
		// either part is null or empty the previous id is kept.
		if ((code == null) || (code.length() == 0) || (facility == null) || (facility.length() == 0))
			return;
		messageId = facility + "_" + code;
		jTextMessageId.setText(messageId);
	}

	private void setFieldsToEdit() throws GeneralException
	{
		// Reads the descriptor at index through the two-level vector and copies its fields both
		// into the members and onto the form.
		MessageDescriptor msg = ((MessageDescriptor) ((Vector) messagesVec.elementAt(index[0])).elementAt(index[1]));
		code = msg.getCode();
		facility = msg.getFacility();
		severity = msg.getSeverity();
		userFlag = msg.getUserFlag();
		pattern = msg.getPattern(MessageEditor.resourceLocale);
		messageId = msg.getId();
		jTextCode.setText(code);
		jComboFacility.setSelectedItem(facility);
		// The stored severity number is turned back into its combo label; a value outside 1 to 5
		// yields null.
		jComboSeverity.setSelectedItem(convertSeverity(severity));
		jTextPattern.setText(pattern);
		jTextUserFlag.setText(userFlag);
		jTextMessageId.setText(messageId);
		// When the editor is not editable, every input but the pattern text is disabled, leaving
		// the pattern and its Edit button usable.
		if (!MessageEditor.isEditable)
		{
			jTextPattern.setForeground(SystemColor.inactiveCaption);
			jTextPattern.setFont(new Font("Dialog", 1, 12));
			jTextPattern.setForeground(SystemColor.activeCaption);
			jComboFacility.setEnabled(false);
			jComboSeverity.setEnabled(false);
			jTextCode.setEnabled(false);
			jTextUserFlag.setEnabled(false);
			jTextMessageId.setEnabled(false);
		}
	}

	private void getTextFieldsValues()
	{
		code = jTextCode.getText();
		facility = (String) jComboFacility.getSelectedItem();
		messageId = jTextMessageId.getText();
		// The pattern passes through editPattern, which doubles lone apostrophes before validation
		// and storage.
		pattern = editPattern(jTextPattern.getText()); //handling of ''
		// Combo index 0 to 4 becomes severity 1 to 5, matching convertSeverity.
		severity = jComboSeverity.getSelectedIndex() + 1;
		userFlag = jTextUserFlag.getText();
		// Runs last so a rebuilt facility_code id replaces the id field's text whenever both parts
		// are present.
		setMsgId();
	}

	private void updateMsg() throws GeneralException
	{
		// Writes back values that differ from the descriptor; the facility change comes last
		// because it moves the descriptor between groups.
		MessageDescriptor msg = ((MessageDescriptor) ((Vector) messagesVec.elementAt(index[0])).elementAt(index[1]));
		String oldFacility = msg.getFacility();
		// The severity written is the combo index plus one, on the same 1 to 5 scale as
		// getTextFieldsValues.
		if (!((String) jComboSeverity.getSelectedItem()).equals(new StringBuffer().append(msg.getSeverity()).toString()))
		{
			msg.setSeverity(jComboSeverity.getSelectedIndex() + 1);
		}
		if (!pattern.equals(msg.getPattern(MessageEditor.resourceLocale)))
		{
			msg.setPattern(pattern, MessageEditor.resourceLocale);
		}
		if (!jTextUserFlag.getText().equals(msg.getUserFlag()))
		{
			msg.setUserFlag(jTextUserFlag.getText());
		}
		if (!jTextMessageId.getText().equals(msg.getId()))
		{
			msg.setId(jTextMessageId.getText());
		}
		if (!((String) jComboFacility.getSelectedItem()).equals(oldFacility))
		{
			updateFacilitiesVec(msg, oldFacility, (String) jComboFacility.getSelectedItem());
		}
	}

	private boolean addNewMessage(MessageDescriptor msg)
	{
		// Looks for the descriptor's facility in MessageEditor.facilities; the same index selects
		// its group in messagesVec.
		for (int i = 0; i < MessageEditor.facilities.size(); i++)
		{
			if (msg.getFacility().equals((String) MessageEditor.facilities.elementAt(i)))
			{
				String errorMsg = null;
				// An id already in that group is rejected with an error dialog (type 0 is
				// JOptionPane.ERROR_MESSAGE) and false is returned so the caller keeps the dialog
				// open.
				for (int j = 0; j < ((Vector) messagesVec.elementAt(i)).size(); j++)
				{
					if (msg.getId().equals(((MessageDescriptor) ((Vector) messagesVec.elementAt(i)).elementAt(j)).getId()))
					{
						errorMsg = "msgId: " + msg.getId() + " already exist";
						JOptionPane.showMessageDialog(this.owner, errorMsg, "Message ID", 0);
						return false;
					}
				}
				((Vector) messagesVec.elementAt(i)).addElement(msg);
				return true;
			}
		}
		// No group has this facility: a new one-element group is appended to messagesVec and the
		// facility to MessageEditor.facilities, so both lists grow together and keep matching
		// indexes.
		Vector newFacility = new Vector();
		newFacility.addElement(msg);
		messagesVec.addElement(newFacility);
		MessageEditor.facilities.addElement(msg.getFacility());
		return true;
	}

	private boolean isValidMsg()
	{
		String errorMsg = null;
		// A missing user flag becomes an empty string and is not an error.
		if (userFlag == null)
			userFlag = "";
		// Checks run in order and only the first failure is reported: code, facility, pattern,
		// then an underscore in the facility, which would stop the first '_' of a built id from
		// marking where the facility ends.
		if (code == null || code.length() == 0)
			errorMsg = "code can not be empty";
		else if (facility == null || facility.length() == 0)
			errorMsg = "Facility can not be empty";
		else if (pattern == null || pattern.length() == 0)
			errorMsg = "Pattern can not be empty";
		else if (facility.indexOf("_") != -1)
		{
			errorMsg = "character: '_' not allowed in Facility Field";
		}
		if (errorMsg == null)
			return true;
		JOptionPane.showMessageDialog(this, errorMsg);
		return false;
	}

	private String convertSeverity(int severity)
	{
		// Maps a stored severity to the combo label at index severity minus one, e.g. 3 gives
		// Error; anything else returns null.
		switch (severity)
		{
			case 1:
				return "Information";
			case 2:
				return "Warning";
			case 3:
				return "Error";
			case 4:
				return "Fatal";
			case 5:
				return "Debug";
		}
		return null;
	}

	void jButtonEditPattern_actionPerformed(ActionEvent e)
	{
		// Hands the current text and id to an EditPattern dialog, then copies the static pattern
		// field back into the text field.
		pattern = jTextPattern.getText();
		EditPattern editPattern = new EditPattern(messageId, pattern);
		editPattern.setSize(350, 300);
		editPattern.setLocation(200, 80);
		editPattern.setVisible(true);
		jTextPattern.setText(pattern);
	}

	private void updateFacilitiesVec(MessageDescriptor msg, String oldFacility, String newFacility)
	{
		// Moves msg from its old facility group to the new one; if the old group is left empty, it
		// and its facility name are removed at the same index so both lists stay aligned.
		int oldIndex = MessageEditor.facilities.indexOf(oldFacility);
		((Vector) messagesVec.elementAt(oldIndex)).remove(msg);
		if (((Vector) messagesVec.elementAt(oldIndex)).size() == 0)
		{
			messagesVec.removeElementAt(oldIndex);
			MessageEditor.facilities.removeElementAt(oldIndex);
		}
		// The new facility is looked up only after the removal above, since removing a group
		// shifts later indexes: with facilities A, B, C and msg alone in B, moving to C first
		// drops B, so C is found at 1, not 2.
		if (MessageEditor.facilities.contains(newFacility))
		{
			int index = MessageEditor.facilities.indexOf(newFacility);
			((Vector) MessageEditor.messages.elementAt(index)).addElement(msg);
		}
		else
		{
			// An unknown facility gets a new group appended at the end of both lists.
			Vector newFacilityVec = new Vector();
			newFacilityVec.addElement(msg);
			messagesVec.addElement(newFacilityVec);
			MessageEditor.facilities.addElement(msg.getFacility());
		}
	}

	void jComboFacility_actionPerformed(ActionEvent e)
	{
		// Picking or typing a facility stores it and rebuilds the id, as leaving the code field
		// does.
		facility = (String) jComboFacility.getSelectedItem();
		setMsgId();
	}

	/**
	 * Doubles each single apostrophe and leaves existing pairs as they are: "it's" becomes
	 * "it''s", while "a''b" is unchanged.
	 */
	private String editPattern(String pattern)
	{
		// apostropheCounter counts quotes already inserted, because search positions come from the
		// original string while inserts go into the growing buffer.
		int apostropheCounter = 0;
		int patternIndex = 0;
		if (pattern.indexOf("'") != -1)
		{
			StringBuffer sb = new StringBuffer(pattern);
			patternIndex = pattern.indexOf("'", patternIndex);
			while (patternIndex != -1)
			{
				// A quote followed by another is an already escaped pair, so the search jumps past
				// both.
				if (patternIndex + 1 < pattern.length() && pattern.charAt(patternIndex + 1) == '\'')
				{
					patternIndex = pattern.indexOf("'", patternIndex + 2);
				}
				else
				{
					if (patternIndex == pattern.length())
					{
						apostropheCounter--;
					}
					// Inserts the extra quote at the original position shifted by earlier inserts:
					// for a'b'c the quotes at 1 and 3 go in at 1 and 4, giving a''b''c.
					sb.insert(patternIndex + apostropheCounter, '\'');
					patternIndex = pattern.indexOf("'", patternIndex + 1);
					apostropheCounter++;
				}
			}
			pattern = sb.toString();
			return pattern;
		}
		else
		{
			return pattern;
		}
	}

}
