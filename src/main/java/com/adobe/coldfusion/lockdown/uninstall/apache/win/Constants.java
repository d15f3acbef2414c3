/*
 * Holds the fixed messages the uninstall logs when it removes the lockdown user's registry
 * permissions and when it restarts the server's services.
 */
package com.adobe.coldfusion.lockdown.uninstall.apache.win;

/** Log texts of the Windows lockdown uninstall. */
public class Constants {
    public static final String REGISTRYPERM_SUCCESS = "The registry permissions of the lockdown user were removed.";
    public static final String CONNECTOR_SHARED_SECRET_RESTARTCF_START = "Restarting the server's services...";
    public static final String CONNECTOR_SHARED_SECRET_RESTARTCF_SUCCESS = "The server's services were restarted.";
}
