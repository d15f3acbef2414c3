package com.adobe.coldfusion.lockdown.uninstall.apache.win;

import com.adobe.coldfusion.lockdown.core.Common;
import com.adobe.utils.IALog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class UninstallChangeLoginUsers {

	public boolean changeServiceLogonUsersForCF(String cfPath, String systemAdminUser, String systemAdminPassword, String systemAdminDomain, String wwwRoot, String instanceName, String coldFusionServiceName){
		
		String[] commands = null;
		Common common = new Common();
		ArrayList<String> serviceNames = common.serviceNames(cfPath, instanceName, coldFusionServiceName);
			int count = 0;
			for (String serviceName : serviceNames) {
				// Run sc.exe on Windows, passing each value as its own argument
				commands = new String[] { "sc.exe", "config", serviceName,
						"obj=", systemAdminDomain + "\\" + systemAdminUser, "password=", systemAdminPassword, "type=", "own" };
				
				if(changePermissions(commands))
					count++;
			}
			
			// True only when every service was reconfigured; an empty service list also returns
			// true, since both counts are zero.
			if(count==serviceNames.size())
				return true;
			else
				return false;
	}
	
	private boolean changePermissions(String[] commands){
		Process proc;
		
		try {
			// Standard error goes with standard output, so both are read to their end.
			proc = new ProcessBuilder(commands).redirectErrorStream(true).start();
			BufferedReader stdInput = new BufferedReader(new InputStreamReader(proc.getInputStream()));

			String line = null;
			StringBuilder output = new StringBuilder();
			// Reads standard output until sc.exe closes it, so the whole message is logged and
			// checked.
			while ((line = stdInput.readLine()) != null) {

				output.append(line);
				output.append(System.getProperty("line.separator"));
			}
			stdInput.close();

			IALog.log(output.toString());
			String fullText = output.toString();

			// Success is recognised only by this exact sc.exe output text; any other output,
			// including an error or differently worded message, counts as failure.
			if (fullText.contains("[SC] ChangeServiceConfig SUCCESS")) {
				return true;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Changes the logon account of the installed Apache service to the given
	 * system admin account. A service name of "manual" is skipped.
	 * 
	 * @return true if the service configuration was changed or skipped
	 */
	public boolean changeServiceLogonUsersForApache(String systemAdminUser, String systemAdminDomain, String systemAdminPassword, String serviceName) {
		if(serviceName.contentEquals("manual"))
			return true;
		// Each value is its own argument, as in changeServiceLogonUsersForCF
		String[] commands = { "sc.exe", "config", serviceName, "obj=", systemAdminDomain + "\\" + systemAdminUser,
				"password=", systemAdminPassword };
		
		if(changePermissions(commands))
			return true;
		else
			return false;
	}
	
	
	public boolean changeServiceLogonUsersForApacheDuringCFUninstall(String oldServiceName,String oldServiceNameUser) {
		// Any name containing "manual" is skipped, not just an exact match as in the Apache
		// method.
		if(oldServiceName.contains("manual"))
			return true;
		// Only services that originally ran as LocalSystem are restored to it
		if(!oldServiceNameUser.contentEquals("LocalSystem"))
			return true;

		// LocalSystem takes an empty password argument.
		String[] commands = {"sc.exe", "config", oldServiceName, "obj=", "LocalSystem", "password=", "" };
	
		if (changePermissions(commands))
			return true;
		else
			return false;
	}
}
