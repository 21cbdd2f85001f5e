package com.ibm.dnf.efa.common.msg.api;

import com.ibm.dnf.efa.common.msg.snf.AbstractApplicationInformationRequest;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.optionset.DelNotifOptions;
import com.ibm.dnf.efa.common.optionset.FileOptions;
import com.ibm.dnf.efa.common.optionset.ProductInfoOptions;
import com.ibm.dnf.efa.common.optionset.ProvideOptions;
import com.ibm.dnf.efa.common.optionset.SourceOptions;
import com.ibm.dnf.efa.common.optionset.TransferOptions;

/**
 * This class represents a ProvDownload request message.
 */
public class ProvDownloadRequest
    extends AbstractApplicationInformationRequest
{
    /**
     * Fixed so that instances serialized by one build can still be read by another; changing it
     * makes earlier serialized forms fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 6109267333217535270L;

    /**
     * This is a static constant, so it belongs to the class rather than to any instance and is
     * never written out when a request is serialized.
     */
    static final String copyright =
        "\n/*\n * Licensed materials - Property of Example Vendor\n"
            + " *\n * 5655-FIN\n * 5724-D96\n"
            + " *\n"
            + " * (C) Copyright Example Vendor Inc. 2002, 2011\n"
            + " *\n * US Government Users Restricted Rights - Use, duplication\n"
            + " * or disclosure restricted by GSA ADP Schedule Contract\n"
            + " * with Example Vendor Inc.\n */\n";

    /**
     * Every field starts null and the no-argument constructor sets none of them, so each getter
     * can return null until its setter has run.
     */
    protected String logicalFileName;

    protected SourceOptions sourceOptions;

    protected FileOptions fileOptions;

    /**
     * The named option set and the TransferOptions object below are held independently; setting
     * one never clears or changes the other.
     */
    protected String transferOptionSet;

    protected TransferOptions transferOptions;

    protected ProvideOptions provideOptions;

    protected DelNotifOptions delNotifOptions;

    protected ProductInfoOptions productInfoOptions;

    /****************************************************************************
     * Constructors
     ****************************************************************************/

    /**
     * Public constructor.
     */
    public ProvDownloadRequest()
    {
    }

    /**
     * Constructor, based on the specified EfaMsgPartWbifn object.
     * 
     * @param wbifn EfaMsgPartWbifn object on which this method is based
     */
    public ProvDownloadRequest(EfaMsgPartWbifn wbifn)
    {
        // Only the superclass takes state from wbifn; the fields declared in this class stay null
        // until their setters are called.
        super(wbifn);
    }

    /****************************************************************************
     * Accessors
     ****************************************************************************/

    /**
     * Return the fileOptions.
     * 
     * @return com.ibm.dnf.efa.common.optionset.FileOptions
     */
    public FileOptions getFileOptions()
    {
        // Getters return the stored reference itself, so a caller that changes the returned object
        // changes this request too.
        return this.fileOptions;
    }

    /**
     * Set the fileOptions.
     * 
     * @param parameter com.ibm.dnf.efa.common.optionset.FileOptions
     */
    public void setFileOptions(FileOptions parameter)
    {
        // Setters store the reference they are given without copying it, and accept null, which
        // simply clears the field.
        this.fileOptions = parameter;
    }

    /**
     * Return the logicalFileName.
     * 
     * @return String
     */
    public String getLogicalFileName()
    {
        return this.logicalFileName;
    }

    /**
     * Set the logicalFileName.
     * 
     * @param parameter String
     */
    public void setLogicalFileName(String parameter)
    {
        this.logicalFileName = parameter;
    }

    /**
     * Return the provideOptions.
     * 
     * @return com.ibm.dnf.efa.common.optionset.ProvideOptions
     */
    public ProvideOptions getProvideOptions()
    {
        return this.provideOptions;
    }

    /**
     * Set the provideOptions.
     * 
     * @param parameter com.ibm.dnf.efa.common.optionset.ProvideOptions
     */
    public void setProvideOptions(ProvideOptions parameter)
    {
        this.provideOptions = parameter;
    }

    /**
     * Return the sourceOptions.
     * 
     * @return com.ibm.dnf.efa.common.optionset.SourceOptions
     */
    public SourceOptions getSourceOptions()
    {
        return this.sourceOptions;
    }

    /**
     * Set the sourceOptions.
     * 
     * @param parameter com.ibm.dnf.efa.common.optionset.SourceOptions
     */
    public void setSourceOptions(SourceOptions parameter)
    {
        this.sourceOptions = parameter;
    }

    /**
     * Return the transferOptions.
     * 
     * @return com.ibm.dnf.efa.common.optionset.TransferOptions
     */
    public TransferOptions getTransferOptions()
    {
        return this.transferOptions;
    }

    /**
     * Set the transferOptions.
     * 
     * @param parameter com.ibm.dnf.efa.common.optionset.TransferOptions
     */
    public void setTransferOptions(TransferOptions parameter)
    {
        this.transferOptions = parameter;
    }

    /**
     * Return the transferOptionSet.
     * 
     * @return String
     */
    public String getTransferOptionSet()
    {
        return this.transferOptionSet;
    }

    /**
     * Set the transferOptionSet.
     * 
     * @param parameter String
     */
    public void setTransferOptionSet(String parameter)
    {
        this.transferOptionSet = parameter;
    }

    /**
     * Return the delNotifOptions.
     * 
     * @return com.ibm.dnf.efa.common.optionset.DelNotifOptions
     */
    public DelNotifOptions getDelNotifOptions()
    {
        return this.delNotifOptions;
    }

    /**
     * Set the delNotifOptions.
     * 
     * @param parameter com.ibm.dnf.efa.common.optionset.DelNotifOptions
     */
    public void setDelNotifOptions(DelNotifOptions parameter)
    {
        this.delNotifOptions = parameter;
    }

    /**
     * Return the productInfoOptions.
     * 
     * @return com.ibm.dnf.efa.common.optionset.ProductInfoOptions
     */
    public ProductInfoOptions getProductInfoOptions()
    {
        return this.productInfoOptions;
    }

    /**
     * Set the productInfoOptions.
     * 
     * @param parameter com.ibm.dnf.efa.common.optionset.ProductInfoOptions
     */
    public void setProductInfoOptions(ProductInfoOptions parameter)
    {
        this.productInfoOptions = parameter;
    }

}
