/*
 * Installs and uninstalls ColdFusion on macOS. Console answers are gathered into a string map
 * keyed by UserInputKeys. performInstallationAction uses that map to update the password, port,
 * license and server-profile files under the install directory, then sets the runtime user and
 * ownership and adds an init service through OSXInstallerUtils. Uninstallation stops the server
 * through LinuxInstallerUtils and removes the service through OSXInstallerUtils.
 */
package com.adobe.coldfusion.platforms.osx;

import com.adobe.coldfusion.InstallUninstallAction;
import com.adobe.coldfusion.constants.InstallerProperties;
import com.adobe.coldfusion.constants.UserInputKeys;
import com.adobe.coldfusion.loc.Constants;
import com.adobe.coldfusion.platforms.xplat.CommonInputs;
import com.adobe.coldfusion.userio.ConsoleMessages;
import com.adobe.coldfusion.utils.LinuxInstallerUtils;
import com.adobe.coldfusion.utils.OSXInstallerUtils;
import com.adobe.coldfusion.utils.XPlatUtils;

import java.io.File;
import java.util.HashMap;

public class OSXInstallUninstallActionImpl extends InstallUninstallAction{

	/**
	 * Empty, so the summary call after installation prints nothing.
	 */
	@Override
	public void printInstallSummary() {
		
	}

	@Override
	public void printUninstallSummary() {
		
	}

	@Override
	public HashMap<String, String> getUserInputForInstallation() {
		HashMap<String, String> userInputs =  new HashMap<String, String>();
		// Stored first because the EULA prompt reads the location back from the map.
		userInputs.put(UserInputKeys.COLDFUSION_INSTALL_LOCATION,
				CommonInputs.getColdfusionInstallDirectory(InstallerProperties.DEFAULT_CF_DIRECTORY_MAC)) ;
		userInputs.put(UserInputKeys.EULA_ACCEPTED,
				CommonInputs.showEula(userInputs.get(UserInputKeys.COLDFUSION_INSTALL_LOCATION))) ;
		// These prompts receive the map of earlier answers, so their order matters.
		userInputs.put(UserInputKeys.INSTALL_TYPE,
				CommonInputs.getInstallType(userInputs)) ;
		userInputs.put(UserInputKeys.SERVER_PROFILE, 
				CommonInputs.getServerProfile(userInputs)) ;
		userInputs.put(UserInputKeys.COLDFUSION_ADMIN_PASSWORD, 
				CommonInputs.getAdminPassword()) ;
		userInputs.put(UserInputKeys.COLDFUSION_ADMIN_PORT,
				CommonInputs.getAvailableAdminPort(InstallerProperties.COLDFUSION_DEFAULT_ADMIN_PORT)) ;
		userInputs.put(UserInputKeys.COLDFUSION_RDS_PASSWORD, 
				CommonInputs.getRdsPassword(userInputs)) ;
		// No runtime-user prompt is made here; installation uses the JVM's current user instead.
		userInputs.put(UserInputKeys.DEPLOYMENT_TYPE, 
				CommonInputs.getDeploymentType()) ;
		
		return userInputs;
	}

	@Override
	public HashMap<String, String> getUserInputForUnInstallation() {
		// Returns null rather than a map.
		return null;
	}

	@Override
	public void performInstallationAction(HashMap<String, String> userInputs) {
		String coldfusionHome;
		try {

			coldfusionHome = userInputs
					.get(UserInputKeys.COLDFUSION_INSTALL_LOCATION);
			// Adds a trailing separator so /opt/cf becomes /opt/cf/, letting the concatenations
			// below form /opt/cf/cfusion/lib/license.properties.
			if (!coldfusionHome.endsWith(File.separator)) {
				coldfusionHome = coldfusionHome + File.separator;
			}

			XPlatUtils.updatePasswordDotProperties(coldfusionHome,
					userInputs.get(UserInputKeys.COLDFUSION_ADMIN_PASSWORD),
					userInputs.get(UserInputKeys.COLDFUSION_RDS_PASSWORD));
			XPlatUtils.updateColdfusionAdministratorPort(coldfusionHome,
					userInputs.get(UserInputKeys.COLDFUSION_ADMIN_PORT));

			XPlatUtils.createCfideSymlink(coldfusionHome);

			XPlatUtils.updateLicensePropertiesFile(coldfusionHome
					+ "cfusion" + File.separator
					+ "lib" + File.separator
					+ "license.properties", userInputs);

			XPlatUtils.applyServerProfile(coldfusionHome
					+ "cfusion" + File.separator
					+ "lib" + File.separator,
					userInputs);
			// The account running the installer becomes the ColdFusion runtime user.
			String cfUser = System.getProperty("user.name");
			OSXInstallerUtils.updateRuntimeUser(cfUser, coldfusionHome);
			// Runs after every file edit and the symlink, so they all exist before ownership
			// changes.
			OSXInstallerUtils.changeOwnershipAndPermissions(cfUser,
					coldfusionHome);

			OSXInstallerUtils.addCFInitService(coldfusionHome);
		} catch (Exception ex) {
			// Any exception above, including a null location at endsWith, is reported by its
			// toString text.
			ConsoleMessages.errorAndExit(ex.toString());
		}
		// Reached only when no step above threw, because the catch ends the installer.
		printInstallSummary();
		
	}

	@Override
	public void performPostInstallationAction(HashMap<String, String> userInputs) {
		// Shares the Linux message format, filled with the bin path and then the admin port. A
		// location of /opt/cf/ gives /opt/cf/cfusion/bin.
		String successMessage = String.format(
				Constants.COLDFUSION_SUCCESS_MESSAGE_STRING_LINUX,
				userInputs
						.get(UserInputKeys.COLDFUSION_INSTALL_LOCATION)
						+ "cfusion/bin",
				userInputs.get(UserInputKeys.COLDFUSION_ADMIN_PORT));
		ConsoleMessages.printSuccessMessage(successMessage);

	}

	@Override
	public void performUnInstallationAction(
			HashMap<String, String> userInputs) {
		String coldfusionHome = userInputs
				.get(UserInputKeys.COLDFUSION_INSTALL_LOCATION);
		// This runs outside any try, so a null location throws out of the method.
		if (!coldfusionHome.endsWith(File.separator)) {
			coldfusionHome = coldfusionHome + File.separator;
		}
		// The server is stopped through the Linux helper before the macOS helper removes its init
		// service.
		LinuxInstallerUtils.stopCF(coldfusionHome);
		OSXInstallerUtils.removeCFInitService(coldfusionHome);
		ConsoleMessages
				.printSuccessMessage(Constants.COLDFUSION_UNINSTALL_SUCCESS_MESSAGE_STRING);
	}

	@Override
	public void performPostUnInstallationAction(
			HashMap<String, String> userInputs) {

	}

	

}
