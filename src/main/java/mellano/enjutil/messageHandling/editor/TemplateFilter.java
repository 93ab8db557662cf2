/*
 * File chooser filter. addExtension stores each extension lower-cased, and accept compares it,
 * with a leading dot, against the lower-cased file name.
 */
package mellano.enjutil.messageHandling.editor;

import java.io.File;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter showing folders and the files with one of the added extensions, in any
 * letter case.
 */
public class TemplateFilter extends FileFilter {
  Vector extensions = new Vector();

  public TemplateFilter() {
  }

  public void addExtension(String extension) {
    extensions.addElement(extension.toLowerCase());
  }

  public boolean accept(File file) {
    if (file.isDirectory()) return true;
    String name = file.getName().toLowerCase();
    for (int i = 0; i < extensions.size(); i++) {
      // With "xml" added, "Msgs.XML" matches, but "a.xmlx" and a file named just "xml" do not.
      if (name.endsWith("." + extensions.elementAt(i))) return true;
    }
    return false;
  }

  public String getDescription() {
    StringBuffer description = new StringBuffer();
    for (int i = 0; i < extensions.size(); i++) {
      description.append(i == 0 ? "*." : ", *.").append(extensions.elementAt(i));
    }
    // "xml" and "txt" give "*.xml, *.txt"; with no extensions the text is "Folders", since then
    // only folders pass.
    return (extensions.size() == 0) ? "Folders" : description.toString();
  }
}
