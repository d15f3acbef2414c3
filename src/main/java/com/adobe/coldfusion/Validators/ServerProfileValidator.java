package com.adobe.coldfusion.Validators;

import com.adobe.coldfusion.loc.Constants;

/**
 * The number of a server profile, 1 to 3.
 */
public class ServerProfileValidator extends OptionValidator
{
	public ServerProfileValidator()
	{
		super("[123]", Constants.SERVER_PROFILE_INVALID_INPUT);
	}
}
