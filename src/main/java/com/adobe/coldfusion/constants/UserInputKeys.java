package com.adobe.coldfusion.constants;

import java.util.Arrays;
import java.util.List;

/**
 * Keys of the user input map, which are also the keys of installvariables.properties and of a
 * silent install file.
 */
public class UserInputKeys
{
	public static final String COLDFUSION_INSTALL_LOCATION = "COLDFUSION_INSTALL_LOCATION";
	public static final String EULA_ACCEPTED = "EULA_ACCEPTED";
	public static final String INSTALL_TYPE = "INSTALL_TYPE";
	public static final String SERIAL_NUMBER = "SERIAL_NUMBER";
	public static final String PREVIOUS_SERIAL_NUMBER = "PREVIOUS_SERIAL_NUMBER";
	public static final String SERVER_PROFILE = "SERVER_PROFILE";
	public static final String IP_ADDRESSES = "IP_ADDRESSES";
	public static final String COLDFUSION_ADMIN_PASSWORD = "COLDFUSION_ADMIN_PASSWORD";
	public static final String COLDFUSION_ADMIN_PORT = "COLDFUSION_ADMIN_PORT";
	public static final String COLDFUSION_RDS_PASSWORD = "COLDFUSION_RDS_PASSWORD";
	public static final String COLDFUSION_RUNTIME_USER = "COLDFUSION_RUNTIME_USER";
	public static final String COLDFUSION_WIN_SERVICE_NAME = "COLDFUSION_WIN_SERVICE_NAME";
	public static final String DEPLOYMENT_TYPE = "DEPLOYMENT_TYPE";

	/** The keys whose values are left empty when the answers are written to a file. */
	public static List<String> getSensitiveUserInputs()
	{
		return Arrays.asList(COLDFUSION_ADMIN_PASSWORD, COLDFUSION_RDS_PASSWORD, SERIAL_NUMBER, PREVIOUS_SERIAL_NUMBER);
	}
}
