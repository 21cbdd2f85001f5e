package com.ibm.dnp.jab.was.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * XML generator with children.
 * Unlike an empty <code>XgLeaf</code>, a parent without children
 * is written as an opening and a closing tag.
 */
public class XgParent extends XgBase {

  /** the element name */
  protected final String elem_name;

  /** the children of this parent. */
  protected final List<XgBase> elem_children;


  /**
   * Constructor.
   * 
   * @param elem_name  the name of the element
   */
  public XgParent(String elem_name) {
    super();

    if (elem_name == null) {
      throw new IllegalArgumentException("name is null");
    }
    if (elem_name.length() < 1) {
      throw new IllegalArgumentException("name is empty");
    }

    this.elem_name = elem_name;
    this.elem_children = new ArrayList<XgBase>();
  }
  
  
  /**
   * Appends a child to the list of children.
   * 
   * @param xgBase  the child to add.
   */
  public void append(XgBase xgBase) {
    // Null children are rejected here so writeTo never meets one.
    if (xgBase == null) {
      throw new IllegalArgumentException("XgBase is null");
    }
    
    this.elem_children.add(xgBase);
  }
  
  
  /**
   * Appends a child to the list of children.
   * 
   * <b>Note:</b> this method appends an <code>XgLeaf</code>
   * with the given name and value as the child.
   * 
   * @param elem   the name of the child
   * @param val    the value of the child
   */
  public void append(String elem, String val) {
    // Goes through the XgLeaf checks, so a null or empty name throws IllegalArgumentException,
    // while a null value gives an empty tag.
    this.elem_children.add(new XgLeaf(elem, val));
  }
  
  
  /**
   * Removes all children of this parent.
   */
  public void clear() {
    this.elem_children.clear();
  }


  /**
   * Get the children of this parent in read-only access.
   * 
   * @return  unmodifiable list of children
   */
  public List<XgBase> getChildren() {
    // The returned list is a live read-only view: later append and clear calls show through it.
    return Collections.unmodifiableList(this.elem_children);
  }


  /* 
   * @see XmlGenerator#writeTo(StringBuilder)
   * -------------------------------------------------- */

  public void writeTo(StringBuilder buffer) {
    buffer
          .append("<")
          .append(this.elem_name)
          .append(">");

    // Children are written in the order they were appended.
    for(XgBase child : this.elem_children)
      child.writeTo(buffer);

    buffer
          .append("</")
          .append(this.elem_name)
          .append(">");
  }
  
  
  public String toString() {
    return this.elem_name+"::"+this.elem_children;
  }
}
