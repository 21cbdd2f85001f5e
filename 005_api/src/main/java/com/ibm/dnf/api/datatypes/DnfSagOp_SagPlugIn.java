package com.ibm.dnf.api.datatypes;

/**
 * A plugIn is part of the representation of a SAG. This object is a runtime manifestation of the state of a plug-in. It contains the
 * name of the plug-in, a set of state objects representing the executables that belong to the plug-in, and the state of the plug-in.
 */
public class DnfSagOp_SagPlugIn
{
 
    static final String copyright =
	"\n" +
	"* Licensed materials - Property of IBM\n" +
	"*\n" +
	"* SupportPac: WebSphere BI for FN Command Center\n" +	
	"*\n" +
	"* (C) Copyright IBM Corp. 2003\n" +
	"*\n" +
	"* All rights reserved.\n" +
	"* IBM provides the code AS IS without any warranty or liability.\n" +
	"* These programs have not been thoroughly tested under all conditions.\n" +
	"* IBM therefore, cannot guarantee or imply reliability, serviceability\n" +
	"* or function of these programs.\n" +
	"*\n" +
	"* US Government Users Restricted Rights - Use, duplication\n" +
	"* or disclosure restricted by GSA ADP Schedule Contract\n" +
	"* with IBM Corp.\n";
    
    // state of the plug-in
    public static final int STATE_NOT_DEFINED = 1;
    /**
     * Values 1 to 3 equal the executable state numbers, so those three compare directly. Values 4
     * to 6 have no executable counterpart.
     */
    public static final int STATE_RUNNING     = 2;
    public static final int STATE_STOPPED     = 3;
    public static final int STATE_STARTING    = 4;
    public static final int STATE_STOPPING    = 5;
    public static final int STATE_PARTIAL     = 6;

    // current state, one of the STATE_ constants
    int state = 0;
    
    // name of this plug-in
    String name = null;
    // executables of the plug-in
    DnfSagOp_SagExecutable[] executables = null;
    
    /**
     * The state is not checked. The executables array is kept by reference and may be null.
     */
    public DnfSagOp_SagPlugIn(String _name, int _state, DnfSagOp_SagExecutable[] _executables)
    {
	super();
	this.name = _name;
	this.state = _state;
	this.executables = _executables;
    }
    /**
     * @return Returns the state.
     */
    public int getState()
    {
	return state;
    }
    /**
     * @param s The state to set.
     */
    public void setState(int s)
    {
	this.state = s;
    }

    
    /**
     * @return Returns the executables.
     */
    public DnfSagOp_SagExecutable[] getExecutables()
    {
	// Returns the stored array itself, which may be null. Changing its elements changes this
	// plug-in.
	return executables;
    }

    /**
     * @param _executables
     *            The executables to set.
     */
    public void setExecutables(DnfSagOp_SagExecutable[] _executables)
    {
	executables = _executables;
    }

    /**
     * @return Returns the name.
     */
    public String getName()
    {
	return name;
    }

    /**
     * @param _name
     *            The name to set.
     */
    public void setName(String _name)
    {
	name = _name;
    }
}
