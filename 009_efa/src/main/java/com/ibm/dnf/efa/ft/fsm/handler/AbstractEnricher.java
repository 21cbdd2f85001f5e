/*
 * Base for enrichment handlers: it keeps the class of object a subclass handles, plus an FSM
 * registry and a configuration handler that are injected through setters after construction.
 * prepareStartup checks only the registry and throws PropertyNotSetException when it is missing.
 * The configuration handler is not checked there, so a subclass that reads it depends on
 * setConfigurationHandler having been called before enrichment.
 */
package com.ibm.dnf.efa.ft.fsm.handler;

import com.ibm.dnf.efa.common.PropertyNotSetException;
import com.ibm.dnf.efa.common.container.ValidatePropertiesIf;
import com.ibm.dnf.efa.common.fsm.FSMRegistry;
import com.ibm.dnf.efa.common.handler.FSMEnrichmentHandlerIf;
import com.ibm.dnf.efa.common.handler.config.ConfigurationHandlerIf;

/**
 * General enrichment routines
 */
public abstract class AbstractEnricher implements FSMEnrichmentHandlerIf,
		ValidatePropertiesIf {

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
	
    /**
     * Fixed by the constructor and returned by getObjClass; for example, CommonPropertiesEnricher
     * passes CommonProperties.class.
     */
    protected Class<?> objClass;
    protected FSMRegistry fsmRegistry;
    protected ConfigurationHandlerIf configurationHandler;
    
    /**
     * Protected Constructor
     * @param pObjClass
     */
    protected AbstractEnricher(final Class<?> pObjClass)
    {
        this.objClass = pObjClass;
    }
    
    public void setFsmRegistry(final FSMRegistry pFsmRegistry)
    {
        this.fsmRegistry = pFsmRegistry;
    }
    
    /**
     * Set the configuration handler
     * @param pConfigurationHandler
     */
    public void setConfigurationHandler(ConfigurationHandlerIf pConfigurationHandler)
    {
        this.configurationHandler = pConfigurationHandler;
    }
    
    
    public Class<?> getObjClass()
    {
        return this.objClass;
    }

    public void prepareStartup()
    {
        // Startup fails while the registry is still null, meaning setFsmRegistry was never called;
        // any non-null registry passes.
        if (fsmRegistry == null) throw new PropertyNotSetException(this,"fsmRegistry");
    }
}
