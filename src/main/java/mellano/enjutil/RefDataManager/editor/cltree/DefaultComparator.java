/*
 * Orders tree nodes with folders before files, and within each kind by shown name ignoring case.
 * Names that differ only in case compare equal and collapse into one map entry.
 */
package mellano.enjutil.RefDataManager.editor.cltree;

import java.util.Comparator;

public class DefaultComparator implements Comparator {
    
// return 1 means after
// return -1 means before    
    public int compare(Object o1, Object o2) {
        boolean list1 = o1 instanceof CTreeListNode;
        boolean list2 = o2 instanceof CTreeListNode;
        if (list1 == list2)
            return String.valueOf(o1).compareToIgnoreCase(String.valueOf(o2));
        if (list1)
            return -1;
        return 1;
    }

}
