/*
 * Checks that system-recovery FSM data was triggered correctly, without adding any data to it. The
 * message must be an FSM_EVENT, its WBI-FN request must be an FsmEventRequest and the event must
 * be EV_SYSREC_DETECTED. Each failed check only logs a SEVERE message naming what was wrong; no
 * exception is thrown and processing carries on.
 */
package com.ibm.dnf.efa.ft.fsm.handler.enricher;

import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.FsmEventRequest;
import com.ibm.dnf.efa.ft.dao.entity.SystemRecoveryFSMData;
import com.ibm.dnf.efa.ft.fsm.handler.ScenarioFSMDataEnricher;

import java.util.logging.Logger;

public class SystemRecoveryFSMDataEnricher  extends ScenarioFSMDataEnricher {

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
    private static final String sourceClass = SystemRecoveryFSMDataEnricher.class.getName();
    private static final transient Logger logger = Logger.getLogger(sourceClass);

	public SystemRecoveryFSMDataEnricher() {
		// Registers SystemRecoveryFSMData as the entity type for the superclass; enrichObj itself
		// never reads fsmDataObj apart from tracing it.
		super(SystemRecoveryFSMData.class);
	}
	
	public void enrichObj(final FSMState fsmState, final Object fsmDataObj, final EfaMsgContainer efaMsgContainer) {
        logger.entering(sourceClass, "enrichObj", new Object[] {fsmState, fsmDataObj, efaMsgContainer});

        // Validation
        if(MsgTypeEnum.FSM_EVENT.equals(efaMsgContainer.getMsgType())) {
        	EfaMsgPartWbifn wbifn = (EfaMsgPartWbifn) efaMsgContainer.findPart(EfaMsgPartWbifn.class);
        	// A null request fails instanceof and is reported as the wrong class.
        	if(wbifn.getRequest() instanceof FsmEventRequest) {
        		FsmEventRequest eventRequest = (FsmEventRequest) wbifn.getRequest();
        		FSMEventsEnum event = eventRequest.getEventType();
        		// Calling equals on the constant means a null event type is logged as invalid
        		// rather than throwing.
        		if(!(FSMEventsEnum.EV_SYSREC_DETECTED.equals(event))) {
        			logger.severe("Invalid trigger event; not [" + FSMEventsEnum.EV_SYSREC_DETECTED + "].");
        		}
        	} else {
    			logger.severe("Invalid trigger event; not an instance of classs [" +  FsmEventRequest.class.toString() + "].");
        	}
        } else {
        	logger.severe("Wrong MsgType; expected [" + MsgTypeEnum.FSM_EVENT + "] was was [" + efaMsgContainer.getMsgType() +"].");
        }

        logger.exiting(sourceClass, "enrichObj", new Object[] {fsmState, fsmDataObj, efaMsgContainer});
    }
}
