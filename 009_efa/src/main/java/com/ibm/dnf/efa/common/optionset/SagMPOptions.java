package com.ibm.dnf.efa.common.optionset;

import com.ibm.dnf.efa.cmd.YesNoEnum;

import java.util.Map;

/**
 * EFA OptionSet class for MessagePartition
 */
public class SagMPOptions extends AbstractOptions {
	/**
	 * Option names below are the keys read and written in the underlying option set. Renaming a
	 * string changes which stored entry is used.
	 */
	static final String copyright = "\n/*\n" + " * Licensed materials - Property of Acme\n *\n" + " * 5655-FIN\n" + " * 5724-D96\n" + " *\n" + " * (C) Copyright Acme Corp. 2002, 2011\n" + " *\n"
			+ " * US Government Users Restricted Rights - Use, duplication\n"
			+ " * or disclosure restricted by GSA ADP Schedule Contract\n" + " * with Acme Corp.\n" + " */\n";

	private static final long serialVersionUID = -8342067849798038964L;

	/** OptionSet name */
	public static final String CONFIG_DATA_NAME = "SagMPOptions";

	/* Public strings for Options */
	/** Group of MessagePartition */
	public static final String OSE_GROUP = "Group";
	/** AuthoriserDN of MessagePartition */
	public static final String OSE_AUTHORISER_DN = "AuthoriserDN";
	/** EventEP of MessagePartition */
	public static final String OSE_EVENT_EP = "EventEP";
	/** MP of MessagePartition */
	public static final String OSE_MP = "MP";
	/** SnlID of MessagePartition */
	public static final String OSE_SNL_ID = "SnlId";
	/** NotifSnfQueue of MessagePartition */
	public static final String OSE_NOTIF_SNF_QUEUE = "NotifSnFQueue";
	/** SignerDN of MessagePartition */
	public static final String OSE_SIGNER_DN = "SignerDN";
	/** EncryptDN of MessagePartition */
	public static final String OSE_ENCRYPT_DN = "EncryptDN";
	/** SnlEP of MessagePartition */
	public static final String OSE_SNL_EP = "SnlEP";
	/** Primary of MessagePartition */
	public static final String OSE_PRIMARY = "Primary";
	/** LauKeyName of MessagePartition */
	public static final String OSE_LAU_KEY_NAME = "LauKeyName";

	/**
	 * Create a new default SagMPOptions
	 */
	public SagMPOptions() {
		super(4, true);
	}

	/**
	 * Create a new SagMPOptions using given Map
	 *
	 * @param options
	 */
	public SagMPOptions(final Map<String, String> options) {
		super(options, true);
	}

	// /////////////////////////////////////////
	// Getters/Setters for Sag CI
	// /////////////////////////////////////////

	/**
	 * @return Group
	 */
	public String getGroup() {
		// Returns the stored value unchanged. This is null when Group was never set.
		return getOptionSet().getValue(OSE_GROUP);
	}

	/**
	 * @param primary
	 */
	public void setPrimary(final YesNoEnum primary) {
		// The enum is handed over as is. getPrimary reads it back as a string and parses it with
		// YesNoEnum.value, so the stored form must parse there.
		getOptionSet().setValue(0, OSE_PRIMARY, primary);
	}

	/**
	 * @return Primary value
	 */
	public YesNoEnum getPrimary() {
		final String value = getOptionSet().getValue(OSE_PRIMARY);
		YesNoEnum result;
		// A missing Primary reads as NO. Unlike the defaulting getters in SendOptions, nothing is
		// written back, so the key stays absent.
		if (value == null) {
			result = YesNoEnum.NO;
		} else {
			// What an unrecognised text does is decided by YesNoEnum.value.
			result = YesNoEnum.value(value);
		}
		return result;
	}

	/**
	 * Set the Group we want to query
	 * 
	 * @param group
	 */
	public void setGroup(final String group) {
		getOptionSet().setValue(0, OSE_GROUP, group);
	}

	/**
	 * @return AuthoriserDN
	 */
	public String getAuthoriserDN() {
		return getOptionSet().getValue(OSE_AUTHORISER_DN);
	}

	/**
	 * Set the Authoriser DN
	 * 
	 * @param authoriserDN
	 */
	public void setAuthoriserDN(final String authoriserDN) {
		getOptionSet().setValue(0, OSE_AUTHORISER_DN, authoriserDN);
	}

	/**
	 * @return MP
	 */
	public String getMP() {
		return getOptionSet().getValue(OSE_MP);
	}

	/**
	 * Set the MessagePartition we want to query
	 * 
	 * @param mp
	 */
	public void setMP(final String mp) {
		getOptionSet().setValue(0, OSE_MP, mp);
	}

	/**
	 * @return SnlId
	 */
	public String getSnlId() {
		final String snlId = getOptionSet().getValue(OSE_SNL_ID);
		// Lower-casing happens on read only and uses the default locale. If "ABC" was stored, this
		// returns "abc" while the option set still holds "ABC".
		return snlId != null ? snlId.toLowerCase() : null;
	}

	/**
	 * Set the SnlId
	 * 
	 * @param snlId
	 */
	public void setSnlId(final String snlId) {
		// Stored with its case as given. Only getSnlId normalises it.
		getOptionSet().setValue(0, OSE_SNL_ID, snlId);
	}

	/**
	 * @return NotifSnfQueue
	 */
	public String getNotifSnFQueue() {
		// The stored key is spelled "NotifSnFQueue", with a capital F.
		return getOptionSet().getValue(OSE_NOTIF_SNF_QUEUE);
	}

	/**
	 * Set the NotifSnFQueue
	 * 
	 * @param notifSnFQueue
	 */
	public void setNotifSnFQueue(final String notifSnFQueue) {
		getOptionSet().setValue(0, OSE_NOTIF_SNF_QUEUE, notifSnFQueue);
	}

	/**
	 * @return SignerDN
	 */
	public String getSignerDN() {
		return getOptionSet().getValue(OSE_SIGNER_DN);
	}

	/**
	 * Set the SignerDN
	 * 
	 * @param signerDN
	 */
	public void setSignerDN(final String signerDN) {
		getOptionSet().setValue(0, OSE_SIGNER_DN, signerDN);
	}

	/**
	 * @return EncryptDN
	 */
	public String getEncryptDN() {
		return getOptionSet().getValue(OSE_ENCRYPT_DN);
	}

	/**
	 * Set the EncryptDN
	 * 
	 * @param encryptDN
	 */
	public void setEncryptDN(final String encryptDN) {
		getOptionSet().setValue(0, OSE_ENCRYPT_DN, encryptDN);
	}

	/**
	 * @return SnlEP
	 */
	public String getSnlEP() {
		return getOptionSet().getValue(OSE_SNL_EP);
	}

	/**
	 * Set the SnlEP to create
	 * 
	 * @param snlEP
	 */
	public void setSnlEP(final String snlEP) {
		getOptionSet().setValue(0, OSE_SNL_EP, snlEP);
	}

	/**
	 * @return the LauKeyName
	 */
	public String getLauKeyName() {
		return getOptionSet().getValue(OSE_LAU_KEY_NAME);
	}

	/**
	 * Set the LauKeyName to create
	 * 
	 * @param lauKeyName
	 */
	public void setLauKeyName(final String lauKeyName) {
		getOptionSet().setValue(0, OSE_LAU_KEY_NAME, lauKeyName);
	}
}
