package com.ibm.dnf.rma.common;

/**
 * An action a user or the network performs on an RMA object. The id is the text stored in the
 * ACTION column of the history tables and sent to the client in the list of allowed actions.
 */
public interface ActionIf {

    public String getId();
}
