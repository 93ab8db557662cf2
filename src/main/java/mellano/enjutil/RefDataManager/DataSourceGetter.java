package mellano.enjutil.RefDataManager;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 This class provides a connection object
 when the RDM is running in the front
 and hence obtains connections from the appserver data source objects
*/
public class DataSourceGetter
{
    /* constructor */
    public DataSourceGetter()
    {
   }

    /**
    *  return the jdbc Connection from the pool passed on the userProfile
    */
    public Connection getConnection(UserProfile env)
        throws SQLException
    {
        DataSource ds = null;
        try
        {  /* retrieve the datasource object */
              // The data source is looked up by pool name on every call, and nothing is cached
              // between calls.
              ds = (DataSource) env.getInitialContext().lookup(env.getPoolName());
        }
        catch (NamingException e)
        {
            // A naming failure reaches callers as a SQLException that carries only the message;
            // the original exception is not attached.
            throw new java.sql.SQLException(e.getMessage());
        }

        /* actually get a connection */
        return(ds.getConnection());
    } /* end getConnection */
} /* end class */
