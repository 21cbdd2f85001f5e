/*
 * Carries the control settings of a file request: Boolean flags, endpoint, partition, reference
 * and key strings, a delivery control and a product list. Two flags start as FALSE, the product
 * list starts as a new instance, and every other value starts null, which toString treats as
 * absent. The full constructor sets nine values through their setters. It leaves the transfer
 * endpoint, CopyIndicator, AuthNotifInd and RmaChecked at their defaults, so those need their own
 * setter calls. toString renders each value as a labelled line.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

public class SwFileRequestControl 
{
	static final String copyright = "\n" +
			"/*\n" +
			" * Licensed materials - Property of IBM\n" +
			" *\n" +
			" * 5655-FIN\n" +
			" * 5724-D96\n" +
			" *\n" +
			" * (C) Copyright IBM Corp. 2002, 2009\n" +
			" *\n" +
			" * US Government Users Restricted Rights - Use, duplication\n" +
			" * or disclosure restricted by GSA ADP Schedule Contract\n" +
			" * with IBM Corp.\n" +
			" */\n";

	/**
	 * Fully qualified class name, written as the first line of toString output.
	 */
	private static final String sourceClass = SwFileRequestControl.class.getName();
    
    //Attributes and their default values (if appl)
    protected Boolean swIntRequestCrypto = Boolean.FALSE;
    protected Boolean swIntNRIndicator = Boolean.FALSE;
    protected String swEventEP = null;
    protected SwIntDeliveryCtrl swIntDeliveryCtrl;
    protected String swPartition = null;
    protected String swLocalRef = null;
    protected String swTransferEP = null;
    protected String swTransferKey = null;
    protected SwProductList swProductList = new SwProductList();
    /**
     * These four flags start null, and toString prints each one only after it has been given a
     * value.
     */
    protected Boolean swReturnSignatureList = null;
    protected Boolean swCopyIndicator = null;
    protected Boolean swAuthNotifInd = null;
    protected Boolean swRmaChecked = null;

    //no args constructor
    public SwFileRequestControl(){
    	//it will use default values as applicable
    }
    
    //full args constructor
    public SwFileRequestControl(Boolean isSwIntRequestCrypto,Boolean isSwIntNRIndicator,SwIntDeliveryCtrl swIntDeliveryCtrl,String swEventEP,String swPartition,String swLocalRef,String swTransferKey,SwProductList swProductList,Boolean isSwReturnSignatureList){
    	
    	// Each setter stores its argument as given, so a null argument here replaces the FALSE
    	// defaults or the product list instance with null.
    	setSwIntRequestCrypto(isSwIntRequestCrypto);
    	setSwIntNRIndicator(isSwIntNRIndicator);
    	setSwIntDeliveryCtrl(swIntDeliveryCtrl);
        setSwEventEP(swEventEP);
        setSwPartition(swPartition);
        setSwLocalRef(swLocalRef);
        setSwTransferKey(swTransferKey);
        setSwProductList(swProductList);
        setSwReturnSignatureList(isSwReturnSignatureList);
        
    }
    
    public String getSwEventEP() {
        return swEventEP;
    }
    
    public void setSwEventEP(String swEventEP) {
        this.swEventEP = swEventEP;
    }
    
    public SwIntDeliveryCtrl getSwIntDeliveryCtrl() {
		return swIntDeliveryCtrl;
	}
    
	public void setSwIntDeliveryCtrl(SwIntDeliveryCtrl swIntDeliveryCtrl) {
		this.swIntDeliveryCtrl = swIntDeliveryCtrl;
	}
	
	/**
	 * Returns a boxed Boolean despite the is prefix, so a caller that unboxes it must handle null
	 * after a null set.
	 */
	public Boolean isSwIntNRIndicator() {
		return swIntNRIndicator;
	}
	
	public void setSwIntNRIndicator(Boolean isSwIntNRIndicator) {
		this.swIntNRIndicator = isSwIntNRIndicator;
	}
	
	public Boolean isSwIntRequestCrypto() {
		return swIntRequestCrypto;
	}
	
	public void setSwIntRequestCrypto(Boolean isSwIntRequestCrypto) {
		this.swIntRequestCrypto = isSwIntRequestCrypto;
	}
	
	public String getSwLocalRef() {
		return swLocalRef;
	}
	
	public void setSwLocalRef(String swLocalRef){
		this.swLocalRef = swLocalRef;
	}
	
	public String getSwPartition() {
		return swPartition;
	}
	
	public void setSwPartition(String swPartition){
		this.swPartition = swPartition;
	}
	
	public SwProductList getSwProductList() {
		return swProductList;
	}
	
	public void setSwProductList(SwProductList swProductList){
		this.swProductList = swProductList;
	}
	
	public String getSwTransferEP() {
		return swTransferEP;
	}
	
	public void setSwTransferEP(String swTransferEP){
		this.swTransferEP = swTransferEP;
	}
	
	public String getSwTransferKey() {
		return swTransferKey;
	}
	
	public void setSwTransferKey(String swTransferKey){
		this.swTransferKey = swTransferKey;
	}
	
	/**
	 * Null means the flag is unset, and toString then leaves out its line.
	 */
	public Boolean isSwReturnSignatureList() {
		return swReturnSignatureList;
	}
	
	public void setSwReturnSignatureList(Boolean isSwReturnSignatureList){
		this.swReturnSignatureList = isSwReturnSignatureList;
	}
	
	public Boolean isSwCopyIndicator() {
		return swCopyIndicator;
	}
	
	public void setSwCopyIndicator(Boolean swCopyIndicator){
		this.swCopyIndicator = swCopyIndicator;
	}
	
	public Boolean isSwAuthNotifInd() {
		return swAuthNotifInd;
	}
	
	public void setSwAuthNotifInd(Boolean swAuthNotifInd){
		this.swAuthNotifInd = swAuthNotifInd;
	}

	public String toString() {
		
		// With only the defaults in place, the output is the class name,
		// SwInt:RequestCrypto:false, SwInt:NRIndicator:false and the Sw:ProductList line.
		StringBuffer b = new StringBuffer();
        
        b.append(sourceClass);
        b.append(StringUtil.LINE_FEED);
        
        // The two flags have no null guard, unlike every field printed after them.
        b.append("SwInt:RequestCrypto");
        b.append(":");
        b.append(swIntRequestCrypto);
        b.append(StringUtil.LINE_FEED);
        
        b.append("SwInt:NRIndicator");
        b.append(":");
        b.append(swIntNRIndicator);
        b.append(StringUtil.LINE_FEED);
        
        // Nested objects are rendered through their own toString and placed after the colon.
        if (swIntDeliveryCtrl != null) {
			b.append("SwInt:DeliveryCtrl");
			b.append(":");
			b.append(swIntDeliveryCtrl.toString());
			b.append(StringUtil.LINE_FEED);
		}
        
        if (swEventEP != null) {
			
        	b.append("Sw:EventEP");
            b.append(":");
            b.append(swEventEP);
            b.append(StringUtil.LINE_FEED);
            
		}
        
        // The transfer endpoint is printed right after the event endpoint, ahead of the partition,
        // which is not its place in the field order.
        if (swTransferEP != null) {
			
        	b.append("Sw:TransferEP");
            b.append(":");
            b.append(swTransferEP);
            b.append(StringUtil.LINE_FEED);
            
		}
        
        if (swPartition != null) {
			
        	b.append("Sw:Partition");
            b.append(":");
            b.append(swPartition);
            b.append(StringUtil.LINE_FEED);
            
		}
        
        if (swLocalRef != null) {
			
        	b.append("Sw:LocalRef");
            b.append(":");
            b.append(swLocalRef);
            b.append(StringUtil.LINE_FEED);
            
		}
        
        if (swTransferKey != null) {
			
        	b.append("Sw:TransferKey");
            b.append(":");
            b.append(swTransferKey);
            b.append(StringUtil.LINE_FEED);
            
		}
        
        if (swProductList != null) {
			b.append("Sw:ProductList");
			b.append(":");
			b.append(swProductList.toString());
			b.append(StringUtil.LINE_FEED);
		}
        
        // For example, setting this flag to TRUE adds the line Sw:ReturnSignatureList:true.
        if (swReturnSignatureList != null) {
			
        	b.append("Sw:ReturnSignatureList");
            b.append(":");
            b.append(swReturnSignatureList);
            b.append(StringUtil.LINE_FEED);
            
		}
        
        if (swCopyIndicator != null) {
			
        	b.append("Sw:CopyIndicator");
            b.append(":");
            b.append(swCopyIndicator);
            b.append(StringUtil.LINE_FEED);
            
		}
        
        if (swAuthNotifInd != null) {
			
        	b.append("Sw:AuthNotifInd");
            b.append(":");
            b.append(swAuthNotifInd);
            b.append(StringUtil.LINE_FEED);
            
		}
        
        // Printed last among the fields, even though its accessors follow toString.
        if (swRmaChecked != null) {
			
        	b.append("Sw:RmaChecked");
            b.append(":");
            b.append(swRmaChecked);
            b.append(StringUtil.LINE_FEED);
            
		}
        
        return b.toString();
	}

	/**
	 * Accessors for the RmaChecked flag, which the full constructor leaves null.
	 */
	public Boolean isSwRmaChecked() {
		return swRmaChecked;
	}

	public void setSwRmaChecked(Boolean swRmaChecked) {
		this.swRmaChecked = swRmaChecked;
	}
}
