/*
 * At uninstall time, copies the current ColdFusion user, the previous ColdFusion user and the
 * ColdFusion admin settings into a fresh StaticVars.cfLockdownPropertiesUninstall map. Uninstaller
 * then passes that map to uninstallColdFusionProperties, so this action has to run first. install
 * only registers the proxy with IALog.
 */
package com.adobe.ia.action.apache.linux;

import com.adobe.ia.action.StaticVars;
import com.adobe.utils.IALog;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.HashMap;

public class UninstallInput extends CustomCodeAction {
	

   public String getInstallStatusMessage(){
	   return null;
   }

   public String getUninstallStatusMessage(){
	   return null;
   }
   
   
   public void install(InstallerProxy ip)
			throws InstallException {	
	   IALog.installerProxy = installerProxy;
   }

   public void uninstall(UninstallerProxy uip) throws InstallException{
	   // Puts IALog into uninstall mode with the uninstaller proxy before any values are read.
	   IALog.uninstall = true;
	 	IALog.unInstallerProxy = uninstallerProxy;
	 	// A new map is created on each call, so no entries from an earlier run survive.
	 	StaticVars.cfLockdownPropertiesUninstall = new HashMap<String,String>();
	 		StaticVars.cfLockdownPropertiesUninstall.put("newUser", uninstallerProxy
	 				.substitute("$CF_USER_UNAME$"));
	 		StaticVars.cfLockdownPropertiesUninstall.put("newPass", uninstallerProxy
	 				.substitute("$CF_USER_PWD$"));
	 		StaticVars.cfLockdownPropertiesUninstall.put("newDomainName", uninstallerProxy
	 				.substitute("$CF_USER_DOMAIN$"));

	 		// The old* keys come from the *_OLD variables and sit beside the new* keys, so both
	 		// user identities reach the uninstall step.
	 		StaticVars.cfLockdownPropertiesUninstall.put("oldUser", uninstallerProxy
	 				.substitute("$CF_USER_UNAME_OLD$"));
	 		StaticVars.cfLockdownPropertiesUninstall.put("oldUserPassword",
	 				uninstallerProxy.substitute("$CF_USER_PWD_OLD$"));

	 		StaticVars.cfLockdownPropertiesUninstall.put("oldUserDomain", uninstallerProxy
	 				.substitute("$CF_USER_DOMAIN_OLD$"));
        
	 		StaticVars.cfLockdownPropertiesUninstall.put("adminUsername", uninstallerProxy
	 				.substitute("$CF_ADMIN_USERNAME$"));

	 		StaticVars.cfLockdownPropertiesUninstall.put("adminPassword", uninstallerProxy
	 				.substitute("$CF_ADMIN_PASSWORD$"));

	 		StaticVars.cfLockdownPropertiesUninstall.put("adminPort",
	 				uninstallerProxy.substitute("$CF_ADMIN_PORT$"));		     
   }
   
}
