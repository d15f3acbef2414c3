package com.adobe.ia.action.iis;

import com.adobe.ia.action.StaticVars;
import com.adobe.utils.IALog;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Install flattens the chosen sites, pools and webroots into three comma-joined variables, and
 * uninstall splits them back into StaticVars.
 */
public class WebsiteVars extends CustomCodeAction {

	public WebsiteVars() {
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
	 *! Create comma separated string of websites that have been locked down.
	 */
	public void install(InstallerProxy ip) throws InstallException{		
		
		IALog.installerProxy = this.installerProxy;
		String iisWebsitesCommaSep = "";
		String appPoolsCommaSep = "";
		String webrootsCommaSep = "";
		
		// All three strings follow the list order, so entry i of each belongs to the same site.
		// Sites [A, B] with pools {A: p1, B: p2} give "A,B" and "p1,p2", and an empty list gives
		// three empty strings.
		for(int idx = 0; idx < StaticVars.IIS_WEBSITES_TO_LOCKDOWN.size(); idx++) {
			iisWebsitesCommaSep = iisWebsitesCommaSep + StaticVars.IIS_WEBSITES_TO_LOCKDOWN.get(idx);
			// If a site has no entry in a map, string concatenation appends the text "null".
			appPoolsCommaSep = appPoolsCommaSep + StaticVars.allApplicationPools.get(StaticVars.IIS_WEBSITES_TO_LOCKDOWN.get(idx));
			webrootsCommaSep = webrootsCommaSep + StaticVars.allWebroots.get(StaticVars.IIS_WEBSITES_TO_LOCKDOWN.get(idx));
			
			// A comma goes only between entries, never after the last one.
			if(idx!=(StaticVars.IIS_WEBSITES_TO_LOCKDOWN.size()-1)) {
				iisWebsitesCommaSep = iisWebsitesCommaSep + ",";
				appPoolsCommaSep = appPoolsCommaSep + ",";
				webrootsCommaSep = webrootsCommaSep + ",";
			}
		}
		
		this.installerProxy.setVariable("$IIS_WEBSITES_COMMA_SEP$", iisWebsitesCommaSep);
		this.installerProxy.setVariable("$APP_POOLS_COMMA_SEP$", appPoolsCommaSep);
		this.installerProxy.setVariable("$WEBROOTS_COMMA_SEP$", webrootsCommaSep);
	}

	/**
	 *! The InstallException class is used to handle any exception thrown in the uinstall method.
	 */
	public void uninstall(UninstallerProxy uip) throws InstallException{
		
		IALog.uninstall = true;
		IALog.unInstallerProxy = this.uninstallerProxy;
		
		String iisWebsitesCommaSep = this.uninstallerProxy.substitute("$IIS_WEBSITES_COMMA_SEP$");
		String appPoolsCommaSep = this.uninstallerProxy.substitute("$APP_POOLS_COMMA_SEP$");
		String webrootsCommaSep = this.uninstallerProxy.substitute("$WEBROOTS_COMMA_SEP$");
		
		// A comma inside a site name, pool or path splits it into two entries and breaks the index
		// pairing. An empty value gives no entries.
		String[] iisWebsites = iisWebsitesCommaSep.isEmpty() ? new String[0] : iisWebsitesCommaSep.split(",");
		String[] appPools = appPoolsCommaSep.isEmpty() ? new String[0] : appPoolsCommaSep.split(",");
		String[] webroots = webrootsCommaSep.isEmpty() ? new String[0] : webrootsCommaSep.split(",");
		
		int iisWebsitesLen = iisWebsites.length;
		int appPoolsLen = appPools.length;
		int webrootsLen = webroots.length;
		
		// On a mismatch the method returns and leaves the StaticVars values already in place.
		if(iisWebsitesLen!=appPoolsLen || iisWebsitesLen!=webrootsLen) {
			IALog.log("There is a mismatch of number of websites and number of application pools/webroots");
			return;
		} else {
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
}
