/*
 * Carries per-transfer data kept directly on AbstractFSMData rather than ScenarioFSMData: a base
 * file name, a retry counter and a group id held as BinaryData. None of these fields is transient,
 * and each accessor reads or writes one field as it is.
 */
package com.ibm.dnf.efa.ft.dao.entity;

import com.ibm.dnf.efa.common.fsm.dao.entity.AbstractFSMData;
import com.ibm.dnf.efa.common.util.BinaryData;

public class SagFSMData extends AbstractFSMData {

    static final String copyright = 
        "\n" +
        "/*\n" +
        " * Licensed materials - Property of Examplesoft\n" +
        " *\n" +
        " * 5655-FIN\n" +
        " * 5724-D96\n" +
        " *\n" +
        " * (C) Copyright Examplesoft 2002, 2011\n" +
        " *\n" +
        " * US Government Users Restricted Rights - Use, duplication\n" +
        " * or disclosure restricted by GSA ADP Schedule Contract\n" +
        " * with Examplesoft.\n" +
        " */\n";

    protected String baseFilename;

    /**
     * Boxed Integer with no initial value, so it reads null until set, and a caller that
     * increments it needs to store a starting value first.
     */
    protected Integer retryCounter;

    protected BinaryData groupId;

    // Getters/setters
    // ---------------

    public String getBaseFilename() {
        return baseFilename;
    }


    public void setBaseFilename(String baseFilename) {
        this.baseFilename = baseFilename;
    }


    public Integer getRetryCounter() {
        return retryCounter;
    }


    public void setRetryCounter(Integer retryCounter) {
        this.retryCounter = retryCounter;
    }


    public BinaryData getGroupId() {
        return this.groupId;
    }


    public void setGroupId(BinaryData groupId) {
        this.groupId = groupId;
    }

}
