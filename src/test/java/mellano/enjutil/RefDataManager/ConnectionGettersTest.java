/*
 * Checks that each connection getter reaches an H2 database, found through a profile, by running
 * SELECT 1 on the connection it gives.
 */
package mellano.enjutil.RefDataManager;

import static org.junit.Assert.assertEquals;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.Test;

public class ConnectionGettersTest {

    @Test
    public void aDataSourceFromTheProfilesContext() throws Exception {
        final JdbcDataSource dataSource = new JdbcDataSource();
        dataSource.setURL("jdbc:h2:mem:ds;MODE=Oracle");
        // The context answers only jdbc/shop, with the data source, and the profile hands this
        // context back from getInitialContext.
        InitialContext context = new InitialContext() {
            public Object lookup(String name) {
                return name.equals("jdbc/shop") ? (DataSource)dataSource : null;
            }
        };
        assertEquals(1, JDBCPoolSonarTest.one(new DataSourceGetter().getConnection(new Profile("jdbc/shop", context))));
    }

    @Test
    public void aWebLogicPoolNameLeadsToItsDatabase() throws Exception {
        // The pool name is tied to its database URL through this system property.
        System.setProperty("weblogic.jdbc.pool.shopPool", "jdbc:h2:mem:wl;MODE=Oracle");
        assertEquals(1, JDBCPoolSonarTest.one(new WLConnectionGetter().getConnection(new Profile("shopPool", null))));
    }
}
