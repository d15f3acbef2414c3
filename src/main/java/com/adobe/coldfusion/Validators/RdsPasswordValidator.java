/*
 * Checks a password by asking for it again with masked input and comparing the two.
 * AdminPasswordValidator reuses this check through the protected constructor with its own re-enter
 * prompt.
 */
package com.adobe.coldfusion.Validators;

import com.adobe.coldfusion.loc.Constants;
import com.adobe.coldfusion.userio.ConsoleMessages;
import com.adobe.coldfusion.userio.StringInputReaderColdfusion;

/**
 * Asks for the password once more and accepts it when both answers match.
 */
public class RdsPasswordValidator implements InputValidator<String>
{
	private final String reEnterPrompt;

	public RdsPasswordValidator()
	{
		this(Constants.COLDFUSION_RE_ENTER_RDS_PASSWORD_PROMPT);
	}

	protected RdsPasswordValidator(String reEnterPrompt)
	{
		this.reEnterPrompt = reEnterPrompt;
	}

	@Override
	public Boolean isInputValid(String input)
	{
		// A fresh reader is built on each check, with masking on and retries set to zero.
		String again = new StringInputReaderColdfusion().withInputMasking(true).withRetries(0).read(reEnterPrompt);
		// The comparison is exact and case-sensitive, so a trailing space in either entry counts
		// as a mismatch.
		boolean valid = input.equals(again);
		if (!valid) {
			ConsoleMessages.showWarning(Constants.COLDFUSION_PASSWORD_MISMATCH);
		}
		return valid;
	}
}
