/*
 * Runs the installer's main class as a separate process in a hand-built server folder, feeding
 * interactive answers through standard input or a silent properties file. The tests then check the
 * exit code, the messages and the files the installer writes: passwords, ports, licence, security
 * settings, runtime user and the init script. A run that is refused must stop with its message and
 * exit code 1 without writing the password file.
 */
package com.adobe.coldfusion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adobe.coldfusion.loc.Constants;
import com.adobe.coldfusion.utils.XPlatUtils;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the installer as a user does, in its own JVM, with the answers on standard input. It needs
 * root (as CI runs); an install adds /etc/init.d/coldfusion, which each test removes again.
 */
class ColdfusionInstallerTest
{
	/**
	 * Each test that installs creates this script, and removeInitService removes it afterwards.
	 */
	static final Path INIT_SCRIPT = Path.of("/etc/init.d/coldfusion");

	@TempDir
	Path temp;
	/**
	 * Set by serverFolder; read resolves against it.
	 */
	Path home;
	/**
	 * Holds the exit code of the most recent run.
	 */
	int exitCode;

	/** A server folder unpacked by hand. */
	Path serverFolder() throws Exception
	{
		home = temp.resolve("cf");
		for (String dir : new String[] {"lib", "bin", "wwwroot/CFIDE", "runtime/conf"}) {
			Files.createDirectories(home.resolve("cfusion/" + dir));
		}
		// The HTTP connector starts at port 8500; the installer rewrites that port.
		Files.writeString(home.resolve("cfusion/runtime/conf/server.xml"),
				"<Server><Service><Connector protocol=\"HTTP/1.1\" port=\"8500\"/></Service></Server>");
		// These files start empty, and the installer fills them.
		for (String file : new String[] {"license.properties", "neo-security.xml", "neo-secureprofile.xml", "adminconfig.xml"}) {
			Files.createFile(home.resolve("cfusion/lib/" + file));
		}
		// The script writes more to standard error than a pipe holds; unread, it would hang there.
		Files.writeString(home.resolve("cfusion/bin/coldfusion"), "#!/bin/sh\nRUNTIME_USER=\"cfrunner\"\necho \"server $1\"\n"
				+ "head -c 200000 /dev/zero >&2\n");
		return home;
	}

	static int freePort() throws Exception
	{
		// Binding port 0 gets a port from the system, and closing the socket frees it for the
		// installer to use.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	String run(Path dir, String input, String... args) throws Exception
	{
		// Uses the same Java and class path as the test JVM, so the installer runs from the
		// classes under test.
		List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), ColdfusionInstaller.class.getName()));
		command.addAll(Arrays.asList(args));
		return run(command, dir, input);
	}

	String run(List<String> command, Path dir, String input) throws Exception
	{
		// Standard error is merged into the output. The answers are written and the input is
		// closed, so a prompt that reads past them sees end of input rather than waiting forever.
		// All output is read before waitFor, so the child never blocks on a full pipe.
		Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
		process.getOutputStream().write(input.getBytes());
		process.getOutputStream().close();
		String output = new String(process.getInputStream().readAllBytes());
		exitCode = process.waitFor();
		return output;
	}

	String read(String file) throws Exception
	{
		return Files.readString(home.resolve(file));
	}

	@AfterEach
	void removeInitService() throws Exception
	{
		if (Files.exists(INIT_SCRIPT)) {
			// Uninstalls from the bin folder, answering y to its question.
			run(home.resolve("cfusion/bin"), "y\n", "uninstall");
		}
	}

	@Test
	void installsOnLinuxFromThePrompts() throws Exception
	{
		serverFolder();
		int port = freePort();
		// Answers in order: confirm, install folder, accept the EULA, install type 2, server
		// profile 1, allowed admin IPs, password twice, port, runtime user bin, then an empty
		// deployment type.
		String output = run(temp, "y\n" + home + "\ny\n2\n1\n127.0.0.1,::1\nAdmin#123\nAdmin#123\n" + port + "\nbin\n\n");

		assertEquals(0, exitCode, output);
		assertTrue(output.contains(String.format(Constants.COLDFUSION_SUCCESS_MESSAGE_STRING_LINUX, home + "/cfusion/bin", port)), output);
		assertEquals("password=Admin#123\nrdspassword=\nencrypted=false\n", read("cfusion/lib/password.properties"));
		// The password file must be readable and writable by its owner only.
		assertEquals("rw-------", PosixFilePermissions.toString(Files.getPosixFilePermissions(home.resolve("cfusion/lib/password.properties"))));
		assertTrue(read("cfusion/runtime/conf/server.xml").contains("port=\"" + port + "\""));
		// A lower-case cfide link must point to the CFIDE folder.
		assertEquals(home.resolve("cfusion/wwwroot/CFIDE"), Files.readSymbolicLink(home.resolve("cfusion/wwwroot/cfide")));
		// Install type 2 leaves the serial number empty.
		assertTrue(read("cfusion/lib/license.properties").contains("sn=\n"));
		assertTrue(read("cfusion/lib/neo-security.xml").contains("<enablerds>false</enablerds><allowedadminips>127.0.0.1,::1<"));
		assertTrue(read("cfusion/lib/neo-secureprofile.xml").contains("<runsecureprofile>true<"));
		assertTrue(read("cfusion/lib/adminconfig.xml").contains("<runsetupwizard>true</runsetupwizard><enablerds>false<"));
		// A shorter user name leaves nothing of the old one behind.
		assertEquals("#!/bin/sh\nRUNTIME_USER=\"bin\"\necho \"server $1\"\nhead -c 200000 /dev/zero >&2\n", read("cfusion/bin/coldfusion"));
		assertEquals("bin", Files.getOwner(home.resolve("cfusion/lib/password.properties")).getName());
		assertTrue(Files.readString(INIT_SCRIPT).contains(home + "/cfusion/bin/coldfusion"));
		String variables = read("installvariables.properties");
		// The saved install variables keep the admin password empty.
		assertTrue(variables.contains("COLDFUSION_ADMIN_PASSWORD=\n") && variables.contains("INSTALL_TYPE=2"), variables);
	}

	@Test
	void asksAgainUntilAnswerIsValidAndTakesDefaults() throws Exception
	{
		serverFolder();
		// Computed before the busy socket is opened. The empty port answer later in the run must
		// give this same first free port in 8500 to 8600.
		int defaultPort = XPlatUtils.scanForPort(8500, 8600);
		try (ServerSocket busy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// Each refused answer is followed by a valid one: a missing folder, "maybe" for the
			// EULA, type 4, profile 9, a weak password, a mismatch, a busy port, an unknown user
			// and deployment type 7. Empty answers take the defaults: no IPs, the free port, user
			// nobody and Production.
			String output = run(temp, "y\n" + temp.resolve("none") + "\n" + home + "\nmaybe\ny\n4\n3\n9\n2\n1.2.3.999\n\n"
					+ "weak\nAdmin#123\nAdmin#124\nAdmin#123\nAdmin#123\n" + busy.getLocalPort() + "\n\nnosuchuser\n\n7\n\n");

			assertEquals(0, exitCode, output);
			for (String message : new String[] {Constants.COLDFUSION_LOCATION_INVALID, Constants.EULA_PROMPT_WARNING_MESSAGE,
					Constants.INSTALL_TYPE_INVALID_VALUE, Constants.SERVER_PROFILE_INVALID_INPUT, Constants.PASSWORD_NOT_COMPLEX,
					Constants.COLDFUSION_PASSWORD_MISMATCH, Constants.COLDFUSION_PORT_BUSY_MESSAGE,
					Constants.COLDFUSION_RUNTIME_USER_DOES_NOT_EXIST, Constants.DEPLOYMENT_TYPE_INVALID_VALUE}) {
				assertTrue(output.contains("WARNING: " + message), message);
			}
		}
		// Install type 3, server profile 2 and empty IPs lead to these contents.
		assertTrue(read("cfusion/lib/license.properties").contains("sn=Developer"));
		assertTrue(read("cfusion/lib/neo-security.xml").contains("<enablerds>false</enablerds><allowedadminips><"));
		assertTrue(read("cfusion/lib/neo-secureprofile.xml").contains("<runsecureprofile>false<"));
		assertTrue(read("cfusion/runtime/conf/server.xml").contains("port=\"" + defaultPort + "\""));
		assertTrue(read("cfusion/bin/coldfusion").contains("RUNTIME_USER=\"nobody\""));
		assertTrue(read("installvariables.properties").contains("DEPLOYMENT_TYPE=Production"));
	}

	@Test
	void refusesASerialNumber() throws Exception
	{
		serverFolder();
		// Install type 1 asks for a serial number. Each of A to D is refused until the attempt
		// limit ends the run with exit code 1.
		String output = run(temp, "y\n" + home + "\ny\n1\nA\nB\nC\nD\n");
		assertEquals(1, exitCode);
		assertTrue(output.contains(Constants.INVALID_KEY_WARNING) && output.contains(Constants.COLDFUSION_ERR_EXCEEDS_MAX_ATTEMPT), output);

		Path silent = temp.resolve("silent.properties");
		Files.writeString(silent, "COLDFUSION_INSTALL_LOCATION=" + home + "\nEULA_ACCEPTED=true\nINSTALL_TYPE=1\nSERIAL_NUMBER=1234\n");
		// In silent mode an invalid serial number aborts the run before any password file is
		// written.
		output = run(temp, "", "silent", silent.toString());
		assertEquals(1, exitCode);
		assertTrue(output.contains(Constants.INVALID_KEY_WARNING) && output.contains(Constants.COLDFUSION_INSTALL_ABORT_MESSAGE), output);
		assertFalse(Files.exists(home.resolve("cfusion/lib/password.properties")));
	}

	@Test
	void installsSilentlyAndUninstalls() throws Exception
	{
		serverFolder();
		Path silent = temp.resolve("silent.properties");
		// Silent mode with an RDS password turns RDS on, and the files go to the daemon user.
		Files.writeString(silent, "COLDFUSION_INSTALL_LOCATION=" + home + "\nEULA_ACCEPTED=true\nINSTALL_TYPE=3\nSERVER_PROFILE=3\n"
				+ "COLDFUSION_ADMIN_PASSWORD=Admin#123\nCOLDFUSION_RDS_PASSWORD=Rds\nCOLDFUSION_ADMIN_PORT=" + freePort() + "\n"
				+ "COLDFUSION_RUNTIME_USER=daemon\nDEPLOYMENT_TYPE=Testing\n");
		String output = run(temp, "", "silent", silent.toString());

		assertEquals(0, exitCode, output);
		assertEquals("password=Admin#123\nrdspassword=Rds\nencrypted=false\n", read("cfusion/lib/password.properties"));
		assertTrue(read("cfusion/lib/neo-security.xml").contains("<enablerds>true<"));
		assertTrue(read("cfusion/lib/adminconfig.xml").contains("<runsetupwizard>true</runsetupwizard><enablerds>true<"));
		assertEquals("daemon", Files.getOwner(home.resolve("cfusion/bin/coldfusion")).getName());
		assertTrue(Files.exists(INIT_SCRIPT));

		output = run(home.resolve("cfusion/bin"), "y\n", "uninstall");
		assertEquals(0, exitCode, output);
		assertTrue(output.contains("server stop") && output.contains(Constants.COLDFUSION_INIT_SERVICE_REMOVED)
				&& output.contains(Constants.COLDFUSION_UNINSTALL_SUCCESS_MESSAGE_STRING), output);
		assertFalse(Files.exists(INIT_SCRIPT));
	}

	@Test
	void storesSilentPasswordsAsThePromptsDo() throws Exception
	{
		serverFolder();
		Path silent = temp.resolve("silent.properties");
		// The backslash is doubled in the silent file as properties syntax requires, so the
		// password read from it keeps a single backslash.
		Files.writeString(silent, "COLDFUSION_INSTALL_LOCATION=" + home + "\nEULA_ACCEPTED=true\nINSTALL_TYPE=2\nSERVER_PROFILE=2\n"
				+ "IP_ADDRESSES=127.0.0.1\nCOLDFUSION_ADMIN_PASSWORD=Ab\\\\1#cdefG\nCOLDFUSION_ADMIN_PORT=" + freePort()
				+ "\nCOLDFUSION_RUNTIME_USER=daemon\n");
		String output = run(temp, "", "silent", silent.toString());

		assertEquals(0, exitCode, output);
		// Read as properties, the password is Ab\1#cdefG again.
		assertEquals("password=Ab\\\\1#cdefG\nrdspassword=\nencrypted=false\n", read("cfusion/lib/password.properties"));
	}

	@Test
	void stopsWithItsMessage() throws Exception
	{
		serverFolder();
		Path silent = temp.resolve("silent.properties");
		Files.writeString(silent, "COLDFUSION_INSTALL_LOCATION=" + home + "\nEULA_ACCEPTED=true\nINSTALL_TYPE=2\nSERVER_PROFILE=3\n"
				+ "COLDFUSION_ADMIN_PASSWORD=admin\n");
		// Each row holds the input, the expected error, then the command-line arguments: the first
		// row declines the EULA, the second the first confirmation, the third aborts, then come an
		// unknown command, a missing silent file, a weak silent password, and an uninstall where
		// nothing was installed.
		String[][] cases = {
				{"y\n" + home + "\nn\nn\n2\n3\nAdmin#123\nAdmin#123\n\nr\nr\n\n\n", Constants.EULA_NOT_ACCEPTED_ERROR},
				{"n\n", Constants.COLDFUSION_CONFIRMATION_PROMPT_NO},
				{"x\n\nx\n", Constants.COLDFUSION_INSTALL_ABORT_MESSAGE},
				{"", Constants.COLDFUSION_CONTROLLER_INVALID_OPTION, "reinstall"},
				{"", Constants.COLDFUSION_SILENT_FILE_DOES_NOT_EXIST, "silent", temp.resolve("none").toString()},
				{"", Constants.PASSWORD_NOT_COMPLEX, "silent", silent.toString()},
				{"y\n", Constants.COLDFUSION_SILENT_FILE_DOES_NOT_EXIST, "uninstall"}};
		for (String[] c : cases) {
			// Only the row whose input is exactly "y\n" is the uninstall, run from the bin folder.
			// Every other row runs from the temporary folder.
			String output = run(c[0].equals("y\n") ? home.resolve("cfusion/bin") : temp, c[0], Arrays.copyOfRange(c, 2, c.length));
			assertEquals(1, exitCode, output);
			assertTrue(output.contains("ERROR: " + c[1]), output);
		}
		// Not root: the same command under the nobody account, which may still read the class path.
		File java = new File(System.getProperty("java.home"), "bin/java");
		// setpriv drops to the nobody account and keeps only the capability to read and search any
		// file, so the class path stays readable but root rights are gone.
		String output = run(List.of("setpriv", "--reuid=nobody", "--regid=nogroup", "--clear-groups", "--inh-caps=+dac_read_search",
				"--ambient-caps=+dac_read_search", java.getPath(), "-cp",
				System.getProperty("java.class.path"), ColdfusionInstaller.class.getName()), temp, "y\n");
		assertTrue(output.contains("ERROR: " + Constants.COLDFUSION_ROOT_ACCESS_REQUIRED), output);
		assertFalse(Files.exists(home.resolve("cfusion/lib/password.properties")));
	}
}
