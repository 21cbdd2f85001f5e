/*
 * Holds the parameters of a file get response that carries a transfer reference, and renders them
 * as text. It has the answer, reject, size, digest, file and acknowledgement fields of
 * SwGetFileResponse, plus swTransferRef, and it has no physical name. Strings start null,
 * swAckIndicator starts as Boolean.FALSE, and swDigest and swAckServerInfo start as new objects.
 * The ten-argument constructor sets the fields in the same order that toString prints them.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.msg.snl.EfaSNLException;
import com.ibm.dnf.efa.common.util.StringUtil;

public class SwGetFileResponseHandle
{
    static final String copyright =
       "\n/*\n * Licensed materials - Property of Examplesoft\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Examplesoft Ltd. 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Examplesoft Ltd.\n */\n";
    /**
     * The fully qualified class name, written as the header line of toString.
     */
    private static final String sourceClass = SwGetFileResponseHandle.class.getName();
    // restricted_data for SwGetFileResponseHandle
    protected String swTransferRef = null;
    protected String swTransferAnswer = null;
    protected String swRejectDescription = null;
    protected String swRejectInfo = null;
    protected String swSize = null;
    /**
     * Created up front, so the digest entry appears in toString even when nothing was set.
     * getSwDigest returns this same instance, so callers can fill it in place.
     */
    protected SwDigest swDigest = new SwDigest();
    protected String swFileDescription = null;
    protected String swFileInfo = null;
    /**
     * Defaults to Boolean.FALSE, so an instance built with the no-argument constructor reports
     * false until the setter changes it. The setter also accepts null.
     */
    protected Boolean swAckIndicator = Boolean.FALSE;
    /**
     * Created up front like swDigest. It is set to null only if null is passed to the setter or
     * the full constructor.
     */
    protected SwServerInfo swAckServerInfo = new SwServerInfo();

    public SwGetFileResponseHandle()
    {

    }

    /**
     * @param swTransferRef
     * @param swTransferAnswer
     * @param swRejectDescription
     * @param swRejectInfo
     * @param swSize
     * @param swDigest
     * @param swFileDescription
     * @param swFileInfo
     * @param swAckIndicator
     * @param swAckServerInfo
     */
    public SwGetFileResponseHandle( String swTransferRef,
                                    String swTransferAnswer,
                                    String swRejectDescription,
                                    String swRejectInfo,
                                    String swSize,
                                    SwDigest swDigest,
                                    String swFileDescription,
                                    String swFileInfo,
                                    Boolean swAckIndicator,
                                    SwServerInfo swAckServerInfo )
    throws EfaSNLException
    {
        // Every argument overwrites its default through the setters, so null values for swDigest,
        // swAckIndicator or swAckServerInfo replace the objects and FALSE set at field
        // initialisation.
        super();
        setSwTransferRef( swTransferRef );
        setSwTransferAnswer( swTransferAnswer );
        setSwRejectDescription( swRejectDescription );
        setSwRejectInfo( swRejectInfo );
        setSwSize( swSize );
        setSwDigest( swDigest );
        setSwFileDescription( swFileDescription );
        setSwFileInfo( swFileInfo );
        setSwAckIndicator( swAckIndicator );
        setSwAckServerInfo( swAckServerInfo );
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

        // Stores any string or null as given; when set, this reference becomes the first entry
        // after the header in toString.
        this.swTransferRef = swTransferRef;
    }

    /**
     * @return the swAckIndicator
     */
    public Boolean isSwAckIndicator()
    {
        // Returns a Boolean that is null only if null was set, and unboxing a null into a boolean
        // throws NullPointerException.
        return swAckIndicator;
    }

    /**
     * @param swAckIndicator the swAckIndicator to set
     */
    public void setSwAckIndicator( Boolean swAckIndicator )
    {
        this.swAckIndicator = swAckIndicator;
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
     * @return the swAckServerInfo
     */
    public SwServerInfo getSwAckServerInfo()
    {
        // Returns the stored object itself, so changes made through it are reflected in later
        // toString output.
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
     * Standard toString() method
     * 
     * @return The String representation of the object
     */
    public String toString()
    {
        // For example, with swTransferRef "T1" set and the other fields left at their defaults,
        // the result is the class name, "Sw:TransferRef:T1", the Digest entry,
        // "Sw:AckIndicator:false" and the AckServerInfo entry, each ending in
        // StringUtil.LINE_FEED.
        StringBuffer mBuffer = new StringBuffer();

        mBuffer.append( sourceClass ).append( StringUtil.LINE_FEED );
        // Only null is skipped, so an empty string still prints the label followed by an empty
        // value.
        if( swTransferRef != null )
        {
            mBuffer.append( "Sw:TransferRef" ).append( ":" ).append( swTransferRef ).append( StringUtil.LINE_FEED );
        }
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

        if( swSize != null )
        {
            mBuffer.append( "Sw:Size" ).append( ":" ).append( swSize ).append( StringUtil.LINE_FEED );
        }
        // Needed only after null has replaced the default digest, since the field starts non-null.
        if( swDigest != null )
        {
            mBuffer.append( "Sw:Digest" ).append( ":" ).append( swDigest.toString() ).append( StringUtil.LINE_FEED );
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
        // so this entry appears in every output.
        mBuffer.append( "Sw:AckIndicator" ).append( ":" ).append( swAckIndicator ).append( StringUtil.LINE_FEED );

        if( swAckServerInfo != null )
        {
            // Passed as an object instead of through toString(). For a non-null value
            // StringBuffer.append(Object) uses its toString anyway, so the text is the same as in
            // SwGetFileResponse.
            mBuffer.append( "Sw:AckServerInfo" ).append( ":" ).append( swAckServerInfo ).append( StringUtil.LINE_FEED );
        }

        return mBuffer.toString();
    }
}
