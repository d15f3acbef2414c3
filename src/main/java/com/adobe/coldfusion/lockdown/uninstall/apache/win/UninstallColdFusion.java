package com.adobe.coldfusion.lockdown.uninstall.apache.win;

import com.adobe.coldfusion.lockdown.core.Common;
import com.adobe.utils.IALog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

/**
 * Undoes the lockdown of a server instance on Windows from the record that the lockdown left in
 * HOME (config_coldfusion.xml) and the uninstall properties: the shutdown port, the services'
 * logon user and the lockdown user's registry permissions.
 */
public class UninstallColdFusion {

    private String HOME = null;

    public UninstallColdFusion(String homeDir) {
        this.HOME = homeDir;
    }

    /** The key's value in the properties XML file; "" when it is missing or unreadable. */
    public String readPropertiesFile(String file, String key) {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.loadFromXML(in);
        } catch (Exception e) {
            IALog.log("Cannot read " + file + ": " + e);
        }
        return properties.getProperty(key, "");
    }

    /**
     * Restores all three, each even when another failed; true when all succeeded. The old user
     * (oldUser, oldUserPassword, oldUserDomain) runs the services again, and the lockdown user
     * (newUser, newDomainName) loses its registry permissions.
     */
    public boolean uninstallColdFusionProperties(Map<String, String> properties) {
        String cfPath = readPropertiesFile(HOME + File.separator + "config_coldfusion.xml", "cfPath");
        if (cfPath.isEmpty()) {
            return false;
        }
        String instanceName = new File(cfPath).getName();
        String serviceName = Common.serviceName(instanceName);
        boolean port = new UninstallShutdownPort(HOME).restoreShutdownPort(cfPath, instanceName, serviceName);
        boolean users = new UninstallChangeLoginUsers().changeServiceLogonUsersForCF(cfPath, properties.get("oldUser"),
                properties.get("oldUserPassword"), properties.get("oldUserDomain"), null, instanceName, serviceName);
        boolean registry = new UninstallRegistryPermissions(HOME).removeRegistryPermission(properties.get("newUser"), cfPath,
                properties.get("newDomainName"), HOME, instanceName, serviceName);
        return port && users && registry;
    }
}
