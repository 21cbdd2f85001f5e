/*
 * Holds one set of detail values (code, text and action) as a plain data object with getter and
 * setter pairs. The full-argument constructor stores each argument through its setter without
 * checks. toString produces a multi-line trace dump that lists only the non-null fields, in the
 * order code, text, action.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.msg.snl.EfaSNLException;
import com.ibm.dnf.efa.common.util.StringUtil;

public class SwGblDetails{

	static final String copyright = 
    	"\n/*\n * Licensed materials - Property of Example Co." 				+
        "\n *" 																+
        "\n * 5655-FIN" 														+
        "\n * 5724-D96" 														+
        "\n *" 																+
        "\n * (C) Copyright Example Co. 2002, 2009" 							+
        "\n *" 																+
        "\n * US Government Users Restricted Rights - Use, duplication" 		+
        "\n * or disclosure restricted by GSA ADP Schedule Contract" 			+
        "\n * with Example Co." 												+
        "\n */\n";
    
    /**
     * Fully qualified class name, used as the first line of the toString dump.
     */
    private static final String sourceClass =  SwGblDetails.class.getName();
    
   
    /**
     * All three fields start null, and toString omits any field that is still null.
     */
    protected String swGblCode = null;
    protected String swGblText = null;
    protected String swGblAction = null;


    /**
     * Leaves all three fields null.
     */
    public SwGblDetails() {
    	
    	// Place code here if you want to initialize the class with default values
    	
    } // End Constructor

    
    // Full argument constructor
    public SwGblDetails(String gblCode, String gblText, String gblAction) {
    	
        // Now set the provided data into the class attributes
    	setSwGblCode(gblCode);
    	// The arguments are stored in the order code, text, action, and each may be null.
    	setSwGblText(gblText);
    	setSwGblAction(gblAction);
        
    } // End Full argument constructor
    
    
    
    public String getSwGblAction() {
		return swGblAction;
	}

	public void setSwGblAction(String gblAction) {
		swGblAction = gblAction;
	}
	
	
    public String getSwGblCode() {
		return swGblCode;
	}

	/**
	 * Stores the code as given; the body performs no check on the value.
	 */
	public void setSwGblCode(String gblCode) throws EfaSNLException {
	
		swGblCode = gblCode;
	}
	
	
    public String getSwGblText() {
		return swGblText;
	}

	public void setSwGblText(String gblText) {
		swGblText = gblText;
	}
	
	
	/*
     * Returns the class name followed by one "name:value" line per set attribute.
	 */
    public String toString() {
    	
    	// With code "C1", text null and action "A1", the output is the class name, "SwGbl:Code:C1"
    	// and "SwGbl:Action:A1", each followed by StringUtil.LINE_FEED.
    	StringBuffer buf = new StringBuffer();
    	buf.append(sourceClass).append(StringUtil.LINE_FEED);
     	
		if (swGblCode != null) {
		    buf.append("SwGbl:Code").append(":").append(swGblCode).append(StringUtil.LINE_FEED);
		}
		
		if (swGblText != null) {
	    	buf.append("SwGbl:Text").append(":").append(swGblText).append(StringUtil.LINE_FEED);
		}
		
		if (swGblAction != null) {
	    	buf.append("SwGbl:Action").append(":").append(swGblAction).append(StringUtil.LINE_FEED);
		}
		
    return buf.toString();
    
    } // End toString()
	
	
}
