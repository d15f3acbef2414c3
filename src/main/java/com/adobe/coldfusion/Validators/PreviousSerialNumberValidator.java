package com.adobe.coldfusion.Validators;

import coldfusion.license.CFMXInstallSupport;

import com.adobe.coldfusion.loc.Constants;
import com.adobe.coldfusion.userio.ConsoleMessages;

/**
 * A serial number of an earlier version that the licence check accepts.
 */
public class PreviousSerialNumberValidator implements InputValidator<String>
{
	@Override
	public Boolean isInputValid(String input)
	{
		boolean valid = new CFMXInstallSupport(input).isValid();
		if (!valid) {
			ConsoleMessages.showWarning(Constants.INVALID_KEY_WARNING);
		}
		return valid;
	}
}
