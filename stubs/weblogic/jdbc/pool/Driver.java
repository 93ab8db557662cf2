/*
 * Stand-in for WebLogic's JDBC pool driver, which no registry serves: a java.sql.Driver that
 * registers itself, accepts jdbc:weblogic:pool:<name> and hands the connection on to the JDBC URL
 * that the setting weblogic.jdbc.pool.<name> (a system property) names for that pool.
 */
package weblogic.jdbc.pool;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class Driver implements java.sql.Driver
{
    private static final String PREFIX = "jdbc:weblogic:pool:";

    static
    {
        try {
            DriverManager.registerDriver(new Driver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException
    {
        if (!acceptsURL(url))
            return null;
        String pool = url.substring(PREFIX.length());
        String poolUrl = System.getProperty("weblogic.jdbc.pool." + pool);
        if (poolUrl == null)
            throw new SQLException("No JDBC URL set for pool " + pool + " (weblogic.jdbc.pool." + pool + ")");
        return DriverManager.getConnection(poolUrl, info);
    }

    public boolean acceptsURL(String url)
    {
        return url != null && url.startsWith(PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
    {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion()
    {
        return 1;
    }

    public int getMinorVersion()
    {
        return 0;
    }

    public boolean jdbcCompliant()
    {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException();
    }
}
