package com.ibm.dnp.jab.wmb;

import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.broker.plugin.MbNode;
import com.ibm.dnp.jab.common.ConfigurationException;
import com.ibm.dnp.jab.common.ConfigurationHandlerIf;
import com.ibm.dnp.jab.common.JabMessages;
import com.ibm.dnp.jab.common.OuNotFoundException;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class ConfigurationHandler is responsible for accessing the Deployment Navigator configuration data.
 * <br>
 * PLEASE NOTE: This class is thread safe but it uses synchronized blocks for concurrent access.
 */
public class ConfigurationHandler extends AbstractHandler implements ConfigurationHandlerIf {

    /////////////////////// Attributes /////////////////////////////


    /**
     * Constants
     */
    private static final String CLAZZ = ConfigurationHandler.class.getName();

    /**
     * Constants
     */
    private static final transient Logger LOGGER = Logger.getLogger(CLAZZ);

    /**
     * Constants
     */
  private static final transient Set<String> ERR_INVALID_OU = new HashSet<String>();
  static {
      // Codes in the first exception parameter that mean the OU does not exist. They are checked
      // only for UserException types.
      ERR_INVALID_OU.add("3325");
      ERR_INVALID_OU.add("3331");
      ERR_INVALID_OU.add("3358");
      ERR_INVALID_OU.add("3365");
      ERR_INVALID_OU.add("3371");
  }

    /**
     * Constants
     */
  private static final transient Set<String> ERR_NESTED_ERROR_CPN = new HashSet<String>();
  static {
      // Codes reported as nested errors, with the code reformatted into a message id.
      ERR_NESTED_ERROR_CPN.add("3377");
      ERR_NESTED_ERROR_CPN.add("3378");
      ERR_NESTED_ERROR_CPN.add("3383");
  }

    /**
     * Constants
     */
  private static final transient Set<String> ERR_NESTED_ERROR_SCPN = new HashSet<String>();
  static {
      ERR_NESTED_ERROR_SCPN.add("3337");
      ERR_NESTED_ERROR_SCPN.add("3338");
  }

    /**
     * Constants
     */
  private static final transient Set<String> ERR_SYSTEM_ERROR = new HashSet<String>();
  static {
      // Codes reported as a system error.
      ERR_SYSTEM_ERROR.add("3312");
      ERR_SYSTEM_ERROR.add("3313");
      ERR_SYSTEM_ERROR.add("3315");
      ERR_SYSTEM_ERROR.add("3321");
      ERR_SYSTEM_ERROR.add("3327");
      ERR_SYSTEM_ERROR.add("3344");
      ERR_SYSTEM_ERROR.add("3352");
      ERR_SYSTEM_ERROR.add("3353");
      ERR_SYSTEM_ERROR.add("3355");
      ERR_SYSTEM_ERROR.add("3356");
      ERR_SYSTEM_ERROR.add("3361");
      ERR_SYSTEM_ERROR.add("3366");
      ERR_SYSTEM_ERROR.add("3367");
      ERR_SYSTEM_ERROR.add("3384");
  }

  /**
   * Suffix of the cache key for pre-defined data, combined as "<ou>:PreDefined".
   */
  private static final transient String KEY_PREDEFINED_CT_CO
    = "PreDefined"
    ;

    /**
     * Constants
     */
  private static final transient long POLLING_INTERVAL
    = 5000L;

    /**
     * Output terminal name for accessing the static portion of the common properties.
     */
    protected String outputTerminalCpnStatic = null;

    /**
     * Output terminal name for accessing the pre-defined configuration data.
     */
    protected String outputTerminalCpn = null;

    /**
     * Output terminal name for accessing the user-defined configuration data.
     */
    protected String outputTerminalScpn = null;

    /**
     * Configuration properties which are common to all OUs.
     */
    private transient volatile Map<String, String> commonProperties = null;

    /**
     * Cache for configuration data.
     */
    private transient Map<String, Map<String, Map<String, String>>> cache = null;

    /**
     * Last modification time stamp acquired from the configuration.
     */
    private Date lastUpdate = null;

    /**
     * Date time stamp when the cached configuration has last been validated.
     */
    private Date lastUpdateCheck = null;


    //////////////////////////////// Methods ///////////////////////////////////

		///////////////////////////////////////////////////
		// Construction
		///////////////////////////////////////////////////

    /**
     * Class constructor.
     * 
     * @param node Node this AbstractHandler shall execute on.
     * @param otnCpnStatic Name of the output terminal for accessing the static common properties.
     * @param otnCpn Name of the output terminal for accessing the pre-defined configuration data.
     * @param otnScpn Name of the output terminal for accessing the user-defined configuration data.
     *
     * @throws IllegalArgumentException If variable 'otnCpnStatic' is null.
     * @throws IllegalArgumentException If variable 'otnCpn' is null.
     * @throws IllegalArgumentException If variable 'otnScpn' is null.
     */
    public ConfigurationHandler(MbNode node, String otnCpnStatic, String otnCpn, String otnScpn)
                    throws IllegalArgumentException
    {
        super(node);

        // Check arguments
        if(otnCpnStatic==null)
        {
            throw new IllegalArgumentException("otnCpnStatic must not be null");
        }
        // Each terminal name is stored only after its check. A null argument means no instance is
        // created.
        this.outputTerminalCpnStatic=otnCpnStatic;

        if(otnCpn==null)
        {
            throw new IllegalArgumentException("otnCpn must not be null");
        }
        this.outputTerminalCpn=otnCpn;

        if(otnScpn==null)
        {
            throw new IllegalArgumentException("otnScpn must not be null");
        }
        this.outputTerminalScpn=otnScpn;

        // Initialize cache
        this.cache = new HashMap<String, Map<String, Map<String, String>>>();

        // Initialize LastUpdate check date
        this.lastUpdateCheck=new Date(0);
    }

		///////////////////////////////////////////////////
		// Operations for ConfigurationHandlerIf
		///////////////////////////////////////////////////

    /**
     * Retrieves the common properties.
     * By common properties we are referring here to the subset of 
     * the OU-specific configuration properties
     * which are the same for all organizational units (OUs).
     * The values of those properties can be retrieved from any OU at all,
     * but for convenience we refer to the virtual OU called 'SYSOU'.
     * 
     * @return Configuration Properties which are the same for all OUs.
     *         The let-side of the map are the property names and the right-side are the property values.
     * @throws ConfigurationException If the configuration data is invalid or not available.
     */
    public Map<String, String> getCommonProperties() throws ConfigurationException {
        LOGGER.entering(CLAZZ, "getCommonProperties");

        if(this.commonProperties==null)
        {
            // All locks use the class object. All instances share one lock, and every remote read
            // in this class is serialized JVM-wide, even though each instance has its own cache.
            synchronized(ConfigurationHandler.class)
            {
              if(this.commonProperties==null)
              {
                readCommonProperties();
              }
            }
        }

        LOGGER.exiting(CLAZZ, "getCommonProperties", this.commonProperties);

        return(this.commonProperties);
    }

    /**
     * Retrieves the pre-defined set of configuration properties for a given OU.
     * 
     * @param ou OU which to return the configuration properties of.
     * @return Configuration Properties of an OU.
     *         The keys of the map are composed of three components  '[OU, CT, CO]'.
     *         The first key component is the organizational unit (OU), the second component
     *         is the configuration type (CT) and the third key component is the configuration object name (CO).
     *         The values of the map are the according configuration properties provided in <code>Map</code> instances.
     *         They map property names to property values.
     * @throws OuNotFoundException If property 'ou' does not denote a valid OU.
     * @throws ConfigurationException If the configuration data is invalid or not available.
     */
    public Map<String, Map<String, String>> getProperties(String ou)
        throws OuNotFoundException
             , ConfigurationException
    {
        LOGGER.entering(CLAZZ, "getProperties", ou);

        Map<String, Map<String, String>> retVal;
        // The remote read runs while the lock is held, so concurrent callers wait for it and then
        // see the refreshed cache entry.
        synchronized(ConfigurationHandler.class)
        {
            // Let's see whether the cache comprises non-actual data and if so
            // then we will throw the cache entries away and retrieve them afresh
            retVal = this.cache.get(ou + ":" + KEY_PREDEFINED_CT_CO);
            // The key is the OU plus ":PreDefined", e.g. "OU1:PreDefined". A null ou gives the key
            // "null:PreDefined", which holds only the system-wide data.
            if ((retVal == null) || (!isUpToDate(retVal))) {
                // Read the configuration in synchronous mode
                readPreDefinedProperties(ou);
                retVal = this.cache.get(ou + ":" + KEY_PREDEFINED_CT_CO);
            }
        }
        LOGGER.exiting(CLAZZ, "getProperties", retVal);

        return(retVal);
    }

    /**
     * Provides the configuration data for the given criteria.
     * 
     * @param criteria Specifies which OU, which configuration type (CT) and which configuration object name (CO)
     *                 shall be returned.
     *                 A configuration object is a particular configuration setting which is unique
     *                 within one OU.
     *                 Each criteria is a <code>Map</code>. The keys are property names, e.g. 'username' and the 
     *                 values refer to desired property values, e.g. 'jdoe'. Property names like 'DNPJ.INT.XXX'
     *                 are used for passing additional options to the service, e.g. property 'DNPJ.INT.OU'
     *                 specifies the organizational unit which the queried configuration objects belong to,
     *                 property 'DNPJ.INT.CT' specifies the configuration type and 'DNPJ.INT.CO' the
     *                 configuration object name.
     * @return The configuration results grouped by the OUs, configuration types and configuration object names they belong to.
     *         The keys of the map are composed of three components  '[OU, CT, CO]'.
     *         The first key component is the organizational unit (OU), the second component
     *         is the configuration type (CT) and the third key component is the configuration object name (CO).
     *         The values of the map are the according configuration properties provided in <code>Map</code> instances.
     *         They map property names to property values.
     * @throws IllegalArgumentException If the arguments violate some criteria. Check it via 'e.getMessage()'.
     * @throws OuNotFoundException If property 'ou' does not denote a valid OU.
     * @throws ConfigurationException If the configuration data is invalid or not available.
     */
    public Map<String, Map<String, String>> getConfiguration(List<Map<String, String>> criteria)
        throws IllegalArgumentException
             , OuNotFoundException
             , ConfigurationException
    {
        LOGGER.entering(CLAZZ, "getConfiguration", criteria);

        Map<String, Map<String, String>> retVal = null;
        String ou = null;
      {
        // Validate 'criteria'
        if((criteria==null) || (criteria.size()==0))
        {
          IllegalArgumentException e;
          if(criteria==null)
          {
            e = new IllegalArgumentException("criteria must not be null");
          }
          else
          {
            e = new IllegalArgumentException("criteria must not be empty");
          }
          LOGGER.throwing(CLAZZ, "getConfiguration", e);
          throw e;
        }
        else
        {
          for(Map<String, String> c : criteria)
          {
            IllegalArgumentException e = null;
            // Every criteria map must name an OU. The first one fixes the OU and all others must
            // match it, because a single request addresses one OU.
            String newOu = c.get("DNPJ.INT.OU");

            if(newOu==null)
            {
              e = new IllegalArgumentException("DNPJ.INT.OU must not be null");
            }
            else
            {
              // All criteria must have the same value for DNPJ.INT.OU
              if((ou!=null) && (!newOu.equals(ou)))
              {
                e = new IllegalArgumentException("DNPJ.INT.OU must be the same for all criteria");
              }
            }

            if(e!=null)
            {
              LOGGER.throwing(CLAZZ, "getConfiguration", e);
              throw e;
            }
            else
            {
              ou = newOu;
            }

            // DNPJ.INT.CT is required in every criteria map; DNPJ.INT.CO is optional.
            if(c.get("DNPJ.INT.CT")==null)
            {
              e = new IllegalArgumentException("DNPJ.INT.CT must not be null");
              LOGGER.throwing(CLAZZ, "getConfiguration", e);
              throw e;
            }
          } // for
        } // if
      }

      // Look up the cache and re-read the configuration if the entry is missing or out-dated
      synchronized(ConfigurationHandler.class)
      {
        // The string form of the 'criteria' variable is used as key
        String key = criteria.toString();
        Map<String, Map<String, String>> cacheEntry = this.cache.get(key);
        if ((cacheEntry == null) || (!isUpToDate(cacheEntry))) {
          // The cache is non-up-to-date
          readUserDefinedProperties(ou, criteria);
          // If the read throws, the cache is unchanged and the exception reaches the caller. After
          // a successful read the entry is non-null, because extract always returns a map.
          cacheEntry = this.cache.get(key);
        }
        // Return a copy so that removing the common-properties entry does not alter the cached
        // map. The cached map must keep that entry, because isUpToDate reads LastUpdate from it.
        // The inner property maps are still the cached instances.
        retVal = new HashMap<String, Map<String, String>>(cacheEntry);
        retVal.remove("SYSOU:DNPJ.INT.COMMON_PROPERTIES:DNPJ.INT.COMMON_PROPERTIES");
      }

      LOGGER.exiting(CLAZZ, "getConfiguration", retVal);

      return(retVal);
    }

    /**
     * States when the runtime configuration was refreshed last time.
     * 
     * @return Last modification date of the runtime configuration.
     */
    public Date getLastUpdate()
    {
      // This may trigger a remote query. The result is null until a LastUpdate has been obtained
      // once.
      this.refreshLastUpdateFromExternalConfiguration();

      return(this.lastUpdate);
    }

		///////////////////////////////////////////////////
		// Implementation
		///////////////////////////////////////////////////

    /**
     * Retrieves the common properties.
     * By common properties we are referring here to the subset of 
     * the OU-specific configuration properties
     * which are the same for all organizational units (OUs).
     * The values of those properties can be retrieved from any OU at all,
     * but for convenience we refer to the virtual OU called 'SYSOU'.
     * 
     * @throws ConfigurationException If the configuration data is invalid or not available.
     */
    protected void readCommonProperties()
                        throws ConfigurationException
    {
        LOGGER.entering(CLAZZ, "readCommonProperties");

        Map<String, Map<String, String>> cfg = null;
        MbMessageAssembly m = null;
        try
        {
            // only read the static portion of the common properties;
            // no input message is necessary, 
            // because the output is only based on the static environment
            m = createStandardAssembly(null);
            propagate(m, this.outputTerminalCpnStatic);

            cfg = extract(m, null);
        }
        catch(ConfigurationException e1) {
          LOGGER.throwing(CLAZZ, "readCommonProperties", e1);
          throw e1;
        }
        catch(OuNotFoundException e2) {
          // this error should not occur when requesting only the common properties ...
          ConfigurationException e = new ConfigurationException(JabMessages.CONFIG_SYSTEM_ERROR_0);
          LOGGER.throwing(CLAZZ, "readCommonProperties", e);
          throw e;
        }
        catch(MbException e3) {
          ConfigurationException e = new ConfigurationException(JabMessages.CONFIG_SYSTEM_ERROR_0);
          LOGGER.logp(Level.WARNING, CLAZZ, "readCommonProperties", "MbException: {0}", e3);
          LOGGER.throwing(CLAZZ, "readCommonProperties", e);
          throw e;
        }
        finally
        {
            // always cleanup the message assembly
            cleanup(m);
        }

        // Retrieve the common properties and check them at the same time
        String key = "SYSOU:DNPJ.INT.COMMON_PROPERTIES:DNPJ.INT.COMMON_PROPERTIES";
        // cfg is non-null here, because extract either returns a map or throws.
        if (!cfg.containsKey(key)) {
            LOGGER.logp(Level.WARNING, CLAZZ, "readCommonProperties", "Common properties not available in configuration");
            ConfigurationException e = new ConfigurationException(JabMessages.CONFIG_SYSTEM_ERROR_0);
            LOGGER.throwing(CLAZZ, "readCommonProperties", e);
            throw e;
        }
        // set the common properties
        this.commonProperties = cfg.get(key);
        LOGGER.exiting(CLAZZ, "readCommonProperties");
    }

    /**
     * Retrieves the pre-defined set of configuration properties for a given OU.
     * 
     * @param ou OU which to return the configuration properties of.
     * @throws OuNotFoundException If property 'ou' does not denote a valid OU.
     * @throws ConfigurationException If the configuration data is invalid or not available.
     */
    protected void readPreDefinedProperties(String ou)
                        throws OuNotFoundException 
                             , ConfigurationException
    {
        LOGGER.entering(CLAZZ, "readPreDefinedProperties", ou);

        Map<String, Map<String, String>> cfg = null;
        MbMessageAssembly m = null;
        try
        {
            // read the system-wide configuration first
            m = createStandardAssembly("DNFSYSOU");
            propagate(m, this.outputTerminalCpn);

            cfg = extract(m, null);

            // With a null ou only the system-wide configuration is read.
            if(ou!=null)
            {
                // add the predefined properties of the given OU
                MessageData md = new MessageData();
                md.setOU(ou);

                enrich(m, md);

                propagate(m, this.outputTerminalCpn);

                cfg = extract(m, cfg);
            }
        } catch(ConfigurationException e1) {
          LOGGER.throwing(CLAZZ, "readPreDefinedProperties", e1);
          throw e1;
        } catch(MbException e2) {
          ConfigurationException e = new ConfigurationException(JabMessages.CONFIG_SYSTEM_ERROR_0);
          LOGGER.logp(Level.WARNING, CLAZZ, "readPreDefinedProperties", "MbException: {0}", e2);
          LOGGER.throwing(CLAZZ, "readPreDefinedProperties", e);
          throw e;
        }
        finally
        {
            // always cleanup the message assembly
            cleanup(m);
        }

        // Retrieve the common properties and check them at the same time
        String key = "SYSOU:DNPJ.INT.COMMON_PROPERTIES:DNPJ.INT.COMMON_PROPERTIES";
        // This check guarantees the cached pre-defined data carries the common-properties entry
        // that isUpToDate needs. Without it the entry would be read again on every call.
        if (!cfg.containsKey(key)) {
            LOGGER.logp(Level.WARNING, CLAZZ, "readPreDefinedProperties", "Common properties not available in configuration");
            ConfigurationException e = new ConfigurationException(JabMessages.CONFIG_SYSTEM_ERROR_0);
            LOGGER.throwing(CLAZZ, "readPreDefinedProperties", e);
            throw e;
        }

        // the configuration data seems to be valid
        // so let's put it into our cache
        this.cache.put(ou + ":" + KEY_PREDEFINED_CT_CO, cfg);

        LOGGER.exiting(CLAZZ, "readPreDefinedProperties");
    }

    /**
     * Reads the configuration data for the given criteria and puts it into the cache.
     * 
     * @param ou OU which the queried configuration objects belong to.
     * @param criteria Specifies which configuration types (CT) and which configuration object names (CO)
     *                 shall be read. The string form of 'criteria' is used as cache key.
     * @throws OuNotFoundException If property 'ou' does not denote a valid OU.
     * @throws ConfigurationException If the configuration data is invalid or not available.
     */
    protected void readUserDefinedProperties(String ou, List<Map<String, String>> criteria)
                        throws OuNotFoundException
                             , ConfigurationException
    {
        LOGGER.entering(CLAZZ, "readUserDefinedProperties", criteria);

        Map<String, Map<String, String>> cfg = null;
        MbMessageAssembly m = null;
        try
        {
            m = createStandardAssembly(ou);
            enrich(m, createRequest(ou, criteria));
            propagate(m, this.outputTerminalScpn);

            cfg = extract(m, null);
        }
        catch(ConfigurationException ce) {
          LOGGER.throwing(CLAZZ, "readUserDefinedProperties", ce);
          throw ce;
        }
        catch(MbException e) {
          ConfigurationException ce = new ConfigurationException(JabMessages.CONFIG_SYSTEM_ERROR_0);
          LOGGER.logp(Level.WARNING, CLAZZ, "readUserDefinedProperties", "MbException: {0}", e);
          LOGGER.throwing(CLAZZ, "readUserDefinedProperties", ce);
          throw ce;
        }
        finally
        {
            // always cleanup the message assembly
            cleanup(m);
        }

        // Put the new configuration data into the cache;
        // the key is the string form of the 'criteria' object
        // so that the lookup can be done in 'getConfiguration(criteria)'
        String key = criteria.toString();

        // Unlike the pre-defined read, no common-properties check happens here. A result without
        // that entry is stored, but isUpToDate will always reject it.
        this.cache.put(key, cfg);

        LOGGER.exiting(CLAZZ, "readUserDefinedProperties");
    }

    /**
     * Convert the criterias passed into an(!) <code>RequestData</code> instance.
     * 
     * @return Request for retrieving the configuration objects described by the criteria.
     */
    private RequestData createRequest(String ou, List<Map<String,String>> criteria)
    {
        LOGGER.entering(CLAZZ, "createRequest", new Object[]{ou, criteria});

        RequestData rd = null;

        // the collection for holding all configuration objects
        List<Map<String, Object>> cos = new ArrayList<Map<String, Object>>();

      // convert each of the criterias into <ConfigObject>s
      for(Map<String, String> c : criteria)
      {
        // Work on a copy, because the remove calls below would otherwise change the caller's
        // criteria.
        Map<String, String> criteriaCopy = new HashMap<String, String>(c);

        // Each one of the 'criteria' objects represents one(!) <ConfigObject>
        Map<String, Object> co = new HashMap<String, Object>();
        cos.add(co);

            // Let's copy the elements of one criteria into one <ConfigObject> tag
            // <ConfigObject><Type>DNF.CP</Type><Name>TestCP</Name>
            //
            // <AttributeList>
            //     <Attribute>
            //     <Name>labelId</Name>
            //     <Value>201</Value>
            //     </Attribute>
            //</AttributeList></ConfigObject>
            //
            // the last element shall look like this:
            // key <AttributeList/Attribute> - value <List>
            co.put("Type", criteriaCopy.remove("DNPJ.INT.CT"));
            // Without DNPJ.INT.CO no Name is sent, which requests every configuration object of
            // the type.
            if (criteriaCopy.containsKey("DNPJ.INT.CO")) {
                co.put("Name", criteriaCopy.remove("DNPJ.INT.CO"));
            }
            // remove these additional parameters
            criteriaCopy.remove("DNPJ.INT.OU");
            // Are there remaining key/value pairs? 
            // no: that means we retrieve all Connection Objects of one type instead of an individual one
            // yes: we need to put then into an <AttributeList>
            if(!criteriaCopy.isEmpty())
            {
                List<Map<String, String>> l = new ArrayList<Map<String, String>>();
                co.put("AttributeList/Attribute", l);
                for(Map.Entry<String, String> remainingEntry : criteriaCopy.entrySet())
                {
                    Map<String, String> a = new HashMap<String, String>();
                    l.add(a);
                    a.put("Name", remainingEntry.getKey());
                    // A null value produces an attribute with a Name only.
                    if(remainingEntry.getValue()!=null)
                    {
                    a.put("Value", remainingEntry.getValue());
                    }
                }
            }
        } // for each criteria object

        // Create the request object
        rd = new RequestData("DniConfiguration", "Retrieve");

        Map<String, Object> sd = rd.getParameters();
        // The parameter keys are element paths below the request; the list becomes one
        // ConfigObject element per criteria map.
        sd.put("OU/Name", ou);
        sd.put("OU/ConfigObjectList/ConfigObject", cos);

        LOGGER.exiting(CLAZZ, "createRequest", rd);

        return(rd);
    }

    /**
     * Extract the relevant configuration data out of the (DNI.CIC)MbMessages. 
     * 
     * @param configData Already extracted configuration data. The new configuration data
     *                   shall be added and not replace this data.
     * @throws MbException
     * @throws OuNotFoundException If property 'ou' does not denote a valid OU.
     * @throws ConfigurationException If the configuration data is invalid or not available.
     */
    private Map<String,Map<String,String>> extract(MbMessageAssembly m, Map<String,Map<String,String>> configData)
                        throws MbException
                             , OuNotFoundException
                             , ConfigurationException
    {
        if(LOGGER.isLoggable(Level.FINER)) {
            // The assembly is rendered as text only when FINER is enabled, avoiding the conversion
            // cost otherwise.
            String assembly = toText(m);
            LOGGER.entering(CLAZZ, "extract", new Object[]{assembly, configData});
        }
        Map<String, Map<String, String>> retVal = configData;

        // Check whether the middleware service returned an exception
        ExceptionData ed = getExceptionData(m);
        // A reported exception ends extraction before any data is read, so callers never receive
        // partial data from such a response.
        if (ed != null) {
            LOGGER.logp(Level.FINE, CLAZZ, "extract", "Exception occured: {0}", ed);

            // OK the Connection Microflow told us that there was a problem
            String exType = ed.getType();
            String[] exParms = ed.getParameters();

            // Identify what kind of error is at place and then set the exception message accordingly
            boolean userExc = exType.equalsIgnoreCase("UserException");
    
            ConfigurationException e = null;
            // Invalid OU
            if(userExc && ERR_INVALID_OU.contains(exParms[0])) {
                String ou = MbElementUtil.getValueAsString(this.getMessage(m), "MQRFH2/ComIbmDni/OU");
                OuNotFoundException e1 = new OuNotFoundException(JabMessages.CONFIG_INVALID_OU_1, ou);
                LOGGER.throwing(CLAZZ, "extract", e1);
                throw e1;
            } else if(!userExc) {
                // System failure
              e = new ConfigurationException(JabMessages.CONFIG_SYSTEM_ERROR_0);
            } else if(ERR_NESTED_ERROR_CPN.contains(exParms[0])) {
                // setup the message id parameter in the right format
              exParms[0] = "DNIP" + exParms[0] + "E";
              e = new ConfigurationException(JabMessages.CONFIG_NESTED_ERROR_2, exParms);
            } else if(ERR_NESTED_ERROR_SCPN.contains(exParms[0])) {
                // setup the message id parameter in the right format
              exParms[0] = "DNIP" + exParms[0] + "E";
              e = new ConfigurationException(JabMessages.CONFIG_NESTED_ERROR_2, exParms);
            } else if(ERR_SYSTEM_ERROR.contains(exParms[0])) {
                // System failure
              e = new ConfigurationException(JabMessages.CONFIG_SYSTEM_ERROR_0);
            } else {
                // Unknown error code
              e = new ConfigurationException(JabMessages.CONFIG_INTERNAL_ERROR_0);
            }

            LOGGER.throwing(CLAZZ, "extract", e);
            throw e;
        }

        // Did the caller provide a valid map or do we start with scratch?
        if (configData != null) {
            // Clone the given map. We don't want to modify the caller's data.
            retVal = new HashMap<String, Map<String, String>>(configData);
        } else {
            // Create a new HashMap to collect the configuration data
            retVal = new HashMap<String, Map<String, String>>();
        }

        // Create a reference to the <Common> element
        MbElement cmnElem = null;
        // Create a reference to the <Properties> element
        MbElement dniElem = null;
        // Create a reference to the current child of the <Properties> element
        MbElement prptElem = null;


        //- The 'Properties' element in the Global Environment comprises the acquired data!!!
        dniElem = getGlobalEnvironment(m).getFirstElementByPath("ComIbmDni/Properties");
        // With no Properties element the result is empty, or a copy of configData. The callers
        // that need the common-properties entry detect its absence themselves.
        if (dniElem != null) {
            prptElem = dniElem.getFirstChild();
        }

        // Iterate over the child elements of the 'Properties' element
        while(prptElem!=null)
        {
            // A <Common> element is always stored under the fixed SYSOU common-properties key. A
            // later <Common> element, or one in the second read of a merge, replaces the earlier
            // entry.
            if(prptElem.getName().equals("Common"))
            {
              if(LOGGER.isLoggable(Level.FINE)) {
                String text = MbElementUtil.toText(prptElem);
                LOGGER.logp(Level.FINE, CLAZZ, "extract", "Parse common properties {0}", text);
              }
                // Collection for holding the configuration properties of tag <Common>
                Map<String, String> configProps = new HashMap<String, String>();
                configProps.put("DNPJ.INT.OU", "SYSOU");
                configProps.put("DNPJ.INT.CT", "DNFO.INT.COMMON_PROPERTIES");
                configProps.put("DNPJ.INT.CO", "DNFO.INT.COMMON_PROPERTIES");
                cmnElem = prptElem.getFirstChild();
                while(cmnElem!=null)
                {
                    // Values are cast to String; a non-string value throws ClassCastException. A
                    // child with the same name as an earlier one, including the DNPJ.INT.* names
                    // set above, replaces its value.
                    configProps.put(cmnElem.getName(), (String) cmnElem.getValue());
                    cmnElem = cmnElem.getNextSibling();
                }
                // Add configuration properties of tag <Common> to returning map
                retVal.put("SYSOU:DNPJ.INT.COMMON_PROPERTIES:DNPJ.INT.COMMON_PROPERTIES",configProps);
                LOGGER.logp(Level.FINE, CLAZZ, "extract", "Enriched configuration data {0}", retVal);
            }
            else
            {
              if(LOGGER.isLoggable(Level.FINE)) {
                LOGGER.logp(Level.FINE, CLAZZ, "extract", "Parse OU-specific properties {0} {1}", new Object[] {prptElem.getName(), MbElementUtil.toText(prptElem)});
              }
                // process the OU-specific properties:
                // the element is structured with one level for each dimension
                // ouElement -> ctElement -> coElement -> propElement
                MbElement ouElem = prptElem;
                    MbElement ctElem = ouElem.getFirstChild();
                    while(ctElem!=null)
                    {
                        MbElement coElem = ctElem.getFirstChild();
                        while(coElem!=null)
                        {
                            Map<String, String> configProps = new HashMap<String, String>();
                            String ou = ouElem.getName();
                            String ct = ctElem.getName();
                            String co = coElem.getName();

                          configProps.put("DNPJ.INT.OU", ou);
                          configProps.put("DNPJ.INT.CT", ct);
                          configProps.put("DNPJ.INT.CO", co);

                          // add the properties of the configuration object
                          MbElement propElem = coElem.getFirstChild();
                            while(propElem!=null)
                            {
                              configProps.put(propElem.getName(), (String) propElem.getValue());
                              propElem = propElem.getNextSibling();
                            }
                          // Key format is "ou:ct:co", e.g. "OU1:DNF.CP:TestCP". A duplicate key
                          // replaces the earlier entry.
                          retVal.put(ou + ":" + ct + ":" + co, configProps);

                            coElem = coElem.getNextSibling();
                        } // while
                        ctElem = ctElem.getNextSibling();
                    } // while
                LOGGER.logp(Level.FINE, CLAZZ, "extract", "Enriched configuration data {0}", retVal);
            } // if
            prptElem = prptElem.getNextSibling();
        } // while

        LOGGER.exiting(CLAZZ, "extract", retVal);

        return(retVal);
    }

    /**
     * Check whether the provided set of configuration data comprises up-to-date configuration settings.
     * 
     * @return 'true' if the configuration properties can be used
     *         without having to query them again. Otherwise 'false'.
     */
    private boolean isUpToDate(Map<String, Map<String, String>> data) {
        LOGGER.entering(CLAZZ, "isUpToDate");

        boolean retVal=false;

        // let's refresh the 'LastUpdate' value of our local copy
        this.refreshLastUpdateFromExternalConfiguration();

        String key = null;
        Map<String, String> item = null;
        String lastUpdateItem = null;
        Date lastUpdateItemDate = null;

        // we use the common properties
        key = "SYSOU:DNPJ.INT.COMMON_PROPERTIES:DNPJ.INT.COMMON_PROPERTIES";
        // retrieve the common properties item of the given data
        item = data.get(key);
        // Freshness depends only on the common-properties entry of the cached data. Data without
        // that entry, or without its LastUpdate, is never considered up to date.
        if (item != null) {
            lastUpdateItem = item.get("LastUpdate");
            // While no external LastUpdate has ever been obtained, every entry is treated as
            // out-dated, so each call re-reads the configuration.
            if (lastUpdateItem != null && this.lastUpdate !=null) {
                // use the date comparison
                lastUpdateItemDate = parseDateTime(lastUpdateItem);
                // Is the configuration actual?
                // In case the 'lastUpdateItemDate' is later than or at the same '[... ].LastUpdate' time as our default LastUpdate variable
                if (lastUpdateItemDate!=null && !lastUpdateItemDate.before(this.lastUpdate))
                {
                    retVal=true;
                }
                else
                {
      LOGGER.logp(Level.FINE, CLAZZ, "isUpToDate", "Entry is out-dated {0} {1} {2}", 
        new Object[]{
          data
          , lastUpdateItemDate
          , this.lastUpdate
        }
      );
                }
            }
        }

        LOGGER.exiting(CLAZZ, "isUpToDate", retVal);
        return retVal;
    }

    /**
     * The 'LastUpdate' parameter of the common properties is used as 
     * 'timestamp' to identify whether some parts of the configuration changed.
     * Therefore, it is frequently queried from the runtime instance and compared
     * with the data in memory.
     * In order to optimize the performance a 'polling interval' is used. In case you interact
     * at least twice(!) in this interval, then the second interaction does not retrieve the
     * 'LastUpdate' parameter once again.
     */
    private void refreshLastUpdateFromExternalConfiguration() {

        LOGGER.entering(CLAZZ, "refreshLastUpdateFromExternalConfiguration");

        synchronized(ConfigurationHandler.class)
        {
            Date now = new Date();
            // Polling rule: the external LastUpdate is fetched only if more than 5000 ms have
            // passed since the last successful check. With a check at t=0, a call at t=5000 is
            // skipped and a call at t=5001 queries again. Because lastUpdateCheck starts at epoch
            // 0, the first call always queries.
            if ((now.getTime() - this.lastUpdateCheck.getTime()) > POLLING_INTERVAL) {
                // Create an inquiry request
                MbMessageAssembly dnfInquiry = null;
                try {
                    dnfInquiry = this.createStandardAssembly("SYSOU");

                    // Run a request with a dummy configuration type for OU 'SYSOU';
                    // the common properties are read from its result.
                    Map<String, String> criteria = null;
                    List<Map<String, String>> allCriteria = new ArrayList<Map<String, String>>();
                    criteria = new HashMap<String, String>();
                    criteria.put("DNPJ.INT.OU", "SYSOU");
                    criteria.put("DNPJ.INT.CT", "Dummy");
                    allCriteria.add(criteria);
                    this.enrich(dnfInquiry, createRequest("SYSOU", allCriteria));

                    propagate(dnfInquiry, this.outputTerminalScpn);

                    Map<String, Map<String, String>> dniResult = this.extract(dnfInquiry, null);
                    Map<String, String> commonProperties = null;

                    String dateTimeText = null;

                    // grab the common properties
                    commonProperties = dniResult.get("SYSOU:DNPJ.INT.COMMON_PROPERTIES:DNPJ.INT.COMMON_PROPERTIES");
                    if (commonProperties != null) {
                        dateTimeText = commonProperties.get("LastUpdate");
                        if (dateTimeText != null) {
                            // Set the 'cached' LastUpdate parameter
                            this.lastUpdate=parseDateTime(dateTimeText);
                            // And set the last check to 'now'
                            this.lastUpdateCheck=now;
                        }
                    }
                } catch (Exception e) {
                    // Any failure is only logged. lastUpdate keeps its previous value, and
                    // lastUpdateCheck is not advanced, so the next call queries again at once
                    // instead of waiting for the polling interval.
                    LOGGER.logp(Level.WARNING, CLAZZ, "refreshLastUpdateFromExternalConfiguration", "Failed to get LastUpdate", e);
                } finally {
                    this.cleanup(dnfInquiry);
                }
            }
        } // synchronized

        LOGGER.exiting(CLAZZ, "refreshLastUpdateFromExternalConfiguration");
    }

    /**
     * Helper method for converting the textual representation of the LastUpdate parameter into a <code>Date</code>.
     * 
     * @param dateTimeText Textual representation of timestamp. As an example '2007-12-04T14:01:55'.
     */
    private Date parseDateTime(String dateTimeText) {
        Date retVal = null;

        // The timestamps are interpreted as UTC, independent of
        // the local settings of the executing server instance
        SimpleDateFormat iso8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        iso8601.setTimeZone(TimeZone.getTimeZone("UTC"));

        if (dateTimeText != null) {
            // The ParsePosition variant returns null on failure instead of throwing. Text after
            // the seconds, such as fractions or a zone suffix, is ignored. SimpleDateFormat is
            // lenient by default, so out-of-range fields roll over instead of failing.
            retVal = iso8601.parse(dateTimeText, new ParsePosition(0));
        }

        return(retVal);
    }



} // class ConfigurationHandler
