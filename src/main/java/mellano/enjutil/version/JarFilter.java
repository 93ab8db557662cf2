package mellano.enjutil.version;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts names ending in .jar in any letter case. The directory argument is never read, so
 * callers pass null.
 */
public class JarFilter implements FilenameFilter{


    /**
     * return true if the specified file name is jar file
     * 
     * @param dir File define the directory
     * @param name String define the file name
     */
    public boolean accept( File dir,String name ){

      if( name == null ) return false;
      //check that the file name ends with .jar 
      if( name.toLowerCase().endsWith( ".jar" ) )
	return true;
      else return false;
    }
}
