package mellano.enjutil.RefDataManager.editor;

import java.io.File;

/**
 * File chooser filter showing the files with one of the added extensions, and folders when asked
 * to.
 */
public class TemplateFilter extends mellano.enjutil.messageHandling.editor.TemplateFilter {
  boolean acceptDirectories;

  public TemplateFilter(boolean acceptDirectories) {
    this.acceptDirectories = acceptDirectories;
  }

  public boolean accept(File file) {
    return file.isDirectory() ? acceptDirectories : super.accept(file);
  }
}
