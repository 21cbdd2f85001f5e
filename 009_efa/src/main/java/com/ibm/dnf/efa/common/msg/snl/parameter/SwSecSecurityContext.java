/*
 * Wraps a single user DN string and prints it; the value stays null until the one-argument
 * constructor or the setter supplies it, and its contents are never checked.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

/**
 * Object class for the security context SwSec:SecurityContext
 * 
 *
 *
 * SwSec:UserDN  
 */
public class SwSecSecurityContext
{
    static final String copyright = "\n/*\n * Licensed materials - Property of Example Vendor Ltd.\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Vendor Ltd. 2002, 2009\n *\n " +
                                    "* US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Vendor Ltd.\n */\n";
    /**
     * Class name written as the header line of toString.
     */
    private static final String sourceClass = SwSecSecurityContext.class.getName();

    protected String swSecUserDN = null;
    
    public SwSecSecurityContext(){}
    public SwSecSecurityContext( String swSecUserDN){
        setSwSecUserDN( swSecUserDN );
    }
    public String getSwSecUserDN() {
        return swSecUserDN;
    }
    public void setSwSecUserDN(String swSecUserDN) {
        this.swSecUserDN = swSecUserDN;
    }
    
    @Override
    public String toString(){
        // Writes the header line, then a "SwSec:UserDN:value" line only when the DN is set; an
        // unset DN gives the header alone. Example: DN "X" gives two lines, the second
        // "SwSec:UserDN:X".
        StringBuffer str = new StringBuffer();
        str.append( sourceClass).append( StringUtil.LINE_FEED);
        if( swSecUserDN != null)
            str.append( "SwSec:UserDN").append( ":").append( swSecUserDN ).append( StringUtil.LINE_FEED);
        
        return str.toString();
    }
    
    
}
