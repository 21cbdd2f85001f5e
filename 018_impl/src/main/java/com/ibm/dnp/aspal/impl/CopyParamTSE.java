/*
 * Request-type entry of a copy section that pairs a pattern, handled by the superclass, with a
 * usage value and an optional list of copy fields.
 */
package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspCopyParamSection;
import com.ibm.dnp.aspal.AspTypePatternImpl;

import java.util.List;

public class CopyParamTSE
extends AspTypePatternImpl
implements AspCopyParamSection.CopySpecific {
    protected final String rt_usage;
    protected final List<String> copy_fields;

    public CopyParamTSE(String rt_pattern, String rt_usage, List<String> copy_fields) {
	super(rt_pattern);
	if (rt_usage == null) throw new NullPointerException("usage");
	this.rt_usage = rt_usage;
        // Stored as given. The list may be null when the entry had no CopyFieldList.
        this.copy_fields = copy_fields;
    }

    public final String getRequestTypeUsage() { return this.rt_usage; }

    public final List<String> getCopyFieldList() {
	return this.copy_fields;
    }
}
