/*
 * Runs the Apache lockdown during install as an installer custom action. It builds the ColdFusion
 * instance path from installer variables and starts a progress step on its own thread. It then
 * calls startApacheLockdown with the shared Apache properties, and any failure inside the try sets
 * $LOCKDOWN_SUCCESSFUL$ to "0" and ends the action with a nonfatal exception. Uninstall does
 * nothing.
 */
package com.adobe.ia.action.apache.win;

import com.adobe.coldfusion.lockdown.apache.windows.LockDownApache;
import com.adobe.ia.action.ProgressbarStep;
import com.adobe.ia.action.StaticVars;
import com.adobe.utils.IALog;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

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


    public void install(InstallerProxy ip) throws InstallException
    {

			IALog.installerProxy = installerProxy;
			String lockDownPath = installerProxy.substitute("$USER_MAGIC_FOLDER_2$");

			String cfPath = installerProxy.substitute("$USER_MAGIC_FOLDER_1$").replace("\"", "");

			// For example, "C:\CF" and instance inst give C:\CF\inst\ once the quotes are removed
			// and the separators are added.
			cfPath = cfPath + File.separator + installerProxy.substitute("$APP_SERVER_INSTANCE$") + File.separator;

			//Get the progress bar running
		    ProgressbarStep progressbarStep = new ProgressbarStep(ip);
        	Thread progressThread = new Thread(progressbarStep);
			//create a lockdown object...
			LockDownApache lockdownApache = new LockDownApache(lockDownPath,cfPath);
			// The lookups and the LockDownApache construction happen before the try, so a failure
			// there propagates unchanged, leaves the flag unset and never starts the progress
			// thread.
			try
	        {
	            progressThread.start();
	            //Invoke the lockdown util...
	            if(!lockdownApache.startApacheLockdown(StaticVars.apacheLinuxProperties)) {
					installerProxy.setVariable("$LOCKDOWN_SUCCESSFUL$", "0");
					// The catch below catches this exception, sets the flag again, logs the stack
					// trace and rethrows it as a new nonfatal exception.
					throw new NonfatalInstallException();
				}
				IALog.log("ColdFusion Server has been locked down successfully!");
       	 	}
			catch (Exception e)
			{
				installerProxy.setVariable("$LOCKDOWN_SUCCESSFUL$", "0");
			    //Write the stack trace in log file
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				e.printStackTrace(pw);
				String sStackTrace = sw.toString();
				IALog.debug(sStackTrace);
				throw new NonfatalInstallException();	
			}
	        finally
	        {
	          // Stops the progress step after both success and failure.
	          progressbarStep.stopProgressThread();
	        }

    }

	public void uninstall(UninstallerProxy uip)
	throws InstallException
	{

	}
}
