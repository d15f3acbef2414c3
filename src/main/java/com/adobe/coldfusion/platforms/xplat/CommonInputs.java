/*
 * Collects installer answers from the console through chained string and integer input readers,
 * each configured with a heading, help text, validator, default and retry count. Every method is
 * static. Several take the shared answer map, read earlier answers from it or write extra keys
 * into it, so callers must run getServerProfile before getRdsPassword. Some answers are reworked
 * before return: directories get a trailing separator, passwords are Java-escaped, deployment
 * choices become names, and EULA answers become the strings true or false.
 */
package com.adobe.coldfusion.platforms.xplat;

import coldfusion.license.CFMXInstallSupport;

import com.adobe.coldfusion.Validators.AdminIpValidator;
import com.adobe.coldfusion.Validators.AdminPasswordValidator;
import com.adobe.coldfusion.Validators.AvailablePortValidator;
import com.adobe.coldfusion.Validators.ColdfusionDirectoryValidator;
import com.adobe.coldfusion.Validators.ConfirmationPromptValidator;
import com.adobe.coldfusion.Validators.DeploymentTypeValidator;
import com.adobe.coldfusion.Validators.EulaSecondPromptValidator;
import com.adobe.coldfusion.Validators.InstallTypeValidator;
import com.adobe.coldfusion.Validators.PreviousSerialNumberValidator;
import com.adobe.coldfusion.Validators.RdsPasswordValidator;
import com.adobe.coldfusion.Validators.RuntimeUserValidator;
import com.adobe.coldfusion.Validators.SerialNumberValidator;
import com.adobe.coldfusion.Validators.ServerProfileValidator;
import com.adobe.coldfusion.constants.InstallerProperties;
import com.adobe.coldfusion.constants.UserInputKeys;
import com.adobe.coldfusion.loc.Constants;
import com.adobe.coldfusion.userio.ConsoleMessages;
import com.adobe.coldfusion.userio.IntegerInputReaderColdfusion;
import com.adobe.coldfusion.userio.StringInputReaderColdfusion;
import com.adobe.coldfusion.utils.XPlatUtils;

import java.io.File;
import java.util.HashMap;

import org.apache.commons.text.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CommonInputs {

	/**
	 * Console Log Logger
	 */
	static Logger logger = LogManager.getLogger(CommonInputs.class);

	public static String getColdfusionInstallDirectory(String defaultDir) {

		String cfInstallDir = "";

		// When the working directory's parent ends with cfusion, the install root is that parent's
		// parent and no prompt is shown. For example, a working directory of /opt/srv/cfusion/bin
		// gives /opt/srv.
		String currentParentDir = new File(System.getProperty("user.dir")).getParent();

		if (currentParentDir.endsWith("cfusion")) {
			cfInstallDir = new File(currentParentDir).getParent();
			System.out.println(Constants.COLDFUSION_INSTALL_DIRECTORY_PROMPT + " : " + cfInstallDir);
		} else {
			cfInstallDir = new StringInputReaderColdfusion()
					.withSectionHeading(Constants.COLDFUSION_INSTALL_DIRECTORY_PROMPT)
					.withHelpMessage(Constants.COLDFUSION_INSTALL_DIR_HELP_TEXT).withDefaultValue(defaultDir)
					.withValidator(new ColdfusionDirectoryValidator())
					.read(Constants.COLDFUSION_INSTALL_DIRECTORY_PROMPT);

		}

		// The appended separator lets callers join subpaths directly, and showEula relies on it
		// when substituting the directory into its help text.
		if (!cfInstallDir.endsWith(File.separator)) {
			cfInstallDir = cfInstallDir + File.separator;
		}

		return cfInstallDir;
	}

	public static void getConfirmationPrompt(String confirmationMessage) {

		// The entered value is not returned. The reader gets two retries and uses the abort
		// message as its custom error text.
		new StringInputReaderColdfusion().withDefaultValue("Y/N")
				.withValidator(new ConfirmationPromptValidator()).withRetries(2)
				.withCustomErrorMessage(Constants.COLDFUSION_INSTALL_ABORT_MESSAGE).read(confirmationMessage);

	}

	public static String getAvailableAdminPort(Integer defaultPort) {

		// Scans from the default up to the default plus 100 for a port to offer. That port is
		// substituted into the help text and also used as the default.
		defaultPort = XPlatUtils.scanForPort(defaultPort, defaultPort + 100);

		String adminPort = new IntegerInputReaderColdfusion().withSectionHeading(Constants.COLDFUSION_ADMIN_PORT_HEADING)
				.withHelpMessage(Constants.COLDFUSION_ADMIN_PORT_HELP_TEXT.replace("INTERNAL_PORT_NUMBER",
						defaultPort.toString()))
				.withDefaultValue(defaultPort).withValidator(new AvailablePortValidator())
				.read(Constants.COLDFUSION_ADMIN_PORT_PROMPT).toString();

		return adminPort;
	}

	public static String getAdminPassword() {

		String adminPassword = new StringInputReaderColdfusion()
				.withSectionHeading(Constants.COLDFUSION_ADMIN_PASSWORD_HEADING)
				.withHelpMessage(Constants.COLDFUSION_PASSWORD_HELP_TEXT).withInputMasking(true)
				.withValidator(new AdminPasswordValidator()).read(Constants.COLDFUSION_ADMIN_PASSWORD_PROMPT);

		// Escapes quotes, backslashes and control characters in Java style, so a password typed as
		// a\b is returned as a\\b.
		adminPassword = StringEscapeUtils.escapeJava(adminPassword);

		return adminPassword;
	}

	public static String getRdsPassword(HashMap<String, String> userInputs) {

		// Only server profile 3 asks for an RDS password, and every other profile yields an empty
		// string. SERVER_PROFILE must already be in the map.
		if (userInputs.get(UserInputKeys.SERVER_PROFILE).equalsIgnoreCase("3") == false) {
			return "";
		}

		String rdsPassword = new StringInputReaderColdfusion()
				.withSectionHeading(Constants.COLDFUSION_RDS_PASSWORD_HEADING)
				.withHelpMessage(Constants.COLDFUSION_RDS_PASSWORD_HELP_TEXT).withInputMasking(true)
				.withValidator(new RdsPasswordValidator()).read(Constants.COLDFUSION_RDS_PASSWORD_PROMPT);

		rdsPassword = StringEscapeUtils.escapeJava(rdsPassword);

		return rdsPassword;
	}

	public static String getRuntimeUser() {

		String runtimeUser = new StringInputReaderColdfusion()
				.withSectionHeading(Constants.COLDFUSION_RUNTIME_USER_HEADING)
				.withHelpMessage(Constants.COLDFUSION_RUNTIME_USER_HELP_TEXT)
				.withDefaultValue(InstallerProperties.COLDFUSION_RUNTIME_USER).withValidator(new RuntimeUserValidator())
				.withRetries(2).read(Constants.COLDFUSION_RUNTIME_USER_PROMPT);

		return runtimeUser;
	}

	public static String showEula(String cfHome) {

		// Replaces the CFHome/ placeholder with the directory, which already ends in a separator,
		// so the path in the help text keeps its slash.
		String helpText = Constants.EULA_HELP_TEXT.replace("CFHome/", cfHome);

		String eulaAccept = new StringInputReaderColdfusion().withSectionHeading(Constants.EULA_HEADING)
				.withHelpMessage(helpText).withDefaultValue("Y/N").withRetries(1).read(Constants.EULA_PROMPT);

		// y or yes, in any case, accepts at once. Anything else shows a warning and one more
		// validated prompt, where y or yes also accepts and any other answer yields false.
		if (eulaAccept.equalsIgnoreCase("y") || eulaAccept.equalsIgnoreCase("yes")) {
			return "true";
		} else {
			String warningMessage = Constants.EULA_PROMPT_WARNING_MESSAGE;
			ConsoleMessages.showWarning(warningMessage);

			String eulaAccept2 = new StringInputReaderColdfusion().withDefaultValue("Y/N")
					.withValidator(new EulaSecondPromptValidator()).withRetries(1)
					.withCustomErrorMessage(Constants.COLDFUSION_INSTALL_ABORT_MESSAGE)
					.read(Constants.EULA_PROMPT_PROMPT_MESSAGE_2);

			if (eulaAccept2.equalsIgnoreCase("y") || eulaAccept2.equalsIgnoreCase("yes")) {
				return "true";
			} else {
				return "false";
			}
		}
	}

	public static String getDeploymentType() {

		String deploymentType = new StringInputReaderColdfusion()
				.withSectionHeading(Constants.DEPLOYMENT_TYPE_HEADING)
				.withHelpMessage(Constants.DEPLOYMENT_TYPE_HELP_TEXT).withValidator(new DeploymentTypeValidator())
				.withRetries(5).withDefaultValue("1").read(Constants.DEPLOYMENT_TYPE_HEADING);

		// Maps menu choices to names: 1 is Production, 3 Staging, 4 Testing and 5 Disaster
		// Recovery. 2 and any other value fall through to Development.
		switch (deploymentType) {
		case "1":
			deploymentType = "Production";
			break;
		case "3":
			deploymentType = "Staging";
			break;
		case "4":
			deploymentType = "Testing";
			break;
		case "5":
			deploymentType = "Disaster Recovery";
			break;
		default:
			deploymentType = "Development";
			break;
		}

		return deploymentType;
	}

	public static String getInstallType(HashMap<String, String> userInput) {

		String installType = (String) new StringInputReaderColdfusion()
				.withSectionHeading(Constants.INSTALL_TYPE_HEADING).withHelpMessage(Constants.INSTALL_TYPE_HELP_TEXT)
				.withValidator(new InstallTypeValidator()).withRetries(5).withDefaultValue("1")
				.read(Constants.INSTALL_TYPE_PROMPT);

		// Only install type 1 asks for a serial number, allowing up to five attempts to enter a
		// matching current and previous key pair.
		if (installType.equals("1")) {
			Boolean isValid = true;
			for (int idx = 0; idx < 5; idx++) {
				isValid = true;
				String serial = (String) new StringInputReaderColdfusion()
						.withValidator(new SerialNumberValidator())
						.read(Constants.INSTALL_TYPE_SERIAL_KEY_PROMPT);
				// The serial is stored before any pairing check, so each attempt overwrites the
				// previous attempt's value in the map.
				userInput.put(UserInputKeys.SERIAL_NUMBER, serial);
				CFMXInstallSupport currSerialCfmxInstallSupport=new CFMXInstallSupport(serial);
				String previousSerial = "";

				// A previous serial is requested only when the entered key is for the current
				// version and marks an upgrade. Otherwise the first serial entered ends the loop.
				if(currSerialCfmxInstallSupport.isCFCurrentVer() && currSerialCfmxInstallSupport.isUpgrade()) {
					previousSerial = (String) new StringInputReaderColdfusion()
							.withValidator(new PreviousSerialNumberValidator())
							.read(Constants.INSTALL_TYPE_PREVIOUS_SERIAL_KEY_PROMPT);
					CFMXInstallSupport prevSerialCfmxInstallSupport=new CFMXInstallSupport(previousSerial);
					Boolean isValidPair = CFMXInstallSupport.isValidKeyPair(prevSerialCfmxInstallSupport, currSerialCfmxInstallSupport);
					if (!isValidPair) {
						ConsoleMessages.showWarning(Constants.INVALID_KEY_COMBO_WARNING);
						isValid = false;
					}
					// The previous serial is stored even when the pair is rejected. After a
					// rejection the loop asks for both keys again.
					userInput.put(UserInputKeys.PREVIOUS_SERIAL_NUMBER, previousSerial);
				}
				if (isValid) {
					break;
				}
			}
		}

		return installType;
	}

	public static String getServerProfile(HashMap<String, String> userInput) {

		String serverProfile = new StringInputReaderColdfusion()
				.withSectionHeading(Constants.SERVER_PROFILE_HEADING)
				.withHelpMessage(Constants.SERVER_PROFILE_HELP_TEXT).withValidator(new ServerProfileValidator())
				.withRetries(5).withDefaultValue("1").read(Constants.SERVER_PROFILE_PROMPT);

		// Profiles 1 and 2 also ask for IP addresses, stored under IP_ADDRESSES. Other profiles
		// leave that key unset.
		if (serverProfile.equals("1") || serverProfile.equals("2")) {

			String ipAddresses = new StringInputReaderColdfusion().withValidator(new AdminIpValidator())
					.read(Constants.IP_ADDRESSES_PROMPT);
			userInput.put(UserInputKeys.IP_ADDRESSES, ipAddresses);
		}
		return serverProfile;
	}
}
