/*
 * Checks whether the administrator port in $CF_ADMIN_PORT$ is open, using
 * FindColdFusionInputValues, and stores the answer as text in $ADMIN_PORT_OPEN$; uninstall does
 * nothing.
 */
package com.adobe.ia.action.coldfusion;

import com.adobe.coldfusion.lockdown.prerequisites.FindColdFusionInputValues;
import com.adobe.utils.IALog;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

@SuppressWarnings("serial")
public class AdminPortValidator extends CustomCodeAction {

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
		String adminPort = installerProxy.substitute("$CF_ADMIN_PORT$");
		FindColdFusionInputValues validator = new FindColdFusionInputValues();
		// The port is passed as the raw substituted string; any parsing or range handling happens
		// inside checkCFAdminPortOpen.
		Boolean isPortOpen = validator.checkCFAdminPortOpen(adminPort);
		installerProxy.setVariable("$ADMIN_PORT_OPEN$", String.valueOf(isPortOpen));
		
	}

	@Override
	public void uninstall(UninstallerProxy up) throws InstallException {
		
	}
	

}
