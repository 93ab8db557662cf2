package mellano.enjutil.cache;

/**
 * LRUCacheManager keys both its map and its recency queue by getIdentifier(), so that value must
 * not change while the object is cached.
 */
public interface Cacheable {
    /**
     * Returns true if the object is considered expired. If the object is
     * expired, it is removed from the cache and refreshed or removed from
     * memory.
     * @return true if the consumable object is considered expired.
     */
    public boolean isExpired();

    /**
     * Returns the identifier for the Cacheable instance. Cacheable objects
     * must be uniquely identified by this object. It is used as key in the
     * hashmap. Ideally this object should implement the equals and hashcode
     * methods.
     * @return the identifier that uniquely identifies the object.
     */
    public Object getIdentifier();

    /**
     * Returns the object that is cached.
     * @return the Object that is cached.
     */
    public Object getObject();
}
