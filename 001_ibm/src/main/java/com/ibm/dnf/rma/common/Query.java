package com.ibm.dnf.rma.common;

/**
 * A query: the first text of a conversation (a DNF_RMQS row without PARENT_ID).
 */
public class Query extends AbstractQueryAnswer<QueryProps> {
}
