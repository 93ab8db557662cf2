package mellano.enjutil.RefDataManager.editor;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JComboBox;
import javax.swing.JFrame;

/**
 * Keeps the entries of an application's history combo between runs, in the file
 * .<application name>.history in the user's home folder, one entry a line.
 */
public class FileHistory {

   /**
    * What an application gives its history.
    */
   public interface IFileHistory {
      public String getApplicationName();
      public JComboBox getComponentForHistory();
      public Dimension getSize();
      public JFrame getFrame();
   }

   private IFileHistory application;
   private File historyFile;

   public FileHistory(IFileHistory application) {
      this.application = application;
      historyFile = new File(System.getProperty("user.home"), "." + application.getApplicationName() + ".history");
   }

   /**
    * Fills the combo with the saved entries.
    */
   public void initFileMenuHistory() {
      JComboBox combo = application.getComponentForHistory();
      try {
         BufferedReader reader = new BufferedReader(new FileReader(historyFile));
         String entry;
         while ((entry = reader.readLine()) != null) {
            if (entry.length() > 0) combo.addItem(entry);
         }
         reader.close();
      } catch (IOException e) {
         // no history yet
      }
   }

   /**
    * Saves the combo's entries.
    */
   public void saveHistoryEntries() {
      JComboBox combo = application.getComponentForHistory();
      try {
         PrintWriter writer = new PrintWriter(new FileWriter(historyFile));
         for (int i = 0; i < combo.getItemCount(); i++) writer.println(combo.getItemAt(i));
         writer.close();
      } catch (IOException e) {
         e.printStackTrace();
      }
   }
}
