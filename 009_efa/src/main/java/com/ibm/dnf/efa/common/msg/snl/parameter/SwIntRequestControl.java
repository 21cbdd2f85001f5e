/*
 * Holds the control settings of a request: three Boolean flags plus a delivery control and a
 * product list. Every field is optional and is stored as given through the setters, which the
 * five-argument constructor also uses. toString lists only the fields that are set, each on its
 * own labelled line.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.msg.snl.EfaSNLException;
import com.ibm.dnf.efa.common.util.StringUtil;

public class SwIntRequestControl {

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
	private static final String sourceClass = SwIntRequestControl.class.getName();

	/**
	 * Boxed Boolean rather than boolean, so null means "not given" and differs from false.
	 * toString skips null but prints FALSE as "false".
	 */
	protected Boolean swIntRequestCrypto;
	protected Boolean swIntNRIndicator;
	protected SwIntDeliveryCtrl swIntDeliveryCtrl;
	protected SwProductList swProductList;
	protected Boolean swReturnSignatureList;

 	public SwIntRequestControl() {}

 	/**
 	 * Delegates to the five setters in order; any argument may be null and simply leaves that
 	 * setting unset.
 	 */
 	public SwIntRequestControl(
 			Boolean swIntRequestCrypto,
 			Boolean swIntNRIndicator,
 			SwIntDeliveryCtrl swIntDeliveryCtrl,
 			SwProductList swProductList,
 			Boolean swReturnSignatureList
			) throws EfaSNLException {

 		setSwIntRequestCrypto(swIntRequestCrypto);
 		setSwIntNRIndicator(swIntNRIndicator);
 		setSwIntDeliveryCtrl(swIntDeliveryCtrl);
 		setSwProductList(swProductList);
 		setSwReturnSignatureList(swReturnSignatureList);
	}

	public SwIntDeliveryCtrl getSwIntDeliveryCtrl() {
		return swIntDeliveryCtrl;
	}

	public void setSwIntDeliveryCtrl(SwIntDeliveryCtrl swIntDeliveryCtrl) {
		this.swIntDeliveryCtrl = swIntDeliveryCtrl;
	}

	/**
	@return flag indicating whether non-repudiation was requested
	*/
	public Boolean getSwIntNRIndicator() {
		return swIntNRIndicator;
	}

	public void setSwIntNRIndicator(Boolean swIntNRIndicator) {
		this.swIntNRIndicator = swIntNRIndicator;
	}

	/**
	@return flag indicating whether SwInt requested secure message creation
	*/
	public Boolean getSwIntRequestCrypto() {
		return swIntRequestCrypto;
	}

	public void setSwIntRequestCrypto(Boolean swIntRequestCrypto) {
		this.swIntRequestCrypto = swIntRequestCrypto;
	}

    public SwProductList getSwProductList() {
        return swProductList;
    }

    public void setSwProductList(SwProductList swProductList) {
        this.swProductList = swProductList;
    }

    /**
     * @return flag indicating whether a signature list should be returned
     */
    public Boolean getSwReturnSignatureList() {
        return swReturnSignatureList;
    }

    public void setSwReturnSignatureList(Boolean swReturnSignatureList) {
        this.swReturnSignatureList = swReturnSignatureList;
    }

	/**
	@return string format of SwIntRequestControl
	*/
	@Override
	public String toString( ) {

	    StringBuffer sb = new StringBuffer();

	    sb.append(sourceClass).append(StringUtil.LINE_FEED);

		// With request crypto TRUE, the NR indicator FALSE and everything else null, the output is
		// the class name line, "SwInt:RequestCrypto:true" and "SwInt:NRIndicator:false", each
		// ended by LINE_FEED.
		if (this.swIntRequestCrypto != null ) {
		  sb.append("SwInt:RequestCrypto").append(":").append(this.swIntRequestCrypto.toString()).append(StringUtil.LINE_FEED);
		}

		if (this.swIntNRIndicator != null ) {
		  sb.append("SwInt:NRIndicator").append(":").append(this.swIntNRIndicator.toString()).append(StringUtil.LINE_FEED);
		}

        // Nested objects are rendered by their own toString, so their text follows the label on
        // the same line.
        if (this.swIntDeliveryCtrl != null ) {
          sb.append("SwInt:DeliveryCtrl").append(":").append(this.swIntDeliveryCtrl.toString()).append(StringUtil.LINE_FEED);
        }

		// This label and the return-signature-list label use the "Sw:" prefix, while the other
		// three use "SwInt:".
		if (this.swProductList != null ) {
          sb.append("Sw:ProductList").append(":").append(this.swProductList.toString()).append(StringUtil.LINE_FEED);
        }

		if (this.swReturnSignatureList != null ) {
          sb.append("Sw:ReturnSignatureList").append(":").append(this.swReturnSignatureList.toString()).append(StringUtil.LINE_FEED);
		  
		}

		return sb.toString();
	}
}
