/*
 * Installer action that hands the installer proxy to IALog. On install it also writes the
 * collected state logs to IALog.logFile when that path has been set, for example by InstallDirs.
 * On uninstall it marks IALog as running an uninstall.
 */
package com.adobe.ia.action;

import com.adobe.coldfusion.lockdown.utils.CommonUtils;
import com.adobe.utils.IALog;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class InstallComplete extends CustomCodeAction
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
    public long getEstimatedTimeToInstall(InstallerProxy ip)
    {
        // Reports 30000 ms, that is 30 seconds, as the expected install time.
        return 30000;
    }

    @Override
    public long getEstimatedTimeToUninstall(UninstallerProxy ip)
    {
        return 30000;
    }

    @Override
    public void install(InstallerProxy ip) throws InstallException
    {				
        // Uses the inherited installerProxy field, not the ip parameter, as IALog's static proxy.
        com.adobe.utils.IALog.installerProxy = installerProxy;

        String logFile = IALog.logFile;
        // A null or empty path skips writing the logs.
        if (logFile != null && !logFile.isEmpty())
        {
            CommonUtils.sendStateLogsToFile(logFile);
        }
    }

    @Override
    public void uninstall(UninstallerProxy ip) throws InstallException
    {
        com.adobe.utils.IALog.uninstall = true;
        com.adobe.utils.IALog.unInstallerProxy = uninstallerProxy;
    }
}
