package com.ibm.dnf.rma.common;

import java.util.Date;

public class DateTimeFilterCriterion implements DateTimeFilterCriterionIf {

    private Date start;
    private Date end;
    private boolean notSet;

    /**
     * A criterion without range: true matches an unset date, false a set one.
     */
    public DateTimeFilterCriterion(boolean notSet) {
        this.notSet = notSet;
    }

    /**
     * A range; either end may be null for an open range.
     */
    public DateTimeFilterCriterion(Date start, Date end) {
        this.start = start;
        this.end = end;
    }

    public Date getStart() {
        return start;
    }

    public Date getEnd() {
        return end;
    }

    public boolean isNotSet() {
        return notSet;
    }
}
