package com.adobe.coldfusion.lockdown.uninstall.windows;

import com.adobe.coldfusion.lockdown.core.Common_2;
import com.adobe.coldfusion.lockdown.uninstall.apache.win.UninstallColdFusion;
import com.adobe.utils.IALog;

import java.io.File;
import java.util.Map;

/**
 * Undoes the lockdown of a server instance with IIS: the instance recorded in HOME
 * (config_coldfusion.xml) gets its services' old logon user back.
 */
public class StartUninstall {

    private String HOME = null;

    public StartUninstall(String homeDir) {
        this.HOME = homeDir;
    }

    /** Reads the old user under the names iis.UninstallInput wrote (username, oldUserPassword, oldUserDomain). */
    public boolean startUninstall(Map<String, String> webroots, Map<String, String> properties) {
        String cfPath = new UninstallColdFusion(HOME).readPropertiesFile(HOME + File.separator + "config_coldfusion.xml", "cfPath");
        if (cfPath.isEmpty()) {
            return false;
        }
        IALog.log("Uninstalling the lockdown of " + cfPath + " and the websites " + webroots.keySet());
        String instanceName = new File(cfPath).getName();
        return new UninstallChangeLoginUsers().changeServiceLogonUsersForCF(cfPath, properties.get("username"),
                properties.get("oldUserPassword"), properties.get("oldUserDomain"), instanceName, Common_2.serviceName(instanceName));
    }
}
