/*
 * Checked, localised ASP exception. Each shorter constructor delegates to the three-argument one
 * and passes null for the fill-ins or cause it omits, so LocException always receives all three
 * values.
 */
package com.ibm.dnp.aspal;

import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.MessageConst;

public class AspException extends LocException {

    public AspException(MessageConst problem, Object[] fillins, Throwable cause) {
        super(problem, fillins, cause);
    }

    public AspException(MessageConst problem, Object[] fillins) {
        this(problem, fillins, null);
    }

    public AspException(MessageConst problem, Throwable cause) {
        this(problem, null, cause);
    }

    public AspException(MessageConst problem) {
        this(problem, null, null);
    }

}
