package mellano.enjutil.resourcePool;

import mellano.enjutil.message.Messenger;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.WeakHashMap;

/**
 * The ResourcePool manages a pool of remote objects. It is
 * generic in that clients can extend the class to support
 * special pooled objects.
 */


public abstract class ResourcePool {
    public static final String RESOURCE_LIMIT    = "resourceLimit";
    public static final String EXPIRATION_TIME   = "expirationTime";
    public static final String WAIT_TIME_LIMIT   = "waitTimeLimit";
    public static final String CLEANER_SLEEP_TIME= "cleanerSleepTime";
    /**
     * UNLIMITED as resourceLimit removes the creation cap, while 0 allows no new resources at all.
     */
    protected static final int  UNLIMITED         = -1;
    protected static final long UNEXPIRED         = -1;
    protected static final long NOWAIT            = 0;
    protected static final long DEFAULT_SLEEP     = 60*1000;

    protected Messenger messenger = new Messenger();
 
    
    // Maximum number of resources overall
    protected int resourceLimit = UNLIMITED;

    // Maximum time to hold a free resource
    protected long expirationTime = UNEXPIRED;

    // Maximum time to wait in ms for a locked resource to become free
    protected long waitTimeLimit = NOWAIT;

    // Cleaner sleep time in ms between passes
    protected long cleanerSleepTime = DEFAULT_SLEEP;    

    /*-------------------------------------------------------------------*
     * STATISTICS                                                        *
     *-------------------------------------------------------------------*/
     
    // Number of resources created
    protected int resourceCount = 0;

    /*-------------------------------------------------------------------*
     * TABLES OF RESOURCES                                               *
     *-------------------------------------------------------------------*/

    /* A hash table containing available Objects stored as the
     * keys, and the time they were last freed as the values.
     * <Object>, <Long>
     */
    protected Hashtable free = null;  
    
    // A weak hash map containing in-use Objects, as keys, and
    // the time they were checked out as the values.
     protected WeakHashMap locked = null; 		

    /*-------------------------------------------------------------------*
     * INITIALIZATION                                                    *
     *-------------------------------------------------------------------*/
    protected void init(Properties env)
	{
        // The underlying tables used internally
        if(free == null) {
            // The tables are created only when a subclass has not already set them, so a
            // pre-filled free table is kept and counted below.
            free = new Hashtable();
		}
        
        // The number of resources should be equal to the number of
        // free resources at the time the resource pool was
        // initialized.
         
        resourceCount = free.size();     
          
        if(locked == null) {
            locked = new WeakHashMap();
        }
        
        // Extract values from the property values.
        if(env != null) {
            String value = null;

            // An unparsable value is logged and the default kept, and the same holds for the
            // properties below.
            value = env.getProperty(RESOURCE_LIMIT);
	        if(value != null) {
                try {
                    resourceLimit = Integer.parseInt(value);
	            } catch(Exception ex) {
                    String text = "Failed to get property " + RESOURCE_LIMIT;
                    messenger.LOG(null, text);
                }
            }

	        value = env.getProperty(EXPIRATION_TIME);
	        if(value != null) {
                try {
                    expirationTime = Long.parseLong(value);
                } catch(Exception ex) {
                    String text = "Failed to get property " + EXPIRATION_TIME;
                     messenger.LOG(null, text);
                }
            }
			
            value = env.getProperty(WAIT_TIME_LIMIT);
	        if(value != null) {
                try {
                    // Configured in seconds and kept in ms: "30" becomes 30000.
                    waitTimeLimit = Long.parseLong(value) * 1000;
                } catch(Exception ex) {
                    String text = "Failed to get property " + WAIT_TIME_LIMIT;
                    messenger.LOG(null, text);
                }
            }

            value = env.getProperty(CLEANER_SLEEP_TIME);
	        if(value != null) {
                try {
                    cleanerSleepTime = Long.parseLong(value);
									} catch(Exception ex) {
                    String text = "Failed to set property " + CLEANER_SLEEP_TIME;
                    messenger.LOG(null, text);
                }
            }
			
			
        }
	}

    /*-------------------------------------------------------------------*
     * GET/RELEASE METHODS                                               *
     *-------------------------------------------------------------------*/
    
    /**
     * Returns the next available Object from the pool. It
     * waits for an object if the pool is empty.
     */
    
	public synchronized Object getIndividualResource() throws RemoteException {
        // The pool monitor is held throughout, and wait releases it. With NOWAIT the call fails at
        // once when nothing is free and no resource can be created.
        Object resource = null;
        long now = System.currentTimeMillis();
        long startWait = now;

        while((resource = takeFromFree()) == null) {
            if(waitTimeLimit == NOWAIT || waitTimeLimit <= now - startWait) {
              String text = "Failed to obtain a locked resource. Actual wait time is " + ((now - startWait)/1000 + " sec.");
              messenger.ERROR(null, text, new RemoteException("Stack Trace:"));
              
              throw new RemoteException(text);
            }
        
            // Wake other waiting threads before waiting ourselves.
           
            notifyAll();

            try {
                // The check above guarantees a positive timeout, never wait(0), which would block
                // without limit. Example: a 30000 ms limit after 12000 ms waited gives
                // wait(18000). Interrupts are swallowed and the loop retries.
                wait(startWait + waitTimeLimit - now);
            } catch (Exception e) {
            }
            
            now = System.currentTimeMillis();
		}

        // Weak keys let a resource that is never released leave this map once it is collected.
        locked.put(resource, new Long(System.currentTimeMillis()));
        return resource;
	}

    /**
     * Puts the resource back into the pool
     * for re-use.
     */
	public synchronized void releaseResource(Object resource)
	{
		Object value = null;
		long now = System.currentTimeMillis();

		// Only a resource currently in locked goes back to free. An unknown resource or a second
		// release is ignored, but waiters are still woken.
		if((value = locked.remove(resource)) != null) {
			free.put(resource, new Long(now));
		}
	
		// Tell any threads that are waiting.
		notifyAll();
	}

    /*-------------------------------------------------------------------*
     * INTERNAL METHODS                                                  *
     *-------------------------------------------------------------------*/

    /**
     * Helper method for getting the first available Object
     * from the pool. A new one is created if none is free and the
     * limit allows it; otherwise it returns null.
     */
    
	private Object takeFromFree() throws RemoteException {
        // Called only from getIndividualResource, so the pool monitor is held.
        Object resource = null;

        // A validation based on Server's Type is placed in the subclass.
        Enumeration keys = free.keys();
		// The keys() enumeration of Hashtable is not fail-fast, so removing the current key inside
		// the loop does not throw. Invalid resources are expired and discarded along the way.
		while(keys.hasMoreElements()) {
			resource = keys.nextElement();
			free.remove(resource);
			if(validateResource(resource)) {
				break;
			}
			expireResource(resource);
			--resourceCount;
			resource = null;
		}

		if((resource == null) && ((resourceLimit == UNLIMITED) 
            || (resourceCount < resourceLimit))){
			// If createResource throws, the exception propagates before the count is raised.
			resource = createResource();
			++resourceCount;
		}

		return resource;
	}

    /*-------------------------------------------------------------------*
     * ABSTRACT METHODS                                                  *
     *-------------------------------------------------------------------*/
    /**
     * Resource specific validation method.
     */
    protected abstract boolean validateResource(Object resource);
    /**
     * Resource specific creation method.
     */
    protected abstract Object createResource()  throws RemoteException;
    /**
     * Resource specific destruction method.
     */
    protected abstract void expireResource(Object resource);

}
