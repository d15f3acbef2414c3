package com.adobe.ia.action.apache.linux;

import com.adobe.coldfusion.lockdown.prerequisites.CheckApachePaths;
import com.adobe.utils.IALog;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Validates the Apache bin path entered by the user and derives the default webroot from it.
 */
public class ApacheBinValidator extends CustomCodeAction {


	/**
	 * This method is used for returning custom message for installation
	 * progress
	 */
	public String getInstallStatusMessage() {
		return null;
	}

	/**
	 * This method is used for returning custom message for uninstallation
	 * progress
	 */
	public String getUninstallStatusMessage() {
		return null;
	}

	/**
	 * This method is invoked during installation. Validates the Apache bin
	 * path and, if valid, sets the default webroot path.
	 *
	 * @param ip
	 *            an instance of the installer proxy providing access to the
	 *            Installer runtime
	 */
	@Override
	public void install(InstallerProxy ip)
			throws InstallException {
		// Any exception is logged and swallowed, so this action never stops the install. After a
		// failure, $APACHE_BIN_VALID$ may be left unset.
		try {

			IALog.installerProxy = installerProxy;
			String binFilePath = installerProxy
					.substitute("$APACHE_BIN_FILE_PATH$");
			String confLocation = installerProxy
					.substitute("$WEBSERVER_CONF_DIR$");
			CheckApachePaths checkApachePaths = new CheckApachePaths();

			// The script path is looked up before validation because the webroot lookup below
			// needs it.
			String apacheScriptPath = checkApachePaths
					.getApacheScriptPath(confLocation);
			Boolean isBinValid = checkApachePaths
					.checkApacheBinPath(binFilePath);

			installerProxy.setVariable("$APACHE_BIN_VALID$",
					String.valueOf(isBinValid));

			// The webroot is derived only for a valid bin path. Otherwise both webroot variables
			// keep their earlier values.
			if (isBinValid) {

				String webroot = checkApachePaths.getApacheWebrootPath(confLocation, binFilePath, apacheScriptPath);
				// Both variables receive the same webroot value.
				installerProxy.setVariable("$USER_MAGIC_FOLDER_14$", webroot);
				installerProxy.setVariable("$APACHE_WEBROOT_DEFAULT_PATH$", webroot);
			}

		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			String sStackTrace = sw.toString(); // stack trace as a string
			IALog.log(sStackTrace);
		}

	}

	/**
	 * This method is invoked during uninstallation
	 *
	 * @param uip
	 *            an instance of the uninstaller proxy providing access to the
	 *            uninstaller runtime
	 */
	@Override
	public void uninstall(UninstallerProxy uip)
			throws InstallException {

	}

}
