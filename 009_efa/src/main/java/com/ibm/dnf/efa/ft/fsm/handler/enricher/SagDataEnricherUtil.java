package com.ibm.dnf.efa.ft.fsm.handler.enricher;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.config.Configuration;
import com.ibm.dnf.efa.common.handler.config.ConfigurationHandlerIf;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.optionset.OptionSet;
import com.ibm.dnf.efa.common.optionset.RecoveryOptions;
import com.ibm.dnf.efa.common.optionset.SagCommOptions;
import com.ibm.dnf.efa.common.optionset.SagMPOptions;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.fsm.handler.EfaFSMEnricherException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is an utility class which encapsulates common methods for enriching 
 * SagMPOptions and SagCommOptions
 *
 */

public class SagDataEnricherUtil {
  /**
   * copyright statement
   */
  static final String copyright =
    "\n" +
    "/*\n" +
    " * Licensed materials - Property of Example Vendor\n" +
    " *\n" +
    " * 5655-FIN\n" +
    " * 5724-D96\n" +
    " *\n" +
    " * (C) Copyright Example Vendor 2002, 2009\n" +
    " *\n" +
    " * US Government Users Restricted Rights - Use, duplication\n" +
    " * or disclosure restricted by GSA ADP Schedule Contract\n" +
    " * with Example Vendor.\n" +
    " */\n";

  /** source class */
  private static final String sourceClass =
    SagDataEnricherUtil.class.getName();

  /** logger */
  private static final transient Logger logger = Logger.getLogger(sourceClass);

  /** configuration handler for retrieving configuration information (CO) */
  protected ConfigurationHandlerIf configurationHandler;
  
  // ---------------------------------------------------------------------------
  /**
   * initialize instance
   * 
   * @param cfgHandler configuration handler
   */
  public SagDataEnricherUtil(ConfigurationHandlerIf cfgHandler) {
    // Every lookup goes through this handler, so a handler must be set, here or by
    // setConfigurationHandler, before any enrich call.
    configurationHandler = cfgHandler;
  }

  // ---------------------------------------------------------------------------
  /**
   * set a new configuration handler
   * 
   * @param cfgHandler ConfiguraionHandler
   */
  public void setConfigurationHandler(ConfigurationHandlerIf cfgHandler) {
    configurationHandler = cfgHandler;
  }

  // ---------------------------------------------------------------------------
  /**
   * Retrieve the configuration data for the given selection criteria.
   *
   * @param MultiCOContent  list of maps containing the different selection
   *                        criteria
   *
   * @return A map containing a list of unique CO rows and the column
   *         data that describes the attributes.
   *
   */
  private Map<String, Map<String, String>> getConfiguration(
    List<Map<String, String>> MultiCOContent)
  {
    if (logger.isLoggable(Level.FINER)) {
      logger.entering(sourceClass, "getConfiguration", MultiCOContent);
    }

    // All criteria in the list are resolved in one call. Callers then pick their rows out of the
    // returned table by OU, CT and CO.
    Map<String, Map<String, String>> coTable =
      configurationHandler.getConfiguration(MultiCOContent);

    if (logger.isLoggable(Level.FINER)) {
      logger.exiting(sourceClass, "getConfiguration", coTable);
    }
    
    return coTable;
  }

  // ---------------------------------------------------------------------------
  /**
   * Add a selection criterion to the list of criteria to be passed to
   * getConfiguration().
   * <br><br>
   * Only a minimal number of CT and CO elements are supported by this function,
   * specifically those used for the default enricher.
   *
   * @param MultiCOContent - the data structure to be passed to getConfiguration().
   * @param ou
   * @param ct
   * @param co
   *
   */
  private void addSelectCriterion(
    List<Map<String, String>> MultiCOContent,
    String ou,
    String ct,
    String co)
  {
    if (logger.isLoggable(Level.FINER)) {
      logger.entering(sourceClass,
                      "addSelectCriterion",
                      new Object[]{MultiCOContent, ou, ct, co});
    }

    // Each criterion is a fresh map keyed by OU, CT and CO. A null argument is stored as a null
    // value, not left out.
    Map<String, String> COContent = new HashMap<String, String>();

    COContent.put("DNFO.INT.OU", ou);
    COContent.put("DNFO.INT.CT", ct);
    COContent.put("DNFO.INT.CO", co);

    // The caller's list is extended in place, so criteria pile up across calls on the same list.
    MultiCOContent.add(COContent);

    if (logger.isLoggable(Level.FINER)) {
      logger.exiting(sourceClass, "addSelectCriterion", COContent);
    }
    return;
  }

  // ---------------------------------------------------------------------------
  /**
   * This helper method is used to retrieve the default global Message Partner
   * options. It may be used to retrieve and enrich SagMPOptions when the
   * remote system irrespective of the message source.
   * 
   * @param fsmState the FSMState which shall be enriched
   * @param ou OU name
   * @param container a MsgContainer, possibly containing the SAG Invoke
   *        message or the SAG Notify message.
   */  
  public void enrichDefaultSagMPOptions(FSMState fsmState, String ou, EfaMsgContainer container)
  {
    if (logger.isLoggable(Level.FINER)) {
      logger.entering(sourceClass, "enrichDefaultSagMPOptions", new Object[]{fsmState, ou, container});
    }
    // -----------------------------------------------------------------------
    // Create an argument list for the default MP options. They shall be available at any case.  
    List<Map<String, String>> MultiCOContent = new ArrayList<Map<String, String>>();
    
    // Default MP options.
    addSelectCriterion(MultiCOContent, ou,
            "DnfEfaSagMPOptionSet", 
            Configuration.DEFAULT_CO_NAME);

    // Retrieve all options at once
    Map<String, Map<String, String>> COTable = getConfiguration(MultiCOContent);

    if (logger.isLoggable(Level.FINE)) {
      logger.fine("Enrich SagMPOptionSet-DEFAULT...");
    }
            
    // Create empty SagMPOptions if they don't exist    
    // A missing Config is rejected with EfaIllegalArgumentException before anything is written.
    if (fsmState.getConfig() == null) {
      throw new EfaIllegalArgumentException("FSMState.Config == null");
    }
    // The options object is created on demand, so the level 2 write below always has a target.
    if (fsmState.getConfig().getSagMPOptions() == null) {
      fsmState.getConfig().setSagMPOptions(new SagMPOptions());
    }
    // DEFAULT is written at level 2. The result is ignored, so a missing DEFAULT adds no container
    // error.
    retrieveSagMPOptionSet(fsmState, COTable, container, ou, Configuration.DEFAULT_CO_NAME, 2);
    
    logger.exiting(sourceClass, "enrichDefaultSagMPOptions");
  }
  
  // ---------------------------------------------------------------------------
  /**
   * Default implementation of enrichSagMPOptions.
   * This method is used to enrich SagMPOptions based on the given CO name.
   * It performs one retrieveConfiguration call to obtain all of the hierarchy
   * for a given OU
   * <br>
   * An error is added to the container if the custom SagMPOptions
   * were not found.
   * 
   * @param fsmState the FSMState which shall be enriched
   * @param coName possible custom MP options optionset name, may be null
   * @param ou OU name
   * @param container a MsgContainer, possibly containing the SAG Invoke
   *        message or the SAG Notify message.
   * @return full responses table
   */
  public Map<String, Map<String, String>> enrichSagMPOptions(
    FSMState                  fsmState,
    String                    coName,
    String                    ou,
    EfaMsgContainer           container)
  {
    if (logger.isLoggable(Level.FINER)) {
      logger.entering(sourceClass, "enrichSagMPOptions", new Object[]{fsmState, coName, ou, container});
    }
    if (logger.isLoggable(Level.FINE)) {
      logger.fine("OU: [" + ou + "]");
    }
      
    List<Map<String, String>> MultiCOContent = new ArrayList<Map<String, String>>();
    
    // Default MP options
    addSelectCriterion(MultiCOContent, ou,
            "DnfEfaSagMPOptionSet", 
            Configuration.DEFAULT_CO_NAME);

    // Custom MP options
    if (!StringUtil.isBlank(coName)) {
      // A blank coName adds no criterion, and below it causes neither a lookup nor an error, so
      // only DEFAULT is applied.
      addSelectCriterion(MultiCOContent, ou,
              "DnfEfaSagMPOptionSet", coName);
    }

    // Retrieve all options at once - even optionsets other than the "DEFAULT".  
    Map<String, Map<String, String>> COTable;
    if (!MultiCOContent.isEmpty()) {
      COTable = getConfiguration(MultiCOContent);
    } else {
      COTable = new HashMap<String, Map<String, String>>();
    }
            
    // Create empty SagMPOptions if they don't exist    
    if (fsmState.getConfig().getSagMPOptions() == null) {
      fsmState.getConfig().setSagMPOptions(new SagMPOptions());
    }
    
    // The custom set is written at level 1. When it is not found, setAll still gets null for that
    // level and one DNFO3125E error is added.
    if (!StringUtil.isBlank(coName) 
      && !retrieveSagMPOptionSet(fsmState, COTable, container, ou, coName, 1)) {
        
      logger.logp(Level.FINE, sourceClass, "enrichSagMPOptions", 
          "SagMPOptions with name {1} not found; OU={0}", new String[] {ou, coName});
      // Only the first error in the container is kept; later failures are logged but not reported.
      if (!container.hasErrors())
        container.addContainerError(
          new EfaFSMEnricherException("DNFO3125E", new String[] {ou, "SagMPOptions", coName}));
      
    }
    
    // DEFAULT is applied at level 2 after the custom set, whether or not the custom set was found.
    retrieveSagMPOptionSet(fsmState, COTable, container, ou, Configuration.DEFAULT_CO_NAME, 2);
    
    logger.exiting(sourceClass, "enrichSagMPOptions", COTable);
    return COTable;
  }

  // ---------------------------------------------------------------------------
  //
  /**
   * Default implementation of enrichSagMPOptions.
   * This method is used to enrich SagMPOptions based on the given group,
   * SNL id and message partner.
   * It performs one retrieveConfiguration call to obtain all of the hierarchy
   * for a given OU.
   *
   * @param fsmState  The FSMState associated with this enrichment operation.
   * @param group     DNF group (used in notify message selection)
   * @param snlId     SNL id (used in invoke/notify message selection)
   * @param mp        message partner (used in notify message selection)
   * @param ou        EFA OU
   * @param container EfaMsgContainer (for logging errors)
   *
   * @return The TPC hierarchy for the OU.
   * 
   */
  public Map<String, Map<String, String>> enrichSagMPOptions(
    FSMState                  fsmState,
    String                    group,
    String                    snlId,
    String                    mp,
    String                    ou,
    EfaMsgContainer           container)
  {
    if (logger.isLoggable(Level.FINER)) {
      logger.entering(
        sourceClass,
        "enrichSagMPOptions",
        new Object[] { fsmState,
          group,
          snlId,
          mp,
          ou,
          container });
    }

    // Created on demand; Config itself must be non-null here.
    if (fsmState.getConfig().getSagMPOptions() == null) {
      fsmState.getConfig().setSagMPOptions(new SagMPOptions());
    }

    // Rules are:
    //
    //  1> select the default SagMPOptionSet
    //  2> select SagMPOptionSet "xxxxxxxx" (where group, snlId or MP match)
    //  3> If any exist, choose the one with the lowest lexicographic id
    //
    // -----------------------------------------------------------------------
    // Create an argument list for the default MP options.  Hopefully they will always
    // be available.
    List<Map<String, String>> MultiCOContent = new ArrayList<Map<String, String>>();

    // Default
    addSelectCriterion(MultiCOContent, ou,
                        "DnfEfaSagMPOptionSet", 
                        Configuration.DEFAULT_CO_NAME);
    
    // By GRP     
    Map<String, String> grpInstance = new HashMap<String, String>();
    // CO is null, so this criterion names no option set; Group, SnlId and MP carry the selection
    // instead.
    grpInstance.put("DNFO.INT.OU", ou);
    grpInstance.put("DNFO.INT.CT", "DnfEfaSagMPOptionSet");
    grpInstance.put("DNFO.INT.CO", null);
    grpInstance.put("Group", group);
    grpInstance.put("SnlId", snlId);
    grpInstance.put("MP", mp);

    MultiCOContent.add(grpInstance);

    Map<String, Map<String, String>> COTable = getConfiguration(MultiCOContent);

    // A null name selects the non-DEFAULT row with the lowest CO by String.compareTo. For rows
    // "MP2", "MP10" and DEFAULT it picks "MP10".
    if (!retrieveSagMPOptionSet(fsmState, COTable, container, ou, null, 1))    {
        logger.logp(Level.WARNING,
                    sourceClass,
                    "enrichSagMPOptions",
                    "No SagMPOptions in group {1} with SNL id {2} and message partner {3}; OU={0}",
                    new String[] {ou, group, snlId, mp});
        if (!container.hasErrors()) {
          // A null SNL id or MP is shown as "." in the error parameters; group is passed as given.
          container.addContainerError(new EfaFSMEnricherException("DNFO3195E",
                new String[] {ou,
                              group,
                              snlId == null ? "." : snlId,
                              mp == null ? "." : mp}));
        }

      }
      
    // DEFAULT goes to level 2 even when no matching set was found for level 1.
    retrieveSagMPOptionSet(fsmState, COTable, container, ou, Configuration.DEFAULT_CO_NAME, 2);
    
    logger.exiting(sourceClass, "enrichSagMPOptions", COTable);
    return COTable;
  }

  // ---------------------------------------------------------------------------
  //
  /**
   * Default implementation of enrichSagCommOptions.
   * This method is used to enrich SagCommOptions based on the given CO name.
   * 
   * @param fsmState the FSMState
   * @param container a MsgContainer
   */
  public void enrichSagCommOptions(
    FSMState                  fsmState,
    EfaMsgContainer           container)
  {
    // May as well delegate
    enrichSagCommOptions(fsmState, new ArrayList(), container);
    
    return;
  }
        
  // ---------------------------------------------------------------------------
  //
  /**
   * Default implementation of enrichSagCommOptions.
   * This method is used to enrich SagCommOptions based on the given CO name.
   * 
   * @param fsmState the FSMState
   * @param MultiCO multi select list of Map objects
   * @param container a MsgContainer
   * @return the retrieved optionsets
   */
  public Map<String, Map<String, String>> enrichSagCommOptions(
    FSMState                  fsmState,
    List<Map<String, String>> MultiCO,
    EfaMsgContainer           container)
  {
    // The SNL id read below comes from SagMPOptions, so those must already be enriched; their SNL
    // id names the comm option set.
    logger.entering(sourceClass,
                    "enrichSagCommOptions",
                    new Object[] { fsmState,
                                   MultiCO,
                                   container });
    
    // A null list is replaced; a non-null list is extended in place with the criteria added below.
    if (MultiCO == null) {
      MultiCO = new ArrayList<Map<String, String>>();
    }
    
    // Operational procedure
    //
    //  1> select SagCommOptionSet xxxxxxxx (from SnlId gathered from fsmState.Config.SagMPOptions)
    //  2> select the default SagCommOptionSet
    //
    // -----------------------------------------------------------------------
         
    // Obtain the SNL id from the SagMPOptions; it is used as the CO name.
    String snlId = fsmState.getConfig().getSagMPOptions().getSnlId();
    
    if (!StringUtil.isBlank(snlId)) {
      // Comm option sets are always looked up under the fixed OU DNFSYSOU, not the state's OU.
      addSelectCriterion(MultiCO, "DNFSYSOU",
                            "DnfEfaSagCommOptionSet",
                            snlId);
      }

    // DEFAULT is always requested, even when no SNL id is configured.
    addSelectCriterion(MultiCO, "DNFSYSOU",
                            "DnfEfaSagCommOptionSet",
                            Configuration.DEFAULT_CO_NAME);

    Map<String, Map<String, String>> COTable = getConfiguration(MultiCO);
    
    // Always create a SagCommOptions to work with
    if (fsmState.getConfig().getSagCommOptions() == null) {
      // Created before either retrieval so both setAll calls have a target.
      fsmState.getConfig().setSagCommOptions(new SagCommOptions());
    }

    // Search by snlId
    if (logger.isLoggable(Level.FINE)) {
      logger.fine("Enrich SagCommOptionSet-CONFIG ..[" + snlId + "]");
    }
    // when snlId is blank, this check is omitted
    if (!StringUtil.isBlank(snlId)) {
      // Only the set named by the SNL id is required; a missing DEFAULT adds no error.
      retrieveSagCommOptionSet(fsmState, COTable, container, snlId, 1, true);
    }
      
    // Search default optionset
    if (logger.isLoggable(Level.FINE)) {
      logger.fine("Enrich SagCommOptionSet-DEFAULT ..");
    }
    retrieveSagCommOptionSet(fsmState, COTable, container, Configuration.DEFAULT_CO_NAME, 2, false);
    
    logger.exiting(sourceClass, "enrichSagCommOptions", COTable);
    return COTable;
  }

  // ---------------------------------------------------------------------------
  /**
   * Enriches the RecoveryOptions of the state from the DEFAULT DnfEfaRecoveryOptionSet of
   * DNFSYSOU, at level 2 as the other DEFAULT sets. A missing set adds no error: RecoveryUtil
   * then takes the SagCommOptions' values.
   *
   * @param fsmState the FSMState
   * @param container a MsgContainer
   */
  public void enrichRecoveryOptions(FSMState fsmState, EfaMsgContainer container)
  {
    List<Map<String, String>> MultiCO = new ArrayList<Map<String, String>>();
    addSelectCriterion(MultiCO, "DNFSYSOU", "DnfEfaRecoveryOptionSet", Configuration.DEFAULT_CO_NAME);
    Map<String, Map<String, String>> COTable = getConfiguration(MultiCO);

    if (fsmState.getConfig().getRecoveryOptionSet() == null) {
      fsmState.getConfig().setRecoveryOptionSet(new RecoveryOptions());
    }
    fsmState.getConfig().getRecoveryOptionSet().getOptionSet().setAll(2, Configuration.getCO(
      COTable, "DNFSYSOU", "DnfEfaRecoveryOptionSet", Configuration.DEFAULT_CO_NAME));
    setNullValue(fsmState, fsmState.getConfig().getRecoveryOptionSet().getOptionSet());
  }

  // ---------------------------------------------------------------------------
  /**
   * Enriches the SagMPOptions afresh from the named SagMPOptionSet and DEFAULT, as when a
   * transfer moves on to another option set.
   *
   * @param fsmState the FSMState
   * @param coName the SagMPOptionSet now in use
   * @param ou OU name
   * @param container a MsgContainer
   * @return full responses table
   */
  public Map<String, Map<String, String>> reenrichSagMPOptions(
    FSMState fsmState, String coName, String ou, EfaMsgContainer container)
  {
    fsmState.getConfig().setSagMPOptions(new SagMPOptions());
    return enrichSagMPOptions(fsmState, coName, ou, container);
  }

  // ---------------------------------------------------------------------------
  //
  /**
   * Sets the NULLValue configured in the EFA parameters as the null string
   * of the given option set, if one is configured.
   *
   * @param fsmState  The fsmState for this operation.
   * @param optionSet The optionSet to update
   */
  public void setNullValue(
    FSMState                  fsmState,
    OptionSet                 optionSet)
  {
    if (optionSet == null) {
      return;
    }
    
    // Config and EfaParameters must be non-null. A blank NULLValue leaves the option set's current
    // null string untouched.
    String nullValue = fsmState.getConfig().getEfaParameters().getNULLValue();

    if (!StringUtil.isBlank(nullValue)) {
      if (logger.isLoggable(Level.FINE)) {
        logger.fine("Set the configured NULLValue [" + nullValue + "]");
      }
      optionSet.setNullString(nullValue);
    }

    return;
  }

  // ---------------------------------------------------------------------------
  //
  /**
   * Retrieve CommOptionSet data from the table and enrich the corresponding data in
   * the FSM data object.
   * 
   * @param fsmState
   * @param COTable
   * @param container
   * @param coName CO name
   * @param level option set level
   * @param required if true, the CO must exist
   */
  protected void retrieveSagCommOptionSet(
    FSMState                  fsmState,
    Map<String, Map<String, String>>   COTable,
    EfaMsgContainer           container,
    String                    coName,
    int                       level,
    boolean                   required)
  {
    // The lookup uses DNFSYSOU, the same OU the criteria were built with in enrichSagCommOptions.
    Map<String, String> commOptionSet = Configuration.getCO(
      COTable,
      "DNFSYSOU",
      "DnfEfaSagCommOptionSet",
      coName);

    if (commOptionSet == null && required) {
      if (logger.isLoggable(Level.FINE)) {
        logger.fine("Optionset SagCommOptions with level [" + level + 
          "] and CO name [" + coName +
          "] returned no result! Check the configuration!");
      }

      // Only the first container error is kept.
      if (!container.hasErrors())
        container.addContainerError(new EfaFSMEnricherException("DNFO3125E",
          new String[] {"DNFSYSOU",
                        "SagCommOptions",
                        coName}));
    }

    // This is written even when the lookup returned null, so a missing set still reaches setAll
    // for its level.
    fsmState.getConfig().getSagCommOptions().getOptionSet().setAll(level, commOptionSet);
    
    // Apply the configured NULL value
    setNullValue(fsmState, fsmState.getConfig().getSagCommOptions().getOptionSet());
    
    return;
  }  
  
  //----------------------------------------------------------------------------
  /**
   * Helper method for seeking out a SagMPOptionSet from a result
   * table of configuration values. See @see enrichSagMPOptions 
   * Main worker method for enrichSagMPOptions.
   *
   * @param fsmState  fsmState to be enriched
   * @param COTable complete table containing ALL options from ALL levels
   *                         for optionsets of ALL classes for the given OU
   * @param container a MsgContainer
   * @param OU the OU name
   * @param MPOptionSetName name of the optionset; if null, the non-default
   *                        optionset with the lowest lexicographic CO name is chosen
   * @param level option set level
   * 
   * @return true, if and only if a matching optionset was found.
   */
  protected boolean retrieveSagMPOptionSet(
    FSMState                  fsmState,
    Map<String, Map<String, String>>   COTable,
    EfaMsgContainer           container,
    String                    OU,
    String                    MPOptionSetName,
    int                       level
    ) {

    // The table can hold rows for other OUs and option set classes, so each row is filtered by OU
    // and CT first.
    Map<String, String> selection = null;
    for (Map<String, String> row : COTable.values()) {
      String rowOU = row.get("DNFO.INT.OU");
      if (rowOU != null && rowOU.equals(OU)) {
        String rowCT = row.get("DNFO.INT.CT");
        if (rowCT != null && rowCT.equals("DnfEfaSagMPOptionSet")) {
          String rowCO = row.get("DNFO.INT.CO");
          // With a null name, DEFAULT is excluded and the other rows compete by CO name.
          if (MPOptionSetName == null && !rowCO.equals(Configuration.DEFAULT_CO_NAME)) {
            // Find the CO with the lowest lexicographic id
            if (selection == null) {
              selection = row;
              continue;
            }
            // This is plain String.compareTo, case-sensitive and character by character, so "B"
            // sorts before "a" and "10" before "9".
            if (rowCO.compareTo(selection.get("DNFO.INT.CO")) < 0)
              selection = row;
            continue;
          }
          // With a given name, a matching row replaces any earlier one, so among duplicates the
          // last in the table's iteration order wins.
          if (MPOptionSetName != null && rowCO != null && rowCO.equals(MPOptionSetName))
            selection = row;
        }
      }
    }

    // setAll runs even when nothing matched, with a null selection.
    fsmState.getConfig().getSagMPOptions().getOptionSet().setAll(level, selection);
    setNullValue(fsmState, fsmState.getConfig().getSagMPOptions().getOptionSet());
    // The result only tells whether a row matched; the option set has been written either way.
    return selection != null;
  }

}
