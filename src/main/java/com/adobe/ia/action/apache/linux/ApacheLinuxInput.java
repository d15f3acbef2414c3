/*
 * Gathers the installer's answers into a fresh shared string map,
 * StaticVars.apacheLinuxProperties, which LockdownApache later passes to startApacheLockdown, so
 * this action has to run before that one. Each value is read with substitute. Flag values go
 * through Common.validateBoolean first. Optional entries (uploadLocation, shutdownPort) are added
 * only when their flag contains "true". Entries from StaticVars.updateProperties are copied last.
 * Any exception is logged as a stack trace and swallowed, so the install carries on with whatever
 * keys were put before the failure.
 */
package com.adobe.ia.action.apache.linux;

import com.adobe.coldfusion.lockdown.prerequisites.CheckApachePaths;
import com.adobe.ia.action.StaticVars;
import com.adobe.utils.Common;
import com.adobe.utils.IALog;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

/**
 * Collects the installer variables into the properties used to lock down
 * ColdFusion on Apache Server for Linux systems
 */
public class ApacheLinuxInput extends CustomCodeAction {

	/**
	 * This method is used for returning custom message for installation
	 * progress
	 */
	@Override
	public String getInstallStatusMessage() {
		return null;
	}

	/**
	 * This method is used for returning custom message for uninstallation
	 * progress
	 */
	@Override
	public String getUninstallStatusMessage() {
		return null;
	}

	/**
	 * This method is invoked during installation. Fills the Apache lockdown
	 * properties from the installer variables.
	 *
	 * @param ip
	 *            an instance of the installer proxy providing access to the
	 *            Installer runtime
	 */
	public void install(InstallerProxy ip)
			throws InstallException {

		// Hands the proxy to the static IALog field before any IALog.log call below can run.
		IALog.installerProxy = installerProxy;

		try {

			// A new map replaces any earlier one, so running the action again starts empty instead
			// of keeping stale keys.
			StaticVars.apacheLinuxProperties = new HashMap<String, String>();

			Common common = new Common();
			
			// Quotes are stripped from the install folder, then the instance folder and a trailing
			// separator are added. For example, "/opt/cf" with instance "cfusion" gives
			// "/opt/cf/cfusion/" on Linux, built the same way as the cfPath in LockdownApache.
			String cfPath = installerProxy.substitute("$USER_MAGIC_FOLDER_1$").replace("\"", "");
			cfPath += File.separator + installerProxy.substitute("$APP_SERVER_INSTANCE$") + File.separator;

			StaticVars.apacheLinuxProperties.put("cfPath", cfPath);
			
			String adminUserName = installerProxy
					.substitute("$CF_ADMIN_USERNAME$");

			String adminPassword = installerProxy
					.substitute("$CF_ADMIN_PASSWORD$");

			String cfAdminPort = installerProxy.substitute("$CF_ADMIN_PORT$");

			String systemAdminUsername = installerProxy
					.substitute("$SYSTEM_ADMIN_USER$");

			String systemAdminPassword = installerProxy
					.substitute("$SYSTEM_ADMIN_PWD$");

			String systemAdminGroup = installerProxy
					.substitute("$SYSTEM_ADMIN_DOMAIN$");

			// The ColdFusion admin login and port, and the system admin user, password and domain,
			// go in as read, with no check for empty values.
			StaticVars.apacheLinuxProperties.put("adminUsername", adminUserName);
			StaticVars.apacheLinuxProperties.put("adminPassword", adminPassword);
			StaticVars.apacheLinuxProperties.put("adminPort", cfAdminPort);
			StaticVars.apacheLinuxProperties.put("systemAdmin", systemAdminUsername);
			StaticVars.apacheLinuxProperties.put("systemAdminPassword", systemAdminPassword);
			StaticVars.apacheLinuxProperties.put("systemAdminDomain", systemAdminGroup);

			String isUserCreated = installerProxy
					.substitute("$USER_CF_SERVICE_TRUE$");
			String cfUserUsername = installerProxy
					.substitute("$CF_USER_UNAME$");
			String cfUserPassword = installerProxy
					.substitute("$CF_USER_PWD$");
			String cfUserGroup = installerProxy
					.substitute("$CF_USER_GRP$");

			// The raw variable is normalized through validateBoolean, and checkUser holds the
			// normalized string rather than the original value.
			isUserCreated = common.validateBoolean(isUserCreated);

			StaticVars.apacheLinuxProperties.put("checkUser", isUserCreated);

			// The same ColdFusion user credentials are stored under two sets of keys,
			// systemUsername/systemPassword/systemGroup and newuser/password/domainName, so either
			// set of names finds them.
			StaticVars.apacheLinuxProperties.put("systemUsername", cfUserUsername);
			StaticVars.apacheLinuxProperties.put("systemPassword", cfUserPassword);
			StaticVars.apacheLinuxProperties.put("systemGroup", cfUserGroup);

			StaticVars.apacheLinuxProperties.put("newuser", cfUserUsername);
			StaticVars.apacheLinuxProperties.put("password", cfUserPassword);
			StaticVars.apacheLinuxProperties.put("domainName", cfUserGroup);

			// Set to "true" unconditionally, whatever value checkUser holds.
			StaticVars.apacheLinuxProperties.put("createUser", "true");

			String webrootPath = installerProxy.substitute("$WEBROOT_PATH$");
			StaticVars.apacheLinuxProperties.put("webroot", webrootPath);

			String confPath = installerProxy
					.substitute("$WEBSERVER_CONF_DIR$");
			StaticVars.apacheLinuxProperties.put("webserverconfdirectory", confPath);

			CheckApachePaths checkApachePaths = new CheckApachePaths();
			String apacheScriptPath = checkApachePaths
					.getApacheScriptPath(confPath);

			// A null script path becomes an empty string, so this key never maps to null.
			if (apacheScriptPath == null)
			{
				apacheScriptPath = "";
			}
			StaticVars.apacheLinuxProperties.put("apacheScriptPath", apacheScriptPath);

			StaticVars.apacheLinuxProperties.put("webserverbindirectory", installerProxy
					.substitute("$APACHE_BIN_FILE_PATH$"));

			String fileUpload = common.validateBoolean(installerProxy
					.substitute("$USER_FILE_UPLOAD_TRUE$"));

			StaticVars.apacheLinuxProperties.put("fileUploads", fileUpload);

			// The check uses contains, so any normalized value that includes "true" enables it.
			// Otherwise the uploadLocation key is left out of the map entirely.
			if (fileUpload.contains("true")) {
				String fileUploadPath = installerProxy
						.substitute("$USER_FILE_UPLOAD_PATH$");

				StaticVars.apacheLinuxProperties.put("uploadLocation", fileUploadPath);
			}

			String hostname = installerProxy.substitute("$APACHE_HOSTNAME$");
			StaticVars.apacheLinuxProperties.put("hostname", hostname);

			String alias = installerProxy.substitute("$CF_SCRIPTS_ALIAS$");
			StaticVars.apacheLinuxProperties.put("cfscripts_alias", alias);

			String isApacheUserCreated = common.validateBoolean(installerProxy
					.substitute("$APACHE_DEFAULT_USER_TRUE$"));

			String apacheUsername = installerProxy
					.substitute("$APACHE_DEFAULT_USERNAME$");
			String apacheGroup = installerProxy
					.substitute("$APACHE_DEFAULT_GROUP$");
			String apachePassword = installerProxy
					.substitute("$APACHE_DEFAULT_PASSWORD$");
			
			// A missing or empty Apache user name falls back to "apache". The group and password
			// are stored as read.
			if(apacheUsername == null || apacheUsername.isEmpty())
				apacheUsername="apache";

			StaticVars.apacheLinuxProperties.put("checkApacheUser", isApacheUserCreated);
			StaticVars.apacheLinuxProperties.put("apacheUsername", apacheUsername);
			StaticVars.apacheLinuxProperties.put("apacheGroup", apacheGroup);
			StaticVars.apacheLinuxProperties.put("apachePassword", apachePassword);
			// The Apache group is stored twice, under apacheGroup and apacheDomain.
			StaticVars.apacheLinuxProperties.put("apacheDomain", apacheGroup);

			String requireShutdown = installerProxy
					.substitute("$CHANGE_SHUTDOWN_PORT_TRUE$");
			requireShutdown = common.validateBoolean(requireShutdown);

			String shutdownPort = installerProxy
					.substitute("$SHUTDOWN_PORT_NEW$");

			StaticVars.apacheLinuxProperties.put("shutdown", requireShutdown);

			// The new port is read either way, but the shutdownPort key is added only when the
			// normalized flag contains "true".
			if (requireShutdown.contains("true")) {
				StaticVars.apacheLinuxProperties.put("shutdownPort", shutdownPort);
			}

			// These entries are copied last, so they override any key set above. For example, a
			// webroot entry here replaces the $WEBROOT_PATH$ value.
			if (StaticVars.updateProperties.size() > 0) {
				for (String key : StaticVars.updateProperties.keySet()) {
					StaticVars.apacheLinuxProperties.put(key, StaticVars.updateProperties
							.get(key));
				}

			}

		} catch (Exception e) {
			// The trace is rendered into a string for IALog. Because nothing is rethrown, the
			// installer treats this action as finished.
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			String sStackTrace = sw.toString(); // stack trace as a string
			IALog.log(sStackTrace);
		}

	}

	@Override
	public void uninstall(UninstallerProxy uip)
			throws InstallException {
	}

}
