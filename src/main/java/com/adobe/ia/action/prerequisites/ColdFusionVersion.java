/*
 * Custom installer action that checks the ColdFusion installation in the user-chosen folder
 * against the current platform and stores the integer result in an installer variable.
 */
package com.adobe.ia.action.prerequisites;

import com.adobe.coldfusion.lockdown.prerequisites.CheckCFInstallationVersion;
import com.adobe.utils.IALog;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class ColdFusionVersion extends CustomCodeAction {

	public String getInstallStatusMessage() {
		return null;
	}

	public String getUninstallStatusMessage() {
		return null;
	}

	public void install(InstallerProxy ip) throws com.zerog.ia.api.pub.InstallException {
		IALog.installerProxy = ip;
	
		// read the variables
		String cfLocation = ip.substitute("$USER_MAGIC_FOLDER_1$").replace("\"", "");
	
		CheckCFInstallationVersion cfVersion = new CheckCFInstallationVersion();
		String os = System.getProperty("os.name");
		// Any OS name that does not start with Windows, such as Linux or Mac OS X, is reported as
		// Unix.
		if(os.startsWith("Windows")){
			os = "Windows";
		}else{ os="Unix";
		}
		int isValid = cfVersion.checkColdFusionVersion(cfLocation.trim(), os);

		// This is stored as an int, not the "1"/"0" strings that the other checks write.
		ip.setVariable("$CF_VERSION_OK$", isValid);
	  }

	
	public void uninstall(UninstallerProxy up) throws InstallException {
		IALog.uninstall = true;
		IALog.unInstallerProxy = up;
	}
}
