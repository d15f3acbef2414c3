/*
 * Installs and uninstalls ColdFusion on Solaris using the same defaults and LinuxInstallerUtils
 * helpers as the Linux path. Answers are gathered into a string map keyed by UserInputKeys.
 * performInstallationAction reads that map to update the password, port, license and
 * server-profile files, set the runtime user and ownership, and add an init service.
 * Uninstallation stops the server and removes the service.
 */
package com.adobe.coldfusion.platforms.solaris;

import com.adobe.coldfusion.InstallUninstallAction;
import com.adobe.coldfusion.constants.InstallerProperties;
import com.adobe.coldfusion.constants.UserInputKeys;
import com.adobe.coldfusion.loc.Constants;
import com.adobe.coldfusion.platforms.xplat.CommonInputs;
import com.adobe.coldfusion.userio.ConsoleMessages;
import com.adobe.coldfusion.utils.LinuxInstallerUtils;
import com.adobe.coldfusion.utils.XPlatUtils;

import java.io.File;
import java.util.HashMap;

public class SolarisInstallUninstallActionImpl extends InstallUninstallAction {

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
		HashMap<String, String> userInputs = new HashMap<String, String>();
		// The default offered is the Linux install directory constant. The location is stored
		// first because the EULA prompt reads it back from the map.
		userInputs.put(UserInputKeys.COLDFUSION_INSTALL_LOCATION,
				CommonInputs.getColdfusionInstallDirectory(InstallerProperties.DEFAULT_CF_DIRECTORY_LINUX));
		userInputs.put(UserInputKeys.EULA_ACCEPTED,
				CommonInputs.showEula(userInputs.get(UserInputKeys.COLDFUSION_INSTALL_LOCATION)));
		// These prompts receive the map of answers so far, so the order of the puts decides what
		// each sees.
		userInputs.put(UserInputKeys.INSTALL_TYPE, CommonInputs.getInstallType(userInputs));
		userInputs.put(UserInputKeys.SERVER_PROFILE, CommonInputs.getServerProfile(userInputs));
		userInputs.put(UserInputKeys.COLDFUSION_ADMIN_PASSWORD, CommonInputs.getAdminPassword());
		userInputs.put(UserInputKeys.COLDFUSION_ADMIN_PORT,
				CommonInputs.getAvailableAdminPort(InstallerProperties.COLDFUSION_DEFAULT_ADMIN_PORT));
		userInputs.put(UserInputKeys.COLDFUSION_RDS_PASSWORD, CommonInputs.getRdsPassword(userInputs));
		userInputs.put(UserInputKeys.COLDFUSION_RUNTIME_USER, CommonInputs.getRuntimeUser());
		userInputs.put(UserInputKeys.DEPLOYMENT_TYPE, CommonInputs.getDeploymentType());

		return userInputs;
	}

	@Override
	public HashMap<String, String> getUserInputForUnInstallation() {
		// Returns an empty map, not null.
		return new HashMap<String, String>();
	}

	@Override
	public void performInstallationAction(HashMap<String, String> userInputs) {
		try {
			String coldfusionHome = userInputs.get(UserInputKeys.COLDFUSION_INSTALL_LOCATION);
			// Adds a trailing separator so /opt/cf becomes /opt/cf/, and the license path resolves
			// to /opt/cf/cfusion/lib/license.properties.
			if (!coldfusionHome.endsWith(File.separator)) {
				coldfusionHome = coldfusionHome + File.separator;
			}

			XPlatUtils.updatePasswordDotProperties(coldfusionHome,
					userInputs.get(UserInputKeys.COLDFUSION_ADMIN_PASSWORD),
					userInputs.get(UserInputKeys.COLDFUSION_RDS_PASSWORD));
			XPlatUtils.updateColdfusionAdministratorPort(coldfusionHome,
					userInputs.get(UserInputKeys.COLDFUSION_ADMIN_PORT));

			XPlatUtils.createCfideSymlink(coldfusionHome);

			XPlatUtils.updateLicensePropertiesFile(coldfusionHome + "cfusion" + File.separator
							+ "lib" + File.separator + "license.properties",
					userInputs);

			// Receives the lib directory, ending in a separator, not a file.
			XPlatUtils.applyServerProfile(
					coldfusionHome + "cfusion" + File.separator
							+ "lib" + File.separator,
					userInputs);

			LinuxInstallerUtils.updateRuntimeUser(userInputs.get(UserInputKeys.COLDFUSION_RUNTIME_USER), coldfusionHome);

			// Runs after the file edits, the symlink and the runtime-user update, so all of them
			// are in place before ownership and permissions change.
			LinuxInstallerUtils.changeOwnershipAndPermissions(userInputs.get(UserInputKeys.COLDFUSION_RUNTIME_USER),
					coldfusionHome);

			LinuxInstallerUtils.addCFInitService(coldfusionHome);
		} catch (Exception ex) {
			// Any exception above, including a null location at endsWith, is reported by its
			// toString text.
			ConsoleMessages.errorAndExit(ex.toString());
		}
		// Called only when no exception was thrown above, since the catch ends the installer.
		printInstallSummary();

	}

	@Override
	public void performPostInstallationAction(HashMap<String, String> userInputs) {
		// Fills the Linux message format with the bin path and then the admin port. A location of
		// /opt/cf/ gives /opt/cf/cfusion/bin.
		String successMessage = String.format(Constants.COLDFUSION_SUCCESS_MESSAGE_STRING_LINUX,
				userInputs.get(UserInputKeys.COLDFUSION_INSTALL_LOCATION) + "cfusion/bin",
				userInputs.get(UserInputKeys.COLDFUSION_ADMIN_PORT));
		ConsoleMessages.printSuccessMessage(successMessage);

	}

	@Override
	public void performUnInstallationAction(HashMap<String, String> userInputs) {
		String coldfusionHome = userInputs.get(UserInputKeys.COLDFUSION_INSTALL_LOCATION);
		// Outside any try, so a null location throws out of this method.
		if (!coldfusionHome.endsWith(File.separator)) {
			coldfusionHome = coldfusionHome + File.separator;
		}
		// Stops the server before the init service is removed.
		LinuxInstallerUtils.stopCF(coldfusionHome);
		LinuxInstallerUtils.removeCFInitService(coldfusionHome);
		ConsoleMessages.printSuccessMessage(Constants.COLDFUSION_UNINSTALL_SUCCESS_MESSAGE_STRING);
	}

	@Override
	public void performPostUnInstallationAction(HashMap<String, String> userInputs) {

	}
}
