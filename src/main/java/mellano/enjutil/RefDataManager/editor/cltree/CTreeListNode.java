/*
 * Folder node standing for a package path such as java.util, whose children are built on first
 * request and then cached. getChildren takes the class path from the owning ClassTree and scans
 * each entry from last to first. For a directory it lists the matching subdirectory; for an
 * archive it filters entries by the package prefix. Each name goes through ClassTree.accept, which
 * drops unmatched names and supplies the FileType. The cache is never cleared; ClassTree.reload
 * replaces the whole root instead.
 */
package mellano.enjutil.RefDataManager.editor.cltree;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.tree.TreeNode;

public class CTreeListNode extends CTreeBaseNode {
    
    private ClassTree classTree = null;
    private CTreeBaseNode[] children = null;
    
    public CTreeListNode(ClassTree classTree, CTreeBaseNode parent, String name, String fullName, File path, FileType fileType) {
        super(parent,name,fullName,path,fileType);
        this.classTree = classTree;
    }
    
    public CTreeBaseNode[] getChildren() {
        if (null == children) {
            // The TreeMap is ordered by the tree's comparator, and keys and values are the same
            // nodes. When the comparator calls two nodes equal, such as one package found in
            // several entries, put keeps the first key but replaces the value. Since entries are
            // read from last to first, the node from the earliest entry is the one kept.
            Map map = new TreeMap(classTree.getComparator());
            String[] classpath = classTree.getClasspath();
            int i = classpath.length - 1;
            for ( ; i >= 0 ; i-- ) {
                // An IOException only stops the scan of its own entry; the remaining entries are
                // still read.
                try {
                    if ( classpath[i] != null ) {
                        File file = new File(classpath[i]);
                        if (file.exists()) {
                            if (file.isDirectory()) {
                                getDirNodes(file,map);
                            } else {
                                getZipNodes(file,map);
                            }
                        }
                    }
                } catch ( IOException ex ) {
                }
            }
            Collection values = map.values();
            children = new CTreeBaseNode[values.size()];
            values.toArray(children);
        }
        return children;
    }
    
    private void getDirNodes(File file, Map map) throws IOException {
        // Dots in the full name become path separators, so for java.util under /cp the directory
        // /cp/java/util is listed. listFiles gives null when that is missing or not a directory,
        // and the entry then adds nothing.
        file = new File(file,fullName.replace('.',File.separatorChar));
        File[] files = file.listFiles();
        if (null == files)
            return;
        
        boolean hideExtentions = classTree.isHideExtentions();
        for (int j = 0; j < files.length; j++) {
            boolean isDir = files[j].isDirectory();
            String n = files[j].getName();
            FileType fileType = classTree.accept(n,isDir);
            if (null == fileType) {
                continue;
            }
            if (isDir) {
                // Child full names join this name and the child name with a dot, except at the
                // root where the full name is empty: under java, util gives java.util.
                String fn = fullName;
                if (fn.length()>0)
                    fn = new StringBuffer(String.valueOf(fn)).append('.').toString();
                fn = new StringBuffer(String.valueOf(fn)).append(n).toString();
                CTreeListNode list = new CTreeListNode(classTree,this,n,fn,files[j],fileType);
                map.put(list,list);
            } else {
                // The extension starts at the last dot after the first character, so Map.class
                // gives Map while .hidden keeps its whole name. The full name always drops the
                // extension; the shown name drops it only when extensions are hidden.
                int p = n.lastIndexOf('.');
                String n1;
                if (p>0) {
                    n1 = n.substring(0,p);
                    if (hideExtentions)
                        n = n1;
                } else {
                    n1 = n;
                }
                String fn = fullName;
                if (fn.length()>0)
                    fn = new StringBuffer(String.valueOf(fn)).append('.').toString();
                fn = new StringBuffer(String.valueOf(fn)).append(n1).toString();
                CTreeChildNode child = new CTreeChildNode(this,n,fn,files[j],fileType);
                map.put(child,child);
            }
        }
    }
    
    private void getZipNodes(File file, Map map) throws IOException {
        ZipFile zipFile = new ZipFile(file);
        try {
            for (Enumeration entries = zipFile.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                boolean isDir = entry.isDirectory();
                if (isDir)
                    continue;
                
                String name = entry.getName().replace('\\', '/');
                if (name.startsWith("/"))
                    name = name.substring(1);
                
                // The prefix is the full name with slashes plus a trailing slash, and l is its
                // length; at the root l is 0 and every entry passes. For java, the entry
                // java/util/Map.class leaves util/Map.class, which is cut to util and becomes
                // folder node java.util, while java/Foo.class gives leaf Foo.
                String fn = fullName.replace('.','/');
                int l = fn.length();
                if (l>0) {
                    fn = new StringBuffer(String.valueOf(fn)).append('/').toString();
                    l++;
                }
                
                if ((0 != l) && (!name.startsWith(fn)))
                    continue;
                
                String n = name.substring(l);
                int x = n.indexOf('/');
                if (x>=0) {
                    n = n.substring(0, x);
                    isDir = true;
                }
                
                // The whole entry path, not the cut name, is checked against the file types. Every
                // file under a subfolder therefore yields that folder again, and the repeats
                // collapse in the map. An empty remainder is skipped.
                FileType fileType = classTree.accept(name,isDir);
                if ( (null == fileType) || (0>=n.length()) ) {
                    continue;
                }
                
                if (isDir) {
                    fn = new StringBuffer(String.valueOf(fn.replace('/','.'))).append(n).toString();
                    // Nodes from an archive keep the archive file as their path. A nested folder
                    // node later rescans the whole class path with its own prefix.
                    CTreeListNode ln = new CTreeListNode(classTree,this,n,fn,file,fileType);
                    map.put(ln,ln);
                } else {
                    
                    int p = n.lastIndexOf('.');
                    String n1;
                    
                    if (p>0) {
                        n1 = n.substring(0,p);
                        if (classTree.isHideExtentions())
                            n = n1;
                    } else {
                        n1 = n;
                    }
                    
                    fn = new StringBuffer(String.valueOf(fn.replace('/','.'))).append(n1).toString();
                    CTreeChildNode child = new CTreeChildNode(this,n,fn,file,fileType);
                    map.put(child,child);
                }
            }
        } finally {
            zipFile.close();
        }
    }
    
    public boolean equals(Object o) {
        if ( o instanceof CTreeListNode )
            return String.valueOf(this).equals(String.valueOf(o));
        return false;
    }
    
// implementation of TreeNode   
    
    public TreeNode getChildAt(int childIndex) {
        // Each TreeNode method here first goes through getChildren, so whichever one Swing calls
        // first triggers the scan.
        children = getChildren();
        return children[childIndex];
    }
    
    public int getChildCount() {
        children = getChildren();
        return children.length;
    }
    
    public int getIndex(TreeNode node) {
        children = getChildren();
        for (int i=0; i<children.length; i++) {
            if (children[i].equals(node))
                return i;
        }
        return -1;
    }
    
    public boolean getAllowsChildren() {
        return true;
    }
    
    public boolean isLeaf() {
        return false;
    }
    
    public Enumeration children() {
        children = getChildren();
        return new Enumeration() {
            private int index = 0;
            
            public boolean hasMoreElements() {
                if (index<children.length)
                    return true;
                return false;
            }
            
            public Object nextElement() {
                return children[index++];
            }
            
        };
    }
    
}
