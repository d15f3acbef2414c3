package com.adobe.ia.action.apache;

import com.adobe.coldfusion.lockdown.prerequisites.CreateUser;
import com.adobe.utils.IALog;
import com.adobe.utils.OSCheck;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * Installer action that creates the Apache runtime user for the detected OS and stores the result
 * in $APACHE_USER_OK$.
 */
public class ApacheRuntimeUserValidator extends CustomCodeAction {

	/**
	 * This method is used for returning custom message for installation progress
	 */
	public String getInstallStatusMessage() {
		return null;
	}

	/**
	 * This method is used for returning custom message for uninstallation progress
	 */
	public String getUninstallStatusMessage() {
		return null;
	}
	
	/**
	 * This method is invoked during installation.
	 * Creates the Apache runtime user for the current operating system.
	 * @param ip an instance of the installer proxy providing access to the Installer runtime
	 */
	@Override
	public void install(InstallerProxy ip) throws InstallException {
		
		IALog.installerProxy = installerProxy;	
		
		String runtimeUsername = installerProxy.substitute("$APACHE_DEFAULT_USERNAME$");
		String runtimeUserPwd = installerProxy.substitute("$APACHE_DEFAULT_PASSWORD$");
		String runtimeUserDomain = installerProxy.substitute("$APACHE_DEFAULT_GROUP$");
		
		String systemAdminUsername = installerProxy.substitute("$SYSTEM_ADMIN_USER$");
		String systemAdminPassword = installerProxy.substitute("$SYSTEM_ADMIN_PWD$");
		
		CreateUser createUser = new CreateUser();
		// This stays false when the OS type matches no case, so unsupported systems report
		// "false".
		Boolean createUserOk = false;
		OSCheck.OSType ostype = OSCheck.getOperatingSystemType();	
		switch(ostype){
			case Windows:
				createUserOk = createUser.createUserWindows(runtimeUsername,runtimeUserPwd,runtimeUserDomain);
				break;
			case MacOS:
				createUserOk = createUser.createNewUserMac(runtimeUsername,runtimeUserPwd,runtimeUserDomain,systemAdminUsername,systemAdminPassword);
				break;
			case Linux:
				// On Linux, a null or empty password selects the createUserLinux call with its
				// last flag false. Any other password sets the flag to true.
				if(runtimeUserPwd == null || runtimeUserPwd.isEmpty())
					createUserOk = createUser.createUserLinux(runtimeUsername,runtimeUserPwd,runtimeUserDomain, "apache", false);
				else
					createUserOk = createUser.createUserLinux(runtimeUsername,runtimeUserPwd,runtimeUserDomain, "apache", true);
				break;
			case Solaris:
				// Solaris always passes true as the last flag, even when the password is empty.
				createUserOk = createUser.createUserLinux(runtimeUsername,runtimeUserPwd,runtimeUserDomain, "apache", true);
				break;
			default:
				break;
		}
		
		// This is written on every run, so later steps can always branch on it.
		installerProxy.setVariable("$APACHE_USER_OK$", String.valueOf(createUserOk));
	}

	/**
	 * This method is invoked during uninstallation
	 *  
	 * @param uip an instance of the uninstaller proxy providing access to the uninstaller runtime
	 */
	@Override
	public void uninstall(UninstallerProxy uip)
			throws InstallException {

	}

}
