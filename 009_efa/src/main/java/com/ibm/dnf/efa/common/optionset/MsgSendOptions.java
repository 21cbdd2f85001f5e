package com.ibm.dnf.efa.common.optionset;

import java.util.Map;

/**
 * Typed accessors over the send option set. Several getters store their default on first read, so
 * a read can add entries to the set.
 */
public class MsgSendOptions extends AbstractOptions {

	static final String copyright =
		"\n/*\n * Licensed materials - Property of Northwind Systems\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Northwind Systems 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Northwind Systems\n */\n";

	private static final long serialVersionUID = 1477539126247759177L;

	/**
	 * Option Set Name
	 */
	public static final String CONFIG_DATA_NAME = "SendOptions";

	// / <summary>Option Set Entry for the SignatureOptionSet - holds the options for the processing of Signatures within the sending PDM</summary>
	public static final String OSE_SIGNATURE_OPTION_SET =
		"SignatureOptionSet";

	// / <summary>Option Set Entry for the Flag indicating that the SignatureList is to be returned for a PDM if present</summary>
	public static final String OSE_RETURN_SIGNATURE_LIST =
		"ReturnSignatureList";

	// / <summary>Option Set Entry for the Flag indicating that a receipt confirmation of message delivery is to be sent back the originator of the Message.</summary>
	public static final String OSE_DELIVERY_NOTIF = "DeliveryNotif";

	// / <summary>Option Set Entry for the Flag indicating that non-repudiation of message delivery is to be enabled.</summary>
	public static final String OSE_NR_INDICATION = "NRIndication";

	// / <summary>Option Set Entry for the DeliveryMode</summary>
	public static final String OSE_DELIVERY_MODE = "DeliveryMode";

	// / <summary>Option Set Entry for the Flag indicating that the message is to be signed</summary>
	public static final String OSE_SIGNED = "Signed";

	// / <summary>Option Set Entry for the Priority</summary>
	public static final String OSE_PRIORITY = "Priority";

	// / <summary>Option Set Entry for the PayloadType</summary>
	public static final String OSE_PAYLOAD_TYPE = "PayloadType";

	// / <summary>Option Set Entry for the RelativeExpiration</summary>
	public static final String OSE_RELATIVE_EXPIRATION = "RelativeExpiration";

	// / <summary>Option Set Entry for the Overdue Warning Delay</summary>
	public static final String OSE_OVERDUE_WARNING_DELAY =
		"OverdueWarningDelay";

	// / <summary>Option Set Entry for the Overdue Time</summary>
	public static final String OSE_OVERDUE_TIME = "OverdueTime";

	// / <summary>Option Set Entry for the Flag indicating that the message is Encrypted</summary>
	public static final String OSE_ENCRYPTED = "Encrypted";

	// / <summary>Option Set Entry for the Flag indicating which Crypto method is to be used for Encrypted Messages</summary>
	public static final String OSE_CRYPTO_METHOD = "CryptoMethod";

	// / <summary>Option Set Entry for the ResponseCCSID - the CCSID to be used for any Body fields returned in the ResponsePDM</summary>
	public static final String OSE_RESPONSE_CCSID = "ResponseCCSID";

	// / <summary>Option Set Entry for the ProductInfoOptionSet - The Information  Identifying the local EFA Client software</summary>
	public static final String OSE_PRODUCT_INFO_OPTION_SET =
		"ProductInfoOptionSet";

	//	 / <summary>Option Set Entry for the input channel name</summary>
	public static final String OSE_INPUT_CHANNEL_NAME = "InputChannelName";

	//	 / <summary>Option Set Entry for the copy flag</summary>
	public static final String OSE_COPY = "Copy";

	//	 / <summary>Option Set Entry for the authNotif flag.</summary>
	public static final String OSE_AUTH_NOTIF = "AuthNotif";

	// / <summary>Option Set Entry for the ThirdPartyOptionSet</summary>
	public static final String OSE_THIRD_PARTY_OPTION_SET =
		"ThirdPartyOptionSet";

	public static final String OSE_SNF_RETURN_BUS_MSG = "SnFReturnBusMsg";

	/**
	 * Only this constructor presets SnFReturnBusMsg. Options built from a map carry it only if the
	 * map does; otherwise getSnFReturnBusMsg falls back to ERROR.
	 */
	public MsgSendOptions() {
		super(4, true);
		// set default behaviour for S&F
		getOptionSet().setValue( 
				3, 
				OSE_SNF_RETURN_BUS_MSG, 
				SnFReturnBusMsgEnum.ERROR );
	}

	/**
	 * No defaults are written here. Unset flags, delivery mode, priority, crypto method and CCSID
	 * are filled in by their getters on first read.
	 */
	public MsgSendOptions(Map<String, String> optionMap) {
		super(optionMap, true);
	}

	/**
	 * When the entry is unset, FALSE is written back before returning, so the option set changes
	 * on read. The second lookup returns the stored value.
	 */
	public Boolean isSigned() {
		if (null == getOptionSet().getBooleanValue(OSE_SIGNED))
			setSigned(Boolean.FALSE);
		return getOptionSet().getBooleanValue(OSE_SIGNED);
	}
	public void setSigned(Boolean signed) {
		getOptionSet().setValue(0, OSE_SIGNED, signed);
	}
	/**
	 * The String overloads store the text as given, without checking it here. A value that
	 * getBooleanValue cannot parse is only noticed on read.
	 */
	public void setSigned(String signed) {
		getOptionSet().setValue(0, OSE_SIGNED, signed);
	}

	public String getSignatureOptionSet() {
		return getOptionSet().getValue(OSE_SIGNATURE_OPTION_SET);
	}
	public void setSignatureOptionSet(String signatureOptionSet) {
		getOptionSet().setValue(
			0,
			OSE_SIGNATURE_OPTION_SET,
			signatureOptionSet);
	}

	/**
	 * This uses the same write-on-read FALSE default as isSigned.
	 */
	public Boolean isReturnSignatureList() {
		if (null == getOptionSet().getBooleanValue(OSE_RETURN_SIGNATURE_LIST))
			setReturnSignatureList(Boolean.FALSE);
		return getOptionSet().getBooleanValue(OSE_RETURN_SIGNATURE_LIST);
	}
	public void setReturnSignatureList(Boolean returnSignatureList) {
		getOptionSet().setValue(
			0,
			OSE_RETURN_SIGNATURE_LIST,
			returnSignatureList);
	}
	public void setReturnSignatureList(String returnSignatureList) {
		getOptionSet().setValue(
			0,
			OSE_RETURN_SIGNATURE_LIST,
			returnSignatureList);
	}

	/**
	 * This uses the same write-on-read FALSE default as isSigned.
	 */
	public Boolean isNrIndication() {
		if (null == getOptionSet().getBooleanValue(OSE_NR_INDICATION))
			setNrIndication(Boolean.FALSE);
		return getOptionSet().getBooleanValue(OSE_NR_INDICATION);
	}
	public void setNrIndication(Boolean nrIndication) {
		getOptionSet().setValue(
			0,
			OSE_NR_INDICATION,
			nrIndication);
	}
	public void setNrIndication(String nrIndication) {
		getOptionSet().setValue(
			0,
			OSE_NR_INDICATION,
			nrIndication);
	}

	/**
	 * When unset, RT is returned and stored. A stored string is converted by
	 * DeliveryModeEnum.value, which decides how an unknown code is handled.
	 */
	public DeliveryModeEnum getDeliveryMode() {
		DeliveryModeEnum ret;

		String delMode = getOptionSet().getValue(OSE_DELIVERY_MODE);
		if (null == delMode) {
			ret = DeliveryModeEnum.RT;		//default delivery mode is: real time
			setDeliveryMode(ret);
		} else {
			ret = DeliveryModeEnum.value(delMode);
		}

		return ret;
	}
	public void setDeliveryMode(DeliveryModeEnum deliveryMode) {
		getOptionSet().setValue(
			0,
			OSE_DELIVERY_MODE,
			deliveryMode);
	}
	/**
	 * The text is stored unchecked; a bad code only surfaces when getDeliveryMode converts it.
	 */
	public void setDeliveryMode(String deliveryMode) {
		getOptionSet().setValue(
			0,
			OSE_DELIVERY_MODE,
			deliveryMode);
	}

	/**
	 * This uses the same write-on-read FALSE default as isSigned.
	 */
	public Boolean isDeliveryNotif() {
		if (null == getOptionSet().getBooleanValue(OSE_DELIVERY_NOTIF))
			setDeliveryNotif(Boolean.FALSE);
		return getOptionSet().getBooleanValue(OSE_DELIVERY_NOTIF);
	}
	public void setDeliveryNotif(Boolean deliveryNotif) {
		getOptionSet().setValue(
			0,
			OSE_DELIVERY_NOTIF,
			deliveryNotif);
	}
	public void setDeliveryNotif(String deliveryNotif) {
		getOptionSet().setValue(
			0,
			OSE_DELIVERY_NOTIF,
			deliveryNotif);
	}

	/**
	 * NORMAL is returned and stored on first read when the entry is unset.
	 */
	public PriorityEnum getPriority() {
		PriorityEnum ret;

		String prio = getOptionSet().getValue(OSE_PRIORITY);
		if (null == prio) {
			ret = PriorityEnum.NORMAL; //default priority is: Normal
			setPriority(ret);
		} else {
			ret = PriorityEnum.value(prio);
		}

		return ret;
	}
	public void setPriority(PriorityEnum priority) {
		getOptionSet().setValue(0, OSE_PRIORITY, priority);
	}
	public void setPriority(String priority) {
		getOptionSet().setValue(0, OSE_PRIORITY, priority);
	}

	public String getPayloadType() {
		return getOptionSet().getValue(OSE_PAYLOAD_TYPE);
	}
	public void setPayloadType(String payloadType) {
		getOptionSet().setValue(0, OSE_PAYLOAD_TYPE, payloadType);
	}

	public String getRelativeExpiration() {
		return getOptionSet().getValue(
			OSE_RELATIVE_EXPIRATION);
	}
	public void setRelativeExpiration(String relativeExpiration) {
		getOptionSet().setValue(
			0,
			OSE_RELATIVE_EXPIRATION,
			relativeExpiration);
	}

	/**
	 * No default is applied here, unlike the flag and enum getters. The result is an Integer, so
	 * unboxing it assumes getIntValue found a value.
	 */
	public Integer getOverdueWarningDelay() {
		return getOptionSet().getIntValue(
			OSE_OVERDUE_WARNING_DELAY);
	}
	public void setOverdueWarningDelay(Integer overdueWarningDelay) {
		getOptionSet().setValue(
			0,
			OSE_OVERDUE_WARNING_DELAY,
			overdueWarningDelay);
	}
	public void setOverdueWarningDelay(String overdueWarningDelay) {
		getOptionSet().setValue(
			0,
			OSE_OVERDUE_WARNING_DELAY,
			overdueWarningDelay);
	}

	public String getOverdueTime() {
		return getOptionSet().getValue(OSE_OVERDUE_TIME);
	}
	public void setOverdueTime(String overdueTime) {
		getOptionSet().setValue(
			0,
			OSE_OVERDUE_TIME,
			overdueTime);
	}

	/**
	 * CRYPTO_BLOCK is stored on first read when unset. This happens whether or not isEncrypted is
	 * true.
	 */
	public CryptoMethodEnum getCryptoMethod() {
		CryptoMethodEnum ret;

		String method = getOptionSet().getValue(OSE_CRYPTO_METHOD);
		if (null == method) {
			ret = CryptoMethodEnum.CRYPTO_BLOCK; //default crypto method is: crypto block
			setCryptoMethod(ret);
		} else {
			ret = CryptoMethodEnum.value(method);
		}

		return ret;
	}
	public void setCryptoMethod(CryptoMethodEnum cryptoMethod) {
		getOptionSet().setValue(
			0,
			OSE_CRYPTO_METHOD,
			cryptoMethod);
	}
	public void setCryptoMethod(String cryptoMethod) {
		getOptionSet().setValue(
			0,
			OSE_CRYPTO_METHOD,
			cryptoMethod);
	}

	/**
	 * This uses the same write-on-read FALSE default as isSigned; getCryptoMethod does not consult
	 * this flag.
	 */
	public Boolean isEncrypted() {
		if (null == getOptionSet().getBooleanValue(OSE_ENCRYPTED))
			setEncrypted(Boolean.FALSE);
		return getOptionSet().getBooleanValue(OSE_ENCRYPTED);
	}
	public void setEncrypted(Boolean encrypted) {
		getOptionSet().setValue(0, OSE_ENCRYPTED, encrypted);
	}
	public void setEncrypted(String encrypted) {
		getOptionSet().setValue(0, OSE_ENCRYPTED, encrypted);
	}

	/**
	 * UTF8 is returned and stored on first read when the entry is unset.
	 */
	public CCSIDEnum getResponseCCSID() {
		CCSIDEnum ret;

		String ccsid = getOptionSet().getValue(OSE_RESPONSE_CCSID);
		if (null == ccsid) {
			ret = CCSIDEnum.UTF8; //default ccsid is: UTF-8
			setResponseCCSID(ret);
		} else {
			ret = CCSIDEnum.value(ccsid);
		}

		return ret;
	}
	public void setResponseCCSID(CCSIDEnum responseCCSID) {
		getOptionSet().setValue(0, OSE_RESPONSE_CCSID, responseCCSID);
	}
	public void setResponseCCSID(String responseCCSID) {
		getOptionSet().setValue(0, OSE_RESPONSE_CCSID, responseCCSID);
	}

	// product info option set

	public String getProductInfoOptionSet() {
		return getOptionSet().getValue(OSE_PRODUCT_INFO_OPTION_SET);
	}
	public void setProductInfoOptionSet(String productInfoOptionSet) {
		getOptionSet().setValue(
			0,
			OSE_PRODUCT_INFO_OPTION_SET,
			productInfoOptionSet);
	}

	public String getInputChannelName() {
		return getOptionSet().getValue(OSE_INPUT_CHANNEL_NAME);
	}
	public void setInputChannelName(String inputChannelName) {
		getOptionSet().setValue(0, OSE_INPUT_CHANNEL_NAME, inputChannelName);
	}

	/**
	 * Unlike the is... getters, no default is applied and nothing is written back. An unset entry
	 * comes back as getBooleanValue reports it.
	 */
	public Boolean getCopy() {
		return getOptionSet().getBooleanValue(OSE_COPY);
	}
	public void setCopy(Boolean copy) {
		getOptionSet().setValue(0, OSE_COPY, copy);
	}
	public void setCopy(String copy) {
		getOptionSet().setValue(0, OSE_COPY, copy);
	}

	/**
	 * As with getCopy, no default is applied and nothing is written back.
	 */
	public Boolean getAuthNotif() {
		return getOptionSet().getBooleanValue(OSE_AUTH_NOTIF);
	}
	public void setAuthNotif(Boolean authNotif) {
		getOptionSet().setValue(0, OSE_AUTH_NOTIF, authNotif);
	}
	public void setAuthNotif(String authNotif) {
		getOptionSet().setValue(0, OSE_AUTH_NOTIF, authNotif);
	}

	public String getThirdPartyOptionSet() {
		return getOptionSet().getValue(OSE_THIRD_PARTY_OPTION_SET);
	}
	public void setThirdPartyOptionSet(String thirdPartyOptionSet) {
		getOptionSet().setValue(0, OSE_THIRD_PARTY_OPTION_SET, thirdPartyOptionSet);
	}

	/**
	 * Unlike the other enum getters, the ERROR fallback is returned without being stored, so
	 * reading leaves the option set unchanged.
	 */
	public SnFReturnBusMsgEnum getSnFReturnBusMsg() {
		SnFReturnBusMsgEnum ret;

		String snfreb = getOptionSet().getValue(OSE_SNF_RETURN_BUS_MSG);
		if (null == snfreb) {
			ret = SnFReturnBusMsgEnum.ERROR; //default S&F behaviour is: ERROR
		} else {
			ret = SnFReturnBusMsgEnum.value(snfreb);
		}

		return ret;
	}
	public void setSnFReturnBusMsg(SnFReturnBusMsgEnum snfReturnBusMsg) {
		getOptionSet().setValue(0, OSE_SNF_RETURN_BUS_MSG, snfReturnBusMsg);
	}
	public void setSnFReturnBusMsg(String snfReturnBusMsg) {
		getOptionSet().setValue(0, OSE_SNF_RETURN_BUS_MSG, snfReturnBusMsg);
	}
}
