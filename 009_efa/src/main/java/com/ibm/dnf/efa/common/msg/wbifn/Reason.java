/*
 * Holds one coded reason: a message id in value, a status code, an FSM state id, up to ten 1-based
 * text parameters and an explanation looked up through MessageID from the id and parameters.
 * Setting the value's parameters keeps the explanation in step, and getExplanation looks it up
 * again on every call whenever value is not blank, so a stored explanation only survives while
 * value is blank. Long inputs are cut, explanations to 1500 characters and parameters to 800, each
 * followed by "..." and a logged warning.
 */
package com.ibm.dnf.efa.common.msg.wbifn;

import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.MessageID;
import com.ibm.dnf.efa.common.dao.entity.AbstractEntity;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.util.StringUtil;

import java.io.Serializable;
import java.util.logging.Logger;

public class Reason extends AbstractEntity implements Serializable {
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
      " */\n" + 
      "";
	private static final long serialVersionUID = 1449187633027678437L;
	/**
	 * Constant used to retrieve the source class name for logging ...
	 */
	private static final String sourceClass = Reason.class.getName();
	/**
	 * Get the EFA Logger for this class.
	 */
	private static final Logger logger = Logger.getLogger(sourceClass);

	protected Long fsmStateId;

	/**
	 * Limits used by setParameter and setExplanation; a cut text ends three characters over its
	 * limit, so a 1600-character explanation becomes 1500 characters plus "...", 1503 in all.
	 */
	public static final int MAX_PARAMETERS = 10;
	public static final int MAX_PARAMETER_LENGTH = 800;
	public static final int MAX_EXPLANATION_LENGTH = 1500;
	public static final String CUT_OFF_STRING = "...";

	protected CodeEnum code;
	protected String value;
	protected String explanation;
	/**
	 * Slot i holds parameter number i + 1; the array has ten slots unless a subclass replaces it.
	 */
	protected String[] parameters = new String[MAX_PARAMETERS];
	/**
	 * Highest parameter number set so far, which fixes the length of getUsedParameterArray; it
	 * never falls when a lower number is set.
	 */
	protected int usedParameters = 0;

	/**
	 * Constructs an empty Reason object
	 */
	public Reason() {
		super();
	}

	/**
	 * Constructs the Reason object
	 * 
	 * @param fsmStateId
	 * @param exception
	 */
	public Reason(Long fsmStateId, EfaException exception) {
		// Uses CodeEnum.FAILED and takes the message id and parameters from the exception, so
		// exception must not be null.
		this(fsmStateId, CodeEnum.FAILED, exception.getMessageId(), exception.getParameters());
		return;
	}

	/**
	 * Constructs the Reason object
	 * 
	 * @param code
	 * @param value
	 * @param parameters
	 */
	public Reason(Long fsmStateId, CodeEnum code, String value, String[] parameters) {
		this();

		this.setFsmStateId(fsmStateId);
		this.setCode(code);
		this.setValue(value);
		// The first explanation is looked up from the value argument as passed, before any
		// parameter is stored; each setParameter call below looks it up again from the stored
		// value and the internal array.
		if (parameters == null) {
			this.setExplanation(MessageID.getInstance().getMessageText(value));
		}
		else {
			this.setExplanation(MessageID.getInstance().getMessageText(value, parameters));
		}

		if (parameters != null) {
			// Only the first ten entries are copied, so a twelve-entry array loses its last two.
			for (int i = 0; i < parameters.length && i < MAX_PARAMETERS; i++) {
				this.setParameter(i + 1, parameters[i]);
			}
		}
	}

	/**
	 * @return the fsmStateId
	 */
	public Long getFsmStateId() {
		return fsmStateId;
	}

	/**
	 * @param fsmStateId the fsmStateId to set
	 */
	public void setFsmStateId(Long fsmStateId) {
		this.fsmStateId = fsmStateId;
	}

	/**
	 * @return the code
	 */
	public CodeEnum getCode() {
		return code;
	}

	/**
	 * @param code the code to set
	 */
	public void setCode(CodeEnum code) {
		this.code = code;
	}

	/**
	 * @return the explanation
	 */
	public String getExplanation() {
		// The lookup uses the whole array, unset slots included, and replaces any explanation set
		// by hand.
		if (!StringUtil.isBlank(this.value)) {
			if (parameters == null) {
				this.setExplanation(MessageID.getInstance().getMessageText(value));
			}
			else {
				this.setExplanation(MessageID.getInstance().getMessageText(value, parameters));
			}
		}
		return explanation;
	}

	/**
	 * @param explanation the explanation to set
	 */
	public void setExplanation(String explanation) {
		if (!StringUtil.isBlank(explanation) && explanation.length() > MAX_EXPLANATION_LENGTH) {
			logger.warning("Explanation of reason is too long. Length = " + explanation.length() + ". Will cut off after " + MAX_EXPLANATION_LENGTH + " characters.");
			explanation = explanation.substring(0, MAX_EXPLANATION_LENGTH) + CUT_OFF_STRING;
		}

		this.explanation = explanation;
	}

	/**
	 * @param parameterNo 1-based parameter number
	 * @return the Parameter
	 */
	public String getParameter(int parameterNo) {
		// Valid numbers run from 1 to the array length; 0 or 11 with the default ten slots throws
		// EfaIllegalArgumentException.
		if (parameterNo < 1 || parameterNo > parameters.length) {
			throw new EfaIllegalArgumentException("DNFO9504E", new String[] { "Reason.Parameter Count", "1", String.valueOf(parameters.length) });
		}

		return parameters[parameterNo - 1];
	}

	/**
	 * @return the parameters
	 */
	public String[] getParameters() {
		return parameters;
	}

	/**
	 * @param parameterNo 1-based parameter number
	 * @param parameter the Parameter to set
	 */
	public void setParameter(int parameterNo, String parameter) {
		if (parameterNo < 1 || parameterNo > parameters.length) {
			throw new EfaIllegalArgumentException("DNFO9504E", new String[] { "Reason.Parameter Count", "1", String.valueOf(parameters.length) });
		}

		if (!StringUtil.isBlank(parameter) && parameter.length() > MAX_PARAMETER_LENGTH) {
			logger.warning("Parameter" + parameterNo + " of reason is too long. Length = " + parameter.length() + ". Will cut off after " + MAX_PARAMETER_LENGTH + " characters.");
			parameter = parameter.substring(0, MAX_PARAMETER_LENGTH) + CUT_OFF_STRING;
		}

		this.parameters[parameterNo - 1] = parameter;

		// Each stored parameter triggers a fresh lookup, so setting ten parameters performs ten
		// lookups.
		if (!StringUtil.isBlank(value)) {
			this.setExplanation(MessageID.getInstance().getMessageText(value, parameters));
		}

		if (parameterNo > usedParameters) {
			usedParameters = parameterNo;
		}
	}

	/**
	 * @return Returns the usedParameters.
	 */
	public int getUsedParameters() {
		return usedParameters;
	}

	/**
	 * @return Returns the usedParameters as an array.
	 */
	public String[] getUsedParameterArray() {
		// Gaps stay null: after setting only parameters 1 and 3, usedParameters is 3 and the
		// result is {p1, null, p3}.
		String[] usedParms = new String[usedParameters];
		System.arraycopy(parameters, 0, usedParms, 0, usedParameters);
		return usedParms;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		// Stores the id as mapped by MessageID.getResponseId, not the raw argument; restoreValue
		// below stores it unchanged.
		this.value = MessageID.getInstance().getResponseId(value);
	}

	/**
	 * @param value the value to set
	 */
	public void restoreValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		// Calls getExplanation, which may replace the stored explanation, and reads parameters 1
		// to 10, so getParameter throws if the array has fewer than ten slots.
		StringBuilder results = new StringBuilder("Reason: " +
			"\n id=[" + this.getId() + "]," +  
			"\n fsmStateId=[" + this.getFsmStateId() + "]," +  
			"\n code=[" + this.getCode() + "]," +  
			"\n value=[" + this.getValue() + "]," +  
			"\n explanation=[" + this.getExplanation() + "]," +  
			"\n parameter1=[" + this.getParameter(1) + "]," +  
			"\n parameter2=[" + this.getParameter(2) + "]," +  
			"\n parameter3=[" + this.getParameter(3) + "]," +  
			"\n parameter4=[" + this.getParameter(4) + "]," +  
			"\n parameter5=[" + this.getParameter(5) + "]," +  
			"\n parameter6=[" + this.getParameter(6) + "]," +  
			"\n parameter7=[" + this.getParameter(7) + "]," +  
			"\n parameter8=[" + this.getParameter(8) + "]," +  
			"\n parameter9=[" + this.getParameter(9) + "]," +  
			"\n parameter10=[" + this.getParameter(10) + "]." +  "");
		return results.toString();
	}

}
