/*
 * Runs the IIS lockdown as an installer action. It reads the lockdown folder from an installer
 * variable, starts a progress thread, and hands the shared StaticVars site list, properties,
 * application pools and webroots to LockdownIIS. A false result or any exception sets
 * $LOCKDOWN_SUCCESSFUL$ to "0" and ends in a NonfatalInstallException.
 */
package com.adobe.ia.action.iis;

import com.adobe.coldfusion.lockdown.iis.LockdownIIS;
import com.adobe.ia.action.ProgressbarStep;
import com.adobe.ia.action.StaticVars;
import com.adobe.utils.IALog;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LockdownIISInstaller extends CustomCodeAction {

	public LockdownIISInstaller() {
		super();
	}

	public String getInstallStatusMessage(){
		return "Sample Progress";
	}

	public String getUninstallStatusMessage(){
		return getInstallStatusMessage();
	}

    public long getEstimatedTimeToInstall(InstallerProxy ip)
    {
        return 30000L; // 30 sec
    }
    
    public long getEstimatedTimeToUninstall(UninstallerProxy ip)
    {
        return 30000L; // 30 sec
    }
	
	public void install(InstallerProxy ip) throws InstallException{		
		
		IALog.installerProxy = this.installerProxy;
		
		String lockDownPath = this.installerProxy.substitute("$USER_MAGIC_FOLDER_2$");
		ProgressbarStep progressbarStep = new ProgressbarStep(ip);
        Thread progressThread = new Thread(progressbarStep);

        // Starts false so the finally block reports failure if the constructor or the lockdown
        // call throws.
        boolean isLockdownIIS = false;

		try {
			progressThread.start();

			LockdownIIS lockdownIIS = new LockdownIIS(lockDownPath);

			isLockdownIIS = lockdownIIS.lockdownIIS(StaticVars.IIS_WEBSITES_TO_LOCKDOWN,StaticVars.cfLockdownProperties, StaticVars.allApplicationPools, StaticVars.allWebroots);

			// The exception thrown here is caught below, which logs its stack trace and throws a
			// fresh NonfatalInstallException.
			if (isLockdownIIS == false) {
				this.installerProxy.setVariable("$LOCKDOWN_SUCCESSFUL$", "0");
				throw new NonfatalInstallException();
			}

		} catch (Exception e) {
			this.installerProxy.setVariable("$LOCKDOWN_SUCCESSFUL$", "0");

			// Renders the stack trace to a string for the installer debug log.
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);

			e.printStackTrace(pw);
			String sStackTrace = sw.toString();

			IALog.debug(sStackTrace);
			
			throw new NonfatalInstallException();
			
		} finally {
			// Runs on every path, so $QUIT_CUSTOM_CODE_FAILED$ is "true" whenever isLockdownIIS
			// stayed false, and stopProgressThread is called even after an exception.
			this.installerProxy.setVariable("$QUIT_CUSTOM_CODE_FAILED$", String.valueOf(!isLockdownIIS));
		    progressbarStep.stopProgressThread();
		}

	}

	/**
	 * <p>
	 * The InstallException class is used to handle any exception thrown in the uinstall method.
	 * </p>
	 */
	public void uninstall(UninstallerProxy uip) throws InstallException {
	}

}
