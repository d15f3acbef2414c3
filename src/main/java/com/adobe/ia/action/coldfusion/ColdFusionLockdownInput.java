/*
 * Gathers the administrator, system administrator, runtime user, website and shutdown-port inputs
 * into the shared map StaticVars.cfLockdownProperties, which later lockdown steps read. Usernames,
 * domains and the admin port pass through sanitizeInput; passwords and website values are stored
 * as entered. Entries from StaticVars.updateProperties are copied last, so they override any key
 * set above. Any exception is logged as a stack trace and not rethrown, so the map can be left
 * partly filled.
 */
package com.adobe.ia.action.coldfusion;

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
 * This custom code collects ColdFusion inputs such as Administrator Username,
 * Administrator Password, username, password, domain name, etc. to be used in
 * Lockdown process.
 * 
 *
 */

@SuppressWarnings("serial")
public class ColdFusionLockdownInput extends CustomCodeAction {

	@Override
	public String getInstallStatusMessage() {
		return null;
	}

	@Override
	public String getUninstallStatusMessage() {
		return null;
	}
	/**
	 * Removes every occurrence of the characters ; | & $ > < ` and ' and keeps all other
	 * characters; for example "adm;in&" becomes "admin". A null input returns null, which HashMap
	 * accepts as a value.
	 */
	public static String sanitizeInput(String input) {
		if (input == null)
			return null;
		return input.replaceAll("[;|&$><`']", "");
	}
	@Override
	public void install(InstallerProxy ip) throws InstallException {
		IALog.installerProxy = installerProxy;
		try {
			// A fresh map replaces any map from an earlier run, so keys not set below do not
			// linger.
			StaticVars.cfLockdownProperties = new HashMap<String, String>();
			Common common = new Common();
			String cfPath = installerProxy.substitute("$USER_MAGIC_FOLDER_1$").replace("\"", "");
			// The path ends with a separator; for example, root "C:\CF" and instance "cfusion"
			// give "C:\CF\cfusion\" on Windows.
			cfPath = cfPath + File.separator + installerProxy.substitute("$APP_SERVER_INSTANCE$") + File.separator;
			StaticVars.cfLockdownProperties.put("cfPath", cfPath);
			// Get the input values
			String adminUserName = sanitizeInput(installerProxy.substitute("$CF_ADMIN_USERNAME$"));
			String adminPassword = installerProxy.substitute("$CF_ADMIN_PASSWORD$");
			String cfAdminPort = sanitizeInput(installerProxy.substitute("$CF_ADMIN_PORT$"));
			String systemAdminUsername = sanitizeInput(installerProxy.substitute("$SYSTEM_ADMIN_USER$"));
			String systemAdminPassword = installerProxy.substitute("$SYSTEM_ADMIN_PWD$");
			String systemAdminDomain = sanitizeInput(installerProxy.substitute("$SYSTEM_ADMIN_DOMAIN$"));
			// Add the values to properties object
			StaticVars.cfLockdownProperties.put("username", adminUserName);
			StaticVars.cfLockdownProperties.put("adminPassword", adminPassword);
			StaticVars.cfLockdownProperties.put("adminPort", cfAdminPort);
			StaticVars.cfLockdownProperties.put("systemAdmin", systemAdminUsername);
			StaticVars.cfLockdownProperties.put("systemAdminPassword", systemAdminPassword);
			StaticVars.cfLockdownProperties.put("systemAdminDomain", systemAdminDomain);
			// User creation
			String isUserCreated = installerProxy.substitute("$USER_CF_SERVICE_TRUE$");
			String cfUserUsername = sanitizeInput(installerProxy.substitute("$CF_USER_UNAME$"));
			String cfUserDomain = sanitizeInput(installerProxy.substitute("$CF_USER_DOMAIN$"));
			String cfUserPassword = installerProxy.substitute("$CF_USER_PWD$");
			isUserCreated = common.validateBoolean(isUserCreated);
			// Add them to the properties object.
			StaticVars.cfLockdownProperties.put("checkUser", isUserCreated);
			StaticVars.cfLockdownProperties.put("newuser", cfUserUsername);
			StaticVars.cfLockdownProperties.put("domainName", cfUserDomain);
			StaticVars.cfLockdownProperties.put("password", cfUserPassword);
			// createUser is stored as "true" whatever the user chose; the choice itself is carried
			// by checkUser.
			StaticVars.cfLockdownProperties.put("createUser", "true");
			// Read ColdFusion Website
			String cfAdminWebsiteName = installerProxy.substitute("$CF_WEBSITE$");
			String cfPort = installerProxy.substitute("$CF_WEBSITE_PORT$");
			String cfWebroot = installerProxy.substitute("$CF_WEBSITE_WEBROOT$");
			StaticVars.cfLockdownProperties.put("adminWebsiteName", cfAdminWebsiteName);
			StaticVars.cfLockdownProperties.put("adminWebsitePort", cfPort);
			StaticVars.cfLockdownProperties.put("adminWebsiteWebroot", cfWebroot);
			// Shutdown port
			String requireShutdown = installerProxy.substitute("$CHANGE_SHUTDOWN_PORT_TRUE$");
			requireShutdown = common.validateBoolean(requireShutdown);
			String shutdownPort = installerProxy.substitute("$SHUTDOWN_PORT_NEW$");
			StaticVars.cfLockdownProperties.put("shutdown", requireShutdown);
			// shutdownPort is added only when the validated flag contains "true"; otherwise the
			// key is absent rather than empty.
			if (requireShutdown.contains("true")) {
				StaticVars.cfLockdownProperties.put("shutdownPort", shutdownPort);
			}

			// Runs after all the other puts, so a key present in updateProperties replaces the
			// value read above.
			for (String key : StaticVars.updateProperties.keySet()) {
				StaticVars.cfLockdownProperties.put(key, StaticVars.updateProperties.get(key));
			}

		} catch (Exception e) {
			// The exception is written to the log instead of being rethrown, so the installer
			// continues even if the map is incomplete.
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			String sStackTrace = sw.toString(); // stack trace as a string
			IALog.log(sStackTrace);
		}

	}

	@Override
	public void uninstall(UninstallerProxy up) throws InstallException {
	}
}
