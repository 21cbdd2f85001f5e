package com.ibm.dnf.efa.common.msg.api;

import com.ibm.dnf.efa.common.fsm.FSMNotifStateEnum;
import com.ibm.dnf.efa.common.msg.wbifn.AbstractWbifnNotification;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.optionset.AckDetails;
import com.ibm.dnf.efa.common.optionset.AuthDetails;
import com.ibm.dnf.efa.common.optionset.NonDeliveryWarning;
import com.ibm.dnf.efa.common.optionset.TransferDetails;
import com.ibm.dnf.efa.common.util.BinaryData;

/**
 * Carries a delivery outcome: a reference, a state, and optional ack, auth, transfer and
 * non-delivery details. Every field declared here starts null. Only the inherited efaReference
 * gets a value at construction.
 */
public class DeliveryNotification extends AbstractWbifnNotification {

	private static final long serialVersionUID = 8990755643715984559L;

	static final String copyright =
			"\n" +
			"/*\n" +
			" * Licensed materials - Property of Example Vendor\n" +
		    " *\n" +
		    " * 5655-FIN\n" +
		    " * 5724-D96\n" +
		    " *\n" +
		    " * (C) Copyright Example Vendor 2002, 2011\n" +
		    " *\n" +
		    " * US Government Users Restricted Rights - Use, duplication\n" +
		    " * or disclosure restricted by GSA ADP Schedule Contract\n" +
		    " * with Example Vendor.\n" +
		    " */\n";

	protected BinaryData notifReference;
	
	protected FSMNotifStateEnum notifState;
	
	protected AckDetails ackDetails;
	
	protected AuthDetails authDetails;
	
	protected TransferDetails transferDetails;
	
	protected NonDeliveryWarning nonDelivWarning;
	
	/**
	 * Held as an unparsed String; no format is checked here.
	 */
	protected String deliveryTime;

	public DeliveryNotification() 
	{
		// Delegates with a null signal so both constructors share one setup path, including the
		// new efaReference.
		this(null);
	}

	public DeliveryNotification(EfaMsgPartWbifn signal) 
	{
		super(signal);
		// efaReference is inherited. It is assigned after super has run, so any value the parent
		// set from the signal is replaced by an empty BinaryData.
		efaReference = new BinaryData();
	}

	/**
	 * @return Returns the notifReference.
	 */
	public BinaryData getNotifReference() 
	{
		return notifReference;
	}

	/**
	 * @param notifReference The notifReference to set.
	 */
	public void setNotifReference(BinaryData notifReference) 
	{
		this.notifReference = notifReference;
	}

	/**
	 * @return Returns the notifState.
	 */
	public FSMNotifStateEnum getNotifState() 
	{
		return notifState;
	}

	/**
	 * @param notifState The notifState to set.
	 */
	public void setNotifState(FSMNotifStateEnum notifState) 
	{
		this.notifState = notifState;
	}

	/**
	 * @return Returns the ackDetails.
	 */
	public AckDetails getAckDetails() 
	{
		return ackDetails;
	}

	/**
	 * @param ackDetails The ackDetails to set.
	 */
	public void setAckDetails(AckDetails ackDetails) 
	{
		this.ackDetails = ackDetails;
	}

	/**
	 * @return Returns the authDetails.
	 */
	public AuthDetails getAuthDetails()
	{
		return authDetails;
	}

	/**
	 * @param authDetails The authDetails to set.
	 */
	public void setAuthDetails(AuthDetails authDetails) 
	{
		this.authDetails = authDetails;
	}

	/**
	 * @return Returns the transferDetails.
	 */
	public TransferDetails getTransferDetails() 
	{
		return transferDetails;
	}

	/**
	 * @param transferDetails The transferDetails to set.
	 */
	public void setTransferDetails(TransferDetails transferDetails) 
	{
		this.transferDetails = transferDetails;
	}

	/**
	 * @return Returns the nonDelivWarning.
	 */
	public NonDeliveryWarning getNonDelivWarning() 
	{
		return nonDelivWarning;
	}

	/**
	 * @param nonDelivWarning The nonDelivWarning to set.
	 */
	public void setNonDelivWarning(NonDeliveryWarning nonDelivWarning) 
	{
		this.nonDelivWarning = nonDelivWarning;
	}

	/**
	 * @return Returns the deliveryTime.
	 */
	public String getDeliveryTime() {
		return deliveryTime;
	}

	/**
	 * @param deliveryTime The deliveryTime to set.
	 */
	public void setDeliveryTime(String deliveryTime) {
		this.deliveryTime = deliveryTime;
	}
	
} // class DeliveryNotification
