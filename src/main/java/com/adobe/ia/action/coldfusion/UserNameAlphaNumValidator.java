package com.adobe.ia.action.coldfusion;

import com.adobe.coldfusion.lockdown.prerequisites.FindColdFusionInputValues;
import com.adobe.utils.IALog;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class UserNameAlphaNumValidator extends CustomCodeAction {

	public UserNameAlphaNumValidator() {
		super();
	}

	/* 
	* This method returns the status message which is displayed during installation process.
	*/
	public String getInstallStatusMessage(){
		return null;
	}

	/*
	* This method returns the status message which is displayed during uninstallation process.
	*/
	public String getUninstallStatusMessage(){
		return null;
	}
	
	/**
	 *! The InstallException class is used to handle any exception thrown in the install method.
	 *! Validates the username provided by the user to ensure that it is alphanumeric.
	 */
	public void install(InstallerProxy ip) throws InstallException{		
		
		IALog.installerProxy = this.installerProxy;
		
		String adminUsername = this.installerProxy.substitute("$USERNAME_TO_CHECK$");
		String isSystemUser = this.installerProxy.substitute("$IS_SYSTEM_USER$");
		
		Boolean adminAlphaNum = false;
		FindColdFusionInputValues validator = new FindColdFusionInputValues();
		// Only the value "true", in any letter case, picks the regex check. Anything else, empty
		// included, uses checkIfUserNameAlphaNum.
		if(isSystemUser.equalsIgnoreCase("true")) {
			// The pattern admits letters, digits, underscore, dot, hyphen and backslash, so a name
			// like corp\svc.user can pass.
			adminAlphaNum = validator.validateStringwithRegex(adminUsername,"[a-zA-Z0-9\\_\\.\\-\\\\]+");
		} else {
			adminAlphaNum = validator.checkIfUserNameAlphaNum(adminUsername);
		}
		// The result is stored as the text "true" or "false".
		this.installerProxy.setVariable("$IS_USERNAME_ALPHA_NUM$", String.valueOf(adminAlphaNum));
	}

	/**
	 *! The InstallException class is used to handle any exception thrown in the uinstall method.
	 */
	public void uninstall(UninstallerProxy uip) throws InstallException{
	}


}
