package com.ibm.dnf.efa.common.msg.api;

import com.ibm.dnf.efa.common.msg.snf.AbstractApplicationInformationRequest;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.optionset.AppHeader;
import com.ibm.dnf.efa.common.optionset.DelNotifOptions;
import com.ibm.dnf.efa.common.optionset.MsgOptions;
import com.ibm.dnf.efa.common.optionset.MsgSendOptions;
import com.ibm.dnf.efa.common.optionset.PayloadAttributes;
import com.ibm.dnf.efa.common.optionset.ProductInfoOptions;
import com.ibm.dnf.efa.common.optionset.SignatureOptions;
import com.ibm.dnf.efa.common.optionset.ThirdPartyOptions;
import com.ibm.dnf.efa.common.optionset.TransferOptions;
import com.ibm.dnf.efa.common.util.BinaryData;

/**
 * This class represents a "SendMsg" request message
 */
public class SendMsgRequest
    extends AbstractApplicationInformationRequest
{

    /**
     * Fixed so that serialized instances stay readable across builds; changing it makes earlier
     * serialized forms fail with InvalidClassException.
     */
    private static final long serialVersionUID = -2304765399471531531L;

    /**
     * A static constant belongs to the class, so it is not part of any serialized request.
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
     * All fields start null. The set name here and the TransferOptions object below are
     * independent, and neither setter clears the other.
     */
    protected String transferOptionSet;

    /**
     * Unlike requestRef in SendFileRequest, this field name starts with a capital letter. The
     * accessors are still getRequestRef and setRequestRef, so only code reaching the field
     * directly, such as a subclass, must use this spelling.
     */
    protected String RequestRef;

    protected TransferOptions transferOptions;

    protected MsgOptions msgOptions;

    protected MsgSendOptions msgSendOptions;

    protected BinaryData pdIndication;

    protected PayloadAttributes payloadAttributes;

    protected AppHeader appHeader;

    protected DelNotifOptions delNotifOptions;

    protected SignatureOptions signatureOptions;

    /**
     * Has the same type as signatureOptions but is a separate field; setting one never changes the
     * other.
     */
    protected SignatureOptions signatureList;

    protected ProductInfoOptions productInfoOptions;

    protected ThirdPartyOptions thirdPartyOptions;

    /****************************************************************************
     * Constructors
     ****************************************************************************/

    /**
     * Public constructor.
     */
    public SendMsgRequest()
    {
    }

    /**
     * Constructor, based on the specified EfaMsgPartWbifn object
     * 
     * @param wbifn EfaMsgPartWbifn object on which this method is based
     */
    public SendMsgRequest(EfaMsgPartWbifn wbifn)
    {
        // Only the superclass takes state from wbifn; the fields declared here stay null until
        // set.
        super(wbifn);
    }

    /****************************************************************************
     * Accessors
     ****************************************************************************/

    /**
     * Return the msgSendOptions.
     * 
     * @return com.ibm.dnf.efa.common.optionset.MsgSendOptions
     */
    public MsgSendOptions getMsgSendOptions()
    {
        return this.msgSendOptions;
    }

    /**
     * Set the msgSendOptions.
     * 
     * @param parameter com.ibm.dnf.efa.common.optionset.MsgSendOptions
     */
    public void setMsgSendOptions(MsgSendOptions parameter)
    {
        // Setters store the given reference without copying it, and getters return that same
        // reference, so changes on either side show through.
        this.msgSendOptions = parameter;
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
     * Return the msgOptions.
     * 
     * @return com.ibm.dnf.efa.common.optionset.MsgOptions
     */
    public MsgOptions getMsgOptions()
    {
        return this.msgOptions;
    }

    /**
     * Set the msgOptions.
     * 
     * @param parameter com.ibm.dnf.efa.common.optionset.MsgOptions
     */
    public void setMsgOptions(MsgOptions parameter)
    {
        this.msgOptions = parameter;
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
     * Return the payloadAttributes.
     * 
     * @return com.ibm.dnf.efa.common.optionset.PayloadAttributes
     */
    public PayloadAttributes getPayloadAttributes()
    {
        return this.payloadAttributes;
    }

    /**
     * Set the payloadAttributes.
     * 
     * @param parameter com.ibm.dnf.efa.common.optionset.PayloadAttributes
     */
    public void setPayloadAttributes(PayloadAttributes parameter)
    {
        this.payloadAttributes = parameter;
    }

    /**
     * Add a payload attribute, creating the payloadAttributes if needed.
     * 
     * @param name attribute name
     * @param value attribute value
     */
    public void addPayloadAttribute(String name, String value)
    {
        // A new PayloadAttributes is made only when none is held. If one was passed to
        // setPayloadAttributes, the entry goes into that caller's object. After
        // setPayloadAttributes(null), the next add starts from an empty set.
        if(payloadAttributes == null)
        {
            payloadAttributes = new PayloadAttributes();
        }
        payloadAttributes.put(name, value);
    }

    /**
     * Return the appHeader.
     * 
     * @return com.ibm.dnf.efa.common.optionset.AppHeader
     */
    public AppHeader getAppHeader()
    {
        return this.appHeader;
    }

    /**
     * Set the appHeader.
     * 
     * @param parameter com.ibm.dnf.efa.common.optionset.AppHeader
     */
    public void setAppHeader(AppHeader parameter)
    {
        this.appHeader = parameter;
    }

    /**
     * Return the RequestRef.
     * 
     * @return String
     */
    public String getRequestRef()
    {
        return this.RequestRef;
    }

    /**
     * Set the RequestRef.
     * 
     * @param parameter String
     */
    public void setRequestRef(String parameter)
    {
        this.RequestRef = parameter;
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
     * Return the signatureList.
     * 
     * @return com.ibm.dnf.efa.common.optionset.SignatureOptions
     */
    public SignatureOptions getSignatureList()
    {
        return signatureList;
    }

    /**
     * Set the signatureList.
     * 
     * @param parameter com.ibm.dnf.efa.common.optionset.SignatureOptions
     */
    public void setSignatureList(SignatureOptions parameter)
    {
        this.signatureList = parameter;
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
