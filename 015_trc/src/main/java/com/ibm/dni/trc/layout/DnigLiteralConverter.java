package com.ibm.dni.trc.layout;

import java.util.logging.LogRecord;

/**
 * This class is used to convert a literal string found in the pattern. The given 
 * literal will effectively be returned from getValue() 
 */
class DnigLiteralConverter extends DnigPatternConverter {

   
    static final String copyright = "\n* Example Corp Confidential\n*\n* OCO Source Materials\n*\n* 5655-FIN\n* 5724-D96\n*\n* (C) Copyright Example Corp. 2002, 2012\n*\n* The source code for this program is not published or\n* otherwise divested of its trade secrets, irrespective of\n* what has been deposited with the U.S. Copyright Office.\n";
    /**
     * The literal String that will be inserted into the output.
     */
    protected String literal;

    
    /**
     * Create a new instance of this converter
     * @param literal, the literal value that will be result of <code>getValue(aLogRecord)</code>
     */
    public DnigLiteralConverter(String literal) {
       // Stored as given. A null literal makes convert write an empty string, and bounds set with
       // setBounds still pad or truncate the literal.
       this.literal = literal;
    }    

    
    /**
     * Returns the String that was given as an argument during construction.
     * @param record, the LogRecord that is being used for properties. (not used for this converter)
     * @return, the literal given during construction of this converter.
     */
    public String getValue(LogRecord record) {       
       // The record is not read, so any record, or null, gives the same result.
       return literal;
    }
    
    
   
}
