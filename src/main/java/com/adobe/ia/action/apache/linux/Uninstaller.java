/*
 * Reverses the lockdown during uninstall. It builds UninstallColdFusion from $USER_MAGIC_FOLDER_2$
 * and feeds it the map that UninstallInput filled, while a ProgressbarStep runs on its own thread.
 * A false result or any exception is logged at debug level and surfaces as a
 * NonfatalInstallException. The finally block runs lockdownUninstallInstance and stops the
 * progress thread whether the uninstall worked or not.
 */
package com.adobe.ia.action.apache.linux;

import com.adobe.coldfusion.lockdown.uninstall.apache.linux.UninstallColdFusion;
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

public class Uninstaller extends CustomCodeAction {
	@Override
	public String getInstallStatusMessage() {
		return null;
	}

	@Override
	public String getUninstallStatusMessage() {
		return "Uninstall ColdFusion Lockdown";
	}

	@Override
	public long getEstimatedTimeToInstall(InstallerProxy ip) {
		return 30 * 1000;
	}

	@Override
	public long getEstimatedTimeToUninstall(UninstallerProxy ip) {
		return 30 * 1000;
	}

	@Override
	public void install(InstallerProxy ip)
			throws InstallException {
		IALog.installerProxy = installerProxy;
	}

	@Override
	public void uninstall(UninstallerProxy uip) throws InstallException {
		IALog.uninstall = true;
		IALog.unInstallerProxy = uninstallerProxy;
		String homeDir = uninstallerProxy.substitute("$USER_MAGIC_FOLDER_2$");
		UninstallColdFusion uninstaller = new UninstallColdFusion(homeDir);
		ProgressbarStep progressbarStep = new ProgressbarStep(uip);
		Thread progressThread = new Thread(progressbarStep);
		try {
			progressThread.start();
			// The exception thrown on a false result is caught by the catch below, logged, and
			// replaced by a new NonfatalInstallException.
			if (!uninstaller.uninstallColdFusionProperties(StaticVars.cfLockdownPropertiesUninstall))
				throw new NonfatalInstallException();
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			String sStackTrace = sw.toString(); // stack trace as a string
			IALog.debug(sStackTrace);
			throw new NonfatalInstallException();
		} finally {
			
			
			String cfPath = uninstallerProxy.substitute("$USER_MAGIC_FOLDER_1$").replace("\"", "");
			// For a folder of "/opt/cf", the mapper path is "/opt/cf/", then LOCKDOWN_DIR_NAME, a
			// separator, and LOCKDOWN_XML_MAPPER. Unlike cfPath at install time, it does not
			// include the instance folder.
			String xmlPath = cfPath + File.separator + StaticVars.LOCKDOWN_DIR_NAME +File.separator+ StaticVars.LOCKDOWN_XML_MAPPER;

			String instanceName = uninstallerProxy.substitute("$APP_SERVER_INSTANCE$");

			// This runs in finally, so the instance is processed against the mapper XML even when
			// the properties uninstall failed.
			IISUtils.lockdownUninstallInstance(instanceName, xmlPath);

			
			// The progress thread is stopped last, after the instance cleanup above has returned.
			progressbarStep.stopProgressThread();
		}
	}
}
