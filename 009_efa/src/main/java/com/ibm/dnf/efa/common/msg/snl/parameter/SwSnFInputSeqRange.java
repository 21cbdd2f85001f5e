/*
 * Holds a first and a last sequence number as boxed Long values, so either bound may be absent,
 * and prints each bound that is set as a labelled line. The bounds come from the two-argument
 * constructor or the setters and are returned as the same Long objects.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

/**
 * Object value class for Sw:SnFInputSeqRange<br>
 * 
 *  
 *  Sw:FirstSnFInputSeq<br>

 *  Sw:LastSnFInputSeq<br>

 * 
 */
public class SwSnFInputSeqRange
{
    static final String         copyright = "\n/*\n * Licensed materials - Property of Example Vendor Ltd.\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Vendor Ltd. 2002, 2009\n " +
                                            "*\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Vendor Ltd.\n " +
                                            "*/\n";
    private static final String     sourceClass = SwSnFInputSeqRange.class.getName();
    
    /**
     * Both bounds are kept as given. No first-not-after-last check is made here.
     */
    protected Long swFirstSnFInputSeq;
    protected Long swLastSnFInputSeq;
 
    public SwSnFInputSeqRange(){}
    
    /**
     * The order is first, then last. Both are Long, so swapped arguments compile and store an
     * inverted range.
     */
    public SwSnFInputSeqRange(Long swFirstSnFInputSeq, Long swLastSnFInputSeq ){
        setSwFirstSnFInputSeq(swFirstSnFInputSeq);
        setSwLastSnFInputSeq(swLastSnFInputSeq);
    }
    public Long getSwFirstSnFInputSeq() {
        return swFirstSnFInputSeq;
    }
    public void setSwFirstSnFInputSeq(Long swFirstSnFInputSeq) {
        this.swFirstSnFInputSeq = swFirstSnFInputSeq;
    }
    public Long getSwLastSnFInputSeq() {
        return swLastSnFInputSeq;
    }
    public void setSwLastSnFInputSeq(Long swLastSnFInputSeq) {
        this.swLastSnFInputSeq = swLastSnFInputSeq;
    }
    
    @Override
    public String toString(){
        // Each bound line is written only when the bound is non-null, and both appends produce the
        // decimal form of the Long. Example: first 5 and last 9 give three lines: the class name,
        // "Sw:FirstSnFInputSeq:5" and "Sw:LastSnFInputSeq:9". A null first bound drops its line.
        StringBuffer str = new StringBuffer();
        str.append( sourceClass ).append( StringUtil.LINE_FEED);
        if( swFirstSnFInputSeq != null)
            str.append( "Sw:FirstSnFInputSeq").append( ":").append( swFirstSnFInputSeq ).append( StringUtil.LINE_FEED);
        
        if( swLastSnFInputSeq != null)
            str.append( "Sw:LastSnFInputSeq").append( ":").append( String.valueOf(swLastSnFInputSeq ) ).append( StringUtil.LINE_FEED);
        
        return str.toString();
        
    }
}
