package com.ibm.dnf.efa.ft.fsm.handler;

import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfig;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMDataIf;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.FSMValidationHandlerIf;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;

/**
 * Class to validate instances of FSMState
 * 
 */
public class FSMStateValidator extends AbstractValidator {

	static final String copyright = "\n/*\n * Licensed materials - Property of Example Vendor\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Vendor 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Vendor.\n */\n";

	/** maximum length of an organizational unit */
	private final static int OU_MAX_LENGTH = 8;

	/** minimum length of an organizational unit */
	private final static int OU_MIN_LENGTH = 0;

	/** maximum length of a logical filename */
	private final static int LOGICAL_FILENAME_MAX_LENGTH = 254;

	/** minimum length of a logical filename */
	private final static int LOGICAL_FILENAME_MIN_LENGTH = 1;

	/**
	 * default constructor
	 */
	public FSMStateValidator() {
		super(FSMState.class);
	}

	/**
	 * organize validation of config and data
	 */
	@Override
	public void validateObj(final FSMState fsm, final Object o,
			final EfaMsgContainer messages) {
		FSMDataIf data = fsm.getData();
		FSMConfig config = fsm.getConfig();

		// validate LogicalFilename
		if (!validateSimpleLength(fsm.getLogicalFilename(),
				"LogicalFilename", LOGICAL_FILENAME_MIN_LENGTH,
				LOGICAL_FILENAME_MAX_LENGTH, messages)) {
			// A name that fails the 1 to 254 length check is cut to its first 254 characters, e.g.
			// 300 characters become 254, and validation goes on with the shorter value.
			fsm.setLogicalFilename(fsm.getLogicalFilename().substring(0,
					LOGICAL_FILENAME_MAX_LENGTH));
		}

		// validate OU
		if (!validateSimpleLength(fsm.getOu(), "OU", OU_MIN_LENGTH,
				OU_MAX_LENGTH, messages)) {
			// With a minimum of 0, only an OU longer than 8 fails, e.g. "ABCDEFGHIJ" becomes
			// "ABCDEFGH". This runs before the config validator, so its messages use the shortened
			// OU.
			fsm.setOu(fsm.getOu().substring(0, OU_MAX_LENGTH));
		}

		FSMValidationHandlerIf validator = null;

		// validate config
		if (config != null) {
			// look for the validator in the registry
			validator = fsmRegistry.getFSMValidatorHandler(config
					.getClass());
			if (validator != null) {
				validator.validateObj(fsm, config, messages);
			}
		}

		// validate data
		if (data != null) {
			// look for the validator in the registry
			validator = fsmRegistry.getFSMValidatorHandler(data
					.getClass());
			if (validator != null) {
				validator.validateObj(fsm, data, messages);
			}
		}

	}
}
