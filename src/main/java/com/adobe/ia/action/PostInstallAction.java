/*
 * Installer action that runs after a lockdown is installed. It deletes the per-instance lockdown
 * folder under the lockdown home for every known ColdFusion instance except the one chosen in
 * $APP_SERVER_INSTANCE$. That variable is set by ServerConfigPanel. On uninstall it only flags
 * IALog for uninstall.
 */
package com.adobe.ia.action;

import com.adobe.utils.IALog;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class PostInstallAction extends CustomCodeAction
{

    @Override
    public String getInstallStatusMessage()
    {
        return null;
    }

    @Override
    public String getUninstallStatusMessage()
    {
        return null;
    }

    @Override
    public void install(InstallerProxy ip) throws InstallException
    {
        com.adobe.utils.IALog.installerProxy = installerProxy;
        String instanceLockedDown = installerProxy.substitute("$APP_SERVER_INSTANCE$");
        // Double quotes are stripped from the folder path before LOCKDOWN_DIR_NAME is appended. A
        // folder given as "C:\x" in quotes becomes C:\x followed by the separator and
        // LOCKDOWN_DIR_NAME.
        String lockdownHome = installerProxy.substitute("$USER_MAGIC_FOLDER_1$").replace("\"", "") + File.separator + StaticVars.LOCKDOWN_DIR_NAME;

        for (String availableInstance : StaticVars.allColdFusionInstances)
        {
            // The match ignores case, so the chosen instance keeps its folder even if its letter
            // case differs from the listed name.
            if (availableInstance.equalsIgnoreCase(instanceLockedDown))
            {
                continue;
            }

            // Remove the lockdown directory of every instance not locked down
            File lockdownCleanUpdir = new File(lockdownHome + File.separator + availableInstance);
            try
            {
                // Deletes the folder and everything in it. An IOException is dropped so that one
                // failed delete does not stop the remaining instances.
                FileUtils.deleteDirectory(lockdownCleanUpdir);
            }
            catch (IOException ex)
            {

            }
        }

    }

    @Override
    public void uninstall(UninstallerProxy ip) throws InstallException
    {
        com.adobe.utils.IALog.uninstall = true;
        com.adobe.utils.IALog.unInstallerProxy = uninstallerProxy;
    }
}
