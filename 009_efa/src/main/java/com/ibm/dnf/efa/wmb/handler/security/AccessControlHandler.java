package com.ibm.dnf.efa.wmb.handler.security;

import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.PropertyNotSetException;
import com.ibm.dnf.efa.common.container.ValidatePropertiesIf;
import com.ibm.dnf.efa.common.fsm.FSMTypeEnum;
import com.ibm.dnf.efa.common.handler.config.ConfigurationException;
import com.ibm.dnf.efa.common.handler.config.ConfigurationHandlerIf;
import com.ibm.dnf.efa.common.handler.security.AccessControlException;
import com.ibm.dnf.efa.common.handler.security.AccessControlHandlerIf;
import com.ibm.dnf.efa.common.handler.security.AccessControlMqException;
import com.ibm.dnf.efa.common.handler.security.AccessControlOptionSet;
import com.ibm.dnf.efa.common.handler.security.FileTransferScenario;
import com.ibm.dnf.efa.common.handler.security.ServiceEnum;
import com.ibm.dnf.efa.common.optionset.HeaderFields;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.wmb.RequestContext;
import com.ibm.dnf.efa.wmb.element.MbElementIf;
import com.ibm.dnf.efa.wmb.element.MbElementUtil;
import com.ibm.dnf.efa.wmb.handler.AbstractWbifnHandler;
import com.ibm.dnf.efa.wmb.handler.ExceptionData;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is a WebSphere Broker implementation of AccessControlHandlerIf. It
 * uses the DniAccessControl service. <br>
 * 
 * Implementation for check(BinaryData, String, String, FileTransferScenario,
 * AccessControlOptionSet) :<br>
 * Retrieve the required resources from configuration to understand the involved
 * resource. Use the retrieved set to check based on <br>
 * <ul>
 * <li>file transfer scenarios : 'DnfEfaFtAccessControl'</li>
 * <li>OU : as passed</li>
 * <li>SWIFT DN : as retrieved from 'DnfEfaSWIFTDn' configuration objects</li>
 * <li>file name : as retrieved from 'DnfEfaFile' configuration objects</li>
 * <li>data set name : as retrieved from 'DnfEfaDataSet' configuration objects</li>
 * </ul>
 * Cache the check result to speed up future checks. Invalidate cache on
 * configuration changes.<br>
 */
public class AccessControlHandler
    extends AbstractWbifnHandler
    implements ValidatePropertiesIf, AccessControlHandlerIf {
  /**
   * class name
   */
  private final static String clazz = AccessControlHandler.class.getName();
  
  
  /**
   * logger
   */
  private final static transient Logger logger = Logger.getLogger(clazz);
  
  /**
   * Map with command resource names
   */
  private static transient Map<ServiceEnum, String> COMMAND_RESOURCE_MAP = new HashMap<ServiceEnum, String>();
  static {
    COMMAND_RESOURCE_MAP.put(ServiceEnum.DNF_O_CMD, "DnfEfaCmdAccessControl");
  }
  
  /**
   * scenario resource name
   */
  private static transient String SCENARIO_RESOURCE = "DnfEfaFtAccessControl";
  
  /**
   * SWIFT DN resource name
   */
  private static transient String SWIFTDN_RESOURCE = "DnfEfaSWIFTDn";
  
  /**
   * attribute name for SWIFT DN name
   */
  private static transient String SWIFTDN_NAME = "dn";
  
  /**
   * attribute name for SWIFT DN local
   */
  private static transient String SWIFTDN_LOCAL = "local";
  
  /**
   * attribute name for SWIFT DN authorizer
   */
  private static transient String SWIFTDN_AUTHORIZER = "auth";
  
  /**
   * attribute name for SWIFT DN signer
   */
  private static transient String SWIFTDN_SIGNER = "sign";
  
  /**
   * attribute name for SWIFT DN encryption
   */
  private static transient String SWIFTDN_ENCRYPT = "encr";
  
  /**
   * SWIFT DN wildcard character
   */
  private static transient char SWIFTDN_WILDCARD = '%';
  
  /**
   * file resource name
   */
  private static transient String FILE_RESOURCE = "DnfEfaFile";
  
  /**
   * attribute name for the file directory
   */
  private static transient String FILE_DIR = "dir";
  
  /**
   * Map with file access rights as attribute names
   */
  private static transient Map<FSMTypeEnum, String> FILE_ACCESS_MAP = new HashMap<FSMTypeEnum, String>();
  static {
    FILE_ACCESS_MAP.put(FSMTypeEnum.SEND, "read");
    FILE_ACCESS_MAP.put(FSMTypeEnum.PROV_DOWNLOAD, "read");
    FILE_ACCESS_MAP.put(FSMTypeEnum.DOWNLOAD, "write");
  }
  
  /**
   * file separator character
   */
  private static transient char FILE_SEP = File.separatorChar;
  
  /**
   * DataSet resource name
   */
  private static transient String DATA_SET_RESOURCE = "DnfEfaDataSet";
  
  /**
   * attribute name for the high-level qualifier
   */
  private static transient String DATA_SET_HLQ = "hlq";
  
  /**
   * Map with data set access rights as attribute names
   */
  private static transient Map<FSMTypeEnum, String> DATA_SET_ACCESS_MAP = new HashMap<FSMTypeEnum, String>();
  static {
    DATA_SET_ACCESS_MAP.put(FSMTypeEnum.SEND, "read");
    DATA_SET_ACCESS_MAP.put(FSMTypeEnum.PROV_DOWNLOAD, "read");
    DATA_SET_ACCESS_MAP.put(FSMTypeEnum.DOWNLOAD, "write");
  }
  
  /**
   * data set separator character
   */
  private static transient char DATA_SET_SEP = '.';
  
  /**
   * configuration object list tag
   */
  private final static transient String CO_LIST = "ConfigObjectList/ConfigObject";
  
  /**
   * configuration object type attribute name
   */
  private final static transient String CO_TYPE = "Type";
  
  /**
   * configuration object name attribute name
   */
  private final static transient String CO_NAME = "Name";
  
  /**
   * AttributeList tag
   */
  private final static transient String ATTR_LIST = "AttributeList/Attribute";
  
  /**
   * AttributeList Attribute Name attribute
   */
  private final static transient String ATTR_NAME = "Name";
  
  /**
   * AttributeList Attribute Value attribute
   */
  private final static transient String ATTR_VALUE = "Value";
  
  /**
   * unknown resource
   */
  private final static transient String RESOURCE_UNKNOWN = "DnfEfaUnknown";
  
  /**
   * access path of access control data
   */
  private final static transient String AC_DATA_PATH = "ComIbmDni/AccessControl";
  
  /**
   * attribute name for Permitted
   */
  private final static transient String PERMITTED = "Permitted";
  
  /**
   * exception numbers indicating MQ access errors
   */
  private final static transient Set<Integer> ERR_WMQ_ERROR = new HashSet<Integer>();
  static {
    ERR_WMQ_ERROR.add(new Integer(2666));
    ERR_WMQ_ERROR.add(new Integer(2667));
  }
  
  /**
   * exception numbers indicating system failure
   */
  private final static transient Set<Comparable> ERR_SYSTEM_ERROR = new HashSet<Comparable>();
  static {
    ERR_SYSTEM_ERROR.add("1901");
    ERR_SYSTEM_ERROR.add("1502");
    ERR_SYSTEM_ERROR.add("1503");
    ERR_SYSTEM_ERROR.add("1505");
    ERR_SYSTEM_ERROR.add("1506");
    ERR_SYSTEM_ERROR.add("1511");
    ERR_SYSTEM_ERROR.add("1517");
    ERR_SYSTEM_ERROR.add("1532");
    ERR_SYSTEM_ERROR.add("1534");
  }
  
  /**
   * cache for check results for file transfer scenarios. Access is
   * synchronized.
   */
  private transient Map<String, Boolean> cache = new HashMap<String, Boolean>();
  
  /**
   * time-stamp indicating that the cache was last updated based on a given
   * configuration version. Key is the cache key for the entry.
   */
  private transient Map<String, Date> lastConfigUpdate = new HashMap<String, Date>();
  
  /**
   * configuration handler for retrieving known SWIFT DNs, known files,...
   */
  private ConfigurationHandlerIf configurationHandler;
  
  /**
   * Sets the configuration handler for retrieving the configuration objects
   * describing SWIFT DNs, files, data sets,...
   * 
   * @param configurationHandler
   *          configuration handler
   */
  public void setConfigurationHandler(ConfigurationHandlerIf configurationHandler) {
    this.configurationHandler = configurationHandler;
  }
  
  /**
   * Returns the configuration handler being used.
   * 
   * @return configuration handler
   */
  public ConfigurationHandlerIf getConfigurationHandler() {
    return this.configurationHandler;
  }
  
  public void prepareStartup() {
    // Fail at startup rather than on the first check, since isPermitted depends on the
    // configuration handler.
    if (configurationHandler == null) {
      throw new PropertyNotSetException(this, "configurationHandler");
    }
  }
  
  /**
   * This variant checks arbitrary configuration objects and does not use the result cache. Each
   * call goes to DniAccessControl.
   */
  public boolean check(BinaryData messageId, String userId, String ou, 
                       List<Map<String, String>> objects, AccessControlOptionSet options) 
    throws ConfigurationException, AccessControlMqException, AccessControlException {
    return check(messageId, userId, null, ou, objects, options);
  }

  /**
   * The same check, with the request's header fields in the message data.
   */
  public boolean check(BinaryData messageId, String userId, HeaderFields headerFields, String ou,
                       List<Map<String, String>> objects, AccessControlOptionSet options) 
    throws ConfigurationException, AccessControlMqException, AccessControlException {
    logger.entering(clazz, "check", new Object[] { messageId, userId, ou, objects, options });
    
    // argument validation
    if (messageId == null) {
      logger.logp(Level.SEVERE, clazz, "check", "No message ID");
      throw new AccessControlException("DNFO3400E");
    }
    if (userId == null) {
      logger.logp(Level.SEVERE, clazz, "check", "No user ID");
      throw new AccessControlException("DNFO3401E");
    }
    if (ou == null) {
      logger.logp(Level.SEVERE, clazz, "check", "No OU");
      throw new AccessControlException("DNFO3402E");
    }
    // An empty object list is rejected like a missing one. Checks run in this order, so the first
    // missing argument decides the error code.
    if (objects == null || objects.size() == 0) {
      logger.logp(Level.SEVERE, clazz, "check", "No scenario");
      throw new AccessControlException("DNFO3405E");
    }
    if (options == null) {
      logger.logp(Level.SEVERE, clazz, "check", "No options");
      throw new AccessControlException("DNFO3407E");
    }
    if (options.getSchema() == null) {
      logger.logp(Level.SEVERE, clazz, "check", "No schema name");
      throw new AccessControlException("DNFO3408E", "schema");
    }
    if (options.getInstance() == null) {
      logger.logp(Level.SEVERE, clazz, "check", "No instance");
      throw new AccessControlException("DNFO3408E", "instance");
    }
    
    MbMessageAssembly assembly = null;
    boolean result = false;
    try {
      assembly = createStandardAssembly(ou);
      
      Map<String, String> configData = new HashMap<String, String>();
      configData.put("SchemaConfig", options.getSchema());
      configData.put("Instance", options.getInstance());
      enrich(assembly, new ConfigData(configData));

      MessageData messageData = new MessageData();
      messageData.setMessageId(messageId);
      messageData.setUserId(userId);
      messageData.setHeaderFields(headerFields);
      enrich(assembly, messageData);
      
      RequestData requestData = createRequest(objects);
      enrich(assembly, requestData);
      
      // The access-control flow runs here. Its answer or exception data is read afterwards from
      // the same assembly.
      propagate(assembly, "accessCtrl");
      
      result = check(assembly);
      
    } catch (AccessControlException e) {
      logger.logp(Level.SEVERE, clazz, "check", "Exception {0}", e);
      throw e;
      
    } catch (ConfigurationException e) {
      logger.logp(Level.SEVERE, clazz, "check", "Exception {0}", e);
      throw e;
      
    } catch (EfaException e) {
      logger.logp(Level.SEVERE, clazz, "check", "Exception {0}", e);
      throw new AccessControlException("DNFO3411E");
      
    } finally {
      // This runs even when assembly creation failed, so assembly may still be null here.
      cleanup(assembly);
    }
    
    logger.exiting(clazz, "check", new Boolean(result));
    return result;
  }
  
  /**
   * Results are cached per user, OU and scenario. The local and authorizer DNs are required, while
   * the signer DN, encryption DN, file and data set are optional.
   */
  public boolean check(BinaryData messageId, String userId, String ou, FileTransferScenario scenario,
                       AccessControlOptionSet options) 
    throws ConfigurationException, AccessControlMqException, AccessControlException {
    logger.entering(clazz, "check", new Object[] { messageId, userId, ou, scenario, options });
    
    // argument validation
    Boolean result = null;
    if (messageId == null) {
      logger.logp(Level.SEVERE, clazz, "check", "No message ID");
      throw new AccessControlException("DNFO3400E");
    }
    if (userId == null) {
      logger.logp(Level.SEVERE, clazz, "check", "No user ID");
      throw new AccessControlException("DNFO3401E");
    }
    if (ou == null) {
      logger.logp(Level.SEVERE, clazz, "check", "No OU");
      throw new AccessControlException("DNFO3402E");
    }
    if (scenario == null) {
      logger.logp(Level.SEVERE, clazz, "check", "No scenario");
      throw new AccessControlException("DNFO3405E");
    }
    if (scenario.getType() == null) {
      logger.logp(Level.SEVERE, clazz, "check", "No type");
      throw new AccessControlException("DNFO3406E", "type");
    }
    if (scenario.getLocalDN() == null) {
      logger.logp(Level.SEVERE, clazz, "check", "No local DN");
      throw new AccessControlException("DNFO3406E", "localDN");
    }
    if (scenario.getAuthorizerDN() == null) {
      logger.logp(Level.SEVERE, clazz, "check", "No authorizer DN");
      throw new AccessControlException("DNFO3406E", "authorizerDN");
    }
    if (options == null) {
      logger.logp(Level.SEVERE, clazz, "check", "No options");
      throw new AccessControlException("DNFO3407E");
    }
    if (options.getSchema() == null) {
      logger.logp(Level.SEVERE, clazz, "check", "No schema name");
      throw new AccessControlException("DNFO3408E", "schema");
    }
    if (options.getInstance() == null) {
      logger.logp(Level.SEVERE, clazz, "check", "No instance");
      throw new AccessControlException("DNFO3408E", "instance");
    }
    
    // access cache and potentially re-evaluate
    synchronized (AccessControlHandler.class) {
      // The cache key relies on the scenario's toString() covering every field that affects the
      // decision. Two scenarios that print the same share one cached result.
      String cacheKey = userId + ":" + ou + ":" + scenario.toString();
      result = cache.get(cacheKey);
      // The result is re-evaluated when there is no entry or the configuration has changed since
      // it was stored. isUpToDate returns false whenever no configuration date is known, so in
      // that case every call re-evaluates.
      if (result == null || !isUpToDate(cacheKey)) {
        result = isPermitted(messageId, userId, ou, scenario, options);
        cache.put(cacheKey, result);
        // The configuration date valid at evaluation time is stored, not the current time. A later
        // configuration date then marks this entry stale.
        lastConfigUpdate.put(cacheKey, RequestContext.getInstance().getConfigurationDate());
      }
    }
    
    logger.exiting(clazz, "check", result);
    return (result != null ? result.booleanValue() : false);
  }
  
  /**
   * Cleans up the message assembly.
   * 
   * @param assembly
   *          assembly to be cleaned up
   */
  @Override
  protected void cleanup(MbMessageAssembly assembly) {
    logger.entering(clazz, "cleanup");

    try {
      MbElementIf environment = getGlobalEnvironment(assembly);
      MbElementIf element = environment.getFirstElementByPath(AC_DATA_PATH);
      // Detaching the access-control subtree keeps a later check on the same environment from
      // reading an earlier Permitted value. Failures are ignored so that super.cleanup always
      // runs.
      if (element != null) {
        element.detach();
      }
    } catch (Exception e) {
    }
    
    super.cleanup(assembly);
    
    logger.exiting(clazz, "cleanup");
  } 
  
  /**
   * Creates a request parameter object for DniAccessControl Check.
   * 
   * @param objects
   *          configuration objects to be checked
   * @return created parameter object
   */
  protected RequestData createRequest(List<Map<String, String>> objects) {
    logger.entering(clazz, "createRequest", objects);

    List<Map<String, Object>> roList = new ArrayList<Map<String, Object>>();
    for (Map<String, String> co : objects) {
      // The caller's map is copied because the internal keys are removed from it below.
      co = new HashMap<String, String>(co);
      Map<String, Object> roCo = new HashMap<String, Object>();
      roList.add(roCo);
      // "DNFO.INT.TYPE" becomes the object type and the optional "DNFO.INT.NAME" its name. All
      // remaining keys become attributes, and a null value yields an attribute with a name only.
      roCo.put(CO_TYPE, co.remove("DNFO.INT.TYPE"));
      if (co.containsKey("DNFO.INT.NAME")) {
        roCo.put(CO_NAME, co.remove("DNFO.INT.NAME"));
      }
      if (!co.isEmpty()) {
        Map<String, Object> attribute = null;
        String oneValue = null;
        List<Map<String, Object>> attributes = new ArrayList<Map<String, Object>>();
        roCo.put(ATTR_LIST, attributes);
        for (Map.Entry<String, String> attr : co.entrySet()) {
          attribute = new HashMap<String, Object>();
          attributes.add(attribute);
          attribute.put(ATTR_NAME, attr.getKey());
          oneValue = attr.getValue();
          if (oneValue != null) {
            attribute.put(ATTR_VALUE, oneValue);
          }
        }
      }
    }
    
    RequestData requestData = new RequestData("DniAccessControl", "Check");
    requestData.getParameters().put(CO_LIST, roList);
    
    logger.exiting(clazz, "createRequest", requestData);
    return requestData;
  }
  
  /**
   * Verifies using callout whether the specified user has sufficient rights for
   * the given scenario.
   * 
   * @param messageId
   *          message identifier
   * @param userId
   *          user ID of operator
   * @param ou
   *          OU asserted by the operator
   * @param scenario
   *          scenario to be checked 
   * @param options
   *          options for this operation.
   * @return false when permission is denied, true else
   * @throws ConfigurationException
   *           when the configuration cannot be retrieved
   * @throws AccessControlMqException
   *           when MQ access fails
   * @throws AccessControlException
   *           when a system error occurs or a parameter is invalid
   */
  protected boolean isPermitted(BinaryData messageId, String userId, String ou,
      FileTransferScenario scenario, AccessControlOptionSet options)
      throws ConfigurationException, AccessControlMqException, AccessControlException {
    logger.entering(clazz, "isPermitted", new Object[] { messageId, userId, ou, scenario, options });

    MbMessageAssembly assembly = null;
    Boolean result = null;
    
    try {
      /*
       * retrieve configuration for checking SWIFT DNs and files
       */
      List<Map<String, String>> requests = new ArrayList<Map<String, String>>();
      Map<String, String> request = null;
      
      // requesting SWIFT DN local and authorizer
      request = new HashMap<String, String>();
      requests.add(request);
      request.put("DNFO.INT.OU", ou);
      request.put("DNFO.INT.CT", SWIFTDN_RESOURCE);
      // In each request map, OU and configuration type select the objects. The null-valued keys
      // name the attributes to return, and the name key is always requested so the DN can be
      // matched later.
      request.put(SWIFTDN_NAME, null);
      request.put(SWIFTDN_LOCAL, null);
      request = new HashMap<String, String>();
      requests.add(request);
      request.put("DNFO.INT.OU", ou);
      request.put("DNFO.INT.CT", SWIFTDN_RESOURCE);
      request.put(SWIFTDN_NAME, null);
      request.put(SWIFTDN_AUTHORIZER, null);
      
      // optionally requesting SWIFT DN signer
      if (scenario.getSignerDN() != null) {
        request = new HashMap<String, String>();
        requests.add(request);
        request.put("DNFO.INT.OU", ou);
        request.put("DNFO.INT.CT", SWIFTDN_RESOURCE);
        request.put(SWIFTDN_NAME, null);
        request.put(SWIFTDN_SIGNER, null);
      }
      
      // optionally requesting SWIFT DN encryption
      if (scenario.getEncryptDN() != null) {
        request = new HashMap<String, String>();
        requests.add(request);
        request.put("DNFO.INT.OU", ou);
        request.put("DNFO.INT.CT", SWIFTDN_RESOURCE);
        request.put(SWIFTDN_NAME, null);
        request.put(SWIFTDN_ENCRYPT, null);
      }
      
      // optionally requesting file
      if (scenario.getFileName() != null) {
        request = new HashMap<String, String>();
        requests.add(request);
        request.put("DNFO.INT.OU", ou);
        request.put("DNFO.INT.CT", FILE_RESOURCE);
        request.put(FILE_DIR, null);
        // The access right is taken from the scenario type: SEND and PROV_DOWNLOAD ask for the
        // "read" attribute, DOWNLOAD for "write". A file name takes precedence, so a data set is
        // requested only when no file name is set.
        request.put(FILE_ACCESS_MAP.get(scenario.getType()), null);
        
        // optionally requesting DataSet
      } else if (scenario.getDataSetName() != null) {
        request = new HashMap<String, String>();
        requests.add(request);
        request.put("DNFO.INT.OU", ou);
        request.put("DNFO.INT.CT", DATA_SET_RESOURCE);
        request.put(DATA_SET_HLQ, null);
        request.put(DATA_SET_ACCESS_MAP.get(scenario.getType()), null);
      }
      
      // Each returned object is expected to carry its type under "DNFO.INT.CT" and its name under
      // "DNFO.INT.CO". The create* methods below select by these keys.
      Map<String, Map<String, String>> roData = configurationHandler.getConfiguration(requests);
      
      /*
       * check
       */
      
      assembly = createStandardAssembly(ou);
      
      Map<String, String> configData = new HashMap<String, String>();
      configData.put("SchemaConfig", options.getSchema());
      configData.put("Instance", options.getInstance());
      enrich(assembly, new ConfigData(configData));
      
      MessageData messageData = new MessageData();
      messageData.setMessageId(messageId);
      messageData.setUserId(userId);
      enrich(assembly, messageData);
      
      RequestData requestData = createRequest(roData, ou, scenario);

      enrich(assembly, requestData);
      
      propagate(assembly, "accessCtrl");
      
      result = new Boolean(check(assembly));
            
    } catch (AccessControlException e) {
      logger.logp(Level.SEVERE, clazz, "isPermitted", "Exception {0}", e);
      throw e;
      
    } catch (ConfigurationException e) {
      logger.logp(Level.SEVERE, clazz, "isPermitted", "Exception {0}", e);
      throw e;
      
    } catch (EfaException e) {
      logger.logp(Level.SEVERE, clazz, "isPermitted", "Exception {0}", e);
      throw new AccessControlException("DNFO3411E");
      
    } finally {
      cleanup(assembly);
    }
    
    logger.exiting(clazz, "isPermitted", result);
    // result is set only when no exception was thrown, so it is not null here.
    return result.booleanValue();
  }
  
  /**
   * Creates a request parameter object for DniAccessControl Check.
   * 
   * @param configs
   *          retrieved configurations for SWIFT DNs, files and DataSets
   * @param ou
   *          OU in configuration
   * @param scenario
   *          scenario to be checked
   * @return created parameter object
   */
  private RequestData createRequest(Map<String, Map<String, String>> configs, String ou,
      FileTransferScenario scenario) {
    logger.entering(clazz, "createRequest", new Object[] { configs, ou, scenario });

    List<Map<String, Object>> objects = new ArrayList<Map<String, Object>>();
    
    // get operation type
    FSMTypeEnum type = scenario.getType();
    
    // service
    Map<String, Object> resource = new HashMap<String, Object>();
    objects.add(resource);
    resource.put(CO_TYPE, SCENARIO_RESOURCE);
    // The scenario type is sent in lower case as the attribute name, e.g. SEND becomes "send".
    resource.put("AttributeList/Attribute/Name", type.toString().toLowerCase());
    
    // local DN
    String dn = scenario.getLocalDN();
    objects.add(createSWIFTDn(configs, SWIFTDN_LOCAL, dn));
    
    // authorizer DN
    dn = scenario.getAuthorizerDN();
    objects.add(createSWIFTDn(configs, SWIFTDN_AUTHORIZER, dn));
    
    // signer DN
    dn = scenario.getSignerDN();
    if (dn != null) {
      objects.add(createSWIFTDn(configs, SWIFTDN_SIGNER, dn));
    }
    
    // encryption DN
    dn = scenario.getEncryptDN();
    if (dn != null) {
      objects.add(createSWIFTDn(configs, SWIFTDN_ENCRYPT, dn));
    }
    
    // file
    String resourceName = scenario.getFileName();
    if (resourceName != null) {
      // The same precedence as in isPermitted applies: file first, data set only without a file
      // name. This keeps the request consistent with the retrieved configuration.
      objects.add(createFileResource(configs, resourceName, FILE_ACCESS_MAP.get(type)));
    } else 
      
      // data set
      if (scenario.getDataSetName() != null) {
        resourceName = scenario.getDataSetName();
        objects.add(createDataSetResource(configs, resourceName, DATA_SET_ACCESS_MAP.get(type)));
      }
    
    resource = null;
    dn = null;
    resourceName = null;
    
    Map<String, Object> parameters = new HashMap<String, Object>();
    parameters.put(CO_LIST, objects);
    objects = null;
    
    RequestData requestData = new RequestData("DniAccessControl", "Check", parameters);
    parameters = null;
    
    logger.exiting(clazz, "createRequest", requestData);
    return requestData;
  }
  
  /**
   * Creates appropriate SWIFTDn configuration entry. A value set in the given
   * configuration that matches the given DN most appropriately will be selected
   * for the name, preferring exact matches. If there is no matching DN
   * configured 'DnfEfaUnknown' will be used as name.
   * 
   * @param configs
   *          configuration array to take match from
   * @param dnKey
   *          DN key to be used for the check
   * @param dn
   *          DN to be checked
   * @return created data
   */
  private static Map<String, Object> createSWIFTDn(Map<String, Map<String, String>> configs,
      String dnKey, String dn) {
    logger.entering(clazz, "getSWIFTDn", new Object[] { configs, dnKey, dn });
    
    Map<String, String> configuration = null;
    Map<String, Object> swiftDn = new HashMap<String, Object>();
    
    String value = null;
    
    // determine matching configuration, match exact dn -> configuration used
    // as-is 
    // else match longest suffix after wildcard
    configuration = null;
    boolean exact = false;
    int longestSuffix = 0;
    // The loop ends as soon as an exact name match is found, so an exact match always beats any
    // wildcard seen before or after it.
    for (Iterator<Map<String, String>> iter = configs.values().iterator(); iter.hasNext() && !exact;) {
      Map<String, String> co = iter.next();
      
      // consider SWIFTDn objects with required key only
      if (!co.get("DNFO.INT.CT").equals(SWIFTDN_RESOURCE)
          || !co.containsKey(dnKey)) {
        continue;
      }
      
      value = co.get(SWIFTDN_NAME);
      
      // A name starting with '%' matches any DN ending with the rest of the name, and the longest
      // such suffix wins. Example: for DN "ou=a,o=bank", "%,o=bank" (suffix length 7) beats
      // "%o=bank" (length 6). A bare "%" is taken only while no suffix has matched.
      if (value != null && value.charAt(0) == SWIFTDN_WILDCARD) {
        // wildcard - check suffix, evaluate longest match
        String suffix = value.substring(1);
        if (longestSuffix < suffix.length() && dn.endsWith(suffix)) {
          configuration = co;
          longestSuffix = suffix.length();
        } else if (longestSuffix == 0 && suffix.length() == 0) {
          // "%" is better than nothing
          configuration = co;
        }
        
      } else if (value != null && value.equals(dn)) {
        // found exact (full) match
        configuration = co;
        exact = true;
      }
    }
    
    // create SWIFTDn
    swiftDn.put(CO_TYPE, SWIFTDN_RESOURCE);
    
    // configuration found - set name
    if (configuration != null) {
      String name = configuration.get("DNFO.INT.CO");
      swiftDn.put(CO_NAME, name);
      
    } else {
      // configuration not found - set name 'DnfEfaUnknown'
      swiftDn.put(CO_NAME, RESOURCE_UNKNOWN);
    }
    
    // set attributes
    List<Map<String, String>> attributes = new ArrayList<Map<String, String>>();
    swiftDn.put(ATTR_LIST, attributes);
    
    // attribute name - fix
    Map<String, String> attribute = new HashMap<String, String>();
    attributes.add(attribute);
    attribute.put(ATTR_NAME, SWIFTDN_NAME);
    
    // attribute value - depending on configuration object state
    if (configuration != null) {
      // configuration found - use DN that matched best
      attribute.put(ATTR_VALUE, configuration.get(SWIFTDN_NAME));
    } else {
      // use given DN
      attribute.put(ATTR_VALUE, dn);
    }
    
    // attribute key - used to handle distinction for same values
    attribute = new HashMap<String, String>();
    // The role name is added as a valueless attribute. It tells apart entries that resolve to the
    // same DN but are checked in different roles.
    attributes.add(attribute);
    attribute.put(ATTR_NAME, dnKey);

    logger.exiting(clazz, "getSWIFTDn", swiftDn);
    return swiftDn;
  }
  
  /**
   * Creates appropriate file resource configuration entry. The directory set in
   * the given configuration that matches the file most appropriately will be
   * selected for the name, preferring the longest match. If there is no
   * matching file configured 'DnfEfaUnknown' will be used as name.
   * 
   * @param configs
   *          configuration array to take match from
   * @param fileName
   *          name of the file to be checked
   * @param access
   *          attribute name under which access rights should be set
   * @return created data
   */
  private static Map<String, Object> createFileResource(Map<String, Map<String, String>> configs,
      String fileName, String access) {
    logger.entering(clazz, "createFileResource", new Object[] { configs, fileName, access });

    Map<String, String> configuration = null;
    Map<String, Object> file = new HashMap<String, Object>();
    
    int limit = 0;
    String value = null;
    
    // determine matching configuration, prefer longest directory
    configuration = null;
    int longestDirSize = 0;
    // The directory part of the file ends at the last separator. A configured directory may not
    // reach past it.
    int fileNameSepPos = fileName.lastIndexOf(FILE_SEP);
    for (Iterator<Map<String, String>> iter = configs.values().iterator(); iter.hasNext();) {
      Map<String, String> co = iter.next();
      
      // consider only objects of requested type
      if (!co.get("DNFO.INT.CT").equals(FILE_RESOURCE)) {
        continue;
      }
      
      value = co.get(FILE_DIR);
      if (value != null) {
        limit = value.length();
      } else {
        limit = -1;
      }
      
      // An empty directory is treated like a missing one (-1) and never matches. A directory of
      // just one separator is trimmed to 0 below, so it only serves as the fallback at the "/"
      // branch.
      if (limit == 0) {
        limit = -1;
      } else if (limit > 0) {
        // A trailing separator is left out of the length, so "/data" and "/data/" select the same
        // prefix length.
        if (value.charAt(limit - 1) == FILE_SEP) {
          // don't compare tailing slash
          limit--;
        }
      }
      // longer than the best directory so far and not longer than the
      // directory part of the given file name
      if (longestDirSize < limit && limit <= fileNameSepPos) {
        // check for starting with given value - prefer given "good" value
        if (fileName.charAt(limit) == FILE_SEP && fileName.startsWith(value)) {
          configuration = co;
          longestDirSize = limit;
        }
        continue;
      }
      // Reached only for a root-only directory (limit 0). It is used when no longer directory has
      // matched yet, and any later longer match replaces it.
      if (longestDirSize == 0 && limit == 0) {
        // "/" is better than nothing
        configuration = co;
      }
    }
    
    // create File
    file.put(CO_TYPE, FILE_RESOURCE);
    
    // configuration found - set name
    if (configuration != null) {
      String name = configuration.get("DNFO.INT.CO");
      file.put(CO_NAME, name);
      
    } else {
      // configuration not found - set name 'DnfEfaUnknown'
      file.put(CO_NAME, RESOURCE_UNKNOWN);
    }
    
    // set attributes
    List<Map<String, String>> attributes = new ArrayList<Map<String, String>>();
    file.put(ATTR_LIST, attributes);
    
    // attribute 1: state - fix
    Map<String, String> attribute = new HashMap<String, String>();
    attributes.add(attribute);
    attribute.put(ATTR_NAME, FILE_DIR);
    
    // attribute 1: value - depending on configuration object state
    if (configuration != null) {
      // configuration found - use the configured directory
      attribute.put(ATTR_VALUE, configuration.get(FILE_DIR));
    } else {
      // configuration not found - set to currently resolved directory name
      int index = fileName.lastIndexOf(FILE_SEP);
      // When no directory matched, everything before the last separator is sent. Example:
      // "/data/in/f.txt" gives "/data/in", and a file directly under the root, "/f.txt", gives
      // "/".
      attribute.put(ATTR_VALUE, fileName.substring(0, (index > 0 ? index : 1)));
    }
    
    // attribute 2: access right
    attribute = new HashMap<String, String>();
    attributes.add(attribute);
    attribute.put(ATTR_NAME, access);

    logger.exiting(clazz, "createFileResource", file);
    return file;
  }

  /**
   * Creates appropriate data set resource configuration entry. The high-level
   * qualifier set in the given configuration that matches the given data set
   * most appropriately will be selected for the name, preferring the longest
   * match. If there is no matching high-level qualifier configured
   * 'DnfEfaUnknown' will be used as name.
   * 
   * @param configs
   *          configuration array to take match from
   * @param dataSetName
   *          data set name to be checked
   * @param access
   *          attribute name under which access rights should be set
   * @return created data
   */
  private static Map<String, Object> createDataSetResource(Map<String, Map<String, String>> configs,
      String dataSetName, String access) {
    logger.entering(clazz, "createDataSetResource", new Object[] { configs, dataSetName, access });

    Map<String, String> configuration = null;
    Map<String, Object> dataSet = new HashMap<String, Object>();
    
    int limit = 0;
    String value = null;
    
    // determine matching configuration, prefer longest high-level qualifier
    configuration = null;
    int longestHlqSize = 0;
    int dataSetNameSepPos = dataSetName.lastIndexOf(DATA_SET_SEP);
    for (Iterator<Map<String, String>> iter = configs.values().iterator(); iter.hasNext();) {
      Map<String, String> co = iter.next();
      
      // consider only objects of requested type
      if (!co.get("DNFO.INT.CT").equals(DATA_SET_RESOURCE)) {
        continue;
      }
      
      value = co.get(DATA_SET_HLQ);
      if (value != null) {
        limit = value.length();
      } else {
        limit = -1;
      }
      
      // already a better high-level qualifier set, next one
      // no character separating HLQ and dataset name, next one
      if (longestHlqSize >= limit || limit > dataSetNameSepPos
          || dataSetName.charAt(limit) != DATA_SET_SEP) {
        continue;
      }
      // check for starting with given value - prefer given "good" value
      if (dataSetName.startsWith(value)) {
        configuration = co;
        longestHlqSize = limit;
      }
    }
    
    // create DataSet
    dataSet.put(CO_TYPE, DATA_SET_RESOURCE);
    
    // configuration found - set name
    if (configuration != null) {
      String name = configuration.get("DNFO.INT.CO");
      dataSet.put(CO_NAME, name);
      
    } else {
      // configuration not found - set name 'DnfEfaUnknown'
      dataSet.put(CO_NAME, RESOURCE_UNKNOWN);
    }
    
    // set attributes
    List<Map<String, String>> attributes = new ArrayList<Map<String, String>>();
    dataSet.put(ATTR_LIST, attributes);
    
    // attribute 1: state - fix
    Map<String, String> attribute = new HashMap<String, String>();
    attributes.add(attribute);
    attribute.put(ATTR_NAME, DATA_SET_HLQ);
    
    // attribute 1: value - depending on configuration object state
    if (configuration != null) {
      // configuration found - use the configured high-level qualifier
      attribute.put(ATTR_VALUE, configuration.get(DATA_SET_HLQ));
    } else {
      // configuration not found - set to currently resolved high-level qualifier
      int index = dataSetName.lastIndexOf(DATA_SET_SEP);
      // When no HLQ matched, everything before the last '.' is sent. Example: "PROD.APP.IN.DATA"
      // gives "PROD.APP.IN", and a name without '.' gives an empty string.
      attribute.put(ATTR_VALUE, dataSetName.substring(0, (index > -1 ? index : 0)));
    }
    
    // attribute 2: access right
    attribute = new HashMap<String, String>();
    attributes.add(attribute);
    attribute.put(ATTR_NAME, access);

    logger.exiting(clazz, "createDataSetResource", dataSet);
    return dataSet;
  }

  /**
   * Checks the result of DniAccessControl
   * 
   * @param assembly
   *          message assembly
   * @return true if operation is permitted, false else
   * @throws AccessControlMqException
   *           when MQ error occurred
   * @throws AccessControlException
   *           when DniAccessControl is unable to process the request or
   *           access is denied
   */
  private boolean check(MbMessageAssembly assembly) 
    throws AccessControlMqException, AccessControlException {
    
    if (logger.isLoggable(Level.FINER)) {
      logger.entering(clazz, "check", toText(assembly));
    }
    
    // algorithm will return 'permitted' unless proven otherwise
    boolean result = true;
    
    // get exception data, if available process error
    ExceptionData exceptionData = getExceptionData(assembly);
    if (exceptionData != null) {
      // process exception
      logger.logp(Level.FINE, clazz, "check", "Exception {0}", exceptionData);
      
      // error is system error
      if (!exceptionData.getType().equalsIgnoreCase("UserException")) {
        // MQ subsystem error
        if (ERR_WMQ_ERROR.contains(exceptionData.getNumber())) {
          String[] messageDetails = exceptionData.getParameters();
          // The MQ exception is built from parameters 4, 5 and 2, so the exception data must carry
          // at least six parameters.
          throw new AccessControlMqException(messageDetails[4], messageDetails[5], messageDetails[2]);
        }
        
        // signal system error to calling application
        throw new AccessControlException("DNFO3411E");
      }
      
      // error is user error
      // have MQ problem?
      if (ERR_WMQ_ERROR.contains(exceptionData.getNumber())) {
        // throw exception for MQ problem
        String[] messageDetails = exceptionData.getParameters();
        throw new AccessControlMqException(messageDetails[4], messageDetails[5], messageDetails[2]);
      }
      
      // system error?
      String[] messageDetails = exceptionData.getParameters();
      // For user exceptions, the first parameter decides between a system error and a denial.
      // Anything not listed here is reported as access denied by throwing, not by returning false.
      if (ERR_SYSTEM_ERROR.contains(messageDetails[0])) {
        // signal system error to calling application
        throw new AccessControlException("DNFO3411E");
      }
      
      // throw access denied exception
      throw new AccessControlException("DNFO3410E");
    }
    
    // evaluate return value - permitted unless definitely denied
    MbElementIf ruleBase = getGlobalEnvironment(assembly).getFirstElementByPath(AC_DATA_PATH);
    
    // This relies on the propagated flow having written its answer under AC_DATA_PATH in the
    // global environment. cleanup removes it again afterwards.
    String value = MbElementUtil.getPathStringValue(ruleBase, PERMITTED);
    // A missing Permitted value is a system error. Only "No" (any case) denies; every other value
    // permits.
    if (value == null) {
      throw new AccessControlException("DNFO3411E");
    } else if (value.equalsIgnoreCase("No")) {
      result = false;
    }
    
    logger.exiting(clazz, "check", new Boolean(result));
    return result;
  }
  
  /**
   * Checks whether a cache entry described by a given key is fresh, i.e.
   * whether the configuration was not changed since the entry was last
   * updated. Without a current configuration date, or without a recorded
   * update for the entry, the entry is considered out-dated.
   * 
   * @param cacheKey
   *          cache key of the entry to be checked
   * @return true if the entry is up to date, false else
   */
  private boolean isUpToDate(String cacheKey) {
    logger.entering(clazz, "isUpToDate", cacheKey);
    
    RequestContext control = RequestContext.getInstance();
    boolean result = false;
    if (control.getConfigurationDate() != null) {
      Date updateDate = control.getConfigurationDate();
      Date lastUpdateDate = lastConfigUpdate.get(cacheKey);
      // Date.before is strict, so an entry stored under the same configuration date as the current
      // one counts as fresh.
      if (lastUpdateDate == null || lastUpdateDate.before(updateDate)) {
        Object[] parms = new Object[3];
        parms[0] = cacheKey;
        parms[1] = lastUpdateDate;
        parms[2] = updateDate;
        logger.logp(Level.FINE, clazz, "isUpToDate", "Entry is out-dated {0} {1} {2}", parms);
        parms = null;
      } else {
        result = true;
      }
    }
    
    logger.exiting(clazz, "isUpToDate", Boolean.valueOf(result));
    return result;
  }
}
