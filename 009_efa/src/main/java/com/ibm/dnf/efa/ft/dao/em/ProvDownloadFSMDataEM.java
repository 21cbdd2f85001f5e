/*
 * Persists provide-download FSM state in DNFO_FSM_PROVDL on top of ScenarioFSMDataEM, whose
 * addColumns, row2Object, object2Row and nested-element methods cover the inherited part. In each
 * direction this class handles its own three columns first and then delegates to the superclass
 * for the rest. Two option maps, "ProvideOptions" and "ProductInfoOptions", are stored through
 * FSMConfigDataEM, keyed by the FSM id. find, persist and remove each handle this class's own
 * data, then call the superclass for its nested elements.
 */
package com.ibm.dnf.efa.ft.dao.em;

import com.ibm.dnf.efa.common.dao.MultipleUniqueEntitiesException;
import com.ibm.dnf.efa.common.dao.entity.EntityIf;
import com.ibm.dnf.efa.common.dao.sql.Criteria;
import com.ibm.dnf.efa.common.dao.sql.ResultSetUtil;
import com.ibm.dnf.efa.common.dao.sql.criteria.Expressions;
import com.ibm.dnf.efa.common.dao.sql.criteria.SubselectExpression;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfigData;
import com.ibm.dnf.efa.common.optionset.ProductInfoOptions;
import com.ibm.dnf.efa.common.optionset.ProvideOptions;
import com.ibm.dnf.efa.common.optionset.SourceOptions;
import com.ibm.dnf.efa.common.optionset.SourceOptionsIndicatorEnum;
import com.ibm.dnf.efa.ft.dao.entity.ProvDownloadFSMData;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Entity manager for the provide download FSM data.
 */
public class ProvDownloadFSMDataEM extends ScenarioFSMDataEM {
    protected static final String TABLE_NAME      = "DNFO_FSM_PROVDL";

    protected static final String PK_COLUMN       = "id";

    protected static final String COLUMN_SOURCE_NAME =          "SOURCE_NAME";
    protected static final String COLUMN_SOURCE_INDICATOR =     "SOURCE_INDICATOR";
    protected static final String COLUMN_NETWORK_FILESIZE=     "NETWORK_FILESIZE";

    public ProvDownloadFSMDataEM() {
        super(TABLE_NAME, ProvDownloadFSMData.class);
        tableDesc.setPkColumn(PK_COLUMN);
        // The key is supplied, so the id must be set before persist. The nested maps also use it.
        tableDesc.setPkGenerated(false);        // PK is provided

        // The three own columns are registered before addColumns(), just as object2Row appends its
        // three values before super.object2Row. Both sides must keep this same order.
        tableDesc.addColumn(COLUMN_NETWORK_FILESIZE);
        tableDesc.addColumn(COLUMN_SOURCE_NAME);
        tableDesc.addColumn(COLUMN_SOURCE_INDICATOR);
        addColumns();
    }

    /**
     * Returns null for no row, and a fully loaded entity for exactly one. It throws
     * MultipleUniqueEntitiesException when the key matches more than one row.
     */
    public ProvDownloadFSMData find(Long id) {
        Criteria criteria = createCriteria();
        criteria.addCriterion(Expressions.eq(PK_COLUMN, id));
        List fsms = find(criteria, new ArrayList());

        ProvDownloadFSMData fsmData;
        if (fsms.size() == 1) {
            fsmData = (ProvDownloadFSMData)fsms.get(0);
            findNestedElements(fsmData);
        } else if (fsms.size() == 0) {
            fsmData = null;
        } else {
            throw new MultipleUniqueEntitiesException(ProvDownloadFSMData.class.getName(), "id [" + id + "]");
        }

        return fsmData;
    }

    /**
     * Loads both option maps for this FSM id, then lets the superclass load its own nested
     * elements onto the same entity.
     */
    protected void findNestedElements(ProvDownloadFSMData fsm) {
        FSMConfigDataEM configEM = (FSMConfigDataEM)emRegistry.getEm(FSMConfigData.class);
        fsm.setProvideOptions(new ProvideOptions(configEM.findMap(fsm.getId(), "ProvideOptions")));
        fsm.setProductInfoOptions(new ProductInfoOptions(configEM.findMap(fsm.getId(), "ProductInfoOptions")));
        super.findNestedElements(fsm);
    }

    @Override
    public void persist(EntityIf entity) {
        // Writes the row before any nested data, so the id exists for the maps and for the
        // superclass nested elements saved afterwards.
        super.persist(entity);

        ProvDownloadFSMData fsm = (ProvDownloadFSMData)entity;
        FSMConfigDataEM configEM = (FSMConfigDataEM)emRegistry.getEm(FSMConfigData.class);
        configEM.persistMap(fsm.getProvideOptions().getAll(), fsm.getId(), "ProvideOptions");
        configEM.persistMap(fsm.getProductInfoOptions().getAll(), fsm.getId(), "ProductInfoOptions");
        super.persistNestedElements(fsm);
    }

    @Override
    public void remove(EntityIf entity) {
        // Sends entity removal through remove(Long), so nested elements are deleted along with the
        // row. The primary key must be a Long for the cast to succeed.
        remove((Long)entity.getPk());
    }

    /**
     * A null id is a no-op. Otherwise nested elements go first, then the row.
     */
    public void remove(Long id) {
        if (id != null) {
            removeNestedElements(id);
            Criteria criteria = createCriteria();
            criteria.addCriterion(Expressions.eq(PK_COLUMN, id));
            remove(criteria);
        }
    }

    /**
     * Removes the nested elements for every id the subselect yields before deleting the matching
     * rows.
     */
    public void remove(SubselectExpression idSubselect) {
        removeNestedElements(idSubselect);
        Criteria criteria = createCriteria();
        criteria.addCriterion(Expressions.in(PK_COLUMN, idSubselect));
        remove(criteria);
    }

    /**
     * Overrides method placeholder in {@link com.ibm.dnf.efa.common.dao.em.AbstractEntityManager}.
     *
     * @param result a result row. This must be for a single entity.
     * @throws SQLException
     */
    @Override
    protected EntityIf row2Object(ResultSet result) throws SQLException {
        ProvDownloadFSMData fsm = new ProvDownloadFSMData();

        // The file size goes through ResultSetUtil.getLong rather than being read directly from
        // the ResultSet.
        fsm.setId(ResultSetUtil.getLong(result, PK_COLUMN));
        fsm.setNetworkFileSize(ResultSetUtil.getLong(result, COLUMN_NETWORK_FILESIZE));

        // Source options are rebuilt from two columns. The stored indicator text is turned back
        // into an enum by SourceOptionsIndicatorEnum.value.
        SourceOptions sIn = new SourceOptions();
        sIn.setSourceName(result.getString(COLUMN_SOURCE_NAME));
        sIn.setIndicator(SourceOptionsIndicatorEnum.value(ResultSetUtil.getString(result, COLUMN_SOURCE_INDICATOR)));
        fsm.setSourceOptions(sIn);

        // The superclass fills its inherited fields on the same object after the own fields are
        // set.
        super.row2Object(fsm, result);

        return fsm;
    }

    @Override
    protected void object2Row(List<Object> row, EntityIf entity) {
        ProvDownloadFSMData fsm = (ProvDownloadFSMData)entity;
        // The order file size, source name, indicator follows the constructor registration.
        row.add(fsm.getNetworkFileSize());
        SourceOptions sOut = fsm.getSourceOptions();
        row.add(sOut.getSourceName());
        // A null indicator is stored as null. Otherwise its toString form is stored, which
        // row2Object later passes to SourceOptionsIndicatorEnum.value.
        row.add(sOut.getIndicator() != null ? sOut.getIndicator().toString() : null);

        super.object2Row(row, entity);
    }
}
