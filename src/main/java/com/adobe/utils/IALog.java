package com.adobe.utils;

import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * Log of the custom code: each line goes to the host's log (its standard output) and is kept for
 * the state log that InstallComplete writes to logFile.
 */
public class IALog
{
    public static InstallerProxy installerProxy;
    public static UninstallerProxy unInstallerProxy;
    public static boolean uninstall = false;
    public static String logFile;
    public static final StringBuilder stateLog = new StringBuilder();

    public static void log(String message)
    {
        System.out.println(message);
        stateLog.append(message).append(System.lineSeparator());
    }

    public static void debug(String message)
    {
        log("DEBUG: " + message);
    }
}
