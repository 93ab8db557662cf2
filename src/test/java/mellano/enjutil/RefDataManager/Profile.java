/*
 * Fixed UserProfile for the tests: a pool name, an optional naming context, market IL and an en_US
 * locale, a fixed date format and run date, and a trace that discards its text.
 */
package mellano.enjutil.RefDataManager;

import java.util.Locale;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * The life conditions that an application hands to the generated data layers.
 */
public class Profile implements UserProfile {
    final String poolName;
    final Context context;
    public String market = "IL";
    public Locale locale = new Locale("en", "US");

    public Profile(String poolName, Context context) {
        this.poolName = poolName;
        this.context = context;
    }

    public String getMarketCode() { return market; }
    public String getPoolName() { return poolName; }
    public Locale getLocale() { return locale; }
    public String getDateFormat() { return "dd/MM/yyyy"; }
    public String getRunDate() { return "17/12/2026"; }
    /**
     * With no context given, each call makes a fresh InitialContext from the JVM's naming setup.
     */
    public Context getInitialContext() throws NamingException { return (context != null) ? context : new InitialContext(); }
    public void trace(String s) { }
}
