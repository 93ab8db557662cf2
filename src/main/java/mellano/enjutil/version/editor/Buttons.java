/*
 * Puts the editor's OK and Reset buttons in a spaced flow row and sends both clicks to one
 * listener, which tells them apart by action command.
 */
package mellano.enjutil.version.editor;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class Buttons extends JPanel 
{
  FlowLayout flowLayout1 = new FlowLayout();
  JButton    jButton_OK    = new JButton();
  JButton    jButton_Reset = new JButton();

  public Buttons() 
  {
    try 
    {
      jbInit();
    }
    catch (Exception e) 
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception 
  {
    jButton_OK.setText("OK");
    setLayout(flowLayout1);
    jButton_Reset.setText("Reset");
    flowLayout1.setHgap(50);
    flowLayout1.setVgap(10);
    add(jButton_OK, null);
    add(jButton_Reset, null);
    jButton_OK.setActionCommand("OK");
    // AllRows compares these commands, not the visible labels, so Reset's command stays
    // upper-case.
    jButton_Reset.setActionCommand("RESET");
  }

  public void setListener(ActionListener listener) 
  {
    jButton_OK.addActionListener(listener);
    jButton_Reset.addActionListener(listener);
  }
}
