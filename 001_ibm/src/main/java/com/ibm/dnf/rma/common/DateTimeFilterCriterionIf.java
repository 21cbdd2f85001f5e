package com.ibm.dnf.rma.common;

import java.util.Date;

/**
 * A filter on a date column: a range with an optional start and end, or, with neither, whether
 * the date must be unset or set.
 */
public interface DateTimeFilterCriterionIf {

    public Date getStart();

    public Date getEnd();

    public boolean isNotSet();
}
