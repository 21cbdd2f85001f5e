package com.ibm.dnf.efa.common.optionset;

import java.util.Map;

/**
 * EFA OptionSet class for Send Operations
 */
public class SendOptions extends AbstractOptions {
	static final String copyright = "\n/*\n" + " * Licensed materials - Property of Acme\n *\n" + " * 5655-FIN\n" + " * 5724-D96\n" + " *\n" + " * (C) Copyright Acme Corp. 2002, 2011\n" + " *\n"
			+ " * US Government Users Restricted Rights - Use, duplication\n"
			+ " * or disclosure restricted by GSA ADP Schedule Contract\n" + " * with Acme Corp.\n" + " */\n";

	private static final long serialVersionUID = 3114439252412878193L;

	/** OptionSet name */
	public static final String CONFIG_DATA_NAME = "SendOptions";

	/* Public strings for Options */
	/** Signed of SendOptions */
	public static final String OSE_SIGNED = "Signed";
	/** NRIndication of SendOptions */
	public static final String OSE_NR_INDICATION = "NRIndication";
	/** DeliveryMode of SendOptions */
	public static final String OSE_DELIVERY_MODE = "DeliveryMode";
	/** TransferDescription of SendOptions */
	public static final String OSE_TRANSFER_DESCRIPTION = "TransferDescription";
	/** TransferInfo of SendOptions */
	public static final String OSE_TRANSFER_INFO = "TransferInfo";
	/** DeliveryNotif of SendOptions */
	public static final String OSE_DELIVERY_NOTIF = "DeliveryNotif";
	/** Priority of SendOptions */
	public static final String OSE_PRIORITY = "Priority";
	/** RelativeExpiration of SendOptions */
	public static final String OSE_RELATIVE_EXPIRATION = "RelativeExpiration";
	/** OverdueWarningDelay of SendOptions */
	public static final String OSE_OVERDUE_WARNING_DELAY = "OverdueWarningDelay";
	/** OverdueTime of SendOptions */
	public static final String OSE_OVERDUE_TIME = "OverdueTime";
	/** ReturnSignatureList of SendOptions */
	public static final String OSE_RETURN_SIGNATURE_LIST = "ReturnSignatureList";
	/** Copy of SendOptions */
	public static final String OSE_COPY = "Copy";
	/** AuthNotif of SendOptions */
	public static final String OSE_AUTH_NOTIF = "AuthNotif";
	/** CryptoMethod of SendOptions */
	public static final String OSE_CRYPTO_METHOD = "CryptoMethod";
	/** Product info of SendOptions */
	public static final String OSE_PRODUCT_INFO_OPTION_SET = "ProductInfoOptionSet";
	/** Third party of SendOptions */
	public static final String OSE_THIRD_PARTY_OPTION_SET = "ThirdPartyOptionSet";
	/** CalculateDigest of SendOptions */
	public static final String OSE_CALCULATE_DIGEST = "CalculateDigest";

	/**
	 * Create a new default SendOptions
	 */
	public SendOptions() {
		super(3, true);
	}

	/**
	 * Create a new SendOptions using given Map
	 *
	 * @param options
	 */
	public SendOptions(final Map<String, String> options) {
		super(options, true);
	}

	// /////////////////////////////////////////
	// Getters/Setters for Vault CI
	// /////////////////////////////////////////

	/**
	 * @return DeliveryMode
	 */
	public DeliveryModeEnum getDeliveryMode() {
		// Reading can change the option set. A missing DeliveryMode defaults to RT and is stored,
		// so later reads and the option set itself show RT.
		final String value = getOptionSet().getValue(OSE_DELIVERY_MODE);
		DeliveryModeEnum result;
		if (value == null) {
			result = DeliveryModeEnum.RT;
			this.setDeliveryMode(result);
		} else {
			// A present value is parsed by DeliveryModeEnum.value. Text set through the String
			// overload is checked only here.
			result = DeliveryModeEnum.value(value);
		}
		return result;
	}

	/**
	 * set delivery mode
	 *
	 * @param deliveryMode
	 */
	public void setDeliveryMode(final DeliveryModeEnum deliveryMode) {
		getOptionSet().setValue(0, OSE_DELIVERY_MODE, deliveryMode);
	}

	/**
	 * set delivery mode string
	 *
	 * @param deliveryModeStr
	 */
	public void setDeliveryMode(final String deliveryModeStr) {
		// Stores the text without checking it. Parsing waits until getDeliveryMode reads it.
		getOptionSet().setValue(0, OSE_DELIVERY_MODE, deliveryModeStr);
	}

	/**
	 * @return true, if delivery notification is set
	 */
	public Boolean isDeliveryNotif() {
		// A missing DeliveryNotif is written as FALSE first, and the second lookup then reads what
		// was stored.
		if (getOptionSet().getBooleanValue(OSE_DELIVERY_NOTIF) == null) {
			this.setDeliveryNotif(Boolean.FALSE);
		}
		return getOptionSet().getBooleanValue(OSE_DELIVERY_NOTIF);
	}

	/**
	 * set delivery notification
	 *
	 * @param deliveryNotif
	 */
	public void setDeliveryNotif(final Boolean deliveryNotif) {
		getOptionSet().setValue(0, OSE_DELIVERY_NOTIF, deliveryNotif);
	}

	/**
	 * set delivery notification string
	 *
	 * @param deliveryNotifStr
	 */
	public void setDeliveryNotif(final String deliveryNotifStr) {
		getOptionSet().setValue(0, OSE_DELIVERY_NOTIF, deliveryNotifStr);
	}

	// /////////////////////////////////////////
	// Getters/Setters for CI
	// /////////////////////////////////////////

	/**
	 * @return NRI or not
	 */
	public Boolean getNrIndication() {
		// There is no default here, unlike isDeliveryNotif. The result is null when the option was
		// never set.
		return getOptionSet().getBooleanValue(OSE_NR_INDICATION);
	}

	/**
	 * set NR indication
	 *
	 * @param nrIndication
	 */
	public void setNrIndication(final Boolean nrIndication) {
		getOptionSet().setValue(0, OSE_NR_INDICATION, nrIndication);
	}

	/**
	 * set NR indication string
	 *
	 * @param nrIndicationStr
	 */
	public void setNrIndication(final String nrIndicationStr) {
		getOptionSet().setValue(0, OSE_NR_INDICATION, nrIndicationStr);
	}

	/**
	 * @return transfer priority
	 */
	public PriorityEnum getPriority() {
		final String value = getOptionSet().getValue(OSE_PRIORITY);
		PriorityEnum result;
		if (value == null) {
			// A missing Priority defaults to NORMAL and is written back, as DeliveryMode is.
			result = PriorityEnum.NORMAL;
			this.setPriority(result);
		} else {
			result = PriorityEnum.value(value);
		}
		return result;
	}

	/**
	 * set flow priority
	 *
	 * @param priority
	 */
	public void setPriority(final PriorityEnum priority) {
		getOptionSet().setValue(0, OSE_PRIORITY, priority);
	}

	/**
	 * set flow priority string
	 *
	 * @param priority
	 */
	public void setPriority(final String priority) {
		getOptionSet().setValue(0, OSE_PRIORITY, priority);
	}

	/**
	 * @return relative expiration ( string representation)
	 */
	public String getRelativeExpiration() {
		// Kept as raw text. No parsing or range check happens in this class.
		return getOptionSet().getValue(OSE_RELATIVE_EXPIRATION);
	}

	/**
	 * set relative expiration time
	 *
	 * @param relativeExpirationTime
	 */
	public void setRelativeExpiration(final String relativeExpirationTime) {
		getOptionSet().setValue(0, OSE_RELATIVE_EXPIRATION, relativeExpirationTime);
	}

	/**
	 * @return Overdue warning delay
	 */
	public Integer getOverdueWarningDelay() {
		// Text stored through the String overload reaches getIntValue unchecked, so non-numeric
		// input is handled there.
		return getOptionSet().getIntValue(OSE_OVERDUE_WARNING_DELAY);
	}

	/**
	 * set overdue warning delay
	 *
	 * @param overdueWarningDelay
	 */
	public void setOverdueWarningDelay(final Integer overdueWarningDelay) {
		getOptionSet().setValue(0, OSE_OVERDUE_WARNING_DELAY, overdueWarningDelay);
	}

	/**
	 * set overdue warning delay string
	 *
	 * @param overdueWarningDelayStr
	 */
	public void setOverdueWarningDelay(final String overdueWarningDelayStr) {
		getOptionSet().setValue(0, OSE_OVERDUE_WARNING_DELAY, overdueWarningDelayStr);
	}

	/**
	 * @return overdue time ( string representation)
	 */
	public String getOverdueTime() {
		return getOptionSet().getValue(OSE_OVERDUE_TIME);
	}

	/**
	 * set overdue time
	 *
	 * @param overdueTime
	 */
	public void setOverdueTime(final String overdueTime) {
		getOptionSet().setValue(0, OSE_OVERDUE_TIME, overdueTime);
	}

	/**
	 * @return true if signed is set
	 */
	public Boolean isSigned() {
		// A missing Signed is written as FALSE before the value is returned.
		if (getOptionSet().getBooleanValue(OSE_SIGNED) == null) {
			this.setSigned(Boolean.FALSE);
		}
		return getOptionSet().getBooleanValue(OSE_SIGNED);
	}

	/**
	 * set signed option
	 *
	 * @param signed
	 */
	public void setSigned(final Boolean signed) {
		getOptionSet().setValue(0, OSE_SIGNED, signed);
	}

	/**
	 * set signed option string
	 *
	 * @param signedStr
	 */
	public void setSigned(final String signedStr) {
		getOptionSet().setValue(0, OSE_SIGNED, signedStr);
	}

	/**
	 * @return transfer description
	 */
	public String getTransferDescription() {
		return getOptionSet().getValue(OSE_TRANSFER_DESCRIPTION);
	}

	/**
	 * set the transfer description
	 *
	 * @param transferDescription
	 */
	public void setTransferDescription(final String transferDescription) {
		getOptionSet().setValue(0, OSE_TRANSFER_DESCRIPTION, transferDescription);
	}

	/**
	 * @return  transfer info
	 */
	public String getTransferInfo() {
		return getOptionSet().getValue(OSE_TRANSFER_INFO);
	}

	/**
	 * set the transfer info
	 *
	 * @param info
	 */
	public void setTransferInfo(final String info) {
		getOptionSet().setValue(0, OSE_TRANSFER_INFO, info);
	}

	/**
	 * @return true if return signature list is active
	 */
	public Boolean isReturnSignatureList() {
		// A missing ReturnSignatureList is written as FALSE before the value is returned.
		if (getOptionSet().getBooleanValue(OSE_RETURN_SIGNATURE_LIST) == null) {
			this.setReturnSignatureList(Boolean.FALSE);
		}
		return getOptionSet().getBooleanValue(OSE_RETURN_SIGNATURE_LIST);
	}

	/**
	 * set return signature list option
	 *
	 * @param returnSignatureList
	 */
	public void setReturnSignatureList(final Boolean returnSignatureList) {
		getOptionSet().setValue(0, OSE_RETURN_SIGNATURE_LIST, returnSignatureList);
	}

	/**
	 * set return signature list option
	 *
	 * @param returnSignatureListStr
	 */
	public void setReturnSignatureList(final String returnSignatureListStr) {
		getOptionSet().setValue(0, OSE_RETURN_SIGNATURE_LIST, returnSignatureListStr);
	}

	/**
	 * @return true if copy is active
	 */
	public Boolean getCopy() {
		// There is no default: the result may be null, so unboxing it to boolean needs a null
		// check.
		return getOptionSet().getBooleanValue(OSE_COPY);
	}

	/**
	 * set Copy option
	 *
	 * @param copy
	 */
	public void setCopy(final Boolean copy) {
		getOptionSet().setValue(0, OSE_COPY, copy);
	}

	/**
	 * set copy option
	 *
	 * @param copyStr
	 */
	public void setCopy(final String copyStr) {
		getOptionSet().setValue(0, OSE_COPY, copyStr);
	}

	/**
	 * @return true if authentication notification is active
	 */
	public Boolean getAuthNotif() {
		// There is no default: the result may be null when AuthNotif was never set.
		return getOptionSet().getBooleanValue(OSE_AUTH_NOTIF);
	}

	/**
	 * set Authentication Notification Option
	 *
	 * @param authNotif
	 */
	public void setAuthNotif(final Boolean authNotif) {
		getOptionSet().setValue(0, OSE_AUTH_NOTIF, authNotif);
	}

	/**
	 * set authentication notification option
	 *
	 * @param authNotif
	 */
	public void setAuthNotif(final String authNotif) {
		getOptionSet().setValue(0, OSE_AUTH_NOTIF, authNotif);
	}

	/**
	 * @return Crypto method
	 */
	public CryptoMethodEnum getCryptoMethod() {
		final String value = getOptionSet().getValue(OSE_CRYPTO_METHOD);
		CryptoMethodEnum result;
		if (value == null) {
			// A missing CryptoMethod defaults to CRYPTO_BLOCK and is stored.
			result = CryptoMethodEnum.CRYPTO_BLOCK;
			this.setCryptoMethod(result);
		} else {
			result = CryptoMethodEnum.value(value);
		}
		return result;
	}

	/**
	 * set crypto method
	 *
	 * @param cryptoMethod
	 */
	public void setCryptoMethod(final CryptoMethodEnum cryptoMethod) {
		getOptionSet().setValue(0, OSE_CRYPTO_METHOD, cryptoMethod);
	}

	/**
	 * set crypto method string
	 *
	 * @param cryptoMethodStr
	 */
	public void setCryptoMethod(final String cryptoMethodStr) {
		getOptionSet().setValue(0, OSE_CRYPTO_METHOD, cryptoMethodStr);
	}

	/**
	 * @return product info option set
	 */
	public String getProductInfoOptionSet() {
		return getOptionSet().getValue(OSE_PRODUCT_INFO_OPTION_SET);
	}

	/**
	 * set the product info option set
	 *
	 * @param productOptionSetOptions
	 */
	public void setProductInfoOptionSet(final String productOptionSetOptions) {
		getOptionSet().setValue(0, OSE_PRODUCT_INFO_OPTION_SET, productOptionSetOptions);
	}

	/**
	 * @return Third party option set
	 */
	public String getThirdPartyOptionSet() {
		return getOptionSet().getValue(OSE_THIRD_PARTY_OPTION_SET);
	}

	/**
	 * set the third party option set
	 *
	 * @param thirdPartyOptionSetOptions
	 */
	public void setThirdPartyOptionSet(final String thirdPartyOptionSetOptions) {
		getOptionSet().setValue(0, OSE_THIRD_PARTY_OPTION_SET, thirdPartyOptionSetOptions);
	}

	/**
	 * @return true if digest should be estimated
	 */
	public boolean shouldCalculateDigest() {
            // A missing or null value counts as false, and nothing is written back. The null check
            // guards the unboxing.
            final Boolean booleanValue = getOptionSet().getBooleanValue(OSE_CALCULATE_DIGEST);
            return booleanValue != null && booleanValue;
        }

	/**
	 * @param calculateDigestStr set to true if digest should be estimated
	 * @see #setCalculateDigest(boolean)
	 */
	public void setCalculateDigest(final String calculateDigestStr) {
		getOptionSet().setValue(0, OSE_CALCULATE_DIGEST, calculateDigestStr);
	}

	/**
	 * @param calculateDigest set to true if digest should be estimated
	 */
	public void setCalculateDigest(final boolean calculateDigest) {
		// Both overloads store text: true becomes "true" and false becomes "false".
		setCalculateDigest(Boolean.toString(calculateDigest));
	}
}
