/*
 * Holds the string parameters of a file get request that carries a transfer reference, and renders
 * them as text. Its fields match SwGetFileRequest's except that it adds swTransferRef and has no
 * physical name. Values arrive either through the five-argument constructor, which passes each one
 * to its setter, or through setters after the no-argument constructor. Every field starts null,
 * and toString prints the class name and then each non-null field in declaration order.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.msg.snl.EfaSNLException;
import com.ibm.dnf.efa.common.util.StringUtil;

public class SwGetFileRequestHandle
{
    static final String copyright =
       "\n/*\n * Licensed materials - Property of Examplesoft\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Examplesoft Ltd. 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Examplesoft Ltd.\n */\n";
    /**
     * The fully qualified class name, used as the header line of toString so the output names the
     * type it came from.
     */
    private static final String sourceClass = SwGetFileRequestHandle.class.getName();
    // restricted_data for SwGetFileRequestHandle
    protected String swTransferRef = null;
    protected String swTransferDescription = null;
    protected String swTransferInfo = null;
    protected String swMaxSize = null;
    protected String swLogicalName = null;

    public SwGetFileRequestHandle()
    {

    }

    /**
     * @param swTransferRef
     * @param swTransferDescription
     * @param swTransferInfo
     * @param swMaxSize
     * @param swLogicalName
     */
    public SwGetFileRequestHandle( String swTransferRef,
                                   String swTransferDescription,
                                   String swTransferInfo,
                                   String swMaxSize,
                                   String swLogicalName )
    {
        // Arguments are set in the same order that toString prints them, and any null argument
        // leaves its field null, so toString omits it.
        super();
        setSwTransferRef( swTransferRef );
        setSwTransferDescription( swTransferDescription );
        setSwTransferInfo( swTransferInfo );
        setSwMaxSize( swMaxSize );
        setSwLogicalName( swLogicalName );
    }

    /**
     * @return the swLogicalName
     */
    public String getSwLogicalName()
    {
        return swLogicalName;
    }

    /**
     * @param swLogicalName the swLogicalName to set
     */
    public void setSwLogicalName( String swLogicalName )
    {
        this.swLogicalName = swLogicalName;
    }

    /**
     * @return the swMaxSize
     */
    public String getSwMaxSize()
    {
        return swMaxSize;
    }

    /**
     * @param swMaxSize the swMaxSize to set
     * @throws EfaSNLException
     */
    public void setSwMaxSize( String swMaxSize )
    throws EfaSNLException
    {

        // Stores any string or null exactly as given; the size text is not parsed or range-checked
        // here.
        this.swMaxSize = swMaxSize;
    }

    /**
     * @return the swTransferDescription
     */
    public String getSwTransferDescription()
    {
        return swTransferDescription;
    }

    /**
     * @param swTransferDescription the swTransferDescription to set
     */
    public void setSwTransferDescription( String swTransferDescription )
    {
        this.swTransferDescription = swTransferDescription;
    }

    /**
     * @return the swTransferInfo
     */
    public String getSwTransferInfo()
    {
        return swTransferInfo;
    }

    /**
     * @param swTransferInfo the swTransferInfo to set
     */
    public void setSwTransferInfo( String swTransferInfo )
    {
        this.swTransferInfo = swTransferInfo;
    }

    /**
     * @return the swTransferRef
     */
    public String getSwTransferRef()
    {
        return swTransferRef;
    }

    /**
     * @param swTransferRef the swTransferRef to set
     * @throws EfaSNLException
     */
    public void setSwTransferRef( String swTransferRef )
    throws EfaSNLException
    {

        // Stores any string or null as given; when set, this value becomes the first entry after
        // the header in toString.
        this.swTransferRef = swTransferRef;
    }

    /**
     * Standard toString() method
     * 
     * @return The String representation of the object
     */
    public String toString()
    {
        // For example, with only swTransferRef "T1" and swLogicalName "out.dat" set, the result is
        // the class name, "Sw:TransferRef:T1" and "Sw:LogicalName:out.dat", each followed by
        // StringUtil.LINE_FEED.
        StringBuffer mBuffer = new StringBuffer();

        mBuffer.append( sourceClass ).append( StringUtil.LINE_FEED );
        // Null fields are skipped entirely, but an empty string still produces a label with
        // nothing after the colon.
        if( swTransferRef != null )
        {
            mBuffer.append( "Sw:TransferRef" ).append( ":" ).append( swTransferRef ).append( StringUtil.LINE_FEED );
        }
        if( swTransferDescription != null )
        {
            mBuffer.append( "Sw:TransferDescription" ).append( ":" ).append( swTransferDescription ).append( StringUtil.LINE_FEED );
        }
        if( swTransferInfo != null )
        {
            mBuffer.append( "Sw:TransferInfo" ).append( ":" ).append( swTransferInfo ).append( StringUtil.LINE_FEED );
        }
        if( swMaxSize != null )
        {
            mBuffer.append( "Sw:MaxSize" ).append( ":" ).append( swMaxSize ).append( StringUtil.LINE_FEED );
        }

        if( swLogicalName != null )
        {
            mBuffer.append( "Sw:LogicalName" ).append( ":" ).append( swLogicalName ).append( StringUtil.LINE_FEED );
        }
        return mBuffer.toString();
    }
}
