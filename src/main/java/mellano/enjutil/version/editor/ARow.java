/*
 * Builds one fixed-layout editor row for a String field. The row holds a label marking the field
 * mandatory or optional, a label with the field's name, and a text field filled by reflection from
 * the shared AllRows.version. AllRows creates the rows in order and registers itself through
 * setListener, so each edit re-checks validity. It later reads getFieldName and getValue to copy
 * the values back into the version.
 */
package mellano.enjutil.version.editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.lang.reflect.Field;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

/**
 * This part of "VerionTemplateEditor" is responsible for ONE
 * full row corresponding to a field: it shows whether the field
 * is mandatory or optional, its name and an editable value.
 */


public class ARow extends JPanel {
  /**
   * Defaults to false, so a row made with the no-argument constructor counts as mandatory, though
   * its label stays empty until setOptional is called.
   */
  boolean      optional  = false;
  String       fieldName;
  DocumentListener myListener;


  JLabel    jLabel1     = new JLabel();
  JLabel    jLabel2     = new JLabel();
  JTextField jTextField1 = new JTextField();

  public ARow() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  public ARow(Field field,boolean optional_value) {
	try {
		jbInit();
		fieldName = field.getName();
		setFieldName(fieldName);
		setOptional(optional_value);
		// Starts empty, so the text field shows nothing while no version is set. Otherwise the
		// field's current value is read from the shared version, and the cast requires the field
		// to hold a String.
		String value = new String();
		if(AllRows.version != null) {
			value = (String)field.get(AllRows.version);
		}
		jTextField1.setText(value);
	} catch(Exception e) {
		e.printStackTrace();
	}
  }

  private void jbInit() throws Exception {
	  jLabel1.setFont(new java.awt.Font("Serif", 1, 14));
	  jLabel1.setBounds(new Rectangle(27, 3, 77, 41));
	  // With no layout manager, each child is placed only by the fixed bounds set here, sized for
	  // the 550 by 50 row.
	  setLayout(null);
	  jLabel2.setFont(new java.awt.Font("Serif", 1, 14));
	  jLabel2.setBounds(new Rectangle(133, 2, 135, 40));
	  jTextField1.setFont(new java.awt.Font("Serif", 0, 16));
	  jTextField1.setBounds(new Rectangle(300, 7, 166, 32));
	  setBorder(BorderFactory.createLineBorder(Color.black));
	  setMinimumSize(new Dimension(500, 50));
	  setPreferredSize(new Dimension(550, 50));
	  add(jLabel1, null);
	  add(jTextField1, null);
	  add(jLabel2, null);
  }
  public boolean isOptional() {
    return optional;
  }
  public void setOptional(boolean new_optional) {
    optional = new_optional;
    if(!optional) {
      jLabel1.setForeground(Color.red);
      jLabel1.setText("Mandatory");
    }
    else {
      jLabel1.setText("Optional");
    }
  }
  public String getFieldName() {
    return fieldName;
  }
  public String getValue() {
    return jTextField1.getText();
  }
  
  /**
   * @param newName new field name to set
   */
  public void setFieldName(String newName) {
    fieldName = newName;
    jLabel2.setText(fieldName);
  }
  
  /** Add a listener to the value field
   * @param new_listener - listener to add
   */
  public void setListener(DocumentListener new_listener) {
    myListener = new_listener;
    // Each call adds another listener to the document. Because the constructor sets the text
    // before this is called, loading the initial value raises no event.
    jTextField1.getDocument().addDocumentListener(myListener);
  }
}
