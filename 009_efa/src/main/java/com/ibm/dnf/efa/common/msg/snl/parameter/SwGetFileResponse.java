/*
 * Holds the parameters of a file get response, mostly optional strings plus an acknowledgement
 * flag and two nested objects, and renders them as text. The string fields start null,
 * swAckIndicator starts as Boolean.FALSE, and swAckServerInfo and swDigest start as freshly
 * created SwServerInfo and SwDigest objects. The ten-argument constructor overwrites every default
 * through the setters, so passing null there clears even the non-null defaults. toString prints
 * the class name, then one entry per set field, and the acknowledgement flag appears in every
 * output.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

public class SwGetFileResponse
{
    static final String copyright =
       "\n/*\n * Licensed materials - Property of Examplesoft\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Examplesoft Ltd. 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Examplesoft Ltd.\n */\n";
    /**
     * The fully qualified class name, written as the first line of toString.
     */
    private static final String sourceClass = SwGetFileResponse.class.getName();
    // restricted_data for SwGetFileResponse
    protected String swTransferAnswer = null;
    protected String swRejectDescription = null;
    protected String swRejectInfo = null;
    protected String swPhysicalName = null;
    protected String swFileDescription = null;
    protected String swFileInfo = null;
    /**
     * Defaults to Boolean.FALSE rather than null, so a response built with the no-argument
     * constructor reports false. The setter or the full constructor can still set it to null.
     */
    protected java.lang.Boolean swAckIndicator = Boolean.FALSE;
    /**
     * Created up front, so toString prints server info even when nothing was set. The getter
     * returns this same instance, so callers can fill it in place.
     */
    protected SwServerInfo swAckServerInfo = new SwServerInfo();
    protected String swSize = null;
    /**
     * Created up front like swAckServerInfo. Because of this, the null check in toString only
     * matters once a setter or the full constructor has stored null.
     */
    protected SwDigest swDigest = new SwDigest();

    public SwGetFileResponse()
    {

    }

    /**
     * @param swTransferAnswer
     * @param swRejectDescription
     * @param swRejectInfo
     * @param swPhysicalName
     * @param swFileDescription
     * @param swFileInfo
     * @param swAckIndicator
     * @param swAckServerInfo
     * @param swSize
     * @param swDigest
     */
    public SwGetFileResponse( String swTransferAnswer,
                              String swRejectDescription,
                              String swRejectInfo,
                              String swPhysicalName,
                              String swFileDescription,
                              String swFileInfo,
                              java.lang.Boolean swAckIndicator,
                              SwServerInfo swAckServerInfo,
                              String swSize,
                              SwDigest swDigest )
    {
        // Every argument overwrites its field's default, so a null swAckIndicator, swAckServerInfo
        // or swDigest here replaces the FALSE or the object created at field initialisation.
        super();
        setSwTransferAnswer( swTransferAnswer );
        setSwRejectDescription( swRejectDescription );
        setSwRejectInfo( swRejectInfo );
        setSwPhysicalName( swPhysicalName );
        setSwFileDescription( swFileDescription );
        setSwFileInfo( swFileInfo );
        setSwAckIndicator( swAckIndicator );
        setSwAckServerInfo( swAckServerInfo );
        setSwSize( swSize );
        setSwDigest( swDigest );
    }

    /**
     * @return the swAckIndicator
     */
    public java.lang.Boolean isSwAckIndicator()
    {
        // Returns a Boolean that is null only if null was set. A caller that unboxes it into a
        // boolean then gets a NullPointerException.
        return swAckIndicator;
    }

    /**
     * @param swAckIndicator the swAckIndicator to set
     */
    public void setSwAckIndicator( java.lang.Boolean swAckIndicator )
    {
        this.swAckIndicator = swAckIndicator;
    }

    /**
     * @return the swAckServerInfo
     */
    public SwServerInfo getSwAckServerInfo()
    {
        // Returns the stored object itself, not a copy, so changes made through it appear in this
        // response's toString.
        return swAckServerInfo;
    }

    /**
     * @param swAckServerInfo the swAckServerInfo to set
     */
    public void setSwAckServerInfo( SwServerInfo swAckServerInfo )
    {
        this.swAckServerInfo = swAckServerInfo;
    }

    /**
     * @return the swDigest
     */
    public SwDigest getSwDigest()
    {
        return swDigest;
    }

    /**
     * @param swDigest the swDigest to set
     */
    public void setSwDigest( SwDigest swDigest )
    {
        this.swDigest = swDigest;
    }

    /**
     * @return the swFileDescription
     */
    public String getSwFileDescription()
    {
        return swFileDescription;
    }

    /**
     * @param swFileDescription the swFileDescription to set
     */
    public void setSwFileDescription( String swFileDescription )
    {
        this.swFileDescription = swFileDescription;
    }

    /**
     * @return the swFileInfo
     */
    public String getSwFileInfo()
    {
        return swFileInfo;
    }

    /**
     * @param swFileInfo the swFileInfo to set
     */
    public void setSwFileInfo( String swFileInfo )
    {
        this.swFileInfo = swFileInfo;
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
     * @return the swRejectDescription
     */
    public String getSwRejectDescription()
    {
        return swRejectDescription;
    }

    /**
     * @param swRejectDescription the swRejectDescription to set
     */
    public void setSwRejectDescription( String swRejectDescription )
    {
        this.swRejectDescription = swRejectDescription;
    }

    /**
     * @return the swRejectInfo
     */
    public String getSwRejectInfo()
    {
        return swRejectInfo;
    }

    /**
     * @param swRejectInfo the swRejectInfo to set
     */
    public void setSwRejectInfo( String swRejectInfo )
    {
        this.swRejectInfo = swRejectInfo;
    }

    /**
     * @return the swSize
     */
    public String getSwSize()
    {
        return swSize;
    }

    /**
     * @param swSize the swSize to set
     */
    public void setSwSize( String swSize )
    {
        this.swSize = swSize;
    }

    /**
     * @return the swTransferAnswer
     */
    public String getSwTransferAnswer()
    {
        return swTransferAnswer;
    }

    /**
     * @param swTransferAnswer the swTransferAnswer to set
     */
    public void setSwTransferAnswer( String swTransferAnswer )
    {
        this.swTransferAnswer = swTransferAnswer;
    }

    /**
     * Standard toString() method
     * 
     * @return The String representation of the object
     */
    public String toString()
    {
        // For example, on a freshly built instance with only swTransferAnswer "ok" set, the result
        // is the class name, "Sw:TransferAnswer:ok", "Sw:AckIndicator:false", then the
        // AckServerInfo and Digest entries from the default objects, each ending in
        // StringUtil.LINE_FEED.
        StringBuffer mBuffer = new StringBuffer();

        mBuffer.append( sourceClass ).append( StringUtil.LINE_FEED );
        // Only null is skipped, so an empty string still prints the label followed by an empty
        // value.
        if( swTransferAnswer != null )
        {
            mBuffer.append( "Sw:TransferAnswer" ).append( ":" ).append( swTransferAnswer ).append( StringUtil.LINE_FEED );
        }
        if( swRejectDescription != null )
        {
            mBuffer.append( "Sw:RejectDescription" ).append( ":" ).append( swRejectDescription ).append( StringUtil.LINE_FEED );
        }
        if( swRejectInfo != null )
        {
            mBuffer.append( "Sw:RejectInfo" ).append( ":" ).append( swRejectInfo ).append( StringUtil.LINE_FEED );
        }

        if( swPhysicalName != null )
        {
            mBuffer.append( "Sw:PhysicalName" ).append( ":" ).append( swPhysicalName ).append( StringUtil.LINE_FEED );
        }

        if( swFileDescription != null )
        {
            mBuffer.append( "Sw:FileDescription" ).append( ":" ).append( swFileDescription ).append( StringUtil.LINE_FEED );
        }

        if( swFileInfo != null )
        {
            mBuffer.append( "Sw:FileInfo" ).append( ":" ).append( swFileInfo ).append( StringUtil.LINE_FEED );
        }

        // Appended with no null check. StringBuffer.append(Object) writes "null" for a null flag,
        // so this entry is present in every output.
        mBuffer.append( "Sw:AckIndicator" ).append( ":" ).append( swAckIndicator ).append( StringUtil.LINE_FEED );
        if( swAckServerInfo != null )
        {
            // The nested object's own toString text goes on the same entry as the label, so any
            // line feeds it contains fall inside this entry.
            mBuffer.append( "Sw:AckServerInfo" ).append( ":" ).append( swAckServerInfo.toString() ).append( StringUtil.LINE_FEED );
        }

        if( swSize != null )
        {
            mBuffer.append( "Sw:Size" ).append( ":" ).append( swSize ).append( StringUtil.LINE_FEED );
        }
        // Guards against a null that the setter or full constructor may have put in place of the
        // default digest.
        if( swDigest != null )
        {
            mBuffer.append( "Sw:Digest" ).append( ":" ).append( swDigest.toString() ).append( StringUtil.LINE_FEED );
        }

        return mBuffer.toString();
    }

}
