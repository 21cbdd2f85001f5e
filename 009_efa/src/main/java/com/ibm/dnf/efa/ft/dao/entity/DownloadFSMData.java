package com.ibm.dnf.efa.ft.dao.entity;

import com.ibm.dnf.efa.common.optionset.DownloadOptions;
import com.ibm.dnf.efa.common.optionset.TargetOptions;

/**
 * Data for a download scenario FSM, adding download, target and file details to ScenarioFSMData.
 */
public class DownloadFSMData extends ScenarioFSMData
    {
    final static String copyright = ( "\n"+
        "/*\n"+
        " * Licensed materials - Property of IBM\n"+
        " *\n"+
        " * 5655-FIN\n"+
        " * 5724-D96\n"+
        " *\n"+
        " * (C) Copyright IBM Corp. 2002, 2011\n"+
        " *\n"+
        " * US Government Users Restricted Rights - Use, duplication\n"+
        " * or disclosure restricted by GSA ADP Schedule Contract\n"+
        " * with IBM Corp.\n"+
        " */\n" );


    /**
     * downloadOptions and targetOptions are transient, so Java serialization drops them. After
     * deserialization they are null and must be set again.
     */
    protected transient DownloadOptions downloadOptions;
    protected transient TargetOptions targetOptions;
    /**
     * This is a Boolean wrapper, so three states exist: null, true and false.
     */
    protected Boolean deliveryNotification;
    /**
     * digestAlgorithm and digestValue are set independently, and nothing here checks that they
     * belong together.
     */
    protected String digestAlgorithm;
    protected String digestValue;
    protected String fileDescription;
    protected String fileInfo;
    protected String headerInfo;
    protected String localRef;

    /**
     * Returns the downloadOptions.
     */
    public DownloadOptions getDownloadOptions()
        {
        return downloadOptions;
        }

    /**
     * @param downloadOptions
     */
    public void setDownloadOptions( DownloadOptions downloadOptions )
        {
        this.downloadOptions = downloadOptions;
        }

    /**
     * Returns the targetOptions.
     */
    public TargetOptions getTargetOptions()
        {
        return targetOptions;
        }

    /**
     * @param targetOptions
     */
    public void setTargetOptions( TargetOptions targetOptions )
        {
        this.targetOptions = targetOptions;
        }

    /**
     * @return Returns the deliveryNotification.
     */
    public Boolean isDeliveryNotification()
        {
        // May return null. Unboxing the result into a boolean without a null check throws
        // NullPointerException.
        return deliveryNotification;
        }

    /**
     * @param deliveryNotification
     * The deliveryNotification to set.
     */
    public void setDeliveryNotification( Boolean deliveryNotification )
        {
        // Accepts null, which is kept as is and not turned into false.
        this.deliveryNotification = deliveryNotification;
        }

    /**
     * @return Returns the digestAlgorithm.
     */
    public String getDigestAlgorithm()
        {
        return digestAlgorithm;
        }

    /**
     * @param digestAlgorithm  The digestAlgorithm to set.
     */

    public void setDigestAlgorithm( String digestAlgorithm )
        {
        this.digestAlgorithm = digestAlgorithm;
        }

    /**
     * @return Returns the digestValue.
     */
    public String getDigestValue()
        {
        return digestValue;
        }

    /**
     * @param digestValue  The digestValue to set.
     */

    public void setDigestValue( String digestValue )
        {
        this.digestValue = digestValue;
        }

    /**
     * @return Returns the fileDescription.
     */
    public String getFileDescription()
        {
        return fileDescription;
        }

    /**
     * @param fileDescription  The fileDescription to set.
     */

    public void setFileDescription( String fileDescription )
        {
        this.fileDescription = fileDescription;
        }

    /**
     * @return Returns the fileInfo.
     */
    public String getFileInfo()
        {
        return fileInfo;
        }

    /**
     * @param fileInfo  The fileInfo to set.
     */

    public void setFileInfo( String fileInfo )
        {
        this.fileInfo = fileInfo;
        }

    /**
     * @return Returns the headerInfo.
     */
    public String getHeaderInfo()
        {
        return headerInfo;
        }

    /**
     * @param headerInfo  The headerInfo to set.
     */

    public void setHeaderInfo( String headerInfo )
        {
        this.headerInfo = headerInfo;
        }

    /**
     * @return Returns the localRef.
     */
    public String getLocalRef()
        {
        return localRef;
        }

    /**
     * @param localRef  The localRef to set.
     */

    public void setLocalRef( String localRef )
        {
        this.localRef = localRef;
        }
    }
