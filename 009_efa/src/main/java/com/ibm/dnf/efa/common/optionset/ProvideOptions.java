/*
 * Gives typed access to provide-side settings kept in an AbstractOptions option set: delivery
 * notification, relative expiration, passing of the signature list, the name of a product-info
 * option set, and digest calculation. Each setter writes one fixed key with setValue. The getters
 * read the entry back as a string or a Boolean. The two Boolean getters whose names start with
 * "is" store FALSE when their flag is unset, so reading them changes the option set.
 * shouldCalculateDigest instead treats an unset flag as false and writes nothing.
 */
package com.ibm.dnf.efa.common.optionset;

import java.util.Map;

/**
 * Message options as they are exposed by the external facilities.
 * Names start with OSE (Options Set Entry).
 */

public class ProvideOptions extends AbstractOptions {

   static final String copyright = "" +						//
         "\n".intern() +                                                                //
         "/*\n".intern() +                                                              //
         " * Licensed materials - Property of Exemplar Inc\n".intern() +                          //
         " *\n".intern() +                                                              //
         " * 5655-FIN\n".intern() +                                                     //
         " * 5724-D96\n".intern() +                                                     //
         " *\n".intern() +                                                              //
         " * (C) Copyright Exemplar Inc. 2002, 2011\n".intern() +                 //
         " *\n".intern() +                                                              //
         " * US Government Users Restricted Rights - Use, duplication\n".intern() +    //
         " * or disclosure restricted by GSA ADP Schedule Contract\n".intern() +        //
         " * with Exemplar Inc.\n".intern() +                                               //
         " */\n".intern();

	private static final long serialVersionUID = -1914700877703534972L;

	public static final String CONFIG_DATA_NAME = "ProvideOptions";
	public static final String OSE_DELIVERY_NOTIF = "DeliveryNotif";
	public static final String OSE_RELATIVE_EXPIRATION = "RelativeExpiration";
	public static final String OSE_PASS_SIGNATURE_LIST = "PassSignatureList";
	public static final String OSE_PRODUCT_INFO_OPTION_SET = "ProductInfoOptionSet";
	public static final String OSE_CALCULATE_DIGEST = "CalculateDigest";

	/**
	 * Passes 3 and true to AbstractOptions, the same arguments ProductInfoOptions gives through
	 * MAX_REFERENCE_NUMBER.
	 */
	public ProvideOptions() {
		super(3, true);
	}

	public ProvideOptions(Map<String, String> optionsMap) {
		super(optionsMap, true);
	}
	

   /**
    * Relative expiration is kept and returned as plain text; nothing here parses or checks it.
    */
   public String getRelativeExpiration()
   {
      return getOptionSet().getValue(OSE_RELATIVE_EXPIRATION);
   }

   public void setRelativeExpiration(String reletiveExpiration)
   {
	   getOptionSet().setValue(0, OSE_RELATIVE_EXPIRATION, reletiveExpiration);
   }
   
	/**
	 * When the flag has no Boolean value, FALSE is stored first and the entry is then read again.
	 * After the first call the option set therefore holds an explicit DeliveryNotif entry even if
	 * no caller ever set one.
	 */
	public Boolean isDeliveryNotif() {
		if (getOptionSet().getBooleanValue(OSE_DELIVERY_NOTIF) == null)
		{
			setDeliveryNotif(Boolean.FALSE);
		}
		return getOptionSet().getBooleanValue(OSE_DELIVERY_NOTIF);
	}
	
	public void setDeliveryNotif(Boolean deliveryNotification) {
		getOptionSet().setValue(0, OSE_DELIVERY_NOTIF, deliveryNotification);
	}

	/**
	 * Stores the text as given, and getBooleanValue decides how it reads as a Boolean. If that
	 * read gives null, the next isDeliveryNotif call replaces the text with FALSE.
	 */
	public void setDeliveryNotif(String deliveryNotification) {
		getOptionSet().setValue(0, OSE_DELIVERY_NOTIF, deliveryNotification);
	}
	
	/**
	 * Follows the same default-and-store pattern as isDeliveryNotif, so reading an unset flag
	 * leaves FALSE stored under PassSignatureList.
	 */
	public Boolean isPassSignatureList() {
		if (getOptionSet().getBooleanValue(OSE_PASS_SIGNATURE_LIST) == null)
		{
			setPassSignatureList(Boolean.FALSE);
		}
		return getOptionSet().getBooleanValue(OSE_PASS_SIGNATURE_LIST);
	}
	
	public void setPassSignatureList(Boolean passSignatureList) {
		getOptionSet().setValue(0, OSE_PASS_SIGNATURE_LIST, passSignatureList);
	}

	public void setPassSignatureList(String passSignatureList) {
		getOptionSet().setValue(0, OSE_PASS_SIGNATURE_LIST, passSignatureList);
	}
	
	/**
	 * Holds only the name of another option set as plain text; nothing here checks the name or
	 * loads the set.
	 */
	public String getProductInfoOptionSet()
	{
		return getOptionSet().getValue(OSE_PRODUCT_INFO_OPTION_SET);
	}

	public void setProductInfoOptionSet(String setName)
	{
		getOptionSet().setValue(0, OSE_PRODUCT_INFO_OPTION_SET, setName);
	}

	/**
	 * An unset entry and a false value both give false. Unlike isDeliveryNotif, no default is
	 * written back, so the entry stays absent.
	 */
	public boolean shouldCalculateDigest() {
		Boolean calcDigest = getOptionSet().getBooleanValue(OSE_CALCULATE_DIGEST);
		return (calcDigest != null && calcDigest.booleanValue());
	}

	/**
	 * Indicate whether a digest of the file data should be made. This is not
	 * done by default.
	 * 
	 * @param value
	 *           <code>true</code> or <code>false</code>
	 */
	public void setCalculateDigest(String value) {
		getOptionSet().setValue(0, OSE_CALCULATE_DIGEST, value);
	}

	/**
	 * Indicate whether a digest of the file data should be made. This is not
	 * done by default.
	 * 
	 * @param value
	 *           <code>true</code> or <code>false</code>
	 */
	public void setCalculateDigest(boolean value) {
		// Goes through the String overload, so the stored text is Boolean.toString's "true" or
		// "false".
		setCalculateDigest(Boolean.toString(value));
	}
	
}
