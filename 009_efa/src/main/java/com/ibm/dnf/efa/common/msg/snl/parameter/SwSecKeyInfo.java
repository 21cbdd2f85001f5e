/*
 * Holds two strings, a signing DN and a certificate policy id, which are set through the
 * two-argument constructor or the setters and printed by toString as labelled lines. Both start as
 * null and neither is checked, so an instance may carry one, both or neither.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

/**
 * Object value class for SwSec:KeyInfo<br>
 * 
 * SwSec:SignDN <Distinguished Name of digital signature certificate><br>
 * SwSec:CertPolicyId <Certificate Policy Identifer>
 * 
 */
public class SwSecKeyInfo
{
    static final String     copyright = "\n/*\n * Licensed materials - Property of Example Vendor Ltd.\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Vendor Ltd. 2002, 2009\n " +
                                        "*\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Vendor Ltd.\n " +
                                        "*/\n";
    /**
     * Fully qualified class name, written as the first line of toString output so that each dump
     * names its type.
     */
    private static final String clazz     = SwSecKeyInfo.class.getName();
    
    protected String swSecSignDN        = null;
    protected String swSecCertPolicyId  = null;
    
    public SwSecKeyInfo(){}
    /**
     * Delegates to the setters, so a subclass that overrides a setter also affects construction;
     * null arguments are stored unchanged.
     */
    public SwSecKeyInfo(String swSecSignDN, String swSecCertPolicyId){
        setSwSecSignDN( swSecSignDN );
        setSwSecCertPolicyId( swSecCertPolicyId );
    }
    public String getSwSecSignDN() {
        return swSecSignDN;
    }
    public void setSwSecSignDN(String swSecSignDN) {
        this.swSecSignDN = swSecSignDN;
    }
    public String getSwSecCertPolicyId() {
        return swSecCertPolicyId;
    }
    public void setSwSecCertPolicyId(String swSecCertPolicyId) {
        this.swSecCertPolicyId = swSecCertPolicyId;
    }
    @Override
    public String toString(){
        // Writes the header line, then one "label:value" line for each non-null field, each ended
        // by StringUtil.LINE_FEED. With both fields null the result is the header line alone.
        // Example: DN "X" and policy "P" give three lines, the second "SwSec:SignDN:X" and the
        // third "SwSec:CertPolicyId:P".
        StringBuffer str = new StringBuffer();
        str.append( clazz ).append( StringUtil.LINE_FEED);
        if( swSecSignDN != null )
            str.append( "SwSec:SignDN").append( ":").append( swSecSignDN ).append( StringUtil.LINE_FEED);
        if( swSecCertPolicyId != null)
            str.append( "SwSec:CertPolicyId").append( ":").append( swSecCertPolicyId ).append( StringUtil.LINE_FEED);      
        return str.toString();
    }
}
