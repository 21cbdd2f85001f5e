package com.ibm.dni.trc.layout;

import java.util.logging.LogRecord;

/**
 * This class is used to convert Conversion Info that is present on a Log Record.
 */
class DnigClassnamePatternConverter extends DnigPatternConverter {
   
    static final String copyright = "\n* Example Corp Confidential\n*\n* OCO Source Materials\n*\n* 5655-FIN\n* 5724-D96\n*\n* (C) Copyright Example Corp. 2002, 2012\n*\n* The source code for this program is not published or\n* otherwise divested of its trade secrets, irrespective of\n* what has been deposited with the U.S. Copyright Office.\n";
   
    /**
     * A type that indicates when the converter shall return the name of the logger 
     */  
    public static final int TYPE_LOGGER_NAME = 1;
   
    
    /**
     * A type that indicates when the converter shall return the class name where the 
     * log message was issued from.
     */  
    public static final int TYPE_SOURCE_CLASS_NAME = 2;    
    
    
    /**
     * A type that indicates when the converter shall return the method name from which
     * the log message was issued.
     */  
    public static final int TYPE_SOURCE_METHOD_NAME = 3;
    
    
    /**
     * A type that indicates when the converter shall return the originating class and 
     * method, separated by a period.
     */  
    public static final int TYPE_SOURCE_CLASS_METHOD_NAME = 4;
        

    /**
     * A type that indicates when the converter will return the source class name if available. If not available,
     * it will return the logger name. It will also return the source method name if available.
     */
    public static final int TYPE_ALL_AVAILABLE = 5;
    
    
    /**
     * Indicates which name will be returned.
     */
    protected int type;
    
    
    /**
     * Indicates the number of components of the classname (delimited by dots '.') to return.
     * Ex:
     * {a.b.c, 1} : returns 'c'
     * {a.b.c, 2} : returns b.c
     */    
    protected int precision = Integer.MIN_VALUE;
    
    
    
    /**
     * Create a new instance of this converter
     * @param type, the kind of name to return. @see TYPE_ static variables in this class.
     */
    public DnigClassnamePatternConverter(int type) {
       this.type = type;
    }    

    
    /**
     * Returns the information stored in the LogRecord as a String.     
     * @param record, the LogRecord to use for extracting information from
     * @return, the formatted portion of the string, with the LogRecord information inserted accordingly.
     */
    public String getValue(LogRecord record) {       
        String str = null;
        
        // Precision is parsed from params on first use and cached; MIN_VALUE means not parsed yet.
        // With null params it stays MIN_VALUE and the check repeats on every call. A non-numeric
        // param makes Integer.parseInt throw NumberFormatException.
        if (precision == Integer.MIN_VALUE) {
            if (getParams() != null) {
                precision = Integer.parseInt(getParams());
            }
        }
        
        // Placeholders used when the record has no source class or method.
        String sourcecClassName = "<unkown>";
        String sourceMethodName = "<unkown>";
        
        switch (type) {
        case TYPE_LOGGER_NAME:
            str = record.getLoggerName();
            if (str == null) {
                str = "";
            }
            break;

        case TYPE_SOURCE_CLASS_NAME:
            str = record.getSourceClassName();
            if (str == null) {
                str = "";
            }
            break;
            
        case TYPE_SOURCE_METHOD_NAME:
            str = record.getSourceMethodName();
            if (str == null) {
                str = "";
            }
            break; 
        
        case TYPE_SOURCE_CLASS_METHOD_NAME:
            if (record.getSourceClassName() != null) {
                sourcecClassName = record.getSourceClassName();
            }
            if (record.getSourceMethodName() != null) {
                sourceMethodName = record.getSourceMethodName();
            }
            str = sourcecClassName + "." + sourceMethodName;
            break;
            
        case TYPE_ALL_AVAILABLE:
            // Falls back to the logger name when the record has no source class.
            if (record.getSourceClassName() != null) {
                sourcecClassName = record.getSourceClassName();
            } else {
                if (record.getLoggerName() != null) {
                    sourcecClassName = record.getLoggerName();
                }
            } 
            if (record.getSourceMethodName() != null) {
                sourceMethodName = record.getSourceMethodName();
            }
            str = sourcecClassName + "." + sourceMethodName;            
            break;
        default:
            str = null;
           
        }
        
        // Now process 'precision', if there is any
        if (precision > 0) {
            // Keeps the last `precision` dot-separated segments, scanning back from the end.
            // "a.b.c" with precision 2 gives "b.c"; with 1 it gives "c". Fewer segments than
            // precision, a length of 2 or less, or precision <= 0 return the string unchanged.
            if (str.length() > 2) {
                int i = str.length() - 2;
                int count = 0;
                // A trailing dot counts as a boundary up front, so "a.b." with precision 1 gives
                // "b." and not an empty string.
                if (str.charAt(i+1) == '.') { count ++; }
                
                while (i >= 0) {
                    if (str.charAt(i--) == '.') {
                        if (++count >= precision) {
                            return str.substring(i+2, str.length());
                        }
                    }
                }                
            }
        }
        
        return str;
    }
}
