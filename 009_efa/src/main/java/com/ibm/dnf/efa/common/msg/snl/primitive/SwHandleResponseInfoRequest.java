/*
 * Holds the fields of a response-info request primitive: nine optional values, each stored as
 * given by its setter and returned unchanged by its getter, and a toString that lists only the
 * values that are set. Strings carry the endpoint and the references, while the digest, the
 * signature list and the status are objects whose own toString is used in the listing. No method
 * checks that any field is present.
 */
package com.ibm.dnf.efa.common.msg.snl.primitive;

import com.ibm.dnf.efa.common.msg.snl.parameter.SwDigest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatus;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSignatureList;
import com.ibm.dnf.efa.common.util.StringUtil;

/**
 * This class defines the SwHandleResponseInfo request primitive: the SAG reports the response to
 * an earlier request, identified by its references.
 *
 */
public class SwHandleResponseInfoRequest implements SnlRequestIf {

    // Static fields________________________________________________________________________________
    private static final String sourceClass = SwHandleResponseInfoRequest.class
                                                            .getName();

    // Instance fields______________________________________________________________________________
    protected String swResponseInfoEP = null;

    /**
     * This and the other reference strings start null and stay out of toString until they are set.
     */
    protected String swIntSwiftRef = null;

    protected String swIntResponseRef = null;

    protected String swIntSwiftResponseRef = null;

    protected String swTransferRef = null;

    protected String swLocalRef = null;

    /**
     * The object fields from here on are printed through their own toString, so their format
     * decides how those lines look.
     */
    protected SwDigest swDigest = null;

    protected SwSecSignatureList swSecSignatureList = null;

    protected SwGblStatus swGblStatus = null;

    // Method_______________________________________________________________________________________
    public SwHandleResponseInfoRequest() {
    }

    // Method_______________________________________________________________________
    public String getSwResponseInfoEP() {
        return swResponseInfoEP;
    }

    // Method_______________________________________________________________________
    public void setSwResponseInfoEP( String swResponseInfoEP ) {
        // Stores the value as given; setting null removes the line from toString, while an empty
        // string still prints the label with nothing after it.
        this.swResponseInfoEP = swResponseInfoEP;
    }

    // Method_______________________________________________________________________
    public String getSwIntSwiftRef() {
        return swIntSwiftRef;
    }

    // Method_______________________________________________________________________
    public void setSwIntSwiftRef( String swIntSwiftRef ) {
        this.swIntSwiftRef = swIntSwiftRef;
    }

    // Method_______________________________________________________________________
    public String getSwIntResponseRef() {
        return swIntResponseRef;
    }

    // Method_______________________________________________________________________
    public void setSwIntResponseRef( String swIntResponseRef ) {
        this.swIntResponseRef = swIntResponseRef;
    }

    // Method_______________________________________________________________________
    public String getSwIntSwiftResponseRef() {
        return swIntSwiftResponseRef;
    }

    // Method_______________________________________________________________________
    public void setSwIntSwiftResponseRef( String swIntSwiftResponseRef ) {
        this.swIntSwiftResponseRef = swIntSwiftResponseRef;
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
    public String getSwLocalRef() {
        return swLocalRef;
    }

    // Method_______________________________________________________________________
    public void setSwLocalRef( String swLocalRef ) {
        this.swLocalRef = swLocalRef;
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
    public SwSecSignatureList getSwSecSignatureList() {
        return swSecSignatureList;
    }

    // Method_______________________________________________________________________
    public void setSwSecSignatureList( SwSecSignatureList swSecSignatureList ) {
        this.swSecSignatureList = swSecSignatureList;
    }

    // Method_______________________________________________________________________
    public SwGblStatus getSwGblStatus() {
        return swGblStatus;
    }

    // Method_______________________________________________________________________
    public void setSwGblStatus( SwGblStatus swGblStatus ) {
        // Keeps the reference, so later changes to the status object show in the getter and in
        // toString.
        this.swGblStatus = swGblStatus;
    }

    // Method_______________________________________________________________________
    public String toString() {
        // The order of the blocks below fixes the order of the lines in the result.
        StringBuffer s = new StringBuffer();

        // The header line is this class's fully qualified name, taken from sourceClass, so a
        // subclass instance prints this same name.
        s.append(sourceClass).append(StringUtil.LINE_FEED);

        // Each non-null field adds one line.
        if (this.swResponseInfoEP != null) {
            // Each label already contains its namespace colon, and one more colon separates the
            // value: with swResponseInfoEP set to "EP1" the line reads Sw:ResponseInfoEP:EP1.
            s.append("Sw:ResponseInfoEP").append(":").append(this.swResponseInfoEP).append(StringUtil.LINE_FEED);
        }
        if (this.swIntSwiftRef != null) {
            s.append("SwInt:SwiftRef").append(":").append(this.swIntSwiftRef).append(StringUtil.LINE_FEED);
        }
        if (this.swIntResponseRef != null) {
            s.append("SwInt:ResponseRef").append(":").append(this.swIntResponseRef).append(StringUtil.LINE_FEED);
        }
        if (this.swIntSwiftResponseRef != null) {
            s.append("SwInt:SwiftResponseRef").append(":").append(this.swIntSwiftResponseRef).append(StringUtil.LINE_FEED);
        }
        if (this.swTransferRef != null) {
            s.append("Sw:TransferRef").append(":").append(this.swTransferRef).append(StringUtil.LINE_FEED);
        }
        if (this.swLocalRef != null) {
            s.append("Sw:LocalRef").append(":").append(this.swLocalRef).append(StringUtil.LINE_FEED);
        }
        if (this.swDigest != null) {
            // append(Object) uses the digest's toString; if that text contains line feeds, this
            // record spans several lines.
            s.append("Sw:Digest").append(":").append(this.swDigest).append(StringUtil.LINE_FEED);
        }
        if (this.swSecSignatureList != null) {
            s.append("SwSec:SignatureList").append(":").append(this.swSecSignatureList).append(StringUtil.LINE_FEED);
        }
        if (this.swGblStatus != null) {
            // Status is the last of the nine fields in the listing.
            s.append("SwGbl:Status").append(":").append(this.swGblStatus).append(StringUtil.LINE_FEED);
        }

        // The result always ends with LINE_FEED because the header line does; with no field set it
        // is just the class name and one line feed. For example, with only swLocalRef set to "L1",
        // the result is the header line followed by Sw:LocalRef:L1.
        return s.toString();
    }

}
