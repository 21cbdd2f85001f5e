/*
 * Pairs an input channel name with a sequence value held as a nullable Long and a token string,
 * and renders the fields that are set as text. All three fields start null. The three-argument
 * constructor passes each value to its setter in the same order that toString prints them.
 * toString writes the class name and then one "Sw:Name:value" entry per non-null field.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.msg.snl.EfaSNLException;
import com.ibm.dnf.efa.common.util.StringUtil;

/**
 * Control information for a single input channel
 * 
 */
public class SwInputChannelCtrl
{
    static final String copyright =
       "\n/*\n * Licensed materials - Property of Examplesoft\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Examplesoft Ltd. 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Examplesoft Ltd.\n */\n";
    /**
     * The fully qualified class name, printed as the first line of toString.
     */
    private static final String sourceClass = SwInputChannelCtrl.class.getName();
    // restricted_data for SwInputChannelCtrl
    protected String swInputChannel = null;
    /**
     * Held as a Long, so null means unset and is distinct from 0; a null value is left out of
     * toString.
     */
    protected Long swSnFInputSeq = null;
    protected String swToken = null;

    public SwInputChannelCtrl()
    {

    }

    /**
     * @param swInputChannel
     * @param swSnFInputSeq
     * @param swToken
     */
    public SwInputChannelCtrl( String swInputChannel,
                               Long swSnFInputSeq,
                               String swToken )
    throws EfaSNLException
    {
        super();
        setSwInputChannel( swInputChannel );
        setSwSnFInputSeq( swSnFInputSeq );
        setSwToken( swToken );
    }

    /**
     * @return the swSnFInputSeq
     */
    public Long getSwSnFInputSeq()
    {
        return swSnFInputSeq;
    }

    /**
     * @param swSnFInputSeq the swSnFInputSeq to set
     */
    public void setSwSnFInputSeq( Long swSnFInputSeq )
    {
        // Accepts null, which clears the sequence so that toString drops it.
        this.swSnFInputSeq = swSnFInputSeq;
    }

    /**
     * @return the Token
     */
    public String getSwToken()
    {
        return swToken;
    }

    /**
     * @param swToken the Token to set
     */
    public void setSwToken( String swToken )
    {
        this.swToken = swToken;
    }

    /**
     * @return the swInputChannel
     */
    public String getSwInputChannel()
    {
        return swInputChannel;
    }

    /**
     * @param swInputChannel the swInputChannel to set
     * @throws EfaSNLException
     */
    public void setSwInputChannel( String swInputChannel )
    throws EfaSNLException
    {

        // Stores any string or null exactly as given, with no check on the channel name.
        this.swInputChannel = swInputChannel;
    }

    /**
     * Standard toString() method
     * 
     * @return The String representation of the object
     */
    public String toString()
    {
        // For example, with channel "IN1" and sequence 42 set and no token, the result is the
        // class name, "Sw:InputChannel:IN1" and "Sw:SnFInputSeq:42", each followed by
        // StringUtil.LINE_FEED.
        StringBuffer mBuffer = new StringBuffer();

        mBuffer.append( sourceClass ).append( StringUtil.LINE_FEED );
        if( swInputChannel != null )
        {
            mBuffer.append( "Sw:InputChannel" ).append( ":" ).append( swInputChannel ).append( StringUtil.LINE_FEED );
        }
        // This check must come before the call to longValue(), which throws NullPointerException
        // on a null Long.
        if( swSnFInputSeq != null )
        {
            mBuffer.append( "Sw:SnFInputSeq" ).append( ":" ).append( Long.toString( swSnFInputSeq.longValue() ) ).append( StringUtil.LINE_FEED );
        }
        if( swToken != null )
        {
            mBuffer.append( "Sw:Token" ).append( ":" ).append( swToken ).append( StringUtil.LINE_FEED );
        }

        return mBuffer.toString();
    }
}
