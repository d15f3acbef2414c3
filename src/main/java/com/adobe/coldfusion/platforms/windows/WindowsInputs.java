/*
 * Asks for the Windows service name, offering the default. An answer is accepted only if it is
 * non-empty, contains no backslash, slash or double quote, and sc query for it does not succeed.
 * Each refused answer prints a warning and asks again, up to the reader's retry limit, and then
 * the installer exits.
 */
package com.adobe.coldfusion.platforms.windows;

import com.adobe.coldfusion.constants.InstallerProperties;
import com.adobe.coldfusion.loc.Constants;
import com.adobe.coldfusion.userio.ConsoleMessages;
import com.adobe.coldfusion.userio.StringInputReaderColdfusion;
import com.adobe.coldfusion.utils.XPlatUtils;

/**
 * Prompts that only Windows asks.
 */
public class WindowsInputs
{
	/**
	 * A service name without the characters Windows refuses, that no service has yet.
	 */
	public static String getWinServiceName()
	{
		return new StringInputReaderColdfusion().withSectionHeading(Constants.COLDFUSION_WIN_SERVICE_HEADING)
				.withHelpMessage(Constants.COLDFUSION_WIN_SERVICE_HELP_TEXT)
				.withDefaultValue(InstallerProperties.COLDFUSION_DEFAULT_SERVICE_NAME_WINDOWS).withValidator(name -> {
					// The pattern matches the forbidden character anywhere in the name, so
					// my/service is refused.
					if (name.isEmpty() || name.matches(".*[\\\\/\"].*")) {
						ConsoleMessages.showWarning(Constants.COLDFUSION_INVALID_SERVICE_NAME);
						return false;
					}
					// Exit code 0 from sc query means a service with this name is already
					// registered.
					if (XPlatUtils.exec(new String[] {"sc", "query", name}, false).get(0).equals("0")) {
						ConsoleMessages.showWarning(Constants.COLDFUSION_SERVICE_ALREADY_EXISTS);
						return false;
					}
					return true;
				}).read(Constants.COLDFUSION_WINDOWS_DEFAULT_SERVICE_PROMPT_STRING);
	}
}
