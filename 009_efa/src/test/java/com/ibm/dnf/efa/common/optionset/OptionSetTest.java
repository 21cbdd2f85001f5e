/*
 * Checks how OptionSet resolves a name across its levels: the first level holding a value wins and
 * reports its level and origin, and the null string on a level hides the name from the combined
 * lookup.
 */
package com.ibm.dnf.efa.common.optionset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OptionSetTest {

	/** Request, configured option set, default set and system default, as the enrichers build them. */
	private OptionSet layered() {
		// Room for four levels, addressed by the OSV_ constants.
		OptionSet os = new OptionSet(4);
		os.setOrigin(OptionSet.OSV_CONFIG, "DnfEfaFileOptionSet/FOS1");
		os.setValue(OptionSet.OSV_CONFIG, "Compression", "Zip");
		os.setValue(OptionSet.OSV_SYSTEM_DEFAULT, "Compression", "None");
		os.setValue(OptionSet.OSV_SYSTEM_DEFAULT, "AppCodepage", "UTF-8");
		return os;
	}

	@Test
	public void lookupTakesTheLowestLevelAndReportsItsOrigin() {
		OptionSet os = layered();

		OptionSetValue compression = os.lookup("Compression");
		assertTrue(compression.isFound());
		assertEquals("Zip", compression.getValue());
		assertEquals(OptionSet.OSV_CONFIG, compression.getLevel());
		assertEquals("DnfEfaFileOptionSet/FOS1", compression.getOrigin());

		OptionSetValue codepage = os.lookup("AppCodepage");
		assertEquals("UTF-8", codepage.getValue());
		assertEquals(OptionSet.OSV_SYSTEM_DEFAULT, codepage.getLevel());
		// No origin was set for the system-default level, so the OSO_SYSTEM_DEFAULT constant is
		// reported.
		assertEquals(OptionSet.OSO_SYSTEM_DEFAULT, codepage.getOrigin());

		// a level looked up on its own ignores the others
		assertEquals("None", os.lookup(OptionSet.OSV_SYSTEM_DEFAULT, "Compression").getValue());
		assertFalse(os.lookup(OptionSet.OSV_REQUEST, "Compression").isFound());
	}

	@Test
	public void nullStringOnALowerLevelDeletesTheValue() {
		OptionSet os = layered();
		// The request level outranks config, so the null string here wins over Zip and None below
		// it instead of letting config show through.
		os.setValue(OptionSet.OSV_REQUEST, "Compression", OptionSet.DEFAULT_NULL_STRING);

		OptionSetValue compression = os.lookup("Compression");
		assertFalse(compression.isFound());
		assertNull(compression.getValue());
		// A miss keeps the name asked for but has no level.
		assertEquals(OptionSet.OSV_NOT_INIT, compression.getLevel());
		assertEquals("Compression", compression.getName());
		assertNull(os.getValue("Compression"));
	}
}
