/*
 * Finds the ColdFusion instances that can be locked down and those already locked down, and keeps
 * both in StaticVars for later actions. It also publishes them as installer variables. The
 * lockdown XML mapper path is built from the server root in $USER_MAGIC_FOLDER_1$ and passed to
 * both IISUtils lookups. When no instance is available, $CF_INSTANCES$ becomes "None" and
 * $NO_INSTANCE_QUIT_INSTALLER$ becomes "true".
 */
package com.adobe.ia.action.coldfusion;

import com.adobe.coldfusion.lockdown.utils.IISUtils;
import com.adobe.ia.action.StaticVars;
import com.adobe.utils.IALog;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

/**
 * Finds out all the ColdFusion instances available for lockdown and those
 * already locked down.
 * 
 */

@SuppressWarnings("serial")
public class ColdFusionInstances extends CustomCodeAction {

	@Override
	public String getInstallStatusMessage() {
		return "IIS Websites";
	}

	@Override
	public String getUninstallStatusMessage() {
		return null;
	}

	@Override
	public void install(InstallerProxy ip) throws InstallException {

		IALog.installerProxy = installerProxy;
		
		// Double quotes are stripped so that a quoted folder path can be joined with separators.
		String cfServerRoot = installerProxy.substitute("$USER_MAGIC_FOLDER_1$").replace("\"", "");
		String xmlPath = cfServerRoot + File.separator + StaticVars.LOCKDOWN_DIR_NAME + File.separator + StaticVars.LOCKDOWN_XML_MAPPER;
		
		
		StaticVars.allColdFusionInstances = IISUtils.getColdFusionInstanceAvailableForLockdown(cfServerRoot, xmlPath);
		// Computed even when no instance is available, so StaticVars always holds this run's
		// result.
		StaticVars.allLockedDownColdFusionInstances = IISUtils.getAlreadyLockdownCFusionInstances(xmlPath);
		
		if(StaticVars.allColdFusionInstances == null || StaticVars.allColdFusionInstances.size() == 0){
			// $CF_LOCKED_INSTANCES$ is not set on this branch and keeps whatever value it had.
			installerProxy.setVariable("$CF_INSTANCES$", "None");
			installerProxy.setVariable("$NO_INSTANCE_QUIT_INSTALLER$", "true");
		} else {
			// The variable holds the collection's toString form, for example "[a, b]" for a
			// two-element list.
			installerProxy.setVariable("$CF_INSTANCES$", StaticVars.allColdFusionInstances.toString());
			installerProxy.setVariable("$CF_LOCKED_INSTANCES$", StaticVars.allLockedDownColdFusionInstances.toString());
			installerProxy.setVariable("$NO_INSTANCE_QUIT_INSTALLER$", "false");

		}
	}

	@Override
	public void uninstall(UninstallerProxy up) throws InstallException {

	}

}
