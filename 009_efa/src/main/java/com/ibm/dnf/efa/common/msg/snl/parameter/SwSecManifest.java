/*
 * Keeps an ordered list of SwReference entries with index access, append and count, and prints
 * each entry as a labelled line. The no-argument constructor starts with an empty ArrayList. The
 * list constructor and setSwReferenceList store the caller's list itself, so later changes through
 * either reference are seen by both. getSwReference, addSwReference, size and toString all
 * dereference the list, so it must be non-null when they are called.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Object value class for SwSec:Manifest<br>
 * 
 * <Sw:Reference><br>
 * <Sw:Reference><br>
 * .....<br>
 * <Sw:Reference>
 *  
 *
 */
public class SwSecManifest
{
    static final String             copyright = "\n/*\n * Licensed materials - Property of Example Vendor Ltd.\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Vendor Ltd. 2002, 2009\n " +
                                                "*\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Vendor Ltd.\n " +
                                                "*/\n";
    private static final String     clazz     = SwSecManifest.class.getName();
    
    protected List<SwReference>  swReferenceList = null;
    
    public SwSecManifest(){
        // The field initializer has just set the list to null, so this check always passes and
        // each instance gets its own fresh empty list.
        if( swReferenceList == null )
            swReferenceList = new ArrayList<SwReference>();
    }
    
    public SwSecManifest(List<SwReference> swLstRef){
        setSwReferenceList( swLstRef );
    }
    
    public List<SwReference> getSwReferenceList()
    {
        return swReferenceList;
    }
    
    public void setSwReferenceList( List<SwReference> swRefList )
    {
        this.swReferenceList = swRefList;
    }
    
    /**
     * Indexes are zero-based in insertion order; an index outside 0..size()-1 throws
     * IndexOutOfBoundsException from the list.
     */
    public SwReference getSwReference( int idx){
        return swReferenceList.get( idx);
    }
    
    /**
     * Appends at the end of the list. An ArrayList accepts duplicates and null entries.
     */
    public void addSwReference( SwReference swRef ){
         swReferenceList.add( swRef );
    }
    
    public int size(){
        return swReferenceList.size();
    }
    
    @Override
    public String toString(){
        // Each entry becomes "Sw:Reference:" plus its toString and a line feed, in list order. An
        // empty list yields only the class name line, and a null entry prints as "null" through
        // StringBuffer.append(Object).
        StringBuffer str = new StringBuffer();
        str.append(clazz).append(StringUtil.LINE_FEED);
        for( int i=0; i< swReferenceList.size(); i++){
            str.append( "Sw:Reference").append(":").append(swReferenceList.get( i )).append( StringUtil.LINE_FEED);
        }
        return str.toString();
    }
    
    
}
