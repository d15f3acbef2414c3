/*
 * Decides whether the certificate choices are complete, and sets $MISSING_VAR$ to "0" if they are
 * or "1" if not. Input counts as complete when the existing-certificate option is chosen with a
 * non-empty path and keystore password. It also counts as complete when the existing-certificate
 * option is declined and either create option is selected.
 */
package com.adobe.ia.action.coldfusion;

import com.adobe.utils.Common;
import com.adobe.utils.IALog;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * This custom code validates Inputs take for Certificates and any other user
 * inputs.
 * 
 *
 */

@SuppressWarnings("serial")
public class CertificateInputValidator extends CustomCodeAction {

	@Override
	public String getInstallStatusMessage() {
		return null;
	}

	@Override
	public String getUninstallStatusMessage() {
		return null;
	}

	@Override
	public void install(InstallerProxy ip) throws InstallException {

		IALog.installerProxy = installerProxy;
		// Common converts the text of each substituted option variable into a boolean for the
		// checks below.
		Common common = new Common();
		
		// Get the user inputs
		
		boolean isExistingCertTrue = common.iAInputToBoolean(installerProxy.substitute("$EXISTING_CERT_TRUE$"));
		boolean isExistingCertFalse = common.iAInputToBoolean(installerProxy.substitute("$EXISTING_CERT_FALSE$"));
		boolean createCert = common.iAInputToBoolean(installerProxy.substitute("$CREATE_CERT_TRUE$"));
		boolean createCertFalse = common.iAInputToBoolean(installerProxy.substitute("$CREATE_CERT_FALSE$"));
		String certPath = installerProxy.substitute("$CERT_PATH$");
		String keystorePwd = installerProxy.substitute("$CERT_KEYSTORE_PWD$");
		
		// Example: existing certificate chosen with path set but an empty keystore password fails
		// here. The next branch then fails too unless $EXISTING_CERT_FALSE$ is also set, so the
		// result is "1".
		if (isExistingCertTrue && !certPath.isEmpty() && !keystorePwd.isEmpty()) {
			installerProxy.setVariable("$MISSING_VAR$", "0");
		} else if (isExistingCertFalse && (createCert || createCertFalse)) {
			installerProxy.setVariable("$MISSING_VAR$", "0");
		} else {
			installerProxy.setVariable("$MISSING_VAR$", "1");
		}
	}

	@Override
	public void uninstall(UninstallerProxy up) throws InstallException {

	}
}
