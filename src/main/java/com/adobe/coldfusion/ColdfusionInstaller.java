/*
 * Chooses the platform actions from the os.name property, records the OS in StaticVars, and
 * requires administrator or root rights before doing anything. The first argument selects an
 * interactive install, a silent install from a properties file, or an uninstall; any other value
 * ends with an error. Both kinds of install go through install(), which requires the EULA answer,
 * marks a Java EE layout, runs the platform's install and post-install steps, and writes the
 * answers to the install variables file under the install location. Uninstall reads that file
 * back, overlays the platform's uninstall answers and runs the uninstall steps.
 */
package com.adobe.coldfusion;

import com.adobe.coldfusion.Validators.AdminIpValidator;
import com.adobe.coldfusion.Validators.AvailablePortValidator;
import com.adobe.coldfusion.Validators.ColdfusionDirectoryValidator;
import com.adobe.coldfusion.Validators.InputValidator;
import com.adobe.coldfusion.Validators.InstallTypeValidator;
import com.adobe.coldfusion.Validators.RuntimeUserValidator;
import com.adobe.coldfusion.Validators.SerialNumberValidator;
import com.adobe.coldfusion.Validators.ServerProfileValidator;
import com.adobe.coldfusion.constants.InstallerProperties;
import com.adobe.coldfusion.constants.StaticVars;
import com.adobe.coldfusion.constants.UserInputKeys;
import com.adobe.coldfusion.enums.OperatingSystem;
import com.adobe.coldfusion.loc.Constants;
import com.adobe.coldfusion.platforms.linux.LinuxInstallUninstallActionImpl;
import com.adobe.coldfusion.platforms.osx.OSXInstallUninstallActionImpl;
import com.adobe.coldfusion.platforms.solaris.SolarisInstallUninstallActionImpl;
import com.adobe.coldfusion.platforms.windows.WindowsInstallUninstallActionImpl;
import com.adobe.coldfusion.platforms.xplat.CommonInputs;
import com.adobe.coldfusion.userio.ConsoleMessages;
import com.adobe.coldfusion.utils.XPlatUtils;

import java.io.File;
import java.util.HashMap;

import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.text.StringEscapeUtils;

/**
 * Console installer for a server folder unpacked by hand. Options: none or "install" asks the
 * questions, "silent FILE" takes the answers from a properties file, "uninstall" removes the
 * services of the folder this is run from (its cfusion/bin) or that is asked for.
 */
public class ColdfusionInstaller
{
	public static void main(String[] args)
	{
		// Lowercased so the prefix tests match in any case; "Mac OS X" becomes "mac os x".
		String osName = System.getProperty("os.name").toLowerCase();
		InstallUninstallAction platform;
		// The Linux path is the default, and Solaris keeps it as well.
		String defaultDirectory = InstallerProperties.DEFAULT_CF_DIRECTORY_LINUX;
		if (osName.startsWith("windows")) {
			StaticVars.currentOperatingSystem = OperatingSystem.WINDOWS;
			platform = new WindowsInstallUninstallActionImpl();
			defaultDirectory = InstallerProperties.DEFAULT_CF_DIRECTORY_WIN;
		} else if (osName.startsWith("mac")) {
			StaticVars.currentOperatingSystem = OperatingSystem.OSX;
			platform = new OSXInstallUninstallActionImpl();
			defaultDirectory = InstallerProperties.DEFAULT_CF_DIRECTORY_MAC;
		} else if (osName.startsWith("sunos") || osName.startsWith("solaris")) {
			StaticVars.currentOperatingSystem = OperatingSystem.SOLARIS;
			platform = new SolarisInstallUninstallActionImpl();
		} else {
			// Any OS name not matched above is treated as Linux.
			StaticVars.currentOperatingSystem = OperatingSystem.LINUX;
			platform = new LinuxInstallUninstallActionImpl();
		}

		// "net session" answers only to an administrator; "id -u" gives 0 only for root.
		if (StaticVars.currentOperatingSystem == OperatingSystem.WINDOWS) {
			if (!XPlatUtils.exec(new String[] {"net", "session"}, false).get(0).equals("0")) {
				ConsoleMessages.errorAndExit(Constants.COLDFUSION_ADMIN_ACCESS_REQUIRED);
			}
		} else if (!XPlatUtils.exec(new String[] {"id", "-u"}).trim().equals("0")) {
			ConsoleMessages.errorAndExit(Constants.COLDFUSION_ROOT_ACCESS_REQUIRED);
		}

		// No arguments means an interactive install.
		String option = args.length == 0 ? "install" : args[0];
		if (option.equals("install")) {
			XPlatUtils.clearScreen();
			System.out.println(InstallerProperties.COLDFUSION_WELCOME_STRING);
			CommonInputs.getConfirmationPrompt(InstallerProperties.CF_INSTALL_CONFIRMATION_PROMPT);
			install(platform, platform.getUserInputForInstallation());
		} else if (option.equals("silent")) {
			// Without a second argument the path is null, and it still goes to the presence check.
			String silentFile = args.length > 1 ? args[1] : null;
			if (!XPlatUtils.isFilePresent(silentFile)) {
				ConsoleMessages.errorAndExit(Constants.COLDFUSION_SILENT_FILE_DOES_NOT_EXIST);
			}
			// The silent answers are checked before anything is installed.
			install(platform, checkSilentInputs(XPlatUtils.readPropertiesFileIntoHashMap(silentFile)));
		} else if (option.equals("uninstall")) {
			CommonInputs.getConfirmationPrompt(InstallerProperties.CF_UNINSTALL_CONFIRMATION_PROMPT);
			// The install variables file is looked for under the folder the user gives, where
			// install() wrote it.
			String variablesFile = CommonInputs.getColdfusionInstallDirectory(defaultDirectory)
					+ InstallerProperties.COLDFUSION_INSTALLVARIABLES_PROPERTIES;
			if (!XPlatUtils.isFilePresent(variablesFile)) {
				ConsoleMessages.errorAndExit(Constants.COLDFUSION_SILENT_FILE_DOES_NOT_EXIST);
			}
			HashMap<String, String> userInputs = XPlatUtils.readPropertiesFileIntoHashMap(variablesFile);
			HashMap<String, String> uninstallInputs = platform.getUserInputForUnInstallation();
			// A null map adds nothing; otherwise its answers override stored answers that have the
			// same key.
			if (uninstallInputs != null) {
				userInputs.putAll(uninstallInputs);
			}
			// Uninstall runs before post-uninstall, and both get the merged answers.
			platform.performUnInstallationAction(userInputs);
			platform.performPostUnInstallationAction(userInputs);
		} else {
			ConsoleMessages.errorAndExit(Constants.COLDFUSION_CONTROLLER_INVALID_OPTION);
		}
	}

	private static void install(InstallUninstallAction platform, HashMap<String, String> userInputs)
	{
		// Only the exact string "true" counts, so a missing key or "TRUE" ends the installer.
		if (!"true".equals(userInputs.get(UserInputKeys.EULA_ACCEPTED))) {
			ConsoleMessages.errorAndExit(Constants.EULA_NOT_ACCEPTED_ERROR);
		}
		String coldfusionHome = userInputs.get(UserInputKeys.COLDFUSION_INSTALL_LOCATION);
		// A Java EE deployment keeps the cfusion folder in its WEB-INF folder.
		StaticVars.isJavaEE = new File(coldfusionHome).getName().equals("WEB-INF");

		// Install runs before post-install, and both get the same answers.
		platform.performInstallationAction(userInputs);
		platform.performPostInstallationAction(userInputs);
		if (StaticVars.isJavaEE) {
			// A Java EE layout alone gets the CFIDE symlink and its own success message.
			XPlatUtils.createCfideSymlinkForWAR(coldfusionHome);
			ConsoleMessages.printSuccessMessage(Constants.COLDFUSION_INSTALL_SUCCESS_MESSAGE_STRING_JAVA_EE);
		}
		// Written after installation so that uninstall can read the same answers back from the
		// install location.
		XPlatUtils.writeHashMapToPropertiesFile(userInputs, coldfusionHome + InstallerProperties.COLDFUSION_INSTALLVARIABLES_PROPERTIES);
	}

	/**
	 * Puts the answers of a silent file through the checks of the prompts, and ends the installer
	 * at the first one refused.
	 */
	private static HashMap<String, String> checkSilentInputs(HashMap<String, String> userInputs)
	{
		String coldfusionHome = userInputs.get(UserInputKeys.COLDFUSION_INSTALL_LOCATION);
		// check() ends the installer on null, so the endsWith below never sees null.
		check(new ColdfusionDirectoryValidator(), coldfusionHome);
		if (!coldfusionHome.endsWith(File.separator)) {
			// A trailing separator is added; "/opt/cf" becomes "/opt/cf/".
			userInputs.put(UserInputKeys.COLDFUSION_INSTALL_LOCATION, coldfusionHome + File.separator);
		}
		check(new InstallTypeValidator(), userInputs.get(UserInputKeys.INSTALL_TYPE));
		// Only install type "1" needs a serial number, and a null type has already ended the
		// installer.
		if (userInputs.get(UserInputKeys.INSTALL_TYPE).equals("1")) {
			check(new SerialNumberValidator(), userInputs.get(UserInputKeys.SERIAL_NUMBER));
		}
		check(new ServerProfileValidator(), userInputs.get(UserInputKeys.SERVER_PROFILE));
		// Every profile except "3" checks the admin IP list and gets an RDS password, "" when
		// absent.
		if (!userInputs.get(UserInputKeys.SERVER_PROFILE).equals("3")) {
			check(new AdminIpValidator(), userInputs.get(UserInputKeys.IP_ADDRESSES));
			userInputs.putIfAbsent(UserInputKeys.COLDFUSION_RDS_PASSWORD, "");
		}
		if (!XPlatUtils.isPasswordComplex(userInputs.get(UserInputKeys.COLDFUSION_ADMIN_PASSWORD))) {
			ConsoleMessages.errorAndExit(Constants.PASSWORD_NOT_COMPLEX);
		}
		// Stored escaped, as the password prompts store them.
		userInputs.computeIfPresent(UserInputKeys.COLDFUSION_ADMIN_PASSWORD, (key, password) -> StringEscapeUtils.escapeJava(password));
		// computeIfPresent leaves an absent password absent.
		userInputs.computeIfPresent(UserInputKeys.COLDFUSION_RDS_PASSWORD, (key, password) -> StringEscapeUtils.escapeJava(password));
		// A missing or non-numeric port becomes -1 and is passed to the port check.
		check(new AvailablePortValidator(), NumberUtils.toInt(userInputs.get(UserInputKeys.COLDFUSION_ADMIN_PORT), -1));
		// The runtime user is checked only on Linux and Solaris, and Windows gets a default
		// service name when the file gave none; OS X gets neither.
		if (StaticVars.currentOperatingSystem == OperatingSystem.LINUX || StaticVars.currentOperatingSystem == OperatingSystem.SOLARIS) {
			check(new RuntimeUserValidator(), userInputs.get(UserInputKeys.COLDFUSION_RUNTIME_USER));
		} else if (StaticVars.currentOperatingSystem == OperatingSystem.WINDOWS) {
			userInputs.putIfAbsent(UserInputKeys.COLDFUSION_WIN_SERVICE_NAME, InstallerProperties.COLDFUSION_DEFAULT_SERVICE_NAME_WINDOWS);
		}
		return userInputs;
	}

	private static <T> void check(InputValidator<T> validator, T value)
	{
		// A null value fails without the validator being called.
		if (value == null || !validator.isInputValid(value)) {
			ConsoleMessages.errorAndExit(Constants.COLDFUSION_INSTALL_ABORT_MESSAGE);
		}
	}
}
