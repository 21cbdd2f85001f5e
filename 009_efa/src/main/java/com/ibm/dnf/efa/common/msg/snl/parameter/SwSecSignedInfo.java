/*
 * Wraps a single SwReference, stored by reference through the one-argument constructor or the
 * setter, and prints it below a class name header.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

/**
 * Object value class for SwSec:SignedInfo<br>
 * 
 * Sw:Reference
 * 
 */
public class SwSecSignedInfo
{
    static final String     copyright = "\n/*\n * Licensed materials - Property of Example Vendor Ltd.\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Vendor Ltd. 2002, 2009\n " +
                                        "*\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Vendor Ltd.\n " +
                                        "*/\n";
    private static final String     clazz     = SwSecSignedInfo.class.getName();
    
    /**
     * Holds only one reference; a second call to setSwReference replaces the first instead of
     * adding to it.
     */
    protected SwReference  swReference = null;
    
    public SwSecSignedInfo(){}
    public SwSecSignedInfo(SwReference swRef){
        setSwReference( swRef );
    }
    
    public SwReference getSwReference()
    {
        return swReference;
    }
    public void setSwReference(SwReference swReference)
    {
        this.swReference = swReference;
    }
    
    @Override
    public String toString(){
        // The reference line is written only when a reference is set; otherwise the output is the
        // header line alone. The nested reference prints through its own toString after
        // "Sw:Reference:".
        StringBuffer str = new StringBuffer();
        str.append( clazz).append(StringUtil.LINE_FEED);
        if( swReference != null)
            str.append("Sw:Reference").append( ":").append( swReference ).append(StringUtil.LINE_FEED);
        return str.toString();
    }
}
