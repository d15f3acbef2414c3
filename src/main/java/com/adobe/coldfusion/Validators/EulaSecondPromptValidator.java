package com.adobe.coldfusion.Validators;

/**
 * The second license question takes only a yes or a no.
 */
public class EulaSecondPromptValidator implements InputValidator<String>
{
	@Override
	public Boolean isInputValid(String input)
	{
		return input.matches("(?i)y|yes|n|no");
	}
}
