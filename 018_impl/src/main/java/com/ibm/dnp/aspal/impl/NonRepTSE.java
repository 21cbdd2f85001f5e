package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspNonRepudiationSection;
import com.ibm.dnp.aspal.AspTypePatternImpl;

/**
 ** Implementation of non-repudiation TS entry.
 */
public class NonRepTSE extends AspTypePatternImpl
                       implements AspNonRepudiationSection.NRSpecific {


    /** Non-Repudiation Usage */
    protected final String rt_usage;


    /**
     ** Constructor with mandatory arguments and null-check.
     **
     ** @param pattern              the string pattern of the
     **                             Request Type instance.
     ** @param usage                the Non-Repudiation usage
     **                             to select.
     */
    public NonRepTSE(final String pattern, final String usage) {
        super(pattern);
        // usage is required. newList builds an entry only once both pattern and usage are found,
        // so this check does not fire from there.
        if (usage == null)
            throw new NullPointerException("usage");
        this.rt_usage = usage;
    }


    /**
     ** Returns the Non-Repudiation usage for the
     ** Request Type.
     **
     ** @return                     the Request Type
     **                             Non-Repudiation Usage.
     */
    @Override
	public final String getRequestTypeUsage() {
        return this.rt_usage;
    }
}
