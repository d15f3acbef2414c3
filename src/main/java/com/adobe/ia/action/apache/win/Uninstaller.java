package com.adobe.ia.action.apache.win;

import com.adobe.coldfusion.lockdown.uninstall.apache.win.UninstallColdFusion;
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
        return 100L; // change this number to a meaningful value
    }

    /*
    This is called to estimate the time
    to uninstall
    */
    public long getEstimatedTimeToUninstall(UninstallerProxy ip)
    {
        return 100L;// change this number to a meaningful value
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
		//Get the progress bar running
		ProgressbarStep progressbarStep = new ProgressbarStep(uip);
		Thread progressThread = new Thread(progressbarStep);
		//get the uninstaller object for cf
		UninstallColdFusion uninstaller = new UninstallColdFusion(homeDir);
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
				// after the stack trace is logged.
				throw new NonfatalInstallException();
			} finally{
				//we must take care of the lockdown XML mapper entries anyways
				String cfPath =  uninstallerProxy.substitute("$USER_MAGIC_FOLDER_1$").replace("\"", "");
				// Path under folder 1, e.g. <folder 1>\<lockdown dir>\<mapper file>; the instance
				// name is passed separately.
				String xmlPath = cfPath + File.separator + StaticVars.LOCKDOWN_DIR_NAME + File.separator + StaticVars.LOCKDOWN_XML_MAPPER;
				String instanceName = uninstallerProxy.substitute("$APP_SERVER_INSTANCE$");
				// Runs even when reverting properties failed; an exception here replaces the one
				// thrown in catch.
				IISUtils.lockdownUninstallInstance(instanceName,xmlPath);
				progressbarStep.stopProgressThread(); 
			}

	}
}
