/*
 * Holds an ordered list of SwSecSignature objects together with a separate bitStream string, and
 * offers index access, append and count over the list. The no-argument constructor starts with an
 * empty ArrayList. The two-argument constructor and setSwSecSignatureList keep the caller's list
 * reference, so that list may be null or shared. The bitStream is only stored and returned, and
 * toString leaves it out.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Object value class for SwSecSignatureList<br>
 * 
 * <SwSec:Signature><br>
 * <SwSec:Signature><br>
 * ....<br>
 * <SwSec:Signature>
 * 
 * 
 */
public class SwSecSignatureList
{
    static final String     copyright = "\n/*\n * Licensed materials - Property of Example Vendor Ltd.\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Vendor Ltd. 2002, 2009\n " +
                                        "*\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Vendor Ltd.\n " +
                                        "*/\n";
    private static final String     clazz     = SwSecSignatureList.class.getName();

    protected List<SwSecSignature>  swSecSignatureList = null;
    /**
     * Not linked to the list: setting it neither changes nor checks the signatures.
     */
    protected String                bitStream = null;
    
    public SwSecSignatureList(){
        // The field initializer has just set the list to null, so this branch always runs and the
        // instance starts with an empty list.
        if( swSecSignatureList == null)
            swSecSignatureList = new ArrayList<SwSecSignature>();
    }
    
    public SwSecSignatureList(List<SwSecSignature> lstSwSecSig, String bitStream ){
        setSwSecSignatureList( lstSwSecSig );
        setBitStream( bitStream );
    }
    
    public List<SwSecSignature> getSwSecSignatureList()
    {
        return swSecSignatureList;
    }
    
    public void setSwSecSignatureList(List<SwSecSignature> swSecSigLst)
    {
        this.swSecSignatureList = swSecSigLst;
    }

    /**
     * Zero-based index in insertion order; an index out of range throws from the list.
     */
    public SwSecSignature getSwSecSignature( int idx){
        return swSecSignatureList.get( idx );
    }
    
    public void addSwSecSignature( SwSecSignature swSecSignature){
        swSecSignatureList.add( swSecSignature );
    }
    
    public int size()
    {
        return swSecSignatureList.size();
    }

    public String getBitStream()
    {
        return bitStream;
    }

    public void setBitStream(String bitStream)
    {
        this.bitStream = bitStream;
    }
    
    @Override
    public String toString(){
        // Writes one "SwSec:Signature:" line per entry in list order, each followed by that
        // signature's nested dump. An empty list gives just the class name line.
        StringBuffer str = new StringBuffer();
        str.append(clazz).append(StringUtil.LINE_FEED);
        for( int i=0; i< swSecSignatureList.size(); i++)
            str.append( "SwSec:Signature").append( ":").append( swSecSignatureList.get( i ) ).append(StringUtil.LINE_FEED);
        return str.toString();
    }
    
}
