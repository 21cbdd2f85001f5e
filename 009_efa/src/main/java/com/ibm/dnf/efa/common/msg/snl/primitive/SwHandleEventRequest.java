/*
 * Holds the parameters of a handle-event request: an event endpoint, the type and name of the
 * event resource, the event time, an SNL identifier and a global status. The strings start null,
 * while the status starts as a new SwGblStatus. The six-argument constructor sets each field
 * through its setter. toString prints the class name and then one labelled line for each non-null
 * field, in declaration order.
 */
package com.ibm.dnf.efa.common.msg.snl.primitive;

import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatus;
import com.ibm.dnf.efa.common.util.StringUtil;

/**
 * This class defines the SwHandleEvent request primitive.
 * 
 */
public class SwHandleEventRequest implements SnlRequestIf {
    
    // Static fields________________________________________________________________________________
    private static final String sourceClass = SwHandleEventRequest.class
                                                            .getName();

    // Instance fields______________________________________________________________________________
    protected String swEventEP = null;

    /**
     * The type and name are separate strings and are printed on separate lines.
     */
    protected String swEventResourceType = null;

    protected String swEventResourceName = null;

    /**
     * The event time is an unparsed string, so no format is checked and it is printed exactly as
     * supplied.
     */
    protected String swEventTime = null;

    /**
     * This value is printed under the "SwInt:SNLId" label, not under a "Sw:" prefix like the other
     * strings.
     */
    protected String swIntSNLId = null;

    /**
     * Starts as a new object, so a default-built request prints a status line even if no status
     * was ever set.
     */
    protected SwGblStatus swGblStatus = new SwGblStatus();

    // Method_______________________________________________________________________________________
    public SwHandleEventRequest() {
    }

    // Method_______________________________________________________________________
    public SwHandleEventRequest( String swEventEP,
                                 String swEventResourceType,
                                 String swEventResourceName,
                                 String swEventTime,
                                 String swIntSNLId,
                                 SwGblStatus swGblStatus )
    {
        // These setters only assign, so a null swGblStatus argument replaces the default status
        // object and removes its line from toString.
        setSwEventEP(swEventEP);
        setSwEventResourceType(swEventResourceType);
        setSwEventResourceName(swEventResourceName);
        setSwEventTime(swEventTime);
        setSwIntSNLId(swIntSNLId);
        setSwGblStatus(swGblStatus);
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
    public String getSwEventResourceType() {
        return swEventResourceType;
    }

    // Method_______________________________________________________________________
    public void setSwEventResourceType( String swEventResourceType ) {
        this.swEventResourceType = swEventResourceType;
        return;
    }

    // Method_______________________________________________________________________
    public String getSwEventResourceName() {
        return swEventResourceName;
    }

    // Method_______________________________________________________________________
    public void setSwEventResourceName( String swEventResourceName ) {
        this.swEventResourceName = swEventResourceName;
        return;
    }

    // Method_______________________________________________________________________
    public String getSwEventTime() {
        return swEventTime;
    }

    // Method_______________________________________________________________________
    public void setSwEventTime( String swEventTime ) {
        this.swEventTime = swEventTime;
        return;
    }

    // Method_______________________________________________________________________
    public String getSwIntSNLId() {
        return swIntSNLId;
    }

    // Method_______________________________________________________________________
    public void setSwIntSNLId( String swIntSNLId ) {
        this.swIntSNLId = swIntSNLId;
        return;
    }

    // Method_______________________________________________________________________
    public SwGblStatus getSwGblStatus() {
        return swGblStatus;
    }

    // Method_______________________________________________________________________
    public void setSwGblStatus( SwGblStatus swGblStatus ) {
        this.swGblStatus = swGblStatus;
        return;
    }

    // Method_______________________________________________________________________
    public String toString() {
        StringBuffer s = new StringBuffer();

        // The fully qualified class name always comes first, even when every field is null.
        s.append(sourceClass).append(StringUtil.LINE_FEED);

        // For example, with swEventEP "E1", swEventTime "T1" and a null status, the output is the
        // class name, then "Sw:EventEP:E1", then "Sw:EventTime:T1", each line ending in
        // StringUtil.LINE_FEED.
        if (this.swEventEP != null) {
            s.append("Sw:EventEP").append(":").append(this.swEventEP).append(
                    StringUtil.LINE_FEED);
        }

        if (this.swEventResourceType != null) {
            s.append("Sw:EventResourceType").append(":").append(
                                this.swEventResourceType)
                    .append(StringUtil.LINE_FEED);
        }

        if (this.swEventResourceName != null) {
            s.append("Sw:EventResourceName").append(":").append(
                                this.swEventResourceName)
                    .append(StringUtil.LINE_FEED);
        }

        if (this.swEventTime != null) {
            s.append("Sw:EventTime").append(":").append(this.swEventTime)
                    .append(StringUtil.LINE_FEED);
        }

        // The SNL identifier is printed after the event time and before the status.
        if (this.swIntSNLId != null) {
            s.append("SwInt:SNLId").append(":").append(this.swIntSNLId)
                    .append(StringUtil.LINE_FEED);
        }

        // The status text comes from SwGblStatus.toString and is printed last.
        if (this.swGblStatus != null) {
            s.append("SwGbl:Status").append(":").append(
                                this.swGblStatus.toString())
                    .append(StringUtil.LINE_FEED);
        }

        // The text ends with a LINE_FEED, because every appended line carries one.
        return s.toString();
    }

}
