package com.ibm.dnf.api.datatypes;

/**
 * The class DnfSagOp_SagSystem describes the status of a SAG system.
 * <P>
 * File name: DnfSagOp_SagSystem.java <BR>
 * </P>
 *
 *
 */
public class DnfSagOp_SagSystem
{

// BEGIN_ZEN_IGNORE 
    static final String copyright =
        "\n"+
        "* Licensed materials - Property of IBM\n"+
        "*\n"+
        "* SupportPac: WebSphere BI for FN Command Center\n"+
        "*\n"+
        "* (C) Copyright IBM Corp. 2003\n"+
        "*\n"+
        "* All rights reserved.\n"+
        "* IBM provides the code AS IS without any warranty or liability.\n"+
        "* These programs have not been thoroughly tested under all conditions.\n"+
        "* IBM therefore, cannot guarantee or imply reliability, serviceability\n"+
        "* or function of these programs.\n"+
        "*\n"+
        "* US Government Users Restricted Rights - Use, duplication\n"+
        "* or disclosure restricted by GSA ADP Schedule Contract\n"+
        "* with IBM Corp.\n";
// END_ZEN_IGNORE

    /////////////////////////////////////////////////////////////////
    // P U B L I C   C O N S T A N T S
    /////////////////////////////////////////////////////////////////
    
    /**
     * Possible state value: NOT_DEFINED. This state signals that
     * the state is not known.
     */
    public static final int STATE_NOT_DEFINED     = 1;
    /**
     * Possible state value: RUNNING.
     */
    public static final int STATE_RUNNING         = 2;
    /**
     * Possible state value: STOPPED.
     */
    public static final int STATE_STOPPED         = 3;
    /**
     * Possible state value: STARTING.
     */
    public static final int STATE_STARTING        = 4;
    /**
     * Possible state value: STOPPING.
     */
    public static final int STATE_STOPPING        = 5;
    /**
     * Possible state value: PARTIAL.
     */
    public static final int STATE_PARTIAL         = 6;
    /**
     * Possible state value: OUT_OF_ORDER.
     */
    public static final int STATE_OUT_OF_ORDER    = 7;

    
    /////////////////////////////////////////////////////////////////
    // M E M B E R S
    /////////////////////////////////////////////////////////////////
    
    /**
     * Contains which one of the above STATE_* values this SAG system
     * is currently in.
     */
    int state = 0;
    /**
     * The name of the SAG system.
     */
    String name = null;
    
    ///////////////////////////////////////////////////////
    // DnfSagOp_SagPlugIn (and - by implication - 
    // DnfSagOp_SagExecutable) are contained within
    // DnfSagOp_SagSystem.
    ///////////////////////////////////////////////////////
    
    /**
     * A list of DnfSagOp_SagPlugIn elements contained in this DnfSagOp_SagSystem.
     */
    DnfSagOp_SagPlugIn[] plugIns = null;

    
/**
 * DnfSagOp_SagSystem constructor.
 * This constructs an empty object of type DnfSagOp_SagSystem.
 *
 */
public DnfSagOp_SagSystem()
{
}


/**
 * DnfSagOp_SagSystem constructor.
 * This is used to actually construct an instance of DnfSagOp_SagSystem. 
 *
 * @param _name The name of the system.
 * @param _state The actual state
 * @param _plugIns The array of state information for the plug_ins of the system.
 */
public DnfSagOp_SagSystem(String _name, int _state, DnfSagOp_SagPlugIn[] _plugIns)
{
    // The array reference is stored as given, not copied, so later changes to the caller's array
    // show through here. _state is not checked against the STATE_* range 1 to 7.
    plugIns = _plugIns;
    state = _state;
    name = _name;
}


/**
 * getState method.
 * Returns the state of a SAG system as one of the STATE_* values.
 *
 * @return int The state value of the SAG system.
 */
public int getState()
{
    // Returns 0 until a state is set, and 0 matches no STATE_* constant. extractSagState in
    // DnfSagOp can also leave it at 0.
    return state;
}

/**
 * setState method.
 * Sets the state of the SAG system.
 *
 * @param s int
 */
public void setState(int s)
{
    // Any int is accepted. Nothing limits s to the STATE_* values.
    state = s;
}

/**
 * Returns the state of the plug_ins of a SAG system.
 *
 * @return DnfSagOp_SagPlugIn[] The state of the plug_ins.
 */
public DnfSagOp_SagPlugIn[] getPlugIns()
{
    // Returns the stored array itself, so changing its elements changes this object. It is null
    // when no plug-ins were set, and callers must check for that.
    return plugIns;
}

/**
 * Sets the PlugIn array of States.
 *
 * @param _plugIns DnfSagOp_SagPlugIn[]
 */
public void setPlugIns(DnfSagOp_SagPlugIn[] _plugIns)
{
    // null is accepted and clears the plug-in list.
    plugIns = _plugIns;
}

/**
 * getName method.
 * This is the SAG System Name.
 *
 * @return java.lang.String
 */
public String getName()
{
    // null until a name is set.
    return name;
}

/**
 * setName method.
 * 
 * @param _name The name of the SAG System to set.
 */
public void setName(String _name)
{
    name = _name;
}

}
