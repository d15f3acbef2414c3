package com.adobe.coldfusion.Validators;

import com.adobe.coldfusion.loc.Constants;

/**
 * The number of a install type, 1 to 3.
 */
public class InstallTypeValidator extends OptionValidator
{
	public InstallTypeValidator()
	{
		super("[123]", Constants.INSTALL_TYPE_INVALID_VALUE);
	}
}
