/*
 * Checks the pool configured from the jdbcPoolSonar test folder. The limited pool hands out at
 * most one connection, gives a released one out again and replaces one that was closed. It refuses
 * an unknown pool name.
 */
package mellano.enjutil.RefDataManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.Test;

public class JDBCPoolSonarTest {

    /** Points jutil.jdbc.pool at the test folder, as the application's start command does. */
    public static void configure(String folder) throws Exception {
        // Selects the Crimson JAXP parser for every DocumentBuilderFactory made afterward in this
        // JVM.
        System.setProperty("javax.xml.parsers.DocumentBuilderFactory", "org.apache.crimson.jaxp.DocumentBuilderFactoryImpl");
        System.setProperty(JDBCPool.properties, new File(JDBCPoolSonarTest.class.getResource("/" + folder).toURI()).getPath());
    }

    static int one(Connection con) throws Exception {
        // H2 has a DUAL table, so every test database answers this with a single row holding 1.
        ResultSet rows = con.createStatement().executeQuery("SELECT 1 FROM DUAL");
        rows.next();
        return rows.getInt(1);
    }

    @Test
    public void theSonarFilesPoolKeepsToItsLimit() throws Exception {
        configure("jdbcPoolSonar");
        UserProfile env = new Profile("limited", null);
        JDBCPool pool = new JDBCPool();
        Connection only = pool.getConnection(env);
        assertEquals(1, one(only));
        try {
            // With the only connection out, the second request fails at once, after a wait of 0
            // seconds.
            pool.getConnection(env);
            fail("the pool's resourceLimit is 1");
        } catch (SQLException e) {
            assertEquals("Failed to obtain a locked resource. Actual wait time is 0 sec.", e.getMessage());
        }
        pool.releaseConnection(env, only);
        // A released connection goes back to the pool and is handed out again as the same object.
        assertSame(only, pool.getConnection(env));
        only.close(); // a dropped connection makes room for a new one
        pool.releaseConnection(env, only);
        assertEquals(1, one(pool.getConnection(env)));
        try {
            pool.getConnection(new Profile("unknown", null));
            fail();
        } catch (SQLException e) {
            // no pool of that name
        }
    }
}
