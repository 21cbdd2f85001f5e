package com.ibm.dnp.util.services.misc;

import java.io.InputStream;

/**
 * Where a service registry reads its resource from.
 */
public interface PropertiesSource {

    /**
     * @return the resource's content, or null if there is none
     */
    InputStream getResourceAsStream(String resource);
}
