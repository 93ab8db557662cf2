package mellano.enjutil.RefDataManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Test;

public class JDBCPoolTest {

    /** Points jutil.jdbc.pool at the test folder, as the application's start command does. */
    public static void configure(String folder) throws Exception {
        System.setProperty("javax.xml.parsers.DocumentBuilderFactory", "org.apache.crimson.jaxp.DocumentBuilderFactoryImpl");
        System.setProperty(JDBCPool.properties, new File(JDBCPoolTest.class.getResource("/" + folder).toURI()).getPath());
    }

    static int one(Connection con) throws Exception {
        ResultSet rows = con.createStatement().executeQuery("SELECT 1 FROM DUAL");
        rows.next();
        return rows.getInt(1);
    }

    @Test
    public void aReleasedConnectionIsUsedAgain() throws Exception {
        configure("jdbcPool");
        UserProfile env = new Profile("shop", null);
        JDBCPool pool = new JDBCPool();
        Connection first = pool.getConnection(env);
        assertEquals(1, one(first));
        pool.releaseConnection(env, first);
        assertSame(first, pool.getConnection(env));
    }
}
