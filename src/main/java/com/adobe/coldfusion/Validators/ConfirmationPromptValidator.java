package com.adobe.coldfusion.Validators;

import com.adobe.coldfusion.loc.Constants;
import com.adobe.coldfusion.userio.ConsoleMessages;

/**
 * Y or yes goes on; N or no ends the installer; any other answer is asked again.
 */
public class ConfirmationPromptValidator implements InputValidator<String>
{
	@Override
	public Boolean isInputValid(String input)
	{
		if (input.matches("(?i)n|no")) {
			ConsoleMessages.errorAndExit(Constants.COLDFUSION_CONFIRMATION_PROMPT_NO);
		}
		return input.matches("(?i)y|yes");
	}
}
