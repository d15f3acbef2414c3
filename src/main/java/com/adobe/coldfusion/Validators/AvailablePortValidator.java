/*
 * Accepts a port only in 1 to 65535 that XPlatUtils.isPortActive reports as unused.
 */
package com.adobe.coldfusion.Validators;

import com.adobe.coldfusion.loc.Constants;
import com.adobe.coldfusion.userio.ConsoleMessages;
import com.adobe.coldfusion.utils.XPlatUtils;

/**
 * A port number that nothing on this machine listens on.
 */
public class AvailablePortValidator implements InputValidator<Integer>
{
	@Override
	public Boolean isInputValid(Integer input)
	{
		// The range checks short-circuit, so 0 or 70000 never reach the probe but still get the
		// busy warning.
		boolean valid = input > 0 && input < 65536 && !XPlatUtils.isPortActive(input);
		if (!valid) {
			ConsoleMessages.showWarning(Constants.COLDFUSION_PORT_BUSY_MESSAGE);
		}
		return valid;
	}
}
