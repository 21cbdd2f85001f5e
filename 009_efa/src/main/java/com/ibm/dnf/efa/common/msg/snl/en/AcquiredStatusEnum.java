/*
 * Two acquisition statuses, each with external text returned by toString, parsed by a
 * self-contained nested Usage rather than by EnumUsage. value(text) builds a Usage, whose
 * constructor scans the constants and matches the text without regard to case. hasValue calls
 * value and reports false when it throws EfaIllegalArgumentException.
 */
package com.ibm.dnf.efa.common.msg.snl.en;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;

public enum AcquiredStatusEnum {
    ACCEPTED("Accepted"),
    REJECTED("Rejected");
    
    final static String copyright = "\n" +
		"/*\n" +
		" * Licensed materials - Property of Examplesoft\n" +
		" *\n" +
		" * 5655-FIN\n" +
		" * 5724-D96\n" +
		" *\n" +
		" * (C) Copyright Examplesoft Ltd. 2002, 2011\n" +
		" *\n" +
		" * US Government Users Restricted Rights - Use, duplication\n" +
		" * or disclosure restricted by GSA ADP Schedule Contract\n" +
		" * with Examplesoft Ltd.\n" +
		" */\n";
    
    
    protected String text;
    
    AcquiredStatusEnum(String text) {
        this.text = text;
    }
    
    @Override
    public String toString() {
        return this.text;
    }

    public static AcquiredStatusEnum value(String text) throws EfaIllegalArgumentException {
        return new Usage(text).value();
    }
    
    /**
     * Says whether the passed string represents a valid enum value
     * @param text the text to check
     * @return true if the passed string can be converted to a valid enum value
     */
    public static boolean hasValue(String text) {
        boolean result;
        try {
            AcquiredStatusEnum.value(text);
            result = true;
        } catch (EfaIllegalArgumentException e) {
            result = false;
        }
        return result;
    }
    
    static class Usage {
        protected String text;
        protected AcquiredStatusEnum value;

        public Usage(String text) throws EfaIllegalArgumentException {
            this.text = text;
            this.value = null;
            // A null text skips the scan and leaves value null without throwing, so value(null)
            // returns null and hasValue(null) returns true.
            if (text != null) {
                for(AcquiredStatusEnum en : AcquiredStatusEnum.values()) {
                    // The comparison ignores case: "accepted" and "ACCEPTED" both yield ACCEPTED.
                    if (en.toString().equalsIgnoreCase(text)) {
                        this.value = en;
                        break;
                    }
                }
                // Non-null text that matches no constant, such as "Pending", raises DNFO9505E with
                // alternating name/value pairs for the offending value and this enum's class.
                if (this.value == null) {
                    throw new EfaIllegalArgumentException(
                    	"DNFO9505E", new String[] {
                    		"value", text, "clazz", AcquiredStatusEnum.class.toString() 
                    	}
                    );
                }
            } 
        }

        /**
         * Pairs a constant with text without any check; the two need not agree.
         */
        public Usage(AcquiredStatusEnum value, String text) {
            this.value = value;
            this.text = text;
        }

        public AcquiredStatusEnum value() { return this.value; }
        
        /**
         * Returns the text as it was passed in, not the constant's own text, so "accepted" stays
         * lowercase here.
         */
        @Override
        public String toString() { return this.text; }
    }
}
