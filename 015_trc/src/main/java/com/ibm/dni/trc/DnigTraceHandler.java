/*
 * A java.util.logging handler that appends formatted records to a trace file and rotates a
 * numbered set of files by size. The constructor reads level, flush, count, limit, encoding,
 * formatter and directory from the LogManager, taking count and limit from system properties
 * first, then opens the current file for appending. publish filters, formats, rotates when needed
 * and writes, under the handler's lock, as flush and close also do. The byte counter is seeded
 * from the file's length on every open, so bytes already in the file count toward the limit.
 */
package com.ibm.dni.trc;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.logging.ErrorManager;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;

import com.ibm.dni.trc.layout.DnigPatternFormatter;

/**
 * Writes trace records to rotating files <code>&lt;baseDir&gt;/&lt;subDir&gt;/dnig.trc</code>,
 * <code>dnig.trc.1</code> ... <code>dnig.trc.&lt;count-1&gt;</code>: when the current file would
 * pass <code>limit</code> bytes, each file moves one number up and the oldest is dropped.
 * A record is written when it passes the handler's level and, if its component (the code that
 * {@link DnigTraceContext} gives for its source class or logger) has a trace level set by
 * {@link DnigTraceManager#reconfigure}, that level as well.
 */
public class DnigTraceHandler extends java.util.logging.Handler {

    static final String copyright = Copyright.NOTICE;

    private static final String CLS = DnigTraceHandler.class.getName();

    public static final String CONF_LEVEL = CLS + ".level";
    public static final String CONF_BASE_DIR = CLS + ".baseDir";
    public static final String CONF_SUB_DIR = CLS + ".subDir";
    public static final String CONF_FLUSH = CLS + ".flush";
    public static final String CONF_COUNT = CLS + ".count";
    public static final String CONF_LIMIT = CLS + ".limit";
    public static final String CONF_FORMATTER = CLS + ".formatter";
    public static final String CONF_ENCODING = CLS + ".encoding";

    /** Name of the current trace file. */
    public static final String FILE_NAME = "dnig.trc";

    /**
     * Folder that holds the current file and its numbered predecessors; created once in the
     * constructor.
     */
    protected File directory;
    /**
     * Number of files kept, at least 1; with 1, rotation deletes the current file instead of
     * renaming it.
     */
    protected int count;
    /**
     * Rotation threshold in bytes; 0 turns rotation off, because publish only rotates when limit >
     * 0.
     */
    protected long limit;
    protected boolean flush;

    protected OutputStream out;
    protected Writer writer;
    /**
     * Bytes in the current file, counted in the handler's encoding rather than in characters.
     */
    protected long written;

    public DnigTraceHandler() {
        LogManager manager = LogManager.getLogManager();
        try {
            // An unknown level name makes Level.parse throw, and the handler then passes every
            // level.
            setLevel(Level.parse(property(manager, CONF_LEVEL, Level.ALL.getName()).trim()));
        } catch (IllegalArgumentException e) {
            setLevel(Level.ALL);
        }
        flush = Boolean.valueOf(property(manager, CONF_FLUSH, "false").trim()).booleanValue();
        // The system properties that DnigTraceManager.setTraceFileCount/Size set come first.
        count = Math.max(1, intValue(System.getProperty(CONF_COUNT), intValue(manager.getProperty(CONF_COUNT), 5)));
        // A negative limit is raised to 0, which turns rotation off; a non-numeric value falls
        // back to the LogManager value, then to 1000000.
        limit = Math.max(0, intValue(System.getProperty(CONF_LIMIT), intValue(manager.getProperty(CONF_LIMIT), 1000000)));
        try {
            // A null encoding leaves the platform default; an unsupported one is reported and the
            // encoding is left unchanged.
            setEncoding(manager.getProperty(CONF_ENCODING));
        } catch (UnsupportedEncodingException e) {
            reportError(null, e, ErrorManager.GENERIC_FAILURE);
        }
        setFormatter(newFormatter(manager.getProperty(CONF_FORMATTER)));

        String base = property(manager, CONF_BASE_DIR, System.getProperty("java.io.tmpdir")).trim();
        String sub = manager.getProperty(CONF_SUB_DIR);
        // A blank subDir puts the trace files directly in the base directory.
        directory = (sub == null || sub.trim().length() == 0) ? new File(base) : new File(base, sub.trim());
        directory.mkdirs();
        try {
            // If opening fails, writer stays null and publish drops every record from then on.
            open(new File(directory, FILE_NAME));
        } catch (IOException e) {
            reportError(null, e, ErrorManager.OPEN_FAILURE);
        }
    }

    @Override
    public synchronized void publish(LogRecord record) {
        if (writer == null || !isLoggable(record)) {
            return;
        }
        String name = record.getSourceClassName();
        if (name == null) {
            name = record.getLoggerName();
        }
        // The source class name, or the logger name when the record has none, decides the
        // component.
        String component = DnigTraceContext.getInstance().getComponentCode(name);
        Level level = DnigTraceManager.getInstance().getComponentLevel(component);
        // OFF is what getComponentLevel gives for a component with no level of its own.
        if (!Level.OFF.equals(level) && record.getLevel().intValue() < level.intValue()) {
            // For example, a component level of INFO (800) drops a FINE (500) record even when the
            // handler level is ALL.
            return;
        }
        String text;
        try {
            text = getFormatter().format(record);
        } catch (Exception e) {
            reportError(null, e, ErrorManager.FORMAT_FAILURE);
            return;
        }
        try {
            String encoding = getEncoding();
            // Size is counted in bytes of the writer's encoding, so the limit is measured in bytes
            // on disk.
            long size = (encoding == null) ? text.getBytes().length : text.getBytes(encoding).length;
            // The written > 0 check lets a record larger than the limit go whole into an empty
            // file instead of rotating it, and the next record then rotates. For example, with
            // limit 1000, written 900 and size 200, the file rotates first and the new file then
            // counts 200.
            if (limit > 0 && written > 0 && written + size > limit) {
                rotate();
            }
            writer.write(text);
            written += size;
            if (flush) {
                writer.flush();
            }
        } catch (Exception e) {
            reportError(null, e, ErrorManager.WRITE_FAILURE);
        }
    }

    @Override
    public synchronized void flush() {
        if (writer != null) {
            try {
                writer.flush();
            } catch (IOException e) {
                reportError(null, e, ErrorManager.FLUSH_FAILURE);
            }
        }
    }

    @Override
    public synchronized void close() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                reportError(null, e, ErrorManager.CLOSE_FAILURE);
            }
            // Nulling the writer makes later publish calls return at once instead of writing to a
            // closed stream.
            writer = null;
        }
    }

    protected void open(File file) throws IOException {
        // Seeding from the existing length makes appends across restarts count toward the limit.
        written = file.length();
        out = new BufferedOutputStream(new FileOutputStream(file, true));
        String encoding = getEncoding();
        writer = (encoding == null) ? new OutputStreamWriter(out) : new OutputStreamWriter(out, encoding);
    }

    protected void rotate() throws IOException {
        // The writer is closed before any rename, so the current file is no longer held open.
        writer.close();
        writer = null;
        // With count 5 the files are dnig.trc and .1 to .4: .4 is deleted, .3 to .1 each move up
        // one, and dnig.trc becomes .1.
        File last = new File(directory, FILE_NAME + "." + (count - 1));
        if (count > 1 && last.exists()) {
            last.delete();
        }
        // Counting down from the highest number means each rename goes to a name that has already
        // been freed.
        for (int i = count - 2; i >= 1; i--) {
            File f = new File(directory, FILE_NAME + "." + i);
            if (f.exists()) {
                f.renameTo(new File(directory, FILE_NAME + "." + (i + 1)));
            }
        }
        File current = new File(directory, FILE_NAME);
        // With count 1 there are no numbered files, so the current file is deleted and reopened
        // empty.
        if (count > 1) {
            current.renameTo(new File(directory, FILE_NAME + ".1"));
        } else {
            current.delete();
        }
        open(current);
    }

    /**
     * Blank values count as unset here, whereas intValue treats only null as missing and uses the
     * default on a parse error.
     */
    private static String property(LogManager manager, String key, String dflt) {
        String value = manager.getProperty(key);
        return (value == null || value.trim().length() == 0) ? dflt : value;
    }

    private static int intValue(String value, int dflt) {
        try {
            return (value == null) ? dflt : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static Formatter newFormatter(String name) {
        if (name != null && name.trim().length() > 0) {
            try {
                // The class is loaded through this handler's class loader and built with its
                // no-argument constructor; any failure falls back to DnigPatternFormatter.
                return (Formatter) Class.forName(name.trim(), true, DnigTraceHandler.class.getClassLoader())
                    .getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                // fall back to the pattern formatter
            }
        }
        return new DnigPatternFormatter();
    }
}
