package com.adobe.ia.action.iis;

import com.adobe.ia.action.StaticVars;
import com.adobe.utils.IALog;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.HashMap;

/**
 * During uninstall, copies the user and admin credentials from installer variables into
 * StaticVars.cfLockdownPropertiesUninstall.
 */
public class UninstallInput extends CustomCodeAction {

	public UninstallInput() {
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
	 */
	public void install(InstallerProxy ip) throws InstallException{		
		
		IALog.installerProxy = this.installerProxy;
	}

	/**
	 *! The InstallException class is used to handle any exception thrown in the uinstall method.
	 *! Collects the user and admin credentials of the ColdFusion instance used during uninstallation.
	 */
	public void uninstall(UninstallerProxy uip) throws InstallException{
		
		IALog.uninstall = true;
		IALog.unInstallerProxy = this.uninstallerProxy;
		
		// A new map replaces any earlier one. The keys are plain strings, so whatever reads them
		// must use exactly these names.
		StaticVars.cfLockdownPropertiesUninstall = new HashMap<>();
		
		StaticVars.cfLockdownPropertiesUninstall.put("newUser", this.uninstallerProxy.substitute("$CF_USER_UNAME$"));
		StaticVars.cfLockdownPropertiesUninstall.put("newPass", this.uninstallerProxy.substitute("$CF_USER_PWD$"));
		StaticVars.cfLockdownPropertiesUninstall.put("newDomainName", this.uninstallerProxy.substitute("$CF_USER_DOMAIN$"));
		// The new* keys hold the current user values, while username and the old* keys come from
		// the _OLD variables.
		StaticVars.cfLockdownPropertiesUninstall.put("username", this.uninstallerProxy.substitute("$CF_USER_UNAME_OLD$"));
		StaticVars.cfLockdownPropertiesUninstall.put("oldUserPassword", this.uninstallerProxy.substitute("$CF_USER_PWD_OLD$"));
		StaticVars.cfLockdownPropertiesUninstall.put("oldUserDomain", this.uninstallerProxy.substitute("$CF_USER_DOMAIN_OLD$"));
		StaticVars.cfLockdownPropertiesUninstall.put("adminUsername", this.uninstallerProxy.substitute("$CF_ADMIN_USERNAME$"));
		StaticVars.cfLockdownPropertiesUninstall.put("adminPassword", this.uninstallerProxy.substitute("$CF_ADMIN_PASSWORD$"));
		// The port is kept as a string and is not parsed here.
		StaticVars.cfLockdownPropertiesUninstall.put("adminPort", this.uninstallerProxy.substitute("$CF_ADMIN_PORT$"));
	}


}
