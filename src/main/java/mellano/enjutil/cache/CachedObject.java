/*
 * Wraps a cached object and its identifier with an optional expiry time. The expiry is fixed at
 * construction, and isExpired compares it with the current time on each call.
 */
package mellano.enjutil.cache;

import java.util.Calendar;
import java.util.Date;

public class CachedObject implements Cacheable {


    private Date dateofExpiration = null;
    private Object identifier = null;
    private Object object = null;

    public CachedObject(Object obj, Object id, int minutesToLive) {
        this.object = obj;
        this.identifier = id;
        // Zero leaves the expiry null, so the entry never expires. Ten sets the expiry ten minutes
        // from now. A negative value gives a past time, so the entry is already expired.
        if (minutesToLive != 0) {
            this.dateofExpiration = new Date(System.currentTimeMillis());
            Calendar cal = Calendar.getInstance();
            cal.setTime(this.dateofExpiration);
            cal.add(Calendar.MINUTE, minutesToLive);
            this.dateofExpiration = cal.getTime();
        }
    }

    /**
     * @see Cacheable#isExpired()
     */
    public boolean isExpired() {
        if (dateofExpiration != null) {
            // The entry counts as expired only once the expiry time is strictly earlier than the
            // current time.
            if (dateofExpiration.before(new Date(System.currentTimeMillis()))) {
                return true;
            } else {
                return false;
            }
        }
        /*Cache never Expires*/
        return false;
    }

    /**
     * @see Cacheable#getIdentifier()
     */
    public Object getIdentifier() {
        return this.identifier;
    }


    /**
     * Gets the object inside the cache.
     *
     * @return Object
     */
    public Object getObject() {
        return object;
    }

}
