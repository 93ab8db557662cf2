package mellano.enjutil.RefDataManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.SQLException;

import org.junit.Test;

public class JDBCPoolSonarTest {

    @Test
    public void theSonarFilesPoolKeepsToItsLimit() throws Exception {
        JDBCPoolTest.configure("jdbcPoolSonar");
        UserProfile env = new Profile("limited", null);
        JDBCPool pool = new JDBCPool();
        Connection only = pool.getConnection(env);
        assertEquals(1, JDBCPoolTest.one(only));
        try {
            pool.getConnection(env);
            fail("the pool's resourceLimit is 1");
        } catch (SQLException e) {
            assertEquals("Failed to obtain a locked resource. Actual wait time is 0 sec.", e.getMessage());
        }
        pool.releaseConnection(env, only);
        assertSame(only, pool.getConnection(env));
        try {
            pool.getConnection(new Profile("unknown", null));
            fail();
        } catch (SQLException e) {
            // no pool of that name
        }
    }
}
