/*
 * Release datagram that adds one Boolean, forceRelease, to the queue name it inherits from
 * AbstractSnFDatagram.
 */
package com.ibm.dnf.efa.common.msg.snf;

import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;

public class ReleaseSnFDatagram extends AbstractSnFDatagram {

    private static final long serialVersionUID = -2700463387999567284L;

    final static String copyright = "\n" + "/*\n"
            + " * Licensed materials - Property of Acme Systems\n" + " *\n" + " * 5655-FIN\n"
            + " * 5724-D96\n" + " *\n" + " * (C) Copyright Acme Systems Inc. 2002, 2011\n" + " *\n"
            + " * US Government Users Restricted Rights - Use, duplication\n"
            + " * or disclosure restricted by GSA ADP Schedule Contract\n"
            + " * with Acme Systems Inc.\n" + " */\n";

    public ReleaseSnFDatagram() {
        super();
    }

    /**
     * Constructor for copy/clone
     */
    public ReleaseSnFDatagram(EfaMsgPartWbifn wbifn) {
        // Only superclass state comes from wbifn; forceRelease is not set here.
        super(wbifn);
    }

    /**
     * Null until setForceRelease is called. Unboxing it while null, as in if (d.isForceRelease()),
     * throws NullPointerException, while Boolean.TRUE.equals(d.isForceRelease()) treats an unset
     * value as false.
     */
    protected Boolean forceRelease;

    /**
     * @return <code>forceRelease</code>
     */
    public Boolean isForceRelease() {
        return forceRelease;
    }

    /**
     * @param forceRelease <code>forceRelease</code>
     */
    public void setForceRelease(Boolean forceRelease) {
        this.forceRelease = forceRelease;
    }
}
