/*
 * Holds an FSMState together with the TransferOptions that go with it in one entity built on
 * AbstractEntity. Both values come in through the two-argument constructor or the setters, are
 * read back through the getters, and are printed together by toString. Nothing ties the two values
 * to each other or checks them, so either may be null or be replaced on its own at any time.
 */
package com.ibm.dnf.efa.common.fsm.dao.entity;

import com.ibm.dnf.efa.common.dao.entity.AbstractEntity;
import com.ibm.dnf.efa.common.optionset.TransferOptions;

public class TransferData extends AbstractEntity {

    public static final String copyright = "\n" +
                                        "/*\n" +
                                        " * Licensed materials - Property of Acme\n" +
                                        " *\n" +
                                        " * 5655-FIN\n" +
                                        " * 5724-D96\n" +
                                        " *\n" +
                                        " * (C) Copyright Acme Ltd. 2002, 2011\n" +
                                        " *\n" +
                                        " * US Government Users Restricted Rights - Use, duplication\n" +
                                        " * or disclosure restricted by GSA ADP Schedule Contract\n" +
                                        " * with Acme Ltd.\n" +
                                        " */\n";

    /**
     * Protected, so subclasses and classes in the same package can read or replace the state
     * without going through setFsmState.
     */
    protected FSMState      fsmState;
    protected TransferOptions transferOptions;

    /**
     * Constructs a new TransferData.
     * 
     */
    public TransferData() {
        super();
    }

    /**
     * Constructs a new TransferData.
     */
    public TransferData(FSMState fsmState, TransferOptions transferOptions) {
        // Assigning through the setters rather than the fields means a subclass that overrides a
        // setter also sees the values passed to this constructor.
        this.setFsmState(fsmState);
        this.setTransferOptions(transferOptions);
    }

    public void setFsmState(FSMState fsmState) {
        this.fsmState = fsmState;
    }

    public void setTransferOptions(TransferOptions transferOptions) {
        this.transferOptions = transferOptions;
    }

    public FSMState getFsmState() {
        return fsmState;
    }

    public TransferOptions getTransferOptions() {
        return transferOptions;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        
        // append(Object) writes "null" for a null reference, so an instance built with the
        // no-argument constructor prints {FsmState=null,TransferOptions=null}.
        sb.append("{FsmState=").append(fsmState);
        sb.append(",TransferOptions=").append(transferOptions);
        sb.append("}");
        
        return sb.toString();
    }
}
