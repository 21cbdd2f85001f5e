/*
 * Formats a record through the parsed converters and checks that an unknown letter is refused.
 */
package com.ibm.dni.trc.layout;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.Test;

public class DnigPatternParserTest {

    /**
     * Runs every converter in list order into one buffer, as a formatter would.
     */
    private static String format(String pattern, LogRecord record) {
        StringBuffer sb = new StringBuffer();
        List<DnigPatternConverter> list = new DnigPatternParser(pattern).parse();
        for (DnigPatternConverter c : list) {
            c.convert(sb, record);
        }
        return sb.toString();
    }

    @Test
    public void boundsParamsAndLiteralsShapeTheLine() {
        LogRecord record = new LogRecord(Level.INFO, "n={0}");
        record.setParameters(new Object[] { "7" });
        record.setLoggerName("com.example.pkg.Worker");
        record.setSourceClassName("com.example.pkg.Worker");
        record.setSourceMethodName("doIt");
        // Traced: %-6p pads INFO on the right to six, %8c{1} keeps Worker and pads it on the left
        // to eight, %.4c keeps the last four characters "rker", %A{2} gives Worker.doIt, and %%
        // gives one percent sign.
        assertEquals("[INFO  |  Worker|rker|Worker.doIt|100%|n=7]" + System.lineSeparator(),
                     format("[%-6p|%8c{1}|%.4c|%A{2}|100%%|%m]%n", record));
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownConversionIsRefused() {
        new DnigPatternParser("%q").parse();
    }
}
