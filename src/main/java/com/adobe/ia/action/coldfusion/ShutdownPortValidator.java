/*
 * Checks whether the new shutdown port in $SHUTDOWN_PORT_NEW$ is already in use and stores the
 * answer in $SHUTDOWN_PORT_BUSY$; uninstall does nothing.
 */
package com.adobe.ia.action.coldfusion;

import com.adobe.coldfusion.lockdown.prerequisites.FindColdFusionInputValues;
import com.adobe.utils.IALog;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

@SuppressWarnings("serial")
public class ShutdownPortValidator extends CustomCodeAction {

	@Override
	public String getInstallStatusMessage() {
		return null;
	}

	@Override
	public String getUninstallStatusMessage() {
		return null;
	}

	@Override
	public void install(InstallerProxy ip) throws InstallException {
		
		IALog.installerProxy = installerProxy;
		String shutdownPort = installerProxy.substitute("$SHUTDOWN_PORT_NEW$");
		FindColdFusionInputValues validator = new FindColdFusionInputValues();

		// The port text is passed unparsed; String.valueOf then writes "true" if the port is
		// reported taken, "false" if free, or "null" if the check returned null.
		Boolean isBusy = validator.checkIfPortUsed(shutdownPort);
		installerProxy.setVariable("$SHUTDOWN_PORT_BUSY$", String.valueOf(isBusy));
		
	}

	@Override
	public void uninstall(UninstallerProxy up) throws InstallException {
		
	}
}
