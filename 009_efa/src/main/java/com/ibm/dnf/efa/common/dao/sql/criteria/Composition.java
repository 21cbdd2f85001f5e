package com.ibm.dnf.efa.common.dao.sql.criteria;

import com.ibm.dnf.efa.common.dao.sql.Criteria;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Composition provides logical composition of selection criteria expressions.
 */
public class Composition implements CriterionIf {

	static final String copyright = "\n" + //
		"/*\n" + //
		" * Licensed materials - Property of Northwind Labs\n" + //
		" *\n" + //
		" * 5655-FIN\n" + //
		" * 5724-D96\n" + //
		" *\n" + //
		" * (C) Copyright Northwind Labs 2002, 2011\n" + //
		" *\n" + //
		" * US Government Users Restricted Rights - Use, duplication\n" + //
		" * or disclosure restricted by GSA ADP Schedule Contract\n" + //
		" * with Northwind Labs.\n" + //
		" */\n";

	/** Logical AND operator */
	public static final String OP_AND = "AND";
	/** Logical OR operator */
	public static final String OP_OR  = "OR";
	
	/** the composition operation to use (i.e. AND or OR) */
	protected String compositionOperation;
	
	/** the list of sub-criteria */
	protected List<CriterionIf> subCriteria;

	/**
	 * Constructs a Composition object with the specified criteria operation.
	 * 
	 * @param compositionOperation the logical operation used to combine the sub-criteria
	 */
	public Composition(String compositionOperation) {
		// The operation is written between sub-criteria exactly as given. The factory methods in
		// Expressions pass AND or OR, matching OP_AND and OP_OR.
		this.compositionOperation = compositionOperation;
		subCriteria = new ArrayList<CriterionIf>();
	}

	/**
	 * Adds a selection criteria expression to this logical composition.
	 * 
	 * @param criterion the CriterionIf for the expression to add
	 */
	public Composition add(CriterionIf criterion) {
		// Returns this so calls can chain, e.g. and().add(a).add(b).
		subCriteria.add(criterion);
		
		return this;
	}
	
	/**
	 * Returns the list of sub-criteria.
	 * 
	 * @return List of CriterionIf objects of sub-criteria
	 */
	public List<CriterionIf> getSubCriteria() {
		// This is the live list, so criteria added through it are rendered as well.
		return subCriteria;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.dnf.efa.common.dao.sql.criteria.CriterionIf#appendSql(java.lang.StringBuffer, com.ibm.dnf.efa.common.dao.sql.Criteria, java.util.List)
	 */
	public void appendSql(StringBuffer buffer, Criteria criteria, List<Object> params) {
		// With no sub-criteria nothing is written, not even parentheses. A single one renders as
		// (a), and two as (a AND b).
		if (subCriteria.size() > 0) {
			// Parentheses keep a nested composition grouped when it sits inside one with the other
			// operation, e.g. (a OR b) AND c.
			buffer.append('(');
			
			for (Iterator<CriterionIf> iterator = subCriteria.iterator(); iterator.hasNext();) {
				CriterionIf subCriterion = iterator.next();
				
				subCriterion.appendSql(buffer, criteria, params);
				
				if (iterator.hasNext()) {
					buffer.append(' ');
					buffer.append(compositionOperation);
					buffer.append(' ');
				}
			}
			
			buffer.append(')');
		}
	}
}
