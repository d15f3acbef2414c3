/*
 * Accepts a folder only when it contains a cfusion subfolder, and warns otherwise.
 */
package com.adobe.coldfusion.Validators;

import com.adobe.coldfusion.loc.Constants;
import com.adobe.coldfusion.userio.ConsoleMessages;

import java.io.File;

/**
 * The install folder must hold the unpacked cfusion folder.
 */
public class ColdfusionDirectoryValidator implements InputValidator<String>
{
	@Override
	public Boolean isInputValid(String input)
	{
		// A cfusion entry that is a plain file fails isDirectory too, as does a missing parent
		// folder.
		boolean valid = new File(input, "cfusion").isDirectory();
		if (!valid) {
			ConsoleMessages.showWarning(Constants.COLDFUSION_LOCATION_INVALID);
		}
		return valid;
	}
}
