/*
 * Fixed-size hash map with chained buckets, where each bucket is a LinkedList heading a singly
 * linked chain of HashtableElement nodes. Each LinkedList is also its bucket's lock, so calls on
 * different buckets do not block each other. get, put and remove hash the key to one bucket and
 * walk its chain under that lock. keys and elements pass the bucket array to HashtableEnumerator.
 * The table never grows, so chains lengthen as entries are added.
 */
package mellano.enjutil.general;

import java.util.Enumeration;

public class EntrySyncHashtable {
  private transient LinkedList table[];

  public EntrySyncHashtable(int initialCapacity) {
    // The capacity fixes the bucket count for the map's whole life. Every bucket gets its own
    // empty list, so synchronizing on a bucket never meets null.
    if (initialCapacity <= 0) throw new IllegalArgumentException();

    table = new LinkedList[initialCapacity];
    for (int i=0; i<initialCapacity; i++) table[i] = new LinkedList(); 
  }
  
  public Object get(Object key) {
    HashtableElement nextItem;
    int hash = key.hashCode();
    // Masking the sign bit keeps the index non-negative: hash -7 with 10 buckets gives 2147483641
    // % 10 = 1.
    int index = (hash & 0x7FFFFFFF) % table.length;
    LinkedList localList = table[index];
    synchronized(localList) {
      for(nextItem = localList.firstElement; nextItem != null; nextItem = nextItem.next) {
        // Comparing the cached hash first skips equals for most non-matching nodes.
        if ((nextItem.hash == hash) && (nextItem.key.equals(key))) return nextItem.value; 
      }
      return null;
    }
  }
  
  public Object put(Object key, Object value) {
    // Null values are refused, so a null from get or remove means the key was absent.
    if (value == null) throw new NullPointerException();
    HashtableElement nextItem;
    int hash = key.hashCode();
    int index =  (hash & 0x7FFFFFFF) % table.length;
    LinkedList localList = table[index];
    synchronized(localList) {
      for(nextItem = localList.firstElement; nextItem != null; nextItem = nextItem.next) {
        if ((nextItem.hash == hash) && (nextItem.key.equals(key))) {
          Object old = nextItem.value;
          nextItem.value = value;
          return old;
        }
      }
      HashtableElement newItem = new HashtableElement();
      newItem.hash = hash;
      newItem.key = key;
      newItem.value = value;
      // New entries are pushed onto the front of the chain.
      newItem.next = localList.firstElement;
      localList.firstElement = newItem;
      return null;
    }
  }
  
  public Object remove(Object key) {
    HashtableElement nextItem;
    HashtableElement prev = null;
    int hash = key.hashCode();
    int index =  (hash & 0x7FFFFFFF) % table.length;
    LinkedList localList = table[index];
    synchronized(localList) {
      for(nextItem = localList.firstElement; nextItem != null; nextItem = nextItem.next) {
        if ((nextItem.hash == hash) && (nextItem.key.equals(key))) {
          // Unlinking the head updates the bucket's firstElement, because there is no predecessor
          // to relink.
          if (prev != null) prev.next = nextItem.next;
          else localList.firstElement = nextItem.next;  
          return nextItem.value;
        }
        prev = nextItem;
      }
      return null;
    }
  }

  public void clear() {
    // Buckets are emptied one at a time, each under its own lock, so another thread may see some
    // buckets cleared before others.
    for (int index = table.length; --index >= 0; ) {
      LinkedList localList = table[index];
      synchronized(localList) {
        localList.firstElement = null;
      }
    }
  }

  public Enumeration keys() {
    return new HashtableEnumerator(table, true); 
  }
  
  public Enumeration elements() {
    return new HashtableEnumerator(table, false);
  }
}
