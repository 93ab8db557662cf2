/*
 * Generates the data-layer factory class in its constructor. The base template is filled with the
 * package, factory name and current time, and one method block per data-layer name is built from a
 * second template. The blocks are inserted into the base text by a second MessageFormat pass, and
 * print then writes the file.
 */
package mellano.enjutil.RefDataManager.generator;

import mellano.enjutil.RefDataManager.editor.dataModel.Project;

import java.text.MessageFormat;
import java.util.Date;

public class DLFactoryGen extends BaseGenerator {

    private static final String DL_FACTORY_BASE = "DLFactoryBase.txt";

    private static final String DL_FACTORY_METHODS = "DLFactoryMethods.txt";

    
    public DLFactoryGen(Project project)
        throws GenerationException {
        
        
        String dlPackage = project.getPackage();
        String dlFactoryname = project.getFactoryName();

        // The first pass consumes {0} to {2}, so the slot filled by the second pass must come
        // through it intact, for example as a quoted placeholder in the template.
        String[] args = {dlPackage, dlFactoryname, new Date(System.currentTimeMillis()).toString()};
        String pattern = formatLine(DL_FACTORY_BASE, args);
        String advance = null;
        
        // New projects take data-layer names from the source path; others use the names stored in
        // the project.
        if(project.isNewProject())
            advance = readDLNames(    dlPackage, project.getDataLayerNamesFromSourcePath());
        else    
            advance = readDLNames(    dlPackage, project.getDataLayerNames());
        
        String[] args1 = {advance};
        
        String out = MessageFormat.format(pattern, args1);
        String rootDir = project.getOutDirectory();
        
        print(dlPackage, project.getFactoryName(), out, rootDir);
        
        

    }
    
    private String readDLNames(    String dlpackage, 
                                 String[] dlNames)
                                   throws GenerationException{

        StringBuffer buffer = new StringBuffer();
        String readLine = null, formatedLine = null;

        for(int i = 0; i < dlNames.length; i++){
            
            String[] args = {dlpackage, dlNames[i]};
            buffer.append(formatLine(DL_FACTORY_METHODS, args));
            buffer.append("\n");
            
        }
    
    return buffer.toString();
    
    }
}
