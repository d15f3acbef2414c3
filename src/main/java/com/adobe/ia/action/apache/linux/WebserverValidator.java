package com.adobe.ia.action.apache.linux;

import com.adobe.coldfusion.lockdown.prerequisites.CheckApachePaths;
import com.adobe.coldfusion.lockdown.prerequisites.CheckWebserverInstalled;
import com.adobe.utils.IALog;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Checks that Apache is installed for the given conf directory and derives the default bin path
 * from it.
 */
public class WebserverValidator extends CustomCodeAction {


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
	 * This method is invoked during installation. Checks that Apache is
	 * installed and, for a valid conf path, sets the default bin path.
	 *
	 * @param ip
	 *            an instance of the installer proxy providing access to the
	 *            Installer runtime
	 */
	@Override
	public void install(InstallerProxy ip)
			throws InstallException {
		// Any exception is logged and swallowed, so this action never stops the install and may
		// leave variables unset.
		try {
			IALog.installerProxy = installerProxy;
			String confLocation = installerProxy
					.substitute("$WEBSERVER_CONF_DIR$");

			CheckWebserverInstalled webServerValidator = new CheckWebserverInstalled();
			Boolean isValid = webServerValidator.checkWebserverInstalled(
					"Linux", "Apache", confLocation);
			// $APACHE_INSTALLED$ is set independently of the conf-path check below.
			installerProxy.setVariable("$APACHE_INSTALLED$",
					String.valueOf(isValid));



			CheckApachePaths checkApachePaths = new CheckApachePaths();
			Boolean isConfValid = checkApachePaths
					.checkApacheConfPath(confLocation);

			// The bin path is derived only for a valid conf path. Otherwise both bin variables
			// keep their earlier values.
			if (isConfValid) {

				String binPath = checkApachePaths
						.getApacheBinPath(confLocation);
				// Both variables receive the same bin path.
				installerProxy.setVariable("$USER_MAGIC_FOLDER_13$", binPath);
				installerProxy.setVariable("$APACHE_BIN_DEFAULT_PATH$", binPath);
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
