/*
 * Minimal installer action: on install it hands the inherited installer proxy to IALog, and on
 * uninstall it flags IALog for uninstall and hands it the uninstaller proxy. Both status messages
 * are null, and both time estimates are 1000 ms.
 */
package com.adobe.ia.action;

import com.adobe.utils.IALog;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class Template extends CustomCodeAction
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
        return 1000;
    }

    @Override
    public long getEstimatedTimeToUninstall(UninstallerProxy ip)
    {
        return 1000;
    }

    @Override
    public void install(InstallerProxy ip) throws InstallException
    {
		// Sets the inherited installerProxy field as IALog's static proxy; the ip parameter itself
		// is not used.
		com.adobe.utils.IALog.installerProxy = installerProxy;
    }

    @Override
    public void uninstall(UninstallerProxy ip) throws InstallException
    {
		// The uninstall flag is set before the uninstaller proxy is stored.
		com.adobe.utils.IALog.uninstall = true;
		com.adobe.utils.IALog.unInstallerProxy = uninstallerProxy;
    }
}
