/*
 * Installs the init service as a launchd daemon and keeps the runtime-user, ownership and stop
 * steps of LinuxInstallerUtils. These static methods hide the parent's methods of the same name,
 * so the class named at the call site decides which version runs.
 */
package com.adobe.coldfusion.utils;

import com.adobe.coldfusion.loc.Constants;
import com.adobe.coldfusion.userio.ConsoleMessages;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * macOS: the runtime user and ownership as on Linux; the init service is a launchd daemon.
 */
public class OSXInstallerUtils extends LinuxInstallerUtils
{
	static final String LAUNCH_DAEMON = "/Library/LaunchDaemons/" + SERVICE_NAME + ".plist";

	public static boolean addCFInitService(String coldfusionHome)
	{
		try {
			// When loaded, the plist runs the start script with the argument start because of
			// RunAtLoad. writeString overwrites an existing file at this path.
			Files.writeString(Paths.get(LAUNCH_DAEMON), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\"><dict>"
					+ "<key>Label</key><string>" + SERVICE_NAME + "</string><key>ProgramArguments</key><array><string>"
					+ startScript(coldfusionHome) + "</string><string>start</string></array>"
					+ "<key>RunAtLoad</key><true/></dict></plist>\n");
		} catch (IOException e) {
			return false;
		}
		// The daemon is reported as added only when launchctl exits with 0; if loading fails, the
		// written plist stays in place.
		if (succeeded("launchctl", "load", "-w", LAUNCH_DAEMON)) {
			ConsoleMessages.printSuccessMessage(Constants.COLDFUSION_INIT_SERVICE_ADDED);
			return true;
		}
		return false;
	}

	public static boolean removeCFInitService(String coldfusionHome)
	{
		// The unload result is ignored, so the plist is still deleted when the daemon was not
		// loaded. The return value reflects only that deletion.
		succeeded("launchctl", "unload", "-w", LAUNCH_DAEMON);
		boolean removed = new File(LAUNCH_DAEMON).delete();
		if (removed) {
			ConsoleMessages.printSuccessMessage(Constants.COLDFUSION_INIT_SERVICE_REMOVED);
		}
		return removed;
	}
}
