/*
 * Collects SwGblStatusAttributes entries in an ArrayList that the default constructor creates. The
 * one-argument constructor chains to the default one and then appends its argument, so it starts
 * with exactly one entry. The setter appends rather than replaces, and the indexed getter, size
 * and toString all read that same list.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SwGblStatus{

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
    private static final String sourceClass =  SwGblStatus.class.getName();
    
    /**
     * Has no initialiser, so the list exists only after a constructor has run. Every method here
     * relies on it being non-null.
     */
    protected List<SwGblStatusAttributes> listSwGblStatusAttributes;

    public SwGblStatus() {
    	
    	// The field is still null at this point, so the check always creates the list and each
    	// instance starts with zero entries.
    	if (listSwGblStatusAttributes == null)
    		listSwGblStatusAttributes = new ArrayList<SwGblStatusAttributes>();
    	
    } // End Constructor

    
    // Full argument constructor
    public SwGblStatus(SwGblStatusAttributes statusAttributes) {
    	
    	// The this() call must run first so the list exists before the append; without it the
    	// setter would hit a null list.
    	this();
        // Now set the provided data into the class attributes
    	setListSwGblStatusAttributes(statusAttributes);
    	
    } // End Full argument constructor
    
    
    
    /**
     * Returns the internal list itself, so entries added or removed through it change this object
     * directly.
     */
    public List<SwGblStatusAttributes> getListSwGblStatusAttributes() {
		return listSwGblStatusAttributes;
	}
    
    
    /**
     * ArrayList.get throws IndexOutOfBoundsException for an index outside 0 to size()-1.
     */
    public SwGblStatusAttributes getListSwGblStatusAttributes(int index) {
		return listSwGblStatusAttributes.get(index);
	}

	// Adds the given attributes to the list
	public void setListSwGblStatusAttributes(SwGblStatusAttributes attributes) {
		// Appends the argument, including a null argument, so repeated calls grow the list; there
		// is no way to replace it.
		listSwGblStatusAttributes.add(attributes);
	}
	
	
	/*
     * Returns the class name followed by the dump of every status attributes entry.
	 */
    public String toString() {
    	
    	StringBuffer buf = new StringBuffer();
    	buf.append(sourceClass).append(StringUtil.LINE_FEED);
     	
		if (listSwGblStatusAttributes != null) {
			
			int sizeOfList = listSwGblStatusAttributes.size();
			for (int i = 0; i < sizeOfList; i++) {
				// No separator is added after each entry. Each entry's own dump ends with a line
				// feed, so the next label still starts a new line. String.valueOf prints "null"
				// for a null entry.
				buf.append("SwGbl:StatusAttributes").append(":").append(String.valueOf(listSwGblStatusAttributes.get(i)));
			}
		}
		
    return buf.toString();
    
    } // End toString()

    
    /**
     * Counts the entries currently in the list, zero after the default constructor.
     */
    public int size() {
        int size = listSwGblStatusAttributes.size();
    	return(size);
    } // End size()
}
