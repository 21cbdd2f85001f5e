package com.ibm.dnf.efa.ft.dao.entity;

import com.ibm.dnf.efa.common.dao.entity.AbstractEntity;

/**
 * Ties an FSM, whose id is the inherited entity id printed as FsmId, to a wait-for-SAG window with
 * a priority.
 */
public class FSMWaitForSagData extends AbstractEntity
{
    public static final String copyright =
        "\n/*\n * Licensed materials - Property of IBM\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright IBM Corp. 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with IBM Corp.\n */\n";

    /**
     * New instances start with priority 5. setPriority can replace it, including with null.
     */
    public static final Integer DEFAULT_PRIORITY    = new Integer(5);

    /**
     * The related window identifier, associated with this table record
     */
    protected Long windowId;

    /**
     * Priority to be used when storing this FSM
     * 
     */
    protected Integer priority      = DEFAULT_PRIORITY;
    
    public FSMWaitForSagData()
    {
    }

    public void setWindowId(Long windowId)
    {
        this.windowId = windowId;
    }

    public void setPriority(Integer priority)
    {
        this.priority = priority;
    }

    public Long getWindowId()
    {
        return windowId;
    }

    public Integer getPriority()
    {
        return priority;
    }

    /**
     * Returns the string representation of this instance
     * 
     * @return The String representation of this instance
     */
    @Override
    public String toString()
    {
        // Example output: "{FsmId=12,WindowId=3,Priority=5}". Unset fields print as "null".
        StringBuffer    buff = new StringBuffer();

        buff.append("{");
        buff.append("FsmId=")  .append(getId());
        buff.append(",WindowId=").append(windowId);
        buff.append(",Priority=").append(priority);
        buff.append("}");
        return buff.toString();
    }
}
