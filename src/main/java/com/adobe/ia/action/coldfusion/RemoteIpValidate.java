/*
 * Checks the single address in $REMOTE_IP$ with IPValidate, sets $INVALID_IP$ to "0" if it is
 * allowed or "1" if not, and logs the outcome and the address.
 */
package com.adobe.ia.action.coldfusion;

import com.adobe.utils.IALog;
import com.adobe.utils.IPValidate;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

@SuppressWarnings("serial")
public class RemoteIpValidate extends CustomCodeAction {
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
		String remoteIP = installerProxy.substitute("$REMOTE_IP$");
		//Default to a valid IP. Change it based on condition below.
		installerProxy.setVariable("$INVALID_IP$", "0");
		
		IPValidate ipValidate = new IPValidate();
		
		// Unlike CFIPValidate, this value is not split on commas, so a list is checked as one
		// string.
		if(ipValidate.isAllowedIP(remoteIP)){
			installerProxy.setVariable("$INVALID_IP$", "0");
			IALog.log("Correct Remote IP");
		} else {
			installerProxy.setVariable("$INVALID_IP$", "1");
			IALog.log("Incorrect Remote IP");
		}
		IALog.log("Remote IP : " + remoteIP);
	}

	@Override
	public void uninstall(UninstallerProxy up) throws InstallException {
		
	}
}
