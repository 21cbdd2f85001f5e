package com.ibm.dnf.api.datatypes;

/**
 * This object is a representation of an executable task that falls under the purview 
 * of the SAG object. It is used to report stop, start, not defined states of an executable 
 * running within the domain of a SAG.
 */
public class DnfSagOp_SagExecutable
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
    
    // state of the executable
    public static final int STATE_NOT_DEFINED = 1;
    /**
     * The defined states are 1 to 3. The field default of 0 matches none of them.
     */
    public static final int STATE_RUNNING     = 2;
    public static final int STATE_STOPPED     = 3;

    // current state, one of the STATE_ constants
    int state = 0;

    // name of this executable
    String name = null;

    
    /**
     * The state is stored unchecked, so any int is accepted, not only the STATE_ constants.
     */
    public DnfSagOp_SagExecutable(String _name, int _state)
    {
	super();
	this.name = _name;
	this.state = _state;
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
	// Stores any int. Callers comparing against the STATE_ constants must allow for other values.
	this.state = s;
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
