/*
 * Base Swing tree node for the class tree, holding the parent, the shown name, the dotted full
 * name, the file or archive it came from and the FileType that picks its icon. Equality and
 * hashing both go through toString, which is the shown name, so the two agree. The TreeNode
 * methods here describe a leaf with no children, and CTreeListNode overrides them.
 */
package mellano.enjutil.RefDataManager.editor.cltree;

import java.io.File;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

public abstract class CTreeBaseNode implements TreeNode {
    protected CTreeBaseNode parent = null;
    protected String name = null;
    protected String fullName = null;
    protected File path = null;
    private FileType fileType = null;
    
    public CTreeBaseNode(CTreeBaseNode parent, String name, String fullName, File path, FileType fileType) {
        this.parent = parent;
        // Null names become empty strings, so toString, equals and hashCode never see null.
        if (null == name) {
            this.name = "";
        } else {
            this.name = name;
        }
        if (null == fullName) {
            this.fullName = "";
        } else {
            this.fullName = fullName;
        }
        this.path = path;
        this.fileType = fileType;
    }
    
    public String getName() {
        return name;
    }
    public String getFullName() {
        return fullName;
    }
    public File getPath() {
        return path;
    }
    public String getShowName() {
        // Used as the tooltip, for example java.util [/cp/rt.jar].
        return new StringBuffer().append(fullName).append(" [").append(path).append(']').toString();
    }
    public FileType getFileType() {
        return fileType;
    }    
    public String toString() {
        return name;
    }
    
    public boolean equals(Object o) {
        return o instanceof CTreeBaseNode && String.valueOf(this).equals(String.valueOf(o));
    }
    
    public int hashCode() {
        return String.valueOf(this).hashCode();
    }
    
// implementation of TreeNode   
    
    public TreeNode getChildAt(int childIndex) {
        return null;
    }
    public int getChildCount() {
        return 0;
    }    
    public TreeNode getParent() {
        return parent;
    }    
    public int getIndex(TreeNode node) {
        return -1;
    }    
    public boolean getAllowsChildren() {
        return false;
    }
    public boolean isLeaf() {
        return true;
    }
    public Enumeration children() {
        return null;
    }    
     
}
