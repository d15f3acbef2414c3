/*
 * Custom installer action that runs the Windows firewall status check and writes the result to the
 * same quit flag the file system check uses, 1 for fail and 0 for pass.
 */
package com.adobe.ia.action.prerequisites;

import com.adobe.coldfusion.lockdown.prerequisites.FindColdFusionInputValues;
import com.adobe.utils.IALog;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class Firewall extends CustomCodeAction {

	public String getInstallStatusMessage() {
		return null;
	}

	public String getUninstallStatusMessage() {
		return null;
	}

	public void install(InstallerProxy ip)
			throws com.zerog.ia.api.pub.InstallException {
		IALog.installerProxy = ip;

		// The check is called statically, with no FindColdFusionInputValues instance and no paths
		// from installer variables.
		boolean okToContinue = FindColdFusionInputValues
				.checkFirewallStatusWindows();
		// flag the installer to quit when the firewall check fails
		if (!okToContinue) {
			ip.setVariable("$QUIT_INSTALLER_PRE_FAIL$", "1");
		} else {
			ip.setVariable("$QUIT_INSTALLER_PRE_FAIL$", "0");
		}
	}

	public void uninstall(UninstallerProxy up) throws InstallException {
	}
}
