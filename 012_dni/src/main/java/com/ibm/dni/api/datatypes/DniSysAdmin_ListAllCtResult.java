/*
 * Bundles the rows from a list-all call, each a DniSysAdmin_ct, with the service completion that
 * tells how the call ended. The constructor routes both values through the setters, which store
 * them by reference without checks.
 */
package com.ibm.dni.api.datatypes;

public class DniSysAdmin_ListAllCtResult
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
     * May be null. The array is handed out as is, so a caller's changes to its elements are seen
     * here too.
     */
    DniSysAdmin_ct[] rows = null;
    DniServiceCompletion serviceCompletion = null;

    public DniSysAdmin_ListAllCtResult(DniSysAdmin_ct[] _rows, DniServiceCompletion _serviceCompletion)
    {
	setRows(_rows);
	setServiceCompletion(_serviceCompletion);
    }

    public  DniServiceCompletion  getServiceCompletion()  { return serviceCompletion; }

    public  DniSysAdmin_ct[]  getRows()  { return rows; }

    public  void  setServiceCompletion(DniServiceCompletion _serviceCompletion) { serviceCompletion = _serviceCompletion; }

    public  void  setRows(DniSysAdmin_ct[] _rows)  { rows = _rows; }

}
