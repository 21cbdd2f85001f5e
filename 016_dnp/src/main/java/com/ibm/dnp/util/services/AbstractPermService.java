package com.ibm.dnp.util.services;

import com.ibm.dnp.nlsutil.LocException;

import java.util.Properties;

/**
 * Base of the service implementations. The registry fills in the service's settings and itself
 * before it calls {@link #init()}, once.
 */
public abstract class AbstractPermService implements PermanentService {

    /** The service's settings from the registry's resource, keys without the service prefix. */
    protected Properties service_config;

    /** The registry that created this service. */
    protected ServiceRegistry service_registry;

    /**
     * Called once after the settings are set; a service that needs no set-up keeps this.
     */
    public void init() throws LocException {
    }
}
