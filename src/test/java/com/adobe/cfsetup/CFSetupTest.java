/*
 * Drives the command-line setup tool against a server instance folder built in a temporary
 * directory. Each command gets a command, a category, the instance path and its arguments, and
 * reports success as a boolean. The tests then check the printed output or the WDDX files under
 * lib. Client variables, PDF services, probes with their scheduled tasks, and runtime settings are
 * covered, including values the tool must refuse.
 */
package com.adobe.cfsetup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CFSetupTest {

	/**
	 * Each lib file is wrapped in this WDDX packet head and tail.
	 */
	private static final String HEAD = "<wddxPacket version='1.0'><header/><data>", TAIL = "</data></wddxPacket>";

	@TempDir
	Path inst;

	@BeforeEach
	void instance() throws IOException {
		Files.createDirectories(inst.resolve("wwwroot"));
		Files.createDirectories(inst.resolve("runtime/conf"));
		Files.writeString(inst.resolve("wwwroot/busy.html"), "busy");
		Files.writeString(inst.resolve("runtime/conf/server.xml"),
				"<Server><Connector protocol='AJP/1.3' port='8018'/><Connector protocol='HTTP/1.1' port='8500'/></Server>");
		// The client store file is a two-element array: the stores, here registry with a timeout
		// of 90, then the global settings with purgeInterval 67.
		lib("neo-clientstore.xml", "<array length='2'><struct><var name='registry'><struct><var name='timeout'><number>90</number></var>"
				+ "</struct></var></struct><struct><var name='purgeInterval'><number>67</number></var></struct></array>");
		lib("neo-document.xml", "<struct><var name='localhost'><struct><var name='name'><string>localhost</string></var>"
				+ "<var name='islocal'><boolean value='true'/></var></struct></var></struct>");
		lib("neo-probe.xml", "<struct><var name='probeUsername'><string>admin</string></var><var name='probes'><struct/></var></struct>");
		lib("neo-cron.xml", "<struct/>");
		lib("neo-runtime.xml", "<struct><var name='errors'><struct><var name='queue_timeout'><string></string></var></struct></var>"
				+ "<var name='requests'><struct><var name='timeout'><number>60</number></var></struct></var></struct>");
	}

	private void lib(String name, String data) throws IOException {
		Files.createDirectories(inst.resolve("lib"));
		Files.writeString(inst.resolve("lib").resolve(name), HEAD + data + TAIL);
	}

	private String read(String name) throws IOException {
		return Files.readString(inst.resolve("lib").resolve(name));
	}

	/**
	 * Builds the argument array as command, category, instance path, then the remaining arguments.
	 */
	private boolean run(String command, String category, String... args) {
		String[] all = new String[args.length + 3];
		all[0] = command;
		all[1] = category;
		all[2] = inst.toString();
		System.arraycopy(args, 0, all, 3, args.length);
		return CFSetup.run(all);
	}

	/**
	 * Captures standard output while the show command runs, and the finally block restores the
	 * original stream even when the assertion fails.
	 */
	private String show(String category, String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer));
		try {
			assertTrue(run("show", category, args));
		} finally {
			System.setOut(out);
		}
		return buffer.toString().trim();
	}

	@Test
	void clientVariables() {
		// Numbers read from WDDX are shown as doubles, so 67 prints as 67.0.
		assertTrue(show("clientvariable").contains("\"purgeInterval\" : 67.0"));
		assertTrue(run("set", "clientvariable", "purgeInterval", "30"));
		// The store name is matched without regard to case, so REGISTRY sets the timeout of
		// registry.
		assertTrue(run("set", "clientvariable", "timeout", "60", "REGISTRY"));
		assertEquals("30", show("clientvariable", "purgeInterval"));
		assertEquals("60", show("clientvariable", "timeout", "registry"));
		// An unknown store is refused, and so is deleting the registry store.
		assertFalse(run("set", "clientvariable", "timeout", "1", "nostore"));
		assertFalse(run("delete", "clientvariable", "registry"));
	}

	@Test
	void pdfServices() throws IOException {
		assertTrue(run("add", "pdfservice", "{\"name\":\"remote\",\"hostname\":\"127.0.0.1\",\"islocal\":false}"));
		assertTrue(run("set", "pdfservice", "port", "8990", "remote"));
		assertEquals("8990", show("pdfservice", "port", "remote"));
		// localhost cannot be changed or deleted, islocal and name cannot be set, and a local
		// service cannot be added.
		assertFalse(run("set", "pdfservice", "port", "1", "localhost"));
		assertFalse(run("set", "pdfservice", "islocal", "true", "remote"));
		assertFalse(run("set", "pdfservice", "name", "other", "remote"));
		assertFalse(run("set", "pdfservice", "port", "1", "none"));
		assertFalse(run("add", "pdfservice", "{\"name\":\"other\",\"islocal\":true}"));
		assertFalse(run("delete", "pdfservice", "localhost"));

		Path json = inst.resolve("pdf.json");
		// The JSON printed by show is kept as an export, then imported after the delete to restore
		// remote with its port.
		Files.writeString(json, show("pdfservice"));
		assertTrue(run("delete", "pdfservice", "remote"));
		assertFalse(read("neo-document.xml").contains("remote"));
		assertTrue(run("import", "pdfservice", json.toString()));
		assertEquals("8990", show("pdfservice", "port", "remote"));
	}

	@Test
	void probes() throws IOException {
		// The scheduled task created for probe disk carries this name in neo-cron.xml.
		String task = "cfprobe___disk:default:server";
		assertTrue(run("add", "probe", "{\"name\":\"disk\",\"START_TIME\":\"9:00 AM\",\"END_TIME\":\"5:00 PM\",\"INTERVAL\":\"300\","
				+ "\"PUBLISH\":\"1\"}"));
		assertTrue(show("probe").contains("\"name\" : \"disk\""));
		assertTrue(read("neo-cron.xml").contains(task));
		// The probe URL uses the HTTP connector's port 8500, not the AJP port 8018.
		assertTrue(read("neo-cron.xml").contains("http://127.0.0.1:8500/CFIDE/probe.cfm?name=disk"));
		// 60.0 is stored in the task as the whole number 60.
		assertTrue(run("set", "probe", "INTERVAL", "60.0", "disk"));
		assertTrue(read("neo-cron.xml").contains("<var name='interval'><string>60</string>"));
		assertFalse(run("set", "probe", "INTERVAL", "60", "none"));
		assertTrue(run("delete", "probe", "disk"));
		assertFalse(read("neo-cron.xml").contains(task));
		assertFalse(read("neo-probe.xml").contains("disk"));
	}

	@Test
	void probeEndTimeBeforeStartTimeIsRefused() {
		// The times are read on a 12-hour clock, so 1:00 PM follows 12:30 PM and is accepted. An
		// empty end time is also accepted, but 9:00 AM is refused.
		assertTrue(run("add", "probe", "{\"name\":\"a\",\"START_TIME\":\"12:30 PM\",\"END_TIME\":\"1:00 PM\",\"PUBLISH\":\"0\"}"));
		assertTrue(run("set", "probe", "END_TIME", "", "a"));
		assertFalse(run("set", "probe", "END_TIME", "9:00 AM", "a"));
		// Seconds count too: 10:00:10 AM comes before 10:00:30 AM, so probe b is never added.
		assertFalse(run("add", "probe", "{\"name\":\"b\",\"START_TIME\":\"10:00:30 AM\",\"END_TIME\":\"10:00:10 AM\",\"PUBLISH\":\"0\"}"));
		assertFalse(show("probe").contains("\"b\""));
	}

	@Test
	void runtime() {
		assertTrue(show("runtime").contains("\"requests/timeout\" : 60.0"));
		// The error page must be an existing .htm or .html file under wwwroot: busy.txt fails on
		// its type and gone.htm fails because it is missing.
		assertTrue(run("set", "runtime", "errors/queue_timeout", "busy.html"));
		assertEquals("busy.html", show("runtime", "errors/queue_timeout"));
		assertFalse(run("set", "runtime", "errors/queue_timeout", "busy.txt"));
		assertFalse(run("set", "runtime", "errors/queue_timeout", "gone.htm"));
		// A blank value is accepted.
		assertTrue(run("set", "runtime", "errors/queue_timeout", " "));
		// Runtime settings take no store argument, so naming one fails.
		assertFalse(run("set", "runtime", "requests/timeout", "90", "svc"));
	}

	@Test
	void importChecksLikeSet() throws IOException {
		// An import goes through the same checks as set, so the refused value never reaches the
		// file.
		Path json = Files.writeString(inst.resolve("runtime.json"), "{\"errors/queue_timeout\":\"evil.txt\"}");
		assertFalse(run("import", "runtime", json.toString()));
		assertFalse(read("neo-runtime.xml").contains("evil"));
	}
}
