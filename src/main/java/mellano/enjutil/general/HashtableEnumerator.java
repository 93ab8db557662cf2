package mellano.enjutil.general;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/*package*/ class HashtableEnumerator implements Enumeration {
  /**
   * Walks every bucket of an EntrySyncHashtable in turn, giving the key or the value of each entry.
   */
  private LinkedList table[];
  private boolean keys;
  private int index = -1;
  private HashtableElement entry = null;

  HashtableEnumerator(LinkedList table[], boolean keys) {
    this.table = table;
    this.keys = keys;
  }

  public boolean hasMoreElements() {
    while ((entry == null) && (++index < table.length)) entry = table[index].firstElement;
    return entry != null;
  }

  public Object nextElement() {
    if (!hasMoreElements()) throw new NoSuchElementException("HashtableEnumerator");
    HashtableElement current = entry;
    entry = entry.next;
    return keys ? current.key : current.value;
  }
}
