package com.ibm.dni.trc.layout;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Formatter;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;

/**
 * This class will take a pattern and perform the formatting of the log record using any holes in the 
 * pattern, these holes will be filled with content from the Log Record and then returned in a String.
 * It is in most cases sub-optimal to use this type of pattern formatter because of the required parsing
 * and coercion.
 * It is also important to note that only the components present in the pattern will be called which make
 * this formatter suitable in many cases.
 *  
 * All pattern converters in this source begin with Dnig to avoid name clashes.
 */
public class DnigPatternFormatter extends Formatter {

    
    static final String copyright = "\n* Example Corp Confidential\n*\n* OCO Source Materials\n*\n* 5655-FIN\n* 5724-D96\n*\n* (C) Copyright Example Corp. 2002, 2012\n*\n* The source code for this program is not published or\n* otherwise divested of its trade secrets, irrespective of\n* what has been deposited with the U.S. Copyright Office.\n";
    private static final String sourceClass = DnigPatternFormatter.class.getName();
      
    /**
     * Default pattern, used when the Log Manager configures no pattern for this formatter.
     */
    public static final String DEFAULT_PATTERN = "%m%n";
    
        
    /**
     * Pattern to use for formatting based on holes in the pattern.
     */
    protected String pattern = DEFAULT_PATTERN;
    
      
    /**
     * This is the list of converters into which formatting operations will be carried out.
     * This list is initialized via the configured <code>pattern<code>.
     */  
    protected List converterList; 
    
    
    /**
     * Creates a new instance of the DnigPatternFormatter.
     */
    public DnigPatternFormatter() { 

        // Load the pattern from the LogManager 
        try {
            // Read only once, in the constructor. getProperty returns null for an absent key, and
            // then DEFAULT_PATTERN applies. The LogManager configuration must be loaded before
            // this formatter is created for a configured pattern to take effect.
            pattern = LogManager.getLogManager().getProperty(sourceClass+".pattern");

            if (pattern == null) {
                pattern = DEFAULT_PATTERN;
            } 
        } catch (Exception e) {
            // The log manager configuration could not be read; keep the default pattern.
        }  
    }
    
    


    /**
     * Given a LogRecord, returns a String filled in accordingly for each pattern
     * @param record, the LogRecord for which we will get the string formatted
     * which is to be logged.
     * @return, a String, which will be logged by a LogHandler. 
     */
    public synchronized String format(LogRecord record) {
        // Synchronized because the converter list is built lazily and converters such as the date
        // converter reuse shared state. The parsed list is kept for the formatter's lifetime, so
        // later pattern changes have no effect.
        if (converterList == null) {
            // Create the list of converters based on the pattern (held constant for the whole pattern)
            try {
                converterList = (new DnigPatternParser(pattern)).parse();
            } catch (Exception e) {
                // There was something wrong with the pattern; silently use
                // the simple default pattern instead.
                converterList = (new DnigPatternParser(DEFAULT_PATTERN)).parse();
            }
        }
        
        StringBuffer buf = new StringBuffer();
        Iterator i = converterList.iterator();
        while (i.hasNext()) { 
            ((DnigPatternConverter)i.next()).convert(buf, record);
        }
        
        // Print any exceptions that are present on the trace
        if (record.getThrown() != null) {
            // The stack trace is appended after all converter output. A failure while printing it
            // loses only the trace, not the formatted line.
            try {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                record.getThrown().printStackTrace(pw);
                pw.close();
                buf.append(sw.toString());
            }  catch (Exception e) {
                // Fail silently.
            }
        } 
        return buf.toString();
    }
}
