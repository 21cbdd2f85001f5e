package com.ibm.dnf.rma.common;

/**
 * An answer to a query (a DNF_RMQS row whose PARENT_ID is the query's id).
 */
public class Answer extends AbstractQueryAnswer<AnswerProps> {
}
