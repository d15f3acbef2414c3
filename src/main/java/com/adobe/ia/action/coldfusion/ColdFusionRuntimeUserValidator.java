/*
 * Checks the runtime user by creating it with CreateUser on the current operating system, and
 * stores the outcome in $CF_USER_OK$. The name, password and domain come from installer variables,
 * with $CF_USER_GRP$ used when the domain is blank. The system administrator credentials are
 * passed only on macOS.
 */
package com.adobe.ia.action.coldfusion;

import com.adobe.coldfusion.lockdown.prerequisites.CreateUser;
import com.adobe.utils.IALog;
import com.adobe.utils.OSCheck;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * This custom code validates the ColdFusion runtime user by creating it.
 * 
 * 
 */
@SuppressWarnings("serial")
public class ColdFusionRuntimeUserValidator extends CustomCodeAction {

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

		String runtimeUsername = installerProxy.substitute("$CF_USER_UNAME$");
		String runtimeUserPwd = installerProxy.substitute("$CF_USER_PWD$");
		String runtimeUserDomain = installerProxy.substitute("$CF_USER_DOMAIN$");
		String systemAdminUsername = installerProxy.substitute("$SYSTEM_ADMIN_USER$");
		String systemAdminPassword = installerProxy.substitute("$SYSTEM_ADMIN_PWD$");
		// A null or empty domain falls back to the group variable, which is then passed in the
		// same argument position.
		if (runtimeUserDomain == null || runtimeUserDomain.isEmpty()) {
			runtimeUserDomain = installerProxy.substitute("$CF_USER_GRP$");
		}
		CreateUser createUser = new CreateUser();

		// Stays false for any OS type not handled below, so $CF_USER_OK$ becomes "false".
		Boolean createUserOk = false;
		OSCheck.OSType ostype = OSCheck.getOperatingSystemType();
		switch (ostype) {
		case Windows:
			createUserOk = createUser.createUserWindows(runtimeUsername,
					runtimeUserPwd, runtimeUserDomain);
			break;
		case MacOS:
			createUserOk = createUser.createNewUserMac(runtimeUsername, runtimeUserPwd, runtimeUserDomain, systemAdminUsername, systemAdminPassword);
			break;
		case Linux:
			// On Linux the last argument is true only when a password was entered, whereas Solaris
			// always passes true.
			if (runtimeUserPwd != null && !runtimeUserPwd.isEmpty()) {
				createUserOk = createUser.createUserLinux(runtimeUsername,
						runtimeUserPwd, runtimeUserDomain, "coldfusion", true);
			} else {
				createUserOk = createUser.createUserLinux(runtimeUsername,
						runtimeUserPwd, runtimeUserDomain, "coldfusion", false);
			}
			break;
		case Solaris:
			createUserOk = createUser.createUserLinux(runtimeUsername,
					runtimeUserPwd, runtimeUserDomain, "coldfusion", true);
			break;
		default:

			break;
		}

		// String.valueOf gives "true" or "false", or "null" if the create call returned null.
		installerProxy.setVariable("$CF_USER_OK$", String.valueOf(createUserOk));

	}

	@Override
	public void uninstall(UninstallerProxy up) throws InstallException {
	}

}
