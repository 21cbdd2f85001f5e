/*
 * Holds the two parameters of a handle-file-event request, an event endpoint string and a file
 * status object, and formats them as labelled lines. The endpoint starts null, while the file
 * status starts as a new object. The two-argument constructor sets both fields through their
 * setters. toString prints the class name, then the endpoint, then the status, skipping whichever
 * is null.
 */
package com.ibm.dnf.efa.common.msg.snl.primitive;

import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileStatus;
import com.ibm.dnf.efa.common.util.StringUtil;

/**
 * This class defines the SwHandleFileEvent request primitive.
 *
 */
public class SwHandleFileEventRequest implements SnlRequestIf {
    
    // Static fields________________________________________________________________________________
    private static final String sourceClass = SwHandleFileEventRequest.class
                                                            .getName();

    // Instance fields______________________________________________________________________________
    protected String swEventEP = null;

    /**
     * Because this starts as a new object, a default-built request still prints a "Sw:FileStatus:"
     * line.
     */
    protected SwFileStatus swFileStatus = new SwFileStatus();

    // Method_______________________________________________________________________________________
    public SwHandleFileEventRequest() {
    }

    // Method_______________________________________________________________________
    public SwHandleFileEventRequest( String swEventEP,
                                     SwFileStatus swFileStatus )
    {
        // Passing null for either argument stores null, which replaces the default file status and
        // drops its line from toString.
        setSwEventEP(swEventEP);
        setSwFileStatus(swFileStatus);
    }

    // Method_______________________________________________________________________
    public String getSwEventEP() {
        return swEventEP;
    }

    // Method_______________________________________________________________________
    public void setSwEventEP( String swEventEP ) {
        this.swEventEP = swEventEP;
        return;
    }

    // Method_______________________________________________________________________
    public SwFileStatus getSwFileStatus() {
        // Returns the live status object, so changes made through it affect this request.
        return swFileStatus;
    }

    // Method_______________________________________________________________________
    public void setSwFileStatus( SwFileStatus swFileStatus ) {
        this.swFileStatus = swFileStatus;
        return;
    }

    // Method_______________________________________________________________________
    public String toString() {
        StringBuffer s = new StringBuffer();

        s.append(sourceClass).append(StringUtil.LINE_FEED);

        // An empty endpoint string still prints, as "Sw:EventEP:" with nothing after the colon.
        if (this.swEventEP != null) {
            s.append("Sw:EventEP").append(":").append(this.swEventEP).append(
                    StringUtil.LINE_FEED);
        }

        // The status is rendered through SwFileStatus.toString after its label.
        if (this.swFileStatus != null) {
            s.append("Sw:FileStatus").append(":").append(
                                this.swFileStatus.toString())
                    .append(StringUtil.LINE_FEED);
        }

        return s.toString();
    }

}
