/*
 * Groups the optional parts of a SW_SecCrypto element: a control block, an internal string, an
 * info object, a descriptor and a user-info string. Three constructors cover the combinations:
 * control plus user info; internal plus user info with an info object; or internal plus user info
 * with a descriptor. Every field a constructor does not take is left null. toString prints the
 * class name and then one labelled line for each field that is set, using the nested objects' own
 * text.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

/**
 * <xsd:element name="SW_SecCrypto">
 * 	   <xsd:complexType>
 * 	     <xsd:sequence>
 * 	       <xsd:element name="SW_SecCryptoControl" type="SW_SecCryptoControl" minOccurs="0"/>        
 * 	       <xsd:element name="SW_SecCryptoInternal" type="xsd:string" minOccurs="0"/> 
 * 	       <xsd:element name="SW_SecCryptoInfo" minOccurs="0"/>        
 * 	       <xsd:element name="SW_SecCryptoDescriptor" type="SW_SecCryptoDescriptor" minOccurs="0"/>        
 * 	       <xsd:element name="SW_SecCryptoUserInfo" type="xsd:string" minOccurs="0"/>        
 * 	     </xsd:sequence>
 * 	   </xsd:complexType>
 * 	 </xsd:element>
 *
 */
public class SwSecCrypto {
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
	/**
	 * Fully qualified name, printed as the first line of toString.
	 */
	private static final String className = SwSecCrypto.class.getName();

	protected SwSecCryptoControl		swSecCryptoControl;
	protected String					swSecCryptoInternal;
	protected SwSecCryptoInfo			swSecCryptoInfo;
	protected SwSecCryptoDescriptor		swSecCryptoDescriptor;
	protected String					swSecCryptoUserInfo;

	public SwSecCrypto() {
	}
	
	/**
	 * The fields not named here (internal, info and descriptor) stay null, so toString prints only
	 * the control and user-info lines.
	 */
	public SwSecCrypto(SwSecCryptoControl swSecCryptoControl, String swSecCryptoUserInfo) {
		setSwSecCryptoControl(swSecCryptoControl);
		setSwSecCryptoUserInfo(swSecCryptoUserInfo);
	}
	
	/**
	 * Java picks between this constructor and the descriptor one below by the static type of the
	 * second argument.
	 */
	public SwSecCrypto(String swSecCryptoInternal, SwSecCryptoInfo swSecCryptoInfo, String swSecCryptoUserInfo) {
		setSwSecCryptoInternal(swSecCryptoInternal);
		setSwSecCryptoInfo(swSecCryptoInfo);
		setSwSecCryptoUserInfo(swSecCryptoUserInfo);
	}

	public SwSecCrypto(String swSecCryptoInternal, SwSecCryptoDescriptor swSecCryptoDescriptor, String swSecCryptoUserInfo) {
		setSwSecCryptoInternal(swSecCryptoInternal);
		setSwSecCryptoDescriptor(swSecCryptoDescriptor);
		setSwSecCryptoUserInfo(swSecCryptoUserInfo);
	}
	
	
	
	public SwSecCryptoControl getSwSecCryptoControl() {
		return swSecCryptoControl;
	}
	
	public void setSwSecCryptoControl(SwSecCryptoControl swSecCryptoControl) {
		this.swSecCryptoControl = swSecCryptoControl;
	}
	
	public String getSwSecCryptoInternal() {
		return swSecCryptoInternal;
	}
	
	public void setSwSecCryptoInternal(String swSecCryptoInternal) {
		this.swSecCryptoInternal = swSecCryptoInternal;
	}

	public SwSecCryptoInfo getSwSecCryptoInfo() {
		return swSecCryptoInfo;
	}
	
	public void setSwSecCryptoInfo(SwSecCryptoInfo swSecCryptoInfo) {
		this.swSecCryptoInfo = swSecCryptoInfo;
	}

	public SwSecCryptoDescriptor getSwSecCryptoDescriptor() {
		return swSecCryptoDescriptor;
	}

	public void setSwSecCryptoDescriptor(
			SwSecCryptoDescriptor swSecCryptoDescriptor) {
		this.swSecCryptoDescriptor = swSecCryptoDescriptor;
	}

	public String getSwSecCryptoUserInfo() {
		return swSecCryptoUserInfo;
	}

	public void setSwSecCryptoUserInfo(String swSecCryptoUserInfo) {
		this.swSecCryptoUserInfo = swSecCryptoUserInfo;
	}
	
	public String toString() {
		StringBuffer	buffer = new StringBuffer();
		buffer.append(className).append(StringUtil.LINE_FEED);
		// Each part is optional, so only non-null fields appear. An object built with a control
		// and user info yields three parts: the class name line, "SwSec:CryptoControl:" followed
		// by the control's own text, and a "SwSec:CryptoUserInfo:" line.
		if (this.swSecCryptoControl != null ) {
			buffer.append("SwSec:CryptoControl").append(":").append(swSecCryptoControl.toString()).append(StringUtil.LINE_FEED);
		}
		if (this.swSecCryptoInternal != null ) {
			buffer.append("SwSec:CryptoInternal").append(":").append(swSecCryptoInternal).append(StringUtil.LINE_FEED);
		}		
		if (this.swSecCryptoInfo != null ) {
			// Unlike the lines around it, this appends the object without calling toString
			// explicitly. StringBuffer.append(Object) goes through String.valueOf, which gives the
			// same text here because null was already excluded.
			buffer.append("SwSec:CryptoInfo").append(":").append(swSecCryptoInfo).append(StringUtil.LINE_FEED);
		}		
		if (this.swSecCryptoDescriptor != null ) {
			buffer.append("SwSec:CryptoDescriptor").append(":").append(swSecCryptoDescriptor.toString()).append(StringUtil.LINE_FEED);
		}
		if (this.swSecCryptoUserInfo != null ) {
			buffer.append("SwSec:CryptoUserInfo").append(":").append(swSecCryptoUserInfo).append(StringUtil.LINE_FEED);
		}
		return buffer.toString();
	}

}
