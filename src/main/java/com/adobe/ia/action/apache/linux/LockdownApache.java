package com.adobe.ia.action.apache.linux;

import com.adobe.coldfusion.lockdown.apache.linux.LockDownApache;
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
 * Lockdown Apache action which locks down ColdFusion on Apache Server for
 * Linux systems
 */
public class LockdownApache extends CustomCodeAction {

	/**
	 * This method is used for returning custom message for installation
	 * progress
	 */
	public String getInstallStatusMessage() {
		return "ColdFusion Lockdown";
	}

	/**
	 * This method is used for returning custom message for uninstallation
	 * progress
	 */
	public String getUninstallStatusMessage() {
		return null;
	}

	/**
	 * This method is used for showing the estimated time for
	 * installation. NOTE: Return all values in milliseconds
	 */
	public long getEstimatedTimeToInstall(InstallerProxy ip) {
		// setting 30 seconds as estimated time to install
		return 30 * 1000;
	}

	/**
	 * This method is used for showing the estimated time for
	 * uninstallation. NOTE: Return all values in milliseconds
	 */
	public long getEstimatedTimeToUninstall(UninstallerProxy ip) {
		// Same estimate as install, in milliseconds: 30 * 1000 = 30000.
		return 30 * 1000;
	}

	/**
	 * This method is invoked during installation. Runs the Apache lockdown
	 * while showing progress.
	 *
	 * @param ip
	 *            an instance of the installer proxy providing access to the
	 *            Installer runtime
	 */
	public void install(InstallerProxy ip)
			throws InstallException {

		IALog.installerProxy = installerProxy;

		String lockDownPath = installerProxy.substitute("$USER_MAGIC_FOLDER_2$");
		String cfPath = installerProxy.substitute("$USER_MAGIC_FOLDER_1$").replace("\"", "");
		// This builds cfPath the same way as ApacheLinuxInput, trailing separator included, so
		// both point to the same instance directory.
		cfPath += File.separator + installerProxy.substitute("$APP_SERVER_INSTANCE$") + File.separator;
		
		
		LockDownApache lockdownApache = new LockDownApache(lockDownPath, cfPath);
		ProgressbarStep progressbarStep = new ProgressbarStep(ip);

		Thread progressThread = new Thread(progressbarStep);
		try {

			// The progress thread runs while the lockdown blocks. The finally block stops it on
			// every path.
			progressThread.start();
			
			// Reads the map filled by ApacheLinuxInput. If that action has not run, the map is not
			// populated.
			if (lockdownApache.startApacheLockdown(StaticVars.apacheLinuxProperties) == false) {
				// "0" is set on a false return here, and on an exception from the lockdown below.
				installerProxy.setVariable("$LOCKDOWN_SUCCESSFUL$","0");
				throw new NonfatalInstallException();
			}
			IALog.log("ColdFusion Server has been locked down successfully!");
		} catch (Exception e) {
			installerProxy.setVariable("$LOCKDOWN_SUCCESSFUL$","0");
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			String sStackTrace = sw.toString(); // stack trace as a string
			IALog.debug(sStackTrace);
			// Every failure, including the one thrown above, is logged and rethrown as nonfatal so
			// the installer continues.
			throw new NonfatalInstallException();
		} finally {
			progressbarStep.stopProgressThread();
		}

	}

	@Override
	public void uninstall(UninstallerProxy uip)
			throws InstallException {

	}

}
