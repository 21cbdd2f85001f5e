/*
 * Checks that the trace manager writes one trace file in which each registered package logs at its
 * component's level. The broker name is made unique with nanoTime, so each run gets its own
 * directory, and tearDown resets the manager and deletes that directory.
 */
package com.ibm.dni.trc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;

public class DnigTraceManagerTest {

    private final String broker = "trctest" + System.nanoTime();

    /**
     * Gives the same directory on every call: the trimmed dnitrace setting, or java.io.tmpdir when
     * that setting is absent, plus the broker name.
     */
    private File traceDir() {
        DnigDniConf conf = new DnigDniConf();
        conf.read();
        String base = conf.getValue("dnitrace");
        return new File(base != null ? base.trim() : System.getProperty("java.io.tmpdir"), broker);
    }

    @After
    public void tearDown() {
        DnigTraceManager.getInstance().reset();
        File dir = traceDir();
        // listFiles gives null when the directory does not exist, and File.delete does not remove
        // a directory that still holds files.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        dir.delete();
    }

    @Test
    public void recordsOfEachComponentAreWrittenAtItsOwnLevel() throws Exception {
        DnigTraceManager manager = DnigTraceManager.getInstance();
        manager.initialize(this, broker);
        manager.registerPackage("com.example.alpha", "ALPHA");
        manager.registerPackage("com.example.beta", "BETA");
        Map<String, String> levels = new HashMap<String, String>();
        levels.put("ALPHA", "DEBUG");
        levels.put("BETA", "ERROR");
        // The assertions expect the FINE alpha record and the SEVERE beta record to be written,
        // the FINE beta record to be dropped, and the unregistered org.other package still to
        // write INFO.
        manager.reconfigure("2024-01-01T00:00:00", levels);

        Logger.getLogger("com.example.alpha.Foo").logp(Level.FINE, "com.example.alpha.Foo", "run", "alpha {0}", "x");
        Logger.getLogger("com.example.beta.Bar").logp(Level.FINE, "com.example.beta.Bar", "run", "beta fine");
        Logger.getLogger("com.example.beta.Bar").logp(Level.SEVERE, "com.example.beta.Bar", "run", "beta severe");
        Logger.getLogger("org.other.Baz").logp(Level.INFO, "org.other.Baz", "go", "other info");
        // Flushing the root handlers puts the records in the file before it is read.
        for (Handler h : Logger.getLogger("").getHandlers()) {
            h.flush();
        }

        String text = new String(Files.readAllBytes(new File(traceDir(), "dnig.trc").toPath()), Charset.defaultCharset());
        // The level is padded to eight columns (FINE plus four spaces), and {0} is filled from the
        // parameter, giving "alpha x".
        assertTrue(text, Pattern.compile("(?m)^\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} +\\d+ +\\d+ FINE    "
                                         + "com\\.example\\.alpha\\.Foo\\.run: alpha x$").matcher(text).find());
        assertTrue(text, text.contains("SEVERE  com.example.beta.Bar.run: beta severe"));
        assertTrue(text, text.contains("INFO    org.other.Baz.go: other info"));
        assertFalse(text, text.contains("beta fine"));
    }
}
