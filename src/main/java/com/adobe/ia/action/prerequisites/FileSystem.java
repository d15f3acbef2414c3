/*
 * Custom installer action that runs the file system format check and records pass or fail in the
 * shared quit flag, 1 for fail and 0 for pass.
 */
package com.adobe.ia.action.prerequisites;

import com.adobe.coldfusion.lockdown.prerequisites.FileSystemType;
import com.adobe.utils.IALog;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class FileSystem extends CustomCodeAction {

	public String getInstallStatusMessage() {
		return null;
	}

	public String getUninstallStatusMessage() {
		return null;
	}

	public void install(InstallerProxy ip)
			throws com.zerog.ia.api.pub.InstallException {
		IALog.installerProxy = ip;

		boolean okToContinue = FileSystemType.findFileSystemFormat();
				
		// flag the installer to quit when the file system check fails
		if (!okToContinue) {
			// Firewall writes this same variable, so whichever action runs last decides its value,
			// and a later pass overwrites an earlier failure.
			ip.setVariable("$QUIT_INSTALLER_PRE_FAIL$", "1");
		} else {
			ip.setVariable("$QUIT_INSTALLER_PRE_FAIL$", "0");
		}
	}

	/**
	 * Uninstall does nothing here and, unlike the other actions, leaves IALog untouched.
	 */
	public void uninstall(UninstallerProxy up) throws InstallException {
	}
}
