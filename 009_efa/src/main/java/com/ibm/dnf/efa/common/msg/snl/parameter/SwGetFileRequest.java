/*
 * Holds five optional string parameters for a file get request and renders them as text. Values
 * arrive either through the five-argument constructor, which passes each one to its setter, or
 * through individual setters after the no-argument constructor. Every field starts null, and no
 * setter validates or converts its input. toString walks the fields in a fixed order and prints
 * only the non-null ones, so the same object can be dumped at any stage of filling it in.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

public class SwGetFileRequest
{
    static final String copyright =
       "\n/*\n * Licensed materials - Property of Examplesoft\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Examplesoft Ltd. 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Examplesoft Ltd.\n */\n";
    /**
     * The fully qualified class name, printed as the first line of toString so a dump shows which
     * parameter type produced it.
     */
    private static final String sourceClass = SwGetFileRequest.class.getName();
    protected String swTransferDescription = null;
    /**
     * Unlike the other fields, this one starts with a capital letter; getSwTransferInfo,
     * setSwTransferInfo and toString all use this exact field.
     */
    protected String SwTransferInfo = null;
    protected String swMaxSize = null;
    protected String swPhysicalName = null;
    protected String swLogicalName = null;

    public SwGetFileRequest()
    {

    }

    /**
     * @param swTransferDescription
     * @param swTransferInfo
     * @param swMaxSize
     * @param swPhysicalName
     * @param swLogicalName
     * 
     **/
    public SwGetFileRequest( String swTransferDescription,
                             String swTransferInfo,
                             String swMaxSize,
                             String swPhysicalName,
                             String swLogicalName )
    {
        // Each argument is stored as given, null included, and a null argument leaves that field
        // out of toString.
        setSwTransferDescription( swTransferDescription );
        setSwTransferInfo( swTransferInfo );
        setSwMaxSize( swMaxSize );
        setSwPhysicalName( swPhysicalName );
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
     */
    public void setSwMaxSize( String swMaxSize )
    {
        this.swMaxSize = swMaxSize;
    }

    /**
     * @return the swPhysicalName
     */
    public String getSwPhysicalName()
    {
        return swPhysicalName;
    }

    /**
     * @param swPhysicalName the swPhysicalName to set
     */
    public void setSwPhysicalName( String swPhysicalName )
    {
        this.swPhysicalName = swPhysicalName;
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
        return SwTransferInfo;
    }

    /**
     * @param swTransferInfo the swTransferInfo to set
     */
    public void setSwTransferInfo( String swTransferInfo )
    {
        SwTransferInfo = swTransferInfo;
    }

    /**
     * Standard toString() method
     * 
     * @return The String representation of the object
     */
    public String toString()
    {
        // Starts with the class name and StringUtil.LINE_FEED, then adds one "Sw:Name:value" entry
        // per non-null field, each ending in StringUtil.LINE_FEED. For example, with only
        // swMaxSize set to "100", the result is the class name, a line feed, "Sw:MaxSize:100" and
        // a line feed.
        StringBuffer mBuffer = new StringBuffer();

        mBuffer.append( sourceClass ).append( StringUtil.LINE_FEED );
        // Only null is skipped, so an empty string still prints the label with nothing after the
        // colon.
        if( swTransferDescription != null )
        {
            mBuffer.append( "Sw:TransferDescription" ).append( ":" ).append( swTransferDescription ).append( StringUtil.LINE_FEED );
        }
        if( SwTransferInfo != null )
        {
            mBuffer.append( "Sw:TransferInfo" ).append( ":" ).append( SwTransferInfo ).append( StringUtil.LINE_FEED );
        }
        if( swMaxSize != null )
        {
            mBuffer.append( "Sw:MaxSize" ).append( ":" ).append( swMaxSize ).append( StringUtil.LINE_FEED );
        }
        if( swPhysicalName != null )
        {
            mBuffer.append( "Sw:PhysicalName" ).append( ":" ).append( swPhysicalName ).append( StringUtil.LINE_FEED );
        }
        if( swLogicalName != null )
        {
            mBuffer.append( "Sw:LogicalName" ).append( ":" ).append( swLogicalName ).append( StringUtil.LINE_FEED );
        }
        return mBuffer.toString();
    }
}
