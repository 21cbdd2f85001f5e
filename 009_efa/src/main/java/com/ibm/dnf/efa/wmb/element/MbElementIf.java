package com.ibm.dnf.efa.wmb.element;

import com.ibm.dnf.efa.common.EfaException;

/**
 * Element operations used by the plug-in, so code can work on a tree that is not a real WMB
 * element. MbElementDummy is the in-memory implementation. Getters return null when a child,
 * sibling or parent is absent. is() compares the referenced element, not its content. Failures
 * come back as EfaException.
 */
public interface MbElementIf {

	/**
	 * Interface fields are implicitly public static final, so every implementing class inherits
	 * this field. MbElementDummy declares its own field of the same name, which hides this one
	 * inside that class.
	 */
	static final String copyright = "\n" +
											"/*\n" +
											" * Licensed materials - Property of IBM\n" +
											" *\n" +
											" * 5655-FIN\n" +
											" * 5724-D96\n" +
											" *\n" +
											" * (C) Copyright IBM Corp. 2002, 2009\n" +
											" *\n" +
											" * US Government Users Restricted Rights - Use, duplication\n" +
											" * or disclosure restricted by GSA ADP Schedule Contract\n" +
											" * with IBM Corp.\n" +
											" */\n";
							
	/**
	 * The types are bit flags in the top byte. TYPE_NAME_VALUE is TYPE_NAME and TYPE_VALUE
	 * combined: 0x01000000 | 0x02000000 = 0x03000000.
	 */
	public final static int TYPE_NAME = 0x01000000;
	/**
	 * A value element holds only a value. In MbElementDummy, a value element with an empty name
	 * under a name element carries the same value as its parent.
	 */
	public final static int TYPE_VALUE = 0x02000000;
	public final static int TYPE_NAME_VALUE = 0x03000000;
	/**
	 * No type bits set. This is the value to compare against when a type is not known.
	 */
	public final static int TYPE_UNKNOWN = 0x00000000;
	
	/**
	 * Adds a given element as the first child to this element.
	 * @param elementAdded New element to add
	 * @throws EfaException Underlying WMB Exception
	 */
	public abstract void addAsFirstChild(MbElementIf elementAdded) throws EfaException;

	/**
	 * Create a copy of the element. The new element is not inserted into the tree.
	 * @return Copied element
	 * @throws EfaException Underlying WMB Exception
	 */
	public abstract MbElementIf copy() throws EfaException;

	/**
	 * Create a new element with the given name, type, and value as the previous sibling to this element.
	 * @param type Type of new element
	 * @param name Name of new element
	 * @param value Value of new element
	 * @return New element
	 * @throws EfaException Underlying WMB Exception
	 */
	public abstract MbElementIf createElementBefore(final int type, final String name, final Object value)
			throws EfaException;

	/**
	 * Create a new element with the given name, type, and value as the next sibling to this element.
	 * @param type Type of new element
	 * @param name Name of new element
	 * @param value Value of new element
	 * @return New element
	 * @throws EfaException Underlying WMB Exception
	 */
	public abstract MbElementIf createElementAfter(final int type, final String name, final Object value)
			throws EfaException;

	/**
	 * Create a new element as the first child of this element.
	 * @param type Type of new element
	 * @param name Name of new element
	 * @param oValue Value of new element
	 * @return the new element
	 * @throws EfaException Underlying WMB Exception
	 */
	public abstract MbElementIf createElementAsFirstChild(final int type, final String name, final Object oValue)
			throws EfaException;

	/**
	 * Create a new element with the given name, type, and value as the last child of this element.
	 * @param type Type of new element
	 * @param name Name of new element
	 * @param value Value of new element
	 * @return New element
	 * @throws EfaException Underlying WMB Exception
	 */
	public abstract MbElementIf createElementAsLastChild(final int type, final String name, final Object value)
			throws EfaException;

	/**
	 * Retrieve the backing bitstream of a virtual tree.
	 * @param strParser Well-formed parser name
	 * @param strCodepage Codepage name
	 * @param strEncoding Encoding name
	 * @param lOptions Options
	 * @param lEncoding Encoding code
	 * @param lCodepage Codepage code
	 */
	public abstract byte[] toBitstream(final String strParser, final String strCodepage, final String strEncoding, final int lOptions,
			final int lEncoding, final int lCodepage) throws EfaException;

	/**
	 * Force the existence of a given child as the last child.
	 * @param parser Parser used for decoding the children.
	 * @throws EfaException Underlying WMB Exception
	 */
	public abstract MbElementIf createElementAsLastChild(final String parser) throws EfaException;

	/**
	 * Force the existence of a given child from bitstream as the last child.
	 * @param parser Parser used for decoding the children.
	 * @throws EfaException Underlying WMB Exception
	 */
	public abstract MbElementIf createElementAsLastChildFromBitstream(final byte[] bitstream, final String parser, final String
			strCharset, final String strEncoding, final String strFormat, final int lEncoding, final int lNumericEncoding,
			final int lOptions) throws EfaException;

	/**
	 * Force the existence of a given sibling.
	 * @param parser Parser used for decoding the sibling.
	 * @throws EfaException Underlying WMB Exception
	 */
	public abstract MbElementIf createElementAfter(final String parser) throws EfaException;

	/**
	 * Remove the element from the tree.
	 * @throws EfaException Underlying WMB Exception
	 */
	public abstract void detach() throws EfaException;

	/**
	 * Evaluate an XPath value.
	 * @param strXPath XPath path string
	 * @throws EfaException Underlying WMB Exception
	 */
	public abstract Object evaluateXPath(final String strXPath) throws EfaException;

	/**
	 * Retrieve the first element matching a path.
	 * @param strXPath XPath path string
	 * @throws EfaException Underlying WMB Exception
	 */
	public abstract MbElementIf getFirstElementByPath(final String strXPath) throws EfaException;
	
	/**
	 * Retrieve the first child
	 * @return First child or null if no child
	 * @throws EfaException Underlying WMB Exception
	 */
	public abstract MbElementIf getFirstChild() throws EfaException;
	
	/**
	 * Retrieve the last child
	 * @return Return last child or null if no
	 * @throws EfaException Underlying WMB Exception
	 */
	public abstract MbElementIf getLastChild() throws EfaException;
	
	/**
	 * Retrieve the Element's name
	 * @return Tag name
	 * @throws EfaException Underlying WMB Exception
	 */
	public abstract String getName() throws EfaException;
	
	/**
	 * Retrieve the next sibling or null if no next sibling
	 * @return Return next sibling
	 * @throws EfaException Underlying WMB Exception
	 */
	public abstract MbElementIf getNextSibling() throws EfaException;
	
	/**
	 * Retrieve the parent element.
	 * @return Parent of the current element or null if no parent
	 * @throws EfaException Underlying WMB Exception
	 */
	public abstract MbElementIf getParent() throws EfaException;
	
	/**
	 * Retrieve the parser for an element.
	 * @return Fully qualified Java class name of the parser
	 * @throws EfaException Underlying WMB Exception
	 */
	public abstract String getParserClassName() throws EfaException;
	
	/**
	 * Retrieve the previous sibling or null if no previous sibling
	 * @return Return previous sibling
	 * @throws EfaException Underlying WMB Exception
	 */
	public abstract MbElementIf getPreviousSibling() throws EfaException;
	
	/**
	 * Retrieve the specific type of the element
	 * @return Specific type of the element
	 * @throws EfaException Underlying WMB Exception
	 */
	public abstract int getSpecificType() throws EfaException;
	
	/**
	 * Retrieve the element's type
	 * @return Type of the element.
	 * @throws EfaException Underlying WMB Exception
	 */
	public abstract int getType() throws EfaException;
	
	/**
	 * Retrieve the element's value
	 * @return Return the element's value
	 * @throws EfaException Underlying WMB Exception
	 */
	public abstract Object getValue() throws EfaException;
	
	/**
	 * Retrieve the value state of an element
	 * @return Value state of the element
	 * @throws EfaException Underlying WMB Exception
	 */
	public abstract int getValueState() throws EfaException;
	
	/**
	 * Check if the referenced element is the same as passed in.
	 * @param other Element that is the tested against
	 * @return true if equal or false if not
	 */
	public abstract boolean is(final MbElementIf other);
	
	/**
	 * Sets the name of an element
	 * @param strElementNameString Tag name
	 * @throws EfaException Underlying WMB Exception
	 */
	public abstract void setName(final String strElementNameString) throws EfaException;
	
	/**
	 * Sets the specific type of an element
	 * @param lSpecificTypeLong Specific type of the element
	 * @throws EfaException Underlying WMB Exception
	 */
	public abstract void setSpecificType(final int lSpecificTypeLong) throws EfaException;
	
	/**
	 * Sets the value of an element
	 * @param oValueObject Value to be set
	 * @throws EfaException Underlying WMB Exception
	 */
	public abstract void setValue(final Object oValueObject) throws EfaException;
}
