/*
 * Supplies JDBC connections to the generic ResourcePool: createResource opens them through a
 * configured Driver or through DriverManager, validateResource treats a closed connection as
 * invalid, and expireResource closes it. init reads the connection properties after the base pool
 * is set up. When both a table and a refresh interval are given, it starts a RefreshPoolDaemon
 * that calls test on every interval. test shares the base free table and resourceCount with the
 * pool's get and release methods, and it takes the same monitor before changing them.
 */
package mellano.enjutil.resourcePool;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Properties;

/*
 * JDBC Connection Pool. Connections are created with the configured
 * driver class if one is given, otherwise through DriverManager.
 */

public class JDBCConnectionPool
    extends ResourcePool
{
    /**
     * Property keys looked up in the Properties passed to init.
     */
    public static final String URL = "url";
    public static final String USER = "user";
    public static final String PASSWORD = "password";
    public static final String DRIVER_CLASS_NAME = "driverClassName";
    public static final String REFRESH_MINUTES = "refreshMinutes";
    public static final String TABLE_NAME = "table";

    private String url = null;
    private String user = null;
    private String password = null;
    private String refreshMinutes = null;

    // refreshMinutesInt will be >= 1 Minute
    private boolean refreshIsOn = false;
    private int refreshMinutesInt = 1;

    private String driverClassName = null;
        
    // Table used by the refresh daemon's test query.
    private String tableName = null;
        
    private Driver driver = null;
    /**
     * Holds user and password only when they are present; used only by Driver.connect.
     */
    private Properties info = new Properties();

    protected void init(Properties env)
    {	               
        // Runs first so the free and locked tables exist before the refresh daemon started below
        // can call test.
        super.init(env);
        
        String value = null;

        url = env.getProperty(URL);
        if(url == null) {
	   	    String text = "Failed to set property " + URL;
            messenger.ERROR(null, text, null);
        }
        
        user = env.getProperty(USER);
        if(user == null) {
            String text = "Failed to set property " + USER;
            messenger.ERROR(null, text, null);
        } else {
      	    info.put(USER, user);
        }
        
        password = env.getProperty(PASSWORD);
        if(password == null) {
            String text = "Failed to set property " + PASSWORD;
            messenger.ERROR(null, text, null);
        } else {
            info.put(PASSWORD, password);
        }
        
        driverClassName = env.getProperty(DRIVER_CLASS_NAME);
        
        if (driverClassName != null) {
            try{
                // If loading fails, driver stays null and createResource falls back to
                // DriverManager.
                driver = (Driver)Class.forName(driverClassName).newInstance();
            } catch(Exception e) {
                String text = "driver " + driverClassName  + " couldn't be loaded/initiated";
                messenger.ERROR(null, text, e);
            }
        }
        
        refreshMinutes = env.getProperty(REFRESH_MINUTES);
        tableName = env.getProperty(TABLE_NAME);
        
        // Refresh is on only when both properties are given; for example, refreshMinutes 5 without
        // a table only reports an error.
        if (refreshMinutes == null && tableName == null)
            refreshIsOn = false;
        else if  (refreshMinutes != null && tableName != null)
            refreshIsOn = true;
        else {
            String text = "Must supply both table name and refresh minutes parms" +
                            " No refresh for connection pool will be activated";
            messenger.ERROR(null, text, null);
            refreshIsOn = false;
        }
        
		// validate minutes and activate a daemon that runs test()
        // every refreshMinutesInt minutes

        if (refreshIsOn) {
            try {
                validateRefreshMinutes();            
            
                // Activate a Refresh Daemon
                (new RefreshPoolDaemon(this)).start();
            } catch (Exception e) {
                String text = "validation of refresh minutes param was failed " +
                              "No refresh for connection pool will be activated";
                messenger.ERROR(null, text, e);
            }
        }       
	}
    
    
    /**
     * A non-numeric value and a value below 1 end in the same exception. "0" parses and fails the
     * range check, and that throw is caught by the catch below, logged again and rethrown, so init
     * does not start the daemon.
     */
    private void validateRefreshMinutes() throws Exception {
        
        try {
            // In MINUTES
            refreshMinutesInt = Integer.parseInt(refreshMinutes.toString());
            
            if (refreshMinutesInt < 1 ){
                String text = "refresh minutes param must be equal or greater than 1 minute";
                messenger.ERROR(null, text, null);
                throw new Exception(text);
            }        
        } catch (Exception e) {
            String text = "Error parsing refresh minutes parm : must be a number (>1) ";
            messenger.ERROR(null, text, e);
            throw new Exception(text);      
        }      
    }

    /**
     * A failed cast or isClosed call counts as invalid; takeFromFree then expires the connection
     * and lowers resourceCount.
     */
    protected boolean validateResource(Object resource)
    {
		Connection con = null;
        boolean valid = false;
        
        try {
            con = (Connection) resource;
            
            // valid while the connection is open
            valid = !con.isClosed();
        } catch (Exception ex) {     
            String text = "Unexpected exception while validating JDBC connection." +
        		          " The resource invalidated.";
            messenger.LOG(null,text);
        }

        return valid;
	}

    
    // Try to create a connection with the driver, else through DriverManager
	protected Object createResource() throws RemoteException {
		
        // Any failure becomes a RemoteException that propagates out of getIndividualResource.
        try {            
            Connection con = null;
            if(driver != null) {
                con = driver.connect(url, info);
            } else {
                con = DriverManager.getConnection(url, user, password);            
            }
            
            return con;
        } catch (Exception ex) {            
            String text = "Failed to create a JDBC connection.";
            messenger.ERROR(null, text, ex);
            throw new RemoteException(text);
        }
	}
    
    
    /**
     * Close failures are only reported, so takeFromFree still lowers resourceCount after calling
     * this.
     */
    protected void expireResource(Object resource) 
    {
		try {			
            ((Connection) resource).close();
        } catch (Exception ex) {
            String text = "Failed to close a JDBC connection. Ignoring...";
            messenger.ERROR(null, text, null);
        }
	}  

    /**
     * Called periodically by the refresh daemon.
     * It enumerates its own free connections and runs the test query
     * on each; connections that fail are closed and removed.
     */
    public void test() 
    {
		Connection con;

		boolean needsRefresh = false;
		Exception e = null;
		
		// Only free connections are tested, and locked ones are not touched. A failed connection
		// is closed and dropped from free, and resourceCount is lowered.
		Enumeration keys = free.keys();
		while (keys.hasMoreElements()) {
			con = (Connection) keys.nextElement();
            Statement stt = null;
			try {
				stt = con.createStatement();
				// On a successful query the statement is closed and the connection stays in free.
				stt.executeQuery(getTestQuery());
                stt.close();
			} catch (Exception e1) {
			    
			    try { 
			        if (stt != null)
					    stt.close();
				} catch (Exception se) {
                    messenger.ERROR(null, "Failed closing statement continue...", se);
                }
                
				try {
					con.close();
				} catch (Exception se) {
                    messenger.ERROR(null, "Failed closing connection continue...", se);                    
                }
                
				synchronized (this) {
					// Uses the same monitor as getIndividualResource and releaseResource;
					// resourceCount drops only when this call actually removed the entry, so a
					// connection already gone from free is not counted out here.
					if (free.remove(con) != null)
						--resourceCount;
				}
                
				// Only the last failure is kept, and one summary error is logged after the loop.
				e = e1;
				needsRefresh = true;
			}
		}
		if (needsRefresh) {
	   	    String text = "Testing of connection pool was failed connection pool has been refreshed";
            messenger.ERROR(null, text, e);
		}
	}
    
	
    /**
     * Read by the daemon on each cycle; 5 minutes gives a sleep of 5 * 60000 = 300000 ms.
     */
    public int getRefreshMinutesParam()
    {
        return refreshMinutesInt;
    }

    
    protected String getTestQuery()
	{
	    // With table ACCOUNTS the query is "SELECT COUNT(*) FROM ACCOUNTS".
	    return new StringBuffer("SELECT COUNT(*) FROM ").append(tableName).toString();
	}
}
