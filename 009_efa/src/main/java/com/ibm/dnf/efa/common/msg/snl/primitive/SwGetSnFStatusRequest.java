/*
 * Wraps the single SnF session identifier of a get-SnF-status request. It starts null and is set
 * either through the one-argument constructor or through the setter.
 */
package com.ibm.dnf.efa.common.msg.snl.primitive;

/**
 * This class defines the SwGetSnFStatus request primitive.
 * 
 */
public class SwGetSnFStatusRequest implements SnlRequestIf {
    
    // Instance fields______________________________________________________________________________
    protected String swSnFSessionID = null;

    // Method_______________________________________________________________________________________
    public SwGetSnFStatusRequest() {
    }

    // Method_______________________________________________________________________
    public SwGetSnFStatusRequest( String swSnFSessionID ) {
        // The constructor goes through the setter, so a null identifier is stored as given.
        setSwSnFSessionID(swSnFSessionID);
    }

    // Method_______________________________________________________________________
    public String getSwSnFSessionID() {
        return swSnFSessionID;
    }

    // Method_______________________________________________________________________
    public void setSwSnFSessionID( String swSnFSessionID ) {
        // The value is replaced outright, with no check for null or empty input.
        this.swSnFSessionID = swSnFSessionID;
    }

}
