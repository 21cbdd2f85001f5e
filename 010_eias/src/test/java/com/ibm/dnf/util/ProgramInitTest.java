/*
 * Checks that ProgramInit.startup loads an ini file into system properties without overriding
 * properties already set, and that StringOps.resolveString then replaces ${name} placeholders with
 * them. Setup snapshots the properties and clears the product ones so each test starts without
 * them, and teardown puts the snapshot back.
 */
package com.ibm.dnf.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The ini file becomes system properties, which ${...} placeholders in the configuration name. */
public class ProgramInitTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private Properties saved;

	@Before
	public void clearProductProperties() {
		// The clone is taken before anything is cleared, so restoring it also removes every
		// property the ini added during the test.
		saved = (Properties)System.getProperties().clone();
		for (String name : new String[] { "productName", "productVersion", "vendorName" })
			System.clearProperty(name);
	}

	@After
	public void restoreProperties() {
		System.setProperties(saved);
	}

	@Test
	public void iniSetsPropertiesThatPlaceholdersResolve() throws Exception {
		File ini = dir.newFile("test.ini");
		Files.write(ini.toPath(), ("# test\nproductName=EIAS\nproductVersion=2.1\nvendorName=ACME\n"
			+ "test.qpfx=FROMINI\ntest.preset=FROMINI\n").getBytes("ISO-8859-1"));
		// Set before startup so the test shows that a value given beforehand wins over the ini's
		// value for the same key.
		System.setProperty("test.preset", "FROMCOMMANDLINE");

		ProgramInit.startup(ProgramInitTest.class, ini.getPath());

		assertEquals("FROMCOMMANDLINE", System.getProperty("test.preset"));
		assertEquals("EIAS 2.1 (ACME)", ProgramInit.getProductString());
		assertEquals("FROMINI.EIAS.COMMAND", StringOps.resolveString("${test.qpfx}.EIAS.COMMAND"));
		// An unset name stays in the string as written, while a set one in the same string is
		// replaced.
		assertEquals("${test.unset}/FROMCOMMANDLINE", StringOps.resolveString("${test.unset}/${test.preset}"));
		assertEquals(null, StringOps.resolveString(null));
	}

	@Test(expected = InitializationException.class)
	public void missingIniFails() throws Exception {
		// The path points into the empty temporary folder, so the file does not exist.
		ProgramInit.startup(ProgramInitTest.class, new File(dir.getRoot(), "none.ini").getPath());
	}
}
