package com.ibm.dnf.efa.ft.fsm.util;

import com.ibm.dnf.efa.common.SagSwitchReasonEnum;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatus;
import com.ibm.dnf.efa.common.msg.snl.util.ResponseStatusEnvelope;
import com.ibm.dnf.efa.common.msg.wbifn.ResultMessage;

import java.util.List;

/**
 * This class provides the information about why a failed Sag Switch occurred.  
 * This class records the data pertenant to a switching reason to be used in 
 * constructing the error message for logging with or without restarting the FSM.
 */
public class SagSwitchReasonData{

	static final String copyright = "\n" +
				"/*\n" +
				" * Licensed materials - Property of Sample Vendor\n" +
				" *\n" +
				" * 5655-FIN\n" +
				" * 5724-D96\n" +
				" *\n" +
				" * (C) Copyright Sample Vendor 2002, 2011\n" +
				" *\n" +
				" * US Government Users Restricted Rights - Use, duplication\n" +
				" * or disclosure restricted by GSA ADP Schedule Contract\n" +
				" * with Sample Vendor.\n" +
				" */\n";

	//Contains the Reason why an AlternateSAG is being switched to
	private SagSwitchReasonEnum switchReason = null;
	//To be used in cases that relate to the SWGBLSTATUS portion of message
	private SwGblStatus swgblStatus = null;
	//To be used in cases that relate to the RSPENVELOPE portion of message
	private ResponseStatusEnvelope rspEnvelope = null;
	//To be used in cases relating to partial-failure conditions
	private List<ResultMessage> resultMessageList = null;
	//To be used to determine the <Retry data class>/<Resume data class>
	private Class dataClass = null;	

	/**
	 * Constructor.  Builds the instance data specific
	 * to a SAG Switch Reason
	 * @param swReason
	 * @param swgblStat
	 * @param rspEnv
	 * @param resultList
	 * @param dataClass
	 */
	public SagSwitchReasonData(SagSwitchReasonEnum swReason, SwGblStatus swgblStat, ResponseStatusEnvelope rspEnv, 
			List <ResultMessage> resultList, Class dataClass) {
		// Stores the references as given, with no copy. Later changes the caller makes to the
		// result list show up here. Any argument may be null.
		switchReason = swReason;
		swgblStatus = swgblStat;
		rspEnvelope = rspEnv;
		resultMessageList = resultList;
		this.dataClass = dataClass;
	}

	/**
	 * Method called to determine the reason for a SAG Switch
	 * @return
	 */
	public SagSwitchReasonEnum getSwitchReason() {
		return switchReason;
	}

	/**
	 * Method called to set the reason for a SAG Switch
	 */
	public void setSwitchReason(SagSwitchReasonEnum switchReason) {
		this.switchReason = switchReason;
	}

	/**
	 * Method called to get the SwGlobalStatus for a particular SAG Switch
	 * @return
	 */
	public SwGblStatus getSwgblStatus() {
		return swgblStatus;
	}

	/**
	 * method called to set the SwGlobalStatus for a particular SAG Switch
	 */
	public void setSwgblStatus(SwGblStatus swgblStatus) {
		this.swgblStatus = swgblStatus;
	}

	/**
	 * Method called to get the Response Status Enveloper
	 * @return
	 */
	public ResponseStatusEnvelope getRspEnvelope() {
		return rspEnvelope;
	}

	/**
	 * Method to set the ResponseEnvelope 
	 * @param rspEnvelope
	 */
	public void setRspEnvelope(ResponseStatusEnvelope rspEnvelope) {
		this.rspEnvelope = rspEnvelope;
	}

	/**
	 * Method called to gather the list of Result Messages that define
	 * the error-handling state that caused a SAG to switch
	 * @return
	 */
	public List<ResultMessage> getResultMessageList() {
		// Returns the stored list itself, so changes made through it affect this object.
		return resultMessageList;
	}

	/**
	 * Method called to set the list of Result Messages
	 * @param resultMessageList
	 */
	public void setResultMessageList(List<ResultMessage> resultMessageList) {
		// The list is kept by reference, as in the constructor.
		this.resultMessageList = resultMessageList;
	}

	/**
	 * Method called to determine which type of "data" object is
	 * valid for the failed SAG Switch
	 * @return
	 */
	public Class getDataClass() {
		return dataClass;
	}

	/**
	 * Method called to set the Data Class
	 * @param dataClass
	 */
	public void setDataClass(Class dataClass) {
		this.dataClass = dataClass;
	}

	@Override
	public String toString(){
		// Null fields print as "null". The result list prints through its own toString.
		return "Reason: " + switchReason + ", DataClass: " + dataClass + ", SwGblStatus: " + 
			swgblStatus + ", Envelope: " + rspEnvelope + ", ResultList: " + resultMessageList;
	}

}
