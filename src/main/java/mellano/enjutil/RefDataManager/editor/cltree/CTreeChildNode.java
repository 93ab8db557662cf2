/*
 * Leaf node for one accepted file or archive entry. It equals only other leaves with the same
 * shown name, so a folder and a file named alike differ.
 */
package mellano.enjutil.RefDataManager.editor.cltree;

import java.io.File;

public class CTreeChildNode extends CTreeBaseNode {
    
    protected String fullName = null;
    
    public CTreeChildNode(CTreeBaseNode parent, String name, String fullName, File path, FileType fileType) {
        super(parent,name,fullName,path,fileType);
    }
    
    public boolean equals(Object o) {
        if ( o instanceof CTreeChildNode )
            return String.valueOf(this).equals(String.valueOf(o));
        return false;
    }
}
