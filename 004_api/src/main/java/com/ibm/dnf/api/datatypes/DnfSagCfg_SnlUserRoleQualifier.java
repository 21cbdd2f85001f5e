/*
 * Pairs a name with a value, both DniString, to qualify a user role. The two-argument constructor
 * delegates to the setters, and the getters return the stored references unchanged, so a null name
 * or value passes through exactly as given.
 */
package com.ibm.dnf.api.datatypes;

import com.ibm.dni.api.datatypes.DniString;

/**
 * SNL User Role Qualifier enables to qualify a user role
 * by a name/value pair.
 */
public class DnfSagCfg_SnlUserRoleQualifier {

	static final String copyright = "\n"
		+ "* Licensed materials - Property of Acme\n"
		+ "*\n"
		+ "* SupportPac: WebSphere BI for FN Command Center\n"
		+ "*\n"
		+ "* (C) Copyright Acme Ltd. 2005\n"
		+ "*\n"
		+ "* All rights reserved.\n"
		+ "* Acme provides the code AS IS without any warranty or liability.\n"
		+ "* These programs have not been thoroughly tested under all conditions.\n"
		+ "* Acme therefore, cannot guarantee or imply reliability, serviceability\n"
		+ "* or function of these programs.\n"
		+ "*\n"
		+ "* US Government Users Restricted Rights - Use, duplication\n"
		+ "* or disclosure restricted by GSA ADP Schedule Contract\n"
		+ "* with Acme Ltd.\n";

	DniString name = null;
	DniString value = null;

	public DnfSagCfg_SnlUserRoleQualifier() {
	}

	/**
	 * Going through setName and setValue keeps construction and later updates on one code path, so
	 * any logic added to a setter also applies here.
	 */
	public DnfSagCfg_SnlUserRoleQualifier(DniString _name, DniString _value) {
		setName(_name);
		setValue(_value);
	}

	public DniString getName() {
		return name;
	}

	public DniString getValue() {
		return value;
	}

	public void setName(DniString _name) {
		name = _name;
	}

	public void setValue(DniString _value) {
		value = _value;
	}

}
