/*
 * Pairs an XML element name with a typed primitive value and writes the pair as one XML element
 * into a caller's StringBuffer. A string value becomes plain element text. Any other type also
 * carries its type and value as an attribute in the start tag. The struct subclass overrides
 * appendXMLTag so that elements can nest.
 */
package com.ibm.dni.api.datatypes;

/**
@exclude
*/
public class DniXMLParameter
{

  static final String copyright = 
      "\n* Licensed materials - Property of IBM\n" +
      "*\n" +
      "* SupportPac: WebSphere BI for FN Command Center\n" +
      "*\n" +
      "* (C) Copyright IBM Corp. 2005\n" +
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

  protected String tagname;
  protected DniPrimitiveDatatype value;

  public DniXMLParameter(String tagname, DniPrimitiveDatatype value) {
    setTagname(tagname);
    setValue(value);
  }

  /**
   * Needs a non-null value, because a null value fails the instanceof test and then throws at
   * getDatatypeType. Example: tag "ou" with a DniString whose representation is X gives
   * <ou>X</ou>. A non-string value gives <tag TYPE="VALUE">REPR</tag>, where TYPE comes from
   * getDatatypeType, VALUE from getDatatypeValue and REPR from getDatarepresentation.
   */
  public void appendXMLTag(StringBuffer buf) {
    buf.append('<');
    buf.append(getTagname());
    if (value instanceof DniString) {
      buf.append('>');
    } else {
      buf.append(' ');
      buf.append(value.getDatatypeType());
      buf.append("=\"");
      buf.append(value.getDatatypeValue());
      buf.append("\">");
    }
    // Both branches end the same way: the value's representation becomes the element text, and a
    // closing tag with the same name follows.
    buf.append(value.getDatarepresentation());
    buf.append("</");
    buf.append(getTagname());
    buf.append('>');
  }
  /**
   * Returns the tagname.
   * @return String
   */
  public String getTagname() {
    return tagname;
  }

  /**
   * Sets the tagname.
   * @param tagname The tagname to set
   */
  public void setTagname(String tagname) {
    this.tagname = tagname;
  }

  /**
   * Returns the value.
   * @return DniPrimitiveDatatype
   */
  public DniPrimitiveDatatype getValue() {
    return value;
  }

  /**
   * Sets the value.
   * @param value The value to set
   */
  public void setValue(DniPrimitiveDatatype value) {
    this.value = value;
  }


}
