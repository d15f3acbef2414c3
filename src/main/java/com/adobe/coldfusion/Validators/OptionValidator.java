package com.adobe.coldfusion.Validators;

import com.adobe.coldfusion.userio.ConsoleMessages;

/**
 * An answer that must be one of the numbered choices, as a pattern.
 */
public class OptionValidator implements InputValidator<String>
{
	private final String options;
	private final String invalidMessage;

	public OptionValidator(String options, String invalidMessage)
	{
		this.options = options;
		this.invalidMessage = invalidMessage;
	}

	@Override
	public Boolean isInputValid(String input)
	{
		boolean valid = input.matches(options);
		if (!valid) {
			ConsoleMessages.showWarning(invalidMessage);
		}
		return valid;
	}
}
