package com.adobe.coldfusion.Validators;

import com.adobe.coldfusion.loc.Constants;

/**
 * The number of a deployment type, 1 to 5.
 */
public class DeploymentTypeValidator extends OptionValidator
{
	public DeploymentTypeValidator()
	{
		super("[1-5]", Constants.DEPLOYMENT_TYPE_INVALID_VALUE);
	}
}
