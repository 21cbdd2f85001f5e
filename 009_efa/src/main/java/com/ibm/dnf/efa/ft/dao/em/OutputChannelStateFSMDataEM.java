/*
 * Persists output-channel FSM state in DNFO_FSM_OCHL under an externally supplied OFO_ID. The
 * output-channel options are kept as a map through FSMConfigDataEM under the name
 * "OutputChannelOptions", keyed by the same id. find loads the row and then the options, and
 * persist writes the row and then the options. Both removal paths delete the config data before
 * the rows, for one id or for every id a subselect yields. Each nested call reaches the config
 * manager through emRegistry.
 */
package com.ibm.dnf.efa.ft.dao.em;

import com.ibm.dnf.efa.common.dao.MultipleUniqueEntitiesException;
import com.ibm.dnf.efa.common.dao.em.AbstractEntityManager;
import com.ibm.dnf.efa.common.dao.entity.EntityIf;
import com.ibm.dnf.efa.common.dao.sql.Criteria;
import com.ibm.dnf.efa.common.dao.sql.ResultSetUtil;
import com.ibm.dnf.efa.common.dao.sql.criteria.Expressions;
import com.ibm.dnf.efa.common.dao.sql.criteria.SubselectExpression;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfigData;
import com.ibm.dnf.efa.common.optionset.OutputChannelOptions;
import com.ibm.dnf.efa.ft.dao.entity.OutputChannelStateFSMData;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class OutputChannelStateFSMDataEM extends AbstractEntityManager {
    protected static final String TABLE_NAME =    "DNFO_FSM_OCHL";

    protected static final String PK_COLUMN =       "OFO_ID";

    protected static final String COLUMN_WINDOW_SIZE =        "WINDOW_SIZE";
    protected static final String COLUMN_SUBSET_LIST =          "SUBSET_LIST";
    protected static final String COLUMN_SNF_OUTPUT_SEQ =       "SNF_OUTPUT_SEQ";
    protected static final String COLUMN_LAST_ACTIVITY_UTS =    "LAST_ACTIVITY_UTS";

    public OutputChannelStateFSMDataEM() {
        super(TABLE_NAME, OutputChannelStateFSMData.class);
        tableDesc.setPkColumn(PK_COLUMN);
        // Since the key is not generated, the caller must set the id before persist. The options
        // map is stored under that same id.
        tableDesc.setPkGenerated(false);        // PK is provided

        // Order window size, subset list, output sequence, last activity must match object2Row.
        tableDesc.addColumn(COLUMN_WINDOW_SIZE);
        tableDesc.addColumn(COLUMN_SUBSET_LIST);
        tableDesc.addColumn(COLUMN_SNF_OUTPUT_SEQ);
        tableDesc.addColumn(COLUMN_LAST_ACTIVITY_UTS);
    }

    /**
     * Returns null for no row, and the entity with its options attached for exactly one row. It
     * throws MultipleUniqueEntitiesException when the key matches several rows.
     */
    public OutputChannelStateFSMData find(Long id) {
        Criteria criteria = createCriteria();
        criteria.addCriterion(Expressions.eq(PK_COLUMN, id));
        List fsms = find(criteria, new ArrayList());

        OutputChannelStateFSMData fsmData;
        if (fsms.size() == 1) {
            fsmData = (OutputChannelStateFSMData)fsms.get(0);
            findNestedElements(fsmData);
        } else if (fsms.size() == 0) {
            fsmData = null;
        } else {
            throw new MultipleUniqueEntitiesException(OutputChannelStateFSMData.class.getName(), "id [" + id + "]");
        }

        return fsmData;
    }

    /**
     * Wraps the options map stored for this FSM id in a new OutputChannelOptions.
     */
    protected void findNestedElements(OutputChannelStateFSMData fsm) {
        FSMConfigDataEM configEM = (FSMConfigDataEM)emRegistry.getEm(FSMConfigData.class);
        fsm.setOutputChannelOptions(new OutputChannelOptions(configEM.findMap(fsm.getId(), "OutputChannelOptions")));
    }

    @Override
    public void persist(EntityIf entity) {
        // The row is written first, and the options map is then saved under fsm.getId(); the
        // entity is expected to carry options at this point.
        super.persist(entity);

        OutputChannelStateFSMData fsm = (OutputChannelStateFSMData)entity;
        FSMConfigDataEM configEM = (FSMConfigDataEM)emRegistry.getEm(FSMConfigData.class);
        configEM.persistMap(fsm.getOutputChannelOptions().getAll(), fsm.getId(), "OutputChannelOptions");
    }

    /**
     * A null id is a no-op. Otherwise the options are deleted before the row.
     */
    public void remove(Long id) {
        if (id != null) {
            removeNestedElements(id);
            Criteria criteria = createCriteria();
            criteria.addCriterion(Expressions.eq(PK_COLUMN, id));
            remove(criteria);
        }
    }

    protected void removeNestedElements(Long id) {
        FSMConfigDataEM configEM = (FSMConfigDataEM)emRegistry.getEm(FSMConfigData.class);
        configEM.removeForFSM(id);
    }

    /**
     * Deletes the config data of every FSM id the subselect yields, then the matching rows. Unlike
     * remove(Long), there is no null check.
     */
    public void remove(SubselectExpression idSubselect) {
        FSMConfigDataEM configEM = (FSMConfigDataEM)emRegistry.getEm(FSMConfigData.class);
        configEM.removeForFSM(idSubselect);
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
        // getInt returns 0 for an SQL NULL window size or output sequence.
        OutputChannelStateFSMData fsm = new OutputChannelStateFSMData();

        fsm.setId(ResultSetUtil.getLong(result, PK_COLUMN));
        fsm.setCurrentWindowSize(result.getInt(COLUMN_WINDOW_SIZE));
        fsm.setSubsetList(result.getString(COLUMN_SUBSET_LIST));
        fsm.setSnFOutputSeq(result.getInt(COLUMN_SNF_OUTPUT_SEQ));
        fsm.setLastActivityTime(result.getTimestamp(COLUMN_LAST_ACTIVITY_UTS));

        return fsm;
    }

    @Override
    protected void object2Row(List<Object> row, EntityIf entity) {
        // The primary key is not appended here. The four values follow the order registered in the
        // constructor.
        OutputChannelStateFSMData fsm = (OutputChannelStateFSMData)entity;

        row.add(fsm.getCurrentWindowSize());
        row.add(fsm.getSubsetList());
        row.add(fsm.getSnFOutputSeq());
        row.add(fsm.getLastActivityTime());
    }
}
