/*
 * Pairs a tree icon with a rule deciding which file or entry names it accepts, and gives
 * subclasses an extension helper.
 */
package mellano.enjutil.RefDataManager.editor.cltree;

import javax.swing.Icon;

public abstract class FileType {
    
    private Icon icon = null;
    
    public FileType(Icon icon) {
        this.icon = icon;
    }
    
    protected String extractExtension(String name) {
        // Takes the part after the last slash or backslash, then the lowercase text after its last
        // dot: a/B.CLASS gives class, while .profile, a. and null give null.
        if (name != null) {
            name = name.replace('\\','/');
            int i = name.lastIndexOf('/');
            if ((i >= 0) && (i < name.length() -1)) {
                name = name.substring(i+1);
            }
            i = name.lastIndexOf('.');
            if ((i > 0) && (i < name.length() -1)) {
                return name.substring(i + 1).toLowerCase();
            }
        }
        return null;
    }
    
    public Icon getIcon() {
        return icon;
    }
    
    public abstract boolean accept(String name, boolean isDir);
    
}
