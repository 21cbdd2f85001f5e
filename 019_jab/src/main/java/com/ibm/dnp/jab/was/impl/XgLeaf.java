package com.ibm.dnp.jab.was.impl;

/**
 * XML generator for a leaf in a schema.
 */
public class XgLeaf extends XgBase {
  
  /** the element name */
  protected final String elem_name;

  /** the element value */
  protected final String elem_value;


  /**
   * Constructor.
   * 
   * @param elem_name   name of the element
   * @param elem_value  value of the element.
   *                    If this element is <b>null</b> or
   *                    empty, an empty tag is generated.
   */
  public XgLeaf(String elem_name, String elem_value) {
    // The name must be non-empty; the value may be null.
    super();

    if (elem_name == null) {
      throw new IllegalArgumentException("name is null");
    }
    if (elem_name.length() < 1) {
      throw new IllegalArgumentException("name is empty");
    }

    this.elem_name = elem_name;
    this.elem_value = elem_value;
  }


  /* 
   * @see XmlGenerator#writeTo(StringBuilder)
   * -------------------------------------------------- */

  public void writeTo(final StringBuilder buffer) {
    // The element name is written as given, without escaping; only the value is escaped.
    buffer.append("<").append(this.elem_name);

    // Null and empty values both give a self-closing tag such as <MAC/>, so the output does not
    // tell them apart.
    if(elem_value != null &&
	   elem_value.length() > 0) {
      buffer.append(">");
      appendEscaped(buffer, this.elem_value);
      buffer
          .append("</")
          .append(this.elem_name)
          .append(">");
    }
    else
      buffer.append("/>");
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
    // Escapes the five XML special characters; for example a<b is written as a&lt;b.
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
    return elem_name+"="+elem_value;
  }
}
