/*
 * Pairs an SnF status object with a global status as the result of a get-SnF-status exchange. Both
 * start null and can later be replaced through their setters.
 */
package com.ibm.dnf.efa.common.msg.snl.primitive;

import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatus;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFStatus;

/**
 * This class defines the SwGetSnFStatus response primitive.
 *
 */
public class SwGetSnFStatusResponse implements SnlResponseIf,
        SnlScenarioResponseIf {
    
    // Instance fields______________________________________________________________________________
    protected SwSnFStatus swSnFStatus = null;

    protected SwGblStatus swGblStatus = null;

    // Method_______________________________________________________________________________________
    public SwGetSnFStatusResponse() {
    }

    // Method_______________________________________________________________________
    public SwGetSnFStatusResponse( SwSnFStatus swSnFStatus,
                                   SwGblStatus swGblStatus )
    {
        // Assigns the fields directly instead of calling the setters. Since the setters also only
        // assign, both paths give the same state, but any logic later added to a setter would not
        // run here.
        this.swSnFStatus = swSnFStatus;
        this.swGblStatus = swGblStatus;
    }

    // Method_______________________________________________________________________
    public SwGblStatus getSwGblStatus() {
        return swGblStatus;
    }

    // Method_______________________________________________________________________
    public void setSwGblStatus( SwGblStatus swGblStatus ) {
        // A null status is accepted and stored as is.
        this.swGblStatus = swGblStatus;
    }

    // Method_______________________________________________________________________
    public SwSnFStatus getSwSnFStatus() {
        return swSnFStatus;
    }

    // Method_______________________________________________________________________
    public void setSwSnFStatus( SwSnFStatus swSnFStatus ) {
        // A null SnF status is likewise accepted and stored as is.
        this.swSnFStatus = swSnFStatus;
    }

}
