package com.ibm.dnf.efa.common.msg.api;

import com.ibm.dnf.efa.common.msg.snf.AbstractApplicationInformationRequest;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.optionset.DelNotifOptions;
import com.ibm.dnf.efa.common.optionset.FileOptions;
import com.ibm.dnf.efa.common.optionset.ProductInfoOptions;
import com.ibm.dnf.efa.common.optionset.SagCommOptions;
import com.ibm.dnf.efa.common.optionset.SagMPOptions;
import com.ibm.dnf.efa.common.optionset.SendOptions;
import com.ibm.dnf.efa.common.optionset.SignatureOptions;
import com.ibm.dnf.efa.common.optionset.SourceOptions;
import com.ibm.dnf.efa.common.optionset.ThirdPartyOptions;
import com.ibm.dnf.efa.common.optionset.TransferOptions;
import com.ibm.dnf.efa.common.util.BinaryData;

/**
 * This class represents a SendFile request message.
 */
public class SendFileRequest
    extends AbstractApplicationInformationRequest
{
    /**
     * Fixed so that serialized instances stay readable across builds; changing it makes earlier
     * serialized forms fail with InvalidClassException.
     */
    private static final long serialVersionUID = 8290618725417852966L;

    /**
     * A static constant belongs to the class, not to an instance, so it takes no part in
     * serializing a request.
     */
    static final String copyright =
        "\n/*\n * Licensed materials - Property of Example Vendor\n"
            + " *\n * 5655-FIN\n * 5724-D96\n"
            + " *\n"
            + " * (C) Copyright Example Vendor Inc. 2002, 2011\n"
            + " *\n * US Government Users Restricted Rights - Use, duplication\n"
            + " * or disclosure restricted by GSA ADP Schedule Contract\n"
            + " * with Example Vendor Inc.\n */\n";

    //Element or Attribute Specifications
    protected String logicalFileName;

    /**
     * All fields start null, and this class requires none of them to be set; pdIndication is held
     * exactly as given, with no check of its content.
     */
    protected BinaryData pdIndication;

    protected SourceOptions sourceOptions;

    protected FileOptions fileOptions;

    /**
     * The named option set and the TransferOptions object are independent; setting one never
     * clears or changes the other, so both may be present at once.
     */
    protected String transferOptionSet;

    protected TransferOptions transferOptions;

    protected SendOptions sendOptions;

    protected DelNotifOptions delNotifOptions;

    protected SagMPOptions sagMPOptions;

    /**
     * Same pairing as the transfer options: the set name and the SagCommOptions object are stored
     * separately and neither setter touches the other.
     */
    protected String sagCommOptionSet;

    protected SagCommOptions sagCommOptions;

    /**
     * Kept as a plain String with no format or length check in this class.
     */
    protected String requestRef;

    protected SignatureOptions signatureOptions;

    protected ProductInfoOptions productInfoOptions;

    protected ThirdPartyOptions thirdPartyOptions;

    /****************************************************************************
     * Constructors
     ****************************************************************************/

    /**
     * Public constructor.
     */
    public SendFileRequest()
    {
    }

    /**
     * Constructor, based on the specified EfaMsgPartWbifn object.
     * 
     * @param wbifn EfaMsgPartWbifn object on which this method is based
     */
    public SendFileRequest(EfaMsgPartWbifn wbifn)
    {
        // Only the superclass takes state from wbifn; every field declared here stays null until
        // its setter is called.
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
        // Getters hand back the stored reference, so changing the returned object changes this
        // request as well.
        return this.fileOptions;
    }

    /**
     * Set the fileOptions.
     * 
     * @param parameter com.ibm.dnf.efa.common.optionset.FileOptions
     */
    public void setFileOptions(FileOptions parameter)
    {
        // Setters keep the reference they receive, without copying, and accept null, which clears
        // the field.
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
     * Return the pdIndication.
     * 
     * @return BinaryData
     */
    public BinaryData getPdIndication()
    {
        return this.pdIndication;
    }

    /**
     * Set the pdIndication.
     * 
     * @param parameter BinaryData
     */
    public void setPdIndication(BinaryData parameter)
    {
        this.pdIndication = parameter;
    }

    /**
     * Return the sendOptions.
     * 
     * @return com.ibm.dnf.efa.common.optionset.SendOptions
     */
    public SendOptions getSendOptions()
    {
        return this.sendOptions;
    }

    /**
     * Set the sendOptions.
     * 
     * @param parameter com.ibm.dnf.efa.common.optionset.SendOptions
     */
    public void setSendOptions(SendOptions parameter)
    {
        this.sendOptions = parameter;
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
     * Return the sagCommOptions.
     * 
     * @return com.ibm.dnf.efa.common.optionset.SagCommOptions
     */
    public SagCommOptions getSagCommOptions()
    {
        return this.sagCommOptions;
    }

    /**
     * Set the sagCommOptions.
     * 
     * @param parameter com.ibm.dnf.efa.common.optionset.SagCommOptions
     */
    public void setSagCommOptions(SagCommOptions parameter)
    {
        this.sagCommOptions = parameter;
    }

    /**
     * Return the sagCommOptionSet.
     * 
     * @return String
     */
    public String getSagCommOptionSet()
    {
        return this.sagCommOptionSet;
    }

    /**
     * Set the sagCommOptionSet.
     * 
     * @param parameter String
     */
    public void setSagCommOptionSet(String parameter)
    {
        this.sagCommOptionSet = parameter;
    }

    /**
     * Return the sagMPOptions.
     * 
     * @return com.ibm.dnf.efa.common.optionset.SagMPOptions
     */
    public SagMPOptions getSagMPOptions()
    {
        return this.sagMPOptions;
    }

    /**
     * Set the sagMPOptions.
     * 
     * @param parameter com.ibm.dnf.efa.common.optionset.SagMPOptions
     */
    public void setSagMPOptions(SagMPOptions parameter)
    {
        this.sagMPOptions = parameter;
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
     * Return the requestRef.
     * 
     * @return String
     */
    public String getRequestRef()
    {
        return this.requestRef;
    }

    /**
     * Set the requestRef.
     * 
     * @param parameter String
     */
    public void setRequestRef(String parameter)
    {
        this.requestRef = parameter;
    }

    /**
     * Return the signatureOptions.
     * 
     * @return com.ibm.dnf.efa.common.optionset.SignatureOptions
     */
    public SignatureOptions getSignatureOptions()
    {
        return this.signatureOptions;
    }

    /**
     * Set the signatureOptions.
     * 
     * @param parameter com.ibm.dnf.efa.common.optionset.SignatureOptions
     */
    public void setSignatureOptions(SignatureOptions parameter)
    {
        this.signatureOptions = parameter;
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

    /*************************************************************************
     * Return the thirdPartyOptions.
     * 
     * @return com.ibm.dnf.efa.common.optionset.ThirdPartyOptions
     */
    public ThirdPartyOptions getThirdPartyOptions()
    {
        return this.thirdPartyOptions;
    }

    /**
     * Set the thirdPartyOptions.
     * 
     * @param parameter com.ibm.dnf.efa.common.optionset.ThirdPartyOptions
     */
    public void setThirdPartyOptions(ThirdPartyOptions parameter)
    {
        this.thirdPartyOptions = parameter;
    }

}
