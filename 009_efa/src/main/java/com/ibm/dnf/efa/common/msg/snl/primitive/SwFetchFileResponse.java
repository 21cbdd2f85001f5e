/*
 * Carries the result of a fetch-file exchange, a transfer reference and a global status, as a
 * mutable bean with a labelled text form. Both fields start null. The two-argument constructor
 * passes each value through its setter. toString prints the class name followed by whichever of
 * the two fields are non-null, reference first.
 */
package com.ibm.dnf.efa.common.msg.snl.primitive;

import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatus;
import com.ibm.dnf.efa.common.util.StringUtil;

/**
 * This class defines the SwFetchFile response primitive.
 *
 */
public class SwFetchFileResponse implements SnlResponseIf,
        SnlScenarioResponseIf {

    // Static fields________________________________________________________________________________
    private static final String sourceClass = SwFetchFileResponse.class
                                                            .getName();

    // Instance fields______________________________________________________________________________
    protected String swTransferRef = null;

    /**
     * The status starts null rather than as a new object, so a response built with the no-argument
     * constructor prints only the class name line.
     */
    protected SwGblStatus swGblStatus = null;

    // Method_______________________________________________________________________________________
    public SwFetchFileResponse() {

    }

    // Method_______________________________________________________________________
    public SwFetchFileResponse( String swTransferRef,
                                SwGblStatus swGblStatus )
    {
        // The setters only assign, so null arguments leave the fields null and omit their lines
        // from toString.
        setSwTransferRef(swTransferRef);
        setSwGblStatus(swGblStatus);
    }

    // Method_______________________________________________________________________
    public SwGblStatus getSwGblStatus() {
        return swGblStatus;
    }

    // Method_______________________________________________________________________
    public void setSwGblStatus( SwGblStatus swGblStatus ) {
        this.swGblStatus = swGblStatus;
    }

    // Method_______________________________________________________________________
    public String getSwTransferRef() {
        return swTransferRef;
    }

    // Method_______________________________________________________________________
    public void setSwTransferRef( String swTransferRef ) {
        this.swTransferRef = swTransferRef;
    }

    // Method_______________________________________________________________________
    public String toString() {
        StringBuffer s = new StringBuffer();

        // For example, with swTransferRef "T7" and a null status, the output is the class name
        // line followed by "Sw:TransferRef:T7", each line ending in StringUtil.LINE_FEED.
        s.append(sourceClass).append(StringUtil.LINE_FEED);

        if (this.swTransferRef != null) {
            s.append("Sw:TransferRef").append(":").append(this.swTransferRef)
                    .append(StringUtil.LINE_FEED);
        }

        // The status text comes from SwGblStatus.toString and follows the "SwGbl:Status:" label.
        if (this.swGblStatus != null) {
            s.append("SwGbl:Status").append(":").append(
                                this.swGblStatus.toString())
                    .append(StringUtil.LINE_FEED);
        }

        return s.toString();
    }

}
