/*
 * Fills a DownloadFSMData object with the option sets a download request needs, starting from the
 * transfer options carried in the request's Wbifn part. enrichObj stores those transfer options
 * and builds configuration queries for the requested download option set and the default one. It
 * runs the queries through the inherited common option set enrichment, then copies each result
 * into the download options at its own level. A missing requested set is recorded as an error on
 * the request container rather than thrown.
 */
package com.ibm.dnf.efa.ft.fsm.handler;

import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.config.Configuration;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.api.DownloadFileRequest;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.optionset.EmptyOptionSetException;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.entity.DownloadFSMData;

import java.util.ArrayList;
import java.util.Map;
import java.util.logging.Logger;

public class DownloadFSMDataEnricher extends ScenarioFSMDataEnricher {
	
	static final String copyright =
			"\n/*\n" +
			" * Licensed materials - Property of Example Vendor\n" +
			" *\n" +
			" * 5655-FIN\n" +
			" * 5724-D96\n" +
			" *\n" +
			" * (C) Copyright Example Vendor 2002, 2011" + "\n" +
			" *\n" +
			" * US Government Users Restricted Rights - Use, duplication\n" +
			" * or disclosure restricted by GSA ADP Schedule Contract\n" +
			" * with Example Vendor.\n" +
			" */\n"
			;

	private final static String sourceClass = DownloadFSMDataEnricher.class.getName();

	private static final transient Logger logger =
		Logger.getLogger(sourceClass);

	public static final String DEFAULT_CO_NAME = "default";
	
	public DownloadFSMDataEnricher(){
		super(DownloadFSMData.class);
	}
	
	/**
	 * The data object must be a DownloadFSMData, and the container must hold an EfaMsgPartWbifn
	 * whose request is a DownloadFileRequest; all three are cast directly, so any other type fails
	 * with a ClassCastException.
	 */
	public void enrichObj(FSMState state, Object dataObj, EfaMsgContainer requestContainer) {
		logger.entering(sourceClass, "enrichObj", new Object[]{state, dataObj, requestContainer});
		DownloadFSMData data = (DownloadFSMData)dataObj;
		String ou = state.getOu();
		logger.fine("OU = " + ou);
		
		/*
		 * 1. extract the transfer options from the request
		 */
		EfaMsgPartWbifn wbifnPart = (EfaMsgPartWbifn) requestContainer.findPart(EfaMsgPartWbifn.class);
		logger.fine("Request msg wbifnPart: " + wbifnPart.toString());

		/*
		 * Call the superclass method to store the transfer options.
		 */
		enrichTransferOptions(state, data, ((DownloadFileRequest) wbifnPart.getRequest()).getTransferOptionSet(), requestContainer);
		
		/*
		 * 2. Prepare the list of configuration queries to be executed to get back the option sets.
		 */
		ArrayList cq = new ArrayList();
		// The requested set's name is read back from the data object rather than from the request,
		// so this line must come after enrichTransferOptions has stored the transfer options.
		String checkedDownloadOptionSet = data.getTransferOptions().getDownloadOptionSet();
		if(!StringUtil.isBlank(checkedDownloadOptionSet)){
			/*
			 * the option set is present, fetch it.
			 */
			addSelectCriterion(cq, ou, "DnfEfaDownloadOptionSet", checkedDownloadOptionSet);
		}
		/*
		 * Fetch the default option set
		 */
		addSelectCriterion(cq, ou, "DnfEfaDownloadOptionSet", Configuration.DEFAULT_CO_NAME);
	
		/* 
		 * 3. Enrich the common objects
		 */
		Map<String, Map<String, String>> options = enrichCommonOptionSets(state, data, cq, requestContainer);
		
		/*
		 * 4. Retrieve the checked option set (if any)
		 */
		if(!StringUtil.isBlank(checkedDownloadOptionSet)){
			// The requested set goes to level 1 and is marked as checked, so only its absence
			// raises an error; the default set at level 2 may be missing without complaint. With a
			// blank requested name, only the default query was added and only level 2 is filled.
			retrieveOptionSet(state, data, options, requestContainer, ou, checkedDownloadOptionSet, 1, true);
		}

		/*
		 * 5. Retrieve the default option set
		 */
		retrieveOptionSet(state, data, options, requestContainer, ou, Configuration.DEFAULT_CO_NAME, 2, false);
		
		/*
		 * 6. Enrich the source/sag/MP optionset
		 */
		enrichSagCommOptions(state, data, requestContainer);
		
		logger.exiting(sourceClass, "enrichObj");
	}

	/**
	 * Looks up the named set for the OU in the query results and stores it at the given level,
	 * even when the lookup found nothing.
	 */
	private void retrieveOptionSet(FSMState state, DownloadFSMData data, Map<String, Map<String, String>> options, 
			EfaMsgContainer requestContainer, String ou, String coName, int level, boolean isChecked){
		Map<String, String> ops = Configuration.getCO(options, ou, "DnfEfaDownloadOptionSet", coName);
		if(ops == null && isChecked){
			logger.fine("Optionset DownloadOptions with level [" + level + "] and CO name [" + coName +"] returned no result! Check the configuration!");
			// The empty-set error is added only when the container holds no error yet, so an
			// earlier failure is not joined by this one.
			if(!requestContainer.hasErrors()){
				requestContainer.addContainerError(new EmptyOptionSetException("DNFO3125E", new String[]{state.getOu(), "DownloadOptions", coName}));
			}
		}
		data.getDownloadOptions().getOptionSet().setAll(level, ops);
		setNullValue(state, data.getDownloadOptions().getOptionSet());
	}
}
