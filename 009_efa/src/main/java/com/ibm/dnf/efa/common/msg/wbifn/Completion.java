/*
 * Holds the outcome of a request for WBI: a code, an MPU string, an explanation and a list of
 * reasons, kept as plain serializable fields with getters and setters. The two-argument
 * constructor derives the code from the reason list, and only the no-argument constructor creates
 * a list of its own.
 */
package com.ibm.dnf.efa.common.msg.wbifn;

import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This is a completion element.
 */
public class Completion implements Serializable {
    // -------- The SerialVersionUID should be updated every time the class definition changes ------
    private final static long serialVersionUID = -7377370688387733613L;

    // -------- Initialize the copyright confidentials --------
    final static String copyright = "\n" + "/*\n" + " * Licensed materials - Property of Sample Systems\n" + " *\n" + " * 5655-FIN\n"
                                    + " * 5724-D96\n" + " *\n" + " * (C) Copyright Sample Systems 2002, 2011\n" + " *\n"
                                    + " * US Government Users Restricted Rights - Use, duplication\n"
                                    + " * or disclosure restricted by GSA ADP Schedule Contract\n" + " * with Sample Systems\n" + " */\n";

    // -------- Define the instance variables --------
    protected String mpu;
    protected CodeEnum code;
    protected String explanation;
    protected List<Reason> reasonList;

    // -------- Define the methods --------
    public Completion() {
        // Starting with an empty list lets callers add reasons without a null check; the other
        // constructors store whatever list they are given, null included.
        reasonList = new ArrayList<Reason>();
    }


    public Completion(String mpu, CodeEnum code, List<Reason> reasonList) {
        this.mpu = mpu;
        this.code = code;
        this.reasonList = reasonList;
    }


    public Completion(String mpu, List<Reason> reasonList) {
        // The code depends only on null: a null list gives OK, while any list, even an empty new
        // ArrayList, gives FAILED.
        this(mpu, reasonList == null ? CodeEnum.OK : CodeEnum.FAILED, reasonList);
    }


    public CodeEnum getCode() {
        return code;
    }


    public void setCode(CodeEnum code) {
        this.code = code;
    }


    public String getExplanation() {
        return explanation;
    }


    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }


    public List<Reason> getReasonList() {
        // Returns the stored list itself, so changes made through it show up in this completion.
        return reasonList;
    }


    public void setReasonList(List<Reason> reasonList) {
        this.reasonList = reasonList;
    }


    public String getMPU() {
        return mpu;
    }


    public void setMPU(String mpu) {
        this.mpu = mpu;
    }

}
