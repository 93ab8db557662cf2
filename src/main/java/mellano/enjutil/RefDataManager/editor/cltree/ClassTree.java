/*
 * Swing panel showing packages and class files from a class path as a lazily built tree, whose
 * hidden root is a CTreeListNode with an empty full name. The panel holds the settings every
 * folder node reads while scanning: the class path, the sort comparator, named FileTypes that
 * decide which names appear and with which icon, and whether extensions are hidden. Each setter
 * that changes one of these calls reload, which installs a new root so children are built again
 * with the new settings.
 */
package mellano.enjutil.RefDataManager.editor.cltree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class ClassTree extends JPanel {
    
    public final static ImageIcon dirIcon = new ImageIcon(ClassTree.class.getResource("FOLDER.gif"));
    public final static ImageIcon classIcon = new ImageIcon(ClassTree.class.getResource("CLASS.gif"));
    public final static ImageIcon javaIcon = new ImageIcon(ClassTree.class.getResource("JAVA.gif"));
    
    private static String[] SYSTEM_CLASSPATH = null;
    
    private DefaultTreeModel model = null;
    private JTree tree = null;
    private String[] classpath = null;
    private Comparator comparator = null;
    private Hashtable fileTypes = new Hashtable();
    private boolean hideExtentions = true;
    
    public ClassTree() {
        this(true);
    }
    
    public ClassTree(boolean showClasses) {
        super(new BorderLayout());
        
        // The dir type accepts every directory, so folders always show.
        fileTypes.put("dir", new FileType(dirIcon) {
            public boolean accept(String name, boolean isDir) {
                return isDir;
            }
        });
        
        if (showClasses) {
            // Registered only when showClasses is true. It accepts names whose extension is class
            // and that contain no $, so nested and anonymous class files stay hidden.
            fileTypes.put("class", new FileType(classIcon) {
                public boolean accept(String name, boolean isDir) {
                    if ("class".equals(extractExtension(name)) && (name.indexOf('$')==-1))
                        return true;
                    return false;
                }
            });
        }
        
// construct
        
        model = new DefaultTreeModel(new CTreeListNode(this,null,null,null,null,null));
        tree = new JTree(model);
        JScrollPane scrollPane = new JScrollPane(tree);
        
        // Setting a tooltip registers the tree with the tooltip manager, which lets the renderer's
        // per-node tooltip appear.
        tree.setToolTipText("Class Tree");
        tree.setCellRenderer(new ClassTreeCellRenderer(this));
        // The root is hidden, and root handles let its top-level folders be expanded.
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        
        add(scrollPane, BorderLayout.CENTER);
        
// end construct   
    }
    
    private static String[] getSystemClasspath() {
        // The boot class path, when that property is set, is put before java.class.path, and empty
        // tokens are dropped. The result is cached in a static field shared by all instances. When
        // no class path is known, an empty array is returned and nothing is cached.
        if (null == SYSTEM_CLASSPATH) {
            String bootclasspath = System.getProperty("sun.boot.class.path");
            String classpath = System.getProperty("java.class.path");
            if (null != bootclasspath)
                classpath = new StringBuffer(String.valueOf(bootclasspath)).
                append(File.pathSeparator).append(classpath).toString();
            if (classpath == null)
                return( new String[0] );
            
            Vector paths = new Vector();
            StringTokenizer tokenizer = new StringTokenizer( classpath, File.pathSeparator );
            while ( tokenizer.hasMoreTokens() ) {
                String p = tokenizer.nextToken();
                if ( ( p != null ) && ( p.length() > 0 ) ) {
                    paths.addElement( p );
                }
            }
            String[] result = new String[paths.size()];
            paths.toArray(result);
            SYSTEM_CLASSPATH = result;
        }
        return SYSTEM_CLASSPATH;
    }
    
    FileType accept(String f, boolean isDir) {
        // Returns the first type whose accept is true, or null to hide the name. Hashtable order
        // is not fixed, so when two types accept one name, which one wins is not defined.
        Enumeration types = fileTypes.elements();
        while (types.hasMoreElements()) {
            FileType fileType = (FileType) types.nextElement();
            if (fileType.accept(f, isDir))
                return fileType;
        }
        return null;
    }
    
    public void reload() {
        // A fresh root drops every cached child list, so the next expansion rescans the class
        // path.
        model.setRoot(new CTreeListNode(this,null,null,null,null,null));
    }
    
    public JTree getTree() {
        return tree;
    }
    
    public CTreeBaseNode getSelection() {
        TreePath path = tree.getSelectionPath();
        // Null when nothing is selected. The cast holds because every node in this model is a
        // CTreeBaseNode.
        if (path == null)
            return null;
        return (CTreeBaseNode) path.getLastPathComponent();
    }
        
    public CTreeBaseNode[] getSelections() {
        TreePath[] paths = tree.getSelectionPaths();
        // Returns null, not an empty array, when nothing is selected.
        if (paths == null)
            return null;
    
        CTreeBaseNode[] nodes = new CTreeBaseNode[paths.length];
        for (int i=0; i<nodes.length; i++) {
            nodes[i] = (CTreeBaseNode) paths[i].getLastPathComponent();
        }
        return nodes;
    }

    
    public int getSelectionMode() {
        return tree.getSelectionModel().getSelectionMode();
    }
    
    public void setSelectionMode(int selectionMode) {
        tree.getSelectionModel().setSelectionMode(selectionMode);
    }
    
    public String[] getClasspath() {
        // A null class path, including one passed to setClasspath, falls back to the system class
        // path on the next call.
        if (null == classpath)
            classpath = getSystemClasspath();
        return classpath;
    }
    
    public void setClasspath(String[] classpath) {
        this.classpath = classpath;
        reload();
    }
    
    public Comparator getComparator() {
        // A null comparator, including one passed to setComparator, falls back to
        // DefaultComparator on the next call.
        if (null == comparator)
            comparator = new DefaultComparator();
        return comparator;
    }
    
    public void setComparator(Comparator comparator) {
        this.comparator = comparator;
        reload();
    }

    public Enumeration fileTypes() {
        return fileTypes.keys();
    }
    
    public void addFileType(String name, FileType fileType) {
        fileTypes.put(name, fileType);
        reload();
    }
    
    public FileType removeFileType(String name) {
        FileType result = (FileType) fileTypes.remove(name);
        reload();
        return result;
    }

    
    public boolean isHideExtentions() {
        return hideExtentions;
    }
    
    public void setHideExtentions(boolean hideExtentions) {
        this.hideExtentions = hideExtentions;
        reload();
    }

// cell render    
    
    private static class ClassTreeCellRenderer extends DefaultTreeCellRenderer {
        final ClassTree classTree;
        private ClassTreeCellRenderer(ClassTree tree) {
            classTree = tree;
        }
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            // The superclass sets the text, colors and default folder or leaf icon first. The
            // FileType icon then replaces the icon when present, and the tooltip shows the full
            // name with its path.
            super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            CTreeBaseNode bn = (CTreeBaseNode) value;
            FileType ft = bn.getFileType();
            if ( null != ft ) {
                Icon icon = ft.getIcon();
                if ( null != icon ) {
                    setIcon(icon);
                }
            }
            setToolTipText( bn.getShowName() );
            return this;
        }
        
    }
}
