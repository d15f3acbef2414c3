/*
 * Drives the installer's lockdown panels, lockdown actions and uninstallers end to end through
 * HostRunner, against a throwaway server tree. Before each test, folders() builds an instance
 * cfusion whose server.xml holds shutdown port 8007, an empty lockdown folder, webroots for
 * websites A and B, and mapper entries for cfusion and other. Tests then check the variable map,
 * the config_coldfusion.xml record in the lockdown folder, and the mapper. StaticVars fields are
 * process-wide state, and folders() reassigns several of them before every test. The panel tests
 * are skipped when no display is available.
 */
package com.adobe.ia.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adobe.coldfusion.lockdown.utils.IISUtils;
import com.zerog.ia.api.pub.HostRunner;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The panels, the lockdown actions and the uninstallers through the host stand-in. */
class LockdownTest
{
    /**
     * JUnit injects a new temporary directory for each test and deletes it afterwards, so records,
     * mapper entries and webroots never carry over from one test to the next.
     */
    @TempDir
    Path dir;
    String root;
    String ld;

    /** Server root with instance cfusion (shutdown port 8007), a lockdown folder, two webroots; cfusion and other in the mapper. */
    @BeforeEach
    void folders() throws Exception
    {
        root = dir.resolve("cf").toString();
        ld = dir.resolve("ld").toString();
        Files.createDirectories(Path.of(root, "cfusion/runtime/conf"));
        // 8007 is the original shutdown port; the lockdown variables ask for 8010, and
        // windowsUninstall checks that uninstalling puts 8007 back.
        Files.writeString(serverXml(), "<Server port=\"8007\"/>");
        Files.createDirectories(Path.of(ld));
        Files.createDirectories(dir.resolve("w/a"));
        Files.createDirectories(dir.resolve("w/b"));
        // These are mutable copies because the webroot panel narrows them; for example, after B
        // alone is chosen, webrootPanel expects allWebroots to hold only B.
        StaticVars.IIS_WEBSITES_TO_LOCKDOWN = new ArrayList<String>(List.of("A", "B"));
        StaticVars.allWebroots = new HashMap<String, String>(Map.of("A", dir + "/w/a", "B", dir + "/w/b"));
        StaticVars.allApplicationPools = new HashMap<String, String>(Map.of("A", "p1", "B", "p2"));
        // Both instances go into the mapper so that uninstall can watch it shrink, first to
        // [other] and then to an empty list.
        for (String instance : new String[] { "cfusion", "other" })
        {
            IISUtils.lockdownIISWebsiteWithColdFusionInstance(StaticVars.allWebroots, instance, mapper(), root + "/" + instance);
        }
    }

    /** The variables of a lockdown of cfusion, then the given name, value pairs. */
    Map<String, Object> vars(String... pairs)
    {
        // The immutable defaults are copied into a TreeMap so that pairs can overwrite them, for
        // example APP_SERVER_INSTANCE becoming "gone". The sorted order also fixes the line order
        // of the vars file written in windowsUninstall.
        Map<String, Object> vars = new TreeMap<String, Object>(Map.of("USER_MAGIC_FOLDER_1", root, "USER_MAGIC_FOLDER_2", ld,
                "APP_SERVER_INSTANCE", "cfusion", "WEBSERVER_CONF_DIR", root, "CHANGE_SHUTDOWN_PORT_TRUE", "1", "SHUTDOWN_PORT_NEW", "8010"));
        // Arguments are read as name, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException at pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2)
        {
            vars.put(pairs[i], pairs[i + 1]);
        }
        return vars;
    }

    String mapper()
    {
        return root + "/lockdown/lockdownMapper.xml";
    }

    Path serverXml()
    {
        return Path.of(root, "cfusion/runtime/conf/server.xml");
    }

    File record()
    {
        return new File(ld, "config_coldfusion.xml");
    }

    /** The instance choice lands in the variable; a repeated visit keeps the widgets and their choice. */
    @Test
    void serverConfigPanel() throws Exception
    {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the panels need a display (xvfb-run)");
        System.setProperty("next", "0");
        StaticVars.allColdFusionInstances = List.of("cfusion", "instance2");
        StaticVars.allLockedDownColdFusionInstances = List.of("old");
        ServerConfigPanel panel = new ServerConfigPanel();
        Map<String, Object> vars = new TreeMap<String, Object>();
        assertTrue(HostRunner.show(panel, vars));
        assertEquals("cfusion", vars.get("APP_SERVER_INSTANCE"));
        int widgets = panel.bottompanel.getComponentCount();
        // Selecting index 1 and then swapping the instance list for ["x"] shows whether the second
        // visit rebuilds the widgets. The assertions expect two items, the same bottom-panel
        // widget count and instance2 still chosen.
        panel.appServerInstance.select(1);
        StaticVars.allColdFusionInstances = List.of("x");
        HostRunner.show(panel, vars);
        assertEquals("instance2", vars.get("APP_SERVER_INSTANCE"));
        assertEquals(List.of(2, widgets, 2), List.of(panel.appServerInstance.getItemCount(), panel.bottompanel.getComponentCount(), panel.getComponentCount()));
    }

    /** $INSTANCE_LIST$ filled from $UPDABLE_INSTANCES$ only when empty; a repeated visit shows the websites chosen then. */
    @Test
    void webrootPanel() throws Exception
    {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the panels need a display (xvfb-run)");
        System.setProperty("next", "0");
        IISWebsiteWebrootPanel panel = new IISWebsiteWebrootPanel();
        Map<String, Object> vars = new TreeMap<String, Object>(Map.of("UPDABLE_INSTANCES", "cfusion"));
        HostRunner.show(panel, vars);
        // After the first visit, INSTANCE_LIST is filled from UPDABLE_INSTANCES and WEBROOT_NAME
        // holds B's webroot.
        assertEquals("cfusion " + dir + "/w/b", vars.get("INSTANCE_LIST") + " " + vars.get("WEBROOT_NAME"));
        StaticVars.IIS_WEBSITES_TO_LOCKDOWN = new ArrayList<String>(List.of("B"));
        // INSTANCE_LIST is no longer empty, so the second visit has to keep instance2 rather than
        // refill it from UPDABLE_INSTANCES.
        vars.put("INSTANCE_LIST", "instance2");
        HostRunner.show(panel, vars);
        assertEquals(Map.of("B", dir + "/w/b"), StaticVars.allWebroots);
        assertEquals("instance2 1 2", vars.get("INSTANCE_LIST") + " " + panel.webrootNameInput.size() + " " + panel.getComponentCount());
    }

    /** Apache lockdown recorded; a missing folder sets $LOCKDOWN_SUCCESSFUL$ and fails nonfatally. */
    @Test
    void apacheLockdown() throws Exception
    {
        Map<String, Object> vars = vars();
        assertTrue(HostRunner.run(vars, false, "apache.linux.ApacheLinuxInput", "apache.linux.LockdownApache"));
        assertFalse(vars.containsKey("LOCKDOWN_SUCCESSFUL"));
        // The record keeps the new port from SHUTDOWN_PORT_NEW under shutdownPort.
        assertTrue(Files.readString(record().toPath()).contains("<entry key=\"shutdownPort\">8010</entry>"));
        for (String lockdown : new String[] { "apache.solaris.LockdownApache", "apache.osx.LockdownApache" })
        {
            // A web server configuration folder that does not exist makes each engine's run fail.
            // Both engines must then set LOCKDOWN_SUCCESSFUL to "0" instead of aborting.
            vars = vars("WEBSERVER_CONF_DIR", dir + "/none");
            assertFalse(HostRunner.run(vars, false, "apache.linux.ApacheLinuxInput", lockdown), lockdown);
            assertEquals("0", vars.get("LOCKDOWN_SUCCESSFUL"));
        }
    }

    /** IIS then the server locked down; when the server's lockdown fails, IIS is rolled back; a missing webroot fails the IIS lockdown. */
    @Test
    void iisLockdown() throws Exception
    {
        String[] lockdown = { "coldfusion.ColdFusionLockdownInput", "iis.LockdownIISInstaller", "coldfusion.LockdownColdFusion" };
        Map<String, Object> vars = vars();
        assertTrue(HostRunner.run(vars, false, lockdown));
        // On success, QUIT_CUSTOM_CODE_FAILED is "false" and LOCKDOWN_SUCCESSFUL is never set.
        assertEquals("false null", vars.get("QUIT_CUSTOM_CODE_FAILED") + " " + vars.get("LOCKDOWN_SUCCESSFUL"));
        assertTrue(Files.readString(record().toPath()).contains("webroot.B"));
        // The record is removed so that, after the next failing run, its absence shows the IIS
        // step was rolled back rather than left in place.
        record().delete();
        // Instance "gone" has no folder, so the ColdFusion step fails after the IIS step has
        // already succeeded.
        vars = vars("APP_SERVER_INSTANCE", "gone");
        assertFalse(HostRunner.run(vars, false, lockdown));
        assertEquals("true 0", vars.get("QUIT_CUSTOM_CODE_FAILED") + " " + vars.get("LOCKDOWN_SUCCESSFUL"));
        assertFalse(record().exists());
        // With B's webroot gone, the IIS lockdown fails on its own and sets the same failure
        // variables.
        Files.delete(dir.resolve("w/b"));
        vars = vars();
        assertFalse(HostRunner.run(vars, false, "iis.LockdownIISInstaller"));
        assertEquals("true 0", vars.get("QUIT_CUSTOM_CODE_FAILED") + " " + vars.get("LOCKDOWN_SUCCESSFUL"));
    }

    /** The record is undone and the instance leaves the mapper; without a record (or Windows' tools) it fails, and still leaves it. */
    @Test
    void uninstall() throws Exception
    {
        // The macOS engine's lockdown creates the record that the following uninstall reads and
        // removes.
        HostRunner.run(vars(), false, "apache.linux.ApacheLinuxInput", "apache.osx.LockdownApache");
        assertTrue(HostRunner.run(vars(), true, "apache.linux.UninstallInput", "apache.osx.Uninstaller"));
        assertFalse(record().exists());
        assertEquals("[other]", IISUtils.getAlreadyLockdownCFusionInstances(mapper()).toString());
        // Instance other has no record, so its uninstall fails, yet it still removes other from
        // the mapper.
        assertFalse(HostRunner.run(vars("APP_SERVER_INSTANCE", "other"), true, "apache.linux.Uninstaller"));
        assertEquals("[]", IISUtils.getAlreadyLockdownCFusionInstances(mapper()).toString());

        for (String[] uninstall : new String[][] { { "apache.win.LockdownApache", "apache.linux.UninstallInput", "apache.win.Uninstaller" },
                { "coldfusion.LockdownColdFusion", "iis.UninstallInput", "iis.Uninstaller" } })
        {
            // cfusion is put back into the mapper because the uninstall above removed it.
            IISUtils.lockdownIISWebsiteWithColdFusionInstance(StaticVars.allWebroots, "cfusion", mapper(), root + "/cfusion");
            HostRunner.run(vars(), false, "apache.linux.ApacheLinuxInput", "coldfusion.ColdFusionLockdownInput", uninstall[0]);
            assertTrue(record().exists(), uninstall[0]);
            // The Windows uninstallers call Windows service tools; with none on PATH they are
            // expected to fail even though a record exists.
            assertFalse(HostRunner.run(vars(), true, uninstall[1], uninstall[2]), uninstall[2] + " without sc.exe");
        }
    }

    /** With Windows' tools played by a script first on PATH, the Windows uninstalls restore the shutdown port, and IIS's rolls back the webroots. */
    @Test
    void windowsUninstall() throws Exception
    {
        Path tools = Files.createDirectories(dir.resolve("resources"));
        for (String tool : new String[] { "sc.exe", "net", "ChangeLogonUsersPermission.exe" })
        {
            // Each tool is a /bin/sh script that prints a success line and is made executable so a
            // PATH lookup runs it; this part of the test therefore needs a Unix shell.
            Files.writeString(tools.resolve(tool), "#!/bin/sh\necho '[SC] ChangeServiceConfig SUCCESS: permissions were changed'\n").toFile().setExecutable(true);
        }
        // Writes one "$NAME$=value" line per lockdown variable; the child JVM gets this file's
        // path as its first argument.
        Files.writeString(dir.resolve("vars"), vars().entrySet().stream().map(e -> "$" + e.getKey() + "$=" + e.getValue() + "\n").collect(Collectors.joining()));
        String out = "";
        for (String[] uninstall : new String[][] { { "apache.win.LockdownApache", "apache.linux.UninstallInput", "apache.win.Uninstaller" },
                { "coldfusion.LockdownColdFusion", "iis.UninstallInput", "iis.Uninstaller" } })
        {
            HostRunner.run(vars(), false, "apache.linux.ApacheLinuxInput", "coldfusion.ColdFusionLockdownInput", "iis.LockdownIISInstaller", uninstall[0]);
            // Setting the port to 8010 mimics a locked-down server, so a successful restore to
            // 8007 can be seen.
            Files.writeString(serverXml(), "<Server port=\"8010\"/>");
            // A separate JVM is used because a running Java process cannot change its own PATH.
            // Merging stderr into stdout puts all of the child's output into the assertion
            // messages.
            ProcessBuilder runner = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                    HostRunner.class.getName(), dir + "/vars", "uninstall", uninstall[1], uninstall[2]).redirectErrorStream(true);
            runner.environment().put("PATH", tools + ":" + System.getenv("PATH"));
            Process process = runner.start();
            // All output is read before waitFor so the child cannot block on a full pipe.
            out = new String(process.getInputStream().readAllBytes());
            assertEquals(0, process.waitFor(), out);
            assertTrue(Files.readString(serverXml()).contains("port=\"8007\""), out);
        }
        // Only the last run's output, the IIS uninstall, is checked: it must mention webroot.B,
        // and the record must be gone.
        assertTrue(out.contains("webroot.B") && !record().exists(), out);
    }
}
