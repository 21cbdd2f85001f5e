package com.ibm.dnf.efa.common.handler.config;

import com.ibm.dnf.efa.common.optionset.CommonProperties;

import java.util.List;
import java.util.Map;

public interface ConfigurationHandlerIf
{
    /**
     * Copyright notice.
     */
    final String copyright = "<copyright notice>";

   /**
    * These keys are read from every configuration map returned by this interface;
    * Configuration.getCO matches OU, CT and CO against them.
    */
   public static final String KEY_OU = "DNFO.INT.OU";
   public static final String KEY_CT = "DNFO.INT.CT";
   public static final String KEY_CO = "DNFO.INT.CO";

   /**
    * This constant is a composite key string, distinct from the three single keys above.
    */
   public static final String KEY_COMMON_PROPERTIES = "SYSOU:DNFO.INT.COMMON_PROPERTIES:DNFO.INT.COMMON_PROPERTIES";

   /**
    * Get the common properties.
    * @return an instance of a CommonProperties object, with data retrieved from the config data.
    * @throws ConfigurationException
    */
   CommonProperties getCommonProperties() throws ConfigurationException;

   /**
    * Get the property collection segments for the provided OU.
    * @param ou The OU for which the properties should be retrieved.
    * @return The property collection segments for the provided OU.
    * @throws OuNotFoundException
    * @throws ConfigurationException
    */
   public Map<String, Map<String, String>> getProperties(String ou) throws OuNotFoundException, ConfigurationException;

   /**
    * Get the property collection segments for the provided configuration keys (ou, ct, co).
    * @param keys The keys for which collection segments should be retrieved.
    * @return The property collection segments for the provided keys.
    * @throws OuNotFoundException
    * @throws ConfigurationException
    */
   public Map<String, Map<String, String>> getConfiguration(List<Map<String, String>> keys) throws OuNotFoundException, ConfigurationException;
}
