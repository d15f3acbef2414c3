package com.adobe.coldfusion.Validators;

import com.adobe.coldfusion.loc.Constants;
import com.adobe.coldfusion.userio.ConsoleMessages;
import com.adobe.coldfusion.utils.XPlatUtils;

/**
 * The runtime user must exist on the system, as "id" tells.
 */
public class RuntimeUserValidator implements InputValidator<String>
{
	@Override
	public Boolean isInputValid(String input)
	{
		boolean valid = XPlatUtils.exec(new String[] {"id", "-u", input}, false).get(0).equals("0");
		if (!valid) {
			ConsoleMessages.showWarning(Constants.COLDFUSION_RUNTIME_USER_DOES_NOT_EXIST);
		}
		return valid;
	}
}
