/*
 * Holds the parts of a file request as one mutable object: a control block, an end-to-end control,
 * a header, a file operation request and a list of signature lists. The no-args constructor leaves
 * the four single parts as fresh default instances and the list empty. The full constructor first
 * runs the no-args constructor and then replaces each part through its setter. toString walks the
 * parts in a fixed order, skips any that are null, and writes one labelled line per part and one
 * line per list entry.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SwFileRequest 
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
private static final String sourceClass = SwFileRequest.class.getName();
    
    //constructor variables
    protected SwFileRequestControl swFileRequestControl = new SwFileRequestControl();
    protected SwE2EControl swFileRequestE2EControl = new SwE2EControl();
    protected SwFileRequestHeader swFileRequestHeader = new SwFileRequestHeader();
    protected SwFileOpRequest swFileOpRequest = new SwFileOpRequest();
    /**
     * Null only until a constructor runs; the no-args constructor puts an empty ArrayList here,
     * but setSwSecSignatureLists can set it back to null.
     */
    protected List<SwSecSignatureList> swSecSignatureLists = null; //one to many
    
    //no args constructor
    public SwFileRequest(){
    	//default constructor
    	if (swSecSignatureLists == null) {
			swSecSignatureLists = new ArrayList<>();
		}
    }
    
    //full args constructor
    public SwFileRequest(SwFileRequestControl swFileRequestControl,SwE2EControl swFileRequestE2EControl,SwFileRequestHeader swFileRequestHeader,SwFileOpRequest swFileOpRequest,List<SwSecSignatureList> swSecSignatureLists){
    	// Runs the no-args constructor first, so the list is non-null before the setters run; the
    	// setters then overwrite every field, with null wherever a null argument is passed.
    	this();
    	setSwFileRequestControl(swFileRequestControl);
    	setSwFileRequestE2EControl(swFileRequestE2EControl);
    	setSwFileRequestHeader(swFileRequestHeader);
    	setSwFileOpRequest(swFileOpRequest);
    	setSwSecSignatureLists(swSecSignatureLists);
    }
    
    public SwFileOpRequest getSwFileOpRequest() {
		return swFileOpRequest;
	}

	public void setSwFileOpRequest(SwFileOpRequest swFileOpRequest) {
		this.swFileOpRequest = swFileOpRequest;
	}

    public SwFileRequestControl getSwFileRequestControl() {
		return swFileRequestControl;
	}

	public void setSwFileRequestControl(SwFileRequestControl swFileRequestControl) {
		this.swFileRequestControl = swFileRequestControl;
	}

    public SwE2EControl getSwFileRequestE2EControl() {
        return swFileRequestE2EControl;
    }
    
    public void setSwFileRequestE2EControl(SwE2EControl swFileRequestE2EControl) {
        this.swFileRequestE2EControl = swFileRequestE2EControl;
    }
    
    public SwFileRequestHeader getSwFileRequestHeader() {
		return swFileRequestHeader;
	}
    
	public void setSwFileRequestHeader(SwFileRequestHeader swFileRequestHeader) {
		this.swFileRequestHeader = swFileRequestHeader;
	}

	//1 to n get/set
	
	public List<SwSecSignatureList> getSwSecSignatureLists() {
		// Returns the field's own list, so callers can add entries to it directly.
		return swSecSignatureLists;
	}
	public void setSwSecSignatureLists(List<SwSecSignatureList> swSecSignatureLists) {
		this.swSecSignatureLists = swSecSignatureLists;
	}
    
    public String toString(){
    	
    	// Output order is operation request, control, end-to-end control, header, then signature
    	// lists, which is not the order the fields are declared in.
    	StringBuffer b = new StringBuffer();
        
        b.append(sourceClass);
        b.append(StringUtil.LINE_FEED);
        
        if (swFileOpRequest != null) {
			b.append("Sw:FileOpRequest");
			b.append(":");
			b.append(swFileOpRequest.toString());
			b.append(StringUtil.LINE_FEED);
		}
        
        if (swFileRequestControl != null) {
			b.append("Sw:FileRequestControl");
			b.append(":");
			b.append(swFileRequestControl.toString());
			b.append(StringUtil.LINE_FEED);
		}
        
        if (swFileRequestE2EControl != null) {
			b.append("Sw:FileRequestE2EControl");
			b.append(":");
			b.append(swFileRequestE2EControl.toString()); 
			b.append(StringUtil.LINE_FEED);
		}
        
        if (swFileRequestHeader != null) {
			b.append("Sw:FileRequestHeader");
			b.append(":");
			b.append(swFileRequestHeader.toString());
			b.append(StringUtil.LINE_FEED);
		}
        
        // A null list and an empty list both print nothing, and a list of two entries prints two
        // lines, each labelled SwSec:SignatureList; each entry must be non-null, because its
        // toString is called.
        if (swSecSignatureLists != null) {
			
			for (int i = 0; i < swSecSignatureLists.size(); i++) {
                
                b.append("SwSec:SignatureList");
                b.append(":");
                b.append(swSecSignatureLists.get(i).toString());
                b.append(StringUtil.LINE_FEED);
            }
		}
        
        return b.toString();
    }
    
}
