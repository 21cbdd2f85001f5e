/*
 * Asks a message flow whether a user may access a set of configuration objects within an OU, and
 * caches each answer until the configuration changes. isPermitted validates the arguments and
 * looks up a key built from user, OU and criteria. On a miss or a stale entry, isPermittedInternal
 * fills a message assembly with ConfigData, MessageData and a request body, then propagates it to
 * the output terminal. extract then reads either the flow's exception data, which it maps to
 * OuNotFoundException or AccessControlException, or the Permitted value from the global
 * environment.
 */
package com.ibm.dnp.jab.wmb;

import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.broker.plugin.MbNode;
import com.ibm.dnp.jab.common.AccessControlException;
import com.ibm.dnp.jab.common.AccessControlHandlerIf;
import com.ibm.dnp.jab.common.ConfigurationHandlerIf;
import com.ibm.dnp.jab.common.JabMessages;
import com.ibm.dnp.jab.common.OuNotFoundException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AccessControlHandler extends AbstractHandler implements AccessControlHandlerIf {
    
    private static final String COPYRIGHT = 
            "\n Licensed materials - Property of IBM"+
            "\n"+
            "\n 5655-FIN"+
            "\n 5724-D96"+
            "\n"+
            "\n (C) Copyright IBM Corp. 2002, 2011  All Rights Reserved."+
            "\n"+
            "\n US Government Users Restricted Rights - Use, duplication"+
            "\n or disclosure restricted by GSA ADP Schedule Contract"+
            "\n with IBM Corp."+
            "\n";
    private static final String CLAZZ = AccessControlHandler.class.getName();
    private static final transient Logger LOGGER = Logger.getLogger(CLAZZ);
    
    /**
     * First exception inserts that, on a UserException, make extract throw OuNotFoundException
     * instead of an AccessControlException.
     */
    private static final transient Set<String> ERR_INVALID_OU = new HashSet<String>();
    static {
        ERR_INVALID_OU.add("1508");
        ERR_INVALID_OU.add("1515");
    }
    /**
     * Matched against the exception number, not an insert; a match yields the MQ error message for
     * either exception type.
     */
    private static final transient Set<Integer> ERR_WMQ_ERROR = new HashSet<Integer>();
    static {
        ERR_WMQ_ERROR.add(new Integer(2666));
        ERR_WMQ_ERROR.add(new Integer(2667));
    }
    
    /**
     * First inserts that map a UserException to the system error message; other unmatched
     * UserExceptions get the internal error message.
     */
    private static final transient Set<String> ERR_SYSTEM_ERROR = new HashSet<String>();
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
     * Copied into every request's ConfigData as SchemaConfig and Instance.
     */
    protected String schema;
    protected String instance;
    
    /**
     * Terminal name handed to propagate for each uncached check.
     */
    protected String outputTerminal = null;
    
    private ConfigurationHandlerIf configurationHandler;
    
    /**
     * Permission result per cache key; read and written only inside the block locked on the class
     * object.
     */
    private transient Map<String, Boolean> cache = new HashMap<String, Boolean>();
    /**
     * Configuration date stamped on each cache entry when it was stored, keyed like the cache.
     */
    private transient Map<String, Date> lastConfigUpdate = new HashMap<String, Date>();
    
    /**
     * An entry is current only if its stamp is not before the handler's latest update date. With a
     * stamp of 10:00 and an update at 10:05, the stamp is before the update, so the result is
     * false.
     */
    private boolean isUpToDate(String key) {
        LOGGER.entering(CLAZZ, "isUpToDate", key);
        boolean result = false;
        Date updateDate = configurationHandler.getLastUpdate();
        // With no update date reported, every entry counts as out-dated and each call is checked
        // again.
        if (updateDate != null) {
            Date lastCacheEntryUpdate = lastConfigUpdate.get(key);
            if (lastCacheEntryUpdate == null || lastCacheEntryUpdate.before(updateDate)) {
                Object[] parms = {key, lastCacheEntryUpdate, updateDate};
                LOGGER.logp(Level.FINE, CLAZZ, "isUpToDate", "Entry is out-dated {0} {1} {2}", parms);
            } else {
                result = true;
            }
        }
        LOGGER.exiting(CLAZZ, "isUpToDate", Boolean.valueOf(result));
        return result;
    }
    
    /**
     * 
     * @param configurationHandler must not be <code>null</code>
     */
    public AccessControlHandler(MbNode node, String schema, String instance, String otn,
            ConfigurationHandlerIf configurationHandler) throws IllegalArgumentException {
        super(node);
        // Arguments are checked in parameter order, so when several are null the exception names
        // the first.
        if (schema == null) {
            throw new IllegalArgumentException("schema must not be null");
        }
        this.schema = schema;
        if (instance == null) {
            throw new IllegalArgumentException("instance must not be null");
        }
        this.instance = instance;
        if (otn == null) {
            throw new IllegalArgumentException("otn must not be null");
        }
        this.outputTerminal = otn;
        if (configurationHandler == null) {
            throw new IllegalArgumentException("configurationHandler must not be null");
        }
        this.configurationHandler = configurationHandler;
    }
    
    /**
     * 
     * @param ou must not be <code>null</code>
     */
    public boolean isPermitted(String userId, String ou, List<Map<String, String>> criteria) throws OuNotFoundException, AccessControlException, IllegalArgumentException {
        LOGGER.entering(CLAZZ, "isPermitted", new Object[] {userId, ou, criteria});
        // Checks do not stop at the first failure; the last one wins. With userId and ou both
        // null, the message names ou, and a null or empty criteria overrides both.
        IllegalArgumentException e = null;
        if (userId == null) {
            e = new IllegalArgumentException("userId must not be null");
        }
        if (ou == null) {
            e = new IllegalArgumentException("ou must not be null");
        }
        if (criteria == null || criteria.size() == 0) {
            if (criteria == null) {
                e = new IllegalArgumentException("criteria must not be null");
            } else {
                e = new IllegalArgumentException("criteria must not be empty");
            }
        }
        if (e != null) {
            LOGGER.throwing(CLAZZ, "isPermitted", e);
            throw e;
        }
        // A criterion whose DNPJ.INT.CT is absent or mapped to null is rejected before the lock,
        // so it never reaches the cache or the flow.
        for (Map<String, String> criterion : criteria) {
            if (criterion.get("DNPJ.INT.CT") == null) {
                e = new IllegalArgumentException("DNPJ.INT.CT must not be null");
                LOGGER.throwing(CLAZZ, "isPermitted", e);
                throw e;
            }
        }
        Boolean result;
        // The lock is the class object, so checks from all instances run one at a time, including
        // the propagation inside isPermittedInternal.
        synchronized(AccessControlHandler.class) {
            // For standard list and map types, user u1, OU OU1 and one criterion
            // {DNPJ.INT.CT=Queue} give the key u1:OU1:[{DNPJ.INT.CT=Queue}].
            String cacheKey = userId + ":" + ou + ":" + criteria.toString();
            result = cache.get(cacheKey);
            if (result == null || !isUpToDate(cacheKey)) {
                Date checkDate = configurationHandler.getLastUpdate();
                // Any exception from the check leaves the cache and its stamp unchanged for this
                // key.
                result = isPermittedInternal(userId, ou, criteria);
                cache.put(cacheKey, result);
                // The entry is stamped with the configuration date read before the check, so a
                // configuration change during or after the check makes it out-dated.
                lastConfigUpdate.put(cacheKey, checkDate);
            }
        }
        LOGGER.exiting(CLAZZ, "isPermitted", result);
        // A stored result is never null here, so the false branch is only a guard.
        return result != null ? result.booleanValue() : false;
    }
    
    /**
     * Builds the request, propagates it and reads the answer. The steps must run in this order,
     * because extract reads from the same assembly that the enrich calls filled.
     * AccessControlException is rethrown unchanged, while MbException is logged and replaced by
     * the system error.
     */
    protected boolean isPermittedInternal(String userId, String ou, List<Map<String, String>> criteria) throws OuNotFoundException, AccessControlException {
        LOGGER.entering(CLAZZ, "isPermittedInternal", new Object[]{userId, ou, criteria});
        MbMessageAssembly assembly = null;
        boolean permitted = false;
        try {
            assembly = createStandardAssembly(ou);
            
            // SET ConfigData
            {
                Map<String, Object> info = new HashMap<String, Object>();
                info.put("SchemaConfig", schema);
                info.put("Instance", instance);
                ConfigData data = new ConfigData(info);
                enrich(assembly, data);
            }
            
            // SET MessageData
            {
                MessageData data = new MessageData();
                data.setUserId(userId);
                enrich(assembly, data);
            }
            
            // SET body
            {
                RequestData data = createRequest(ou, criteria);
                enrich(assembly, data);
            }
            
            // extract reads the outcome from this assembly after the call returns, so downstream
            // processing has to write its result or exception into it before returning.
            propagate(assembly, outputTerminal);
            
            {
                permitted = extract(assembly);
            }
            
        } catch(AccessControlException e) {
            LOGGER.throwing(CLAZZ, "isPermittedInternal", e);
            throw e;
        } catch(MbException e) {
            LOGGER.logp(Level.WARNING, CLAZZ, "isPermittedInternal", "MbException: {0}", e);
            AccessControlException e2 = new AccessControlException(JabMessages.SECURITY_SYSTEM_ERROR_0);
            LOGGER.throwing(CLAZZ, "isPermittedInternal", e2);
            throw e2;
        } finally {
            // Runs on success and on every exception, so the assembly is released whether or not a
            // result was read.
            cleanup(assembly);
        }
        LOGGER.exiting(CLAZZ, "isPermittedInternal", Boolean.valueOf(permitted));
        return permitted;
    }
    
    /**
     * Each criterion becomes one ConfigObject entry in the request. For example,
     * {DNPJ.INT.CT=Queue, DNPJ.INT.CO=Q1, access=put} becomes Type=Queue, Name=Q1 and one
     * attribute {Name=access, Value=put}.
     */
    private RequestData createRequest(String ou, List<Map<String, String>> criteria) {
        LOGGER.entering(CLAZZ, "createRequest", new Object[]{ou, criteria});
        RequestData request = null;
        List<Object> configObjectList = new ArrayList<Object>();
        {
            for (Map<String, String> configObject : criteria) {
                // Works on a copy, so the remove calls below leave the caller's criteria, and the
                // cache key built from them, untouched.
                Map<String, String> data = new HashMap<String, String>(configObject);
                Map<String, Object> co = new HashMap<String, Object>();
                configObjectList.add(co);
                co.put("Type", data.remove("DNPJ.INT.CT"));
                // containsKey is used, so a DNPJ.INT.CO mapped to null still produces a Name entry
                // with a null value.
                if (data.containsKey("DNPJ.INT.CO")) {
                    co.put("Name", data.remove("DNPJ.INT.CO"));
                }
                // Every key left after removing the two reserved ones becomes an attribute; a null
                // value yields an attribute with only a Name.
                if (!data.isEmpty()) {
                    List<Map<String, String>> attributeList = new ArrayList<Map<String, String>>();
                    co.put("AttributeList/Attribute", attributeList);
                    for (Map.Entry<String, String> entry : data.entrySet()) {
                        Map<String, String> attribute = new HashMap<String, String>();
                        attributeList.add(attribute);
                        attribute.put("Name", entry.getKey());
                        if (entry.getValue() != null) {
                            attribute.put("Value", entry.getValue());
                        }
                        
                    }
                }
            }
            request = new RequestData("DniAccessControl", "Check");
            request.getParameters().put("ConfigObjectList/ConfigObject", configObjectList);
        }
        LOGGER.exiting(CLAZZ, "createRequest", request);
        return request;
    }
    
    /**
     * Decides the result from the assembly after propagation. If exception data is present, it
     * always throws. Otherwise the Permitted value alone decides.
     */
    private boolean extract(MbMessageAssembly inAssembly) throws MbException, OuNotFoundException, AccessControlException {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLAZZ, "extract", toText(inAssembly));
        }
        boolean permitted = true;
        ExceptionData exceptionData = getExceptionData(inAssembly);
        if (exceptionData != null) {
            LOGGER.logp(Level.FINE, CLAZZ, "extract", "Exception {0}", exceptionData);
            String errorText = exceptionData.getType();
            String[] inserts = exceptionData.getParameters();
            // invalidOU is true for any exception of type UserException, compared
            // case-insensitively. It does not by itself mean the OU is unknown.
            boolean invalidOU = errorText.equalsIgnoreCase("UserException");
            // The OU named in the exception is read back from the message's MQRFH2/ComIbmDni/OU
            // field rather than taken from the caller.
            if (invalidOU && ERR_INVALID_OU.contains(inserts[0])) {
                String ou = MbElementUtil.getValueAsString(getMessage(inAssembly), 
                        "MQRFH2/ComIbmDni/OU");
                OuNotFoundException e = new OuNotFoundException(JabMessages.SECURITY_INVALID_OU_1, ou); 
                LOGGER.throwing(CLAZZ, "extract", e);
                throw e;
            }
            // A non-UserException gets the MQ error message if its number is in ERR_WMQ_ERROR, and
            // the system error otherwise. A UserException checks the same set first, then
            // ERR_SYSTEM_ERROR on the first insert, and falls back to the internal error.
            AccessControlException e = null;
            if (!invalidOU) {
                if (ERR_WMQ_ERROR.contains(exceptionData.getNumber())) {
                    // The MQ message takes inserts 5 and 2, in that order, so the exception must
                    // carry at least six inserts.
                    String[] ins = {inserts[5], inserts[2]};
                    e = new AccessControlException(JabMessages.SECURITY_MQ_ERROR_2, ins);
                } else {
                    e = new AccessControlException(JabMessages.SECURITY_SYSTEM_ERROR_0);
                }
                    
            } else if (ERR_WMQ_ERROR.contains(exceptionData.getNumber())) {
                String[] ins = {inserts[5], inserts[2]};
                e = new AccessControlException(JabMessages.SECURITY_MQ_ERROR_2, ins);
            } else if(ERR_SYSTEM_ERROR.contains(inserts[0])) {
                e = new AccessControlException(JabMessages.SECURITY_SYSTEM_ERROR_0);
            } else {                
                e = new AccessControlException(JabMessages.SECURITY_INTERNAL_ERROR_0);
            }
            LOGGER.throwing(CLAZZ, "extract", e);
            throw e;
        }
        {
            // Reads Permitted under ComIbmDni/AccessControl in the global environment.
            String permittedText = MbElementUtil.getValueAsString(getGlobalEnvironment(inAssembly)
                            .getFirstElementByPath("ComIbmDni/AccessControl"), 
                            "Permitted");
            if (permittedText != null) {
                // Only No, in any letter case, denies access; any other present value, including
                // an empty one, permits it.
                if (permittedText.equalsIgnoreCase("No")) {
                    permitted = false;
                } else {
                    permitted = true;
                }
            } else {
                // A missing Permitted value is reported as a system error rather than treated as a
                // denial.
                throw new AccessControlException(JabMessages.SECURITY_SYSTEM_ERROR_0);
            }
        }
        
        LOGGER.exiting(CLAZZ, "extract", new Boolean(permitted));
        return permitted;
    }
}
