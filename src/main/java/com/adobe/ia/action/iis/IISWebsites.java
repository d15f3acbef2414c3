package com.adobe.ia.action.iis;

import com.adobe.coldfusion.lockdown.prerequisites.GetApplicationPoolName;
import com.adobe.coldfusion.lockdown.prerequisites.GetWebrootPath;
import com.adobe.coldfusion.lockdown.utils.IISUtils;
import com.adobe.ia.action.StaticVars;
import com.adobe.utils.IALog;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.HashMap;

/**
 * Reads the IIS websites on this machine and stores them in StaticVars. The webroot and
 * application pool lookups are keyed by the site list, so that list must be filled first.
 */
public class IISWebsites extends CustomCodeAction {

	public IISWebsites() {
		super();
	}

	/* 
	* This method returns the status message which is displayed during installation process.
	*/
	public String getInstallStatusMessage(){
		return "IIS Websites";
	}

	/*
	* This method returns the status message which is displayed during uninstallation process.
	*/
	public String getUninstallStatusMessage(){
		return null;
	}
	
	/**
	 *! The InstallException class is used to handle any exception thrown in the install method.
	 *! Gets the information of IIS websites on the system where installation is being done.
	 */
	public void install(InstallerProxy ip) throws InstallException{		
		
		IALog.installerProxy = this.installerProxy;

		String lockDownPath = this.installerProxy.substitute("$USER_MAGIC_FOLDER_2$");
		String cfRoot = this.installerProxy.substitute("$USER_MAGIC_FOLDER_1$").replace("\"", "");
		String instanceName	= this.installerProxy.substitute("$APP_SERVER_INSTANCE$");	
				
		// All lockdown files sit under cfRoot/LOCKDOWN_DIR_NAME. Other actions build the mapper
		// path the same way, so a change here has to be made there as well.
		String iisWebsitesXml = cfRoot + File.separator + StaticVars.LOCKDOWN_DIR_NAME + File.separator + "websiteNames.xml";
		String backupFileIis = lockDownPath + File.separator + "backup" + File.separator + "oldconfig.xml";
		
		String xmlPath = cfRoot + File.separator + StaticVars.LOCKDOWN_DIR_NAME + File.separator + StaticVars.LOCKDOWN_XML_MAPPER;
		String xmlPathAppPoolName = cfRoot + File.separator + StaticVars.LOCKDOWN_DIR_NAME + File.separator + StaticVars.LOCKDOWN_XML_MAPPER_APP_POOL_NAME;
		String xmlPathAppName = cfRoot + File.separator + StaticVars.LOCKDOWN_DIR_NAME + File.separator + StaticVars.LOCKDOWN_XML_MAPPER_APP_NAME;
		String xmlPathWebroot = cfRoot + File.separator + StaticVars.LOCKDOWN_DIR_NAME + File.separator + StaticVars.LOCKDOWN_XML_MAPPER_WEBROOT;
		
		// These paths are published as installer variables so that later actions can find the same
		// files.
		this.installerProxy.setVariable("$IIS_WEBSITES_XML$", iisWebsitesXml);
		this.installerProxy.setVariable("$BACKUP_FILE_IIS$", backupFileIis);
		
		/**
		 *! Create a XML file containing information of IIS websites
		 */
		IISUtils.createXMLWithWebsitesInIIS(iisWebsitesXml);
		
		/**
		 *! Get all IIS websites available for lockdown
		 */
		StaticVars.allWebsitesInIis = IISUtils.getIisWebsitesAvailableForLockdown(cfRoot,xmlPath,iisWebsitesXml,instanceName);
		
		/**
		 *! Get IIS websites configured with the ColdFusion connector
		 */
		StaticVars.allWebsitesInIisWithConnectorConfigured = IISUtils.getIISWebsitesConfiguredWithConnector(instanceName, cfRoot);

		StaticVars.allWebroots = new HashMap<>();
		StaticVars.allApplicationPools = new HashMap<>();
		
		/**
		 *! Get webroot paths and application pool names of the websites
		 */
		StaticVars.allWebroots = new GetWebrootPath().getWebrootPathsIIS(StaticVars.allWebsitesInIis, xmlPathAppName, xmlPathWebroot);
		StaticVars.allApplicationPools = new GetApplicationPoolName().getApplicationPoolName(StaticVars.allWebsitesInIis, xmlPathAppPoolName);

		// With no sites found, only the quit flag is set. $IIS_WEBSITES$ is left unset.
		if (StaticVars.allWebsitesInIis.size() < 1) {
			this.installerProxy.setVariable("$QUIT_INSTALLER_NO_IIS_WEBSITES$", "true");
		} else {
			this.installerProxy.setVariable("$IIS_WEBSITES$", StaticVars.allWebsitesInIis);
		}
	}

	/**
	 *! The InstallException class is used to handle any exception thrown in the uinstall method.
	 */
	public void uninstall(UninstallerProxy uip) throws InstallException{
	}


}
