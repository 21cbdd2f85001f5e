package com.ibm.dnf.efa.ft.fsm.handler.enricher;

import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.config.Configuration;
import com.ibm.dnf.efa.common.handler.config.ConfigurationHandlerIf;
import com.ibm.dnf.efa.common.handler.event.EventHandlerIf;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.op.OpChannelRequest;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.optionset.InputChannelOptions;
import com.ibm.dnf.efa.ft.dao.entity.InputChannelStateFSMData;
import com.ibm.dnf.efa.ft.fsm.handler.AbstractEnricher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Augments a {@link InputChannelStateFSMData} state with
 * data, i.e. default options, from the EfA configuration.
 *
 */
public class InputChannelStateFSMDataEnricher extends AbstractEnricher {

	static final String copyright =
		"\n/*\n" +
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

	/**
	 * The class name serves as the logger name and as the source class in every entering and
	 * exiting call.
	 */
	private static final String sourceClass = InputChannelStateFSMDataEnricher.class.getName();

	private static final transient Logger logger = Logger.getLogger(sourceClass);

	/**
	 * The event handler.
	 */
	protected EventHandlerIf eventHandler;

	private SagDataEnricherUtil sagDataEnricherUtil = null;

	/**
	 * Creates a new enricher for {@link InputChannelStateFSMData} objects.
	 */
	public InputChannelStateFSMDataEnricher() {
		super(InputChannelStateFSMData.class);
		// The util gets whatever handler the superclass holds at construction time.
		// setConfigurationHandler later hands it the real one.
		sagDataEnricherUtil = new SagDataEnricherUtil(configurationHandler);
	}

	/**
	 * Set configuration handler to get configuration data.
	 *
	 * @param pConfigurationHandler The configuration handler to get configuration data
	 */	
	@Override
	public void setConfigurationHandler(ConfigurationHandlerIf pConfigurationHandler) {
		configurationHandler = pConfigurationHandler;
		// Keep the util's handler in step with this one, because reenrichSagMPOptions goes through
		// this field's util.
		sagDataEnricherUtil.setConfigurationHandler(pConfigurationHandler);
	}

	/**
	 * Set the event handler.
	 *
	 * @param pEventHandler The event handler
	 */
	public void setEventHandler(EventHandlerIf pEventHandler) {
		eventHandler = pEventHandler;
	}

	/**
	 * Enriches a given {@link InputChannelStateFSMData} object with EfA configuration data.
	 */
	public void enrichObj(FSMState pFSMState, Object pObj, EfaMsgContainer pContainer) {
		logger.entering(sourceClass, "enrichObj", new Object[] { pFSMState, pObj, pContainer });

		InputChannelStateFSMData sdata = (InputChannelStateFSMData) pObj;

		String ou = pFSMState.getOu();
		if (logger.isLoggable(Level.FINE)) logger.fine("OU = [" + ou + "]");
		
		// configuration object name, i.e. the channel name
		String co = null;
		
		EfaMsgPartWbifn wmp = (EfaMsgPartWbifn) pContainer.findPart(EfaMsgPartWbifn.class);
		String chanName = OpChannelRequest.getChannelOpChannelName(wmp);
		// Without a channel name, the state is left exactly as it came in and only the exit is
		// logged.
		if (chanName != null) {
			if (logger.isLoggable(Level.FINE)) logger.fine("Channel Name = [" + chanName + "]");
			co = chanName;

			// load configuration and complete the input channel options
			List ouTypeList = new ArrayList();
			Map ouType = new HashMap();
			// The OU, configuration type and object name chosen here are the same three values
			// used to pick the object out of the result.
			ouType.put("DNFO.INT.OU", ou);
			ouType.put("DNFO.INT.CT", "DnfEfaInputChannel");
			ouType.put("DNFO.INT.CO", co);
			ouTypeList.add(ouType);
			Map configuration = configurationHandler.getConfiguration(ouTypeList);
			// The loaded configuration map is recorded as if returned from getConfiguration, but
			// only at FINER.
			if (logger.isLoggable(Level.FINER)) logger.exiting(sourceClass, "getConfiguration", configuration);

			Map objectMap = Configuration.getCO(configuration, ou, "DnfEfaInputChannel", co);
			// Create the options if absent so the configuration values have a target. Existing
			// options are kept and overwritten field by field.
			if (sdata.getInputChannelOptions() == null) {
				sdata.setInputChannelOptions(new InputChannelOptions());
			}
					
            // set the EfA default option set
			sdata.getInputChannelOptions().getOptionSet().setAll(1, objectMap);

            // enrich null values with null objects
			SagDataEnricherUtil sagDataEnricherUtil = new SagDataEnricherUtil(configurationHandler);
			// This call uses a util built just above from the current configuration handler, not
			// the field's util.
			sagDataEnricherUtil.setNullValue(pFSMState, sdata.getInputChannelOptions().getOptionSet());
			
			Integer defaultWindowSize = null;
			
            // check window size
			try {
				// The window size falls back to 12 only when neither the configuration nor earlier
				// data supplied one. The output side uses 10.
				if (sdata.getInputChannelOptions().getWindowSize() == null) {
					defaultWindowSize = new Integer(12);
					sdata.getInputChannelOptions().setWindowSize(defaultWindowSize);
				}

			} catch (NumberFormatException e) {
			}
					
			// check the SAG message provider options
			if (sdata.getInputChannelOptions().getSagMPOptionSetGroup() == null) {
				// SAG enrichment runs only while no SagMP option set group exists, so a state
				// enriched before keeps its group. The ID may be null and is passed on as is.
				String sagMPOptionSetID = sdata.getInputChannelOptions().getSagMPOptionSet();
				if (logger.isLoggable(Level.FINE)) logger.fine("SagMPOptionSet + ID = [" + sagMPOptionSetID + "]");

				// The default SAG MP options are enriched before the named option set. The comm
				// and recovery options follow afterwards.
				sagDataEnricherUtil.enrichDefaultSagMPOptions(pFSMState, ou, pContainer);
				sagDataEnricherUtil.enrichSagMPOptions(pFSMState, sagMPOptionSetID, ou, pContainer);
						
				sagDataEnricherUtil.enrichSagCommOptions(pFSMState, pContainer);
				sagDataEnricherUtil.enrichRecoveryOptions(pFSMState, pContainer);
			}
		}

		// This is logged on every path, including when no channel name was found.
		logger.exiting(sourceClass, "enrichObj", new Object[] { pFSMState, pObj, pContainer });
	}
	
	/**
	 * Re-enriches the SAG MP options using the state's current SagMPOptionSet.
	 * 
	 * @param pState The FSM state to re-enrich.
	 * @param sagMPOptionSetIDs Not used; the state's current SagMPOptionSet is taken instead.
	 * @param ou The OU name.
	 * @param container The EfaMsgContainer for the FSM.
	 */
	public void reenrichSagMPOptions(FSMState pState, String sagMPOptionSetIDs,
                                      String ou, EfaMsgContainer container) {

		// This goes through the field's util, whose handler follows setConfigurationHandler.
		sagDataEnricherUtil.reenrichSagMPOptions(pState, pState.getCurrentSagMPOptionSet(),
                                        ou, container);
	}
}
