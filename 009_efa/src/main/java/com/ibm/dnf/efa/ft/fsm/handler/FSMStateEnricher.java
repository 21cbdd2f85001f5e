/*
 * Drives the enrichment of an FSMState by looking up enrichers in fsmRegistry by class: the
 * FSMConfig enricher for the config, then the enricher for the runtime class of the data. If
 * config enrichment throws OuNotFoundException, the code stores a DNFO3154E event, moves the FSM
 * to DNFSYSOU and retries once. eventHandler must be set before that path runs.
 */
package com.ibm.dnf.efa.ft.fsm.handler;

import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfig;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMDataIf;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.FSMEnrichmentHandlerIf;
import com.ibm.dnf.efa.common.handler.config.OuNotFoundException;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.handler.event.EventHandlerIf;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.util.EventUtil;

import java.util.logging.Logger;

/**
 * Enrich an FSM with data, configuration and related objects.
 */
public class FSMStateEnricher extends AbstractEnricher {

	static final String copyright = "\n/*\n * Licensed materials - Property of Example Vendor\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Vendor 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Vendor.\n */\n";

	/** source class for logging */
	private static final String sourceClass = FSMStateEnricher.class.getName();

	/** logger instance */
	private static final transient Logger logger = Logger
			.getLogger(sourceClass);

	/** EventHandler */
	protected EventHandlerIf eventHandler;

	/**
	 * constructor
	 */
	@SuppressWarnings("unchecked")
	public FSMStateEnricher() {
		// Passes FSMState.class to AbstractEnricher as the type of object this enricher handles.
		super(FSMState.class);

	}

	/**
	 * set the eventhandler
	 * 
	 * @param eventHandler
	 *            the eventhandler to set
	 */
	public void setEventHandler(EventHandlerIf eventHandler) {
		// Used only when the FSM's ou is unknown during config enrichment.
		this.eventHandler = eventHandler;
	}

	/**
	 * organize the enrichment of config and data
	 */
	@Override
	public void enrichObj(final FSMState s, final Object o,
			final EfaMsgContainer messages) {
		// get config and data
		FSMConfig config = s.getConfig();
		FSMDataIf data = s.getData();

		logger.fine("Enriching FSMState for FSM [" + s.getId() + "]");

		// enrichment of config
		FSMEnrichmentHandlerIf handler = fsmRegistry
				.getFSMEnrichmentHandler(FSMConfig.class);
		// A missing config enricher is only logged; data enrichment still runs.
		if (handler != null) {
			try {
				logger.fine("Enriching config for FSM [" + s.getId()
						+ "] and OU [" + s.getOu() + "]");
				handler.enrichObj(s, config, messages);
			} catch (OuNotFoundException ouNFE) {
				// If no OU has been found try it in SysOU
				logger.info("Enriching config failed because OU ["
						+ s.getOu() + "] is unknown.");
				EventData eventD = new EventData("DNFO3154E",
						new String[] { s.getOu(),
								"DNFSYSOU" },
						null);
				EventUtil.completeEvents(s, eventD);
				// Store the event in the SysOU
				s.setOu("DNFSYSOU");
				eventHandler.store(s.getOu(), eventD, s.getConfig()
						.getCommonProperties(), false);
				logger.fine("Enriching config for FSM [" + s.getId()
						+ "] and OU [" + s.getOu() + "]");
				handler.enrichObj(s, config, messages);
			}
		} else {
			logger.info("No enricher for FSM config for FSM ["
					+ s.getId() + "] found");
		}

		// enrichment of data
		if (data != null) {
			// The enricher is chosen by the runtime class of the data; a data object without a
			// registered enricher is only logged.
			handler = fsmRegistry.getFSMEnrichmentHandler(data.getClass());
			if (handler != null) {
				logger.fine("Enriching FSM data for FSM ["
						+ s.getId() + "]");
				handler.enrichObj(s, data, messages);
			} else {
				logger.info("No enricher for FSM data for FSM ["
						+ s.getId() + "] found");
			}
		}
	}
}
