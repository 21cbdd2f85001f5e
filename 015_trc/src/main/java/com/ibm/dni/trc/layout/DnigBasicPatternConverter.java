package com.ibm.dni.trc.layout;

import java.text.MessageFormat;
import java.util.logging.LogRecord;

/**
 * This class is used to convert Conversion Info that is present on a Log Record.
 */
class DnigBasicPatternConverter extends DnigPatternConverter {

   
    static final String copyright = "\n* Example Corp Confidential\n*\n* OCO Source Materials\n*\n* 5655-FIN\n* 5724-D96\n*\n* (C) Copyright Example Corp. 2002, 2012\n*\n* The source code for this program is not published or\n* otherwise divested of its trade secrets, irrespective of\n* what has been deposited with the U.S. Copyright Office.\n";
    private static final String sourceClass = DnigBasicPatternConverter.class.getName();
   
    /**
     * A type that indicates when the converter shall render the log message.
     */  
    public static final int TYPE_MESSAGE = 1;
   
    
    /**
     * A type that indicates when the converter to match the log level string.
     */  
    public static final int TYPE_LEVEL = 2;    
    
    
    /**
     * A type that indicates when the converter to match the thread id.
     */  
    public static final int TYPE_THREAD = 3;
    
    
    /**
     * A type that indicates when the converter to match the LogRecord sequence number.
     */  
    public static final int TYPE_SEQUENCE_NUMBER = 4;
    
    /**
     * Indicates if e.g. message, level or something else will be returned.
     */
    protected int type;
    
    
    /**
     * Create a new instance of this converter
     * @param type, an indicator of type of converter we will be for the fixed number. @see TYPE_ static variables in this class.
     */
    public DnigBasicPatternConverter(int type) {
       this.type = type;
    }    

    
    /**
     * Returns the information stored in the LogRecord as a String.
     * @param record, the LogRecord to use for extracting information from
     * @return, the formatted portion of the string, with the LogRecord information inserted accordingly.
     */
    public String getValue(LogRecord record) {       
        switch (type) {
        case TYPE_MESSAGE:
            // MessageFormat is applied only when parameters exist, so a message without parameters
            // is written as is, braces and quotes included.
            if ((record.getParameters() != null) && (record.getParameters().length > 0)) {
                return MessageFormat.format(record.getMessage(), record.getParameters());
            } else {
                return record.getMessage();
            }

        case TYPE_LEVEL:
            return record.getLevel().getName();
        
        case TYPE_THREAD:
            // This is the LogRecord's own int thread id.
            return Integer.toString(record.getThreadID());
        
        case TYPE_SEQUENCE_NUMBER:
            return Long.toString(record.getSequenceNumber());
        
        default:
            // An unknown type yields null, which convert writes as an empty string.
            return null;
       }        
    }  
}
