package com.adobe.ia.action.coldfusion;

import com.adobe.ia.action.StaticVars;
import com.adobe.utils.IALog;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.ArrayList;
import java.util.HashMap;

public class SilentVariables extends CustomCodeAction {

	public SilentVariables() {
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
	 *! Converts a prompted data into silent data.
	 */
	public void install(InstallerProxy ip) throws InstallException{		
		
		// Logging goes through this proxy, so it is set before anything is logged.
		IALog.installerProxy = this.installerProxy;
		String commaSepIISWebsites = this.installerProxy.substitute("$SILENT_WEBSITES_TO_LOCKDOWN$");
		String commaSepAppPools = this.installerProxy.substitute("$SILENT_APP_POOL_IIS_WEBSITES$");
		String commaSepIISWebroots = this.installerProxy.substitute("$SILENT_WEBROOT_IIS_WEBSITES$");
		
		// split drops trailing empty strings, so "a,b," gives [a, b]; an empty variable gives no
		// names.
		String[] iisWebsites = commaSepIISWebsites.isEmpty() ? new String[0] : commaSepIISWebsites.split(",");
		String[] appPools = commaSepAppPools.isEmpty() ? new String[0] : commaSepAppPools.split(",");
		String[] webroots = commaSepIISWebroots.isEmpty() ? new String[0] : commaSepIISWebroots.split(",");
		
		int iisWebsitesLen = iisWebsites.length;
		int appPoolsLen = appPools.length;
		int webrootsLen = webroots.length;
		
		// The three lists are paired by index. On a mismatch the method returns and leaves
		// StaticVars as it was.
		if(iisWebsitesLen!=appPoolsLen || iisWebsitesLen!=webrootsLen) {
			IALog.log("There is a mismatch of number of websites and number of application pools/webroots");
			return;
		} else {
			// Fresh collections replace any earlier ones. If a site name appears twice, the list
			// keeps both entries, but the later pool and webroot overwrite the earlier ones in the
			// maps.
			StaticVars.IIS_WEBSITES_TO_LOCKDOWN = new ArrayList<>();
			StaticVars.allApplicationPools = new HashMap<>();
			StaticVars.allWebroots = new HashMap<>();
			
			for(int idx = 0; idx < iisWebsitesLen; idx++) {
				StaticVars.IIS_WEBSITES_TO_LOCKDOWN.add(iisWebsites[idx]);
			}
			
			for(int idx = 0; idx < appPoolsLen; idx++) {
				StaticVars.allApplicationPools.put(iisWebsites[idx], appPools[idx]);
			}
			
			for(int idx = 0; idx < webrootsLen; idx++) {
				StaticVars.allWebroots.put(iisWebsites[idx], webroots[idx]);
			}
		}
	}

	/**
	 *! The InstallException class is used to handle any exception thrown in the uinstall method.
	 */
	public void uninstall(UninstallerProxy uip) throws InstallException{
		IALog.uninstall = true;
		IALog.unInstallerProxy = this.uninstallerProxy;
	}


}
