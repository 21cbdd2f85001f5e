/*
 * Stores each out-of-order message as numbered part rows in DNFO_OOO_MSG_PART, linked to the
 * parent through OOO_MSG_ID. saveMessage flattens an EfaMsgContainer into rows with consecutive
 * positions, and readMessage rebuilds a container from those rows ordered by POS. The two remove
 * methods delete parts for one parent id or for a subselect of parents, and OutOfOrderMsgEM calls
 * them before deleting the parents. The parent message must already carry its id when saveMessage
 * runs, since every part copies it.
 */
package com.ibm.dnf.efa.ft.dao.em;

import com.ibm.dnf.efa.common.dao.em.AbstractEntityManager;
import com.ibm.dnf.efa.common.dao.entity.EntityIf;
import com.ibm.dnf.efa.common.dao.sql.Criteria;
import com.ibm.dnf.efa.common.dao.sql.ResultSetUtil;
import com.ibm.dnf.efa.common.dao.sql.criteria.Expressions;
import com.ibm.dnf.efa.common.dao.sql.criteria.OrderExpression;
import com.ibm.dnf.efa.common.dao.sql.criteria.SubselectExpression;
import com.ibm.dnf.efa.common.fsm.dao.entity.DBMsgPart;
import com.ibm.dnf.efa.common.fsm.dao.entity.OutOfOrderMsg;
import com.ibm.dnf.efa.common.fsm.dao.entity.OutOfOrderMsgPart;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.EfaMsgPartPayload;
import com.ibm.dnf.efa.common.msg.EfaMsgPartUnknown;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OutOfOrderMsgPartEM extends AbstractEntityManager {
    protected static final String TABLE_NAME =    "DNFO_OOO_MSG_PART";

    protected static final String PK_COLUMN =           "id";
    protected static final String COLUMN_OOO_MSG_ID =   "OOO_MSG_ID";

    protected static final String COLUMN_POS =        "POS";
    protected static final String COLUMN_PARSERNAME =   "PARSERNAME";
    protected static final String COLUMN_BITSREAM =     "BITSTREAM";

    /**
     * Column order OOO_MSG_ID, POS, PARSERNAME, BITSTREAM must match the append order in
     * object2Row.
     */
    public OutOfOrderMsgPartEM() {
        super(TABLE_NAME, OutOfOrderMsgPart.class);
        tableDesc.setPkColumn(PK_COLUMN);
        tableDesc.addColumn(COLUMN_OOO_MSG_ID);
        tableDesc.addColumn(COLUMN_POS);
        tableDesc.addColumn(COLUMN_PARSERNAME);
        tableDesc.addColumn(COLUMN_BITSREAM);
    }

    /**
     * Loads entity
     */
    public OutOfOrderMsgPart load(long id) {
        // Returns the first part with this primary key, or null when none exists.
        OutOfOrderMsgPart result = null;
        Criteria criteria = createCriteria();
        criteria.addCriterion(Expressions.eq(PK_COLUMN, new Long(id)));
        List msgParts = find(criteria, new ArrayList());
        if (msgParts.size() > 0) {
            result = (OutOfOrderMsgPart)msgParts.get(0);
        }
        return result;
    }

    /**
     * Each stored part becomes an EfaMsgPartUnknown holding only its parser name and bitstream, so
     * the original part classes are not restored. The ORDER BY on POS keeps the parts in the
     * sequence saveMessage numbered them. With no rows found the result is null.
     */
    public EfaMsgContainer readMessage(OutOfOrderMsg msg) {
        EfaMsgContainer msgCont = null;

        Criteria criteria = createCriteria();
        criteria.addCriterion(Expressions.eq(COLUMN_OOO_MSG_ID, msg.getId()));
        criteria.addOrderBy(new OrderExpression(COLUMN_POS));

        List parts = find(criteria, new ArrayList());
        if (parts.size() > 0) {
            msgCont = new EfaMsgContainer();


            Iterator iter = parts.iterator();
            DBMsgPart part;
            EfaMsgPartUnknown unknownPart;
            while (iter.hasNext()) {
                part = (DBMsgPart)iter.next();
                unknownPart = new EfaMsgPartUnknown();
                unknownPart.setParserName(part.getParserName());
                unknownPart.setBitStream(part.getBitstream());
                msgCont.addPart(unknownPart);
            }
        }

        // Runs even when no parts were found, so a message without stored parts ends up with a
        // null container.
        msg.setMsg(msgCont);
        return msgCont;
    }
    
    /**
     * Attaches the container to msg, then writes one row per part in container order.
     */
    public void saveMessage(OutOfOrderMsg msg, EfaMsgContainer msgCont) {
        msg.setMsg(msgCont);
        // The counter advances only for parts actually stored, so positions have no gaps. For
        // example, parts A, an empty payload B and C are saved as A at 0 and C at 1.
        int partPos = 0;
        Iterator parts = msgCont.getParts().iterator();
        EfaMsgPartIf part;
        OutOfOrderMsgPart dbMsgPart;
        while (parts.hasNext()) {
            part = (EfaMsgPartIf)parts.next();
            if (part instanceof EfaMsgPartPayload       // If it is Payload, but it is empty, i.e. no payload, skip it
                    && part.getBitstream().getLength() == 0) {
                continue;
            }
            dbMsgPart = new OutOfOrderMsgPart();
            // Relies on msg.getId() already being set; otherwise the parts would be written
            // without a parent id.
            dbMsgPart.setOooMsgId(msg.getId());
            dbMsgPart.setPos(partPos++);
            dbMsgPart.setParserName(part.getParserName());
            dbMsgPart.setBitstream(part.getBitstream());
            persist(dbMsgPart);
        }
    }

    /**
     * Deletes every part belonging to one parent message.
     */
    public void remove(Long oooMsgId) {
        Criteria criteria = createCriteria();
        criteria.addCriterion(Expressions.eq(COLUMN_OOO_MSG_ID, oooMsgId));
        remove(criteria);
    }

    /**
     * Bulk form that deletes parts whose parent id is in the subselect, used by the subselect
     * removal in OutOfOrderMsgEM.
     */
    public void remove(SubselectExpression oooMsgSubselect) {
        Criteria criteria = createCriteria();
        criteria.addCriterion(Expressions.in(COLUMN_OOO_MSG_ID, oooMsgSubselect));
        remove(criteria);
    }

    @Override
    protected void object2Row(List<Object> row, EntityIf entity) {
        // Appends in constructor order. A missing bitstream is written as null instead of being
        // dereferenced.
        OutOfOrderMsgPart msgPart = (OutOfOrderMsgPart)entity;
        row.add(msgPart.getOooMsgId());
        row.add(new Integer(msgPart.getPos()));
        row.add(msgPart.getParserName());
        row.add(msgPart.getBitstream() != null ? msgPart.getBitstream().getData() : null);
    }

    @Override
    protected EntityIf row2Object(ResultSet result) throws SQLException {
        OutOfOrderMsgPart msgPart = new OutOfOrderMsgPart();
        msgPart.setId(ResultSetUtil.getLong(result, PK_COLUMN));
        msgPart.setOooMsgId(ResultSetUtil.getLong(result, COLUMN_OOO_MSG_ID));
        // getInt yields 0 for an SQL NULL position.
        msgPart.setPos(result.getInt(COLUMN_POS));

        msgPart.setParserName(result.getString(COLUMN_PARSERNAME));
        msgPart.setBitstream(ResultSetUtil.getBinaryData(result, COLUMN_BITSREAM));
        
        return msgPart;
    }
}
