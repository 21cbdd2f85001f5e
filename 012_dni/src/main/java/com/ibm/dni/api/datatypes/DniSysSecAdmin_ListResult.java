/*
 * Holds a tabular listing result: the column titles in one ArrayList, each row as its own
 * ArrayList, and the completion status of the call. The constructor routes all three values
 * through the setters, which store references without copying. The lists are raw, so element types
 * are not checked here, and no check ties a row's length to the number of titles.
 */
package com.ibm.dni.api.datatypes;

import java.util.ArrayList;

public class DniSysSecAdmin_ListResult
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

    /**
     * The column titles, in the order callers read them. The list may be null.
     */
    ArrayList colTitles = null;

    /**
     * The rows, one list per entry. The array may be null and is handed out by reference.
     */
    ArrayList[] rows = null;
    DniServiceCompletion serviceCompletion = null;

    public DniSysSecAdmin_ListResult(ArrayList _colTitles, ArrayList[] _rows, DniServiceCompletion _serviceCompletion)
    {
	setColTitles(_colTitles);
	setRows(_rows);
	setServiceCompletion(_serviceCompletion);
    }

    public  DniServiceCompletion  getServiceCompletion()  { return serviceCompletion; }

    public  ArrayList[]  getRows()  { return rows; }

    public  ArrayList getColTitles()  { return colTitles; }

    public  void  setServiceCompletion(DniServiceCompletion _serviceCompletion) { serviceCompletion = _serviceCompletion; }

    public  void  setRows(ArrayList[] _rows)  { rows = _rows; }

    public void setColTitles(ArrayList _colTitles)
    { colTitles = _colTitles; }
}
