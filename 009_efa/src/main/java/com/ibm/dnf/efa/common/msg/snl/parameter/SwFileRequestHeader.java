/*
 * Carries the six string fields of a request header: requestor, responder, service, request type,
 * priority and request reference. Each starts null and is set either one at a time or all together
 * by the full constructor, which calls the setters in parameter order. toString prints the class
 * name and then a labelled line for each field that is not null, in a fixed order.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.msg.snl.EfaSNLException;
import com.ibm.dnf.efa.common.util.StringUtil;

public class SwFileRequestHeader {
    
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
	private static final String sourceClass = SwFileRequestHeader.class.getName();
    
    //constructor variables
    protected String swIntRequestor = null;
    protected String swIntResponder = null;
    protected String swIntService = null;
    protected String swIntRequestType = null;
    /**
     * It has no explicit initialiser but, as a field, it is null by default like the others.
     */
    protected String swIntPriority;
    protected String swIntRequestRef = null;
    
    //no-args constructor
    public SwFileRequestHeader(){
    	//default constructor
    }
    
    //full-args constructor
    public SwFileRequestHeader(String swIntRequestor,String swIntResponder,String swIntService,String swIntRequestType,String swIntPriority,String swIntRequestRef){
    	// setSwIntRequestor and setSwIntResponder declare EfaSNLException while this constructor
    	// declares nothing, so that exception type must be unchecked to compile; neither setter
    	// throws it in its body.
    	setSwIntRequestor(swIntRequestor);
    	setSwIntResponder(swIntResponder);
    	setSwIntService(swIntService);
    	setSwIntRequestType(swIntRequestType);
    	setSwIntPriority(swIntPriority);
    	setSwIntRequestRef(swIntRequestRef);
    }
    
    public String getSwIntPriority() {
		return swIntPriority;
	}
    
	public void setSwIntPriority(String swIntPriority) {
		this.swIntPriority = swIntPriority;
	}
	
    public String getSwIntRequestor() {
        return swIntRequestor;
    }
    /**
     * Stores the value as given, without any validation.
     */
    public void setSwIntRequestor(String swIntRequestor) throws EfaSNLException {
    	this.swIntRequestor = swIntRequestor;
    }
    
    public String getSwIntRequestRef() {
		return swIntRequestRef;
	}

	public void setSwIntRequestRef(String swIntRequestRef){
		this.swIntRequestRef = swIntRequestRef;
	}

	public String getSwIntRequestType() {
        return swIntRequestType;
    }
    public void setSwIntRequestType(String swIntRequestType){
        this.swIntRequestType = swIntRequestType;
    }
    
    public String getSwIntResponder() {
        return swIntResponder;
    }
    public void setSwIntResponder(String swIntResponder) throws EfaSNLException {
    	this.swIntResponder = swIntResponder;
    }

    public String getSwIntService() {
		return swIntService;
	}
    
    public void setSwIntService(String swIntService){
		this.swIntService = swIntService;
	}
    
    public String toString(){
    	// A header with only service and priority set prints the class name, then SwInt:Service
    	// and SwInt:Priority lines in that order, whatever order the setters ran in.
    	StringBuffer b = new StringBuffer();
        
        b.append(sourceClass);
        b.append(StringUtil.LINE_FEED);
        
        if (swIntRequestor != null) {
			b.append("SwInt:Requestor");
			b.append(":");
			b.append(swIntRequestor);
			b.append(StringUtil.LINE_FEED);
		}
        
        if (swIntResponder != null) {
			b.append("SwInt:Responder");
			b.append(":");
			b.append(swIntResponder);
			b.append(StringUtil.LINE_FEED);
		}
        
        if (swIntService != null) {
			b.append("SwInt:Service");
			b.append(":");
			b.append(swIntService);
			b.append(StringUtil.LINE_FEED);
		}
        
        if (swIntRequestType != null) {
			b.append("SwInt:RequestType");
			b.append(":");
			b.append(swIntRequestType);
			b.append(StringUtil.LINE_FEED);
		}
        
        if (swIntPriority != null) {
            b.append("SwInt:Priority");
            b.append(":");
            b.append(swIntPriority);
            b.append(StringUtil.LINE_FEED);
		}
        
        if (swIntRequestRef != null) {
			b.append("SwInt:RequestRef");
			b.append(":");
			b.append(swIntRequestRef);
			b.append(StringUtil.LINE_FEED);
		}

        return b.toString();
        
    }
    
}
