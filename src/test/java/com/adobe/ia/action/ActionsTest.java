/*
 * Runs the installer's custom actions and rules in process through HostRunner against a server
 * root built in a temporary folder. Each run fills a sorted map of installer variables from
 * name/value pairs, runs the named classes in order and returns the map, which the tests compare
 * by its string form. State kept in StaticVars static fields outlives a run, and the later runs in
 * instancesAndInputs build on it. Some tests need root, a Linux host with its user tools, Apache
 * under /etc/apache2, and a free local port for the admin server.
 */
package com.adobe.ia.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zerog.ia.api.pub.HostRunner;

import adminserver.AdminServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the actions and rules through the host stand-in as the host would. */
class ActionsTest
{
    @TempDir
    Path dir;
    /**
     * The server root as a string, rebuilt before each test.
     */
    String root;

    /** A server root with instance cfusion (admin port 18501, a password, a 2021 jar) and instance2. */
    @BeforeEach
    void serverRoot() throws Exception
    {
        root = dir.resolve("cf").toString();
        for (String instance : new String[] { "cfusion", "instance2" })
        {
            // Both instances get an HTTP connector on 18501 and a shutdown port of 8007.
            Files.createDirectories(Path.of(root, instance, "runtime", "conf"));
            Files.writeString(Path.of(root, instance, "runtime", "conf", "server.xml"),
                    "<Server port='8007'><Service><Connector protocol='HTTP/1.1' port='18501'/></Service></Server>");
        }
        Files.createDirectories(Path.of(root, "cfusion", "lib"));
        // Only cfusion has a lib folder, a plain-text password and RDS enabled.
        Files.writeString(Path.of(root, "cfusion", "lib", "password.properties"), "password=Secret#123\nencrypted=false\n");
        Files.writeString(Path.of(root, "cfusion", "lib", "adminconfig.xml"), "<c><enablerds>true</enablerds></c>");
        jar("2021.0.05");
    }

    void jar(String version) throws Exception
    {
        // The jar holds only a manifest whose Implementation-Version is read as the server
        // version. Calling this again replaces the jar.
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VERSION, version);
        new JarOutputStream(Files.newOutputStream(Path.of(root, "cfusion", "lib", "cfusion.jar")), manifest).close();
    }

    /** Variables from name, value pairs; then runs the classes; returns the variables. */
    static Map<String, Object> run(boolean uninstall, String[] pairs, String... classes) throws Exception
    {
        // A TreeMap keeps the keys sorted, which fixes the order of toString that the tests
        // compare against.
        Map<String, Object> vars = new TreeMap<String, Object>();
        // Pairs must come in name/value order; an odd count throws on the last index.
        for (int i = 0; i < pairs.length; i += 2)
        {
            vars.put(pairs[i], pairs[i + 1]);
        }
        HostRunner.run(vars, uninstall, classes);
        return vars;
    }

    static String[] v(String... pairs)
    {
        // Lets pairs be written inline as varargs.
        return pairs;
    }

    static boolean evaluate(String rule, String name, String value) throws Exception
    {
        // The rule is found by its simple name under com.adobe.ia.action and built with its
        // no-argument constructor.
        Object code = Class.forName("com.adobe.ia.action." + rule).getDeclaredConstructor().newInstance();
        return HostRunner.evaluate((com.zerog.ia.api.pub.CustomCodeRule) code, new TreeMap<String, Object>(Map.of(name, value)));
    }

    @Test
    void rules() throws Exception
    {
        // 080 is the only port expected to give false; 0, an over-long number and a negative one
        // give true.
        for (String[] c : new String[][] { { "080", "false" }, { "0", "true" }, { "99999999999", "true" }, { "-1", "true" } })
        {
            assertEquals(c[1], String.valueOf(evaluate("PortValidator", "PORT_TO_CHECK", c[0])), c[0]);
        }
        // Abcdef1! is the only password expected to give false; an all-lower-case one and a
        // four-character one give true.
        for (String[] c : new String[][] { { "Abcdef1!", "false" }, { "abcdef1!", "true" }, { "Ab1!", "true" } })
        {
            assertEquals(c[1], String.valueOf(evaluate("ValidatePassword", "PASSWORD", c[0])), c[0]);
        }
    }

    /** Folders and logs: lockdown folders made, other instances' lockdown folders removed, the state log written. */
    @Test
    void foldersAndLogs() throws Exception
    {
        // The instance is given as CFusion while the folder is cfusion. The test expects cfusion's
        // lockdown folder to remain and instance2's to be removed.
        Files.createDirectories(Path.of(root, "lockdown", "instance2"));
        Files.createDirectories(Path.of(root, "lockdown", "cfusion"));
        String lockdown = dir.resolve("ld").toString();
        run(false, v("USER_MAGIC_FOLDER_1", root, "USER_MAGIC_FOLDER_2", lockdown, "APP_SERVER_INSTANCE", "CFusion"),
                "Template", "InstallDirs", "coldfusion.ColdFusionInstances", "PostInstallAction", "InstallComplete");
        assertTrue(new File(lockdown, "backup").isDirectory());
        assertTrue(new File(root, "lockdown/cfusion").isDirectory());
        assertFalse(new File(root, "lockdown/instance2").exists());
        assertTrue(Files.readString(Path.of(lockdown, "lockdown.log")).contains("Path:" + lockdown));
    }

    /** Checks of answers: the admin login against the server stand-in, ports, names, addresses, certificates. */
    @Test
    void answerChecks() throws Exception
    {
        int port;
        // The port is freed before the admin server is started on it.
        try (ServerSocket free = new ServerSocket(0))
        {
            port = free.getLocalPort();
        }
        HttpServer server = AdminServer.start(root + "/cfusion", port);
        try
        {
            // The shutdown port equals the admin port, so it is reported busy. A domain user with
            // a dot passes when IS_SYSTEM_USER is TRUE, and an existing certificate with a path
            // and password leaves no variable missing.
            String[] answers = v("CF_ADMIN_PORT", "" + port, "CF_ADMIN_USERNAME", "admin", "CF_ADMIN_PASSWORD", "Secret#123",
                    "SHUTDOWN_PORT_NEW", "" + port, "USERNAME_TO_CHECK", "corp\\svc.user", "IS_SYSTEM_USER", "TRUE",
                    "LOCKDOWN_IP_ADDRESS", "127.0.0.1,::1", "EXISTING_CERT_TRUE", "1", "CERT_PATH", "/c.jks",
                    "CERT_KEYSTORE_PWD", "k");
            String checks[] = { "AdminCredsValidator", "AdminPortValidator", "ShutdownPortValidator", "UserNameAlphaNumValidator",
                    "CFIPValidate", "CertificateInputValidator" };
            // The classes live under coldfusion., so the prefix is added to each name.
            for (int i = 0; i < checks.length; i++)
            {
                checks[i] = "coldfusion." + checks[i];
            }
            assertEquals("{ADMIN_CREDENTIALS_OK=true, ADMIN_PORT_OPEN=true, ADMIN_USERNAME_ALPHA_NUM=true, INVALID_IP=0, IS_USERNAME_ALPHA_NUM=true, MISSING_VAR=0, SHUTDOWN_PORT_BUSY=true}",
                    results(run(false, answers, checks), answers));
            answers = v("CF_ADMIN_PORT", "" + port, "CF_ADMIN_USERNAME", "admin", "CF_ADMIN_PASSWORD", "secret#123",
                    "USERNAME_TO_CHECK", "svc.user", "LOCKDOWN_IP_ADDRESS", "127.0.0.1,10.0.0.256", "EXISTING_CERT_FALSE", "1", "CERT_PATH", "");
            // The credential check runs in uninstall mode. The two result maps are joined into one
            // string by turning the first closing brace into a comma and dropping the second
            // opening brace.
            assertEquals("{ADMIN_CREDENTIALS_OK=false, ADMIN_USERNAME_ALPHA_NUM=true, INVALID_IP=1, IS_USERNAME_ALPHA_NUM=false, MISSING_VAR=1}",
                    results(run(true, answers, "coldfusion.AdminCredsValidator"), answers).replace("}", ", ")
                    + results(run(false, answers, checks[3], checks[4], checks[5]), answers).substring(1));
        }
        finally
        {
            server.stop(0);
        }
        // The admin server has stopped, so its port no longer answers.
        assertEquals("false", run(false, v("CF_ADMIN_PORT", "" + port), "coldfusion.AdminPortValidator").get("ADMIN_PORT_OPEN"));
        assertEquals("1", run(false, v("REMOTE_IP", "300.1.1.1"), "coldfusion.RemoteIpValidate").get("INVALID_IP"));
    }

    /**
     * Removes the input keys from the returned map itself, leaving only the variables the classes
     * set.
     */
    static String results(Map<String, Object> vars, String[] answers)
    {
        for (int i = 0; i < answers.length; i += 2)
        {
            vars.remove(answers[i]);
        }
        return vars.toString();
    }

    /** The runtime users of the server and of Apache are really created on Linux, in the given group or the default one. */
    @Test
    void runtimeUsers() throws Exception
    {
        // Records whether group apache existed beforehand, so cleanup deletes it only when this
        // test created it.
        boolean hadApacheGroup = !exec("getent", "group", "apache").isEmpty();
        try
        {
            // Creates real system accounts, which needs root.
            Map<String, Object> vars = run(false, v("CF_USER_UNAME", "cftest6", "CF_USER_PWD", "Pw#12345a", "CF_USER_GRP", "cftest6g",
                    "APACHE_DEFAULT_USERNAME", "aptest6"), "coldfusion.ColdFusionRuntimeUserValidator", "apache.ApacheRuntimeUserValidator");
            assertEquals("true", vars.get("CF_USER_OK"));
            assertEquals("true", vars.get("APACHE_USER_OK"));
            // id -gn prints the primary group: cftest6 is in the requested group, and the Apache
            // user is in the default group apache.
            assertTrue(exec("id", "-gn", "cftest6").startsWith("cftest6g"));
            assertTrue(exec("id", "-gn", "aptest6").startsWith("apache"));
            // A shadow entry whose hash starts with $ shows that a password was set.
            assertTrue(exec("getent", "shadow", "cftest6").startsWith("cftest6:$"));
        }
        finally
        {
            exec("userdel", "cftest6");
            exec("userdel", "aptest6");
            exec("groupdel", "cftest6g");
            if (!hadApacheGroup)
            {
                exec("groupdel", "apache");
            }
        }
    }

    static String exec(String... command) throws Exception
    {
        // Standard error is merged, all output is read before waiting, and the exit code is
        // ignored.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        return out;
    }

    /** Prerequisites: version, defaults, file system and a running connector tool. */
    @Test
    void prerequisites() throws Exception
    {
        String[] folder = v("USER_MAGIC_FOLDER_1", root, "APP_SERVER_INSTANCE", "cfusion");
        Map<String, Object> vars = run(false, folder, "prerequisites.ColdFusionVersion", "prerequisites.DefaultValues");
        // The version flag is an Integer, 1 for the 2021 jar, while the other results are strings.
        assertEquals(1, vars.get("CF_VERSION_OK"));
        // The default admin port comes from the connector in cfusion's server.xml.
        assertEquals("18501", vars.get("DEFAULT_ADMIN_PORT"));
        assertEquals("false", vars.get("IS_PROD_PROFILE"));
        assertEquals("false", vars.get("IS_COLDFUSION_RUNNING"));
        assertEquals("0", run(false, folder, "prerequisites.FileSystem").get("QUIT_INSTALLER_PRE_FAIL"));
        assertEquals("0", run(false, folder, "prerequisites.WSConfigCheck").get("WSCONFIG_RUNNING"));
        // The jar path is passed as the shell's $0, so it appears on the command line of a running
        // process for WSConfigCheck to find. The process is destroyed in finally.
        Process wsconfig = new ProcessBuilder("sh", "-c", "sleep 20", root + "/cfusion/runtime/lib/wsconfig.jar").start();
        try
        {
            assertEquals("1", run(false, folder, "prerequisites.WSConfigCheck").get("WSCONFIG_RUNNING"));
        }
        finally
        {
            wsconfig.destroy();
        }
        // A 2018 manifest must fail the version check.
        jar("2018.0.1");
        assertEquals(0, run(false, folder, "prerequisites.ColdFusionVersion").get("CF_VERSION_OK"));
    }

    /** The admin port is that of the HTTP connector: an Http11 protocol class or no protocol (the default), not AJP. */
    @Test
    void adminPort() throws Exception
    {
        // The AJP connector on 8012 is skipped both when the HTTP connector names no protocol and
        // when it names an Http11 protocol class.
        for (String http : new String[] { "", "protocol='org.apache.coyote.http11.Http11NioProtocol'" })
        {
            Files.writeString(Path.of(root, "cfusion", "runtime", "conf", "server.xml"),
                    "<Server><Service><Connector protocol='AJP/1.3' port='8012'/><Connector " + http + " port='18502'/></Service></Server>");
            assertEquals("18502", run(false, v("USER_MAGIC_FOLDER_1", root, "APP_SERVER_INSTANCE", "cfusion"), "prerequisites.DefaultValues").get("DEFAULT_ADMIN_PORT"), http);
        }
    }

    /** Instances found, those in the mapper listed apart, none found sets the quit flag; the inputs fill the shared values. */
    @Test
    void instancesAndInputs() throws Exception
    {
        // Websites, application pools and webroots are parallel comma lists matched by position.
        String[] sites = v("USER_MAGIC_FOLDER_1", root, "APP_SERVER_INSTANCE", "cfusion", "SILENT_WEBSITES_TO_LOCKDOWN", "A,B",
                "SILENT_APP_POOL_IIS_WEBSITES", "p1,p2", "SILENT_WEBROOT_IIS_WEBSITES", "/w/a,/w/b");
        Map<String, Object> vars = run(false, sites, "coldfusion.SilentVariables", "iis.WebsiteVars", "iis.LockdownXmlPostInstall",
                "coldfusion.ColdFusionInstances");
        assertEquals("A,B|p1,p2|/w/a,/w/b", vars.get("IIS_WEBSITES_COMMA_SEP") + "|" + vars.get("APP_POOLS_COMMA_SEP") + "|" + vars.get("WEBROOTS_COMMA_SEP"));
        // cfusion is listed as locked because the mapper written just before names it; instance2
        // stays among the plain instances.
        assertEquals("[instance2] [cfusion] false", vars.get("CF_INSTANCES") + " " + vars.get("CF_LOCKED_INSTANCES") + " " + vars.get("NO_INSTANCE_QUIT_INSTALLER"));
        assertTrue(Files.readString(Path.of(root, "lockdown", "lockdownMapper.xml")).contains("name=\"B\" webroot=\"/w/b\""));
        // Leaves one pool for two websites, yet both websites still go into the static list.
        sites[7] = "p1";
        run(false, sites, "coldfusion.SilentVariables");
        assertEquals("[A, B]", StaticVars.IIS_WEBSITES_TO_LOCKDOWN.toString());
        // Removing B from the shared static list before rerunning the post-install step rewrites
        // the mapper without B.
        StaticVars.IIS_WEBSITES_TO_LOCKDOWN.remove("B");
        run(false, sites, "iis.LockdownXmlPostInstall");
        assertFalse(Files.readString(Path.of(root, "lockdown", "lockdownMapper.xml")).contains("name=\"B\""));
        // In uninstall mode the comma lists fill maps keyed by website name.
        run(true, v("IIS_WEBSITES_COMMA_SEP", "C", "APP_POOLS_COMMA_SEP", "p3", "WEBROOTS_COMMA_SEP", "/w/c"), "iis.WebsiteVars");
        assertEquals("{C=/w/c} {C=p3}", StaticVars.allWebroots + " " + StaticVars.allApplicationPools);
        // The temporary folder itself holds no instance, so None is reported and the quit flag is
        // set.
        vars = run(false, v("USER_MAGIC_FOLDER_1", dir.toString()), "coldfusion.ColdFusionInstances");
        assertEquals("None true", vars.get("CF_INSTANCES") + " " + vars.get("NO_INSTANCE_QUIT_INSTALLER"));

        // The quotes around the install folder are stripped, and the instance is added with a
        // trailing slash. The quote and semicolon leave the lockdown username but stay in the
        // Apache one, while the password is kept as given.
        String[] inputs = v("USER_MAGIC_FOLDER_1", "\"/opt/cf\"", "APP_SERVER_INSTANCE", "cfusion", "UPDATE_CF_TRUE", "1", "HF_UPDATE_JAR_PATH", "/h.jar",
                "CF_ADMIN_USERNAME", "ad'min;", "CF_ADMIN_PASSWORD", "p;w", "CHANGE_SHUTDOWN_PORT_TRUE", "0", "SHUTDOWN_PORT_NEW", "8010",
                "USER_FILE_UPLOAD_TRUE", "1", "USER_FILE_UPLOAD_PATH", "/up", "WEBSERVER_CONF_DIR", "/nowhere");
        run(false, inputs, "UpdateInput", "coldfusion.ColdFusionLockdownInput", "apache.linux.ApacheLinuxInput");
        Map<String, String> cf = StaticVars.cfLockdownProperties;
        // Shutdown change 0 gives false and no port; update 1 with a jar path gives a manual
        // update from that jar.
        assertEquals("admin p;w /opt/cf/cfusion/ manual /h.jar false null", cf.get("username") + " " + cf.get("adminPassword") + " " + cf.get("cfPath")
                + " " + cf.get("updateType") + " " + cf.get("updateJarLocation") + " " + cf.get("shutdown") + " " + cf.get("shutdownPort"));
        Map<String, String> apache = StaticVars.apacheLinuxProperties;
        // The nonexistent config folder leaves the script path empty, hence two spaces in the
        // expected string.
        assertEquals("ad'min; apache /up  manual", apache.get("adminUsername") + " " + apache.get("apacheUsername") + " "
                + apache.get("uploadLocation") + " " + apache.get("apacheScriptPath") + " " + apache.get("updateType"));
    }

    /** Web servers: Debian's Apache found from its configuration folder, a wrong folder refused; IIS is absent here. */
    @Test
    void webServers() throws Exception
    {
        // Needs Apache installed at /etc/apache2 with its binary in /usr/sbin; its webroot
        // defaults to /var/www/html, and the hostname is found.
        Map<String, Object> vars = run(false, v("WEBSERVER_CONF_DIR", "/etc/apache2", "APACHE_BIN_FILE_PATH", "/usr/sbin"),
                "apache.linux.WebserverValidator", "apache.linux.ApacheBinValidator", "apache.linux.Hostname");
        assertEquals("true /usr/sbin true /var/www/html false", vars.get("APACHE_INSTALLED") + " " + vars.get("APACHE_BIN_DEFAULT_PATH") + " "
                + vars.get("APACHE_BIN_VALID") + " " + vars.get("APACHE_WEBROOT_DEFAULT_PATH") + " " + vars.get("APACHE_HOSTNAME_EMPTY"));
        vars = run(false, v("WEBSERVER_CONF_DIR", root, "APACHE_BIN_FILE_PATH", root), "apache.linux.WebserverValidator", "apache.linux.ApacheBinValidator");
        // A wrong folder adds only the two false flags to the inputs.
        assertEquals("{APACHE_BIN_FILE_PATH=" + root + ", APACHE_BIN_VALID=false, APACHE_INSTALLED=false, WEBSERVER_CONF_DIR=" + root + "}", vars.toString());
        vars = run(false, v("USER_MAGIC_FOLDER_1", root, "USER_MAGIC_FOLDER_2", root + "/ld", "APP_SERVER_INSTANCE", "cfusion"),
                "iis.WebserverValidator", "iis.IISWebsites");
        // Without IIS the websites step sets the quit flag and never sets IIS_WEBSITES.
        assertEquals("false true", vars.get("IIS_INSTALLED") + " " + vars.get("QUIT_INSTALLER_NO_IIS_WEBSITES"));
        assertFalse(vars.containsKey("IIS_WEBSITES"));
    }
}
