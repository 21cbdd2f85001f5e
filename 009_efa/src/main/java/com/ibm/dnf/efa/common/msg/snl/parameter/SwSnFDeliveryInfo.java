/*
 * Holds the details of one delivery record: a time string, a user DN, a session id, an SNL id
 * string and a retry reason held as a SwGblStatus. The string fields start null. The retry reason
 * starts as a fresh SwGblStatus, and toString calls its toString without a null check. The
 * five-argument constructor passes each value through its setter, so a retry reason given there
 * replaces the default.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

/**
 * Object value class for Sw:SnFDeliveryInfo<br>
 * 
 * Sw:SwiftTime<br> 
 * SwSec:UserDN<br>
 * Sw:SnFSessionId<br>
 * SwInt:SNLId<br>
 * Sw:RetryReason
 *  
 */
public class SwSnFDeliveryInfo
{
    static final String     copyright = "\n/*\n * Licensed materials - Property of Example Vendor Ltd.\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Vendor Ltd. 2002, 2009\n " +
                                        "*\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Vendor Ltd.\n " +
                                        "*/\n";
    private static final String     sourceClass = SwSnFDeliveryInfo.class.getName();
    protected String swSwiftTime=null;
    protected String swSecUserDN=null;
    protected String swSnFSessionId=null;
    protected String swIntSNLId=null;
    /**
     * A new default instance is created for every object. setSwRetryReason or the five-argument
     * constructor replaces it, and if it is replaced with null, toString throws
     * NullPointerException.
     */
    protected SwGblStatus swRetryReason= new SwGblStatus();
    
    public SwSnFDeliveryInfo(){}
    
    /**
     * The parameter order is time, user DN, session id, SNL id, retry reason. The four strings
     * share one type, so swapped arguments compile without warning.
     */
    public SwSnFDeliveryInfo(String swDevTime, String swSecUserDN, String swSnFSesId, String swIntSNLId, SwGblStatus retryReason  ){
        setSwSwiftTime( swDevTime );
        setSwSecUserDN( swSecUserDN );
        setSwSnFSessionId( swSnFSesId );
        setSwIntSNLId( swIntSNLId );
        setSwRetryReason(retryReason);
    }
    
    public String getSwIntSNLId() {
        return swIntSNLId;
    }
    public void setSwIntSNLId(String swIntSNLId) {
        this.swIntSNLId = swIntSNLId;
    }
    public SwGblStatus getSwRetryReason() {
        return swRetryReason;
    }
    public void setSwRetryReason(SwGblStatus swRetryReason) {
        this.swRetryReason = swRetryReason;
    }
    public String getSwSecUserDN() {
        return swSecUserDN;
    }
    public void setSwSecUserDN(String swSecUserDN) {
        this.swSecUserDN = swSecUserDN;
    }
    public String getSwSnFSessionId() {
        return swSnFSessionId;
    }
    public void setSwSnFSessionId(String swSnFSessionId) {
        this.swSnFSessionId = swSnFSessionId;
    }
    public String getSwSwiftTime() {
        return swSwiftTime;
    }
    public void setSwSwiftTime(String swSwiftTime) {
        this.swSwiftTime = swSwiftTime;
    }
    @Override
    public String toString(){
        // Writes the header, then the lines in this order: SNL id, retry reason, user DN, session
        // id, time. This differs from the constructor's order. Each string field is written only
        // when non-null. The retry reason line is tested on the result of its toString rather than
        // on the field, so it appears whenever that call returns text.
        StringBuffer str = new StringBuffer();
        str.append( sourceClass ).append( StringUtil.LINE_FEED);
        if( swIntSNLId != null)
            str.append( "SwInt:SNLId").append( ":").append( swIntSNLId ).append( StringUtil.LINE_FEED);
        if( swRetryReason.toString() != null)
            str.append( "Sw:RetryReason").append( ":").append( swRetryReason.toString() ).append( StringUtil.LINE_FEED);
        if( swSecUserDN != null)
            str.append( "SwSec:UserDN").append( ":").append( swSecUserDN ).append( StringUtil.LINE_FEED);
        if( swSnFSessionId != null)
            str.append( "Sw:SnFSessionId").append( ":").append( swSnFSessionId ).append( StringUtil.LINE_FEED);
        if( swSwiftTime != null)
            str.append( "Sw:SwiftTime").append( ":").append( swSwiftTime ).append( StringUtil.LINE_FEED);
        
        return str.toString();
    }
}
