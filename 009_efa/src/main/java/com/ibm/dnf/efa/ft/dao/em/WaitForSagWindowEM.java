/*
 * Maps WaitForSagWindow entities to rows of the DNFO_WFS_WINDOW table and back, on top of the
 * generic persist and find of AbstractEntityManager. The constructor registers the key column and
 * four data columns. object2Row supplies the column values on write, and row2Object rebuilds an
 * entity from a result row on read. Three read overloads build a Criteria to look up a window by
 * key, by network id and window type, or by counter and last update time. Every query carries the
 * lock option except the key lookup with bLock false.
 */
package com.ibm.dnf.efa.ft.dao.em;

import com.ibm.dnf.efa.common.dao.em.AbstractEntityManager;
import com.ibm.dnf.efa.common.dao.entity.EntityIf;
import com.ibm.dnf.efa.common.dao.sql.Criteria;
import com.ibm.dnf.efa.common.dao.sql.ResultSetUtil;
import com.ibm.dnf.efa.common.dao.sql.criteria.Expressions;
import com.ibm.dnf.efa.common.dao.sql.criteria.OptionLockExpression;
import com.ibm.dnf.efa.common.optionset.WaitForSagWindowTypeEnum;
import com.ibm.dnf.efa.ft.dao.entity.WaitForSagWindow;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class WaitForSagWindowEM extends AbstractEntityManager {

    final static String copyright = "\n" +
        "/*\n" +
        " * Licensed materials - Property of IBM\n" +
        " *\n" +
        " * 5655-FIN\n" +
        " * 5724-D96\n" +
        " *\n" +
        " * (C) Copyright IBM Corp. 2002, 2011\n" +
        " *\n" +
        " * US Government Users Restricted Rights - Use, duplication\n" +
        " * or disclosure restricted by GSA ADP Schedule Contract\n" +
        " * with IBM Corp.\n" +
        " */\n";

    protected final static String TABLE_NAME    = "DNFO_WFS_WINDOW";
    protected final static String PK_COLUMN     = "OWW_ID";

    protected final static String COLUMN_SNL_ID        = "SNL_ID";
    protected final static String COLUMN_TYPE          = "TYPE";
    protected final static String COLUMN_COUNTER        = "COUNTER";
    protected final static String COLUMN_LAST_UPDATE    = "LAST_UPDATE_UTS";

    public WaitForSagWindowEM() {
        super(TABLE_NAME, WaitForSagWindow.class);

        // Columns are registered in the order SNL_ID, TYPE, COUNTER, LAST_UPDATE_UTS, and
        // object2Row appends its values in this same order, so keep the two in step when adding a
        // column.
        tableDesc.setPkColumn(PK_COLUMN);
        tableDesc.addColumn(COLUMN_SNL_ID);
        tableDesc.addColumn(COLUMN_TYPE);
        tableDesc.addColumn(COLUMN_COUNTER);
        tableDesc.addColumn(COLUMN_LAST_UPDATE);
    }

    public void store(WaitForSagWindow wfs) {
        persist(wfs);
    }

    /**
     * Returns the first row matching the primary key, or null when the list is empty; the lock
     * option is added only when bLock is true.
     */
    public WaitForSagWindow read(Long pk, boolean bLock) {
        Criteria cr = createCriteria();
        cr.addCriterion(Expressions.eq(PK_COLUMN, pk));
        if (bLock) {
            cr.addOption(new OptionLockExpression());
        }

        List /* WaitForSagWindow */ l = find(cr, new ArrayList());
        WaitForSagWindow wfs = null;

        if (l.size() > 0) {
            wfs = (WaitForSagWindow) l.get(0);
        }

        return wfs;
    }

    /**
     * Always adds the lock option. The type is matched by its toString form, so a null type throws
     * NullPointerException before any query runs. Returns the first match or null.
     */
    public WaitForSagWindow read(String nlId, WaitForSagWindowTypeEnum type) {
        Criteria cr = createCriteria();
        cr.addCriterion(Expressions.eq(COLUMN_SNL_ID, nlId));
        cr.addCriterion(Expressions.eq(COLUMN_TYPE, type.toString()));
        cr.addOption(new OptionLockExpression());

        List /* WaitForSagWindow */ l = find(cr, new ArrayList());
        WaitForSagWindow wfs = null;

        if (l.size() > 0) {
            wfs = (WaitForSagWindow) l.get(0);
        }

        return wfs;
    }

    /**
     * Returns all the windows with a positive counter whose last update
     * time is not later than the one passed
     */
    public List<WaitForSagWindow> read(Timestamp ts) {
        // For example, with ts at 10:00, a row with COUNTER 2 last written at 09:59 or exactly at
        // 10:00 qualifies, while a row with COUNTER 0 or one written at 10:01 does not. An empty
        // list means no window qualifies.
        Criteria cr = createCriteria();
        cr.addCriterion(Expressions.gt(COLUMN_COUNTER, new Integer(0)));
        cr.addCriterion(Expressions.le(COLUMN_LAST_UPDATE, ts));
        cr.addOption(new OptionLockExpression());
        return find(cr, new ArrayList());
    }

    /**
     * @see AbstractEntityManager
     */
    @Override
    protected void object2Row(List<Object> d, EntityIf e) {
        // The primary key is not appended here; only the four registered data columns are, in
        // their registered order.
        WaitForSagWindow wfs = (WaitForSagWindow) e;
        d.add(wfs.getSnlId());
        // A null type is written as SQL null instead of failing on toString.
        d.add(wfs.getType() != null ? wfs.getType().toString() : null);
        d.add(wfs.getCounter());
        // LAST_UPDATE_UTS is always the clock time of the write and never a value from the entity,
        // and read(Timestamp) filters on it.
        d.add(new Timestamp(System.currentTimeMillis()));
    }

    /**
     * @see AbstractEntityManager
     */
    @Override
    protected EntityIf row2Object(ResultSet rs) throws SQLException {
        WaitForSagWindow wfs = new WaitForSagWindow();

        wfs.setId(ResultSetUtil.getLong(rs, PK_COLUMN));

        wfs.setSnlId(rs.getString(COLUMN_SNL_ID));

        String aux = ResultSetUtil.getString(rs, COLUMN_TYPE);
        WaitForSagWindowTypeEnum type = WaitForSagWindowTypeEnum.value(aux);
        wfs.setType(type);

        // LAST_UPDATE_UTS is not read back, so the entities this returns carry no update time.
        wfs.setCounter(ResultSetUtil.getInteger(rs, COLUMN_COUNTER));
        return wfs;
    }
}
