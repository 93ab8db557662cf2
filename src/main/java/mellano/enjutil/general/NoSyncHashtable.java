/*
 * Fixed-size hash map whose buckets are Vectors of HashtableItem pairs, each Vector also serving
 * as its bucket's lock. get, put and remove choose a bucket from the masked key hash and scan it
 * linearly, matching keys by equals alone. Null keys throw at hashCode.
 */
package mellano.enjutil.general;

import java.util.Vector;

public class NoSyncHashtable {
  private transient Vector[] table;

  public NoSyncHashtable(int initialCapacity) {
    if (initialCapacity <= 0)
      throw new IllegalArgumentException();
    // The bucket count set here never changes, and each bucket starts as an empty Vector.
    table = new Vector[initialCapacity];
    for (int i = 0; i < initialCapacity; i++)
      table[i] = new Vector();
  }

  public Object get(Object key) {
    HashtableItem nextItem;

    Vector[] tab = table;
    int hash = key.hashCode();
    int index = (hash & 0x7FFFFFFF) % tab.length;

    synchronized (tab[index]) {
      for (int i = 0; i < tab[index].size(); i++) {
        nextItem = ((HashtableItem) tab[index].elementAt(i));
        if (nextItem.key.equals(key))
          return nextItem.value;
      }
      return null;
    }
  }

  public Object put(Object key, Object value) {
    // Null values are refused, keeping null as the not-found result of get and remove.
    if (value == null)
      throw new NullPointerException();
    HashtableItem nextItem;

    Vector[] tab = table;
    int hash = key.hashCode();
    int index = (hash & 0x7FFFFFFF) % tab.length;

    synchronized (tab[index]) {
      for (int i = 0; i < tab[index].size(); i++) {
        nextItem = ((HashtableItem) tab[index].elementAt(i));
        if (nextItem.key.equals(key)) {
          Object old = nextItem.value;
          nextItem.value = value;
          return old;
        }
      }
      HashtableItem newItem = new HashtableItem();
      newItem.key = key;
      newItem.value = value;
      // New pairs are appended at the end of their bucket.
      tab[index].addElement(newItem);
      return null;
    }
  }

  public Object remove(Object key) {
    HashtableItem nextItem;

    Vector[] tab = table;
    int hash = key.hashCode();
    int index = (hash & 0x7FFFFFFF) % tab.length;

    synchronized (tab[index]) {
      for (int i = 0; i < tab[index].size(); i++) {
        nextItem = (HashtableItem) tab[index].elementAt(i);
        if (nextItem.key.equals(key)) {
          Object old = nextItem.value;
          // Removing shifts later pairs left. Since put never stores a second pair for an equal
          // key, stopping at the first match removes the only one.
          tab[index].removeElementAt(i);
          return old;
        }
      }
      return null;
    }
  }
}
