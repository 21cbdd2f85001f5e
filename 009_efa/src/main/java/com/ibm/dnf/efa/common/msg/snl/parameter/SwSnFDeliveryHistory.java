/*
 * Accumulates SwSnFDeliveryInfo entries in an ArrayList created by the no-argument constructor,
 * and prints each entry as a labelled line. Entries are added only through setListSnFDeliveryInfo,
 * which appends rather than replaces. They are read back by index, or as the whole live list from
 * the getter.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Object value class for Sw:SnFDeliveryHistory
 * 
 * <Sw:SnFDeliveryInfo>
 * 
 *
 */
public class SwSnFDeliveryHistory
{
    static final String             copyright = "\n/*\n * Licensed materials - Property of Example Vendor Ltd.\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Vendor Ltd. 2002, 2009\n " +
                                                "*\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Vendor Ltd.\n " +
                                                "*/\n";
    private static final String             sourceClass = SwSnFDeliveryHistory.class.getName();
    
    /**
     * Has no initializer but still starts null, so the constructor's check always creates the
     * list.
     */
    protected List<SwSnFDeliveryInfo>    listSnFDeliveryInfo ;
    
    public SwSnFDeliveryHistory()
    {
        if( listSnFDeliveryInfo == null)
            listSnFDeliveryInfo = new ArrayList<SwSnFDeliveryInfo>();
    }
    
    public SwSnFDeliveryHistory( SwSnFDeliveryInfo swSnFDelInfo)
    {
        // Chains to the no-argument constructor first so that the list exists before the single
        // entry is appended; without this call the append would hit a null list.
        this();
        setListSnFDeliveryInfo( swSnFDelInfo );
    }
    
    public List<SwSnFDeliveryInfo> getListSnFDeliveryInfo()
    {
        return listSnFDeliveryInfo;
    }

    public SwSnFDeliveryInfo getListSnFDeliveryInfo( int idx )
    {
        return listSnFDeliveryInfo.get( idx );
    }
    
    /**
     * Appends to the list; calling it twice keeps both entries.
     */
    public void setListSnFDeliveryInfo( SwSnFDeliveryInfo swSnFDelInfo )
    {
        this.listSnFDeliveryInfo.add( swSnFDelInfo );
    }

    public int size()
    {
        return listSnFDeliveryInfo.size();
    }
    
    @Override
    public String toString(){
        StringBuffer str = new StringBuffer();
        str.append( sourceClass ).append( StringUtil.LINE_FEED);
        // Walks the entries through size() in insertion order. toString is called on each entry
        // explicitly, so a null entry leads to NullPointerException instead of the text "null".
        for(int i=0; i<size(); i++){
            str.append( "Sw:SnFDeliveryInfo").append( ":").append( listSnFDeliveryInfo.get( i ).toString()).append( StringUtil.LINE_FEED);
        }
        return str.toString();
    }
    
}
