/*
 * Maps received-message FSM data to and from the DNFO_FSM_RCV_MSG table, extending the scenario
 * mapping of ScenarioFSMDataEM. The constructor registers this table's columns, and row2Object and
 * object2Row read and write them in that same order before handing the inherited fields to the
 * superclass. The option sets attached to a message are kept as one serialized map in FSM config
 * data under CONFIG_DATA_NAME. persist writes that map after the row, and findNestedElements reads
 * it back after a find by id. Removal deletes nested elements before the rows themselves, and the
 * end-to-end id lookups skip the caller's own row.
 */
package com.ibm.dnf.efa.ft.dao.em;

import com.ibm.dnf.efa.common.dao.entity.EntityIf;
import com.ibm.dnf.efa.common.dao.entity.EntityStateEnum;
import com.ibm.dnf.efa.common.dao.sql.Criteria;
import com.ibm.dnf.efa.common.dao.sql.ResultSetUtil;
import com.ibm.dnf.efa.common.dao.sql.TableDesc;
import com.ibm.dnf.efa.common.dao.sql.criteria.Expressions;
import com.ibm.dnf.efa.common.dao.sql.criteria.JoinExpression;
import com.ibm.dnf.efa.common.dao.sql.criteria.OptionFetchExpression;
import com.ibm.dnf.efa.common.dao.sql.criteria.OrderExpression;
import com.ibm.dnf.efa.common.dao.sql.criteria.SubselectExpression;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfigData;
import com.ibm.dnf.efa.common.msg.snl.en.CopyStateEnum;
import com.ibm.dnf.efa.common.msg.snl.en.RejectDescriptionEnum;
import com.ibm.dnf.efa.common.msg.snl.en.RejectInfoEnum;
import com.ibm.dnf.efa.common.optionset.AbstractOptions;
import com.ibm.dnf.efa.common.optionset.AppHeader;
import com.ibm.dnf.efa.common.optionset.DelNotifOptions;
import com.ibm.dnf.efa.common.optionset.MsgOptions;
import com.ibm.dnf.efa.common.optionset.MsgReceiveOptions;
import com.ibm.dnf.efa.common.optionset.PayloadAttributes;
import com.ibm.dnf.efa.common.optionset.PriorityEnum;
import com.ibm.dnf.efa.common.optionset.ProductInfoOptions;
import com.ibm.dnf.efa.common.optionset.SignatureOptions;
import com.ibm.dnf.efa.common.optionset.TransferOptions;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.entity.ReceiveMsgFSMData;
import com.ibm.dnf.efa.ft.dao.entity.ScenarioFSMData;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReceiveMsgFSMDataEm extends ScenarioFSMDataEM {

    static final String copyright = "\n" +
            "/*\n" +
            " * Licensed materials - Property of Northwind Labs\n" +
            " *\n" +
            " * 5655-FIN\n" +
            " * 5724-D96\n" +
            " *\n" +
            " * (C) Copyright Northwind Labs 2002, 2011\n" +
            " *\n" +
            " * US Government Users Restricted Rights - Use, duplication\n" +
            " * or disclosure restricted by GSA ADP Schedule Contract\n" +
            " * with Northwind Labs.\n" +
            " */\n";

    /**
     * Also used to qualify the primary key column in the join query of findByOldestE2EMsgId.
     */
    protected static final String TABLE_NAME = "DNFO_FSM_RCV_MSG";
    /**
     * The constructor marks this key as not generated by the table, so the entity carries its own
     * id into persist.
     */
    protected static final String PK_COLUMN = "id";
    protected static final String COLUMN_PRIORITY = "PRIORITY";
    protected static final String COLUMN_OVERDUE_TIME = "OVERDUE_TIME";
    protected static final String COLUMN_DELIVERY_TIME = "DELIVERY_TIME_UTS";
    protected static final String COLUMN_COPY_STATE = "COPY_STATE";
    protected static final String COLUMN_THIRD_PARTY_INFO = "THIRD_PARTY_INFO";
    protected static final String COLUMN_REQ_REF = "REQ_REF";
    protected static final String COLUMN_E2E_MSG_ID = "E2E_MSG_ID";
    protected static final String COLUMN_SWIFT_REQUEST_REF = "SWIFT_REQUEST_REF";
    protected static final String COLUMN_SWIFT_REF = "SWIFT_REF";
    protected static final String COLUMN_PD_SWIFT_REF = "PD_SWIFT_REF";
    protected static final String COLUMN_PAYLOAD_TYPE = "PAYLOAD_TYPE";
    // AppHeader attributes
    protected static final String COLUMN_AH_MSG_REF = "AH_MSG_REF";
    protected static final String COLUMN_AH_DUP_REF = "AH_DUP_REF";
    protected static final String COLUMN_AH_DUP_INFO = "AH_DUP_INFO";
    protected static final String COLUMN_ACK_INFO = "ACK_INFO";
    protected static final String COLUMN_ACK_DESCRIPTION = "ACK_DESCRIPTION";
    protected static final String COLUMN_SNF_SESSION_ID = "SNF_SESSION_ID";
    protected static final String COLUMN_SNF_OUTPUT_SEQ = "SNF_OUTPUT_SEQ";

    /**
     * Key under which persist stores the serialized option map and findNestedElements looks it up;
     * rows written under another name would not be found by either path.
     */
    protected static final String CONFIG_DATA_NAME = "ReceiveMsgFSMData";

    public ReceiveMsgFSMDataEm() {
        this(ReceiveMsgFSMData.class);
    }

    /**
     * Lets subclasses reuse this table mapping for their own entity class. The addColumn calls
     * follow the same order as the values object2Row appends, and addColumns runs last, just as
     * super.object2Row is called last; keep the two sequences aligned when adding a column.
     */
    public ReceiveMsgFSMDataEm(Class<?> classz) {
        super(TABLE_NAME, classz);
        tableDesc.setPkColumn(PK_COLUMN);
        tableDesc.setPkGenerated(false);
        tableDesc.addColumn(COLUMN_PRIORITY);
        tableDesc.addColumn(COLUMN_OVERDUE_TIME);
        tableDesc.addColumn(COLUMN_DELIVERY_TIME);
        tableDesc.addColumn(COLUMN_COPY_STATE);
        tableDesc.addColumn(COLUMN_THIRD_PARTY_INFO);
        tableDesc.addColumn(COLUMN_REQ_REF);
        tableDesc.addColumn(COLUMN_E2E_MSG_ID);
        tableDesc.addColumn(COLUMN_SWIFT_REQUEST_REF);
        tableDesc.addColumn(COLUMN_SWIFT_REF);
        tableDesc.addColumn(COLUMN_PD_SWIFT_REF);
        tableDesc.addColumn(COLUMN_PAYLOAD_TYPE);
        tableDesc.addColumn(COLUMN_AH_MSG_REF);
        tableDesc.addColumn(COLUMN_AH_DUP_REF);
        tableDesc.addColumn(COLUMN_AH_DUP_INFO);
        tableDesc.addColumn(COLUMN_ACK_INFO);
        tableDesc.addColumn(COLUMN_ACK_DESCRIPTION);
        tableDesc.addColumn(COLUMN_SNF_SESSION_ID);
        tableDesc.addColumn(COLUMN_SNF_OUTPUT_SEQ);
        addColumns();
    }

    /**
     * Selects by primary key and returns null when no row matches. Otherwise the first row is
     * taken and its option sets are loaded through findNestedElements, which the E2E id lookups
     * below do not do.
     */
    public ReceiveMsgFSMData find(Long id) {
        Criteria criteria = createCriteria();
        criteria.addCriterion(Expressions.eq(PK_COLUMN, id));
        List<?> transferDatas = find(criteria, new ArrayList<ReceiveMsgFSMData>());
        ReceiveMsgFSMData retVal = null;
        if (transferDatas.size() > 0) {
            retVal = (ReceiveMsgFSMData) transferDatas.get(0);
            findNestedElements(retVal);
        }
        return retVal;
    }

    /**
     * Chooses between two loading paths depending on whether persist ever stored a serialized
     * option map for this id under CONFIG_DATA_NAME.
     */
    protected void findNestedElements(ReceiveMsgFSMData rmData) {
        FSMConfigDataEM fscem = (FSMConfigDataEM) emRegistry.getEm(FSMConfigData.class);
        Map<?, ?> map = null;
        map = fscem.findSerializedData(rmData.getId(), CONFIG_DATA_NAME);

        // Serialized path: every option set is rebuilt from its sub-map in the stored map.
        if (map != null) {
            // found serialized variant of configuration data
            Map otMap = null;

            otMap = (Map<?, ?>) map.get("TransferOptions");
            // TransferOptions alone falls back to its own table, looked up by the same id, when
            // the serialized map has no entry for it.
            if (otMap == null) {
                // not in the serialized data, load from the TransferOptions table
                rmData.setTransferOptions(((TransferOptionsEM) emRegistry.getEm(TransferOptions.class)).find(rmData.getId()));
            } else {
                rmData.setTransferOptions(new TransferOptions(otMap));
                // Marked EXISTING because it was rebuilt from stored data rather than created new.
                rmData.getTransferOptions().setEntityState(EntityStateEnum.EXISTING);
            }

            otMap = (Map<?, ?>) map.get("MsgReceiveOptions");
            // A missing entry becomes an empty map, so after this path the receive, delivery
            // notification, signature, product info and message options are all non-null, each
            // possibly holding no values.
            if (otMap == null) {
                otMap = new HashMap<Object, Object>();
            }
            rmData.setMsgReceiveOptions(new MsgReceiveOptions(otMap));

            otMap = (Map<?, ?>) map.get("DelNotifOptions");
            if (otMap == null) {
                otMap = new HashMap<Object, Object>();
            }
            rmData.setDelNotifOptions(new DelNotifOptions(otMap));

            otMap = (Map<?, ?>) map.get("SignatureOptions");
            if (otMap == null) {
                otMap = new HashMap<Object, Object>();
            }
            rmData.setSignatureOptions(new SignatureOptions(otMap));

            otMap = (Map<?, ?>) map.get("ProductInfoOptions");
            if (otMap == null) {
                otMap = new HashMap<Object, Object>();
            }
            rmData.setProductInfoOptions(new ProductInfoOptions(otMap));

            otMap = (Map<?, ?>) map.get("AppHdr");
            // Unlike the other sets, the app header stays as it is when absent. When present it is
            // flagged as a SWIFTNet header, as row2Object also does.
            if (otMap != null) {
                AppHeader appHeader = new AppHeader(otMap);
                appHeader.setSWIFTNetAppHdr(true);
                rmData.setAppHeader(appHeader);
            }

            otMap = (Map<?, ?>) map.get("MsgOptions");
            if (otMap == null) {
                otMap = new HashMap<Object, Object>();
            }
            rmData.setMsgOptions(new MsgOptions(otMap));

            // Stored as is by persist
            rmData.setPayloadAttributes((PayloadAttributes) map.get("PayloadAttributes"));

        } else {
            // no serialized variant of configuration data
            rmData.setMsgReceiveOptions(new MsgReceiveOptions(fscem.findMap(rmData.getId(),
                    "MsgReceiveOptions")));

            super.findNestedElements(rmData);
        }
    }

    @Override
    public void persist(EntityIf ei) {
        ReceiveMsgFSMData target = (ReceiveMsgFSMData) ei;
        // Captured before super.persist so that the update-or-insert choice for the serialized map
        // reflects the state the entity had on entry.
        EntityStateEnum originalState = target.getEntityState();
        super.persist(target);

        // Persistent TransferOptions are written to their own table here and also included in the
        // serialized map below.
        if (target.getTransferOptions() != null && target.getTransferOptions().isPersistent()) {
            ((TransferOptionsEM) emRegistry.getEm(TransferOptions.class)).persist(target.getTransferOptions());
        }

        FSMConfigDataEM fscem = null;
        AbstractOptions amap = null;

        // Set when any non-null option set reports isPersistent. PayloadAttributes has no such
        // check, so on its own it never causes the map to be written.
        boolean persistMap = false;

        amap = target.getTransferOptions();
        if (amap != null && amap.isPersistent()) {
            persistMap = true;
        }

        amap = target.getMsgReceiveOptions();
        if (amap != null && amap.isPersistent()) {
            persistMap = true;
        }

        amap = target.getDelNotifOptions();
        if (amap != null && amap.isPersistent()) {
            persistMap = true;
        }

        amap = target.getSignatureOptions();
        if (amap != null && amap.isPersistent()) {
            persistMap = true;
        }

        amap = target.getProductInfoOptions();
        if (amap != null && amap.isPersistent()) {
            persistMap = true;
        }

        amap = target.getAppHeader();
        if (amap != null && amap.isPersistent()) {
            persistMap = true;
        }

        amap = target.getMsgOptions();
        if (amap != null && amap.isPersistent()) {
            persistMap = true;
        }

        if (persistMap) {
            // Once triggered, every non-null option set is included, not only the persistent ones.
            // For example, if only MsgReceiveOptions is persistent, non-null DelNotifOptions and
            // MsgOptions are written too. The keys must match those read in findNestedElements.
            Map<String, Map<String, String>> map = new HashMap<String, Map<String, String>>();

            amap = target.getTransferOptions();

            if (amap != null) {
                map.put("TransferOptions", amap.getAll());
            }

            amap = target.getMsgReceiveOptions();
            if (amap != null) {
                map.put("MsgReceiveOptions", amap.getAll());
            }

            amap = target.getDelNotifOptions();
            if (amap != null) {
                map.put("DelNotifOptions", amap.getAll());
            }

            amap = target.getSignatureOptions();
            if (amap != null) {
                map.put("SignatureOptions", amap.getAll());
            }

            amap = target.getProductInfoOptions();
            if (amap != null) {
                map.put("ProductInfoOptions", amap.getAll());
            }

            // PayloadAttributes is stored as is, not via getAll()
            PayloadAttributes pa = target.getPayloadAttributes();
            if (pa != null) {
                map.put("PayloadAttributes", pa);
            }

            amap = target.getAppHeader();
            if (amap != null) {
                map.put("AppHdr", amap.getAll());
            }

            amap = target.getMsgOptions();
            if (amap != null) {
                map.put("MsgOptions", amap.getAll());
            }

            fscem = (FSMConfigDataEM) emRegistry.getEm(FSMConfigData.class);
            // Only an entity that was EXISTING on entry updates its stored map; any other original
            // state passes false.
            boolean update = false;

            if (EntityStateEnum.EXISTING.equals(originalState)) {
                update = true;
            }
            fscem.persistSerialized(map, target.getId(), CONFIG_DATA_NAME, update);
        }
    }

    @Override
    public void remove(EntityIf ei) {
        // Delegates to the id-based removal, so the primary key must be a Long.
        remove((Long) ei.getPk());
    }

    public void remove(Long pk) {
        // A null key removes nothing. Otherwise the nested elements go first, then the row with
        // that id.
        if (pk != null) {
            removeNestedElements(pk);
            Criteria criteria = createCriteria();
            criteria.addCriterion(Expressions.eq(PK_COLUMN, pk));
            remove(criteria);
        }
    }

    /**
     * Nested elements are removed before the rows selected by the subselect.
     */
    public void remove(SubselectExpression subselect) {
        removeNestedElements(subselect);
        Criteria criteria = createCriteria();
        // Deletes every row whose id appears in the subselect, the same set just used for the
        // nested elements.
        criteria.addCriterion(Expressions.in(PK_COLUMN, subselect));
        remove(criteria);
    }

    @Override
    protected EntityIf row2Object(ResultSet rs) throws SQLException {
        // Creates a plain ReceiveMsgFSMData. Subclasses override only this factory step to reuse
        // the column reading below.
        return row2Object((ScenarioFSMData) new ReceiveMsgFSMData(), rs);
    }

    @Override
    protected EntityIf row2Object(ScenarioFSMData sc, ResultSet rs) throws SQLException {
        // Enum columns map SQL NULL to a null field. A non-null string is converted by the enum's
        // value method.
        final ReceiveMsgFSMData rmData = (ReceiveMsgFSMData) sc;
        rmData.setId(ResultSetUtil.getLong(rs, PK_COLUMN));

        String s = rs.getString(COLUMN_PRIORITY);
        rmData.setPriority(s != null ? PriorityEnum.value(s) : null);

        Timestamp t = rs.getTimestamp(COLUMN_OVERDUE_TIME);
        rmData.setOverdueTime(t);

        t = rs.getTimestamp(COLUMN_DELIVERY_TIME);
        rmData.setDeliveryTime(t);
        s = rs.getString(COLUMN_COPY_STATE);
        rmData.setCopyState(s != null ? CopyStateEnum.value(s) : null);
        s = rs.getString(COLUMN_THIRD_PARTY_INFO);
        rmData.setThirdPartyInfo(s);
        s = rs.getString(COLUMN_REQ_REF);
        rmData.setRequestRef(s);
        s = rs.getString(COLUMN_E2E_MSG_ID);
        rmData.setE2EMsgId(s);
        s = rs.getString(COLUMN_SWIFT_REQUEST_REF);
        rmData.setSwiftRequestRef(s);
        s = rs.getString(COLUMN_SWIFT_REF);
        rmData.setSwiftRef(s);
        s = rs.getString(COLUMN_PD_SWIFT_REF);
        rmData.setPDSwiftRef(s);
        s = rs.getString(COLUMN_PAYLOAD_TYPE);
        rmData.addPayloadType(s);

        // The header is built up front but attached only if at least one of its three binary
        // columns holds data. When all three are NULL, the entity's app header is left untouched.
        AppHeader apphdr = new AppHeader();
        apphdr.setSWIFTNetAppHdr(true);
        boolean appHdrFound = false;
        // data is stored as a binary data in UTF-8 encoding
        BinaryData bdata = ResultSetUtil.getBinaryData(rs, COLUMN_AH_MSG_REF);
        if (bdata != null) {
            // Bytes are decoded as UTF-8, mirroring the encoding object2Row applies when writing
            // these columns.
            s = StringUtil.decode("UTF-8", bdata.getData());
            apphdr.setMsgRef(s);
            appHdrFound = true;
        }
        bdata = ResultSetUtil.getBinaryData(rs, COLUMN_AH_DUP_REF);
        if (bdata != null) {
            s = StringUtil.decode("UTF-8", bdata.getData());
            apphdr.setDupRef(s);
            appHdrFound = true;
        }
        bdata = ResultSetUtil.getBinaryData(rs, COLUMN_AH_DUP_INFO);
        if (bdata != null) {
            s = StringUtil.decode("UTF-8", bdata.getData());
            apphdr.setDupInfo(s);
            appHdrFound = true;
        }

        // set appHeader only if any of its columns has data
        if (appHdrFound) {
            rmData.setAppHeader(apphdr);
        }

        s = rs.getString(COLUMN_ACK_INFO);
        rmData.setAckInfo(s != null ? RejectInfoEnum.value(s) : null);

        s = rs.getString(COLUMN_ACK_DESCRIPTION);
        rmData.setAckDescription(s != null ? RejectDescriptionEnum.value(s) : null);

        s = rs.getString(COLUMN_SNF_SESSION_ID);
        rmData.setSnFSessionId(s);

        // getLong returns 0 for SQL NULL, so wasNull keeps a missing sequence unset instead of
        // recording 0.
        long l = rs.getLong(COLUMN_SNF_OUTPUT_SEQ);
        if (!rs.wasNull()) {
            rmData.setSnFOutputSeq(l);
        }
        // Superclass columns are read after this table's, on the same row.
        super.row2Object(rmData, rs);
        return rmData;
    }

    @Override
    protected void object2Row(List<Object> params, EntityIf ei) {
        // Appends one value per column in constructor order. A missing app header still takes
        // three slots, so the positions of later values never shift.
        final ReceiveMsgFSMData target = (ReceiveMsgFSMData) ei;

        params.add(target.getPriority() != null ? target.getPriority().toString() : null);
        params.add(target.getOverdueTime());
        params.add(target.getDeliveryTime());
        params.add(target.getCopyState() != null ? target.getCopyState().toString() : null);
        params.add(target.getThirdPartyInfo());
        params.add(target.getRequestRef());
        params.add(target.getE2EMsgId());
        params.add(target.getSwiftRequestRef());
        params.add(target.getSwiftRef());
        params.add(target.getPDSwiftRef());
        params.add(target.getPayloadType());

        // store AppHeader if exists
        if (target.getAppHeader() != null) {
            AppHeader appHeader = target.getAppHeader();
            // data is stored as a binary data in UTF-8 encoding
            String s = appHeader.getMsgRef();
            String u = appHeader.getDupRef();
            String d = appHeader.getDupInfo();
            // Empty strings are stored as NULL. A header whose three fields are all empty
            // therefore reads back as no header at all, since row2Object sees only NULL columns.
            if (s != null && s.length() > 0) {
                params.add(StringUtil.encode("UTF-8", s));
            } else {

                params.add(null);
            }
            if (u != null && u.length() > 0) {
                params.add(StringUtil.encode("UTF-8", u));
            } else {
                params.add(null);
            }
            if (d != null && d.length() > 0) {
                params.add(StringUtil.encode("UTF-8", d));
            } else {
                params.add(null);
            }
        } else {
            // store just nulls
            params.add(null);
            params.add(null);
            params.add(null);
        }

        params.add(target.getAckInfo() != null ? target.getAckInfo().toString() : null);
        params.add(target.getAckDescription() != null ? target.getAckDescription().toString() : null);
        params.add(target.getSnFSessionId());
        params.add(target.getSnFOutputSeq());
        // Inherited column values follow this table's, matching addColumns being called last in
        // the constructor.
        super.object2Row(params, ei);
    }

    /**
     * Looks for another row with the same end-to-end message id, excluding the given id. It
     * returns the first match in whatever order the query yields, or null. Nested option sets are
     * not loaded.
     */
    public ReceiveMsgFSMData findByE2EMsgId(String e2eMsgId, Long id) {

        Criteria criteria = createCriteria();

        criteria.addCriterion(Expressions.eq(COLUMN_E2E_MSG_ID, e2eMsgId));
        criteria.addCriterion(Expressions.ne(PK_COLUMN, id));
        List<?> list = find(criteria, new ArrayList<ReceiveMsgFSMData>());
        ReceiveMsgFSMData retVal = null;
        if (list.size() > 0) {
            retVal = (ReceiveMsgFSMData) list.get(0);
        }

        return retVal;
    }

    /**
     * Joins the FSM state table on the id, orders by its START_TIME, and fetches a single row. The
     * result is the first other row with this end-to-end id in that order, or null, without nested
     * option sets.
     */
    public ReceiveMsgFSMData findByOldestE2EMsgId(String e2eMsgId, Long id) {

        Criteria criteria = createCriteria();

        criteria.addTable(new TableDesc(tableDesc.getSchema(),
                "DNFO_FSM_STATE"));
        criteria.addCriterion(new JoinExpression("=", TABLE_NAME,
                PK_COLUMN, "DNFO_FSM_STATE", "id"));
        criteria.addCriterion(Expressions
                .eq(COLUMN_E2E_MSG_ID, e2eMsgId));
        // Qualified with the table name because both joined tables have an id column, which would
        // otherwise be ambiguous in SQL.
        criteria.addCriterion(Expressions.ne(TABLE_NAME + "."
                + PK_COLUMN, id));
        criteria.addOrderBy(new OrderExpression("START_TIME"));
        // limit just for the first value
        criteria.addOption(new OptionFetchExpression(1));
        List<?> list = find(criteria, new ArrayList<ReceiveMsgFSMData>());
        ReceiveMsgFSMData retVal = null;
        if (list.size() > 0) {
            retVal = (ReceiveMsgFSMData) list.get(0);
        }

        return retVal;
    }
}
