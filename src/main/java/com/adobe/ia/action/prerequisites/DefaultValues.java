/*
 * Custom installer action that works out default values for the lockdown inputs from the
 * ColdFusion install folder and the chosen instance. It publishes them as installer variables,
 * together with fixed location constants. It reads the two inputs, asks FindColdFusionInputValues
 * once for each value, and writes each result back through the proxy.
 */
package com.adobe.ia.action.prerequisites;

import com.adobe.coldfusion.lockdown.prerequisites.FindColdFusionInputValues;
import com.adobe.ia.action.Constants;
import com.adobe.utils.IALog;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

public class DefaultValues extends CustomCodeAction {

	public String getInstallStatusMessage() {
		return null;
	}

	public String getUninstallStatusMessage() {
		return null;
	}

	public void install(InstallerProxy ip)
			throws com.zerog.ia.api.pub.InstallException {
		IALog.installerProxy = ip;

		// read the variables
		String cfLocation = ip.substitute("$USER_MAGIC_FOLDER_1$").replace("\"", "");
		String instanceName = ip.substitute("$APP_SERVER_INSTANCE$");

		// get default values for these variables here.
		FindColdFusionInputValues defaultValues = new FindColdFusionInputValues();
		String defaultShutDownPort = defaultValues.getNextFreePortForShutdown();
		// The admin port is looked up under the instance directory: folder C:\ColdFusion with
		// instance cfusion gives C:\ColdFusion\cfusion on Windows.
		String defaultAdminPort = defaultValues.findColdFusionAdminPort(cfLocation + File.separator
				+ instanceName);
		String defaultHostname = defaultValues.findDefaultDomainNameWindows();
		Boolean isProductionProfile= defaultValues.checkProductionProfileEnabled(cfLocation);
		Boolean isColdFusionRunning = defaultValues.checkIfColdfusionRunning(cfLocation, instanceName);
		
		// set the varible value to the defaults retreived above 
		ip.setVariable("$DEFAULT_SHUTDOWN_PORT$", defaultShutDownPort);
		ip.setVariable("$DEFAULT_ADMIN_PORT$", defaultAdminPort);
		ip.setVariable("$DEFAULT_HOSTNAME$", defaultHostname);
		// Boolean results are stored as the strings true or false, and a null Boolean would become
		// the string null.
		ip.setVariable("$IS_PROD_PROFILE$", String.valueOf(isProductionProfile));
		ip.setVariable("$IS_COLDFUSION_RUNNING$",String.valueOf(isColdFusionRunning));
		
		// Fixed values from Constants, set the same way on every run regardless of the inputs.
		ip.setVariable("$DOMAIN_LOC$", Constants.DOMAIN_LOC);
		ip.setVariable("$GROUP_LOC$", Constants.GROUP_LOC);
		ip.setVariable("$FILE_UPLOAD_LOC$", Constants.FILE_UPLOAD_LOC);
		ip.setVariable("$DEFAULT_LOC$", Constants.DEFAULT_LOC);
		ip.setVariable("$OPTIONAL$", Constants.OPTIONAL);
	}

	public void uninstall(UninstallerProxy up) throws InstallException {
		IALog.uninstall = true;
		IALog.unInstallerProxy = up;
	}
}
