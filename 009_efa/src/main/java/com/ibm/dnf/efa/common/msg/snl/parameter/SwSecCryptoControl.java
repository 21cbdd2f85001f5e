/*
 * Holds a list of member reference strings and two single strings, SW_SecEncryptDN and
 * SW_SecSignDN, each optional as the class comment shows. The constructor and setter store the
 * list by reference rather than copying it, so the caller and this object share it. toString
 * prints one labelled line per list entry and one for each non-null string.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

import java.util.Iterator;
import java.util.List;

/**
 * 	   <xsd:complexType name="SW_SecCryptoControl">
 * 		 <xsd:sequence>
 * 			<xsd:element name="SW_SecMemberRefList" type="SW_SecMemberRefList" minOccurs="0" maxOccurs="unbounded"/>        
 * 			<xsd:element name="SW_SecEncryptDN" type="xsd:string" minOccurs="0"/>        
 * 			<xsd:element name="SW_SecSignDN" type="xsd:string" minOccurs="0"/>        
 * 		</xsd:sequence>
 * 	   </xsd:complexType>
 * 	 
 *
 */
public class SwSecCryptoControl {
	static final String copyright =
		"\n/*\n" +
		" * Licensed materials - Property of Acme\n" +
		" *\n" +
		" * 5655-FIN\n" +
		" * 5724-D96\n" +
		" *\n" +
		" * (C) Copyright Acme Ltd. 2002, 2011\n" +
		" *\n" +
		" * US Government Users Restricted Rights - Use, duplication\n" +
		" * or disclosure restricted by GSA ADP Schedule Contract\n" +
		" * with Acme Ltd.\n" +
		" */\n";
	private static final String className = SwSecCryptoControl.class.getName();

	/**
	 * Left null by the empty constructor, not set to an empty list, so callers of the getter must
	 * handle null.
	 */
	protected List<String>	swSecMemberRefList;
	protected String		swSecEncryptDN;
	protected String		swSecSignDN;
	
	public SwSecCryptoControl() {
	}

	public SwSecCryptoControl(List<String> swSecMemberRefList, String swSecEncryptDN, String swSecSignDN) {
		setSwSecMemberRefList(swSecMemberRefList);
		setSwSecEncryptDN(swSecEncryptDN);
		setSwSecSignDN(swSecSignDN);
	}

	
	public List<String>  getSwSecMemberRefList() {
		return this.swSecMemberRefList;
	}

	public void setSwSecMemberRefList(List<String> swSecMemberRefList) {
		this.swSecMemberRefList = swSecMemberRefList;
	}

	public String getSwSecEncryptDN() {
		return swSecEncryptDN;
	}

	public void setSwSecEncryptDN(String swSecEncryptDN) {
		this.swSecEncryptDN = swSecEncryptDN;
	}

	public String getSwSecSignDN() {
		return swSecSignDN;
	}

	public void setSwSecSignDN(String swSecSignDN) {
		this.swSecSignDN = swSecSignDN;
	}

	public String toString() {
		StringBuffer	buffer = new StringBuffer();
		buffer.append(className).append(StringUtil.LINE_FEED);
		if (this.swSecMemberRefList != null ) {
			// Uses a raw Iterator with a cast to String. Each entry prints on its own
			// "SwSec:MemberRef:" line in list order, and a null entry prints as "null" rather than
			// failing.
			Iterator itr = this.swSecMemberRefList.iterator();
			while (itr.hasNext()) {
				buffer.append("SwSec:MemberRef").append(":").append((String)itr.next()).append(StringUtil.LINE_FEED);
			}
		}
		// With the list ["a","b"], no encrypt value and sign value "s", the output is the class
		// name line, then "SwSec:MemberRef:a", "SwSec:MemberRef:b" and "SwSec:SignDN:s". The
		// encrypt line is skipped.
		if (this.swSecEncryptDN != null ) {
			buffer.append("SwSec:EncryptDN").append(":").append(swSecEncryptDN).append(StringUtil.LINE_FEED);
		}
		if (this.swSecSignDN != null ) {
			buffer.append("SwSec:SignDN").append(":").append(swSecSignDN).append(StringUtil.LINE_FEED);
		}
		return buffer.toString();
	}
}
