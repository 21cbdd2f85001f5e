/*
 * Holds what StatementBuilder needs to write the FROM, WHERE, ORDER BY and trailing option parts
 * of a statement: a table list, a root Composition of conditions, an optional join and optional
 * order and option lists. The first table given to a constructor is the root table that the
 * builders treat as primary. The add methods return this so calls can be chained, and the order
 * and option lists are created only on first use.
 */
package com.ibm.dnf.efa.common.dao.sql;

import com.ibm.dnf.efa.common.dao.sql.criteria.Composition;
import com.ibm.dnf.efa.common.dao.sql.criteria.CriterionIf;
import com.ibm.dnf.efa.common.dao.sql.criteria.JoinExpression;
import com.ibm.dnf.efa.common.dao.sql.criteria.OptionExpression;
import com.ibm.dnf.efa.common.dao.sql.criteria.OrderExpression;

import java.util.ArrayList;
import java.util.List;

/** 
 * Represents complex WHERE / OPTIONS criteria to be appended to the SELECT, DELETE or UPDATE 
 */

public class Criteria {

	static final String copyright =
		"\n" +
		"/*\n" +
		" * Licensed materials - Property of Examplesoft\n" +
		" *\n" +
		" * 5655-FIN\n" +
		" * 5724-D96\n" +
		" *\n" +
		" * (C) Copyright Examplesoft Co. 2002, 2011\n" +
		" *\n" +
		" * US Government Users Restricted Rights - Use, duplication\n" +
		" * or disclosure restricted by GSA ADP Schedule Contract\n" +
		" * with Examplesoft Co.\n" +
		" */\n";

    /**
     * Index 0 holds the root table; the join constructor puts the two joined tables at 0 and 1,
     * which is where appendJoin reads them.
     */
    protected List<TableDesc> tables;
    protected Composition root;
    protected JoinExpression join = null;
    protected List<OrderExpression> orderBy;
    protected List<OptionExpression> options;

    private static final List<OrderExpression> emptyOrderByList = new ArrayList<OrderExpression>();
    private static final List<OptionExpression> emptyOptionsList = new ArrayList<OptionExpression>();

    public Criteria(TableDesc tableDesc) {
        super();

        this.tables = new ArrayList<TableDesc>();
        // Conditions added with addCriterion are combined under an AND composition unless a root
        // is passed in.
        this.root = new Composition("AND");
        this.tables.add(tableDesc);
    }

    public Criteria(TableDesc tableDesc, Composition root) {
        super();

    	this.tables = new ArrayList<TableDesc>();
        // The caller's composition object is stored by reference, so later changes to it show up
        // in this criteria.
        this.root = root;
        this.tables.add(tableDesc);
    }

    public Criteria(TableDesc tableDesc1, TableDesc tableDesc2, JoinExpression joinExpr) {
        super();

    	this.tables = new ArrayList<TableDesc>();
        this.root = new Composition("AND");
        this.tables.add(tableDesc1);
        this.tables.add(tableDesc2);
        this.join = joinExpr;
    }

    public Criteria addCriterion(CriterionIf criterion) {
        this.root.add(criterion);

        return this;
    }

    public Criteria addOrderBy(OrderExpression orderExpression) {
        if (this.orderBy == null)
            this.orderBy = new ArrayList<OrderExpression>();
        this.orderBy.add(orderExpression);

        return this;
    }

    public Criteria addOption(OptionExpression optionExpression) {
        if (this.options == null)
            this.options = new ArrayList<OptionExpression>();
        this.options.add(optionExpression);

        return this;
    }

    public Composition getRootComposition() {
        return root;
    }

    public JoinExpression getJoin() {
    	return join;
    }

    /**
     * Returns a static empty list shared by every instance when nothing was added, so callers must
     * not add to the returned list; use addOrderBy instead.
     */
    public List<OrderExpression> getOrderBy() {
        if (this.orderBy == null)
            return emptyOrderByList;

        return this.orderBy;
    }

    public List<OptionExpression> getOptions() {
        if (this.options == null)
            return emptyOptionsList;

        return this.options;
    }

    public TableDesc getRootTable() {
        return this.tables.get(0);
    }

    public List<TableDesc> getTables() {
        return this.tables;
    }

    /**
     * Tables added here come after the root and, when there is no join, are listed comma-separated
     * in FROM.
     */
    public void addTable(TableDesc tableDesc) {
        this.tables.add(tableDesc);
    }

}
