/*
 * Stand-in for WebLogic's management API, which no registry serves: only what the messageHandling
 * cluster classes call. The local server's name is the setting weblogic.Name (a system property,
 * as WebLogic names its servers), "myserver" when unset.
 */
package weblogic.management;

public class Admin
{
    public static String getServerName()
    {
        return System.getProperty("weblogic.Name", "myserver");
    }
}
