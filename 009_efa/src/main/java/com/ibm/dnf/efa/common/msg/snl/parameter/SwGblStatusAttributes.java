/*
 * Holds one status entry: single severity, code, text and action strings, plus a list of parameter
 * strings and a list of SwGblDetails. setSwGblDetails and the String overload of setSwGblParameter
 * each append one element, while the List overload replaces the parameter list.
 * getSwGblParameterList joins the parameters into one newline-separated string. toString dumps the
 * set fields followed by every details entry, and size counts details entries, not parameters.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.msg.snl.EfaSNLException;
import com.ibm.dnf.efa.common.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SwGblStatusAttributes{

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
     * Fully qualified class name, written first in the toString dump.
     */
    private static final String sourceClass =  SwGblStatusAttributes.class.getName();
    
   
    protected String swGblSeverity = null;
    protected String swGblCode = null;
    /**
     * Not created by any constructor, so it stays null until a parameter is set. getSwGblParameter
     * can therefore return null.
     */
    protected List<String> swGblParameter;
    protected String swGblText = null;
    protected String swGblAction = null;
    /**
     * Created by the default constructor; setSwGblDetails and size depend on it being non-null.
     */
    protected List <SwGblDetails> listSwGblDetails;


    public SwGblStatusAttributes() {
    	
    	// The field has no initialiser, so this check always creates an empty list here.
    	if (listSwGblDetails == null)
    		listSwGblDetails = new ArrayList<SwGblDetails>();
    	
     } // End Constructor

    
    // Full argument constructor
    public SwGblStatusAttributes(String gblSeverity,
    							 String gblCode,
    			                 String gblParameter,
    			                 String gblText,
    			                 String gblAction,
    			                 SwGblDetails gblDetails) {
    	
    	// The this() call must come first so the details list exists before setSwGblDetails
    	// appends to it.
    	this();
        // Now set the provided data into the class attributes
    	setSwGblSeverity(gblSeverity);
    	setSwGblCode(gblCode);
    	// A String argument selects the appending overload, so the full constructor leaves a
    	// one-element parameter list; a null argument becomes a single null element.
    	setSwGblParameter(gblParameter);
    	setSwGblText(gblText);
    	setSwGblAction(gblAction);
    	// Appends the single details argument as the list's first entry.
    	setSwGblDetails(gblDetails);
    	
        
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

	public void setSwGblCode(String gblCode) throws EfaSNLException {
	
		swGblCode = gblCode;
	}
	
	
    /**
     * Returns the internal details list itself, so changes made through it affect size and
     * toString.
     */
    public List<SwGblDetails> getSwGblDetails() {
		return listSwGblDetails;
	}
    
    
    /**
     * ArrayList.get throws IndexOutOfBoundsException for an index outside 0 to size()-1.
     */
    public SwGblDetails getSwGblDetails(int index) {
		return listSwGblDetails.get(index);
	}

	// Adds the given details to the list
	public void setSwGblDetails(SwGblDetails details) {
		listSwGblDetails.add(details);
	}
	
	
    /**
     * Returns the stored list as a raw List, or null if no parameter was ever set.
     */
    public List getSwGblParameter() {
		return swGblParameter;
	}
    
    // Returns all parameters joined with newlines
    public String getSwGblParameterList() {
    	// For example, parameters ["A", "B"] give "A\nB". A null or empty list gives an empty
    	// string.
    	StringBuffer buf = new StringBuffer();
    	if (swGblParameter != null)
    		if (swGblParameter.size() > 0) {
    			for (Iterator paramIter = swGblParameter.iterator(); paramIter.hasNext();) {
    				// A newline goes in only once the buffer already holds text, so the first
    				// parameter has no leading separator. If earlier parameters are empty strings,
    				// the buffer is still empty, so no separator is added for them either.
    				if (buf.toString().length() > 0)
    					buf.append("\n");
    				buf.append((String)paramIter.next());
    			}
    		}
		return buf.toString();
	}

	// Adds a single parameter, creating the list if needed
	public void setSwGblParameter(String parameter) {
		// Creates the list on the first call, so parameters can be added one at a time without a
		// prior setup step.
		if (swGblParameter == null)
			swGblParameter = new ArrayList<String>();
		swGblParameter.add(parameter);
	}
	
	/**
	 * Stores the caller's list itself, so later single-parameter additions go into that same list
	 * and the caller sees them.
	 */
	public void setSwGblParameter(List<String> parameter) {
		swGblParameter = parameter;
	}
	
	
    public String getSwGblSeverity() {
		return swGblSeverity;
	}

	public void setSwGblSeverity(String gblSeverity) {
		swGblSeverity = gblSeverity;
	}
	
	
    public String getSwGblText() {
		return swGblText;
	}

	public void setSwGblText(String gblText) {
		swGblText = gblText;
	}
	
	
	/*
     * Returns the class name followed by one "name:value" line per set attribute
     * and the dump of every details entry.
	 */
    public String toString() {
    	
    	// Each line has the form label:value followed by StringUtil.LINE_FEED, and null fields are
    	// skipped.
    	StringBuffer buf = new StringBuffer();
    	buf.append(sourceClass).append(StringUtil.LINE_FEED);
     	
		if (swGblSeverity != null) {
		    buf.append("SwGbl:Severity").append(":").append(swGblSeverity).append(StringUtil.LINE_FEED);
		}
    	
		if (swGblCode != null) {
		    buf.append("SwGbl:Code").append(":").append(swGblCode).append(StringUtil.LINE_FEED);
		}
	
		if (swGblParameter != null) {
		    // The whole list is printed through its toString, for example "[A, B]" for an
		    // ArrayList holding A and B.
		    buf.append("SwGbl:Parameter").append(":").append(swGblParameter).append(StringUtil.LINE_FEED);
		}
		
		if (swGblText != null) {
	    	buf.append("SwGbl:Text").append(":").append(swGblText).append(StringUtil.LINE_FEED);
		}
		
		if (swGblAction != null) {
	    	buf.append("SwGbl:Action").append(":").append(swGblAction).append(StringUtil.LINE_FEED);
		}
		
		if (listSwGblDetails != null) {
			
			// The loop bound is size(), which is the number of details entries. Each entry is
			// dumped through SwGblDetails.toString, so the entry spans several lines.
			for (int i = 0; i < size(); i++) {
				buf.append("SwGbl:Details").append(":").append((listSwGblDetails.get(i)).toString()).append(StringUtil.LINE_FEED);
			}
		}
		
    return buf.toString();
    
    } // End toString()
	
	/**
	 * Counts details entries only; parameters are not included.
	 */
	public int size() {
        int size = listSwGblDetails.size();
    	return(size);
    } // End size()
    
}
