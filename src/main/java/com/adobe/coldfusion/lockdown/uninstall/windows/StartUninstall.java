package com.adobe.coldfusion.lockdown.uninstall.windows;

import com.adobe.coldfusion.lockdown.core.Common;
import com.adobe.coldfusion.lockdown.iis.LockdownIIS;
import com.adobe.coldfusion.lockdown.uninstall.apache.win.UninstallColdFusion;
import com.adobe.coldfusion.lockdown.uninstall.apache.win.UninstallRegistryPermissions;
import com.adobe.coldfusion.lockdown.uninstall.apache.win.UninstallShutdownPort;
import com.adobe.utils.IALog;

import java.io.File;
import java.util.Map;

/**
 * Undoes the lockdown of a server instance with IIS, recorded in HOME (config_coldfusion.xml): the
 * shutdown port, the services' logon user, the lockdown user's registry permissions and the IIS
 * websites.
 */
public class StartUninstall {

    private String HOME = null;

    public StartUninstall(String homeDir) {
        this.HOME = homeDir;
    }

    /**
     * Restores all four, each even when another failed (the IIS rollback, last, removes the record);
     * true when all succeeded. Reads the old user under the names iis.UninstallInput wrote (username,
     * oldUserPassword, oldUserDomain), and the lockdown user as newUser, newDomainName.
     */
    public boolean startUninstall(Map<String, String> webroots, Map<String, String> pools, Map<String, String> properties) {
        String cfPath = new UninstallColdFusion(HOME).readPropertiesFile(HOME + File.separator + "config_coldfusion.xml", "cfPath");
        if (cfPath.isEmpty()) {
            return false;
        }
        IALog.log("Uninstalling the lockdown of " + cfPath + " and the websites " + webroots.keySet());
        String instanceName = new File(cfPath).getName();
        String serviceName = Common.serviceName(instanceName);
        boolean port = new UninstallShutdownPort(HOME).restoreShutdownPort(cfPath, instanceName, serviceName);
        boolean users = new UninstallChangeLoginUsers().changeServiceLogonUsersForCF(cfPath, properties.get("username"),
                properties.get("oldUserPassword"), properties.get("oldUserDomain"), instanceName, serviceName);
        boolean registry = new UninstallRegistryPermissions(HOME).removeRegistryPermission(properties.get("newUser"), cfPath,
                properties.get("newDomainName"), HOME, instanceName, serviceName);
        boolean iis = new LockdownIIS(HOME).rollbackIIS(properties, pools, webroots);
        return port && users && registry && iis;
    }
}
