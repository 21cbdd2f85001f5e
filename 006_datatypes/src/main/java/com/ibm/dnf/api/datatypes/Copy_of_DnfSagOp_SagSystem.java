/*
 * Holds one named system with a numeric state, a description and an array of child systems of the
 * same type. The children form a tree, and toString prints it depth-first. Fields are plain
 * holders, filled by the five-argument constructor or by the setters, and nothing checks the state
 * against the constants.
 */
package com.ibm.dnf.api.datatypes;

public class Copy_of_DnfSagOp_SagSystem {
    static final String copyright =
            "\n* Licensed materials - Property of Acme\n" +
            "*\n* SupportPac: WebSphere BI for FN Command Center\n*\n" +
            "* (C) Copyright Acme Inc. 2003\n*\n* All rights reserved.\n" +
            "* Acme provides the code AS IS without any warranty or liability.\n" +
            "* These programs have not been thoroughly tested under all conditions.\n" +
            "* Acme therefore, cannot guarantee or imply reliability, serviceability\n" +
            "* or function of these programs.\n*\n" +
            "* US Government Users Restricted Rights - Use, duplication\n" +
            "* or disclosure restricted by GSA ADP Schedule Contract\n" +
            "* with Acme Inc.\n";

    /**
     * State codes for the state field. The field's default of 0 matches none of them until
     * setState or the full constructor assigns a value.
     */
    public static final int STATE_NOT_DEFINED = 1;
    public static final int STATE_STARTED     = 2;
    public static final int STATE_STOPPED     = 3;
    public static final int STATE_STARTING    = 4;
    public static final int STATE_STOPPING    = 5;
    public static final int STATE_PARTIAL     = 6;
    public static final int STATE_OUT_OF_ORDER= 7;
    int             state       = 0;
    String          name        = null;
    String          description = null;
    Copy_of_DnfSagOp_SagSystem    subSystems[] = null;
    /**
     * Stored and returned exactly as given; this class, including toString, never reads it itself.
     */
    int             subSystemDepth = 0;

    /**
     * Copy_of_DnfSagOp_SagSystem() constructor
     */
    public Copy_of_DnfSagOp_SagSystem() {
    }

    /**
     * Assigns each argument directly, so it keeps a reference to the caller's subsystem array
     * rather than a copy, and later changes to that array show up here.
     */
    public Copy_of_DnfSagOp_SagSystem(String _name, String _description, int _state,
                             Copy_of_DnfSagOp_SagSystem _subSystems[], int _subSystemDepth) {
    subSystems = _subSystems; state = _state;
        name = _name; description = _description;
        subSystemDepth = _subSystemDepth;
    }

    public int getState() {
        return state;
    }

    public void setState(int s) {
        state = s;
    }

    public Copy_of_DnfSagOp_SagSystem[] getSubSystems() {
        return subSystems;
    }

    public void setSubSystems(Copy_of_DnfSagOp_SagSystem[] _subSystems) {
	subSystems = _subSystems;
    }

    public String getName() {
        return name;
    }

    public void setName(String _name) {
        name = _name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String _description) {
	description = _description;
    }

    public int getSubSystemDepth() {
        return subSystemDepth;
    }

    public void setSubSystemDepth(int _subSystemDepth) {
        subSystemDepth = _subSystemDepth;
    }

    /**
     * Renders "SagSystem name", then the state number and description on indented lines, then
     * appends each child's text, recursing through the whole tree. For example, system A in state
     * 2 with one child B in state 3 yields "SagSystem A\n  State: 2\n  Description: ...\n
     * SagSystem B\n  State: 3...". A null name or description prints as "null".
     */
    public String toString() {
        // The inner buffer builds this node's header, and the outer buffer copies it and then
        // collects the children's text.
        StringBuffer sb = new StringBuffer (
        new StringBuffer("SagSystem ").append(name).
          append("\n  State: ").append(this.state).
          append("\n  Description: ").append(this.description).
          append("\n  ").
          toString());
        
        // A null array adds nothing, and an empty array gives the same output.
        if (subSystems != null) {
            for (int i = 0; i < subSystems.length; i++) {
                sb.append(subSystems[i].toString());
            }
        }

        return sb.toString();
    }
}
