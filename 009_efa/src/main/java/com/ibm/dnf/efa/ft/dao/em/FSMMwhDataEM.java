/*
 * Keeps, for each state of a state machine, records that hold a record type, a binary message id
 * and two integer sequence values, in the table DNFO_MWH_DATA. Records are found by state and
 * type, by message id, or by state with or without a record lock. readMsgIds reduces a state's
 * records to their raw message ids. Bulk removal by subselect first deletes the related MsgPart
 * rows through MsgPartEM, matched on this table's MSG_ID column, and then deletes the records
 * themselves.
 */
package com.ibm.dnf.efa.ft.dao.em;

import com.ibm.dnf.efa.common.dao.em.AbstractEntityManager;
import com.ibm.dnf.efa.common.dao.entity.EntityIf;
import com.ibm.dnf.efa.common.dao.sql.Criteria;
import com.ibm.dnf.efa.common.dao.sql.ResultSetUtil;
import com.ibm.dnf.efa.common.dao.sql.TableDesc;
import com.ibm.dnf.efa.common.dao.sql.criteria.Expressions;
import com.ibm.dnf.efa.common.dao.sql.criteria.OptionNoLockExpression;
import com.ibm.dnf.efa.common.dao.sql.criteria.SubselectExpression;
import com.ibm.dnf.efa.common.fsm.FSMMwhRecordType;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMMwhData;
import com.ibm.dnf.efa.common.fsm.dao.entity.MsgPart;
import com.ibm.dnf.efa.common.util.BinaryData;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FSMMwhDataEM extends AbstractEntityManager {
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

    protected static final String TABLE_NAME = "DNFO_MWH_DATA";

    protected static final String PK_COLUMN = "id";

    protected static final String COLUMN_FSM_ID = "FSM_ID";

    protected static final String COLUMN_RECORD_TYPE = "RECORD_TYPE";

    protected static final String COLUMN_MSG_ID = "MSG_ID";

    protected static final String COLUMN_USEQ = "USEQ";

    protected static final String COLUMN_XSEQ = "XSEQ";

    public FSMMwhDataEM() {
        super(TABLE_NAME, FSMMwhData.class);
        tableDesc.setPkColumn(PK_COLUMN);
        tableDesc.addColumn(COLUMN_FSM_ID);
        tableDesc.addColumn(COLUMN_RECORD_TYPE);
        tableDesc.addColumn(COLUMN_MSG_ID);
        tableDesc.addColumn(COLUMN_USEQ);
        tableDesc.addColumn(COLUMN_XSEQ);
    }

    public void store(FSMMwhData message) {
        persist(message, false);
    }

    /**
     * recordType must not be null. It is matched by its toString text, the same text object2Row
     * writes. Returns the first match, or null if there is none.
     */
    public FSMMwhData read(Long fsmStateId, FSMMwhRecordType recordType) {
        Criteria criteria = createCriteria();
        criteria.addCriterion(Expressions.eq(COLUMN_FSM_ID, fsmStateId));
        criteria.addCriterion(Expressions.eq(COLUMN_RECORD_TYPE, recordType.toString()));
        List mwhData = find(criteria, new ArrayList(1));
        return mwhData.size() > 0 ? (FSMMwhData) mwhData.get(0) : null;
    }

    /**
     * msgId must not be null; it is matched by its raw bytes, the same form that object2Row writes.
     */
    public FSMMwhData read(BinaryData msgId) {
        Criteria criteria = createCriteria();
        criteria.addCriterion(Expressions.eq(COLUMN_MSG_ID, msgId.getData()));
        List mwhData = find(criteria, new ArrayList(1));
        // If several records share the message id, the first one the query returns is used.
        return mwhData.size() > 0 ? (FSMMwhData) mwhData.get(0) : null;
    }

    /**
     * @param fsmStateId
     * @param lockResult if false, the result is read without a record lock
     * @return
     */
    public List<FSMMwhData> read(Long fsmStateId, boolean lockResult) {
        Criteria criteria = createCriteria();
        criteria.addCriterion(Expressions.eq(COLUMN_FSM_ID, fsmStateId));
        if (!lockResult) {
            // Only the non-locking case changes the query. When lockResult is true, the criteria
            // are used exactly as built.
            criteria.addOption(new OptionNoLockExpression());
        }
        return find(criteria, new ArrayList(1));
    }

    /**
     * Reads with lockResult true.
     */
    public List<FSMMwhData> read(Long fsmStateId) {
        return read(fsmStateId, true);
    }

    /**
     * @return the message ids of the state, or null if there are none
     */
    public List<byte[]> readMsgIds(Long fsmStateId, boolean withLock) {
        // Ids keep the order of the read result. For example, two records give a list of two byte
        // arrays. Each record's msgId must be non-null, or getData fails.
        List msgIds = null;
        List result = read(fsmStateId, withLock);
        if (result.size() == 0) {
            msgIds = null;
        } else {
            msgIds = new ArrayList();
            Iterator j = result.iterator();
            while (j.hasNext()) {
                FSMMwhData entity = (FSMMwhData) j.next();
                msgIds.add(entity.getMsgId().getData());
            }
        }
        return msgIds;
    }

    public void remove(Long fsmStateId) {
        Criteria criteria = createCriteria();
        criteria.addCriterion(Expressions.eq(COLUMN_FSM_ID, fsmStateId));
        remove(criteria);
    }

    public void remove(SubselectExpression fsmStateIdExpression) {
        Criteria criteria = createCriteria();
        criteria.addCriterion(Expressions.in(COLUMN_FSM_ID, fsmStateIdExpression));
        // remove the associated message parts via a subselect on the MsgIDs
        TableDesc subTableDesc = new TableDesc(tableDesc.getSchema(), tableDesc.getTable());
        subTableDesc.addColumn(COLUMN_MSG_ID);
        Criteria msgIDCriteria = new Criteria(subTableDesc, criteria.getRootComposition());
        SubselectExpression msgIDExpression = new SubselectExpression(msgIDCriteria);
        MsgPartEM msgPartEm = (MsgPartEM) emRegistry.getEm(MsgPart.class);
        msgPartEm.remove(msgIDExpression);
        // now remove data itself
        remove(criteria);
    }

    /**
     * @see com.ibm.dnf.efa.common.dao.em.AbstractEntityManager#object2Row(java.util.List,
     *      com.ibm.dnf.efa.common.dao.entity.EntityIf)
     */
    @Override
    protected void object2Row(List<Object> buff, EntityIf entity) {
        // Values follow the constructor's column order: FSM_ID, RECORD_TYPE, MSG_ID, USEQ, XSEQ.
        // The record type and msgId must be non-null.
        FSMMwhData obj = (FSMMwhData) entity;
        buff.add(obj.getFsmStateId());
        buff.add(obj.getRecordType().toString());
        buff.add(obj.getMsgId().getData());
        buff.add(Integer.valueOf(obj.getUpdateSequence()));
        buff.add(Integer.valueOf(obj.getUpdateSequenceRestricted()));
    }

    /**
     * @see com.ibm.dnf.efa.common.dao.em.AbstractEntityManager#row2Object(java.sql.ResultSet)
     */
    @Override
    protected EntityIf row2Object(ResultSet rs) throws SQLException {
        FSMMwhData obj = new FSMMwhData();
        obj.setId(ResultSetUtil.getLong(rs, PK_COLUMN));
        obj.setFsmStateId(ResultSetUtil.getLong(rs, COLUMN_FSM_ID));
        String type = rs.getString(COLUMN_RECORD_TYPE);
        // Enum.valueOf needs the exact constant name. A stored text that is not a FSMMwhRecordType
        // name throws IllegalArgumentException, and a null column throws NullPointerException.
        obj.setRecordType(Enum.valueOf(FSMMwhRecordType.class, type));
        obj.setMsgId(ResultSetUtil.getBinaryData(rs, COLUMN_MSG_ID));
        // By JDBC rules, getInt returns 0 for an SQL NULL, so a missing sequence value is read as
        // 0.
        obj.setUpdateSequence(rs.getInt(COLUMN_USEQ));
        obj.setUpdateSequenceRestricted(rs.getInt(COLUMN_XSEQ));
        return obj;
    }
}
