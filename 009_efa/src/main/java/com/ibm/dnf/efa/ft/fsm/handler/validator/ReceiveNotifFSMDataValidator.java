package com.ibm.dnf.efa.ft.fsm.handler.validator;

import com.ibm.dnf.efa.common.fsm.FSMModeEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.config.Configuration;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileRequest;
import com.ibm.dnf.efa.common.optionset.OptionSetValue;
import com.ibm.dnf.efa.common.optionset.SagMPOptions;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.entity.ReceiveNotifFSMData;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Validates the fsm-data of a received notification. Which option groups are checked depends only
 * on the state's mode. SNF mode checks nothing, and any other mode adds a validation error.
 */
public class ReceiveNotifFSMDataValidator extends ReceiveMsgFSMDataValidator
{

	static final String copyright = "\n/*\n * Licensed materials - Property of Example Vendor\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Vendor 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Vendor.\n */\n";

	/** sourcecode class to be logged */
	private static final String sourceClass = ReceiveNotifFSMDataValidator.class.getName();
	/** logger instance */
	private static final transient Logger logger = Logger.getLogger(sourceClass);

	public ReceiveNotifFSMDataValidator()
	{
		super(ReceiveNotifFSMData.class);
	}

	/**
	 * Performs the validation of a notification's fsm-data by delegating to {@link #validateFull}.
	 *
	 * @param a_state
	 * @param a_fsmData fsm-data to be validate
	 * @param a_container message-container to handle any error
	 */
	@Override
	public void validateObj(FSMState a_state, Object a_fsmData, EfaMsgContainer a_container)
	{
		logger.entering(sourceClass, "validateObj", new Object[] { a_state, a_fsmData, a_container });

		if (logger.isLoggable(Level.FINE))
		{
			String strMsg = "Performing Full-Validation for " + "state:condition [" + a_state.getState() + ":" + a_state.getCondition() + "].";
			logger.fine(strMsg);
		}
		validateFull(a_state, a_fsmData, a_container);

		logger.exiting(sourceClass, "validateObj");
	}

	/**
	 * Delegates validation depending on the mode of the scenario corresponding to the notification.
	 * <ul>
	 *  <li> RT mode: if the state's logical-file is empty, the notification could not be correlated to a transfer scenario yet,
	 *   so transfer-options, SagMPOptions and SagCommOptions are validated.<br>
	 *   Otherwise only SagMPOptions and SagCommOptions are validated - see {@link #validateSagMPOptions} , {@link #validateSagCommOptions}.
	 *  </li>
	 *  <li> SNF mode: the notification is received via SnF; validation is skipped.
	 *	</li>
	 *  <li>Any other mode: validation is skipped, a severe message is logged and a validation error is added to the container.</li>
	 * </ul>
	 *
	 * @param a_state
	 * @param a_fsmData the fsm data to be validated
	 * @param a_container the message-container containing the delivery-notification
	 */
	@Override
	public void validateFull(FSMState a_state, Object a_fsmData, EfaMsgContainer a_container)
	{
		logger.entering(sourceClass, "validateFull", new Object[] { a_state, a_fsmData, a_container });

		// The cast requires ReceiveNotifFSMData; any other type throws ClassCastException before
		// any check runs.
		ReceiveNotifFSMData fsmData = (ReceiveNotifFSMData) a_fsmData;

		if (FSMModeEnum.RT.equals(a_state.getMode()))
		{
			// A blank logical filename means no transfer scenario is correlated yet, so the
			// transfer options have not been checked before and must be checked here too.
			if (StringUtil.isBlank(a_state.getLogicalFilename()))
			{
				// the notification could not be correlated to any transfer scenario yet;
				if (logger.isLoggable(Level.FINE))
				{
					logger.fine("Fully validating configuration for a DeliveryNotification " + "that could not be correlated to a transfer scenario yet; "
							+ "state:condition [" + a_state.getState() + ":" + a_state.getCondition() + "].");
				}
				// so have to perform full-validation
				validateTransferOptions(a_state, fsmData, a_container);
				// and:
				validateSagMPOptions(a_state, fsmData, a_container);
				validateSagCommOptions(a_state, fsmData, a_container);
			}
			else
			{
				if (logger.isLoggable(Level.FINE))
				{
					logger.fine("Validating configuration for a Delivery Notification " + "that was correlated to a transfer scenario already; " + "state:condition ["
							+ a_state.getState() + ":" + a_state.getCondition() + "].");
				}
				// so config for transfer-options was validated already -> only validate SagMPOptions / SagCommOptions if any:
				validateSagMPOptions(a_state, fsmData, a_container);
				validateSagCommOptions(a_state, fsmData, a_container);
			}
		}
		else if (FSMModeEnum.SNF.equals(a_state.getMode()))
		{
			// No error is added to the container, so an SNF notification always passes this
			// validator.
			logger.fine("Skipping validation since SWIFTNet notification is received via SnF; "
					+ "sending response with SagMPOptionSet:SagCommOptionSet that were used to open the session; they are already validated.");
		}
		else
		{
			// config for scenario contains an unknown/invalid value for "Mode"
			// (adding a message in container to reflect the error):
			logger.severe("Skipping validation since scenario's mode [" + a_state.getMode() + "] is an unknown value;\n MSIF reference=[" + a_state.getMsgId().toString() + "];\n TransferRef=["
					+ a_state.getTransferRef() + "];\n Corresponding scenario=[" + a_state.getLogicalFilename() + "].");
			// The parameters are the field name, the actual mode (or "." when the mode is null)
			// and the list of all FSMModeEnum values.
			MsgValidationException mve = new MsgValidationException("DNFO9506E", new String[] { "state.getMode()", a_state.getMode() != null ? a_state.getMode().toString() : ".",
					StringUtil.getAllValuesAsString(FSMModeEnum.class) });
			logger.log(Level.FINE, "validation error: " + mve.getMessage());
			// The error is recorded in the container rather than thrown; the caller must inspect
			// the container to see the failure.
			addExceptionInContainer(mve, a_container);
		}

		logger.exiting(sourceClass, "validateFull");
	}

	/**
	 * Validates correspondence between used Sag:MP and the effectively received Sag:MP on which DeliveryNotification has been received.
	 *
	 * @param a_state the fsm-state belonging to delivery-notification
	 * @param a_container message-container to handle error
	 *
	 * @return <code>true</code> if validation succeeded, <code>false</code> otherwise
	 */
	protected boolean validateSagAndMsgPartner(FSMState a_state, EfaMsgContainer a_container)
	{
		logger.entering(sourceClass, "validateSagAndMsgPartner", new Object[] { a_state, a_container });

		// The state's data is assumed to be ReceiveNotifFSMData; it is only read later, when
		// building the error's option-set origin.
		ReceiveNotifFSMData fsmData = (ReceiveNotifFSMData) a_state.getData();
		SagMPOptions optSagMP = a_state.getConfig().getSagMPOptions();

		/* SnlId:MessagePartnerDN used in the configuration */
		String strSnlId = optSagMP.getSnlId();
		String strMP = optSagMP.getMP();

		/* Real SnlId:MP where the request was received */
		EfaMsgPartSNL part = (EfaMsgPartSNL) a_container.findPart(EfaMsgPartSNL.class);
		// The container must hold an EfaMsgPartSNL whose SNL message is a SwHandleFileRequest; any
		// other message fails this cast.
		SwHandleFileRequest handleRequestMsg = (SwHandleFileRequest) part.getSnlMessage();
		String strRealSnlId = handleRequestMsg.getSwFileRequestHandle().getSwFileRequestDescriptor().getSwIntMRRResult().getSwIntSNLId();
		String strRealMP = part.getMessagePartner();

		// Any blank value among the four fails validation. It is replaced by "." so that the log
		// and error parameters show a placeholder instead of an empty value.
		boolean isValid = true;

		if (StringUtil.isBlank(strSnlId) == true)
		{
			isValid = false;
			strSnlId = ".";
		}
		if (StringUtil.isBlank(strMP) == true)
		{
			isValid = false;
			strMP = ".";
		}
		if (StringUtil.isBlank(strRealSnlId) == true)
		{
			isValid = false;
			strRealSnlId = ".";
		}
		if (StringUtil.isBlank(strRealMP) == true)
		{
			isValid = false;
			strRealMP = ".";
		}

		// The comparison only runs when all four values are present. Both use exact,
		// case-sensitive String.equals.
		if (isValid == true)
		{
			if (strRealSnlId.equals(strSnlId) == false)
			{
				isValid = false;
			}
			else if (strRealMP.equals(strMP) == false)
			{
				isValid = false;
			}
		}
		if (isValid == false)
		{
			if (logger.isLoggable(Level.WARNING))
			{
				logger.logp(Level.WARNING, sourceClass, "validateSagAndMsgPartner", "FSM [" + a_state.getId() + ":" + a_state.getType() + "]: " + "request was received on SAG with SnlId ["
						+ strRealSnlId + ":" + strRealMP + "] " + "but the configuration requires the request to be received on SnlId:MP [" + strSnlId + ":" + strMP + "].");
			}
			// compute name of the option set in which "MP" was defined :

			String strOriginSagMpOptionSet = fsmData.getTransferOptions().getSagMPOptionSet();

			// if SagMPOptionSet was not set from group, origin can not be redetermined
			if (!StringUtil.isBlank(fsmData.getTransferOptions().getSagMPOptionSetGroup()))
			{
				// first check MP option-set origin:
				OptionSetValue optionSetVal = optSagMP.getOptionSet().lookup("MP");

				// The origin of MP is preferred unless it came from the default option set.
				// Otherwise the origin of SnlId is used, which may itself be the default.
				if (optionSetVal.isFound() == true && optionSetVal.getOrigin().equals(Configuration.DEFAULT_CO_NAME) == false)
				{
					strOriginSagMpOptionSet = optionSetVal.getOrigin();
				}
				else
				{
					// will take origin of SnlId parameter:
					OptionSetValue optSnlIdValue = optSagMP.getOptionSet().lookup("SnlId");

					if (optSnlIdValue.isFound() == true)
					{
						strOriginSagMpOptionSet = optSnlIdValue.getOrigin();
					}
				}
			}
			// fallback
			if (StringUtil.isBlank(strOriginSagMpOptionSet))
			{
				// This guarantees the error always names an option set, even when no group was set
				// or no lookup found an origin.
				strOriginSagMpOptionSet = Configuration.DEFAULT_CO_NAME;
			}

			// The parameter order is: received SnlId, received MP, configured SnlId, configured
			// MP, origin option set.
			MsgValidationException mve = new MsgValidationException("DNFO2040E",
					new String[] { strRealSnlId, strRealMP, strSnlId, strMP, strOriginSagMpOptionSet });
			logger.log(Level.FINE, "validation error: " + mve.getMessage());
			addExceptionInContainer(mve, a_container);
		}

		logger.exiting(sourceClass, "validateSagAndMsgPartner", Boolean.valueOf(isValid));
		// A false result is returned only after the error has already been added to the container.
		return isValid;
	}
}
