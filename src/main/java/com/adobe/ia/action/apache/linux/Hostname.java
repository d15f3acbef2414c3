/*
 * Looks up the machine's host name with CommonUtils.getHostName and reports it to the installer.
 * $APACHE_HOSTNAME_EMPTY$ becomes "true" when the name is null or empty. Otherwise it becomes
 * "false", the name is stored in $APACHE_HOSTNAME$, and it is logged.
 */
package com.adobe.ia.action.apache.linux;

import com.adobe.coldfusion.lockdown.utils.CommonUtils;
import com.adobe.utils.IALog;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class Hostname extends CustomCodeAction {

	@Override
	public String getInstallStatusMessage() {
		return null;
	}

	@Override
	public String getUninstallStatusMessage() {
		return null;
	}

	@Override
	public void install(InstallerProxy ip)
			throws InstallException {
		
		IALog.installerProxy = installerProxy;
		
		String hostname = CommonUtils.getHostName();
		
		// On the empty branch $APACHE_HOSTNAME$ is not touched, so it keeps any value it already
		// had.
		if(hostname == null || hostname.isEmpty())
		{
			installerProxy.setVariable("$APACHE_HOSTNAME_EMPTY$","true");						
		}
		
		else
		{
			installerProxy.setVariable("$APACHE_HOSTNAME_EMPTY$","false");
			installerProxy.setVariable("$APACHE_HOSTNAME$",hostname);
			IALog.log("Hostname : "+hostname);					
		}

	}

	@Override
	public void uninstall(UninstallerProxy uip)
			throws InstallException {
		
	}

}
