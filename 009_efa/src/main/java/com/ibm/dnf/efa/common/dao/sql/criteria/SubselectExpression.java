/*
 * Renders the Criteria it wraps as a full SELECT statement over that criteria's root table, and
 * appends the criteria's filter, if any, as a WHERE clause. Placeholder values from the filter go
 * into the caller's parameter list, so they are bound in order with the enclosing statement's
 * values.
 */
package com.ibm.dnf.efa.common.dao.sql.criteria;

import com.ibm.dnf.efa.common.dao.sql.Criteria;
import com.ibm.dnf.efa.common.dao.sql.TableDesc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SubselectExpression implements CriterionIf {

	static final String copyright = 
	    "\n/*\n * Licensed materials - Property of Acme\n *\n" +
	    " * 5655-FIN\n * 5724-D96\n *\n" +
	    " * (C) Copyright Acme Ltd. 2002, 2011\n *\n" +
	    " * US Government Users Restricted Rights - Use, duplication\n" +
	    " * or disclosure restricted by GSA ADP Schedule Contract\n" +
	    " * with Acme Ltd.\n */\n";

	protected Criteria criteria;
	
	public SubselectExpression(final Criteria criteria) {
		this.criteria = criteria;
	}

	/**
	 * @return the criteria
	 */
	public Criteria getCriteria() {
		return criteria;
	}


	/**
	 * @param criteria the criteria to set
	 */
	public void setCriteria(Criteria criteria) {
		this.criteria = criteria;
	}

	/**
	 * Example: primary key ID, columns A and B, schema S, table T and alias X give SELECT ID, A, B
	 * FROM S.T AS X, followed by WHERE and the filter text. No parentheses are written around the
	 * statement.
	 */
	public void appendSql(final StringBuffer buffer, final Criteria criteria, final List<Object> parameterValues) { 
		    TableDesc table = this.criteria.getRootTable();
		    
		    List<String> columns = new ArrayList<String>();
		    if (table.getPkColumn() != null) {
		    	columns.add(table.getPkColumn());
		    }
		    columns.addAll(table.getColumns());
		    buffer.append("SELECT ");
		    for (final Iterator<String> columnIterator = columns.iterator(); columnIterator.hasNext(); ) {
		    	buffer.append(columnIterator.next());
		    	if (columnIterator.hasNext()) {
		    		buffer.append(", ");
		    	}
		    }

		    buffer.append(" FROM ");
		    buffer.append(table.getSchema());
		    buffer.append('.');
		    buffer.append(table.getTable());
		    if (table.getAlias() != null) {
		    	buffer.append(" AS ");
		    	buffer.append(table.getAlias());
		    }
		    Composition rootComposition = this.criteria.getRootComposition();
		    // With no sub-criteria the WHERE keyword is left out entirely, so the statement has no
		    // filter.
		    if (rootComposition.getSubCriteria().size() > 0) {
		        buffer.append(" WHERE ");
		        // Passes the caller's criteria argument, not the wrapped one, together with the
		        // shared parameter list.
		        rootComposition.appendSql(buffer, criteria, parameterValues);
		    }
	}
}
