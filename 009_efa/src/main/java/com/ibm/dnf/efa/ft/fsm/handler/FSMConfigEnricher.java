/*
 * Builds the FSMConfig of one FSM from the configuration hierarchy of the FSM's ou. enrichObj
 * gives the config an id and runs the registered CommonProperties enricher on the FSM. It then
 * reads the ou's configuration map once through configurationHandler and passes that same map to
 * five steps in turn: global parameters, local parameters, and the access control, message audit
 * and message warehouse option sets. Each step stores its result on the FSMConfig through a
 * setter. The global step replaces an SNLRequestExpiration that is not a positive int with its
 * default, and the local step copies a fixed list of keys, forcing InErrorAction to EVENT for MSG
 * objects. prepareStartup rejects the enricher when no emRegistry has been injected.
 */
package com.ibm.dnf.efa.ft.fsm.handler;

import com.ibm.dnf.efa.common.PropertyNotSetException;
import com.ibm.dnf.efa.common.dao.em.EMRegistry;
import com.ibm.dnf.efa.common.fsm.FSMObjectEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfig;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.config.Configuration;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.optionset.CommonProperties;
import com.ibm.dnf.efa.common.optionset.EfaBouParameters;
import com.ibm.dnf.efa.common.optionset.EfaParameters;
import com.ibm.dnf.efa.common.optionset.InErrorActionEnum;
import com.ibm.dnf.efa.common.util.ConfigurationUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Enrich an FSM configuration with
 * <ul>
 * <li>The CommonProperties of the active ou.</li>
 * <li>The global and local efa parameters.</li>
 * <li>The access control, message audit and message warehouse option
 * sets.</li>
 * </ul>
 */
public class FSMConfigEnricher extends AbstractEnricher
{
    
    static final String copyright = "\n/*\n * Licensed materials - Property of Example Vendor\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Vendor 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Vendor.\n */\n";

    /**
     * Used both as the logger name and as the source class in every entering, exiting and logp
     * call of this class.
     */
    private final static String sourceClass = FSMConfigEnricher.class.getName();

    private final static transient Logger logger = Logger
            .getLogger(sourceClass);

    /** reference to the event manager registry **/
    protected EMRegistry emRegistry;

    /**
     * default constructor
     */
    public FSMConfigEnricher()
    {
        // Passes FSMConfig.class to AbstractEnricher as the type of object this enricher handles.
        super(FSMConfig.class);
    }

    /**
     * config must be an FSMConfig, or the cast below throws ClassCastException. An id that is
     * already set is kept, and only a null id is taken from the FSM. The CommonProperties enricher
     * is called with null as its object, so it works on obj alone. The configuration map is read
     * once and shared by all five option-set steps, so each one sees the same data for
     * obj.getOu().
     */
    @Override
    public void enrichObj(FSMState obj, Object config,
            EfaMsgContainer messages)
    {
        logger.entering(sourceClass, "enrichObj");
        // FSM configuration
        FSMConfig fsmConfig = (FSMConfig) config;

        // Initializing FSMConfig
        if (fsmConfig.getId() == null) fsmConfig.setId(obj.getId());

        // Load the internal properties for the ou in obj
        fsmRegistry
                .getFSMEnrichmentHandler(CommonProperties.class)
                .enrichObj(
                        obj,
                        null,
                        messages);

        // Get configuration data for the efa to read the global options
        Map<String, Map<String, String>> configData = configurationHandler
                .getProperties(obj.getOu());

        // enrich global option set
        enrichEfaParameters(fsmConfig, configData);
        // enrich local option set
        enrichEfaBouParameters(fsmConfig, obj.getOu(), configData, obj);

        // enrich access control, audit and warehouse option sets
        enrichAccessControlOptionSet(fsmConfig, obj.getOu(), configData);
        enrichMessageAuditOptionSet(fsmConfig, obj.getOu(), configData);
        enrichMessageWarehouseOptionSet(fsmConfig, obj.getOu(),
                configData);

        logger.exiting(sourceClass, "enrichObj");
    }

    /**
     * Injected dependency; prepareStartup fails when it is still null.
     */
    public void setEmRegistry(EMRegistry emRegistry)
    {
        this.emRegistry = emRegistry;
    }

    /**
     * Checks whether all properties have been set. If properties are not set, a
     * PropertyNotSetException is thrown.
     * 
     * @throws PropertyNotSetException
     */
    @Override
    public void prepareStartup()
    {
        // The superclass checks run first, so a property they reject is reported before emRegistry
        // is checked.
        super.prepareStartup();
        // The exception names the missing property "emRegistry" and this object.
        if (this.emRegistry == null) throw new PropertyNotSetException(
                this, "emRegistry");
    }

    /**
     * Enrich an FSM configuration object with the global efa parameters.
     * <p>
     * Defaults are used to initialize missing values.
     * 
     * @param fsmConfig
     *            FSMConfig object
     * @param data
     *            complete configuration hierarchy
     */
    protected void enrichEfaParameters(FSMConfig fsmConfig,
            Map<String, Map<String, String>> data)
    {
        // The option set is looked up with a null ou, unlike the local parameters, which use the
        // FSM's ou. When the set is absent, the no-argument EfaParameters constructor supplies the
        // defaults.
        logger.entering(sourceClass, "enrichEfaParameters", data);

        // null when the hierarchy has no DnfEfaParameters set, which leads to the else branch.
        final Map<String, String> map = Configuration.getCO(data, null,
                "DnfEfaParameters");
        EfaParameters efaParametersOS;
        // enrich OptionSet object
        if (map != null)
        {
            if (logger.isLoggable(Level.FINER))
            {
                logger.logp(Level.FINER, sourceClass,
                        "enrichEfaParameters",
                        "Configuration data for enrichment",
                        map);
            }

            // replace an SNLRequestExpiration that is no positive int by the default
            for (String key : map.keySet())
            {
                // The loop visits every key, but only SNLRequestExpiration is checked; its value
                // is replaced in the same map that is later handed to EfaParameters.
                if ("SNLRequestExpiration".equals(key))
                {
                    String value = map.get("SNLRequestExpiration");
                    // A null value is left unchanged.
                    if (value != null)
                    {
                        // is it a long
                        try
                        {
                            // Long.valueOf throws NumberFormatException for text such as "abc" or
                            // for numbers outside the long range; both end in the catch below.
                            // Traces: "3600" passes both tests and is kept; "0" or "-5" parses but
                            // is not positive, so it is replaced by the default; "3000000000" is
                            // above Integer.MAX_VALUE and takes the else branch; "-3000000000"
                            // passes the first test, but new Integer throws, so the catch sets the
                            // default.
                            if (Long.valueOf(value) <= Integer.MAX_VALUE)
                            {
                                // is it a positive integer
                                if (new Integer(value).intValue() <= 0)
                                {
                                    if (logger.isLoggable(Level.INFO))
                                    {
                                        logger.logp(
                                                Level.INFO,
                                                sourceClass,
                                                "enrichEfaParameters",
                                                "SNLRequestExpiration smaller than 0. Setting default value {0}.",
                                                EfaParameters.SNL_REQUEST_EXPIRATION_DEFAULT_VALUE);
                                    }
                                    map.put(
                                            key,
                                            String.valueOf(EfaParameters.SNL_REQUEST_EXPIRATION_DEFAULT_VALUE));
                                }
                            }
                            else
                            {
                                if (logger.isLoggable(Level.INFO))
                                {
                                    logger.logp(
                                            Level.INFO,
                                            sourceClass,
                                            "enrichEfaParameters",
                                            "SNLRequestExpiration larger than {0}. Setting default value {1}.",
                                            new Object[] {
                                                    Integer.MAX_VALUE,
                                                    EfaParameters.SNL_REQUEST_EXPIRATION_DEFAULT_VALUE });
                                }
                                map.put(
                                        key,
                                        String.valueOf(EfaParameters.SNL_REQUEST_EXPIRATION_DEFAULT_VALUE));
                            }
                        }
                        catch (NumberFormatException nfe)
                        {
                            if (logger.isLoggable(Level.INFO))
                            {
                                logger.logp(
                                        Level.INFO,
                                        sourceClass,
                                        "enrichEfaParameters",
                                        "SNLRequestExpiration NumberFormatException. Setting default value {0}; exception:{1}.",
                                        new Object[] {
                                                EfaParameters.SNL_REQUEST_EXPIRATION_DEFAULT_VALUE,
                                                nfe });
                            }
                            map.put(
                                    key,
                                    String.valueOf(EfaParameters.SNL_REQUEST_EXPIRATION_DEFAULT_VALUE));
                        }
                    }
                }

            }
            // The map, with any repaired SNLRequestExpiration, becomes the option set.
            efaParametersOS = new EfaParameters(map);

        }
        else
        {
            efaParametersOS = new EfaParameters();
        }
        // Both branches create an object, so the FSMConfig always receives a non-null
        // EfaParameters.
        fsmConfig.setEfaParameters(efaParametersOS);
        // Logs the whole configuration hierarchy, not only the DnfEfaParameters map.
        if (logger.isLoggable(Level.FINER))
        {
            logger.logp(Level.FINER, sourceClass,
                    "enrichEfaParameters",
                    "Global parameters has been enriched; data: {0}.",
                    data);
        }
        logger.exiting(sourceClass, "enrichEfaParameters");
    }

    /**
     * Enrich a configuration object with the local efa parameters.
     * <p>
     * Defaults are used to initialize missing values.
     * 
     * @param fsmConfig
     *            FSMConfig object
     * @param ou
     *            organizational unit id
     * @param data
     *            complete configuration hierarchy
     * @param fsmState
     *            FSM whose object decides the in-error action
     */
    protected void enrichEfaBouParameters(FSMConfig fsmConfig, String ou,
            Map<String, Map<String, String>> data, FSMState fsmState)
    {
        // Reads DnfEfaBouParameters for the given ou. When the set is absent, the no-argument
        // EfaBouParameters constructor provides the defaults.
        logger.entering(sourceClass, "enrichEfaBouParameters", data);
        EfaBouParameters efaParametersOS;

        final Map<String, String> map = Configuration.getCO(data, ou, "DnfEfaBouParameters");
        // enrich OptionSet object
        if (map != null)
        {
            if (logger.isLoggable(Level.FINER))
            {
                logger.logp(Level.FINE, sourceClass,
                        "enrichEfaBouParameters",
                        "Configuration data for enrichment",
                        map);
            }

            // Only the keys put below reach EfaBouParameters; any other key in the set is dropped.
            // A key missing from the source map is stored with a null value.
            Map<String, String> efaBOUmap = new HashMap<String, String>();
            efaBOUmap.put("TrackProcessing",
                    map.get("TrackProcessing"));
            // For MSG objects the configured InErrorAction is ignored and EVENT is always used;
            // all other objects take the configured value.
            if (fsmState.getObject().equals(FSMObjectEnum.MSG))
            {
                efaBOUmap.put(
                        "InErrorAction",
                        InErrorActionEnum.EVENT.toString());
                if (logger.isLoggable(Level.FINER))
                {
                    logger.logp(Level.FINE, sourceClass,
                            "enrichEfaBouParameters",
                            "Forced inErrorAction = EVENT for SND+MSG");
                }
            }
            else
            {
                efaBOUmap.put(
                        "InErrorAction",
                        map.get("InErrorAction"));
            }

            efaBOUmap.put("MIMode",
                    map.get("MIMode"));
            efaBOUmap.put("SagSwitchMode",
                    map.get("SagSwitchMode"));
            efaBOUmap.put(
                    "SnFSessionCloseMode",
                    map.get("SnFSessionCloseMode"));
            efaBOUmap.put("DNFO.INT.OU",
                    map.get("DNFO.INT.OU"));
            efaBOUmap.put("DNFO.INT.CT",
                    map.get("DNFO.INT.CT"));
            efaBOUmap.put("DNFO.INT.CO",
                    map.get("DNFO.INT.CO"));
            // Built from the filtered map, not from the raw option set.
            efaParametersOS = new EfaBouParameters(efaBOUmap);

        }
        else
        {
            efaParametersOS = new EfaBouParameters();
        }
        // Both branches create an object, so the FSMConfig always receives a non-null
        // EfaBouParameters.
        fsmConfig.setEfaBouParameters(efaParametersOS);
        logger.exiting(sourceClass, "enrichEfaBouParameters");
    }

    /**
     * Enrich the access control option set
     * 
     * @param fsmConfig
     * @param ou
     * @param data
     */
    protected void enrichAccessControlOptionSet(FSMConfig fsmConfig,
            String ou,
            Map<String, Map<String, String>> data)
    {
        // ConfigurationUtil builds the set from the same ou and hierarchy used for the local
        // parameters.
        fsmConfig.setAccessControlOptionSet(
                ConfigurationUtil.getAccessControlOptionSet(
                        ou,
                        data));
    }

    /**
     * Enrich the message audit option set.
     * 
     * @param fsmConfig
     * @param ou
     * @param data
     */
    protected void enrichMessageAuditOptionSet(FSMConfig fsmConfig,
            String ou,
            Map<String, Map<String, String>> data)
    {
        // Built by ConfigurationUtil from the ou and the shared hierarchy, in the same way as the
        // access control set.
        fsmConfig.setMessageAuditOptionSet(
                ConfigurationUtil.getMessageAuditOptionSet(
                        ou,
                        data));
    }

    /**
     * Enrich the message warehouse option set.
     * 
     * @param fsmConfig
     * @param ou
     * @param data
     */
    protected void enrichMessageWarehouseOptionSet(
            FSMConfig fsmConfig, String ou,
            Map<String, Map<String, String>> data)
    {
        // Built by ConfigurationUtil from the ou and the shared hierarchy; FSMConfigValidator
        // later checks whether this set is enabled for the FSM's story.
        fsmConfig.setMessageWarehouseOptionSet(
                ConfigurationUtil.getMessageWarehouseOptionSet(
                        ou,
                        data));
    }
}
