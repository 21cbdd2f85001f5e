/*
 * Stores and reads binary payloads that belong to a state machine's state, each identified by the
 * state's id and a reference string, in the table DNFO_LOB_DATA. Payloads can be looked up by
 * state and reference or by state alone. They can be removed for one state, or for every state
 * selected by a subselect in a single statement. object2Row and row2Object work as a pair: a
 * zero-length payload is written as one marker byte and turned back into an empty BinaryData on
 * reading.
 */
package com.ibm.dnf.efa.ft.dao.em;

import com.ibm.dnf.efa.common.dao.em.AbstractEntityManager;
import com.ibm.dnf.efa.common.dao.entity.EntityIf;
import com.ibm.dnf.efa.common.dao.sql.Criteria;
import com.ibm.dnf.efa.common.dao.sql.ResultSetUtil;
import com.ibm.dnf.efa.common.dao.sql.criteria.Expressions;
import com.ibm.dnf.efa.common.dao.sql.criteria.SubselectExpression;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMLobData;
import com.ibm.dnf.efa.common.util.BinaryData;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FSMLobDataEM extends AbstractEntityManager {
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

    protected static final String TABLE_NAME = "DNFO_LOB_DATA";

    protected static final String PK_COLUMN = "id";

    protected static final String COLUMN_FSM_ID = "FSM_ID";

    protected static final String COLUMN_REFERENCE = "REFERENCE";

    protected static final String COLUMN_BITSREAM = "BITSTREAM";

    public FSMLobDataEM() {
        super(TABLE_NAME, FSMLobData.class);
        tableDesc.setPkColumn(PK_COLUMN);
        tableDesc.addColumn(COLUMN_FSM_ID);
        tableDesc.addColumn(COLUMN_REFERENCE);
        tableDesc.addColumn(COLUMN_BITSREAM);
    }

    public void store(FSMLobData data) {
        persist(data, false);
    }

    /**
     * A null or empty list is ignored. Otherwise the elements are stored one by one in list order
     * through the single-item store.
     */
    public void store(List<FSMLobData> data) {
        if (data != null && data.size() > 0) {
            Iterator<FSMLobData> i = data.iterator();
            while (i.hasNext()) {
                store(i.next());
            }
        }
    }

    /**
     * Both the state id and the reference must match. If several rows match, the first one the
     * query returns is used, and null is returned when there is none.
     */
    public FSMLobData read(Long fsmStateId, String reference) {
        Criteria criteria = createCriteria();
        criteria.addCriterion(Expressions.eq(COLUMN_FSM_ID, fsmStateId));
        criteria.addCriterion(Expressions.eq(COLUMN_REFERENCE, reference));
        List result = find(criteria, new ArrayList(1));
        return result.size() > 0 ? (FSMLobData) result.get(0) : null;
    }

    public List<FSMLobData> read(Long fsmStateId) {
        Criteria criteria = createCriteria();
        criteria.addCriterion(Expressions.eq(COLUMN_FSM_ID, fsmStateId));
        return find(criteria, new ArrayList(1));
    }

    public void remove(Long fsmStateId) {
        Criteria criteria = createCriteria();
        criteria.addCriterion(Expressions.eq(COLUMN_FSM_ID, fsmStateId));
        remove(criteria);
    }

    /**
     * Uses an IN condition against the subselect, so the payloads of every matching state are
     * deleted by one remove call.
     */
    public void remove(SubselectExpression fsmStateIdExpression) {
        Criteria criteria = createCriteria();
        criteria.addCriterion(Expressions.in(COLUMN_FSM_ID, fsmStateIdExpression));
        remove(criteria);
    }

    /**
     * @see com.ibm.dnf.efa.common.dao.em.AbstractEntityManager#object2Row(java.util.List,
     *      com.ibm.dnf.efa.common.dao.entity.EntityIf)
     */
    @Override
    protected void object2Row(List<Object> buff, EntityIf entity) {
        // Values are added in the same order the constructor registered the columns: FSM_ID,
        // REFERENCE, BITSTREAM. The id is not added here.
        FSMLobData obj = (FSMLobData) entity;
        buff.add(obj.getFsmStateId());
        buff.add(obj.getReference());
        byte[] data = null;
        // A null bitstream writes a null column and is read back as null. A three-byte stream is
        // written as those three bytes.
        if (obj.getBitStream() != null) {
            if (obj.getBitStream().getLength() > 0) {
                data = obj.getBitStream().getData();
            } else {
                // Instead of storing zero bytes, we store a single byte 0X00 as indicator, that the
                // LOB is zero bytes long. On reading the indicator is reverted.
                data = new byte[1];
            }
        }
        buff.add(data);
    }

    /**
     * @see com.ibm.dnf.efa.common.dao.em.AbstractEntityManager#row2Object(java.sql.ResultSet)
     */
    @Override
    protected EntityIf row2Object(ResultSet rs) throws SQLException {
        FSMLobData obj = new FSMLobData();
        obj.setId(ResultSetUtil.getLong(rs, PK_COLUMN));
        obj.setFsmStateId(ResultSetUtil.getLong(rs, COLUMN_FSM_ID));
        obj.setReference(rs.getString(COLUMN_REFERENCE));
        obj.setBitStream(ResultSetUtil.getBinaryData(rs, COLUMN_BITSREAM));
        if (obj.getBitStream() != null) {
            // convert indicator for zero length lob to zero length bitstream
            byte[] data = obj.getBitStream().getData();
            // Only a stored value of exactly one byte equal to 0x00 is turned into an empty
            // BinaryData. Any other content, including a one-byte non-zero value, is kept as read.
            if (data.length == 1 && data[0] == 0x00) {
                obj.setBitStream(new BinaryData());
            }
        }
        return obj;
    }
}
