/*
 * Accepts a serial number only when the licence library finds it both valid and of the current
 * version, with one warning for either failure.
 */
package com.adobe.coldfusion.Validators;

import coldfusion.license.CFMXInstallSupport;

import com.adobe.coldfusion.loc.Constants;
import com.adobe.coldfusion.userio.ConsoleMessages;

/**
 * A serial number the licence check accepts for the current version.
 */
public class SerialNumberValidator implements InputValidator<String>
{
	@Override
	public Boolean isInputValid(String input)
	{
		CFMXInstallSupport serial = new CFMXInstallSupport(input);
		// Because of short-circuiting, isCFCurrentVer is skipped for invalid keys. A valid key for
		// an earlier version fails here.
		boolean valid = serial.isValid() && serial.isCFCurrentVer();
		if (!valid) {
			ConsoleMessages.showWarning(Constants.INVALID_KEY_WARNING);
		}
		return valid;
	}
}
