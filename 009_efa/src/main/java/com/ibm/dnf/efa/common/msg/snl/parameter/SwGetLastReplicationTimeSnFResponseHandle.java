/*
 * Holds a list of SwSnFInputTime entries. The list is either supplied whole through the
 * constructor or setter, or built up one entry at a time with addSwSnFLastReplicationTime.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.msg.snl.type.SwSnFInputTime;

import java.util.ArrayList;
import java.util.List;

public class SwGetLastReplicationTimeSnFResponseHandle
{
    static final String copyright =
       "\n/*\n * Licensed materials - Property of Examplesoft\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Examplesoft Ltd. 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Examplesoft Ltd.\n */\n";

    /**
     * Starts null under the no-argument constructor, so getSwSnFLastReplicationTimeList returns
     * null until a list is set or an entry is added.
     */
    protected List<SwSnFInputTime> swSnFLastReplicationTimeList;

    public SwGetLastReplicationTimeSnFResponseHandle()
    {

    }

    /**
     * @param swSnFLastReplicationTimeList
     */
    public SwGetLastReplicationTimeSnFResponseHandle( List<SwSnFInputTime> swSnFLastReplicationTimeList )
    {
        super();
        // Keeps the caller's list reference rather than a copy, so later changes to that list are
        // visible here, and entries added here go into it.
        this.swSnFLastReplicationTimeList = swSnFLastReplicationTimeList;
    }

    /**
     * @return the swSnFLastReplicationTimeList
     */
    public List<SwSnFInputTime> getSwSnFLastReplicationTimeList()
    {
        return swSnFLastReplicationTimeList;
    }

    /**
     * @param swSnFLastReplicationTimeList the swSnFLastReplicationTimeList to set
     */
    public void setSwSnFLastReplicationTimeList( List<SwSnFInputTime> swSnFLastReplicationTimeList )
    {
        this.swSnFLastReplicationTimeList = swSnFLastReplicationTimeList;
    }
    
    public void addSwSnFLastReplicationTime(SwSnFInputTime sn)
    {
        // Creates an ArrayList on first use, so adding works after the no-argument constructor or
        // after the setter has stored null.
        if(swSnFLastReplicationTimeList == null)
        {
            swSnFLastReplicationTimeList = new ArrayList<SwSnFInputTime>();
        }
        swSnFLastReplicationTimeList.add( sn );
    }

}
