package com.adobe.ia.action.iis;

import com.adobe.coldfusion.lockdown.utils.IISUtils;
import com.adobe.ia.action.StaticVars;
import com.adobe.utils.IALog;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.HashMap;

public class LockdownXmlPostInstall extends CustomCodeAction {

	public LockdownXmlPostInstall() {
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
	 *! Create a XML mapper for storing information about the websites that have been locked down.
	 */
	public void install(InstallerProxy ip) throws InstallException{		
		
		IALog.installerProxy = this.installerProxy;
		
		String cfPath = this.installerProxy.substitute("$USER_MAGIC_FOLDER_1$").replace("\"", "");
		String instanceName	= this.installerProxy.substitute("$APP_SERVER_INSTANCE$");
		
		// This is the same mapper path that IISWebsites and Uninstaller build.
		String xmlPath = cfPath + File.separator + StaticVars.LOCKDOWN_DIR_NAME + File.separator + StaticVars.LOCKDOWN_XML_MAPPER;
		
		// Records the chosen sites of StaticVars.allWebroots against this instance in the mapper,
		// with cfPath/instanceName as the instance directory.
		IALog.log("Creating xml mapper for the lockdown website.");
		HashMap<String, String> webroots = new HashMap<String, String>(StaticVars.allWebroots);
		webroots.keySet().retainAll(StaticVars.IIS_WEBSITES_TO_LOCKDOWN);
		/**
		 *! Creates a xml mapper to store information about the lockdown website
		 */
		IISUtils.lockdownIISWebsiteWithColdFusionInstance(webroots,instanceName,xmlPath, cfPath + File.separator + instanceName);
	}

	/**
	 *! The InstallException class is used to handle any exception thrown in the uinstall method.
	 */
	public void uninstall(UninstallerProxy uip) throws InstallException{
	}
}
