package com.adobe.coldfusion.Validators;

import com.adobe.coldfusion.loc.Constants;
import com.adobe.coldfusion.userio.ConsoleMessages;
import com.adobe.coldfusion.utils.XPlatUtils;

/**
 * The administrator password must be complex, and is then confirmed like the RDS password.
 */
public class AdminPasswordValidator extends RdsPasswordValidator
{
	public AdminPasswordValidator()
	{
		super(Constants.COLDFUSION_RE_ENTER_ADMIN_PASSWORD_PROMPT);
	}

	@Override
	public Boolean isInputValid(String input)
	{
		if (!XPlatUtils.isPasswordComplex(input)) {
			ConsoleMessages.showWarning(Constants.PASSWORD_NOT_COMPLEX);
			return false;
		}
		return super.isInputValid(input);
	}
}
