package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

public class SwDigest {
    
    static final String copyright = 
        "\n/*\n * Licensed materials - Property of Example Vendor\n *\n * 5655-FIN\n * 5724-D96\n *\n"
        + " * (C) Copyright Example Vendor 2002, 2011\n *\n * US Government Users Restricted Rights"
        + " - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n"
        + " * with Example Vendor.\n */\n";
    
    /** The default hash algorithm */
    public static final String DEFAULT_DIGEST_ALGORITHM = "SHA-256";
    
    /** Sw:DigestAlgorithm */
    protected String swDigestAlgorithm = null;
    
    /** Sw:DigestValue */
    protected String swDigestValue = null;
    
    /**
     * Construct a SwDigest object by passing the digestAlgorithm and digestValue parameters.
     * 
     * @param digestAlgorithm  The String value for digest algorithm.
     * @param digestValue
     *            The String value for digest value.
     */
    public SwDigest(String digestAlgorithm, String digestValue) {
        setSwDigestAlgorithm(digestAlgorithm);
        setSwDigestValue(digestValue);
    }
    
    /**
     * Construct a SwDigest object by passing the digestValue parameter.
     * 
     * @param digestValue The String value for digest value.
     */
    public SwDigest(String digestValue) {
        // Stores the default explicitly, so toString prints the algorithm for instances built this
        // way.
        setSwDigestAlgorithm(DEFAULT_DIGEST_ALGORITHM);
        setSwDigestValue(digestValue);
    }
    
    /**
     * Default Constructor to create a SwDigest object.
     */
    public SwDigest() {
    }
 
    public String getSwDigestAlgorithm() {
        // A null field reads back as the default. An instance built with the no-argument
        // constructor, or after setSwDigestAlgorithm(null), therefore reports SHA-256 here.
        return swDigestAlgorithm!=null?swDigestAlgorithm:DEFAULT_DIGEST_ALGORITHM;
    }

    public void setSwDigestAlgorithm(String swDigestAlgorithm) {
        this.swDigestAlgorithm = swDigestAlgorithm;
    }

    public String getSwDigestValue() {
        return swDigestValue;
    }

    public void setSwDigestValue(String swDigestValue) {
        this.swDigestValue = swDigestValue;
    }

    /**
     * Overrides Object's toString. Returns a String representation of this SwDigest.
     * 
     * @return SwDigest as String.
     */
    @Override
    public String toString(){
        StringBuffer buffer = new StringBuffer();
        buffer.append(SwDigest.class.getName()).append(StringUtil.LINE_FEED);
        // Checks the raw field rather than the getter. When no algorithm was set,
        // getSwDigestAlgorithm returns SHA-256, yet this output has no algorithm line.
        if (swDigestAlgorithm != null){
            buffer.append("Sw:DigestAlgorithm").append(":").append(swDigestAlgorithm).append(StringUtil.LINE_FEED);
        }
        if (swDigestValue != null){
            buffer.append("Sw:DigestValue").append(":").append(swDigestValue).append(StringUtil.LINE_FEED);
        }
        return buffer.toString();
    }
}
