/*
 * Builds a read-only grid of label and text-field rows, one row for each entry of titles, when the
 * panel is constructed. fillFieldsValues later fills the fields by the same index, so it works
 * only after construction has created them.
 */
package mellano.enjutil.RefDataManager.editor;

import mellano.enjutil.RefDataManager.editor.dataModel.Project;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * A read-only view of the open project's properties, shown when the tree root is selected; they
 * are changed in ProjectPropertiesDialog.
 */
public class ProjectPropertiesPanel extends JPanel {
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  TitledBorder titledBorder1;
  String[] titles = {"Project:", "File:", "Output Directory:", "Datalayer Package:", "Datalayer Factory:",
                     "Connection Pool:", "Default Market:", "Default Locale:", "Source Paths:"};
  /**
   * Parallel to titles: values[i] is the field beside label titles[i]. Its size is taken from
   * titles, so adding a title adds a row here.
   */
  JTextField[] values = new JTextField[titles.length];

  public ProjectPropertiesPanel(RefTableEditor owner) {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"Project Properties");
    this.setLayout(gridBagLayout1);
    this.setBorder(titledBorder1);
    // Row i puts the label in column 0 and the field in column 1. Only the field has weightx 1.0,
    // so extra width goes to the fields.
    for (int i = 0; i < titles.length; i++) {
      values[i] = new JTextField(30);
      values[i].setEditable(false);
      this.add(new JLabel(titles[i]), new GridBagConstraints(0, i, 1, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
      this.add(values[i], new GridBagConstraints(1, i, 1, 1, 1.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 10), 0, 0));
    }
  }

  /**
   * Shows the project's values; the source paths belong to a CC project only.
   */
  void fillFieldsValues(Project proj) {
    // texts must hold one entry per title, in the same order, or the loop below indexes past its
    // end. The project name and file come from RefTableEditor's statics rather than from proj, and
    // market and locale may be null.
    String[] texts = {RefTableEditor.projectName, RefTableEditor.xmlFile, proj.getOutDirectory(), proj.getPackage(),
                      proj.getFactoryName(), proj.getConnectionPool(), proj.getMarket(), proj.getLocale(),
                      proj.isNewProject() ? proj.getSourcePaths().toString() : ""};
    for (int i = 0; i < titles.length; i++)
      values[i].setText(texts[i]);
  }
}
