/*
 * Fills an output channel's FSM state data with option defaults from the configuration. enrichObj
 * finds the Wbifn part of the message container and leaves close requests alone. For other
 * requests it reads the channel name, loads that DnfEfaOutputChannel object for the state's OU
 * through the inherited configurationHandler, and copies it into the option set. It then fills
 * null values, applies an open request's delivery subset list, defaults the window size and, if no
 * SAG message provider group is set, runs the SAG enrichment steps in order.
 */
package com.ibm.dnf.efa.ft.fsm.handler.enricher;

import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.config.Configuration;
import com.ibm.dnf.efa.common.handler.event.EventHandlerIf;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.op.OpChannelRequest;
import com.ibm.dnf.efa.common.msg.op.OpCloseRequest;
import com.ibm.dnf.efa.common.msg.op.OpOpenRequest;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.optionset.OutputChannelOptions;
import com.ibm.dnf.efa.ft.dao.entity.OutputChannelStateFSMData;
import com.ibm.dnf.efa.ft.fsm.handler.AbstractEnricher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Enriches an {@link OutputChannelStateFSMData state} object with
 * data, i.e. default options, from the configuration.
 *
 */
public class OutputChannelStateFSMDataEnricher extends AbstractEnricher {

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

	private static final String sourceClass = OutputChannelStateFSMDataEnricher.class.getName();

	private static final transient Logger logger = Logger.getLogger(sourceClass);

    /**
     * Set through setEventHandler; enrichObj does not read it.
     */
    protected EventHandlerIf eventHandler;

	/**
	 * Creates a new enricher for {@link OutputChannelStateFSMData} objects.
	 */
	public OutputChannelStateFSMDataEnricher() {
		super(OutputChannelStateFSMData.class);
	}

	/**
	 * Set the event handler.
	 *
	 * @param pEventHandler The event handler.
	 */
	public void setEventHandler(EventHandlerIf pEventHandler) {
		eventHandler = pEventHandler;
	}

	/**
	 * Enriches a given {@link OutputChannelStateFSMData} object with configuration data.
	 */
	public void enrichObj(FSMState pFSMState, Object pObj, EfaMsgContainer pContainer) {
		logger.entering(sourceClass, "enrichObj", new Object[] { pFSMState, pObj, pContainer });

		OutputChannelStateFSMData sdata = (OutputChannelStateFSMData) pObj;

		String ou = pFSMState.getOu();
		if (logger.isLoggable(Level.FINE)) logger.fine("OU = [" + ou + "]");
		
		// configuration object name, i.e. the channel name
		String co = null;
		
        // for a close request, do not enrich the data
		EfaMsgPartWbifn wbifn = (EfaMsgPartWbifn) pContainer.findPart(EfaMsgPartWbifn.class);
		
		// findPart's result is used without a null check, so the container must hold an
		// EfaMsgPartWbifn. A close request keeps the values from its open request.
		if (wbifn.getRequest() instanceof OpCloseRequest) {
		    if (logger.isLoggable(Level.FINE)) logger.fine("Close: No enrichment because the values from the open request are reused");	
		} else {
		    
		    String chanName = OpChannelRequest.getChannelOpChannelName(wbifn);
		    if (chanName != null) {
		        if (logger.isLoggable(Level.FINE)) logger.fine("Channel Name = [" + chanName + "]");
		        co = chanName;
	
		        // load configuration and complete the output channel options
		        List ouTypeList = new ArrayList();
		        // One key map names OU, configuration type and configuration object. It goes into
		        // a one-entry list, and getCO then picks out the same object from the returned
		        // configuration.
		        Map ouType = new HashMap();
		        ouType.put("DNFO.INT.OU", ou);
		        ouType.put("DNFO.INT.CT", "DnfEfaOutputChannel");
		        ouType.put("DNFO.INT.CO", co);
		        ouTypeList.add(ouType);
		        Map configuration = configurationHandler.getConfiguration(ouTypeList);
		        if (logger.isLoggable(Level.FINER)) logger.exiting(sourceClass, "getConfiguration", configuration);
	
		        Map objectMap = Configuration.getCO(configuration, ou, "DnfEfaOutputChannel", co);
		        // Creating the options when absent keeps the option set calls below from failing
		        // on null.
		        if (sdata.getOutputChannelOptions() == null) {
		            sdata.setOutputChannelOptions(new OutputChannelOptions());
		        }
		        
				// set the EfA default option set
				sdata.getOutputChannelOptions().getOptionSet().setAll(1, objectMap);
				
	            // enrich null values with null objects
				SagDataEnricherUtil sagDataEnricherUtil = new SagDataEnricherUtil(configurationHandler);
				sagDataEnricherUtil.setNullValue(pFSMState, sdata.getOutputChannelOptions().getOptionSet());
	        
				// take the delivery subset list from the open request, if given
                if (wbifn.getRequest() instanceof OpOpenRequest) {
                    // A non-null list in the open request replaces the configured default. A null
                    // list keeps the default.
                    String deliverySubsetList = ((OpOpenRequest) wbifn.getRequest()).getDeliverySubsetList();
                    if(deliverySubsetList != null) {
                        // overwrite the default delivery subset list from the loaded properties
                        sdata.getOutputChannelOptions().setDefaultDeliverySubsetList(deliverySubsetList);
                    }
                }
		        
	            // The default of 10 applies only when getWindowSize returns null, so a size
	            // already present stays. If reading the size throws NumberFormatException, it is
	            // logged and the size is left unchanged.
	            Integer defaultWindowSize = null;
	            try {
	                if (sdata.getOutputChannelOptions().getWindowSize() == null) {
	                    defaultWindowSize = new Integer(10);
	                    sdata.getOutputChannelOptions().setWindowSize(defaultWindowSize);
	                }
	            } catch (NumberFormatException e) {
	                logger.info("NumberFormatException when reading " +
	                        "WindowSize of OutputChannelOptions."); 
	            }
			
				// check the SAG message provider options
				if (sdata.getOutputChannelOptions().getSagMPOptionSetGroup() == null) {
					// This only runs while no SAG MP option set group is present. The default SAG
					// MP options are loaded before the set named by sagMPOptionSetID, and
					// communication and recovery options follow in that order.
					String sagMPOptionSetID = sdata.getOutputChannelOptions().getSagMPOptionSet();
					if (logger.isLoggable(Level.FINE)) logger.fine("SagMPOptionSet + ID = [" + sagMPOptionSetID + "]");
						
					sagDataEnricherUtil.enrichDefaultSagMPOptions(pFSMState, ou, pContainer);
					sagDataEnricherUtil.enrichSagMPOptions(pFSMState, sagMPOptionSetID, ou, pContainer);
							
					sagDataEnricherUtil.enrichSagCommOptions(pFSMState, pContainer);
					sagDataEnricherUtil.enrichRecoveryOptions(pFSMState, pContainer);
					
				}
		    }
            else {
                // Without a channel name no configuration is loaded and the state data stays
                // unchanged.
                if (logger.isLoggable(Level.FINE)) logger.fine("Channel Name is null!");
            }
            
		}
		logger.exiting(sourceClass, "enrichObj", new Object[] { pFSMState, pObj, pContainer });
	}
}
