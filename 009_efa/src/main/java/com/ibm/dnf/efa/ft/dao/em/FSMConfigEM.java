/*
 * Loads and saves the configuration of a state machine as a group of nine option sets, keyed by
 * the machine's id. The option sets are not kept in this manager's own table. They are read from
 * and written to FSMConfigData through FSMConfigDataEM, which it gets from the shared registry.
 * find rebuilds an FSMConfig from either of two stored forms and returns null when every option
 * set is empty. persist always writes the single serialized form. cloneParent chains the two: it
 * reads one id's configuration and persists a copy under another id.
 */
package com.ibm.dnf.efa.ft.dao.em;

import com.ibm.dnf.efa.common.dao.em.AbstractEntityManager;
import com.ibm.dnf.efa.common.dao.entity.EntityIf;
import com.ibm.dnf.efa.common.dao.entity.EntityStateEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfig;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfigData;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.audit.MessageAuditOptionSet;
import com.ibm.dnf.efa.common.handler.security.AccessControlOptionSet;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseOptionSet;
import com.ibm.dnf.efa.common.optionset.AbstractOptions;
import com.ibm.dnf.efa.common.optionset.EfaBouParameters;
import com.ibm.dnf.efa.common.optionset.EfaParameters;
import com.ibm.dnf.efa.common.optionset.RecoveryOptions;
import com.ibm.dnf.efa.common.optionset.SagCommOptions;
import com.ibm.dnf.efa.common.optionset.SagMPOptions;
import com.ibm.dnf.efa.common.optionset.SwiftServiceOptions;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FSMConfigEM extends AbstractEntityManager {
    static final String copyright = "" +//
            "\n/*\n" +//
            " * Licensed materials - Property of Example Vendor\n" +//
            " *\n" +//
            " * 5655-FIN\n" +//
            " * 5724-D96\n" +//
            " *\n" +//
            " * (C) Copyright Example Vendor 2002, 2011\n" +//
            " *\n" +//
            " * US Government Users Restricted Rights - Use, duplication\n" +//
            " * or disclosure restricted by GSA ADP Schedule Contract\n" +//
            " * with Example Vendor.\n" +//
            " */\n";

    protected static final String TABLE_NAME = "DNFO_Dummy";

    protected static final String PK_COLUMN = "id";

    protected static final String COLUMN_DUMMY = "DUMMY";

    protected static final String CONFIG_DATA_NAME = "FSMConfig";

    /**
     * The table descriptor marks the key as not generated, so the id must already be set on the
     * entity. cloneParent, for example, copies it from the FSMState.
     */
    public FSMConfigEM() {
        super(TABLE_NAME, FSMConfig.class);
        tableDesc.setPkColumn(PK_COLUMN);
        tableDesc.setPkGenerated(false);
        tableDesc.addColumn(COLUMN_DUMMY);
    }

    /**
     * Builds an EXISTING config for the id and fills its option sets through findNestedElements.
     * If all nine come back null or with empty option maps, it returns null instead of a config
     * with no content. cloneParent relies on that null to know there is nothing to copy. Because
     * the state is EXISTING, a later persist of the returned object replaces the stored data
     * rather than adding to it.
     */
    public FSMConfig find(Long id) {
        FSMConfig config = new FSMConfig();
        config.setId(id);
        config.setEntityState(EntityStateEnum.EXISTING);
        findNestedElements(config);
        // if all values are empty -> set to null
        if (isEmpty(config.getEfaParameters()) && isEmpty(config.getEfaBouParameters())
                && isEmpty(config.getMessageAuditOptionSet()) && isEmpty(config.getMessageWarehouseOptionSet())
                && isEmpty(config.getAccessControlOptionSet()) && isEmpty(config.getSagCommOptions())
                && isEmpty(config.getSagMPOptions()) && isEmpty(config.getRecoveryOptionSet())
                && isEmpty(config.getSwiftServiceOptionSet())) {
            config = null;
        }
        return config;
    }

    /**
     * Reads the configuration stored under parent.getParentFsmId() and re-keys it to
     * parent.getId(). If none exists, it returns null and leaves parent unchanged. Otherwise it
     * stores and attaches the copy.
     */
    public FSMConfig cloneParent(FSMState parent) {
        FSMConfig parentConfig = find(parent.getParentFsmId());
        if (parentConfig == null) {
            return null;
        }
        parentConfig.setId(parent.getId()); // same Id as parent
        // The state must be reset from the EXISTING that find set. As NEW, persist passes
        // replace=false and writes a fresh record under the new id instead of replacing one.
        parentConfig.setEntityState(EntityStateEnum.NEW);
        persist(parentConfig);
        parent.setConfig(parentConfig);
        return parentConfig;
    }

    /**
     * Two storage forms are handled. If FSMConfigDataEM returns a serialized map under the name
     * "FSMConfig", each option set is taken from the entry named after it. Otherwise each option
     * set is read as its own map by name. The key strings here must match the ones persist writes,
     * including "SwiftServiceOptions" and "RecoveryOptions", which differ from their setter names.
     */
    protected void findNestedElements(FSMConfig entity) {
        // read nested map
        FSMConfigDataEM em = (FSMConfigDataEM) emRegistry.getEm(FSMConfigData.class);
        Object obj = null;
        HashMap map = em.findSerializedData(entity.getId(), CONFIG_DATA_NAME);
        if (map != null) {
            // A key absent from the serialized map becomes an empty HashMap, so in this branch
            // every option set is created and none is null. find's isEmpty check then depends on
            // the map contents.
            obj = map.get("EfaParameters");
            if (obj == null) {
                obj = new HashMap();
            }
            entity.setEfaParameters(new EfaParameters((Map) obj));
            obj = map.get("EfaBouParameters");
            if (obj == null) {
                obj = new HashMap();
            }
            entity.setEfaBouParameters(new EfaBouParameters((Map) obj));

            obj = map.get("MessageAuditOptionSet");
            if (obj == null) {
                obj = new HashMap();
            }
            entity.setMessageAuditOptionSet(new MessageAuditOptionSet((Map) obj));

            obj = map.get("MessageWarehouseOptionSet");
            if (obj == null) {
                obj = new HashMap();
            }
            entity.setMessageWarehouseOptionSet(new MessageWarehouseOptionSet((Map) obj));

            obj = map.get("AccessControlOptionSet");
            if (obj == null) {
                obj = new HashMap();
            }
            entity.setAccessControlOptionSet(new AccessControlOptionSet((Map) obj));

            obj = map.get("SagMPOptions");
            if (obj == null) {
                obj = new HashMap();
            }
            entity.setSagMPOptions(new SagMPOptions((Map) obj));

            obj = map.get("SagCommOptions");
            if (obj == null) {
                obj = new HashMap();
            }
            entity.setSagCommOptions(new SagCommOptions((Map) obj));

            obj = map.get("SwiftServiceOptions");
            if (obj == null) {
                obj = new HashMap();
            }
            entity.setSwiftServiceOptionSet(new SwiftServiceOptions((Map) obj));

            obj = map.get("RecoveryOptions");
            if (obj == null) {
                obj = new HashMap();
            }
            entity.setRecoveryOptionSet(new RecoveryOptions((Map) obj));
        } else {
            // This branch makes one findMap lookup per option set, so a config in this form costs
            // nine reads instead of one.
            entity.setRecoveryOptionSet(new RecoveryOptions(em.findMap(entity.getId(), "RecoveryOptions")));
            entity.setSwiftServiceOptionSet(new SwiftServiceOptions(em.findMap(entity.getId(), "SwiftServiceOptions")));
            entity.setSagMPOptions(new SagMPOptions(em.findMap(entity.getId(), "SagMPOptions")));
            entity.setSagCommOptions(new SagCommOptions(em.findMap(entity.getId(), "SagCommOptions")));
            entity.setEfaParameters(new EfaParameters(em.findMap(entity.getId(), "EfaParameters")));
            entity.setEfaBouParameters(new EfaBouParameters(em.findMap(entity.getId(), "EfaBouParameters")));
            entity.setMessageAuditOptionSet(new MessageAuditOptionSet(em.findMap(entity.getId(), "MessageAuditOptionSet")));
            entity.setMessageWarehouseOptionSet(new MessageWarehouseOptionSet(em.findMap(entity.getId(),
                    "MessageWarehouseOptionSet")));
            entity.setAccessControlOptionSet(new AccessControlOptionSet(em.findMap(entity.getId(), "AccessControlOptionSet")));
        }
    }

    /**
     * @see com.ibm.dnf.efa.common.dao.em.AbstractEntityManager#persist(com.ibm.dnf.efa.common.dao.entity.EntityIf)
     */
    @Override
    public void persist(EntityIf entity) {
        // Writing is all or nothing. The checks below only decide whether at least one option set
        // reports isPersistent.
        FSMConfig config = (FSMConfig) entity;

        AbstractOptions subEntity = null;
        boolean persist = false;

        subEntity = config.getEfaParameters();
        if (subEntity != null && subEntity.isPersistent()) {
            persist = true;
        }

        subEntity = config.getEfaBouParameters();
        if (subEntity != null && subEntity.isPersistent()) {
            persist = true;
        }

        subEntity = config.getMessageAuditOptionSet();
        if (subEntity != null && subEntity.isPersistent()) {
            persist = true;
        }

        subEntity = config.getMessageWarehouseOptionSet();
        if (subEntity != null && subEntity.isPersistent()) {
            persist = true;
        }

        subEntity = config.getAccessControlOptionSet();
        if (subEntity != null && subEntity.isPersistent()) {
            persist = true;
        }

        subEntity = config.getSagMPOptions();
        if (subEntity != null && subEntity.isPersistent()) {
            persist = true;
        }

        subEntity = config.getSagCommOptions();
        if (subEntity != null && subEntity.isPersistent()) {
            persist = true;
        }

        subEntity = config.getSwiftServiceOptionSet();
        if (subEntity != null && subEntity.isPersistent()) {
            persist = true;
        }

        subEntity = config.getRecoveryOptionSet();
        if (subEntity != null && subEntity.isPersistent()) {
            persist = true;
        }

        // persist new map if needed
        if (persist) {
            // Once any option set is persistent, every non-null option set goes into the map,
            // including those that are not persistent. For example, if only RecoveryOptions is
            // persistent and EfaParameters is non-null, both entries are written. The result is
            // always the serialized form under "FSMConfig".
            Map dataMap = new HashMap();
            subEntity = config.getEfaParameters();
            if (subEntity != null) {
                dataMap.put("EfaParameters", subEntity.getAll());
            }
            subEntity = config.getEfaBouParameters();
            if (subEntity != null) {
                dataMap.put("EfaBouParameters", subEntity.getAll());
            }
            subEntity = config.getMessageAuditOptionSet();
            if (subEntity != null) {
                dataMap.put("MessageAuditOptionSet", subEntity.getAll());
            }
            subEntity = config.getMessageWarehouseOptionSet();
            if (subEntity != null) {
                dataMap.put("MessageWarehouseOptionSet", subEntity.getAll());
            }
            subEntity = config.getAccessControlOptionSet();
            if (subEntity != null) {
                dataMap.put("AccessControlOptionSet", subEntity.getAll());
            }
            subEntity = config.getSagMPOptions();
            if (subEntity != null) {
                dataMap.put("SagMPOptions", subEntity.getAll());
            }
            subEntity = config.getSagCommOptions();
            if (subEntity != null) {
                dataMap.put("SagCommOptions", subEntity.getAll());
            }
            subEntity = config.getSwiftServiceOptionSet();
            if (subEntity != null) {
                dataMap.put("SwiftServiceOptions", subEntity.getAll());
            }
            subEntity = config.getRecoveryOptionSet();
            if (subEntity != null) {
                dataMap.put("RecoveryOptions", subEntity.getAll());
            }

            // EXISTING configs, such as those returned by find, replace the stored map. Any other
            // state, such as NEW from cloneParent, passes replace=false.
            boolean replace = false;
            if (EntityStateEnum.EXISTING.equals(config.getEntityState())) {
                replace = true;
            }

            ((FSMConfigDataEM) emRegistry.getEm(FSMConfigData.class)).persistSerialized(dataMap, config.getId(),
                    CONFIG_DATA_NAME, replace);
        }
    }

    /**
     * @see com.ibm.dnf.efa.common.dao.em.AbstractEntityManager#remove(com.ibm.dnf.efa.common.dao.entity.EntityIf)
     */
    @Override
    public void remove(EntityIf entity) {
    }

    @Override
    protected EntityIf row2Object(ResultSet rs) throws SQLException {
        return null;
    }

    @Override
    protected void object2Row(List<Object> buff, EntityIf entity) {
    }

    /**
     * @param config
     * @return true if config is null or {@link AbstractOptions#getOptionSet()} returns an empty map
     */
    private boolean isEmpty(AbstractOptions config) {
        return config == null || config.getOptionSet().isEmpty();
    }
}
