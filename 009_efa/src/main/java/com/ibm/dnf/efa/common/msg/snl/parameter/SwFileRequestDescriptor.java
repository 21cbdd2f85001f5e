/*
 * Groups the descriptive parts of a file request: an RBAC descriptor, a time string, NonRep and
 * MRRResult objects, SnF input and output info, secured data, one signature list, a copy block and
 * distribution info. Every field starts null. The full constructor fills seven of them through
 * setters, and secured data and the copy block are set through their own setters. toString writes
 * a labelled line for each non-null field among RBAC, SwiftTime, NonRep, MRRResult, SnFInputInfo,
 * secured data, SignatureList and Copy.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.msg.snl.EfaSNLException;
import com.ibm.dnf.efa.common.util.StringUtil;

public class SwFileRequestDescriptor 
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
private static final String sourceClass = SwFileRequestDescriptor.class.getName();
    
    //constructor variables
    protected SwRBACDescriptor swIntRBAC;
    protected String swSwiftTime = null;
    protected SwIntNonRep swIntNonRep;
    protected SwIntMRRResult swIntMRRResult;
    protected String swSnFInputInfo = null;
    protected SwSnFOutputInfo swSnFOutputInfo;
    protected String swSecSecSecuredData = null;
    /**
     * A single signature list, unlike the list of signature lists held by SwFileRequest and
     * SwFileRequestHandle.
     */
    protected SwSecSignatureList swSecSignatureList = null;
    protected SwCopy swCopy;
    protected SwDistributionInfo swDistributionInfo;
    
    //no-args constructor
    public SwFileRequestDescriptor(){
    	//default constructor
    }
    
    //full-args constructor
    public SwFileRequestDescriptor(SwRBACDescriptor swIntRBAC,String swSwiftTime,SwIntNonRep swIntNonRep,SwIntMRRResult swIntMRRResult,String swSnFInputInfo,SwSnFOutputInfo swSnFOutputInfo,SwSecSignatureList swSecSignatureList){
    	// This constructor has no throws clause yet calls setSwSwiftTime, which declares
    	// EfaSNLException, so that exception type must be unchecked for this to compile.
    	setSwIntRBAC(swIntRBAC);
    	setSwSwiftTime(swSwiftTime);
    	setSwIntNonRep(swIntNonRep);
    	setSwIntMRRResult(swIntMRRResult);
    	setSwSnFInputInfo(swSnFInputInfo);
    	setSwSnFOutputInfo(swSnFOutputInfo);
    	setSwSecSignatureList(swSecSignatureList);
    }
    
    public SwIntMRRResult getSwIntMRRResult() {
		return swIntMRRResult;
	}

	public void setSwIntMRRResult(SwIntMRRResult swIntMRRResult) {
		this.swIntMRRResult = swIntMRRResult;
	}

	public SwIntNonRep getSwIntNonRep() {
        return swIntNonRep;
    }    
    public void setSwIntNonRep(SwIntNonRep swIntNonRep) {
        this.swIntNonRep = swIntNonRep;
    }
    
    public SwRBACDescriptor getSwIntRBAC() {
        return swIntRBAC;
    }
    public void setSwIntRBAC(SwRBACDescriptor swIntRBAC) {
        this.swIntRBAC = swIntRBAC;
    }
    
    public SwSnFOutputInfo getSwSnFOutputInfo() {
        return swSnFOutputInfo;
    }
    public void setSwSnFOutputInfo(SwSnFOutputInfo swSnFOutputInfo) {
        this.swSnFOutputInfo = swSnFOutputInfo;
    }
    
    public String getSwSecSecSecuredData() {
		return swSecSecSecuredData;
	}

	/**
	 * Stored as given; toString prints it under the label SwSec:SecSecuredData.
	 */
	public void setSwSecSecSecuredData(String swSecSecSecuredData) {
		this.swSecSecSecuredData = swSecSecSecuredData;
	}

	public String getSwSnFInputInfo() {
		return swSnFInputInfo;
	}

	public void setSwSnFInputInfo(String swSnFInputInfo){
		this.swSnFInputInfo = swSnFInputInfo;
	}

	public String getSwSwiftTime() {
    	return swSwiftTime;
    }
    
    /**
     * Stores the value without checking its form; nothing in this body throws the declared
     * exception.
     */
    public void setSwSwiftTime(String swSwiftTime) throws EfaSNLException {
    	this.swSwiftTime = swSwiftTime;
    }
    
    public SwSecSignatureList getSwSecSignatureList() {
		return swSecSignatureList;
	}
	
	public void setSwSecSignatureList(SwSecSignatureList swSecSignatureList){
		this.swSecSignatureList = swSecSignatureList;
	}
	
	public SwCopy getSwCopy() {
		return swCopy;
	}
	
	public void setSwCopy(SwCopy swCopy){
		this.swCopy = swCopy;
	}

	public SwDistributionInfo getSwDistributionInfo() {
		return swDistributionInfo;
	}

	public String toString(){
    	
    	// Lines follow declaration order, so a descriptor with only the time set prints the class
    	// name, then Sw:SwiftTime followed by a colon and the stored value.
    	StringBuffer b = new StringBuffer();
        
        b.append(sourceClass);
        b.append(StringUtil.LINE_FEED);
        
        if (swIntRBAC != null) {
			b.append("SwInt:RBAC");
			b.append(":");
			b.append(swIntRBAC.toString());
			b.append(StringUtil.LINE_FEED);
		}
        
        if (swSwiftTime != null) {
			b.append("Sw:SwiftTime");
			b.append(":");
			b.append(swSwiftTime);
			b.append(StringUtil.LINE_FEED);
		}
        
        if (swIntNonRep != null) {
			b.append("SwInt:NonRep");
			b.append(":");
			b.append(swIntNonRep.toString());
			b.append(StringUtil.LINE_FEED);
		}
        
        if (swIntMRRResult != null) {
            b.append("SwInt:MRRResult");
            b.append(":");
            b.append(swIntMRRResult.toString());
            b.append(StringUtil.LINE_FEED);
		}
        
        if (swSnFInputInfo != null) {
			
        	b.append("Sw:SnFInputInfo");
            b.append(":");
            b.append(swSnFInputInfo);
            b.append(StringUtil.LINE_FEED);
            
		}
        
        // The label has one Sec fewer than the field name.
        if (swSecSecSecuredData != null) {
			
        	b.append("SwSec:SecSecuredData");
            b.append(":");
            b.append(swSecSecSecuredData);
            b.append(StringUtil.LINE_FEED);
            
		}
        
        if (swSecSignatureList != null) {
			
        	b.append("SwSec:SignatureList");
            b.append(":");
            b.append(swSecSignatureList.toString());
            b.append(StringUtil.LINE_FEED);
            
		}
        
        // Printed only when setSwCopy has given it a value, because the full constructor does not
        // set it.
        if (swCopy != null) {
			
        	b.append("Sw:Copy");
            b.append(":");
            b.append(swCopy.toString());
            b.append(StringUtil.LINE_FEED);
            
		}
        
    	return b.toString();
    	
    }
}
