package com.ibm.dni.trc.layout;

import java.util.logging.LogRecord;

/**
 * Pattern converters are used during formatting by the <code>DnigPatternFormatter</code> to
 * extract the contents for formatting.
 */
abstract class DnigPatternConverter {

   
    static final String copyright = "\n* Example Corp Confidential\n*\n* OCO Source Materials\n*\n* 5655-FIN\n* 5724-D96\n*\n* (C) Copyright Example Corp. 2002, 2012\n*\n* The source code for this program is not published or\n* otherwise divested of its trade secrets, irrespective of\n* what has been deposited with the U.S. Copyright Office.\n";
    private static final String sourceClass = DnigPatternConverter.class.getName();
   
    
    /**
     * Left aligned pad
     */
    public static final int LEFT_ALIGNED = 0; 
    
    
    /**
     * Right aligned pad
     */
    public static final int RIGHT_ALIGNED = 1;
    

    
    /**
     * The minimum String length, including padded spaces. 
     */  
    protected int minLength = 0;
    
    
    /**
     * The maximum String length.
     */
    protected int maxLength = Integer.MAX_VALUE;
    
    
    /**
     * The alignment used for padding and truncation.
     */
    protected int alignment = LEFT_ALIGNED;
    
    
    /**
     * This will hold any parameters that apply to the specific converter type. For example,
     * converters only forming the message or the thread id won't have parameters, but the
     * date may have the format; where the classname will have the number of levels.
     */
    protected String params = null;

    
    /**
     * Create a new instance of this converter 
     */
    public DnigPatternConverter() { 
       
    }    

    
    /**
     * Returns the information stored in the LogRecord as a String.     
     * @param record, the LogRecord to use for extracting information from
     * @return, the formatted portion of the string, with the LogRecord information inserted accordingly.
     */
    public abstract String getValue(LogRecord record);
    
    
    
    
    /**
     * Sets the minimum and maximum length for the content of this converter. The `minLength' value will 
     * dictate the alignment of the string padded (if any). The maxLength value will dictate 
     * truncation in case the resulting String is too long.
     * @param minLength
     * @param maxLength
     * @param alignment, left or right aligned
     */
    public void setBounds(int minLength, int maxLength, int alignment) {
        // Stored without checks. If minLength exceeds maxLength, short values are still padded to
        // minLength and long values truncated to maxLength.
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.alignment = alignment;
    }
    
    
    
    /*
     * Get the parameters information that is being used for this formatter.
     */
    public String getParams() {
        return params;
    }
    
    
    /*
     * Set the parameters that will be used for formatting. This parameter applies to the specific formatter.
     * Ex: the date formatter may have a pattern.
     */
    public void setParams(String params) {
        // The date and classname converters read params only on their first getValue, so setting
        // params later has no effect on them.
        this.params = params;
    }
    
    
    
    /**
     * Gets the alignment of the pad specified for this pattern converter.
     * @return, an id to indicate wether the padding is right or left aligned
     */
    public int getAlignment() {
        return this.alignment;
    }
    
    
    /**
     * Gets the maximum length specified for this pattern converter.
     * @return, the maximum length
     */
    public int getMaxLength() {
        return this.maxLength;
    }
    

    /**
     * Gets the minimum length specified for this pattern converter.
     * @return, the minimum length
     */
    public int getMinLength() {
        return this.minLength;
    }
    
    
    
    /**
     * Appends the information stored in the LogRecord, padded or truncated to the bounds.
     * @param destination, the StringBuffer to insert information into.
     * @param record, the LogRecord to use for extracting information from
     */
    public void convert(StringBuffer destination, LogRecord record) {
        
        String str = getValue(record);
        
        // A null value is treated as empty, so it is padded to minLength like any short value.
        if (str == null) {
            str = "";
        }
        
        // Padding and truncation never both apply. With minLength 5, "ab" becomes "   ab" right
        // aligned and "ab   " left aligned.
        if (str.length() < minLength) { 
            // we need to pad
            if (alignment == RIGHT_ALIGNED) {
                for (int i = str.length(); i < minLength; i++) {
                    destination.append(' ');
                }
                destination.append(str);   
            } else {
                // left padded (default)
                destination.append(str);
                for (int i = str.length(); i < minLength; i++) {
                    destination.append(' ');
                }
            }
        } else if (str.length() > maxLength) {        
            // Right alignment keeps the end of the value: with maxLength 3, "com.x.Foo" becomes
            // "Foo", while left alignment gives "com".
            if (alignment == RIGHT_ALIGNED) {
                // right aligned truncation (so leftmost are removed)            
                str = str.substring(str.length() - maxLength, str.length());
            } else {
                str = str.substring(0, maxLength);    
            }
            destination.append(str);  
        } else {
            destination.append(str);
        }
    }
}
