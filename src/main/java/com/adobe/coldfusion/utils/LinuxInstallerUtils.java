package com.adobe.coldfusion.utils;

import com.adobe.coldfusion.constants.InstallerProperties;
import com.adobe.coldfusion.loc.Constants;
import com.adobe.coldfusion.userio.ConsoleMessages;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Unix steps for the runtime user, ownership and the init service. The server starts and stops
 * with its script cfusion/bin/coldfusion, which sets RUNTIME_USER="name".
 */
public class LinuxInstallerUtils
{
	static final String SERVICE_NAME = "coldfusion";
	static final String INIT_SCRIPT = "/etc/init.d/" + SERVICE_NAME;
	/** The start and kill links where neither update-rc.d nor chkconfig exists, as on Solaris. */
	static final String[] RC_LINKS = {"/etc/rc3.d/S90" + SERVICE_NAME, "/etc/rc0.d/K10" + SERVICE_NAME};

	static String startScript(String coldfusionHome)
	{
		return coldfusionHome + "cfusion" + File.separator + "bin" + File.separator + "coldfusion";
	}

	/** Whether the command ran and ended with exit code 0. */
	static boolean succeeded(String... command)
	{
		return XPlatUtils.exec(command, false).get(0).equals("0");
	}

	/** Whether the tool is an executable file in a folder of PATH. */
	static boolean onPath(String tool)
	{
		return Arrays.stream(System.getenv("PATH").split(File.pathSeparator)).anyMatch(dir -> new File(dir, tool).canExecute());
	}

	public static Boolean updateRuntimeUser(String runtimeUser, String coldfusionHome)
	{
		return XPlatUtils.replaceInFile(startScript(coldfusionHome), "RUNTIME_USER=\".*\"", "RUNTIME_USER=\"" + runtimeUser + "\"");
	}

	/**
	 * Gives the whole install folder to the runtime user and makes the scripts in bin executable.
	 */
	public static boolean changeOwnershipAndPermissions(String runtimeUser, String coldfusionHome)
	{
		return succeeded("chown", "-R", runtimeUser, coldfusionHome)
				&& XPlatUtils.changeUnixPermission(coldfusionHome + "cfusion" + File.separator + "bin", "755", true);
	}

	/**
	 * Writes an init script that calls the start script, and registers it with update-rc.d or,
	 * where that is missing, chkconfig; where neither exists, links it into the rc folders.
	 */
	public static boolean addCFInitService(String coldfusionHome)
	{
		try {
			Files.writeString(Paths.get(INIT_SCRIPT), "#!/bin/sh\n### BEGIN INIT INFO\n# Provides: " + SERVICE_NAME
					+ "\n# Required-Start: $remote_fs $network\n# Required-Stop: $remote_fs $network\n"
					+ "# Default-Start: 2 3 4 5\n# Default-Stop: 0 1 6\n### END INIT INFO\nexec \""
					+ startScript(coldfusionHome) + "\" \"$@\"\n");
		} catch (IOException e) {
			return false;
		}
		if (XPlatUtils.changeUnixPermission(INIT_SCRIPT, "755", false)
				&& (succeeded("update-rc.d", SERVICE_NAME, "defaults") || succeeded("chkconfig", "--add", SERVICE_NAME)
						|| !onPath("update-rc.d") && !onPath("chkconfig") && succeeded("ln", "-sf", INIT_SCRIPT, RC_LINKS[0])
								&& succeeded("ln", "-sf", INIT_SCRIPT, RC_LINKS[1]))) {
			ConsoleMessages.printSuccessMessage(Constants.COLDFUSION_INIT_SERVICE_ADDED);
			return true;
		}
		return false;
	}

	public static boolean removeCFInitService(String coldfusionHome)
	{
		if (!succeeded("update-rc.d", "-f", SERVICE_NAME, "remove")) {
			succeeded("chkconfig", "--del", SERVICE_NAME);
		}
		for (String link : RC_LINKS) {
			new File(link).delete();
		}
		boolean removed = new File(INIT_SCRIPT).delete();
		if (removed) {
			ConsoleMessages.printSuccessMessage(Constants.COLDFUSION_INIT_SERVICE_REMOVED);
		}
		return removed;
	}

	/** Stops the server with its script and prints what the script says. */
	public static boolean stopCF(String coldfusionHome)
	{
		String output = XPlatUtils.exec(new String[] {startScript(coldfusionHome), "stop"});
		boolean stopped = !output.equals(InstallerProperties.COLDFUSION_NZEC_STRING);
		if (stopped) {
			System.out.print(output);
		}
		return stopped;
	}
}
