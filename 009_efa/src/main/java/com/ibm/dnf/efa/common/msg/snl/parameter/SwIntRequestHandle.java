package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.optionset.CryptoMethodEnum;
import com.ibm.dnf.efa.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Bundles the parts of one request: descriptor, E2E control, header, payload, crypto list and
 * signature lists. Only toString() reads them; every other method just gets or sets a field.
 */
public class SwIntRequestHandle {

	/**
	 * {@link SwIntRequestHandle} copyright
	 */
	static final String copyright = "\n" +
			"/*\n" +
			" * Licensed materials - Property of Acme\n" +
			" *\n" +
			" * 5655-FIN\n" +
			" * 5724-D96\n" +
			" *\n" +
			" * (C) Copyright Acme Ltd. 2002, 2009\n" +
			" *\n" +
			" * US Government Users Restricted Rights - Use, duplication\n" +
			" * or disclosure restricted by GSA ADP Schedule Contract\n" +
			" * with Acme Ltd.\n" +
			" */\n";


	private static final String sourceClass = SwIntRequestHandle.class
			.getName();

	/**
	 * These four parts start as fresh empty objects, so a handle built with no arguments never
	 * returns null for them. They can only become null through a setter or the full constructor.
	 */
	protected SwIntRequestDescriptor swIntRequestDescriptor = 
		new SwIntRequestDescriptor();
	protected SwE2EControl swRequestE2EControl = new SwE2EControl();
	protected SwIntRequestHeader swIntRequestHeader = new SwIntRequestHeader();
	protected SwIntPayload swIntRequestPayload = new SwIntPayload();
	/**
	 * Stays null after the no-argument constructor, while the signature lists become an empty
	 * list. Callers must check this one for null.
	 */
	protected List<SwSecCrypto> swSecCryptoList = null;
	protected List<SwSecSignatureList> swSecSignatureLists = null;

	/**
	 * 
	 * Constructs a <code>SwIntRequestHandle</code> object
	 */
	public SwIntRequestHandle() {
		// The field initializer has just set null, so this always creates an empty, modifiable
		// list. The crypto list is left null.
		if (this.swSecSignatureLists == null)
			this.swSecSignatureLists = new ArrayList<SwSecSignatureList>();
	}

	/**
	 * Constructs a <code>SwIntRequestHandle</code> object.
	 * 
	 * @param swIntRequestDescriptor
	 *            <code>SwIntRequestDescriptor</code>
	 * @param swRequestE2EControl
	 *            <code>SwE2EControl</code>
	 * @param swIntRequestHeader
	 *            <code>SwIntRequestHeader</code>
	 * @param swIntRequestPayload
	 *            <code>SwIntPayload</code>
	 * @param swSecCryptoList
	 *            <code>SwSecCrypto</code>
	 * @param swSecSignatureLists
	 *            <code>SwSecSignatureList</code>
	 */
	public SwIntRequestHandle(SwIntRequestDescriptor swIntRequestDescriptor,
			SwE2EControl swRequestE2EControl,
			SwIntRequestHeader swIntRequestHeader,
			SwIntPayload swIntRequestPayload, List<SwSecCrypto> swSecCryptoList,
			List<SwSecSignatureList> swSecSignatureLists) {
		// Each argument replaces the default made by the field initializers, nulls included. The
		// lists are stored by reference, so later changes to the caller's list show up in this
		// handle.
		setSwIntRequestDescriptor(swIntRequestDescriptor);
		setSwRequestE2EControl(swRequestE2EControl);
		setSwIntRequestHeader(swIntRequestHeader);
		setSwIntRequestPayload(swIntRequestPayload);
		setSwSecCryptoList(swSecCryptoList);
		setSwSecSignatureLists(swSecSignatureLists);
	}

	/**
	 * Returns the swIntRequestDescriptor.
	 * 
	 * @return The swIntRequestDescriptor.
	 */
	public SwIntRequestDescriptor getSwIntRequestDescriptor() {
		return swIntRequestDescriptor;
	}

	/**
	 * Sets the swIntRequestDescriptor.
	 * 
	 * @param swIntRequestDescriptor
	 *            The swIntRequestDescriptor to set.
	 */
	public void setSwIntRequestDescriptor(
			SwIntRequestDescriptor swIntRequestDescriptor) {
		this.swIntRequestDescriptor = swIntRequestDescriptor;
	}

	/**
	 * Returns the swRequestE2EControl.
	 * 
	 * @return The swRequestE2EControl.
	 */
	public SwE2EControl getSwRequestE2EControl() {
		return swRequestE2EControl;
	}

	/**
	 * Sets the swRequestE2EControl.
	 * 
	 * @param swRequestE2EControl
	 *            The swRequestE2EControl to set.
	 */
	public void setSwRequestE2EControl(SwE2EControl swRequestE2EControl) {
		this.swRequestE2EControl = swRequestE2EControl;
	}

	/**
	 * Returns the swIntRequestHeader.
	 * 
	 * @return The swIntRequestHeader.
	 */
	public SwIntRequestHeader getSwIntRequestHeader() {
		return swIntRequestHeader;
	}

	/**
	 * Sets the swIntRequestHeader.
	 * 
	 * @param swIntRequestHeader
	 *            The swIntRequestHeader to set.
	 */
	public void setSwIntRequestHeader(SwIntRequestHeader swIntRequestHeader) {
		this.swIntRequestHeader = swIntRequestHeader;
	}

	/**
	 * Returns the swIntRequestPayload.
	 * 
	 * @return The swIntRequestPayload.
	 */
	public SwIntPayload getSwIntRequestPayload() {
		return swIntRequestPayload;
	}

	/**
	 * Sets the swIntRequestPayload.
	 * 
	 * @param swIntRequestPayload
	 *            The swIntRequestPayload to set.
	 */
	public void setSwIntRequestPayload(SwIntPayload swIntRequestPayload) {
		this.swIntRequestPayload = swIntRequestPayload;
	}

	/**
	 * Returns the swSecCryptoList.
	 * 
	 * @return The swSecCryptoList.
	 */
	public List<SwSecCrypto> getSwSecCryptoList() {
		return swSecCryptoList;
	}

	/**
	 * Sets the swSecCryptoList.
	 * 
	 * @param swSecCryptoList
	 *            The swSecCryptoList to set.
	 */
	public void setSwSecCryptoList(List<SwSecCrypto> swSecCryptoList) {
		this.swSecCryptoList = swSecCryptoList;
	}

	/**
	 * Returns the swSecSignatureLists.
	 * 
	 * @return The swSecSignatureLists.
	 */
	public List<SwSecSignatureList> getSwSecSignatureLists() {
		// Returns the stored list itself, so adding to it changes this handle.
		return swSecSignatureLists;
	}

	/**
	 * Sets the swSecSignatureLists.
	 * 
	 * @param swSecSignatureLists
	 *            The swSecSignatureLists to set.
	 */
	public void setSwSecSignatureLists(
			List<SwSecSignatureList> swSecSignatureLists) {
		this.swSecSignatureLists = swSecSignatureLists;
	}

	/**
	 * CRYPTO_BLOCK when the request carries crypto blocks, else SIGNATURE_LIST when it carries
	 * signature lists, else null.
	 */
	public CryptoMethodEnum getCryptoMethod() {
		if (swSecCryptoList != null && !swSecCryptoList.isEmpty())
			return CryptoMethodEnum.CRYPTO_BLOCK;
		if (swSecSignatureLists != null && !swSecSignatureLists.isEmpty())
			return CryptoMethodEnum.SIGNATURE_LIST;
		return null;
	}

	/**
	 * @return the last SwSec:Crypto of the request, or null
	 */
	public SwSecCrypto getLastSwSecCrypto() {
		return (swSecCryptoList == null || swSecCryptoList.isEmpty()) ? null
				: swSecCryptoList.get(swSecCryptoList.size() - 1);
	}

	/**
	 * @return the XML of the last SwSec:SignatureList of the request, or null
	 */
	public String getLastSwSecSignatureListAsString() {
		return (swSecSignatureLists == null || swSecSignatureLists.isEmpty()) ? null
				: swSecSignatureLists.get(swSecSignatureLists.size() - 1).getBitStream();
	}

	/**
	 * @return the XML of the descriptor's Sw:SnFOutputInfo, or null
	 */
	public String getSwSnFOutputInfoAsString() {
		SwSnFOutputInfo info = (swIntRequestDescriptor != null) ? swIntRequestDescriptor.getSwSnFOutputInfo() : null;
		return (info != null) ? info.getBitStream() : null;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Writes the class name, then one "Label:value" line per non-null part in a fixed order,
		// skipping null parts. Nested parts bring their own class-name line. For example, a handle
		// with only a header prints this class name, then "SwInt:RequestHeader:" followed by the
		// header's own multi-line text.
		StringBuffer sb = new StringBuffer();
		sb.append(sourceClass).append(StringUtil.LINE_FEED);
		if (swIntRequestDescriptor != null)
			sb.append("SwInt:RequestDescriptor").append(":").append(
					swIntRequestDescriptor.toString()).append(
					StringUtil.LINE_FEED);
		if (swRequestE2EControl != null)
			sb.append("Sw:RequestE2EControl").append(":").append(
					swRequestE2EControl.toString()).append(
					StringUtil.LINE_FEED);

		if (swIntRequestHeader != null)
			sb.append("SwInt:RequestHeader").append(":").append(
					swIntRequestHeader.toString()).append(StringUtil.LINE_FEED);

		if (swIntRequestPayload != null)
			sb.append("SwInt:RequestPayload").append(":").append(
					swIntRequestPayload.toString())
					.append(StringUtil.LINE_FEED);

		// Writes one line per element in list order, and nothing for an empty list. A null element
		// makes toString() throw NullPointerException.
		if (swSecCryptoList != null) {
			for (int i = 0; i < swSecCryptoList.size(); i++)
				sb.append("SwSec:Crypto").append(":").append(
						swSecCryptoList.get(i).toString()).append(
						StringUtil.LINE_FEED);
		}
		if (swSecSignatureLists != null) {
			for (int i = 0; i < swSecSignatureLists.size(); i++)
				sb.append("SwSec:SignatureList").append(":").append(
						swSecSignatureLists.get(i).toString()).append(
						StringUtil.LINE_FEED);
		}
		return sb.toString();

	}

}
