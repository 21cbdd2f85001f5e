/*
 * Parses command lines with the argument specs that EiasEngine registers. A missing required
 * argument must reach the caller as an InitializationException caused by MissingArgumentException,
 * with a hint that names the argument. Each malformed line must fail with its own message key. The
 * sender window size must be 30 unless -swin sets it.
 */
package com.ibm.dnf.eias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.dnf.arg.ArgumentException;
import com.ibm.dnf.arg.Arguments;
import com.ibm.dnf.arg.ArgumentsSpec;
import com.ibm.dnf.arg.MissingArgumentException;
import com.ibm.dnf.util.InitializationException;
import com.ibm.dnf.util.StringArrayEnumeration;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The engine's command line: required arguments, integer values and the sender window default. */
public class EiasEngineArgumentsTest {
	@Rule
	public TemporaryFolder mqDir = new TemporaryFolder();

	/**
	 * A fresh spec per call, so one parse leaves nothing behind for the next; with fCopy true,
	 * StringArrayEnumeration reads a copy of args.
	 */
	private static Arguments parse(String... args) throws InitializationException {
		ArgumentsSpec argsSpec = new ArgumentsSpec(null, true);
		EiasEngine.addArgumentsSpecs(argsSpec);
		return (Arguments)argsSpec.newInstance(null, new StringArrayEnumeration(args, true));
	}

	@Test
	public void missingRequiredArgumentIsReportedWithItsName() throws Exception {
		try {
			// Every argument the window test passes except -ou, so only -ou can be reported
			// missing.
			new EiasEngine(parse("-i", "INST1", "-qpfx", "DNF", "-dbdn", "EIASDB", "-dbsn", "EIAS", "-qm", "QM1"));
			fail("engine made without -ou");
		} catch (InitializationException ex) {
			assertTrue(ex.getCause() instanceof MissingArgumentException);
			assertTrue(ex.getHint(), ex.getHint().contains("-ou"));
		}
	}

	@Test
	public void wrongArgumentsAreRefused() {
		// The cases pair with keys by index: "30x" is not an integer, -swin at the end has no
		// value, and -window is not a known argument.
		String[][] cases = { { "-swin", "30x" }, { "-i", "INST1", "-swin" }, { "-window", "30" } };
		String[] keys = { "com.arg.notInteger", "com.arg.noValue", "com.arg.unknown" };
		for (int i = 0; i < cases.length; i++) {
			try {
				parse(cases[i]);
				fail("accepted " + String.join(" ", cases[i]));
			} catch (InitializationException ex) {
				assertEquals(keys[i], ((ArgumentException)ex.getCause()).msgKey);
			}
		}
	}

	@Test
	public void senderWindowDefaultsTo30() throws Exception {
		// The engine is built for real here, so mq.dir and configFile are set and its queues get
		// folders before the constructor runs.
		System.setProperty("mq.dir", mqDir.getRoot().getPath());
		System.setProperty("configFile", "//dnfceias.xml");
		for (String queue : new String[] { "DNF.EVENT", "DNF.AUDIT", "DNF.MWH" })
			new File(mqDir.getRoot(), queue).mkdir();
		String[] required = { "-i", "INST1", "-ou", "OU1", "-qpfx", "DNF", "-dbdn", "EIASDB", "-dbsn", "EIAS", "-qm", "QM1" };
		EiasEngine engine = new EiasEngine(parse(required));
		// Closed at once because only the parsed field is checked.
		engine.mqAccess.close();
		assertEquals(30, engine.iSenderWindowSize);

		// The same required line, with -swin 5 added at its end.
		String[] withWindow = new String[required.length + 2];
		System.arraycopy(required, 0, withWindow, 0, required.length);
		withWindow[required.length] = "-swin";
		withWindow[required.length + 1] = "5";
		engine = new EiasEngine(parse(withWindow));
		engine.mqAccess.close();
		assertEquals(5, engine.iSenderWindowSize);
	}
}
