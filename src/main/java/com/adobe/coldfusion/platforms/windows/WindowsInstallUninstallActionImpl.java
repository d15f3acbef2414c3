/*
 * Asks the Windows installer's questions and then applies the answers to an unpacked server
 * directory. getUserInputForInstallation fills a map of answers by key. That map is the only state
 * handed to the perform methods, which read the install location, service name, passwords and port
 * back out of it. Installation registers the Windows service, updates the XML and properties files
 * and sets up perfmon. The post-install step then starts that service, and uninstallation deletes
 * the service named in the map.
 */
package com.adobe.coldfusion.platforms.windows;

import com.adobe.coldfusion.InstallUninstallAction;
import com.adobe.coldfusion.constants.InstallerProperties;
import com.adobe.coldfusion.constants.UserInputKeys;
import com.adobe.coldfusion.loc.Constants;
import com.adobe.coldfusion.platforms.xplat.CommonInputs;
import com.adobe.coldfusion.userio.ConsoleMessages;
import com.adobe.coldfusion.utils.WindowsInstallerUtils;
import com.adobe.coldfusion.utils.XPlatUtils;

import java.io.File;
import java.util.HashMap;

public class WindowsInstallUninstallActionImpl extends InstallUninstallAction {

	@Override
	public HashMap<String, String> getUserInputForInstallation() {
		// Prompt order matters because later prompts read earlier answers from this map.
		// getInstallType and getServerProfile also write extra keys into it, such as serial
		// numbers and IP addresses.
		HashMap<String, String> userInputs = new HashMap<>();

		userInputs.put(UserInputKeys.COLDFUSION_INSTALL_LOCATION, CommonInputs
				.getColdfusionInstallDirectory(InstallerProperties.DEFAULT_CF_DIRECTORY_WIN));
		userInputs.put(UserInputKeys.EULA_ACCEPTED,
				CommonInputs.showEula(userInputs.get(UserInputKeys.COLDFUSION_INSTALL_LOCATION)));
		userInputs.put(UserInputKeys.INSTALL_TYPE, CommonInputs.getInstallType(userInputs));
		userInputs.put(UserInputKeys.SERVER_PROFILE, CommonInputs.getServerProfile(userInputs));

		userInputs.put(UserInputKeys.COLDFUSION_ADMIN_PASSWORD, CommonInputs.getAdminPassword());
		userInputs.put(UserInputKeys.COLDFUSION_ADMIN_PORT,
				CommonInputs.getAvailableAdminPort(InstallerProperties.COLDFUSION_DEFAULT_ADMIN_PORT));
		// This must follow the server profile prompt, because getRdsPassword reads SERVER_PROFILE
		// from the map and prompts for only one profile value.
		userInputs.put(UserInputKeys.COLDFUSION_RDS_PASSWORD, CommonInputs.getRdsPassword(userInputs));

		userInputs.put(UserInputKeys.COLDFUSION_WIN_SERVICE_NAME, WindowsInputs.getWinServiceName());

		userInputs.put(UserInputKeys.DEPLOYMENT_TYPE, CommonInputs.getDeploymentType());
		return userInputs;
	}

	@Override
	public HashMap<String, String> getUserInputForUnInstallation() {
		return new HashMap<>();
	}

	@Override
	public void performInstallationAction(HashMap<String, String> userInputs) {
		try {
			String coldfusionHome = userInputs.get(UserInputKeys.COLDFUSION_INSTALL_LOCATION);

			// Guarantees a trailing separator so plain concatenation builds the paths below. For
			// example, C:\CF becomes C:\CF\ and the service binary resolves to
			// C:\CF\cfusion\bin\coldfusionsvc.exe.
			if (!coldfusionHome.endsWith(File.separator)) {
				coldfusionHome = coldfusionHome + File.separator;
			}

			WindowsInstallerUtils.createWindowsService(userInputs.get(UserInputKeys.COLDFUSION_WIN_SERVICE_NAME),
					InstallerProperties.COLDFUSION_DEFAULT_SERVICE_DESCRIPTION_WINDOWS,
					coldfusionHome + "cfusion" + File.separator + "bin" + File.separator + "coldfusionsvc.exe");

			WindowsInstallerUtils.updateServiceNameInInstancesXml(coldfusionHome,
					userInputs.get(UserInputKeys.COLDFUSION_WIN_SERVICE_NAME));

			XPlatUtils.updatePasswordDotProperties(coldfusionHome,
					userInputs.get(UserInputKeys.COLDFUSION_ADMIN_PASSWORD),
					userInputs.get(UserInputKeys.COLDFUSION_RDS_PASSWORD));
			XPlatUtils.updateColdfusionAdministratorPort(coldfusionHome,
					userInputs.get(UserInputKeys.COLDFUSION_ADMIN_PORT));

			XPlatUtils.updateLicensePropertiesFile(
					coldfusionHome + "cfusion" + File.separator + "lib" + File.separator + "license.properties",
					userInputs);

			XPlatUtils.applyServerProfile(coldfusionHome + "cfusion" + File.separator + "lib" + File.separator,
					userInputs);
			WindowsInstallerUtils.setupWindowsPerfMon(coldfusionHome,
					userInputs.get(UserInputKeys.COLDFUSION_WIN_SERVICE_NAME));
		} catch (Exception e) {
			// A failure in any step above is reported through errorAndExit with the exception
			// text, and the steps after the one that threw are not attempted.
			ConsoleMessages.errorAndExit(e.toString());
		}
		printInstallSummary();
	}

	@Override
	public void performPostInstallationAction(HashMap<String, String> userInputs) {

		// Starts the service registered during installation, using the same map key. It then
		// prints the administrator page address on the local loopback, built from the chosen admin
		// port.
		WindowsInstallerUtils.startWindowsService(userInputs.get(UserInputKeys.COLDFUSION_WIN_SERVICE_NAME));
		ConsoleMessages.printSuccessMessage(Constants.COLDFUSION_INSTALL_SUCCESS_MESSAGE_STRING + "http://127.0.0.1:"
				+ userInputs.get(UserInputKeys.COLDFUSION_ADMIN_PORT) + "/CFIDE/administrator/index.cfm");
	}

	@Override
	public void performUnInstallationAction(HashMap<String, String> userInputs) {

		WindowsInstallerUtils.deleteWindowsService(userInputs.get(UserInputKeys.COLDFUSION_WIN_SERVICE_NAME));

	}

	@Override
	public void performPostUnInstallationAction(HashMap<String, String> userInputs) {

	}

	@Override
	public void printInstallSummary() {

	}

	@Override
	public void printUninstallSummary() {

	}

}
