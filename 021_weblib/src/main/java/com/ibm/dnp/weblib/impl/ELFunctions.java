/*
 * Static helpers for EL: a role check that tolerates null input, and extraction of the first value
 * from a distinguished name.
 */
package com.ibm.dnp.weblib.impl;

import javax.servlet.http.HttpServletRequest;

public class ELFunctions {
  
  private ELFunctions() {
    super();
    return;
  }
  
  public static final boolean isUserInRole(HttpServletRequest req,
                                           String roleName) {
    // A null request or an empty role gives false without asking the container.
    return (req != null && roleName != null && roleName.length() > 0)
             ? req.isUserInRole(roleName) : false;
  }
  
  
  public static final String getUserFromDN(String dn) {
    if(dn == null || dn.length() < 1) {
      return "";
    }
    int pos1 = dn.indexOf('=');
    int pos2 = dn.indexOf(',');
    if(pos1 < 0 && pos2 < 0) {
      return dn;
    }
    if(pos2 < 0) {
      pos2 = dn.length();
    } else if(pos1 < 0) {
      pos1 = -1;
    } else if(pos1 > pos2) {
      pos1 = -1;
    }
    // Examples: "cn=jo,o=x" gives "jo"; "jo,o=x" gives "jo" because '=' comes after ','; "cn=jo"
    // gives "jo"; text with neither character is returned whole.
    return dn.substring(pos1 + 1, pos2);
  }  // getUserFromDN()

}
