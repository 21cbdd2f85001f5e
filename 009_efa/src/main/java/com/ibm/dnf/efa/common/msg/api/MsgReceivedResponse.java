/*
 * Response to a received-message request that collects payload attributes, an application header,
 * receive options, two SignatureOptions values, a string response reference and product info
 * options on top of DefaultWbifnResponse. All of these start null. Payload attributes can be set
 * as a whole object or built up one pair at a time through addPayloadAttribute, which creates the
 * container on first use. The remaining fields are stored and returned without copying or checks.
 */
package com.ibm.dnf.efa.common.msg.api;

import com.ibm.dnf.efa.common.msg.wbifn.DefaultWbifnResponse;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.optionset.AppHeader;
import com.ibm.dnf.efa.common.optionset.MsgReceiveOptions;
import com.ibm.dnf.efa.common.optionset.PayloadAttributes;
import com.ibm.dnf.efa.common.optionset.ProductInfoOptions;
import com.ibm.dnf.efa.common.optionset.SignatureOptions;

public class MsgReceivedResponse extends DefaultWbifnResponse 
{
	static final String copyright =
			"\n" +
			"/*\n" +
			" * Licensed materials - Property of Example Vendor\n" +
		    " *\n" +
		    " * 5655-FIN\n" +
		    " * 5724-D96\n" +
		    " *\n" +
		    " * (C) Copyright Example Vendor 2002, 2011\n" +
		    " *\n" +
		    " * US Government Users Restricted Rights - Use, duplication\n" +
		    " * or disclosure restricted by GSA ADP Schedule Contract\n" +
		    " * with Example Vendor.\n" +
		    " */\n";

	protected PayloadAttributes payloadAttributes;
	
	protected AppHeader appHeader;
	
	protected MsgReceiveOptions receiveOptions;
	
	protected SignatureOptions signatureOptions;
	
	/**
	 * Same type as signatureOptions but kept independently; setting one leaves the other
	 * unchanged.
	 */
	protected SignatureOptions signatureList;
	
	/**
	 * A plain string, unlike the BinaryData references used by the request classes here.
	 */
	protected String responseRef;
	
	protected ProductInfoOptions productInfoOptions;

	public MsgReceivedResponse() 
	{
		// A null signal routes the no-argument form through the other constructor.
		this(null);
	}

	public MsgReceivedResponse(EfaMsgPartWbifn signal) 
	{
		super(signal);
	}

	public PayloadAttributes getPayloadAttributes() 
	{
		return payloadAttributes;
	}

	public void setPayloadAttributes(PayloadAttributes payloadAttributes) 
	{
		this.payloadAttributes = payloadAttributes;
	}

	/**
	 * Example: on a new response the first call finds payloadAttributes null, creates a
	 * PayloadAttributes and stores the pair; a second call reuses that same container.
	 */
	public void addPayloadAttribute(String key, String value)
	{
		if ( payloadAttributes == null )
				payloadAttributes = new PayloadAttributes();
		// If setPayloadAttributes replaced the container earlier, the pair goes into that
		// caller-supplied object.
		payloadAttributes.put(key, value);
	}
	
	/**
	 * @return Returns the appHeader.
	 */
	public AppHeader getAppHeader()
	{
		return appHeader;
	}

	/**
	 * @param appHeader The appHeader to set.
	 */
	public void setAppHeader(AppHeader appHeader) 
	{
		this.appHeader = appHeader;
	}

	/**
	 * @return Returns the receiveOptions.
	 */
	public MsgReceiveOptions getReceiveOptions()
	{
		return receiveOptions;
	}

	/**
	 * @param receiveOptions The receiveOptions to set.
	 */
	public void setReceiveOptions(MsgReceiveOptions receiveOptions) 
	{
		this.receiveOptions = receiveOptions;
	}

	/**
	 * @return Returns the signatureOptions.
	 */
	public SignatureOptions getSignatureOptions() 
	{
		return signatureOptions;
	}

	/**
	 * @param signatureOptions The signatureOptions to set.
	 */
	public void setSignatureOptions(SignatureOptions signatureOptions) 
	{
		this.signatureOptions = signatureOptions;
	}

	/**
	 * @return Returns the signatureList.
	 */
	public SignatureOptions getSignatureList() 
	{
		return signatureList;
	}

	/**
	 * @param signatureList The signatureList to set.
	 */
	public void setSignatureList(SignatureOptions signatureList) 
	{
		this.signatureList = signatureList;
	}

	/**
	 * @return Returns the responseRef.
	 */
	public String getResponseRef() {
		return responseRef;
	}

	/**
	 * @param responseRef The responseRef to set.
	 */
	public void setResponseRef(String responseRef) {
		this.responseRef = responseRef;
	}

	/**
	 * @return Returns the productInfoOptions.
	 */
	public ProductInfoOptions getProductInfoOptions() 
	{
		return productInfoOptions;
	}

	/**
	 * @param productInfoOptions The productInfoOptions to set.
	 */
	public void setProductInfoOptions(ProductInfoOptions productInfoOptions) 
	{
		this.productInfoOptions = productInfoOptions;
	}

}
