package com.ibm.dnf.efa.common.dao.sql.criteria;

import java.util.List;

/**
 * Expressions provides the ability to create a variety of criteria expressions
 * for use with the Criteria class.
 */
public class Expressions {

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

	/**
	 * Creates a SimpleExpression that represents an equality restriction.
	 * 
	 * @param column the name of the column on which the restriction is applied
	 * @param value the value used to create the restriction
	 * @return SimpleExpression providing equality restriction operator
	 */
	public static SimpleExpression eq(String column, Object value) {
		// The two-argument forms leave the table null, so no table prefix is given. Operators are
		// passed as SQL text to SimpleExpression.
		return new SimpleExpression("=", column, value);
	}
	
	/**
	 * Creates a SimpleExpression that represents an equality restriction.
	 * 
	 * @param table the table identifying the column to participate in the restriction
	 * @param column the name of the column on which the restriction is applied
	 * @param value the value used to create the restriction
	 * @return SimpleExpression providing equality restriction operator
	 */
	public static SimpleExpression eq(String table, String column, Object value) {
		// The table argument is the name written before the column, as in T.COL.
		return new SimpleExpression("=", table, column, value);
	}
	
	/**
	 * Creates a JoinExpression that represents an equality restriction.
	 * 
	 * @param lhTable the name of the table containing the join column on the left side of the expression.
	 * @param lhColumn the name of the column to participate in the join on the left side of the expression.
	 * @param rhTable the name of the table containing the join column on the right side of the expression.
	 * @param rhColumn the name of the column to participate in the join on the right side of the expression.
	 * @return JoinExpression providing equality join restriction operator
	 */
	public static JoinExpression eq(String lhTable, String lhColumn, String rhTable, String rhColumn) {
		// Four strings select the join form, which compares two columns and binds no parameter.
		// For example, eq("A","X","B","Y") renders A.X = B.Y. The join type is always INNER JOIN.
		return new JoinExpression("=", lhTable, lhColumn, rhTable, rhColumn);
	}
	
	/**
	 * Creates a SimpleExpression that represents a not equal restriction.
	 * 
	 * @param column the name of the column on which the restriction is applied
	 * @param value the value used to create the restriction
	 * @return SimpleExpression providing not equal restriction operator
	 */
	public static SimpleExpression ne(String column, Object value) {
		// <> is the SQL not-equal operator. Rows where the column is NULL do not match it.
		return new SimpleExpression("<>", column, value);
	}

	/**
	 * Creates a SimpleExpression that represents a not equal restriction.
	 * 
	 * @param table the table identifying the column to participate in the restriction
	 * @param column the name of the column on which the restriction is applied
	 * @param value the value used to create the restriction
	 * @return SimpleExpression providing not equal restriction operator
	 */
	public static SimpleExpression ne(String table, String column, Object value) {
		return new SimpleExpression("<>", table, column, value);
	}

	/**
	 * Creates a JoinExpression that represents a not equal restriction.
	 * 
	 * @param lhTable the name of the table containing the join column on the left side of the expression.
	 * @param lhColumn the name of the column to participate in the join on the left side of the expression.
	 * @param rhTable the name of the table containing the join column on the right side of the expression.
	 * @param rhColumn the name of the column to participate in the join on the right side of the expression.
	 * @return JoinExpression providing not equal join restriction operator
	 */
	public static JoinExpression ne(String lhTable, String lhColumn, String rhTable, String rhColumn) {
		// Compares two columns with <>. Like all join forms, it adds nothing to the parameter
		// list.
		return new JoinExpression("<>", lhTable, lhColumn, rhTable, rhColumn);
	}
	
	/**
	 * Creates a SimpleExpression that represents a less than restriction.
	 * 
	 * @param column the name of the column on which the restriction is applied
	 * @param value the value used to create the restriction
	 * @return SimpleExpression providing less than restriction operator
	 */
	public static SimpleExpression lt(String column, Object value) {
		// The value comparisons <, <=, > and >= pass the value to SimpleExpression. The operator
		// strings match the OP_ constants in JoinExpression.
		return new SimpleExpression("<", column, value);
	}
	
	/**
	 * Creates a SimpleExpression that represents a less than restriction.
	 * 
	 * @param table the table identifying the column to participate in the restriction
	 * @param column the name of the column on which the restriction is applied
	 * @param value the value used to create the restriction
	 * @return SimpleExpression providing less than restriction operator
	 */
	public static SimpleExpression lt(String table, String column, Object value) {
		return new SimpleExpression("<", table, column, value);
	}
	
	/**
	 * Creates a JoinExpression that represents a less than restriction.
	 * 
	 * @param lhTable the name of the table containing the join column on the left side of the expression.
	 * @param lhColumn the name of the column to participate in the join on the left side of the expression.
	 * @param rhTable the name of the table containing the join column on the right side of the expression.
	 * @param rhColumn the name of the column to participate in the join on the right side of the expression.
	 * @return JoinExpression providing less than restriction operator
	 */
	public static JoinExpression lt(String lhTable, String lhColumn, String rhTable, String rhColumn) {
		// The left side comes first: lt("A","X","B","Y") renders A.X < B.Y.
		return new JoinExpression("<", lhTable, lhColumn, rhTable, rhColumn);
	}
	
	/**
	 * Creates a SimpleExpression that represents a less than or equal to restriction.
	 * 
	 * @param column the name of the column on which the restriction is applied
	 * @param value the value used to create the restriction
	 * @return SimpleExpression providing less than or equal to restriction operator
	 */
	public static SimpleExpression le(String column, Object value) {
		return new SimpleExpression("<=", column, value);
	}
	
	/**
	 * Creates a SimpleExpression that represents a less than or equal to restriction.
	 * 
	 * @param table the table identifying the column to participate in the restriction
	 * @param column the name of the column on which the restriction is applied
	 * @param value the value used to create the restriction
	 * @return SimpleExpression providing less than or equal to restriction operator
	 */
	public static SimpleExpression le(String table, String column, Object value) {
		return new SimpleExpression("<=", table, column, value);
	}
	
	/**
	 * Creates a JoinExpression that represents a less than or equal to restriction.
	 * 
	 * @param lhTable the name of the table containing the join column on the left side of the expression.
	 * @param lhColumn the name of the column to participate in the join on the left side of the expression.
	 * @param rhTable the name of the table containing the join column on the right side of the expression.
	 * @param rhColumn the name of the column to participate in the join on the right side of the expression.
	 * @return JoinExpression providing less than or equal to join restriction operator
	 */
	public static JoinExpression le(String lhTable, String lhColumn, String rhTable, String rhColumn) {
		return new JoinExpression("<=", lhTable, lhColumn, rhTable, rhColumn);
	}
	
	/**
	 * Creates a SimpleExpression that represents a greater than restriction.
	 * 
	 * @param table the table identifying the column to participate in the restriction
	 * @param column the name of the column on which the restriction is applied
	 * @param value the value used to create the restriction
	 * @return SimpleExpression providing greater than restriction operator
	 */
	public static SimpleExpression gt(String table, String column, Object value) {
		// The table overload is listed before the column-only one here. Source order has no effect
		// on which overload a call picks.
		return new SimpleExpression(">", table, column, value);
	}

	/**
	 * Creates a SimpleExpression that represents a greater than restriction.
	 * 
	 * @param column the name of the column on which the restriction is applied
	 * @param value the value used to create the restriction
	 * @return SimpleExpression providing greater than restriction operator
	 */
	public static SimpleExpression gt(String column, Object value) {
		return new SimpleExpression(">", column, value);
	}

	/**
	 * Creates a JoinExpression that represents a greater than restriction.
	 * 
	 * @param lhTable the name of the table containing the join column on the left side of the expression.
	 * @param lhColumn the name of the column to participate in the join on the left side of the expression.
	 * @param rhTable the name of the table containing the join column on the right side of the expression.
	 * @param rhColumn the name of the column to participate in the join on the right side of the expression.
	 * @return JoinExpression providing greater than join restriction operator
	 */
	public static JoinExpression gt(String lhTable, String lhColumn, String rhTable, String rhColumn) {
		return new JoinExpression(">", lhTable, lhColumn, rhTable, rhColumn);
	}

	/**
	 * Creates a SimpleExpression that represents a greater than or equal to restriction.
	 * 
	 * @param column the name of the column on which the restriction is applied
	 * @param value the value used to create the restriction
	 * @return SimpleExpression providing greater than or equal to restriction operator
	 */
	public static SimpleExpression ge(String column, Object value) {
		// ge and le include the boundary value; gt and lt exclude it.
		return new SimpleExpression(">=", column, value);
	}

	/**
	 * Creates a SimpleExpression that represents a greater than or equal to restriction.
	 * 
	 * @param table the table identifying the column to participate in the restriction
	 * @param column the name of the column on which the restriction is applied
	 * @param value the value used to create the restriction
	 * @return SimpleExpression providing greater than or equal to restriction operator
	 */
	public static SimpleExpression ge(String table, String column, Object value) {
		return new SimpleExpression(">=", table, column, value);
	}

	/**
	 * Creates a JoinExpression that represents a greater than or equal to restriction.
	 * 
	 * @param lhTable the name of the table containing the join column on the left side of the expression.
	 * @param lhColumn the name of the column to participate in the join on the left side of the expression.
	 * @param rhTable the name of the table containing the join column on the right side of the expression.
	 * @param rhColumn the name of the column to participate in the join on the right side of the expression.
	 * @return JoinExpression providing greater than or equal to join restriction operator
	 */
	public static JoinExpression ge(String lhTable, String lhColumn, String rhTable, String rhColumn) {
		return new JoinExpression(">=", lhTable, lhColumn, rhTable, rhColumn);
	}
	
	/**
	 * Creates a SimpleExpression that represents a like restriction.
	 * 
	 * @param column the name of the column on which the restriction is applied
	 * @param value the value used to create the restriction
	 * @return SimpleExpression providing like restriction operator
	 */
	public static SimpleExpression like(String column, Object value) {
		// No escape clause is passed in this form, so % and _ in the value act as wildcards.
		return new SimpleExpression("like", column, value);
	}

	/**
	 * Creates a SimpleExpression that represents a like restriction.
	 * 
	 * @param column the name of the column on which the restriction is applied
	 * @param value the value used to create the restriction
	 * @param escape the escape character for the like pattern
	 * @return SimpleExpression providing like restriction operator
	 */
	public static SimpleExpression like(String column, Object value, char escape) {
		// The keyword escape and the character go to SimpleExpression, letting the pattern match a
		// literal % or _. Pass the escape as a char: a Character object with a String value
		// selects the table overload instead.
		return new SimpleExpression("like", column, value, "escape", escape);
	}

	/**
	 * Creates a SimpleExpression that represents a like restriction.
	 * 
	 * @param table the table identifying the column to participate in the restriction
	 * @param column the name of the column on which the restriction is applied
	 * @param value the value used to create the restriction
	 * @return SimpleExpression providing like restriction operator
	 */
	public static SimpleExpression like(String table, String column, Object value) {
		// A char third argument selects the escape overload instead, so a one-character pattern
		// must be passed as a String.
		return new SimpleExpression("like", table, column, value);
	}
	
	/**
	 * Creates an InExpression that represents an equality restriction.
	 * 
	 * @param column the name of the column on which the restriction is applied
	 * @param values the List of values used to create the expression
	 * @return InExpression providing equality restriction operator
	 */
	public static InExpression in(String column, List<?> values) {
		// The list is kept by reference. Each element later becomes one bound parameter.
		return new InExpression(column, values);
	}

	/**
	 * Creates an InExpression that represents an equality restriction.
	 * 
	 * @param column the name of the column on which the restriction is applied
	 * @param subselect the SubselectExpression used to create the expression
	 * @return InExpression providing equality restriction operator
	 */
	public static InExpression in(String column, SubselectExpression subselect) {
		// The subselect is written inside IN ( ... ), and its parameters join the outer list in
		// place.
		return new InExpression(column, subselect);
	}
	
	/**
	 * Creates an InExpression that represents an equality restriction.
	 * 
	 * @param table the table identifying the column to participate in the restriction
	 * @param column the name of the column on which the restriction is applied
	 * @param values the List of values used to create the expression
	 * @return InExpression providing equality restriction operator
	 */
	public static InExpression in(String table, String column, List<?> values) {
		// Renders as T.C IN (...). With a null table the prefix is dropped, the same as in the
		// column-only form.
		return new InExpression(table, column, values);
	}

	/**
	 * Creates an InExpression that represents an equality restriction.
	 * 
	 * @param table the table identifying the column to participate in the restriction
	 * @param column the name of the column on which the restriction is applied
	 * @param subselect the SubselectExpression used to create the expression
	 * @return InExpression providing equality restriction operator
	 */
	public static InExpression in(String table, String column, SubselectExpression subselect) {
		return new InExpression(table, column, subselect);
	}
	
	/**
	 * Creates a IsNullExpression that tests for null values for the specified column.
	 * 
	 * @param column the name of the column on to test for null
	 * @return IsNullExpression representing the table.column IS NULL expression
	 */
	public static IsNullExpression isNull(String column) {
		// IS NULL adds no parameter. It is the way to match NULL, since = with a null value does
		// not match in SQL.
		return new IsNullExpression(column);
	}

	/**
	 * Creates an IsNullExpression that tests for null values for the specified column.
	 * 
	 * @param table the table identifying the column to participate in the restriction
	 * @param column the name of the column to test for null
	 * @return IsNullExpression representing the table.column IS NULL expression
	 */
	public static IsNullExpression isNull(String table, String column) {
		// For IS NOT NULL, wrap this in not(). For example, not(isNull("C")) renders NOT (C IS
		// NULL).
		return new IsNullExpression(table, column);
	}

	/**
	 * Creates a NotExpression around the specified CriterionIf expression.
	 * 
	 * @param expression the CriterionIf expression
	 * @return NotExpression representing the NOT expression
	 */
	public static NotExpression not(CriterionIf expression) {
		// The wrapped expression is parenthesised so NOT covers all of it. Any parameters it adds
		// keep their order.
		return new NotExpression(expression);
	}
	
	/**
	 * Creates a Composition that logically ANDs together two or more selection criteria expressions.
	 * 
	 * @return Composition with logical AND
	 */
	public static Composition and() {
		// The literal matches Composition.OP_AND. The returned composition starts empty and
		// renders nothing until criteria are added.
		return new Composition("AND");
	}

	/**
	 * Creates a Composition that logically ORs together two or more selection criteria expressions.
	 * 
	 * @return Composition with logical OR
	 */
	public static Composition or() {
		// Same as and() but joins with OR. For example, or().add(a).add(b) renders (a OR b).
		return new Composition("OR");
	}
}
