/*
 * Maps ReceiveFSMData entities to and from the DNFO_FSM_RECEIVE table, on top of the shared
 * scenario FSM mapping in ScenarioFSMDataEM. The constructor registers the receive columns.
 * row2Object reads those columns and object2Row writes them in the same order, and each then hands
 * off to the superclass for the shared columns. Receive options are not stored in this table: they
 * are kept as a named map through the FSMConfigDataEM from emRegistry, keyed by the entity id.
 * Loading, persisting and removing therefore always touch both the main row and these nested
 * elements.
 */
package com.ibm.dnf.efa.ft.dao.em;

import com.ibm.dnf.efa.common.dao.entity.EntityIf;
import com.ibm.dnf.efa.common.dao.sql.Criteria;
import com.ibm.dnf.efa.common.dao.sql.ResultSetUtil;
import com.ibm.dnf.efa.common.dao.sql.criteria.Expressions;
import com.ibm.dnf.efa.common.dao.sql.criteria.SubselectExpression;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfigData;
import com.ibm.dnf.efa.common.msg.snl.en.TransferAnswerEnum;
import com.ibm.dnf.efa.common.optionset.ReceiveOptions;
import com.ibm.dnf.efa.common.util.EfaEnumeration;
import com.ibm.dnf.efa.ft.dao.entity.ReceiveFSMData;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class ReceiveFSMDataEM extends ScenarioFSMDataEM {

    static final String copyright = "\n/*\n * Licensed materials - Property of Example Corp\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Corp. 2002, 2009\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Corp.\n */\n";

   
    protected static final String TABLE_NAME = "DNFO_FSM_RECEIVE";

    protected static final String PK_COLUMN = "id";

    // column names
    protected static final String COLUMN_NOTIFY_REQUESTED = "NOTIFY_RESQUESTED";

    protected static final String COLUMN_DIGEST_ALGORITHM = "DIGEST_ALGORITHM";

    protected static final String COLUMN_DIGEST_VALUE = "DIGEST_VALUE";

    protected static final String COLUMN_NR_INDICATOR = "NR_INDICATOR";

    protected static final String COLUMN_REQUESTED_CRYPTO = "REQUESTED_CRYPTO";

    protected static final String COLUMN_DIGEST_VERIF_RESUL = "DIGEST_VERIF_RESUL";

    protected static final String COLUMN_TRANSFER_ANSWER = "TRANSFER_ANSWER";

    protected static final String COLUMN_REJECT_INFO = "REJECT_INFO";

    protected static final String COLUMN_REJECT_DESCRIPTION = "REJECT_DESCRIPTION";

    public ReceiveFSMDataEM() {
        super(TABLE_NAME, ReceiveFSMData.class);
        // The primary key is flagged as not generated, so the id is not left to the table to
        // assign.
        tableDesc.setPkColumn(PK_COLUMN);
        tableDesc.setPkGenerated(false);
        // The registration order here must match the order in which object2Row appends values, so
        // adding or moving a column means changing both places.
        tableDesc.addColumn(COLUMN_NOTIFY_REQUESTED);
        tableDesc.addColumn(COLUMN_DIGEST_ALGORITHM);
        tableDesc.addColumn(COLUMN_DIGEST_VALUE);
        tableDesc.addColumn(COLUMN_NR_INDICATOR);
        tableDesc.addColumn(COLUMN_REQUESTED_CRYPTO);
        tableDesc.addColumn(COLUMN_DIGEST_VERIF_RESUL);
        tableDesc.addColumn(COLUMN_TRANSFER_ANSWER);
        tableDesc.addColumn(COLUMN_REJECT_INFO);
        tableDesc.addColumn(COLUMN_REJECT_DESCRIPTION);

        // Runs after the receive columns are registered, which fits object2Row appending its own
        // values before calling the superclass.
        addColumns();
    }

    /**
     * find ReceiveFSMData
     * 
     * @param pk
     * @return ReceiveFSMData, null if not found
     */
    public ReceiveFSMData find(Long pk) {
        ReceiveFSMData data = null;

        Criteria criteria = createCriteria();
        criteria.addCriterion(Expressions.eq(PK_COLUMN, pk));

        // Equality on the primary key yields at most one row, so only the first element is used;
        // with an empty list the method returns null and loads no nested elements.
        List list = find(criteria);
        if (list.size() > 0) {
            data = (ReceiveFSMData) list.get(0);
            findNestedElements(data);
        }
        return data;
    }

    /**
     * finds for a ReceiveFSMData the nested elements: ReceiveOptions
     * 
     * @param rd
     *            object
     */
    protected void findNestedElements(ReceiveFSMData rd) {
        // read the map for ReceiveOptions
        FSMConfigDataEM optEm = (FSMConfigDataEM) emRegistry
                .getEm(FSMConfigData.class);
        // The map name "ReceiveOptions" must match the one persist uses, or the stored options are
        // not found again.
        ReceiveOptions trOpt = new ReceiveOptions(optEm.findMap(rd.getId(),
                "ReceiveOptions"));
        rd.setReceiveOptions(trOpt);

        // Nested elements owned by the superclass are loaded after the receive options.
        super.findNestedElements(rd);

    }

    /**
     * persist ReceiveFSMData
     * 
     * @param ei
     */
    @Override
    public void persist(EntityIf ei) {
        // The main row is written first, and its id then keys the options map stored below.
        super.persist(ei);

        ReceiveFSMData rd = (ReceiveFSMData) ei;

        FSMConfigDataEM optEm = (FSMConfigDataEM) emRegistry
                .getEm(FSMConfigData.class);
        // Expects the entity to carry a ReceiveOptions object, because getReceiveOptions() is
        // dereferenced directly.
        optEm.persistMap(rd.getReceiveOptions().getAll(), rd.getId(),
                "ReceiveOptions");

        super.persistNestedElements(rd);
    }

    /**
     * remove ReceiveFSMData objects
     * 
     * @param ei
     */
    @Override
    public void remove(EntityIf ei) {
        // Takes the entity's key as a Long and goes through the key-based removal path.
        remove((Long) ei.getPk());
    }

    /**
     * remove ReceiveFSMData objects
     * 
     * @param lesPk
     */
    public void remove(Long lesPk) {
        // A null key removes nothing.
        if (lesPk != null) {
            // Nested elements are removed before the main row while the key is still in hand.
            removeNestedElements(lesPk);
            Criteria criteria = createCriteria();
            criteria.addCriterion(Expressions.eq(PK_COLUMN, lesPk));
            remove(criteria);
        }
    }

    /**
     * remove ReceiveFSMData objects
     * 
     * @param ser
     */
    public void remove(SubselectExpression ser) {

        // Nested elements of every row selected by the subselect go first; then those rows are
        // removed by an IN condition on the id.
        removeNestedElements(ser);

        Criteria criteria = createCriteria();
        criteria.addCriterion(Expressions.in(PK_COLUMN, ser));

        remove(criteria);
    }

    /**
     * map a single row to an object
     * 
     * @param row
     *            result set
     * @return entity
     * @throws SQLException
     */
    @Override
    protected EntityIf row2Object(ResultSet row) throws SQLException {
        ReceiveFSMData rd = new ReceiveFSMData();

        rd.setId(ResultSetUtil.getLong(row, PK_COLUMN));
        rd.setDeliveryNotifRequested(ResultSetUtil.getBoolean(row,
                COLUMN_NOTIFY_REQUESTED));
        rd.setDigestAlgorithm(row.getString(COLUMN_DIGEST_ALGORITHM));
        rd.setDigestValue(row.getString(COLUMN_DIGEST_VALUE));
        rd
                .setNrIndicator(ResultSetUtil
                        .getBoolean(row, COLUMN_NR_INDICATOR));
        rd.setRequestCrypto(ResultSetUtil.getBoolean(row,
                COLUMN_REQUESTED_CRYPTO));
        rd
                .setDigestVerificationResult(ResultSetUtil.getBoolean(row,
                        COLUMN_DIGEST_VERIF_RESUL));

        // The transfer answer is stored as text. A SQL NULL stays null, and any other value is
        // resolved to a TransferAnswerEnum instance through EfaEnumeration.getInstance.
        String tranAns = row.getString(COLUMN_TRANSFER_ANSWER);
        rd.setTransferAnswer((tranAns != null) ? EfaEnumeration
                .getInstance(tranAns, TransferAnswerEnum.class)
                : null);

        rd.setRejectInfo(row.getString(COLUMN_REJECT_INFO));
        rd.setRejectDescription(row.getString(COLUMN_REJECT_DESCRIPTION));

        // The superclass fills the shared scenario fields from the same row.
        super.row2Object(rd, row);

        return rd;
    }

    /**
     * adds the column values of an entity to a row
     * 
     * @param row
     * @param ei
     */
    @Override
    protected void object2Row(List<Object> row, EntityIf ei) {

        ReceiveFSMData rd = (ReceiveFSMData) ei;

        row.add(rd.getDeliveryNotifRequested());
        row.add(rd.getDigestAlgorithm());
        row.add(rd.getDigestValue());
        row.add(rd.getNrIndicator());
        row.add(rd.getRequestCrypto());
        row.add(rd.getDigestVerificationResult());
        // Written back as toString(), so reading it in row2Object works only if that text is a key
        // getInstance accepts.
        row.add((rd.getTransferAnswer() != null) ? rd.getTransferAnswer()
                .toString() : null);
        row.add(rd.getRejectInfo());
        row.add(rd.getRejectDescription());

        // The shared column values follow the receive values, in line with addColumns() running
        // after the receive columns in the constructor.
        super.object2Row(row, ei);

    }

}
