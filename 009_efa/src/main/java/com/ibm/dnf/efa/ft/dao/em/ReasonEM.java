/*
 * Maps Reason objects to and from rows of the DNFO_REASON table, where each reason belongs to an
 * FSM through the FSM_ID column. The constructor registers the columns. The finder and removal
 * methods each build a Criteria of equality or IN tests and hand it to the inherited find or
 * remove. row2Object and object2Row convert between a row and a Reason, storing the ten parameters
 * as UTF-8 bytes. object2Row appends values in the same order in which the constructor registers
 * the non-key columns.
 */
package com.ibm.dnf.efa.ft.dao.em;

import com.ibm.dnf.efa.common.dao.em.AbstractEntityManager;
import com.ibm.dnf.efa.common.dao.entity.EntityIf;
import com.ibm.dnf.efa.common.dao.sql.Criteria;
import com.ibm.dnf.efa.common.dao.sql.ResultSetUtil;
import com.ibm.dnf.efa.common.dao.sql.criteria.Expressions;
import com.ibm.dnf.efa.common.dao.sql.criteria.SubselectExpression;
import com.ibm.dnf.efa.common.msg.wbifn.Reason;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.EfaEnumeration;
import com.ibm.dnf.efa.common.util.StringUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

public class ReasonEM extends AbstractEntityManager {

    protected static final String TABLE_NAME = "DNFO_REASON";
    protected static final String PK_COLUMN = "id";

    protected static final String COLUMN_FSM_ID = "FSM_ID";
    protected static final String COLUMN_CODE = "CODE";
    protected static final String COLUMN_VALUE = "VALUE";
    protected static final String COLUMN_PARAM1 = "PARAM1";
    protected static final String COLUMN_PARAM2 = "PARAM2";
    protected static final String COLUMN_PARAM3 = "PARAM3";
    protected static final String COLUMN_PARAM4 = "PARAM4";
    protected static final String COLUMN_PARAM5= "PARAM5";
    protected static final String COLUMN_PARAM6 = "PARAM6";
    protected static final String COLUMN_PARAM7 = "PARAM7";
    protected static final String COLUMN_PARAM8= "PARAM8";
    protected static final String COLUMN_PARAM9 = "PARAM9";
    protected static final String COLUMN_PARAM10 = "PARAM10";

    /**
     * The columns are registered as FSM_ID, CODE, VALUE, then PARAM1 to PARAM10, which is the
     * order object2Row appends its values in.
     */
    public ReasonEM() {
        super(TABLE_NAME, Reason.class );
        tableDesc.setPkColumn( PK_COLUMN );

        tableDesc.addColumn( COLUMN_FSM_ID );
        tableDesc.addColumn( COLUMN_CODE );
        tableDesc.addColumn( COLUMN_VALUE );
        tableDesc.addColumn(  COLUMN_PARAM1 );
        tableDesc.addColumn(  COLUMN_PARAM2 );
        tableDesc.addColumn(  COLUMN_PARAM3 );
        tableDesc.addColumn(  COLUMN_PARAM4 );
        tableDesc.addColumn(  COLUMN_PARAM5 );
        tableDesc.addColumn(  COLUMN_PARAM6 );
        tableDesc.addColumn(  COLUMN_PARAM7 );
        tableDesc.addColumn(  COLUMN_PARAM8 );
        tableDesc.addColumn(  COLUMN_PARAM9 );
        tableDesc.addColumn(  COLUMN_PARAM10 );
    }

    /**
     * Persists entities one by one through the inherited persist, so an empty list does nothing
     * and a null list throws a NullPointerException in the loop.
     */
    public void persistAll( List<Reason> list ) {
        for( EntityIf entity : list )
            persist( entity );
    }

    /**
     * Returns the first reason that findAll yields for the FSM, or null when it has none; no
     * ordering is requested, so with several reasons the choice rests on what find returns first.
     */
    public EntityIf find( Long fsmId ) {
        Reason result = null;

        List<Reason> list = findAll( fsmId );
        if( list.size() > 0 )
            result = list.get( 0 );
        return result;
    }

    public List<Reason> findAll( Long fsmId ) {
        Criteria c = createCriteria();
        c.addCriterion( Expressions.eq( COLUMN_FSM_ID, fsmId ) );
        return find( c );
    }

    /**
     * Adds a VALUE equality test next to the FSM_ID test, returning every matching row rather than
     * just the first.
     */
    public List<EntityIf> findValue( Long fsmId, String value ) {
        Criteria c = createCriteria();
        c.addCriterion( Expressions.eq( COLUMN_FSM_ID, fsmId ) );
        c.addCriterion( Expressions.eq( COLUMN_VALUE, value ) );
        return find( c );
    }

    public EntityIf findByValueParam( Long fsmId, String value, String param, int paramNum ) {
        Reason result = null;

        Criteria c = createCriteria();
        c.addCriterion( Expressions.eq( COLUMN_FSM_ID, fsmId ) );
        c.addCriterion( Expressions.eq( COLUMN_VALUE, value ) );
        // The column name is built from paramNum, so paramNum 3 tests PARAM3; only 1 to 10 name
        // registered columns.
        c.addCriterion( Expressions.eq( "PARAM"+paramNum, param ) );
        List<EntityIf> list = find( c );
        if( list.size() > 0 )
            result = (Reason)list.get( 0 );
        return result;
    }

    /**
     * Deletes every reason row whose FSM_ID equals fsmId.
     */
    public void removeForFSM( Long fsmId ) {
        Criteria c = createCriteria();
        c.addCriterion( Expressions.eq( COLUMN_FSM_ID, fsmId ) );
        remove( c );
    }

    /**
     * Removes the reasons of the FSM whose value is none of the given ones.
     */
    public void removeOtherReasonsForFSM( Long fsmId, String[] keptValues ) {
        Criteria c = createCriteria();
        c.addCriterion( Expressions.eq( COLUMN_FSM_ID, fsmId ) );
        // The IS NULL branch is needed because in SQL a NULL VALUE makes NOT IN unknown rather
        // than true, so without it reasons with no value would survive the delete.
        c.addCriterion( Expressions.or().add( Expressions.isNull( COLUMN_VALUE ) )
            .add( Expressions.not( Expressions.in( COLUMN_VALUE, Arrays.asList( keptValues ) ) ) ) );
        remove( c );
    }

    /**
     * Deletes the reasons of every FSM whose id the subselect yields, which lets many FSMs be
     * cleared in one statement.
     */
    public void removeForFSM( SubselectExpression subselectExpr ) {
        Criteria c = createCriteria();
        c.addCriterion( Expressions.in( COLUMN_FSM_ID, subselectExpr ) );
        remove( c );
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////
    // Protected and private methods
    // ///////////////////////////////////////////////////////////////////////////////////////////

    // ABSTRACTEM ///////////////////////////////////////////////////////////////////////////////

    @Override
    protected EntityIf row2Object( ResultSet rs ) throws SQLException {
        Reason r = new Reason();

        r.setId( ResultSetUtil.getLong( rs, PK_COLUMN ) );
        r.setFsmStateId( ResultSetUtil.getLong( rs, COLUMN_FSM_ID ) );
        // The stored code string, written by object2Row as getCode().toString(), is turned back
        // into a CodeEnum through EfaEnumeration.
        r.setCode( ( EfaEnumeration.getInstance( rs.getString( COLUMN_CODE ), CodeEnum.class ) ) );
        String value = rs.getString( COLUMN_VALUE );
        r.restoreValue( value );
        String[] params = new String[] { COLUMN_PARAM1, COLUMN_PARAM2, COLUMN_PARAM3,
                                        COLUMN_PARAM4, COLUMN_PARAM5, COLUMN_PARAM6,
                                        COLUMN_PARAM7, COLUMN_PARAM8, COLUMN_PARAM9,
                                        COLUMN_PARAM10 };
        // Column PARAMn fills parameter n, since index i maps to i + 1; a NULL column leaves that
        // parameter unset.
        for( int i = 0; i < params.length; ++i ) {
            BinaryData data = ResultSetUtil.getBinaryData( rs, params[i] );
            if( data != null )
                r.setParameter( i + 1, StringUtil.decode( "UTF-8", data.getData() ));
        }
        return r;
    }

    @Override
    protected void object2Row( List<Object> list, EntityIf entity ) {
        Reason r = (Reason)entity;
        list.add( r.getFsmStateId() );
        list.add( r.getCode().toString() );
        list.add( r.getValue() );
        // Writes exactly Reason.MAX_PARAMETERS values, one per PARAM column. An empty or null
        // parameter is stored as NULL, so an empty string reads back as unset rather than as "".
        for( int i = 0; i < Reason.MAX_PARAMETERS; ++i ){
            String param = r.getParameter( i + 1 );
            if( param != null && param.length() > 0 )
                list.add( StringUtil.encode( "UTF-8", param ) );
            else list.add( null );
        }
    }

}
