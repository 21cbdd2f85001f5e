package com.ibm.dnf.rma.common;

/**
 * A history entry of a query or an answer (table DNF_RMQH); the id is the RMQS_ID.
 */
public class QueryAnswerLogRecord
    extends AbstractLogRecord<AbstractQueryAnswerProps, AbstractQueryAnswer.Type, QueryAnswerUpdateIndicator> {
}
