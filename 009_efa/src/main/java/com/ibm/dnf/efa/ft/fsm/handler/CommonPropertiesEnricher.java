/*
 * Copies the configuration's common properties into each FSM's configuration. The constructor
 * registers CommonProperties as the handled class. enrichObj ignores obj and container, asks the
 * configuration handler inherited from AbstractEnricher for the common properties, and sets them
 * on fsm.getConfig(). setConfigurationHandler must therefore run before enrichObj, or the handler
 * is still null when it is used.
 */
package com.ibm.dnf.efa.ft.fsm.handler;

import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.optionset.CommonProperties;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Common Properties enricher
 */
public class CommonPropertiesEnricher extends AbstractEnricher {

	static final String copyright =
		"\n/*" +
		"\n * Licensed materials - Property of Acme Software Ltd" +
		"\n *" +
		"\n * 5655-FIN" +
		"\n * 5724-D96" +
		"\n *" +
		"\n * (C) Copyright Acme Software Ltd 2002, 2011" +
		"\n *" +
		"\n * US Government Users Restricted Rights - Use, duplication" +
		"\n * or disclosure restricted by GSA ADP Schedule Contract" +
		"\n * with Acme Software Ltd." +
		"\n */" +
		"\n";
	
    private static final String sourceClass = CommonPropertiesEnricher.class.getName();
    private static final transient Logger logger = Logger.getLogger(sourceClass);

    protected String serviceName;
    protected String schemaName;
    
    public CommonPropertiesEnricher()
    {
        super(CommonProperties.class);
    }
    
    public void enrichObj(FSMState fsm,
							Object obj,
							EfaMsgContainer container)
    {
    	logger.entering(sourceClass,"enrichObj");

        // Fetched on every call rather than cached, so each FSM receives whatever the handler
        // returns at enrichment time.
        CommonProperties common = configurationHandler.getCommonProperties(); 

        // Fill the FSM with common properties
        fsm.getConfig().setCommonProperties(common);
        if (logger.isLoggable(Level.FINE))
        {
            // The message string is built only when FINE logging is enabled.
            logger.logp(Level.FINE, sourceClass, "enrichObj", "Common properties enriched ["+common+"]");
        }
        
        logger.exiting(sourceClass,"enrichObj");
    }
}
