/*
 * Registers ColdFusion as a Windows service, writes its name into instances.xml, installs the
 * performance counters, and starts or deletes the service. Each step runs a system command through
 * LinuxInstallerUtils.succeeded, which counts exit code 0 as success, and reports with a success
 * message or a warning instead of throwing. The same service name links the steps: the sc calls,
 * the registry key under Services and the instances.xml entries all use it.
 */
package com.adobe.coldfusion.utils;

import com.adobe.coldfusion.loc.Constants;
import com.adobe.coldfusion.userio.ConsoleMessages;

import static com.adobe.coldfusion.utils.LinuxInstallerUtils.succeeded;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Windows steps, done with the system's own tools: sc for the service, reg and lodctr for the
 * performance counters.
 */
public class WindowsInstallerUtils
{
	public static boolean createWindowsService(String serviceName, String description, String executable)
	{
		// sc takes each option as a keyword ending in an equals sign, followed by its value as a
		// separate argument. The executable is quoted so a path with spaces stays one path. The
		// description is set only after create succeeds, because && short-circuits.
		if (succeeded("sc", "create", serviceName, "binPath=", "\"" + executable + "\"", "start=", "auto", "DisplayName=", serviceName)
				&& succeeded("sc", "description", serviceName, description)) {
			ConsoleMessages.printSuccessMessage(Constants.COLDFUSION_WIN_CREATE_SERVICE_SUCCESS);
			return true;
		}
		ConsoleMessages.showWarning(Constants.COLDFUSION_WIN_WARN_CANNOT_CREATE_SERVICE);
		return false;
	}

	/**
	 * Writes the service name into each serviceName element of config\instances.xml.
	 */
	public static boolean updateServiceNameInInstancesXml(String coldfusionHome, String serviceName)
	{
		File instancesXml = new File(coldfusionHome + "config" + File.separator + "instances.xml");
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Without loading an external DTD, the file parses even if it names a DTD that cannot
			// be fetched.
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document document = factory.newDocumentBuilder().parse(instancesXml);
			// Matches serviceName elements at any depth. If there are none, the document is still
			// passed to writeDomToFile unchanged.
			NodeList serviceNames = document.getElementsByTagName("serviceName");
			for (int index = 0; index < serviceNames.getLength(); index++) {
				serviceNames.item(index).setTextContent(serviceName);
			}
			if (XPlatUtils.writeDomToFile(document, instancesXml)) {
				return true;
			}
		} catch (Exception e) {
		}
		// Reached when writeDomToFile returns false or when any exception from parsing or writing
		// was caught above.
		ConsoleMessages.showWarning(Constants.COLDFUSION_CANNOT_UPDATE_INSTANCES_XML_SERVICE_NAME);
		return false;
	}

	/**
	 * Copies the performance monitor library into System32, names it in the service's registry
	 * key and loads its counters with lodctr.
	 */
	public static boolean setupWindowsPerfMon(String coldfusionHome, String serviceName)
	{
		String perfmonFolder = coldfusionHome + "cfusion" + File.separator + "bin" + File.separator + "perfmon" + File.separator;
		try {
			// The library is renamed to cfperfmon.dll on copy and replaces an existing file; the
			// registry value below must name the same file.
			Files.copy(Paths.get(perfmonFolder + "perfmon.dll"), Paths.get(System.getenv("SystemRoot"), "System32", "cfperfmon.dll"),
					StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception e) {
			ConsoleMessages.showWarning(Constants.COLDFUSION_CANNOT_COPY_PERFMON);
			return false;
		}
		// /f overwrites an existing Library value without prompting.
		if (!succeeded("reg", "add", "HKLM\\SYSTEM\\CurrentControlSet\\Services\\" + serviceName + "\\Performance", "/v", "Library",
				"/t", "REG_SZ", "/d", "cfperfmon.dll", "/f")) {
			ConsoleMessages.showWarning(Constants.COLDFUSION_CANNOT_UPDATE_REGISTRY);
			return false;
		}
		ConsoleMessages.printSuccessMessage(Constants.COLDFUSION_EXECUTING_LODCTR);
		// lodctr loads the counter definitions from perfmon.ini. Its result is returned with no
		// warning on failure.
		return succeeded("lodctr", perfmonFolder + "perfmon.ini");
	}

	public static boolean startWindowsService(String serviceName)
	{
		ConsoleMessages.printSuccessMessage(Constants.COLDFUSION_WIN_SERVICE_ATTEMPTING_START);
		if (succeeded("sc", "start", serviceName)) {
			return true;
		}
		ConsoleMessages.showWarning(Constants.COLDFUSION_WIN_SERVICE_UNABLE_TO_START);
		return false;
	}

	/** Stops and deletes the service. */
	public static boolean deleteWindowsService(String serviceName)
	{
		// A failed query counts as a missing service, so nothing is stopped or deleted.
		if (!succeeded("sc", "query", serviceName)) {
			ConsoleMessages.showWarning(Constants.COLDFUSION_WIN_SERVICE_DOES_NOT_EXIST);
			return false;
		}
		// The stop result is ignored, so a service that is already stopped is still deleted.
		succeeded("sc", "stop", serviceName);
		if (succeeded("sc", "delete", serviceName)) {
			ConsoleMessages.printSuccessMessage(Constants.COLDFUSION_WIN_SERVICE_UNINSTALL_SUCCESS);
			return true;
		}
		ConsoleMessages.showWarning(Constants.COLDFUSION_WIN_CANNOT_DELETE_SERVICE);
		return false;
	}
}
