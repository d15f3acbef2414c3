/*
 * Runs the ColdFusion lockdown with the webroots, properties and application pools held in
 * StaticVars, while a ProgressbarStep thread drives the progress display. If the lockdown reports
 * failure, the IIS changes are rolled back and $QUIT_CUSTOM_CODE_FAILED$ is set to "true".
 * $LOCKDOWN_SUCCESSFUL$ is set to "0", and a NonfatalInstallException ends the step. On success
 * only the quit flag is set to "false" and a log line is written.
 */
package com.adobe.ia.action.coldfusion;

import com.adobe.coldfusion.lockdown.core.win.LockDownColdFusion;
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

@SuppressWarnings("serial")
public class LockdownColdFusion extends CustomCodeAction {

	@Override
	public String getInstallStatusMessage() {
		return "ColdFusion Lockdown";
	}

	@Override
	public String getUninstallStatusMessage() {
		return null;
	}

	@Override
	public long getEstimatedTimeToInstall(InstallerProxy ip) {
		// A fixed estimate that does not depend on any input; the uninstall estimate is the same
		// value.
		return 30000;
	}

	@Override
	public long getEstimatedTimeToUninstall(UninstallerProxy up) {
		return 30000;
	}

	@Override
	public void install(InstallerProxy ip) throws InstallException {

		IALog.installerProxy = installerProxy;
		// The lockdown directory comes from $USER_MAGIC_FOLDER_2$ and is used both for the
		// lockdown and for any IIS rollback.
		String lockDownPath = installerProxy.substitute("$USER_MAGIC_FOLDER_2$");

		ProgressbarStep progressbarStep = new ProgressbarStep(ip);
		Thread progressThread = new Thread(progressbarStep);
		
		LockDownColdFusion lockDownColdFusionIns = new LockDownColdFusion(lockDownPath);

		try {
			// Started inside the try, so the finally block stops the thread on every path.
			progressThread.start();
			
			// cfLockdownProperties is filled by ColdFusionLockdownInput, which therefore has to
			// run before this action.
			if(!lockDownColdFusionIns.startColdFusionLockDown(StaticVars.allWebroots, StaticVars.cfLockdownProperties, StaticVars.allApplicationPools)){
				LockdownIIS lockdownIIS = new LockdownIIS(lockDownPath);
				lockdownIIS.rollbackIIS(StaticVars.cfLockdownProperties, StaticVars.allApplicationPools, 
						StaticVars.allWebroots);
				installerProxy.setVariable("$QUIT_CUSTOM_CODE_FAILED$", String.valueOf(true));
				installerProxy.setVariable("$LOCKDOWN_SUCCESSFUL$", "0");
				// This exception is caught by the catch below, which sets the flag again, logs the
				// stack trace and throws a new NonfatalInstallException carrying its message.
				throw new NonfatalInstallException();
			} else {
				IALog.log("ColdFusion has been locked down.");
				installerProxy.setVariable("$QUIT_CUSTOM_CODE_FAILED$", String.valueOf(false));
			}
		} catch (Exception e) {
			installerProxy.setVariable("$LOCKDOWN_SUCCESSFUL$", "0");
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			String sStackTrace = sw.toString(); // stack trace as a string
			IALog.debug(sStackTrace);
			throw new NonfatalInstallException(e.getMessage());
			
		} finally {
			// Ends the progress thread whether the lockdown succeeded, reported failure or threw.
			progressbarStep.stopProgressThread();
		}
	}

	@Override
	public void uninstall(UninstallerProxy up) throws InstallException {
		

	}
}
