package mellano.enjutil.RefDataManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import weblogic.jdbc.pool.Driver;

/**
 This class gets connections directly
 from the weblogic driver,

 Static initializer: loads the weblogic pool driver
*/
public class WLConnectionGetter
{
    static {
        // Loading the WebLogic pool driver registers it with DriverManager, which the
        // jdbc:weblogic:pool: URL below depends on.
        new Driver();
    }
    /* constructor */
    public WLConnectionGetter()
    {
    }
    /*
    * get a connection from the connection pool
    */
    public Connection getConnection(UserProfile env)
        throws SQLException
    {
    	return (DriverManager.getConnection("jdbc:weblogic:pool:"+env.getPoolName()));
    }
}//end of file
