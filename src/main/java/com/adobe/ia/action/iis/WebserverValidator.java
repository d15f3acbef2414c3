package com.adobe.ia.action.iis;

import com.adobe.coldfusion.lockdown.prerequisites.CheckWebserverInstalled;
import com.adobe.utils.IALog;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * Stores in $IIS_INSTALLED$ whether IIS is present on Windows.
 */
public class WebserverValidator extends CustomCodeAction {

	public WebserverValidator() {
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
	 *! Checks whether IIS is installed.
	 */
	public void install(InstallerProxy ip) throws InstallException{	
		
		IALog.installerProxy = this.installerProxy;
		CheckWebserverInstalled webServerValidator = new CheckWebserverInstalled();
		Boolean isValid = webServerValidator.checkWebserverInstalled("Windows","IIS","");
		// The value is stored as "true" or "false". A null result would be stored as the text
		// "null".
		this.installerProxy.setVariable("$IIS_INSTALLED$", String.valueOf(isValid));
	}

	/**
	 *! The InstallException class is used to handle any exception thrown in the uinstall method.
	 */
	public void uninstall(UninstallerProxy uip) throws InstallException{
	}
}
