package com.adobe.ia.action.iis;

import com.adobe.coldfusion.lockdown.uninstall.windows.StartUninstall;
import com.adobe.coldfusion.lockdown.utils.IISUtils;
import com.adobe.ia.action.ProgressbarStep;
import com.adobe.ia.action.StaticVars;
import com.adobe.utils.IALog;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Runs the lockdown uninstall for the sites in StaticVars, then removes this instance from the
 * mapper.
 */
public class Uninstaller extends CustomCodeAction {

	public Uninstaller() {
		super();
	}

	/* 
	* This method returns the status message which is displayed during installation process.
	*/
	public String getInstallStatusMessage(){
		return null;
	}

	/*
	* This method returns the status message which is displayed during uninstallation process.
	*/
	public String getUninstallStatusMessage(){
		return "Uninstall ColdFusion Lockdown";
	}

    public long getEstimatedTimeToInstall(InstallerProxy ip)
    {
        return 30000L; // 30 sec
    }
    
    public long getEstimatedTimeToUninstall(UninstallerProxy ip)
    {
        return 30000L; // 30 sec
    }
    
	/**
	 *! The InstallException class is used to handle any exception thrown in the install method.
	 */
	public void install(InstallerProxy ip) throws InstallException{		
		
		IALog.installerProxy = this.installerProxy;
		
	}

	/**
	 *! The InstallException class is used to handle any exception thrown in the uinstall method.
	 *! Runs the lockdown uninstallation for the locked down IIS websites.
	 */
	public void uninstall(UninstallerProxy uip) throws InstallException{
		
		IALog.uninstall = true;
		IALog.unInstallerProxy = this.uninstallerProxy;
		
		ProgressbarStep progressbarStep = new ProgressbarStep(uip);
        Thread progressThread = new Thread(progressbarStep);
		
		try {
			progressThread.start();

			String homeDir = this.uninstallerProxy.substitute("$USER_MAGIC_FOLDER_2$");
			StartUninstall uninstaller = new StartUninstall(homeDir);
			
			// allWebroots is rebuilt by WebsiteVars.uninstall, and cfLockdownPropertiesUninstall
			// is filled by UninstallInput.uninstall. Both must run before this action.
			if (!uninstaller.startUninstall(StaticVars.allWebroots, StaticVars.allApplicationPools, StaticVars.cfLockdownPropertiesUninstall))
			{
               // A false result is thrown here and then caught, logged and rethrown as nonfatal
               // below.
               throw new NonfatalInstallException();
            }

		} catch (Exception e) {

			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);

			e.printStackTrace(pw);
			String sStackTrace = sw.toString();

			IALog.debug(sStackTrace);
			
			throw new NonfatalInstallException();
			
		} finally {
			// The mapper entry for the instance is deleted even when the uninstall returned false
			// or threw.
			String cfPath = this.uninstallerProxy.substitute("$USER_MAGIC_FOLDER_1$").replace("\"", "");
			String xmlPath = cfPath + File.separator + StaticVars.LOCKDOWN_DIR_NAME + File.separator + StaticVars.LOCKDOWN_XML_MAPPER;
			String instanceName	= this.uninstallerProxy.substitute("$APP_SERVER_INSTANCE$");
			/**
			 *! Deletes the information stored in XML mapper for the lockdown websites
			 */
			IISUtils.lockdownUninstallInstance(instanceName, xmlPath);
			
			progressbarStep.stopProgressThread();
		}
	}


}
