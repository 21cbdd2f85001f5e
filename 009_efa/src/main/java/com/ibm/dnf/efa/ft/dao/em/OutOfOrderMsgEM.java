/*
 * Maps out-of-order message records to and from the DNFO_OOO_MSG table, and deletes them together
 * with the part rows that OutOfOrderMsgPartEM keeps. The constructor registers the columns in the
 * order that object2Row appends values, while row2Object reads columns by name. Lookups and
 * deletions select messages whose FSM id matches, or whose transfer reference matches when one is
 * given, so one call catches messages filed under either key. Every removal path deletes the parts
 * before the message rows.
 */
package com.ibm.dnf.efa.ft.dao.em;

import com.ibm.dnf.efa.common.dao.em.AbstractEntityManager;
import com.ibm.dnf.efa.common.dao.entity.EntityIf;
import com.ibm.dnf.efa.common.dao.sql.Criteria;
import com.ibm.dnf.efa.common.dao.sql.ResultSetUtil;
import com.ibm.dnf.efa.common.dao.sql.criteria.Composition;
import com.ibm.dnf.efa.common.dao.sql.criteria.Expressions;
import com.ibm.dnf.efa.common.dao.sql.criteria.SubselectExpression;
import com.ibm.dnf.efa.common.fsm.dao.entity.OutOfOrderMsg;
import com.ibm.dnf.efa.common.fsm.dao.entity.OutOfOrderMsgPart;
import com.ibm.dnf.efa.common.util.StringUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OutOfOrderMsgEM extends AbstractEntityManager {
    protected static final String TABLE_NAME = "DNFO_OOO_MSG";
    protected static final String PK_COLUMN = "id";
    protected static final String COLUMN_FSM_ID =         "FSM_ID";
    protected static final String COLUMN_TRANSFER_REF =   "TRANSFER_REF";
    protected static final String COLUMN_MSG_ID =         "MSG_ID";
    protected static final String COLUMN_RECEIVE_TIME =   "RECEIVE_TIME";
    protected static final String COLUMN_EXPIRE_TIME =    "EXPIRE_TIME";

    /**
     * Registration order (FSM id, transfer ref, msg id, receive time, expire time) must match the
     * append order in object2Row. setPkGenerated is not called here, unlike the FSM data managers,
     * so key generation follows the base class default.
     */
    public OutOfOrderMsgEM() {
        super(TABLE_NAME, OutOfOrderMsg.class);
        tableDesc.setPkColumn(PK_COLUMN);
        tableDesc.addColumn(COLUMN_FSM_ID);
        tableDesc.addColumn(COLUMN_TRANSFER_REF);
        tableDesc.addColumn(COLUMN_MSG_ID);
        tableDesc.addColumn(COLUMN_RECEIVE_TIME);
        tableDesc.addColumn(COLUMN_EXPIRE_TIME);
    }

    /**
     * Returns the first row whose primary key equals id, or null when nothing matches; further
     * matches are ignored.
     */
    public OutOfOrderMsg load(long id) {
        OutOfOrderMsg result = null;
        Criteria criteria = createCriteria();
        criteria.addCriterion(Expressions.eq(PK_COLUMN, new Long(id)));
        List msges = find(criteria, new ArrayList());
        if (msges.size() > 0) {
            result = (OutOfOrderMsg)msges.get(0);
        }
        return result;
    }

    /**
     * Builds an OR of FSM-id equality and, only when transferRef is not blank, transfer-ref
     * equality. A null or blank reference narrows the search to the FSM id alone. For example,
     * fsmId 7 with ref "R1" returns the messages of FSM 7 plus any message carrying R1 under
     * another FSM.
     */
    @SuppressWarnings("unchecked")
    public List<OutOfOrderMsg> findForFSM(Long fsmId, String transferRef) {
        Criteria criteria = createCriteria();
        Composition orRef = Expressions.or();
        orRef.add(Expressions.eq(COLUMN_FSM_ID, fsmId));
        if (!StringUtil.isBlank(transferRef)) {
            orRef.add(Expressions.eq(COLUMN_TRANSFER_REF, transferRef));
        }
        criteria.addCriterion(orRef);
        return find(criteria, new ArrayList());
    }

    /**
     * Uses the same selection as findForFSM, then loads each match and deletes it one at a time.
     */
    public void removeForFSM(Long fsmId, String transferRef) {
        Criteria criteria = createCriteria();
        Composition orRef = Expressions.or();
        orRef.add(Expressions.eq(COLUMN_FSM_ID, fsmId));
        if (!StringUtil.isBlank(transferRef)) {
            orRef.add(Expressions.eq(COLUMN_TRANSFER_REF, transferRef));
        }
        criteria.addCriterion(orRef);
        List msges = find(criteria, new ArrayList());
        OutOfOrderMsgPartEM partEM = (OutOfOrderMsgPartEM)emRegistry.getEm(OutOfOrderMsgPart.class);
        Iterator iter = msges.iterator();
        OutOfOrderMsg msg;
        while (iter.hasNext()) {
            msg = (OutOfOrderMsg)iter.next();
            // The parts go by parent id before the parent row, so no part row outlives its
            // message.
            partEM.remove(msg.getId());
            remove(msg);
        }
    }

    /**
     * Bulk variant driven by subselects instead of single values. A null transfer-ref subselect
     * leaves only the FSM-id IN clause, so it is optional in a way the FSM one is not.
     */
    public void removeForFSM(SubselectExpression fsmSubselect, SubselectExpression transferRefSubselect) {
        Criteria criteria = createCriteria();
        Composition orRef = Expressions.or();
        orRef.add(Expressions.in(COLUMN_FSM_ID, fsmSubselect));
        if (transferRefSubselect != null) {
            orRef.add(Expressions.in(COLUMN_TRANSFER_REF, transferRefSubselect));
        }
        criteria.addCriterion(orRef);
 
        // msges do exist
        List msges = find(criteria, new ArrayList());
        if (msges.size() > 0) {
            // remove the parts of the matching msges first, then the msges
            SubselectExpression msgsSubselect = new SubselectExpression(criteria);
            OutOfOrderMsgPartEM partEM = (OutOfOrderMsgPartEM)emRegistry.getEm(OutOfOrderMsgPart.class);
            partEM.remove(msgsSubselect);
            remove(criteria);
        }
    }

    @Override
    protected void object2Row(List<Object> row, EntityIf entity) {
        // Values must be appended in constructor order. The message id is stored as the raw data
        // of its binary form.
        OutOfOrderMsg msg = (OutOfOrderMsg)entity;
        row.add(msg.getFsmStateId());
        row.add(msg.getTransferRef());
        row.add(msg.getMsgId().getData());
        row.add(msg.getReceiveTime());
        row.add(msg.getExpireTime());
    }

    /**
     * Overrides method placeholder in {@link com.ibm.dnf.efa.common.dao.em.AbstractEntityManager}.
     *
     * @param result a result row. This must be for a single entity.
     * @throws SQLException
     */
    @Override
    protected EntityIf row2Object(ResultSet result) throws SQLException {
        // Columns are read by name, so order does not matter here. The id, FSM id and message id
        // go through ResultSetUtil, while text and timestamps come straight from the ResultSet.
        OutOfOrderMsg msg = new OutOfOrderMsg();
        msg.setId(ResultSetUtil.getLong(result, PK_COLUMN));
        msg.setFsmStateId(ResultSetUtil.getLong(result, COLUMN_FSM_ID));
        msg.setTransferRef(result.getString(COLUMN_TRANSFER_REF));
        msg.setMsgId(ResultSetUtil.getBinaryData(result, COLUMN_MSG_ID));
        msg.setReceiveTime(result.getTimestamp(COLUMN_RECEIVE_TIME));
        msg.setExpireTime(result.getTimestamp(COLUMN_EXPIRE_TIME));

        return msg;
    }
}
