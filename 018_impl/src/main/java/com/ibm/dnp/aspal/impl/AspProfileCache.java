package com.ibm.dnp.aspal.impl;

import java.util.Collection;

import org.w3c.dom.Document;

/**
 * 
 * ASP profile cache interface (internal use).
 * 
 */
public interface AspProfileCache {
    
    /**
     * Fetch an ASP profile document
     * from an underlying medium.
     * 
     * @param id_of_file Id of the stored profile.
     * @return The profile document.
     */
    Document fetch(final String id_of_file);
    
    /**
     * Store an ASP profile document
     * to an underlying medium.
     * @param id_of_file Id of the stored profile.
     * @param subject Document to store.
     */
    void store(final String id_of_file,
               final Document subject);
    
    /**
     * Make sure that the medium is clean,
     * that it only contains profiles as specified
     * in the argument given.
     * @param profile_content_ids Ids previously
     *        communicated via the store() method.
     */
    void clean(final Collection<String> profile_content_ids);

}
