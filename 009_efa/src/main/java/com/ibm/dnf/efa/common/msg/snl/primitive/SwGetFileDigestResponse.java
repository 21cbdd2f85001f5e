/*
 * Holds the result of a get-file-digest exchange: a digest object, a size and a global status, all
 * null until set. The three-argument constructor routes each value through its setter. toString
 * prints the class name and then the digest, size and status lines, in that order, leaving out any
 * field that is null.
 */
package com.ibm.dnf.efa.common.msg.snl.primitive;

import com.ibm.dnf.efa.common.msg.snl.parameter.SwDigest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatus;
import com.ibm.dnf.efa.common.util.StringUtil;

/**
 * This class defines the SwGetFileDigest response primitive.
 * 
 */
public class SwGetFileDigestResponse implements SnlResponseIf,
        SnlScenarioResponseIf {
    
    // Static fields________________________________________________________________________________
    private static final String sourceClass = SwGetFileDigestResponse.class
                                                            .getName();

    // Instance fields______________________________________________________________________________
    protected SwDigest swDigest = null;

    /**
     * The size is kept as a String, so no parsing or range check happens; whatever text the caller
     * supplies, such as "1024", is printed as is.
     */
    protected String swSize = null;

    protected SwGblStatus swGblStatus = null;

    // Method_______________________________________________________________________________________
    public SwGetFileDigestResponse() {
    }

    // Method_______________________________________________________________________
    public SwGetFileDigestResponse( SwDigest swDigest,
                                    String swSize,
                                    SwGblStatus swGblStatus )
    {
        // Each setter only assigns, so passing null for any argument leaves that field out of
        // toString.
        setSwDigest(swDigest);
        setSwSize(swSize);
        setSwGblStatus(swGblStatus);
    }

    // Method_______________________________________________________________________
    public SwDigest getSwDigest() {
        return swDigest;
    }

    // Method_______________________________________________________________________
    public void setSwDigest( SwDigest swDigest ) {
        this.swDigest = swDigest;
    }

    // Method_______________________________________________________________________
    public SwGblStatus getSwGblStatus() {
        return swGblStatus;
    }

    // Method_______________________________________________________________________
    public void setSwGblStatus( SwGblStatus swGblStatus ) {
        this.swGblStatus = swGblStatus;
    }

    //Method_______________________________________________________________________    
    public String getSwSize() {
        return swSize;
    }

    //Method_______________________________________________________________________    
    public void setSwSize( String swSize ) {
        this.swSize = swSize;
    }

    //Method_______________________________________________________________________    
    public String toString() {
        StringBuffer s = new StringBuffer();

        // The class name line is written first even when all three fields are null.
        s.append(sourceClass).append(StringUtil.LINE_FEED);

        // The digest appears after its label in whatever form SwDigest.toString produces.
        if (this.swDigest != null) {
            s.append("Sw:Digest").append(":").append(this.swDigest.toString())
                    .append(StringUtil.LINE_FEED);
        }

        if (this.swSize != null) {
            s.append("Sw:Size").append(":").append(this.swSize).append(
                    StringUtil.LINE_FEED);
        }

        if (this.swGblStatus != null) {
            // The status is printed last, after the digest and size lines.
            s.append("SwGbl:Status").append(":").append(
                                this.swGblStatus.toString())
                    .append(StringUtil.LINE_FEED);
        }

        return s.toString();
    }

}
