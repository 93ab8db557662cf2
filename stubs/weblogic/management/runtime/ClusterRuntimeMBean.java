/*
 * Stand-in for WebLogic's management API, which no registry serves: only what the messageHandling
 * cluster classes call. The cluster's servers are the setting weblogic.cluster.servers (a system
 * property, comma-separated names), the local server alone when unset.
 */
package weblogic.management.runtime;

import java.util.StringTokenizer;

import weblogic.management.Admin;

public class ClusterRuntimeMBean
{
    public String[] getServerNames()
    {
        StringTokenizer names = new StringTokenizer(System.getProperty("weblogic.cluster.servers", Admin.getServerName()), ",");
        String[] serverNames = new String[names.countTokens()];
        for (int i = 0; i < serverNames.length; i++)
            serverNames[i] = names.nextToken().trim();
        return serverNames;
    }
}
