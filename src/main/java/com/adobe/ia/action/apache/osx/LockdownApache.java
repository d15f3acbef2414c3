package com.adobe.ia.action.apache.osx;

import com.adobe.coldfusion.lockdown.apache.osx.LockDownApache;
import com.adobe.ia.action.ProgressbarStep;
import com.adobe.ia.action.StaticVars;
import com.adobe.utils.IALog;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

/**
 * Installer action that runs the Apache lockdown for one server instance; uninstall does nothing.
 */
public class LockdownApache extends CustomCodeAction {
	
	public String getInstallStatusMessage()
    {
        return "ColdFusion Lockdown";
		
    }

    public String getUninstallStatusMessage()
    {
		//Not implemented.
	  return null;	

    }


  

    public long getEstimatedTimeToInstall(InstallerProxy ip)
    {
        return 30000L; // change this number to a meaningful value
    }

    public long getEstimatedTimeToUninstall(UninstallerProxy ip)
    {
        return 30000L;// change this number to a meaningful value
    }


    public void install(InstallerProxy ip)
        throws InstallException
    {

		IALog.installerProxy = installerProxy;
		String lockDownPath = installerProxy.substitute("$USER_MAGIC_FOLDER_2$");
		String cfPath = installerProxy.substitute("$USER_MAGIC_FOLDER_1$").replace("\"", "");
		// cfPath ends with the instance folder and a trailing separator, e.g. /Applications/CF
		// plus instance cfusion gives /Applications/CF/cfusion/.
		cfPath = cfPath + File.separator + installerProxy.substitute("$APP_SERVER_INSTANCE$") + File.separator;
		//create a lockdown object...
		LockDownApache lockdownApache = new LockDownApache(lockDownPath,cfPath);
		ProgressbarStep progressbarStep = new ProgressbarStep(ip);
        Thread progressThread = new Thread(progressbarStep);
		
		
        // Every exception, including the one thrown below, sets $LOCKDOWN_SUCCESSFUL$ to "0", is
        // logged and is thrown again as nonfatal, as the other platforms do.
        try
        {
            progressThread.start();
            //Invoke the lockdown util...
            if(!lockdownApache.startApacheLockdown(StaticVars.apacheLinuxProperties)) {
				installerProxy.setVariable("$LOCKDOWN_SUCCESSFUL$", "0");
				throw new NonfatalInstallException();
			}
			IALog.log("ColdFusion Server has been locked down successfully!");
        }
        catch (Exception e)
        {
			installerProxy.setVariable("$LOCKDOWN_SUCCESSFUL$", "0");
			IALog.debug(e.toString());
			throw new NonfatalInstallException();
        }
        finally
        {
          // Runs on success and failure alike, so the progress thread is always told to stop.
          progressbarStep.stopProgressThread();
        }

    }

	public void uninstall(UninstallerProxy uip)
	throws InstallException
	{

	}
}
