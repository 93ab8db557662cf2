/*
 * Lays out the version editor as a single column: a title, one ARow per String field of a
 * VersionObject, and an OK/Reset bar. setVersion rebuilds the column, and getVersion writes each
 * row's text back into the same object by reflection, relying on the rows sitting between the
 * title and the buttons. Every edit re-checks validity to enable or disable OK. OK writes the XML
 * template and exits, and Reset reloads an empty VersionObject.
 */
package mellano.enjutil.version.editor;

import mellano.enjutil.version.VersionObject;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This part of "VerionTemplateEditor" is responsible for VERSION
 * filling creation and listening to rows changes .
 * The version can be only minimum VALID after ALL its rows become VALID
 * according their changing states.
 */

public class AllRows extends JPanel implements DocumentListener,ActionListener
{

  /**
   * Static so that ARow constructors can read initial values from it, which means setVersion must
   * assign it before creating any rows.
   */
  public  static VersionObject version=null;

  GridBagLayout gridBagLayout1     = new GridBagLayout();
  Buttons       buttons;
  public JFrame frame;



  public AllRows()
  {
    try 
    {
      setLayout (gridBagLayout1);
      frame = new JFrame();
      frame.setBounds (100,100,550,400);

    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  public void setVersion(VersionObject new_version)
  {

    removeAll();
    GridBagConstraints cons=new GridBagConstraints();
    cons=new GridBagConstraints();

    // REMAINDER with RELATIVE puts each added component on its own line in add order, and
    // getVersion depends on that order.
    cons.gridwidth = GridBagConstraints.REMAINDER;
    cons.gridy = GridBagConstraints.RELATIVE;


    JLabel label=new JLabel("Version editor",SwingConstants.CENTER);
    label.setBorder(BorderFactory.createEtchedBorder());
    label.setFont(new java.awt.Font("Serif", 1, 16));
    label.setVerticalAlignment(SwingConstants.CENTER);
    label.setForeground(SystemColor.activeCaption);
    label.setMinimumSize(new Dimension(200,50));

    add(label , cons);

    cons.fill = GridBagConstraints.BOTH;
    version = new_version;
    if(version==null)
    {
      version = new VersionObject();
    }


    // Fields declared directly on the superclass are treated as mandatory, and all others as
    // optional.
    Class mandatory = version.getClass().getSuperclass();

    Field [] fields = version.getOrderedFields();
    for(int i=0;i<fields.length;i++)
    {
      // Only String fields get a row, so other fields are neither shown nor written back.
      if(fields[i].getType().equals(VersionTemplateCreator.stringClass))
      {
	ARow nextRow     = null;
	try
	{
	  // fields declared in the superclass are mandatory
	  mandatory.getDeclaredField(fields[i].getName());
	  nextRow = new ARow(fields[i],false);
          add(nextRow,cons);
	}
	catch (NoSuchFieldException e)
	{
	  nextRow = new ARow(fields[i], true);
	  add(nextRow,cons);
	}
	nextRow.setListener(this);
      }
    }

    // add the BUTTONS
    buttons = new Buttons();
    buttons.setListener(this);
    add(buttons,cons);
    // Sets OK's initial state from the freshly loaded values, because row listeners fire only on
    // later edits.
    adjustButtons();
  }


  public VersionObject getVersion()
  {
    if(version==null)
    {
      version = new VersionObject();
    }

    Component [] components = getComponents();

    Class version_class = version.getClass();
    version.getClass().getSuperclass();

    Field field  = null;

    try
    {
      // Index 0 is the title and the last index is the button bar. For a version with three String
      // fields there are five components, and indices 1 to 3 are the rows.
      for(int i=1;i<components.length-1;i++) // NOT the title label and NOT BUTTONS
      {
	ARow    row          = (ARow)components[i];
	String  field_name   = row.getFieldName();

	// getField finds only public fields, including inherited ones, so a shown field must be public
	// for its value to be stored.
	field  = version_class.getField(field_name);
	field.set(version,row.getValue());
      }
    }catch (NoSuchFieldException e)
    {
      e.printStackTrace();
    }catch (IllegalAccessException e)
    {
      e.printStackTrace();
    }
    return version;
  }


  public void removeUpdate(DocumentEvent e) 
  {
    adjustButtons();
  }

  public void insertUpdate(DocumentEvent e) 
  {
    adjustButtons();
  }

  /**
   * Only inserted or removed text changes a value, so attribute changes need no re-check.
   */
  public void changedUpdate(DocumentEvent e) 
  {
  }


  public void actionPerformed(ActionEvent event)
  {
    if(event.getActionCommand().equals("OK"))
    {
      frame.dispose();
      VersionTemplateCreator.makeXMLFileForVersion(getVersion());
      System.exit(0);
      return;
    }
    if(event.getActionCommand().equals("RESET"))
    {
      // Rebuilds the rows from an empty object, and validate makes the frame lay out the new
      // components.
      setVersion(new VersionObject());
      frame.validate();
    }
  }  


  private void adjustButtons() 
  {
    VersionObject version = getVersion();
    if(version.isValid())
    {
      buttons.jButton_OK.setEnabled(true);
    }
    else
    {
      buttons.jButton_OK.setEnabled(false);
    }
 }

}
