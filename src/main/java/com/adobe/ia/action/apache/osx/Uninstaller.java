package com.adobe.ia.action.apache.osx;

import com.adobe.coldfusion.lockdown.uninstall.apache.osx.UninstallColdFusion;
import com.adobe.coldfusion.lockdown.utils.IISUtils;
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

/**
 * Uninstall action that reverts the lockdown properties, then removes this instance's entries from
 * the lockdown XML mapper.
 */
public class Uninstaller extends CustomCodeAction {
	
	/**
	 * install does no visible work, so there is no install status text.
	 */
	public String getInstallStatusMessage()
    {
        return null;
    }


    //This is called when uninstall status is to be displayed
    public String getUninstallStatusMessage()
    {

        return "Uninstall ColdFusion Lockdown";

    }

    //This is called to estimate the time to install
    public long getEstimatedTimeToInstall(InstallerProxy ip)
    {
        return 30000L; // change this number to a meaningful value
    }

    /*
    This is called to estimate the time
    to uninstall
    */
    public long getEstimatedTimeToUninstall(UninstallerProxy ip)
    {
        return 30000L;// change this number to a meaningful value
    }


    /*
    No install needed for this action
    We just need to store a reference to the installer proxy for logging
    */
    public void install(InstallerProxy ip)
        throws InstallException
    {
		IALog.installerProxy = installerProxy;
        
    }


	public void uninstall(UninstallerProxy uip)
	throws InstallException
	{
	

		// The logging fields are set first, before any step below that may log.
		IALog.uninstall = true;
		IALog.unInstallerProxy = uninstallerProxy;
		
		//get the absolute path to the home dir
		String homeDir = uninstallerProxy.substitute("$USER_MAGIC_FOLDER_2$");
		//get the uninstaller object for cf
		//-----------------------------------------------------------
			UninstallColdFusion uninstaller = new UninstallColdFusion(homeDir);

		//Get the progress bar running
			ProgressbarStep progressbarStep = new ProgressbarStep(uip);
			Thread progressThread = new Thread(progressbarStep);
			// Starting the thread inside try ties it to the finally block that stops it.
			try
			{
				progressThread.start();
				if(!uninstaller.uninstallColdFusionProperties(StaticVars.cfLockdownPropertiesUninstall)) {
					throw new com.zerog.ia.api.pub.NonfatalInstallException();
				}
			}
			catch (Exception e)
			{
				  //Write the stack trace in log file
				    StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					e.printStackTrace(pw);
					String sStackTrace = sw.toString();
					IALog.debug(sStackTrace);
			
				// A false result and any exception both end here as a NonfatalInstallException,
				// once the stack trace is logged.
				throw new NonfatalInstallException();
			} finally{
				//we must take care of the lockdown XML mapper entries anyway...
					String cfPath =  uninstallerProxy.substitute("$USER_MAGIC_FOLDER_1$").replace("\"", "");
					// Built from folder 1 only, e.g. <folder 1>/<lockdown dir>/<mapper file>; the
					// instance name is passed separately, not as part of the path.
					String xmlPath = cfPath + File.separator + StaticVars.LOCKDOWN_DIR_NAME + File.separator + StaticVars.LOCKDOWN_XML_MAPPER;
					String instanceName = uninstallerProxy.substitute("$APP_SERVER_INSTANCE$");
					// Runs in finally, so mapper entries are removed even when reverting
					// properties failed; an exception here would replace the one thrown in catch.
					IISUtils.lockdownUninstallInstance(instanceName,xmlPath);
					
				//Stop progress bar
					progressbarStep.stopProgressThread();
			}

	


		
	}
}
