/*
 * Aggregates one request: request control, response control, end-to-end control, header, payload,
 * a list of crypto entries and a list of signature lists. A request built with no arguments starts
 * with fresh empty instances of the five single parts and an empty signature list, while the
 * crypto list stays null. The full constructor replaces every part with the given arguments, nulls
 * included. toString walks the parts in a fixed order and writes one labelled line for each
 * non-null part and each list element.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.msg.snl.EfaSNLException;
import com.ibm.dnf.efa.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SwIntRequest {

	static final String copyright = "\n" +
	  "/*\n" +
      " * Licensed materials - Property of Example Systems\n" +
	  " *\n" +
	  " * 5655-FIN\n" +
	  " * 5724-D96\n" +
	  " *\n" +
	  " * (C) Copyright Example Systems Inc. 2002, 2009\n" +
	  " *\n" +
	  " * US Government Users Restricted Rights - Use, duplication\n" +
	  " * or disclosure restricted by GSA ADP Schedule Contract\n" +
	  " * with Example Systems Inc.\n" +
	  " */\n";
	private static final String sourceClass = SwIntRequest.class.getName();

	/**
	 * These field initializers run before either constructor body. A no-argument request therefore
	 * returns non-null parts from these getters until a setter replaces them.
	 */
	protected SwIntRequestControl swIntRequestControl = new SwIntRequestControl();
	protected SwIntRequestHeader swIntRequestHeader = new SwIntRequestHeader();
	protected SwIntPayload swIntRequestPayload = new SwIntPayload();
	protected SwIntResponseControl swIntResponseControl = new SwIntResponseControl();
    protected SwE2EControl swRequestE2EControl = new SwE2EControl();
    /**
     * Stays null after the no-argument constructor; only setSwSecCryptoList or the full
     * constructor gives it a list. toString guards against the null.
     */
    protected List<SwSecCrypto> swSecCryptoList = null;
	protected List<SwSecSignatureList> swSecSignatureLists = null;



 	/**
 	 * The field initializer leaves swSecSignatureLists null, so this test always passes and the
 	 * request starts with an empty, modifiable list.
 	 */
 	public SwIntRequest() {
 			if (swSecSignatureLists == null) {
 				swSecSignatureLists = new ArrayList<SwSecSignatureList>();
 			}
 	}

	/**
	 * Each argument overwrites the default created by the field initializers, so passing null
	 * leaves that part null, not defaulted. The lists are stored by reference, not copied.
	 */
	public SwIntRequest(
    		SwIntRequestControl swIntRequestControl,
			SwIntResponseControl swIntResponseControl,
			SwE2EControl swRequestE2EControl,
			SwIntRequestHeader swIntRequestHeader,
    		SwIntPayload swIntRequestPayload,
    		List<SwSecCrypto> swSecCryptoList,
			List<SwSecSignatureList> swSecSignatureLists)
			throws EfaSNLException {

    	setSwIntRequestControl(swIntRequestControl);
    	setSwIntResponseControl(swIntResponseControl);
    	setSwRequestE2EControl(swRequestE2EControl);
    	setSwIntRequestHeader(swIntRequestHeader);
 		setSwIntRequestPayload(swIntRequestPayload);
 		setSwSecCryptoList(swSecCryptoList);
 		setSwSecSignatureLists(swSecSignatureLists);
	}

	public SwIntRequestControl getSwIntRequestControl() {
		return swIntRequestControl;
	}

	public void setSwIntRequestControl(SwIntRequestControl swIntRequestControl) {
		this.swIntRequestControl = swIntRequestControl;
	}

	public SwIntRequestHeader getSwIntRequestHeader() {
		return swIntRequestHeader;
	}

	public void setSwIntRequestHeader(SwIntRequestHeader swIntRequestHeader) {
		this.swIntRequestHeader = swIntRequestHeader;
	}

	public SwIntPayload getSwIntRequestPayload() {
		return swIntRequestPayload;
	}

	public void setSwIntRequestPayload(SwIntPayload swIntRequestPayload) {
		this.swIntRequestPayload = swIntRequestPayload;
	}

	public SwIntResponseControl getSwIntResponseControl() {
		return swIntResponseControl;
	}

	public void setSwIntResponseControl(SwIntResponseControl swIntResponseControl) {
		this.swIntResponseControl = swIntResponseControl;
	}

    public SwE2EControl getSwRequestE2EControl() {
        return swRequestE2EControl;
    }

    public void setSwRequestE2EControl(SwE2EControl swRequestE2EControl) {
        this.swRequestE2EControl = swRequestE2EControl;
    }

	/**
	 * Returns the stored list itself; adding to or removing from it changes this request.
	 */
	public List<SwSecCrypto> getSwSecCryptoList() {
		return swSecCryptoList;
	}

	public void setSwSecCryptoList(List<SwSecCrypto> swSecCryotoList) {
		this.swSecCryptoList = swSecCryotoList;
	}

	public List<SwSecSignatureList> getSwSecSignatureLists() {
		return swSecSignatureLists;
	}

	public void setSwSecSignatureLists(List<SwSecSignatureList> swSecSignatureLists) {
		this.swSecSignatureLists = swSecSignatureLists;
	}

	/**
	@return string format of SwIntRequest
	*/
	@Override
	public String toString( ) {

	    // Output order is request control, response control, E2E control, header, payload, crypto
	    // entries, then signature lists, and each part is written through its own toString.
	    StringBuffer sb = new StringBuffer();

	    sb.append(sourceClass).append(StringUtil.LINE_FEED);

		if (this.swIntRequestControl != null ) {
		  sb.append("SwInt:RequestControl").append(":").append(this.swIntRequestControl.toString()).append(StringUtil.LINE_FEED);
		}

		if (this.swIntResponseControl != null ) {
		  sb.append("SwInt:ResponseControl").append(":").append(this.swIntResponseControl.toString()).append(StringUtil.LINE_FEED);
		}

		if (this.swRequestE2EControl != null ) {
		  sb.append("Sw:RequestE2EControl").append(":").append(this.swRequestE2EControl.toString()).append(StringUtil.LINE_FEED);
		}

		if (this.swIntRequestHeader != null ) {
		  sb.append("SwInt:RequestHeader").append(":").append(this.swIntRequestHeader.toString()).append(StringUtil.LINE_FEED);
		}

		// SwIntPayload defines no toString, so this line shows Object's default form, the class
		// name and hash code, rather than the payload fields.
		if (this.swIntRequestPayload != null ) {
		  sb.append("SwInt:RequestPayload").append(":").append(this.swIntRequestPayload.toString()).append(StringUtil.LINE_FEED);
		}

		if (this.swSecCryptoList != null ) {
			// Each element gets its own line with the same "SwSec:Crypto" label; an empty list
			// adds nothing. A null element makes the toString call throw NullPointerException.
			for (int i=0; i<this.swSecCryptoList.size(); i++) {
				sb.append("SwSec:Crypto").append(":").append(this.swSecCryptoList.get(i).toString()).append(StringUtil.LINE_FEED);
			}
		}

		if (this.swSecSignatureLists != null ) {
			// Same per-element scheme as the crypto list. The default empty list from the
			// no-argument constructor contributes no lines.
			for (int i=0; i<this.swSecSignatureLists.size(); i++) {
				sb.append("SwSec:SignatureList").append(":").append(this.swSecSignatureLists.get(i).toString()).append(StringUtil.LINE_FEED);
			}
		}

		return sb.toString();
	}

}
