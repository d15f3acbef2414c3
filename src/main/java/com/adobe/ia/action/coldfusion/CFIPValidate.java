/*
 * Validates each entry of the comma-separated list in $LOCKDOWN_IP_ADDRESS$ with IPValidate, and
 * sets $INVALID_IP$ to "1" if any entry is rejected, otherwise to "0".
 */
package com.adobe.ia.action.coldfusion;

import com.adobe.utils.IALog;
import com.adobe.utils.IPValidate;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * This Custom code validates comma separated IP Addresses.
 * 
 *
 */


public class CFIPValidate extends CustomCodeAction {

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
		
		String ipAdressStr = installerProxy.substitute("$LOCKDOWN_IP_ADDRESS$");
		String[] ipAddresses = ipAdressStr.split(",");
		
		// Preset to "0" so that a "1" left from an earlier run is cleared even before the loop
		// decides.
		installerProxy.setVariable("$INVALID_IP$", "0");
		IPValidate ipValidate = new IPValidate();
		
		for (String ipAddress : ipAddresses){
			if(!ipValidate.isAllowedIP(ipAddress)){
				installerProxy.setVariable("$INVALID_IP$", "1");
				// Stopping at the first rejected entry keeps the "1" from being overwritten by a
				// later entry's else branch.
				break;
			} else {
				installerProxy.setVariable("$INVALID_IP$", "0");
			}
		}
		

	}

	@Override
	public void uninstall(UninstallerProxy up) throws InstallException {

	}
}
