/*
 * Runs the Apache lockdown as an installer custom action. It reads the lockdown folder, ColdFusion
 * folder and server instance from installer variables, then runs the lockdown with the shared
 * Apache properties while a progress step runs on its own thread. Failure is reported by setting
 * $LOCKDOWN_SUCCESSFUL$ to "0" and throwing a nonfatal exception, and uninstall does nothing.
 */
package com.adobe.ia.action.apache.solaris;

import com.adobe.coldfusion.lockdown.apache.solaris.LockDownApache;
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


    public void install(InstallerProxy ip)
        throws InstallException
    {
		// The progress step is created before the try so that the finally block can stop it
		// whatever fails, including the variable lookups inside the try.
		ProgressbarStep progressbarStep = new ProgressbarStep(ip);
        Thread progressThread = new Thread(progressbarStep);
	try{
		IALog.installerProxy = installerProxy;
		String lockDownPath = installerProxy.substitute("$USER_MAGIC_FOLDER_2$");
		// Quotes are stripped and the instance is appended with a trailing separator: a folder
		// value "/opt/cf" and instance inst give /opt/cf/inst/.
		String cfPath = installerProxy.substitute("$USER_MAGIC_FOLDER_1$").replace("\"", "");
		cfPath = cfPath + File.separator + installerProxy.substitute("$APP_SERVER_INSTANCE$") + File.separator;
            progressThread.start();
		//create a lockdown object...
		LockDownApache lockdownApache = new LockDownApache(lockDownPath,cfPath);
            if(!lockdownApache.startApacheLockdown(StaticVars.apacheLinuxProperties)) {
				installerProxy.setVariable("$LOCKDOWN_SUCCESSFUL$", "0");
				// The catch below also catches this exception; it sets the flag again, logs the
				// exception and throws a new nonfatal one.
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
			// The full stack trace goes only to the debug log, because the exception rethrown
			// below carries no message or cause.
			e.printStackTrace(pw);
			String sStackTrace = sw.toString();
			IALog.debug(sStackTrace);
			throw new NonfatalInstallException();	
			 }
        finally
        {
          progressbarStep.stopProgressThread();
        }

    }

	public void uninstall(UninstallerProxy uip)
	throws InstallException
	{

	}
}
