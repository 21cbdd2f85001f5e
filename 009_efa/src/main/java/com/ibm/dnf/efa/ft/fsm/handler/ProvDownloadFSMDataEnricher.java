package com.ibm.dnf.efa.ft.fsm.handler;

import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.config.Configuration;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.api.ProvDownloadRequest;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.entity.ProvDownloadFSMData;

import java.util.ArrayList;
import java.util.Map;
import java.util.logging.Logger;

/**
 * An enricher for data of ProvDownload scenario.
 */
public class ProvDownloadFSMDataEnricher extends ScenarioFSMDataEnricher
{
    static final String copyright = 
		"\n/*\n" + 
		" * Licensed materials - Property of IBM\n" +
		" *\n" + 
		" * 5655-FIN\n" + 
		" * 5724-D96\n" + 
		" *\n" + 
		" * (C) Copyright IBM Corp. 2002, 2009\n" +
		" *\n" + 
		" * US Government Users Restricted Rights - Use, duplication\n" +
		" * or disclosure restricted by GSA ADP Schedule Contract\n" +
		" * with IBM Corp.\n" + 
		" */\n";
    
    // Started forming logging stuff		
	private static final String sourceClass = ProvDownloadFSMDataEnricher.class.getName();
	private static final transient Logger logger = Logger.getLogger(sourceClass);

    /**
     * Constructor.
     */
    public ProvDownloadFSMDataEnricher()
    {
        super(ProvDownloadFSMData.class);
    }

    /**
     * Enrich a ProvDownloadFSMData object.
     * 
     * @param state the FSMState to use
     * @param obj the ProvDownloadFSMData to enrich
     * @param msgs the message container of the request
     */
    public void enrichObj(FSMState state, Object obj, EfaMsgContainer msgs)
    {
    	
    	logger.entering(sourceClass, "enrichObj", new Object[] {state, obj, msgs});

        ProvDownloadFSMData data = (ProvDownloadFSMData) obj;
        ProvDownloadRequest request4Enrichment = null;
        String ou = state.getOu();

        logger.fine("OU = "+ou);

        EfaMsgPartWbifn part = (EfaMsgPartWbifn) msgs.findPart(EfaMsgPartWbifn.class);
        logger.fine("Request msg wbifnPart: "+part.toString());
        
        // overwritePO stays null unless the request is a ProvDownloadRequest.
        String overwritePO = null;
        
        if ( part.getRequest() instanceof ProvDownloadRequest)
        {
        	request4Enrichment = (ProvDownloadRequest) part.getRequest();
        	overwritePO = request4Enrichment.getTransferOptionSet();
        }          
        logger.fine("TransferOptionSet from Request ["+overwritePO+"]");
        
        // Checking the DnfEfaProvideOptionSet which has come in Request
        enrichTransferOptions(state, data, overwritePO, msgs);
        
        // Prepare selection criteria
        ArrayList fixedSelectionCriteria = new ArrayList();
        
        // This must run after enrichTransferOptions, which fills the transfer options read here.
        String dnfEfaProvOS = data.getTransferOptions().getProvideOptionSet();        
        
        // Add selection criterion for providing option set depending on DNF
        if(!StringUtil.isBlank(dnfEfaProvOS))
        {
        	// The named set is added only when it is non-blank. The default set is always added,
        	// so one lookup can fetch both.
        	addSelectCriterion(fixedSelectionCriteria, ou, 
        			"DnfEfaProvideOptionSet", dnfEfaProvOS);
        }

        // Add a fixed selection criterion for default providing option
        addSelectCriterion(fixedSelectionCriteria, ou, 
        		"DnfEfaProvideOptionSet", Configuration.DEFAULT_CO_NAME);

        String moduleName = null;
        Map commonOptionSets = enrichCommonOptionSets(state, data, fixedSelectionCriteria, msgs);
        
        // Set the value of DnfEfaProvOptSet
        if(!StringUtil.isBlank(dnfEfaProvOS))
        {
        	// The named set goes in at level 1 and reports an error if it is missing. The default
        	// goes in at level 2 and does not report one.
        	retrieveOptionSet(state, data, commonOptionSets, msgs, ou, dnfEfaProvOS, 1, true);
        }

        // Always set the default values
        retrieveOptionSet(state, data, commonOptionSets, msgs, ou, Configuration.DEFAULT_CO_NAME
        		, 2, false);

		// Process MP Map
        String sagMPNameFromRequest = data.getTransferOptions().getSagMPOptionSetGroup();
        String mpName = null;
		// When a group name is given, the group form is called and the single MP option set is
		// ignored.
		if( sagMPNameFromRequest != null )
		{
			// Use MP Map
			enrichSagMPOptions(state, sagMPNameFromRequest, null, null, ou, msgs);
		}
		else
		{
			enrichSagMPOptions(state, data.getTransferOptions().getSagMPOptionSet(), ou, msgs);
		}
		
        // Prepare selection criteria
        ArrayList fixedSelectionCriteria4SagOptions = new ArrayList();
		
		// The MP map criterion is added only when the config names an MP, and it is always read
		// under DNFSYSOU, not the state's OU.
		if(state.getConfig().getSagMPOptions()!=null && 
				state.getConfig().getSagMPOptions().getMP()!=null)
		{
			mpName = state.getConfig().getSagMPOptions().getMP();
			addSelectCriterion(fixedSelectionCriteria4SagOptions,
					"DNFSYSOU" ,
					"DnfEfaMPMap", mpName);
		}
		
        // This is called even when the criteria list is empty.
        Map sagCommonOptionSets = enrichSagCommOptions(state, data, fixedSelectionCriteria4SagOptions, msgs);
        
        // Check Multiple Providers mapping
        if(mpName!=null)
        {
        	// mpName is non-null only when the MP map criterion above was added.
        	checkMPMap(state, data, sagCommonOptionSets, msgs, mpName);
        }
        
        // This reads its set name from the provide options, so it stays after the two
        // retrieveOptionSet calls.
        enrichProductInfoOptions(state, data, data.getProvideOptions().getProductInfoOptionSet(), msgs);

		logger.exiting(sourceClass, "enrichObj");
    }

    /**
     * A method to retrieve option set from dnfconfig repository
     * @param commonOptionSets - map of common option sets
     * @param ou - operating unit
     * @param moduleLevel - property level
     */
    private void retrieveOptionSet(FSMState state, ProvDownloadFSMData data, 
    		Map commonOptionSets, EfaMsgContainer msgs, String ou, 
    		String moduleName, int moduleLevel, boolean throwError)
    {
        Map providOptionSetMap =
            Configuration.getCO(commonOptionSets, 
            		ou, 
            		"DnfEfaProvideOptionSet", moduleName);
        
        // A missing default set is not an error here. For the named set, the error is added only
        // if msgs holds none yet, so an earlier error is kept.
        if(providOptionSetMap == null && throwError)
        {
        	logger.fine("Optionset ProvideOptions with level ["+
        			moduleLevel+"] and CO name ["+moduleName+"] returned no result! Check the configuration!");
            // If there is a context return message, this message should have already an error object..
            // therefore we should not generate one
            if (!msgs.hasErrors()) {
                msgs.addContainerError(new EfaFSMEnricherException("DNFO3125E", 
        				new String[] {state.getOu(), "ProvideOptions", moduleName}));
            }
        }
        // This is reached even when nothing was found, in which case providOptionSetMap is null
        // for this level.
        data.getProvideOptions().getOptionSet().setAll(moduleLevel,providOptionSetMap);
        // This runs after each level is set.
        setNullValue(state, data.getProvideOptions().getOptionSet());
    }    
    
    /*
     * Retrieves specified MP options set and compares with OU from config
     * @param state - the FSMState to use
     * @param data - the ProvDownloadFSMData being enriched
     * @param sagMpMap - map of the Sag common option sets
     * @param msgs - EfaMsgContainer to use for return value
     * @param mp - the name of the MP
     */
    private void checkMPMap(FSMState state, ProvDownloadFSMData data, 
    		Map sagMpMap, EfaMsgContainer msgs, String mp)
    {
    	Map providOptionSetMap =
            Configuration.getCO(sagMpMap, "DNFSYSOU", "DnfEfaMPMap", mp);
    	
    	// A missing map and a wrong OU each add an error, but only when msgs has none yet.
    	if (providOptionSetMap == null) {
            logger.fine("MPMap for MP [" + mp + "] not configured! Check the configuration!");
            if (!msgs.hasErrors()) {
                msgs.addContainerError(new EfaFSMEnricherException("DNFO3125E", 
        				new String[] {"DNFSYSOU", "DnfEfaMPMap", mp}));
            }
    	}
    	else
    	{
    		String ouFromMap = (String)providOptionSetMap.get("BOU");
    		// The map must name the state's OU under "BOU". An absent BOU gives null here and
    		// counts as a mismatch.
    		if(!state.getOu().equals(ouFromMap))
    		{
                logger.fine("MPMap for MP [" + mp + "] maps to OU [" + ouFromMap + "] which is different from the current OU [" + state.getOu() +"].");
                if (!msgs.hasErrors()) {
                    msgs.addContainerError(new EfaFSMEnricherException("DNFO3144E", 
            				new String[] {mp, ouFromMap, state.getOu()}));
                }
    		}
    	}
    }    

}
