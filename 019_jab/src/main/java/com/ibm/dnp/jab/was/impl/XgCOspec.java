package com.ibm.dnp.jab.was.impl;

import com.ibm.dnp.jab.common.COspec;

/**
 * XML generator for a <code>ConfigObject</code>
 * identified by its type and name.
 */
public class XgCOspec
  extends XgBase {

  /** the CO type */
  protected final String co_type;

  /** the CO name */
  protected final String co_name;


  /**
   * Constructor.
   * 
   * @param co_type  the CO type
   * @param co_name  the CO name
   */
  public XgCOspec(String co_type, String co_name) {
  // Type and name must be non-empty, since both are written as element text.
  super();

    if (co_type == null) {
      throw new IllegalArgumentException("CO type is null");
    }
    if (co_type.length() < 1) {
      throw new IllegalArgumentException("CO type is empty");
    }
    if (co_name == null) {
      throw new IllegalArgumentException("CO name is null");
    }
    if (co_name.length() < 1) {
      throw new IllegalArgumentException("CO name is empty");
    }

    this.co_type = co_type;
    this.co_name = co_name;
  }
  

  /**
   * Constructor.
   * 
   * @param ospec the ObjectSpec
   */
  public XgCOspec(COspec ospec) {
  // The COspec values are taken as they are, without the checks of the other constructor.
  super();

    if (ospec == null) {
      throw new IllegalArgumentException("COspec is null");
    }

    this.co_type = ospec.getType();
    this.co_name = ospec.getName();
  }
  


  /* 
   * @see XmlGenerator#writeTo(StringBuilder)
   * -------------------------------------------------- */

  public void writeTo(StringBuilder buffer) {

    // Example: type A&B and name x give
    // <ConfigObject><Type>A&amp;B</Type><Name>x</Name></ConfigObject>.
    buffer.append("<ConfigObject><Type>");
    appendEscaped(buffer, this.co_type);
    buffer.append("</Type><Name>");
    appendEscaped(buffer, this.co_name);
    buffer.append("</Name></ConfigObject>");
  }

  /**
   * Append the given text as XML character data.
   *
   * @param buffer  the buffer to append to
   * @param text    the text to append
   */
  private static void appendEscaped(StringBuilder buffer, String text) {
    if (text == null) {
      buffer.append(text);
      return;
    }
    // Replaces the five XML special characters so the text may hold markup characters; every other
    // character is copied unchanged.
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '<': buffer.append("&lt;"); break;
        case '>': buffer.append("&gt;"); break;
        case '&': buffer.append("&amp;"); break;
        case '"': buffer.append("&quot;"); break;
        case '\'': buffer.append("&apos;"); break;
        default: buffer.append(c);
      }
    }
  }

  public String toString() {
    return "CO:"+this.co_type+":"+this.co_name;
  }
}
