package com.ibm.dnf.api.datatypes;

import com.ibm.dni.api.datatypes.DniString;

/**
 * This is a representation of the DNF-Interface to a qualifier that is placed on a user. Each qualifier consists of a
 * name and a value.
 *
 */
public class DnfSagCfg_SnlUserRoleQualifier {

  static final String copyright =
      "\n" +
      "* Licensed materials - Property of IBM\n" +
      "*\n" +
      "* SupportPac: WebSphere BI for FN Command Center\n" +
      "*\n" +
      "* (C) Copyright IBM Corp. 2003\n" +
      "*\n" +
      "* All rights reserved.\n" +
      "* IBM provides the code AS IS without any warranty or liability.\n" +
      "* These programs have not been thoroughly tested under all conditions.\n" +
      "* IBM therefore, cannot guarantee or imply reliability, serviceability\n" +
      "* or function of these programs.\n" +
      "*\n" +
      "* US Government Users Restricted Rights - Use, duplication\n" +
      "* or disclosure restricted by GSA ADP Schedule Contract\n" +
      "* with IBM Corp.\n";

  /**
   * Both are null until set. The no-arg constructor leaves them null.
   */
  DniString name  = null;
  DniString value = null;

  public DnfSagCfg_SnlUserRoleQualifier() {
  }

  /**
   * Creates a qualifier that a user has.
   * @param _name   the name of this qualifier for the user
   * @param _value  the value of the qualifier.
   */
  public DnfSagCfg_SnlUserRoleQualifier(DniString _name, DniString _value) {
    // The DniString references are stored as given, so this class makes no copy.
    setName(_name);
	setValue(_value);
  }

  /**
   * Name of this qualifier.
   * @return the name
   */
  public DniString getName() {
    return name;
  }

  /**
   * Value of the qualifier.
   * @return the value
   */
  public DniString getValue() {
    return value;
  }

  /**
   * final only stops the parameter being reassigned inside the method. It does not affect the
   * stored field.
   */
  public void setName(final DniString _name) {
    this.name = _name;
  }

  public void setValue(final DniString _value) {
    this.value = _value;
  }
}
