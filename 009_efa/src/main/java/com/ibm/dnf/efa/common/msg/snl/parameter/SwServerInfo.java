/*
 * Carries two strings, a responder and a request type, as plain settable values and prints
 * whichever of them is set. The constructor takes the responder first and the request type second,
 * the same order toString writes them in.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

/**
 * Object value class for SwInt:ServerInfo <br>
 * 
 * SwInt:Responder<br>
 * SwInt:RequestType
 * 
 */
public class SwServerInfo
{
    static final String     copyright = "\n/*\n * Licensed materials - Property of Example Vendor Ltd.\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Vendor Ltd. 2002, 2009\n " +
                                        "*\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Vendor Ltd.\n " +
                                        "*/\n";
    private static final String         sourceClass = SwServerInfo.class.getName();
    protected String swIntResponder=null;
    protected String swIntRequestType=null;
 
    public SwServerInfo(){}
    
    /**
     * Both parameters are String, so swapped arguments compile without error and store each value
     * in the other field.
     */
    public SwServerInfo( String swIntResponder, String requestType){
        setSwIntResponder(swIntResponder);
        setSwIntRequestType( requestType);
    }
    public String getSwIntRequestType() {
        return swIntRequestType;
    }
    public void setSwIntRequestType(String swIntRequestType) {
        this.swIntRequestType = swIntRequestType;
    }
    public String getSwIntResponder() {
        return swIntResponder;
    }
    public void setSwIntResponder(String swIntResponder) {
        this.swIntResponder = swIntResponder;
    }
    
    @Override
    public String toString(){
        // Writes the header line, then the responder line and the request type line, each only
        // when non-null. Example: responder "R" with a null request type gives two lines, the
        // second "SwInt:Responder:R".
        StringBuffer str = new StringBuffer();
        str.append( sourceClass).append(StringUtil.LINE_FEED);
        if( swIntResponder != null)
            str.append( "SwInt:Responder").append( ":").append( swIntResponder ).append(StringUtil.LINE_FEED);
        if( swIntRequestType != null)
            str.append( "SwInt:RequestType").append( ":").append( swIntRequestType ).append(StringUtil.LINE_FEED);
        
        return str.toString();
    }
}
