package com.ibm.dnf.rma.common;

/**
 * The kind of object an action of a history record was performed on. The id is the number stored
 * in the OBJECT column of the history tables.
 */
public interface ActionObjectIf {

    public int getId();
}
