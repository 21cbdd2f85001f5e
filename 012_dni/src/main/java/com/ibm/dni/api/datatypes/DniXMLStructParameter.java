/*
 * Renders a named XML element whose content is an array of child parameters. Each child appends
 * its own XML into the same buffer, so nested structs produce nested elements in array order.
 * There is no primitive value, so the inherited value is set to null and never read by this
 * class's rendering.
 */
package com.ibm.dni.api.datatypes;

/**
@exclude
*/
public class DniXMLStructParameter extends DniXMLParameter {
  static final String copyright =
    "\n* Licensed materials - Property of IBM\n"
      +"*\n"
      +"* SupportPac: WebSphere BI for FN Command Center\n"
      +"*\n"
      +"* (C) Copyright IBM Corp. 2005\n"
      +"*\n"
      +"* All rights reserved.\n"
      +"* IBM provides the code AS IS without any warranty or liability.\n"
      +"* These programs have not been thoroughly tested under all conditions.\n"
      +"* IBM therefore, cannot guarantee or imply reliability, serviceability\n"
      +"* or function of these programs.\n"
      +"*\n"
      +"* US Government Users Restricted Rights - Use, duplication\n"
      +"* or disclosure restricted by GSA ADP Schedule Contract\n"
      +"* with IBM Corp.\n";

  protected DniXMLParameter[] xmlParams;
  public DniXMLStructParameter(String name, DniXMLParameter[] xmlParams) {
    // Passes a null value up because the overriding appendXMLTag writes only the tag name and the
    // children.
    super(name, null);    
    setXmlParams(xmlParams);
  }
  
  public void appendXMLTag(StringBuffer buf) {
    buf.append('<');
    buf.append(getTagname());
    // A null or empty child array gives a self-closing element, for example <grp/>. With children
    // you get <grp><a>1</a></grp>.
    if (xmlParams == null)
      buf.append("/>");
    else
      if (xmlParams.length == 0)
        buf.append("/>");
      else {
        buf.append('>');
        for (int i = 0; i < xmlParams.length; i++) {
          // Each entry must be non-null. Dynamic dispatch picks the struct or primitive rendering
          // for each child, so the depth of recursion follows the depth of the array nesting.
          xmlParams[i].appendXMLTag(buf);
        }
        buf.append("</");
        buf.append(getTagname());
        buf.append('>');
      }
  }

  /**
   * Returns the xmlParams.
   * @return DniXMLParameter[]
   */
  public DniXMLParameter[] getXmlParams() {
    return xmlParams;
  }

  /**
   * Sets the xmlParams.
   * @param xmlParams The xmlParams to set
   */
  public void setXmlParams(DniXMLParameter[] xmlParams) {
    this.xmlParams = xmlParams;
  }

}
