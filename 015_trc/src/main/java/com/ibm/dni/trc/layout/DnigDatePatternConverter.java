package com.ibm.dni.trc.layout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.LogRecord;

/**
 * This class is used to convert Conversion Info that is present on a Log Record.
 */
class DnigDatePatternConverter extends DnigPatternConverter {

   
    static final String copyright = "\n* Example Corp Confidential\n*\n* OCO Source Materials\n*\n* 5655-FIN\n* 5724-D96\n*\n* (C) Copyright Example Corp. 2002, 2012\n*\n* The source code for this program is not published or\n* otherwise divested of its trade secrets, irrespective of\n* what has been deposited with the U.S. Copyright Office.\n";
    private static final String sourceClass = DnigDatePatternConverter.class.getName();
   
    /**
     * The default date pattern
     */
    public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss,SSS";
    
    
    /**
     * The java date format that we will use in order to format the date
     */  
    protected DateFormat df = null;
    
    
    /**
     * A temporary variable so that we don't have to keep creating new Date objects.
     */
    protected Date date =  new Date();

    
    /**
     * Create a new instance of this converter
     */
    public DnigDatePatternConverter() {
       
    }    

    

    /**
     * Formats the time of the record, using the pattern from the parameters or the default format.
     */
    public String getValue(LogRecord record) {
        // The format is built once, on first use, from params. A pattern that SimpleDateFormat
        // rejects falls back to DEFAULT_FORMAT with no report.
        if (df == null) {
            String params = getParams();
            if ((params != null) && (params.trim().length() > 0)) {
                try {
                    df = new SimpleDateFormat(params);
                } catch (Exception e) {
                    // dont do anything. Something was wrong with the pattern
                }
            }
        
            if (df == null) {
                df = new SimpleDateFormat(DEFAULT_FORMAT);
            }
        }
        
        // One Date and one SimpleDateFormat are reused. Neither may be used by two threads at
        // once, so calls on one instance must be serialized, as the synchronized
        // DnigPatternFormatter.format does.
        date.setTime(record.getMillis());
        return df.format(date);
    }
    
    
}
