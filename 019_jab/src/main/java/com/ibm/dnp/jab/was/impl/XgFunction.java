package com.ibm.dnp.jab.was.impl;

/**
 * XML generator for a <code>Function</code> node.
 * With at most one child, the content is written like an <code>XgParent</code>
 * named after the service. With more than one child, each child is
 * wrapped in a numbered <code>Command</code> inside a <code>CommandList</code>.
 */
public class XgFunction extends XgParent {

  /** the service name */
  private final String service_name;


  /**
   * Constructor.
   * 
   * @param name   the service name
   */
  public XgFunction(String name) {
    super(name);
    this.service_name = name;
  }


  /* 
   * @see XgParent#writeTo(StringBuilder)
   * -------------------------------------------------- */

  public void writeTo(StringBuilder buffer) {
    buffer.append("<Function>");
    
    // Two children give <Function><svc><CommandList><Command Position='1'>...</Command><Command
    // Position='2'>...</Command></CommandList></svc></Function>; positions start at 1.
    if (this.elem_children.size() > 1) {
      buffer
      .append("<")
      .append(this.service_name)
      .append("><CommandList>");
      
      int pos = 1;
      for (XgBase child : this.elem_children) {
        buffer
        .append("<Command Position='")
        .append(pos)
        .append("'>");
        child.writeTo(buffer);
        buffer.append("</Command>");
        pos++;
      }

      buffer.append("</CommandList></")
            .append(this.service_name)
            .append(">");
    } else {
      // With zero or one child the output is <Function><svc>child</svc></Function>, without a
      // CommandList.
      super.writeTo(buffer);
    }

    buffer.append("</Function>");
  }

  public String toString() {
    final StringBuilder buffer = new StringBuilder(500);
    
    buffer
      .append("XgFunction(")
      .append(this.service_name)
      .append(")::")
      .append(this.elem_children);

    return buffer.toString();
  }
}
