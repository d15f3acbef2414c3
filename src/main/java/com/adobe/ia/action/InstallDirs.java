/*
 * Installer action that resolves the lockdown folder from $USER_MAGIC_FOLDER_2$ and points
 * IALog.logFile at lockdown.log inside it. It then creates that folder and its backup subfolder.
 */
package com.adobe.ia.action;

import com.adobe.utils.IALog;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

public class InstallDirs extends CustomCodeAction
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
        String lockdownDirPath = installerProxy.substitute("$USER_MAGIC_FOLDER_2$");
        File lockdownDir = new File(lockdownDirPath);

        com.adobe.utils.IALog.log("Path:" + lockdownDirPath);
        // For a folder path P this gives P + separator + "lockdown.log"; InstallComplete later
        // writes the state logs to this path.
        IALog.logFile = lockdownDirPath + File.separator + "lockdown.log";

        File lockdownBackupDir = new File(lockdownDirPath + File.separator + "backup");

        // mkdirs also creates missing parent folders. Its false result, for example when the
        // folder already exists, is ignored.
        lockdownDir.mkdirs();
        lockdownBackupDir.mkdirs();
    }

    @Override
    public void uninstall(UninstallerProxy ip) throws InstallException
    {
    }
}
