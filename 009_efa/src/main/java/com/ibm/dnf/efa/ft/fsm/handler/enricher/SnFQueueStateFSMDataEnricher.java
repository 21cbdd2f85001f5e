/*
 * Fills in store-and-forward queue options on the FSM data of an acquire request, then has
 * SagDataEnricherUtil fill in the SagMP, communication and recovery options on the FSM state's
 * config. The queue's configuration object is looked up by OU, the type "DnfEfaSnFQueue" and the
 * queue name, and its values are loaded into the data's SnFQueueOptions. Those options then name
 * the SagMP option set to apply. When the message's WBI-FN request is not an OpAcquireRequest,
 * nothing is enriched and only entry and exit are traced.
 */
package com.ibm.dnf.efa.ft.fsm.handler.enricher;

import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfig;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.config.Configuration;
import com.ibm.dnf.efa.common.handler.event.EventHandlerIf;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.op.OpAcquireRequest;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.optionset.SnFQueueOptions;
import com.ibm.dnf.efa.ft.dao.entity.SnFQueueStateFSMData;
import com.ibm.dnf.efa.ft.fsm.handler.AbstractEnricher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SnFQueueStateFSMDataEnricher extends AbstractEnricher {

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
	private static final String sourceClass = SnFQueueStateFSMDataEnricher.class.getName();
	private static final transient Logger logger = Logger.getLogger(sourceClass);

	protected EventHandlerIf eventHandler;

	public SnFQueueStateFSMDataEnricher() {
		// Hands SnFQueueStateFSMData to the superclass as the entity type; enrichObj relies on
		// this, since it casts its obj argument to that type without checking.
		super(SnFQueueStateFSMData.class);
	}

	public void setEventHandler(EventHandlerIf eventHandler) {
		this.eventHandler = eventHandler;
	}

	public void enrichObj(final FSMState fsmState, final Object obj, final EfaMsgContainer efaMsgContainer) {
		logger.entering(sourceClass, "enrichObj", new Object[]{fsmState, obj, efaMsgContainer});
		// A data object of any other type fails here with a ClassCastException before anything is
		// changed.
		SnFQueueStateFSMData data = (SnFQueueStateFSMData) obj;
		String ou = fsmState.getOu();
		if(logger.isLoggable(Level.FINE)) logger.fine("OU = [" + ou + "]");

		EfaMsgPartWbifn wbifn = (EfaMsgPartWbifn) efaMsgContainer.findPart(EfaMsgPartWbifn.class);
		OpAcquireRequest request = null;
		// A null request also fails instanceof, so request stays null and the whole enrichment
		// block is skipped.
		if(wbifn.getRequest() instanceof OpAcquireRequest) {
			request = (OpAcquireRequest) wbifn.getRequest();
		}
		if(request != null) {
			String queueName = request.getQueueName();
			if(logger.isLoggable(Level.FINE)) logger.fine("SnF Queue Name = [" + queueName + "]");

			// getConfiguration takes a list of key maps, so the single lookup key is wrapped in a
			// one-element list.
			List<Map<String, String>> coKeyList 			= new ArrayList<Map<String, String>>();
			Map<String, String> 	      coKeyMap			= new HashMap<String, String>();

			// Get SnF Queue Options
			coKeyMap.put("DNFO.INT.OU", ou);
			// OU, configuration type and queue name together identify one configuration object;
			// the same three values pick it out of the returned table below.
			coKeyMap.put("DNFO.INT.CT", "DnfEfaSnFQueue");
			coKeyMap.put("DNFO.INT.CO", queueName);

			coKeyList.add(coKeyMap);
			Map coTable = configurationHandler.getConfiguration(coKeyList);

			// The configuration lookup result is traced as if returned from a getConfiguration
			// method, at FINER only.
			if(logger.isLoggable(Level.FINER)) logger.exiting(sourceClass, "getConfiguration", coTable);

			Map snfQueueCO = Configuration.getCO(coTable, ou, "DnfEfaSnFQueue", queueName);

			// SnFQueue
			if(data.getSnfQueueOptions() == null) {
				// Options are created only when absent, so an options object already on the data
				// is reused and filled in place.
				data.setSnfQueueOptions(new SnFQueueOptions());
			}
			SnFQueueOptions options = data.getSnfQueueOptions();
			options.getOptionSet().setAll(1, snfQueueCO);
			// SagMP
			String sagMPOptionSet = options.getSagMpOptionSet();
			// The set name is the base name with the optional number appended, e.g. base "SAGMP"
			// and number "2" give "SAGMP2"; with no number the base name is used alone.
			if(options.getSagMpOptionSetNum() != null) {
				sagMPOptionSet += options.getSagMpOptionSetNum();
			}
			if(logger.isLoggable(Level.FINE)) logger.fine("SagMPOptionSet + ID = [" + sagMPOptionSet + "]");

			SagDataEnricherUtil sagDataEnricherUtil = new SagDataEnricherUtil(configurationHandler);

			// The Sag helpers run in a fixed order: null values from the queue option set, then
			// default SagMP options, then the named SagMP set, then communication options.
			sagDataEnricherUtil.setNullValue(fsmState, options.getOptionSet());
			sagDataEnricherUtil.enrichDefaultSagMPOptions(fsmState, ou, efaMsgContainer);
			sagDataEnricherUtil.enrichSagMPOptions(fsmState, sagMPOptionSet, ou, efaMsgContainer);
			sagDataEnricherUtil.enrichSagCommOptions(fsmState, efaMsgContainer);

			/* 
			 * Copy LauKeyName from Communication options to MP Options. 
			 */
			FSMConfig fsmConfig = fsmState.getConfig();
			// Runs after the Sag enrichment calls, so the MP options get the event LAU key name as
			// the communication options hold it at that point; both option objects must exist on
			// the config or this line fails.
			fsmConfig.getSagMPOptions().setLauKeyName(fsmConfig.getSagCommOptions().getEventLauKeyName());

			// Enrich recovery options
			sagDataEnricherUtil.enrichRecoveryOptions(fsmState, efaMsgContainer);
		}

		logger.exiting(sourceClass, "enrichObj", new Object[]{fsmState, obj, efaMsgContainer});
	}
}
