/*
 * Stand-in for WebLogic's management API, which no registry serves: only what the messageHandling
 * cluster classes call. The host binds one under "weblogic.management.home.<server name>", as
 * WebLogic binds its own.
 */
package weblogic.management;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import weblogic.management.runtime.ClusterRuntimeMBean;

public class MBeanHome
{
    /**
     * "ClusterRuntime" gives the one cluster this server belongs to; any other type, none.
     */
    public Set getMBeansByType(String type)
    {
        if (!"ClusterRuntime".equals(type))
            return Collections.EMPTY_SET;
        Set beans = new HashSet();
        beans.add(new ClusterRuntimeMBean());
        return beans;
    }
}
