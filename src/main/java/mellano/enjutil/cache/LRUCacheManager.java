package mellano.enjutil.cache;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class LRUCacheManager implements Serializable {

    /**
     * The queue holds identifiers with the most recently used at index 0. The last element is the
     * one evicted.
     */
    private transient HashMap cacheHashMap = null;
    private transient Vector queue = null;
    private int maxItems = 25;


    public LRUCacheManager() {
        this.cacheHashMap = new HashMap();
        this.queue = new Vector();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        this.cacheHashMap = new HashMap();
        this.queue = new Vector();
    }

    /**
     * Empties the whole cache.
     */
    public void emptyCache() {
        this.cacheHashMap.clear();
        this.queue.removeAllElements();
    }

    public void changeMaxItems(int changeItems) {
     if (changeItems == 0)
       return;

   	 // The change is applied to the current number of entries, not to maxItems. With 10 entries,
   	 // -3 gives a limit of 7 and evicts the 3 oldest. With 3 entries, +5 gives 8 even if the old
   	 // limit was 25.
   	 int newMaxItems = queue.size() + changeItems;
   	 if (newMaxItems <= 0)
   	   throw new IllegalArgumentException();

   	 int size;
   	 while ((size = queue.size()) > newMaxItems) {
   	   Object identifier = queue.elementAt(size - 1);
   	   queue.removeElementAt(size - 1);
   	   cacheHashMap.remove(identifier);
   	 }
   	 maxItems = newMaxItems;
   }

   public int getMaxItems() {
    return maxItems;
  }

    /**
     * Inserts a consumable object into the lrucache.
     * @param object the consumable to cache.
     */
    public void putCache(Cacheable object) {
        int size;
        // When the queue is full and this identifier is not already cached, the oldest entry
        // is evicted.
        if (!queue.contains(object.getIdentifier()) && (size = queue.size()) >= maxItems) {
            Object identifier = queue.elementAt(size - 1);
            queue.removeElementAt(size - 1);
            if (identifier != null) {
                cacheHashMap.remove(identifier);
            }
        }
        this.cacheHashMap.put(object.getIdentifier(), object);
        // Removing before reinserting keeps each identifier in the queue exactly once.
        if (queue.contains(object.getIdentifier())) {
            queue.remove(object.getIdentifier());
        }
        queue.insertElementAt(object.getIdentifier(), 0);
    }

    /**
     * Finds the object in the cache with identifier matching the identifier passed
     * in as argument.
     * @param identifier the identifier whose cache is requested.
     * @return the object if found, else returns null. If the object was found
     * in the cache but expired, it is removed from the cache and null is returned.
     */
    public Cacheable getCache(Object identifier) {
        Cacheable object = (Cacheable) cacheHashMap.get(identifier);
        if (object == null) {
            return null;
        } else if (object.isExpired()) {
            cacheHashMap.remove(identifier);
            queue.removeElement(identifier);
            return null;
        }

        // A hit moves the identifier to the front so it is evicted last.
        queue.removeElement(identifier);
        queue.insertElementAt(identifier, 0);
        return object;
    }

    /**
     * Removes a certain object from cache.
     * @param identifier identifier of the object to remove from cache
     */
    public void removeCache(Object identifier) {
        this.cacheHashMap.remove(identifier);
        this.queue.removeElement(identifier);
    }

    /**
     * Cleans up the list of expired items.
     */
    public void refresh() {
        Iterator iterator = this.cacheHashMap.values().iterator();
        while (iterator.hasNext()) {
            Cacheable object = (Cacheable) iterator.next();
            if (object.isExpired()) {
                // remove through the iterator to avoid a ConcurrentModificationException
                iterator.remove();
                queue.removeElement(object.getIdentifier());
            }
        }
    }
}
