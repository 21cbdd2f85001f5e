/*
 * Reason subtype that keeps the message id exactly as given and lets callers swap the whole
 * parameter array. Because Reason's constructors call setValue, the override below also applies
 * during construction, so ids passed to the constructors here skip the getResponseId mapping.
 */
package com.ibm.dnf.efa.common.msg.wbifn;

import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;

public class ResultMessage extends Reason {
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

	private static final long serialVersionUID = 6069806975392516810L;

	public ResultMessage() {
		super();
	}

	public ResultMessage(Long fsmId, EfaException exception) {
		super(fsmId, exception);
	}

	public ResultMessage(Long fsmId, CodeEnum codes, String value, String[] parameterArray) {
		super(fsmId, codes, value, parameterArray);
	}

	public ResultMessage(Reason message) {
		// The source's value must not be null; its parameters are copied slot by slot into this
		// object's own array through setParameter.
		super(message.fsmStateId, message.code, message.value.toString(), message.parameters);
	}

	@Override
	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String[] getParameters() {
		return parameters;
	}

	public void setParameters(String[] parmArray) {
		if (parmArray != null) {
			// Keeps the caller's array by reference and counts every slot as used; null restores
			// ten empty slots.
			parameters = parmArray;
			usedParameters = parmArray.length;
		}
		else {
			String[] defaultParms = new String[MAX_PARAMETERS];
			parameters = defaultParms;
			usedParameters = 0;
		}
	}

}
