/*
 * Holds the parameters of a fetch-file request as a mutable bean and renders them as labelled
 * text. Callers either use the no-argument constructor and fill in fields through the setters, or
 * pass all nine values to the full constructor, which sends each one through its setter. The
 * security context, product list and file request handle start as fresh objects, while every
 * string starts null. A default-built instance therefore already prints three object lines.
 * toString walks the fields in a fixed order and writes out only those that are non-null.
 */
package com.ibm.dnf.efa.common.msg.snl.primitive;

import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwProductList;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSecurityContext;
import com.ibm.dnf.efa.common.util.StringUtil;

/**
 * This class defines the SWFetchFile request primitive.
 * 
 */
public class SwFetchFileRequest implements SnlRequestIf {

	// --------------------------------------------------------------------------------------------
	// Static Fields
	// --------------------------------------------------------------------------------------------

	private static final String sourceClass = SwFetchFileRequest.class
			.getName();

	// --------------------------------------------------------------------------------------------
	// PROTECTED Fields
	// --------------------------------------------------------------------------------------------

	protected SwSecSecurityContext swSecAuthorisationContext = new SwSecSecurityContext();

	/**
	 * Strings default to null, which toString treats as absent. An empty string is kept and
	 * printed as a label with nothing after the colon, for example "Sw:EventEP:".
	 */
	protected String swEventEP = null;

	protected String swTransferEP = null;

	protected String swPartition = null;

	protected String swTransferKey = null;

	protected String swLocalRef = null;

	/**
	 * Unlike the strings, this starts as a new object, so it is printed even if never set. Only a
	 * null passed to the setter or the constructor removes it from the output.
	 */
	protected SwProductList swProductList = new SwProductList();

	/**
	 * Follows the same default-object rule as the product list: setting it to null suppresses its
	 * line in toString.
	 */
	protected SwFileRequestHandle swFileRequestHandle = new SwFileRequestHandle();

	/**
	 * toString prints this field last, after the file request handle.
	 */
	protected String swPhysicalName = null;

	//Method__________________________________________________________________________________________
	public SwFetchFileRequest() {
		// nothing to do
	}

	//Method_______________________________________________________________________
	public SwFetchFileRequest(SwSecSecurityContext swSecAuthorisationContext,
			String swEventEP, String swTransferEP, String swPartition,
			String swTransferKey, String swLocalRef,
			SwProductList swProductList,
			SwFileRequestHandle swFileRequestHandle, String swPhysicalName) {
		// Each argument goes through its setter, so a null argument overwrites the default object
		// created at the field declaration rather than keeping it. A caller who wants those
		// defaults must use the no-argument constructor. The order of these calls does not matter,
		// since each setter touches one field only.
		setSwSecAuthorisationContext(swSecAuthorisationContext);
		setSwEventEP(swEventEP);
		setSwTransferEP(swTransferEP);
		setSwPartition(swPartition);
		setSwTransferKey(swTransferKey);
		setSwLocalRef(swLocalRef);
		setSwProductList(swProductList);
		setSwFileRequestHandle(swFileRequestHandle);
		setSwPhysicalName(swPhysicalName);
	}

	//Method__________________________________________________________________________________________
	public String getSwEventEP() {
		return swEventEP;
	}

	//Method__________________________________________________________________________________________
	public void setSwEventEP(String swEventEP) {
		this.swEventEP = swEventEP;
		return;
	}

	//Method__________________________________________________________________________________________
	public SwFileRequestHandle getSwFileRequestHandle() {
		// Returns the held reference itself, so a caller who changes the returned handle changes
		// this request too.
		return swFileRequestHandle;
	}

	//Method__________________________________________________________________________________________
	public void setSwFileRequestHandle(
			SwFileRequestHandle swFileRequestHandle) {
		// There is no null check here: a null handle is stored and later skipped by toString.
		this.swFileRequestHandle = swFileRequestHandle;
		return;
	}

	//Method__________________________________________________________________________________________
	public String getSwLocalRef() {
		return swLocalRef;
	}

	//Method__________________________________________________________________________________________
	public void setSwLocalRef(String swLocalRef) {
		this.swLocalRef = swLocalRef;
		return;
	}

	//Method__________________________________________________________________________________________
	public String getSwPartition() {
		return swPartition;
	}

	//Method__________________________________________________________________________________________
	public void setSwPartition(String swPartition) {
		this.swPartition = swPartition;
		return;
	}

	//Method__________________________________________________________________________________________
	public String getSwPhysicalName() {
		return swPhysicalName;
	}

	//Method__________________________________________________________________________________________
	public void setSwPhysicalName(String swPhysicalName) {
		this.swPhysicalName = swPhysicalName;
		return;
	}

	//Method__________________________________________________________________________________________
	public SwProductList getSwProductList() {
		// Like the handle getter, this hands out the live list, so edits made through it show up
		// in this request.
		return swProductList;
	}

	//Method__________________________________________________________________________________________
	public void setSwProductList(SwProductList swProductList) {
		this.swProductList = swProductList;
		return;
	}

	//Method__________________________________________________________________________________________
	public SwSecSecurityContext getSwSecAuthorisationContext() {
		return swSecAuthorisationContext;
	}

	//Method__________________________________________________________________________________________
	public void setSwSecAuthorisationContext(
			SwSecSecurityContext swSecAuthorisationContext) {
		// The context is stored as given, and a null simply drops its line from toString.
		this.swSecAuthorisationContext = swSecAuthorisationContext;
		return;
	}

	//Method__________________________________________________________________________________________
	public String getSwTransferEP() {
		return swTransferEP;
	}

	//Method__________________________________________________________________________________________
	public void setSwTransferEP(String swTransferEP) {
		this.swTransferEP = swTransferEP;
		return;
	}

	//Method__________________________________________________________________________________________
	public String getSwTransferKey() {
		return swTransferKey;
	}

	//Method__________________________________________________________________________________________
	public void setSwTransferKey(String swTransferKey) {
		this.swTransferKey = swTransferKey;
		return;
	}

	//Method__________________________________________________________________________________________
	public String toString() {
		StringBuffer s = new StringBuffer();

		// The first line is always the fully qualified class name from sourceClass, so even an
		// instance whose fields are all null produces that one line.
		s.append(sourceClass).append(StringUtil.LINE_FEED);

		// Each block below appends "label:value" followed by StringUtil.LINE_FEED and is skipped
		// when its field is null. For example, with only swPartition set to "P1" and the three
		// objects set to null, the result is the class name line followed by "Sw:Partition:P1".
		if (this.swSecAuthorisationContext != null) {
			s.append("SwSec:AuthorisationContext")
					.append(":")
					.append(this.swSecAuthorisationContext.toString())
					.append(StringUtil.LINE_FEED);
		}

		if (this.swEventEP != null) {
			s.append("Sw:EventEP").append(":").append(this.swEventEP).append(
					StringUtil.LINE_FEED);
		}

		if (this.swTransferEP != null) {
			s.append("Sw:TransferEP").append(":").append(this.swTransferEP)
					.append(StringUtil.LINE_FEED);
		}

		if (this.swPartition != null) {
			s.append("Sw:Partition").append(":").append(this.swPartition)
					.append(StringUtil.LINE_FEED);
		}

		if (this.swTransferKey != null) {
			s.append("Sw:TransferKey").append(":").append(this.swTransferKey)
					.append(StringUtil.LINE_FEED);
		}

		if (this.swLocalRef != null) {
			s.append("Sw:LocalRef").append(":").append(this.swLocalRef).append(
					StringUtil.LINE_FEED);
		}

		// Object fields are rendered through their own toString, so the text after the colon
		// depends on that class's formatting and may span several lines.
		if (this.swProductList != null) {
			s.append("Sw:ProductList").append(":").append(
					this.swProductList.toString()).append(StringUtil.LINE_FEED);
		}

		if (this.swFileRequestHandle != null) {
			s.append("Sw:FileRequestHandle").append(":").append(
					this.swFileRequestHandle.toString()).append(
					StringUtil.LINE_FEED);
		}

		if (this.swPhysicalName != null) {
			s.append("Sw:PhysicalName").append(":").append(this.swPhysicalName)
					.append(StringUtil.LINE_FEED);
		}

		// The returned text ends with a LINE_FEED after the last printed field, or after the class
		// name if nothing else was printed.
		return s.toString();
	}

}
