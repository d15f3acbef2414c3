/*
 * Checks the ColdFusion administrator credentials and username entered in the installer, and
 * publishes the results as installer variables. Install and uninstall both read the same three
 * inputs ($CF_ADMIN_PORT$, $CF_ADMIN_USERNAME$ and $CF_ADMIN_PASSWORD$) and ask
 * FindColdFusionInputValues to check them. Each then writes $ADMIN_CREDENTIALS_OK$ and
 * $ADMIN_USERNAME_ALPHA_NUM$ as text.
 */
package com.adobe.ia.action.coldfusion;

import com.adobe.coldfusion.lockdown.prerequisites.FindColdFusionInputValues;
import com.adobe.utils.IALog;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * This custom code validates whether entered credentials are valid.
 * 
 * 
 */
@SuppressWarnings("serial")
public class AdminCredsValidator extends CustomCodeAction {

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

		// IALog gets the proxy before the checks run, so any logging during them goes through this
		// installer; the inherited installerProxy field is used here, not the ip parameter.
		IALog.installerProxy = installerProxy;
		String adminPort = installerProxy.substitute("$CF_ADMIN_PORT$");
		String adminUsername = installerProxy.substitute("$CF_ADMIN_USERNAME$");
		String adminPassword = installerProxy.substitute("$CF_ADMIN_PASSWORD$");
		FindColdFusionInputValues validator = new FindColdFusionInputValues();

		// String.valueOf on a Boolean gives "true" or "false", or "null" if the check returned
		// null.
		Boolean adminCredsOk = validator.checkAdminCredentials(adminUsername, adminPassword, adminPort);
		installerProxy.setVariable("$ADMIN_CREDENTIALS_OK$", String.valueOf(adminCredsOk));
		
		Boolean adminAlphaNum = validator.checkIfUserNameAlphaNum(adminUsername);
		installerProxy.setVariable("$ADMIN_USERNAME_ALPHA_NUM$", String.valueOf(adminAlphaNum));
		
	}

	@Override
	public void uninstall(UninstallerProxy up) throws InstallException {
		// Marks IALog as being in uninstall mode and hands it the uninstaller proxy, mirroring the
		// install-side setup.
		IALog.uninstall = true;
		IALog.unInstallerProxy = uninstallerProxy;
		String adminPort = uninstallerProxy.substitute("$CF_ADMIN_PORT$");
		String adminUsername = uninstallerProxy.substitute("$CF_ADMIN_USERNAME$");
		String adminPassword = uninstallerProxy.substitute("$CF_ADMIN_PASSWORD$");
		FindColdFusionInputValues validator = new FindColdFusionInputValues();
		Boolean adminCredsOk = validator.checkAdminCredentials(adminUsername, adminPassword, adminPort);
		uninstallerProxy.setVariable("$ADMIN_CREDENTIALS_OK$", String.valueOf(adminCredsOk));
		
		// The username check does not depend on the credentials check, so both variables are set
		// on every run.
		Boolean adminAlphaNum = validator.checkIfUserNameAlphaNum(adminUsername);
		uninstallerProxy.setVariable("$ADMIN_USERNAME_ALPHA_NUM$", String.valueOf(adminAlphaNum));
	}

}
