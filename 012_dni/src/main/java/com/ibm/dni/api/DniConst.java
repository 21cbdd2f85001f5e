/*
 * Shared constants: DniString values built from fixed element names, two more DniString names for
 * a resource bundle and a reason list, and a default timeout. The fields are public static and not
 * final, so any code can reassign one and every later reader of that field sees the new value.
 * Nothing here is computed; each DniString is created once when the class initialises.
 */
package com.ibm.dni.api;

import com.ibm.dni.api.datatypes.DniString;

/**
 * MQ API XML Tags
 */
public class DniConst {
  static final String copyright = "\n* Licensed materials - Property of Acme Software\n*\n* SupportPac: WebSphere BI " +
      "for FN Command Center\n*\n* (C) Copyright Acme Software 2005\n*\n* All rights reserved.\n* Acme Software " +
      "provides the code AS IS without any warranty or liability.\n* These programs have not been " +
      "thoroughly tested under all conditions.\n* Acme Software therefore, cannot guarantee or imply reliability," +
      " serviceability\n* or function of these programs.\n*\n* US Government Users Restricted Rights " +
      "- Use, duplication\n* or disclosure restricted by GSA ADP Schedule Contract\n* with Acme " +
      "Software\n";

	public static DniString RESOURCEBUNDLE = new DniString("ResourceBundle");
	public static DniString REASONLIST = new DniString("ReasonList");

//==============================	constants		========================//
	//xml tags
	public static DniString COMPLETION = new DniString("Completion");
	/**
	 * Each tag name is stored exactly as written, including case, so "pos" stays lower case while
	 * the others start upper case.
	 */
	public static DniString COMIBMDNI = new DniString("ComIbmDni");
	public static DniString FUNCTION = new DniString("Function");
	public static DniString RESPONSE = new DniString("Response");
	public static DniString REQUEST = new DniString("Request");
	public static DniString REASON = new DniString("Reason");
	public static DniString PARAMS = new DniString("Params");
	public static DniString CLIUMG = new DniString("CLIUMG");
	public static DniString LOCAL = new DniString("Local");
	public static DniString CODE = new DniString("Code");
	public static DniString MPU = new DniString("MPU");
	public static DniString POS = new DniString("pos");
	public static DniString ID = new DniString("Id");

	/**
	 * The unit of this value is not stated here; it is a plain mutable int, so changing it affects
	 * every caller that reads it afterwards.
	 */
	public static int DEFAULT_TIMEOUT = 20000;
	//period of time to try to gather request responses
}
