/*
 * Checks how localized exceptions and messages choose a code, take the bundle of a locale and fill
 * in their arguments, using a test bundle.
 */
package com.ibm.dnp.nlsutil;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LocExceptionTest {

    private static final String BUNDLE = "com.ibm.dnp.nlsutil.nls.TestMessages";
    private static final ClassLoader LOADER = LocExceptionTest.class.getClassLoader();

    /**
     * Each key equals its code. The tests expect English and German texts for the first code, only
     * a base text for the second and no key at all for the third.
     */
    private static final MessageCode DNPT0001E = new MessageCode("DNPT0001E", BUNDLE, "DNPT0001E", LOADER, false, null);
    private static final MessageCode DNPT0002E = new MessageCode("DNPT0002E", BUNDLE, "DNPT0002E", LOADER, false, null);
    private static final MessageCode DNPT0003E = new MessageCode("DNPT0003E", BUNDLE, "DNPT0003E", LOADER, false, null);

    private Locale saved;

    /**
     * getMessage formats in the default locale, so the tests set that locale to English and
     * restore the saved one afterwards.
     */
    @Before
    public void setUp() {
        saved = Locale.getDefault();
        Locale.setDefault(Locale.ENGLISH);
    }

    @After
    public void tearDown() {
        Locale.setDefault(saved);
    }

    @Test
    public void textComesFromTheBundleOfTheLocaleWithTheArguments() {
        LocException e = new LocException(new MessageConst(DNPT0001E, DNPT0002E, "FILE_NOT_READ_1"), new Object[] { "a.xml" });
        assertEquals("DNPT0001E: The file a.xml could not be read.", e.getMessage());
        assertEquals("DNPT0001E: Die Datei a.xml konnte nicht gelesen werden.",
                     e.format(MessageConst.CodeType.USER_RSP, Locale.GERMAN));
        // no German text for the event code: the base bundle's
        assertEquals("DNPT0002E: Reading the file a.xml failed.", e.format(MessageConst.CodeType.EVENT, Locale.GERMAN));
    }

    @Test
    public void aMessageWithoutUserResponseCodeUsesItsEventCode() {
        // getMessage asks for the user-response code, finds none and falls back to the event code.
        LocRuntimeException e = new LocRuntimeException(new MessageConst(null, DNPT0002E, "READ_FAILED_1"), new Object[] { "b" });
        assertEquals("DNPT0002E: Reading the file b failed.", e.getMessage());
    }

    @Test
    public void aMissingKeyGivesTheCodeAndArguments() {
        // The missing key makes the bundle lookup throw MissingResourceException, so the text
        // becomes the argument list, giving "[x, 3]" after the code.
        LocMessage m = new LocMessageImpl(new MessageConst(DNPT0003E, null, "UNKNOWN_2"), new Object[] { "x", 3 });
        assertEquals("DNPT0003E: [x, 3]", m.format(MessageConst.CodeType.USER_RSP, Locale.GERMAN));
    }
}
