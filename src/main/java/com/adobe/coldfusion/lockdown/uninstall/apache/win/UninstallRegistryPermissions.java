/*
 * Removes a user's permissions from a set of registry keys by running a helper executable, and
 * reports whether every key was changed. The public method gets the key list from
 * Common.registryNames and passes it to the private method. The private method builds the command
 * line with Common.getServiceChangeCommand, runs it, and counts the output lines that signal a
 * change. Success is logged only when that count equals the number of keys.
 */
package com.adobe.coldfusion.lockdown.uninstall.apache.win;

import com.adobe.coldfusion.lockdown.core.Common;
import com.adobe.utils.IALog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class UninstallRegistryPermissions {

    /**
     * Home directory given to the constructor; the helper executable is looked up in a resources
     * folder beside it.
     */
    private String HOME = null;
    private String sep;

    public UninstallRegistryPermissions(String homeDir) {
        this.HOME = homeDir;
        this.sep = File.separator;
    }

    public boolean removeRegistryPermission(String oldUser, String cfPath,
            String domainName, String homeDir, String instanceName, String coldFusionServiceName) {

        Common common = new Common();

        ArrayList<String> allRegistryKeys = common.registryNames(cfPath, instanceName, coldFusionServiceName);
        // True only when the helper reported a change for each key, so a partial removal returns
        // false and logs no success message.
        if (removeRegistryPermissions(domainName, oldUser, allRegistryKeys)) {
            IALog.log(Constants.REGISTRYPERM_SUCCESS);
            return true;
        }
        return false;
    }

    /**
     * Removes the user's permissions on the given registry keys
     *
     * @return true if a change was reported for every key
     */
    private boolean removeRegistryPermissions(String domainName, String userName, ArrayList<String> registryKeys) {
        boolean result;
        Common common = new Common();

        // For example, HOME "C:\a\b" gives "C:\a\b\..\resources\ChangeLogonUsersPermission.exe",
        // which is the resources folder next to the home folder.
        String exePath = HOME + sep + ".." + sep + "resources" + sep + "ChangeLogonUsersPermission.exe";

        String[] commands = common.getServiceChangeCommand("removeRegistryPermissions", domainName, userName, registryKeys, exePath);
        int i = 0;
        Runtime rt = Runtime.getRuntime();
        try {
            Process process = rt.exec(commands);

            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            BufferedReader readerError = new BufferedReader(new InputStreamReader(process.getErrorStream()));

            String line = null;
            // Every output line is logged, and each line containing "permissions were changed" or
            // "ODBC" counts as one key handled.
            while ((line = reader.readLine()) != null) {
                IALog.log(line);
                if (line.contains("permissions were changed") || line.contains("ODBC")) {
                    i++;
                }
            }
            // Error output is only logged and never adds to the count.
            while ((line = readerError.readLine()) != null) {
                IALog.log(line);
            }
            reader.close();
            readerError.close();

            // The count must match exactly: with 3 keys and 2 counted lines the result is false,
            // and more counted lines than keys also give false.
            if (i != registryKeys.size()) {
                result = false;
            } else {
                result = true;
            }

        } catch (IOException e) {
            // A failure to start the helper or to read its output counts as no key changed.
            result = false;
            e.printStackTrace();        

        }                
        return result;

    }
}
