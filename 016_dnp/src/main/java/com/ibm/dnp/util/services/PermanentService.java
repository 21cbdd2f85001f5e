package com.ibm.dnp.util.services;

/**
 * Marks an interface of a service that a {@link ServiceRegistry} creates once and keeps.
 */
public interface PermanentService {
}
