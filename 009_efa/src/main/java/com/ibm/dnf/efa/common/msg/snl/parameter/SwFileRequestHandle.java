/*
 * Holds a file request handle: a SwFileRequestDescriptor, an end-to-end control, a header, a file
 * operation request handle and a list of signature lists. The no-args constructor leaves the four
 * single parts as fresh default instances and the list empty. The full constructor does not chain
 * to it, so each part, the list included, is exactly what the caller passed, nulls too. toString
 * prints the non-null parts in a fixed order, adds one line per list entry, and embeds the
 * descriptor's own multi-line text.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SwFileRequestHandle 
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
	private static final String sourceClass = SwFileRequestHandle.class.getName();
    
    //Attributes and their default values (if appl)
    protected SwFileRequestDescriptor swFileRequestDescriptor = new SwFileRequestDescriptor();
    protected SwE2EControl swFileRequestE2EControl = new SwE2EControl();
    protected SwFileRequestHeader swFileRequestHeader = new SwFileRequestHeader();
    protected SwFileOpRequestHandle swFileOpRequestHandle = new SwFileOpRequestHandle();
    /**
     * Null until a constructor runs; only the no-args constructor guarantees an empty list here.
     */
    protected List<SwSecSignatureList> swSecSignatureLists = null; //one to many
    
    //no args constructor
    public SwFileRequestHandle(){
        //default constructor
    	if (swSecSignatureLists == null) {
			swSecSignatureLists = new ArrayList<>();
		}
    }
    
    //full args constructor
    public SwFileRequestHandle(SwFileRequestDescriptor swFileRequestDescriptor,SwE2EControl swFileRequestE2EControl,SwFileRequestHeader swFileRequestHeader,SwFileOpRequestHandle swFileOpRequestHandle,List<SwSecSignatureList> swSecSignatureLists){
    	// No this() call comes first, unlike in SwFileRequest; field initialisers still run, but
    	// the list stays null if the caller passes null.
    	setSwFileRequestDescriptor(swFileRequestDescriptor);
    	setSwFileRequestE2EControl(swFileRequestE2EControl);
    	setSwFileRequestHeader(swFileRequestHeader);
    	setSwFileOpRequestHandle(swFileOpRequestHandle);
    	setSwSecSignatureLists(swSecSignatureLists);
    }
    
    public SwFileOpRequestHandle getSwFileOpRequestHandle() {
		return swFileOpRequestHandle;
	}

	public void setSwFileOpRequestHandle(SwFileOpRequestHandle swFileOpRequestHandle) {
		this.swFileOpRequestHandle = swFileOpRequestHandle;
	}

	public SwFileRequestDescriptor getSwFileRequestDescriptor() {
		return swFileRequestDescriptor;
	}

	public void setSwFileRequestDescriptor(SwFileRequestDescriptor swFileRequestDescriptor){
		this.swFileRequestDescriptor = swFileRequestDescriptor;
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
		// Returns the field's own list, which may be null after the full constructor or a null
		// set.
		return swSecSignatureLists;
	}
	public void setSwSecSignatureLists(List<SwSecSignatureList> swSecSignatureLists) {
		this.swSecSignatureLists = swSecSignatureLists;
	}
    
    public String toString(){
    	
    	StringBuffer b = new StringBuffer();
        
        b.append(sourceClass);
        b.append(StringUtil.LINE_FEED);
        
        if (swFileOpRequestHandle != null) {
			b.append("Sw:FileOpRequestHandle");
			b.append(":");
			b.append(swFileOpRequestHandle.toString());
			b.append(StringUtil.LINE_FEED);
		}
        
        if (swFileRequestDescriptor != null) {
			// The label omits File, and the descriptor's text begins with its own class name, so
			// the line reads Sw:RequestDescriptor followed by a colon and the descriptor's class
			// name, with its field lines after it.
			b.append("Sw:RequestDescriptor");
			b.append(":");
			b.append(swFileRequestDescriptor.toString());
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
        
        // The null guard matters here, because the full constructor can leave the list null; each
        // entry must be non-null, because its toString is called.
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
