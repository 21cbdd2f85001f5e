/*
 * Acquire datagram that adds four values to the queue name from AbstractSnFDatagram: a force flag,
 * a recovery-mode flag, an ordering and an option set number. All four are plain fields with
 * getters and setters and no defaults, so each reads null until it is set.
 */
package com.ibm.dnf.efa.common.msg.snf;

import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.optionset.en.EfaOrderByEnum;

public class AcquireSnFDatagram extends AbstractSnFDatagram {
	private static final long serialVersionUID = -2700463387999567284L;
	final static String copyright = "\n"
		+ "/*\n"
		+ " * Licensed materials - Property of Acme Systems\n"
		+ " *\n"
		+ " * 5655-FIN\n"
		+ " * 5724-D96\n"
		+ " *\n"
		+ " * (C) Copyright Acme Systems Inc. 2002, 2011\n"
		+ " *\n"
		+ " * US Government Users Restricted Rights - Use, duplication\n"
		+ " * or disclosure restricted by GSA ADP Schedule Contract\n"
		+ " * with Acme Systems Inc.\n"
		+ " */\n";

	public AcquireSnFDatagram() {
		super();
	}
	/**
	 * Constructor for copy/clone
	 */
	public AcquireSnFDatagram(
		EfaMsgPartWbifn wbifn ) {
		// None of the four fields is read from wbifn.
		super( wbifn );
	}

    /**
     * The Boolean wrappers give three states: null when unset, true or false. Auto-unboxing a
     * null, as in if (d.isForceAcquire()), throws NullPointerException, so callers should compare
     * with Boolean.TRUE or test for null first.
     */
    protected Boolean forceAcquire;
    protected Boolean recoveryMode;
    protected EfaOrderByEnum order;
    /**
     * Held as a String rather than a number, so nothing parses it or checks its range here.
     */
    protected String optionSetNumber;

    /**
     * @return <code>forceAcquire</code>
     */
    public Boolean isForceAcquire() {
        return forceAcquire;
    }

    /**
     * @param forceAcquire <code>forceAcquire</code>
     */
    public void setForceAcquire(Boolean forceAcquire) {
        this.forceAcquire = forceAcquire;
    }

    /**
     * @return <code>recoveryMode</code>
     */
    public Boolean isRecoveryMode() {
        return recoveryMode;
    }

    /**
     * @param recoveryMode <code>recoveryMode</code>
     */
    public void setRecoveryMode(Boolean recoveryMode) {
        this.recoveryMode = recoveryMode;
    }

    /**
     * @return <code>order</code>
     */
    public EfaOrderByEnum getOrder() {
        return order;
    }

    /**
     * @param order <code>order</code>
     */
    public void setOrder(EfaOrderByEnum order) {
        this.order = order;
    }

    /**
     * @return <code>optionSetNumber</code>
     */
    public String getOptionSetNumber() {
        return optionSetNumber;
    }

    /**
     * @param optionSetNumber <code>optionSetNumber</code>
     */
    public void setOptionSetNumber(String optionSetNumber) {
        this.optionSetNumber = optionSetNumber;
    }
}
