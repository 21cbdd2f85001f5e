/*
 * Collects the three string parameters of a get-file-digest request, namely the physical name,
 * transfer endpoint and digest algorithm, and formats them as labelled lines. All three start
 * null. They are set either by plain setters or by the three-argument constructor, which calls
 * those setters in turn. toString writes the class name and then one line per non-null field, in
 * the order physical name, transfer endpoint, algorithm.
 */
package com.ibm.dnf.efa.common.msg.snl.primitive;

import com.ibm.dnf.efa.common.util.StringUtil;

/**
 * This class defines the SwGetFileDigestRequest request primitive.
 * 
 */
public class SwGetFileDigestRequest implements SnlRequestIf {
    
    // Static fields________________________________________________________________________________
    private static final String sourceClass = SwGetFileDigestRequest.class
                                                            .getName();

    // Instance fields______________________________________________________________________________
    protected String swPhysicalName = null;

    protected String swTransferEP = null;

    /**
     * The algorithm is kept as an uninterpreted string; nothing here limits it to any set of
     * names.
     */
    protected String swDigestAlgorithm = null;

    // Method_______________________________________________________________________________________
    public SwGetFileDigestRequest() {
    }

    // Method_______________________________________________________________________
    public SwGetFileDigestRequest( String swPhysicalName,
                                   String swTransferEP,
                                   String swDigestAlgorithm )
    {
        // The arguments are stored unchanged, nulls included, since each setter only assigns.
        setSwPhysicalName(swPhysicalName);
        setSwTransferEP(swTransferEP);
        setSwDigestAlgorithm(swDigestAlgorithm);
    }

    // Method_______________________________________________________________________
    public String getSwDigestAlgorithm() {
        return swDigestAlgorithm;
    }

    // Method_______________________________________________________________________
    public void setSwDigestAlgorithm( String swDigestAlgorithm ) {
        this.swDigestAlgorithm = swDigestAlgorithm;
        return;
    }

    // Method_______________________________________________________________________
    public String getSwPhysicalName() {
        return swPhysicalName;
    }

    // Method_______________________________________________________________________
    public void setSwPhysicalName( String swPhysicalName ) {
        this.swPhysicalName = swPhysicalName;
        return;
    }

    // Method_______________________________________________________________________
    public String getSwTransferEP() {
        return swTransferEP;
    }

    // Method_______________________________________________________________________
    public void setSwTransferEP( String swTransferEP ) {
        this.swTransferEP = swTransferEP;
        return;
    }

    // Method_______________________________________________________________________
    public String toString() {
        StringBuffer s = new StringBuffer();

        // For example, with the physical name "f1" and the other two fields null, the output is
        // the class name line followed by "Sw:PhysicalName:f1", each line ending in
        // StringUtil.LINE_FEED.
        s.append(sourceClass).append(StringUtil.LINE_FEED);

        if (this.swPhysicalName != null) {
            s.append("Sw:PhysicalName").append(":")
                    .append(this.swPhysicalName).append(StringUtil.LINE_FEED);
        }

        if (this.swTransferEP != null) {
            s.append("Sw:TransferEP").append(":").append(this.swTransferEP)
                    .append(StringUtil.LINE_FEED);
        }

        // The algorithm line comes last, so it appears after the endpoint line whenever both are
        // set.
        if (this.swDigestAlgorithm != null) {
            s.append("Sw:DigestAlgorithm").append(":").append(
                                this.swDigestAlgorithm)
                    .append(StringUtil.LINE_FEED);
        }

        // The result always ends with a LINE_FEED, because every appended line, including the
        // class name, carries one.
        return s.toString();
    }

}
