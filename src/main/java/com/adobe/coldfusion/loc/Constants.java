/*
 * Exposes installer messages as public static final Strings, each filled by one Messages.getString
 * call with a key of the form ColdfusionInstaller.N. The keys run from 0 to 82 in declaration
 * order, each used once, so a constant's position in this class matches its number in the bundle.
 * All lookups run once, during class initialization, so the first read of any field triggers every
 * one of them, and if a lookup throws there the class fails to initialize. Because the values come
 * from method calls they are not compile-time constants, and other classes such as
 * InstallerProperties read them at run time.
 */
package com.adobe.coldfusion.loc;

/**
 * Localized installer strings, loaded from the message bundle.
 *
 */
public class Constants
{
	/**
	 * Keys 0 and 1 are copied by InstallerProperties into its own fields, so initializing that
	 * class also initializes this one.
	 */
	public static final String CF_INSTALL_CONFIRMATION_PROMPT = Messages.getString("ColdfusionInstaller.0");
	public static final String CF_UNINSTALL_CONFIRMATION_PROMPT = Messages.getString("ColdfusionInstaller.1");
	public static final String COLDFUSION_WELCOME_STRING = Messages.getString("ColdfusionInstaller.2");
	/**
	 * The trailing NON-NLS markers only tell string-externalization tooling that the key literal
	 * is not translatable text; they have no effect at run time, and lines without them behave the
	 * same.
	 */
	public static final String COLDFUSION_DEFAULT_SERVICE_DESCRIPTION_WINDOWS = Messages.getString("ColdfusionInstaller.3"); //$NON-NLS-1$
	public static final String COLDFUSION_WINDOWS_DEFAULT_SERVICE_PROMPT_STRING = Messages.getString("ColdfusionInstaller.4");
	public static final String COLDFUSION_INSTALL_SUCCESS_MESSAGE_STRING = Messages.getString("ColdfusionInstaller.5");
	public static final String COLDFUSION_INSTALL_DIRECTORY_PROMPT = Messages.getString("ColdfusionInstaller.6");
	public static final String COLDFUSION_INSTALL_ABORT_MESSAGE = Messages.getString("ColdfusionInstaller.7");
	public static final String COLDFUSION_ADMIN_PORT_PROMPT = Messages.getString("ColdfusionInstaller.8");
	/**
	 * The password prompts at 9 and 10 sit apart from the re-enter prompts at 25 and 28 and the
	 * mismatch message at 35, so related strings are not adjacent in the bundle.
	 */
	public static final String COLDFUSION_ADMIN_PASSWORD_PROMPT = Messages.getString("ColdfusionInstaller.9");
	public static final String COLDFUSION_RDS_PASSWORD_PROMPT = Messages.getString("ColdfusionInstaller.10");
	public static final String COLDFUSION_RUNTIME_USER_PROMPT = Messages.getString("ColdfusionInstaller.11");
	/**
	 * Keys 12 to 24 form the one unbroken run in which every line carries the NON-NLS marker.
	 */
	public static final String COLDFUSION_ERR_EXCEEDS_MAX_ATTEMPT = Messages.getString("ColdfusionInstaller.12"); //$NON-NLS-1$
	public static final String COLDFUSION_SEED_GENERATION_LOG = Messages.getString("ColdfusionInstaller.13");//$NON-NLS-1$
	public static final String COLDFUSION_WIN_WARN_CANNOT_CREATE_SERVICE = Messages.getString("ColdfusionInstaller.14"); //$NON-NLS-1$
	public static final String COLDFUSION_WIN_CREATE_SERVICE_SUCCESS = Messages.getString("ColdfusionInstaller.15"); //$NON-NLS-1$
	public static final String COLDFUSION_WIN_SERVICE_DOES_NOT_EXIST = Messages.getString("ColdfusionInstaller.16"); //$NON-NLS-1$
	public static final String COLDFUSION_WIN_CANNOT_DELETE_SERVICE = Messages.getString("ColdfusionInstaller.17"); //$NON-NLS-1$
	public static final String COLDFUSION_WIN_SERVICE_UNINSTALL_SUCCESS = Messages.getString("ColdfusionInstaller.18"); //$NON-NLS-1$
	public static final String COLDFUSION_WIN_SERVICE_ATTEMPTING_START = Messages.getString("ColdfusionInstaller.19"); //$NON-NLS-1$
	public static final String COLDFUSION_WIN_SERVICE_UNABLE_TO_START = Messages.getString("ColdfusionInstaller.20"); //$NON-NLS-1$
	public static final String COLDFUSION_CANNOT_PROCESS_SILENT_FILE = Messages.getString("ColdfusionInstaller.21"); //$NON-NLS-1$
	public static final String COLDFUSION_CANNOT_WRITE_UNINSTALL_FILE = Messages.getString("ColdfusionInstaller.22"); //$NON-NLS-1$
	public static final String COLDFUSION_UPDATE_SERVER_XML_ADMIN_PORT = Messages.getString("ColdfusionInstaller.23"); //$NON-NLS-1$
	public static final String COLDFUSION_CANNOT_UPDATE_SERVER_XML_ADMIN_PORT = Messages.getString("ColdfusionInstaller.24");//$NON-NLS-1$
	public static final String COLDFUSION_RE_ENTER_ADMIN_PASSWORD_PROMPT = Messages.getString("ColdfusionInstaller.25");
	public static final String COLDFUSION_PORT_BUSY_MESSAGE = Messages.getString("ColdfusionInstaller.26");
	public static final String COLDFUSION_LOCATION_INVALID = Messages.getString("ColdfusionInstaller.27");
	public static final String COLDFUSION_RE_ENTER_RDS_PASSWORD_PROMPT = Messages.getString("ColdfusionInstaller.28");
	public static final String COLDFUSION_RUNTIME_USER_DOES_NOT_EXIST = Messages.getString("ColdfusionInstaller.29");
	public static final String COLDFUSION_INVALID_SERVICE_NAME = Messages.getString("ColdfusionInstaller.30");
	public static final String COLDFUSION_SERVICE_ALREADY_EXISTS = Messages.getString("ColdfusionInstaller.31");
	public static final String COLDFUSION_ADMIN_ACCESS_REQUIRED = Messages.getString("ColdfusionInstaller.32");
	public static final String COLDFUSION_ROOT_ACCESS_REQUIRED = Messages.getString("ColdfusionInstaller.33");
	public static final String COLDFUSION_CONTROLLER_INVALID_OPTION = Messages.getString("ColdfusionInstaller.34");
	public static final String COLDFUSION_PASSWORD_MISMATCH = Messages.getString("ColdfusionInstaller.35");
	/**
	 * From 36 to 45 the heading and help-text strings come in pairs, but within each pair the help
	 * text takes the lower key (36 help, 37 heading), the reverse of the deployment-type pair at
	 * 59 and 60; keep this in mind when matching entries in the bundle.
	 */
	public static final String COLDFUSION_PASSWORD_HELP_TEXT = Messages.getString("ColdfusionInstaller.36");
	public static final String COLDFUSION_ADMIN_PASSWORD_HEADING = Messages.getString("ColdfusionInstaller.37");
	public static final String COLDFUSION_RDS_PASSWORD_HELP_TEXT = Messages.getString("ColdfusionInstaller.38");
	public static final String COLDFUSION_RDS_PASSWORD_HEADING = Messages.getString("ColdfusionInstaller.39");
	public static final String COLDFUSION_ADMIN_PORT_HELP_TEXT = Messages.getString("ColdfusionInstaller.40");
	public static final String COLDFUSION_ADMIN_PORT_HEADING = Messages.getString("ColdfusionInstaller.41");
	public static final String COLDFUSION_WIN_SERVICE_HELP_TEXT = Messages.getString("ColdfusionInstaller.42");
	public static final String COLDFUSION_WIN_SERVICE_HEADING = Messages.getString("ColdfusionInstaller.43");
	public static final String COLDFUSION_RUNTIME_USER_HELP_TEXT = Messages.getString("ColdfusionInstaller.44");
	public static final String COLDFUSION_RUNTIME_USER_HEADING = Messages.getString("ColdfusionInstaller.45");
	public static final String COLDFUSION_SILENT_FILE_DOES_NOT_EXIST = Messages.getString("ColdfusionInstaller.46");
	/**
	 * This class does not choose between key 5 and key 47; it only loads both.
	 */
	public static final String COLDFUSION_SUCCESS_MESSAGE_STRING_LINUX = Messages.getString("ColdfusionInstaller.47");
	public static final String COLDFUSION_INIT_SERVICE_ADDED = Messages.getString("ColdfusionInstaller.48");
	public static final String COLDFUSION_INIT_SERVICE_REMOVED = Messages.getString("ColdfusionInstaller.49");
	public static final String COLDFUSION_INSTALL_DIR_HELP_TEXT = Messages.getString("ColdfusionInstaller.50");
	public static final String COLDFUSION_UNINSTALL_SUCCESS_MESSAGE_STRING = Messages.getString("ColdfusionInstaller.51");
	public static final String COLDFUSION_CANNOT_UPDATE_INSTANCES_XML_SERVICE_NAME = Messages.getString("ColdfusionInstaller.52");
	/**
	 * Key 53 closes the first block, and the EULA strings below continue at 54 without a gap.
	 */
	public static final String COLDFUSION_CONFIRMATION_PROMPT_NO = Messages.getString("ColdfusionInstaller.53");

	public static final String EULA_NOT_ACCEPTED_ERROR = Messages.getString("ColdfusionInstaller.54");
	public static final String EULA_HEADING = Messages.getString("ColdfusionInstaller.55");
	public static final String EULA_HELP_TEXT = Messages.getString("ColdfusionInstaller.56");
	public static final String EULA_PROMPT = Messages.getString("ColdfusionInstaller.57");
	public static final String EULA_PROMPT_WARNING_MESSAGE = Messages.getString("ColdfusionInstaller.58");
	//heading
	public static final String DEPLOYMENT_TYPE_HEADING = Messages.getString("ColdfusionInstaller.59");
	//help text
	public static final String DEPLOYMENT_TYPE_HELP_TEXT = Messages.getString("ColdfusionInstaller.60");
	//invalid value
	public static final String DEPLOYMENT_TYPE_INVALID_VALUE = Messages.getString("ColdfusionInstaller.61");

	public static final String PASSWORD_NOT_COMPLEX = Messages.getString("ColdfusionInstaller.62");
	/**
	 * Although its name belongs with the EULA strings at 54 to 58, this constant takes key 63
	 * because it follows key 62 in declaration order.
	 */
	public static final String EULA_PROMPT_PROMPT_MESSAGE_2 = Messages.getString("ColdfusionInstaller.63");

	/**
	 * Keys 64 to 71 cover the install-type strings, including the serial-key prompts at 68 and 69
	 * and the two key warnings at 70 and 71.
	 */
	public static final String INSTALL_TYPE_HEADING = Messages.getString("ColdfusionInstaller.64");
	public static final String INSTALL_TYPE_HELP_TEXT = Messages.getString("ColdfusionInstaller.65");
	public static final String INSTALL_TYPE_PROMPT = Messages.getString("ColdfusionInstaller.66");
	public static final String INSTALL_TYPE_INVALID_VALUE = Messages.getString("ColdfusionInstaller.67");
	public static final String INSTALL_TYPE_SERIAL_KEY_PROMPT = Messages.getString("ColdfusionInstaller.68");
	public static final String INSTALL_TYPE_PREVIOUS_SERIAL_KEY_PROMPT = Messages.getString("ColdfusionInstaller.69");
	public static final String INVALID_KEY_WARNING = Messages.getString("ColdfusionInstaller.70");
	public static final String INVALID_KEY_COMBO_WARNING = Messages.getString("ColdfusionInstaller.71");
	/**
	 * Server-profile strings take 72 to 75 in heading, help text, invalid input, prompt order,
	 * whereas the install-type block above puts its prompt before its invalid-value message.
	 */
	public static final String SERVER_PROFILE_HEADING = Messages.getString("ColdfusionInstaller.72");
	public static final String SERVER_PROFILE_HELP_TEXT = Messages.getString("ColdfusionInstaller.73");
	public static final String SERVER_PROFILE_INVALID_INPUT = Messages.getString("ColdfusionInstaller.74");
	public static final String SERVER_PROFILE_PROMPT = Messages.getString("ColdfusionInstaller.75");
	public static final String IP_ADDRESSES_PROMPT = Messages.getString("ColdfusionInstaller.76");
	/**
	 * A third install success string, key 77, is loaded here alongside keys 5 and 47.
	 */
	public static final String COLDFUSION_INSTALL_SUCCESS_MESSAGE_STRING_JAVA_EE = Messages.getString("ColdfusionInstaller.77");
	public static final String COLDFUSION_RERUN_CONFIRMATION_PROMPT = Messages.getString("ColdfusionInstaller.78");
	public static final String LICENSE_KEY_NOT_ALLOWED = Messages.getString("ColdfusionInstaller.79");
	public static final String COLDFUSION_CANNOT_COPY_PERFMON = Messages.getString("ColdfusionInstaller.80");
	public static final String COLDFUSION_CANNOT_UPDATE_REGISTRY = Messages.getString("ColdfusionInstaller.81");
	/**
	 * Key 82 is the highest in use, so a new constant would take ColdfusionInstaller.83 and needs
	 * a matching bundle entry, since what the field holds for an absent key is decided inside
	 * Messages.
	 */
	public static final String COLDFUSION_EXECUTING_LODCTR = Messages.getString("ColdfusionInstaller.82");
}
