package com.adobe.coldfusion.lockdown.uninstall.windows;

import com.adobe.coldfusion.lockdown.core.Common;
import com.adobe.utils.IALog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class UninstallChangeLoginUsers {

    public boolean changeServiceLogonUsersForCF(String cfPath, String username, String password, String domainName, String instanceName, String coldFusionServiceName) {

        Common common = new Common();
        ArrayList<String> serviceNames = common.serviceNames(cfPath, instanceName, coldFusionServiceName);

        String[] commands = null;
        int i = 0;
        for (String serviceName : serviceNames) {
            // For example, domain "CORP" and user "svc" give the account "CORP\svc". sc.exe takes
            // each option name with its "=" as its own argument, followed by the value.
            commands = new String[]{"sc.exe", "config", serviceName, "obj=", domainName + "\\" + username, "password=", password, "type=", "own"};
            if (changePermissions(commands)) {
                i++;
            }
        }

        // An empty service list counts as success, while 2 services with only 1 changed give
        // false.
        if (i == serviceNames.size()) {            
            return true;
        } else {            
            return false;            
        }
    }

    private boolean changePermissions(String[] commands) {
        try {
            // Standard error goes with standard output, so both are read to their end.
            Process proc = new ProcessBuilder(commands).redirectErrorStream(true).start();
            BufferedReader stdInput = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            String line = null;
            StringBuilder output = new StringBuilder();
            while ((line = stdInput.readLine()) != null) {
                output.append(line);
                output.append(System.getProperty("line.separator"));
            }
            stdInput.close();
            IALog.log(output.toString());
            String fullText = output.toString();
            // Only this exact success text counts; any other output counts as a failure for this
            // service.
            if (fullText.contains("[SC] ChangeServiceConfig SUCCESS")) {
                return true;

            } else {
                return false;
            }
        } catch (IOException e) {
            // A failure to start sc.exe or to read its output is printed and counted as a failure
            // for that service.
            e.printStackTrace();
        }
        return false;
    }
}
