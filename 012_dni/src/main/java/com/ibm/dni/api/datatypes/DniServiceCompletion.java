/*
 * Carries the result of a service call: a free-text message, a status code limited to three
 * values, and an array of reasons. setCompletionCode matches its input without regard to case and
 * stores one of the shared constants, so readers can compare codes with equals. It rejects every
 * other value. toString joins the message, the status and each reason's text into one multi-line
 * report.
 */
package com.ibm.dni.api.datatypes;

public class DniServiceCompletion
{
    static final String copyright = "\n" +
	"* Licensed materials - Property of Acme\n" +
	"*\n" +
	"* SupportPac: WebSphere BI for FN Command Center\n" +
	"*\n" +
	"* (C) Copyright Acme Corp. 2005\n" +
	"*\n" +
	"* All rights reserved.\n" +
	"* Acme provides the code AS IS without any warranty or liability.\n" +
	"* These programs have not been thoroughly tested under all conditions.\n" +
	"* Acme therefore, cannot guarantee or imply reliability, serviceability\n" +
	"* or function of these programs.\n" +
	"*\n" +
	"* US Government Users Restricted Rights - Use, duplication\n" +
	"* or disclosure restricted by GSA ADP Schedule Contract\n" +
	"* with Acme Corp.\n";

    //! completionCode values
    public static String CODE_OK = "Ok";
    public static String CODE_FAILED = "Failed";
    public static String CODE_PARTIALOK = "PartialOk";

    String completionMessage;
    String completionCode;
    DniReason[] reasonList;

    public DniServiceCompletion(String _completionMessage, String _completionCode, DniReason[] _reasonList)
    {
	setCompletionMessage(_completionMessage);
	// The code is set after the message, so an unknown code makes the constructor throw
	// IllegalArgumentException after the message field has already been assigned.
	setCompletionCode(_completionCode);
	setReasonList(_reasonList);
    }

    public String toString()
    {
	// Expects a non-null completionMessage and reasonList; a null message makes this StringBuffer
	// constructor throw NullPointerException.
	StringBuffer sb = new StringBuffer(completionMessage);

	sb.append('\n');
	sb.append("Exit status '");
	sb.append(completionCode);
	sb.append("':\n\nReasonList:");
	// For message "Done", code "Ok" and two reasons, the output is "Done", "Exit status 'Ok':", a
	// blank line, "ReasonList:", then one line per reason text.
	for (int i = 0; i < reasonList.length; i++) {
	    sb.append('\n');
	    sb.append(reasonList[i].getMessageText());
	}
	return sb.toString();
    }

    public String getCompletionCode()
    { return completionCode; }

    public String getCompletionMessage()
    { return completionMessage; }

    public DniReason[] getReasonList()
    { return reasonList; }

    public void setCompletionCode(String completionCode)
    {
	// For example, "partialok" is stored as CODE_PARTIALOK. A null argument matches none of the
	// constants, because equalsIgnoreCase(null) is false, so it ends in the exception naming
	// 'null'.
	if (CODE_OK.equalsIgnoreCase(completionCode)) {
	    this.completionCode = CODE_OK;
	}
	else if (CODE_FAILED.equalsIgnoreCase(completionCode)) {
	    this.completionCode = CODE_FAILED;
	}
	else if (CODE_PARTIALOK.equalsIgnoreCase(completionCode)) {
	    this.completionCode = CODE_PARTIALOK;
	}
	else {
	    throw new IllegalArgumentException("completionCode '" + completionCode + "' not allowed");
	}
    }

    public void setCompletionMessage(String completionMessage)
    { this.completionMessage = completionMessage; }

    public void setReasonList(DniReason[] reasonList)
    { this.reasonList = reasonList; }

}
