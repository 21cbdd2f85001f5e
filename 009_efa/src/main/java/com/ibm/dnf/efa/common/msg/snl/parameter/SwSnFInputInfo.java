/*
 * Describes input info: an input time, a SwSnFInputSeqRange, an original reference string and a
 * last replication time. The three-argument constructor sets only the first three, so the
 * replication time stays null until setSwSnFLastReplicationTime is called. The range object is
 * stored by reference, and toString prints its nested dump under its label.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

/**
 * Object value class for Sw:SnFInputInfo
 * 
 * Sw:SnFInputTime<br>
 * Sw:SnFInputSeqRange<br>
 * Sw:OriginalSnFRef<br>
 * 
 */
public class SwSnFInputInfo
{
    static final String         copyright = "\n/*\n * Licensed materials - Property of Example Vendor Ltd.\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Vendor Ltd. 2002, 2009\n " +
                                            "*\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Vendor Ltd.\n " +
                                            "*/\n";
    private static final String     sourceClass = SwSnFInputInfo.class.getName();
    
    /**
     * These fields have no initializers, so all four begin null and each is left out of toString
     * until it is set.
     */
    protected String swSnFInputTime;
    protected SwSnFInputSeqRange swSnFInputSeqRange;
    protected String swOriginalSnFRef;
    /**
     * Not among the constructor's parameters; only its setter fills it.
     */
    protected String swSnFLastReplicationTime;
 
    public SwSnFInputInfo(){}
    
    public SwSnFInputInfo(String swSnFInputTime, SwSnFInputSeqRange swSnFInpuSeqRange, String swOriginalSnFRef ){
        setSwSnFInputTime( swSnFInputTime );
        setSwSnFInputSeqRange( swSnFInpuSeqRange );
        setSwOriginalSnFRef( swOriginalSnFRef);
    }
    
    public String getSwSnFInputTime() {
        return swSnFInputTime;
    }
    public void setSwSnFInputTime(String swSnFInputTime) {
        this.swSnFInputTime = swSnFInputTime;
    }
    /**
     * Returns the same range object this instance holds, so changes to its bounds through the
     * result are also seen here.
     */
    public SwSnFInputSeqRange getSnFInputSeqRange() {
        return swSnFInputSeqRange;
    }
    public void setSwSnFInputSeqRange(SwSnFInputSeqRange swSnFInputSeqRange) {
        this.swSnFInputSeqRange = swSnFInputSeqRange;
    }
    public String getSwOriginalSnFRef() {
        return swOriginalSnFRef;
    }
    public void setSwOriginalSnFRef(String swOriginalSnFRef) {
        this.swOriginalSnFRef = swOriginalSnFRef;
    }
    public String getSwSnFLastReplicationTime() {
        return swSnFLastReplicationTime;
    }
    public void setSwSnFLastReplicationTime(String swSnFLastReplicationTime) {
        this.swSnFLastReplicationTime = swSnFLastReplicationTime;
    }
    @Override
    public String toString(){
        // Writes the header, then input time, range, original reference and replication time in
        // that order, each only when non-null. String.valueOf on the range gives the same text
        // that appending it directly would. Example: with only the time "T" set, there are two
        // lines, the second "Sw:SnFInputTime:T".
        StringBuffer str = new StringBuffer();
        str.append( sourceClass ).append( StringUtil.LINE_FEED);
        
        if( swSnFInputTime != null)
            str.append( "Sw:SnFInputTime").append( ":").append( swSnFInputTime ).append( StringUtil.LINE_FEED);
        if( swSnFInputSeqRange != null)
            str.append( "Sw:SnFInputSeqRange").append( ":").append( String.valueOf(swSnFInputSeqRange) ).append( StringUtil.LINE_FEED);
        if( swOriginalSnFRef != null)
            str.append( "Sw:OriginalSnFRef").append( ":").append( swOriginalSnFRef ).append( StringUtil.LINE_FEED);
        if( swSnFLastReplicationTime != null)
            str.append( "Sw:SnFLastReplicationTime").append( ":").append( swSnFLastReplicationTime ).append( StringUtil.LINE_FEED);
            
        return str.toString();
    }
}
