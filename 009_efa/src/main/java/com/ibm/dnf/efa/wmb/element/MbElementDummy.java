package com.ibm.dnf.efa.wmb.element;

import com.ibm.dnf.efa.common.EfaException;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Implementation simulating a WMB element without an actual WMB element instance.
 *
 */
public class MbElementDummy implements MbElementIf {
	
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
	 * Constructor.
	 * @param type Element type.
	 */
	public MbElementDummy(int type){
		// Empty name and null value, so no value child is created.
		this(type, "", null);
	}
	
	/**
	 * Constructor.
	 * @param type Element type.
	 * @param name Element name.
	 * @param value Element value.
	 */
	public MbElementDummy(int type, String name, Object value){

		// specificType starts equal to type. setSpecificType changes only specificType, so type
		// checks elsewhere use the original type.
		this.type = type;
		this.specificType = type;
		
		this.name = name;
		this.value = value;
		
		// A name element given a non-null value gets a child with an empty name that holds the
		// value. setValue finds that child by its empty name to keep both in step.
		if (type == TYPE_NAME && value != null){
			// add a child value node
			createElementAsFirstChild(TYPE_VALUE, "", value);
		}
	}
	
	/**
	 * Set the message body in bitstream form for later usage.
	 * @param bitstream Message body in bitstream form.
	 */
	public void setBitstream(byte[] bitstream){
		this.bitstream = bitstream;
	}

	/**
	 * Get the message body in bitstream form.
	 * @return Message body in bitstream form.
	 */
	public byte[] getBitstream(){
		return bitstream;
	}

	/**
	 * @see com.ibm.dnf.efa.wmb.element.MbElementIf#addAsFirstChild(com.ibm.dnf.efa.wmb.element.MbElementIf)
	 */
	public void addAsFirstChild(MbElementIf newChild) throws EfaException {

		// Accepts only MbElementDummy; any other implementation fails the cast. Old parent and
		// sibling links are overwritten without unlinking, so detach the element first or the old
		// tree still points to it.
		MbElementDummy dmmyNewChild = (MbElementDummy) newChild;
		
		// we assume the new element is un-parented
		dmmyNewChild.previousSibling = null;
		dmmyNewChild.nextSibling = firstChild;
		dmmyNewChild.parent = this;

		firstChild = dmmyNewChild;

		if (dmmyNewChild.nextSibling != null){
			dmmyNewChild.nextSibling.previousSibling = dmmyNewChild;
		}
		else {
			// The child list was empty, so the new element is both first and last.
			lastChild = dmmyNewChild;
		}
	}

	/**
	 * @see com.ibm.dnf.efa.wmb.element.MbElementIf#copy()
	 */
	public MbElementIf copy() throws EfaException {
		// Copies type, name and value only. specificType, parser name, bitstream and children are
		// not copied, but a name element with a value gets a new value child from the constructor.
		return new MbElementDummy(type, name, value);
	}

	/**
	 * @see com.ibm.dnf.efa.wmb.element.MbElementIf#createElementAfter(int, java.lang.String, java.lang.Object)
	 */
	public MbElementIf createElementAfter(int type, String name, Object value) throws EfaException {

		// If this element is the last child, its parent must be set, since parent.lastChild is
		// updated.
		MbElementDummy newElement = new MbElementDummy(type, name, value);

		newElement.previousSibling = this;
		newElement.nextSibling = nextSibling;
		newElement.parent = parent;

		nextSibling = newElement;

		if (newElement.nextSibling == null){
			parent.lastChild = newElement;
		}
		else {
			newElement.nextSibling.previousSibling = newElement; 
		}
		return newElement;
	}
	
	/**
	 * @see com.ibm.dnf.efa.wmb.element.MbElementIf#createElementAfter(java.lang.String)
	 */
	public MbElementIf createElementAfter(String parserName) throws EfaException {
		// The new element has a null name, so path lookups never match it.
		MbElementDummy newElement = (MbElementDummy) createElementAfter(TYPE_NAME, null, null);
		newElement.parserClassName = parserName;
		newElement.type = TYPE_NAME;
		newElement.specificType = TYPE_NAME;
		return newElement;
	}
	
	/**
	 * @see com.ibm.dnf.efa.wmb.element.MbElementIf#createElementAsFirstChild(int, java.lang.String, java.lang.Object)
	 */
	public MbElementIf createElementAsFirstChild(int type, String name, Object value) throws EfaException {

		MbElementDummy newElement = new MbElementDummy(type, name, value);

		// we assume the new element is un-parented
		newElement.previousSibling = null;
		newElement.nextSibling = firstChild;
		newElement.parent = this;

		firstChild = newElement;

		if (newElement.nextSibling != null){
			newElement.nextSibling.previousSibling = newElement;
		}
		else {
			lastChild = newElement;
		}
		return newElement;
	}

	/**
	 * @see com.ibm.dnf.efa.wmb.element.MbElementIf#createElementAsLastChild(int, java.lang.String, java.lang.Object)
	 */
	public MbElementIf createElementAsLastChild(int type, String name, Object value) throws EfaException {

		MbElementDummy newChild = new MbElementDummy(type, name, value);

		// we assume the new element is un-parented
		newChild.previousSibling = lastChild;
		newChild.nextSibling = null;
		newChild.parent = this;

		lastChild = newChild;

		if (newChild.previousSibling != null){
			newChild.previousSibling.nextSibling = newChild;
		}
		else {
			firstChild = newChild;
		}
		return newChild;
	}

	/**
	 * @see com.ibm.dnf.efa.wmb.element.MbElementIf#createElementAsLastChild(java.lang.String)
	 */
	public MbElementIf createElementAsLastChild(String parserName) throws EfaException {
		MbElementDummy newElement = (MbElementDummy) createElementAsLastChild(TYPE_NAME, null, null);
		newElement.parserClassName = parserName;
		newElement.type = TYPE_NAME;
		newElement.specificType = TYPE_NAME;
		return newElement;
	}

	/**
	 * @see com.ibm.dnf.efa.wmb.element.MbElementIf#createElementAsLastChildFromBitstream(byte[], java.lang.String, java.lang.String, java.lang.String, java.lang.String, int, int, int)
	 */
	public MbElementIf createElementAsLastChildFromBitstream(byte[] bitstream, String parserName, String messageSet, String messageType, String messageFormat, int encoding, int characterSet, int options) throws EfaException {
		// Stores the bitstream and parser name. The other arguments are ignored, and toBitstream
		// later returns this array unchanged.
		MbElementDummy newElement = (MbElementDummy) createElementAsLastChild(TYPE_NAME, null, null);
		newElement.bitstream = bitstream;
		newElement.parserClassName = parserName;
		return newElement;
	}

	/**
	 * @see com.ibm.dnf.efa.wmb.element.MbElementIf#createElementBefore(int, java.lang.String, java.lang.Object)
	 */
	public MbElementIf createElementBefore(int type, String name, Object value) throws EfaException {

		// If this element is the first child, its parent must be set, since parent.firstChild is
		// updated.
		MbElementDummy newElement = new MbElementDummy(type, name, value);

		newElement.previousSibling = previousSibling;
		newElement.nextSibling = this;
		newElement.parent = parent;

		previousSibling = newElement;

		if (newElement.previousSibling == null){
			parent.firstChild = newElement;
		}
		else {
			newElement.previousSibling.nextSibling = newElement; 
		}
		return newElement;
	}
	
	/**
	 * @see com.ibm.dnf.efa.wmb.element.MbElementIf#detach()
	 */
	public void detach() throws EfaException {

		// wire adjacent elements together
		if (nextSibling != null){
			// A parent is needed when this element is first or last. After detaching, the element
			// keeps its own children but has no links into the old tree.
			nextSibling.previousSibling = previousSibling;
		}
		else {
			// there is no next sibling, so we are the last child
			parent.lastChild = previousSibling;
		}

		if (previousSibling  != null){
			previousSibling.nextSibling = nextSibling;
		}
		else {
			// we have no previous sibling, so we are the first child.
			parent.firstChild = nextSibling;
		}

		nextSibling = null;
		previousSibling = null;
		parent = null;		
	}

	/**
	 * @see com.ibm.dnf.efa.wmb.element.MbElementIf#evaluateXPath(java.lang.String)
	 */
	public Object evaluateXPath(String strXPath) throws EfaException {

		// StringTokenizer drops empty tokens, so "a//b" and "a/" behave like "a/b" and "a". A
		// leading slash only moves the anchor to the root. An empty path returns a list holding
		// just the anchor.
		StringTokenizer token = new StringTokenizer(strXPath, "/", false);

		// set of dummies found
		List<MbElementIf> dummies = new ArrayList<MbElementIf>();

		// anchor of path
		MbElementDummy anchor;

		anchor = this;

		if (strXPath.startsWith("/")){
			while (anchor.parent != null) anchor = anchor.parent;
		}

		dummies.add(anchor);

		String step;

		// iterate over tokens
		while (token.hasMoreTokens()){
			step = token.nextToken();


			// child buffer
			List<MbElementIf> children = new ArrayList<MbElementIf>();

			// we build a list of possible child nodes
			for (MbElementIf currentMe : dummies){
				addChildsToList(currentMe, children);
			}

			// collect all dummies of our current level here
			dummies.clear();

			// All children collected from dummies are dummies; a foreign element in the tree would
			// fail this cast.
			for (MbElementDummy child : (List<MbElementDummy>) (List<?>) children){
				// add element with matching name
				if (step.equals(child.name)){
					dummies.add(child);
				}
			}

			// No later step can match once a level is empty, so stop early.
			if (dummies.size() == 0){
				break;
			}
		}

		// Returns a List of every element matched by the last step, or null, never an empty list.
		if (dummies.size() > 0) {
			return dummies;
		}
		else {
			return null;
		}
	}

	/**
	 * @see com.ibm.dnf.efa.wmb.element.MbElementIf#getFirstChild()
	 */
	public MbElementIf getFirstChild() throws EfaException {
		return firstChild;
	}

	/**
	 * @see com.ibm.dnf.efa.wmb.element.MbElementIf#getFirstElementByPath(java.lang.String)
	 */
	public MbElementIf getFirstElementByPath(String strXPath) throws EfaException {

		// Same walk as evaluateXPath. Example: for "a/b" with two "a" children each holding a "b",
		// the result is the "b" under the first "a".
		StringTokenizer token = new StringTokenizer(strXPath, "/", false);

		// set of dummies found
		List<MbElementIf> dummies = new ArrayList<MbElementIf>();

		// anchor of path
		MbElementDummy anchor;

		anchor = this;

		if (strXPath.startsWith("/")){
			while (anchor.parent != null) anchor = anchor.parent;
		}

		dummies.add(anchor);

		String step;

		// iterate over tokens
		while (token.hasMoreTokens()){
			step = token.nextToken();


			// child buffer
			List<MbElementIf> children = new ArrayList<MbElementIf>();

			// we build a list of possible child nodes
			for (MbElementIf currentMe : dummies){
				addChildsToList(currentMe, children);
			}

			// collect all dummies of our current level here
			dummies.clear();

			for (MbElementDummy child : (List<MbElementDummy>) (List<?>) children){
				// add element with matching name
				if (step.equals(child.name)){
					dummies.add(child);
				}
			}

			if (dummies.size() == 0){
				break;
			}
		}

		if (dummies.size() > 0) {
			// The first match is the one under the earliest candidate at the previous level, in
			// sibling order.
			return dummies.get(0);
		}
		else {
			return null;
		}
	}

	/**
	 * Appends the children in sibling order, so match order follows tree order.
	 */
	private static void addChildsToList(MbElementIf element, List<MbElementIf> children) {

		// get the first child
		MbElementIf child = element.getFirstChild();

		while (child != null){

			children.add(child);
			child = child.getNextSibling();
		}
	}

	/**
	 * @see com.ibm.dnf.efa.wmb.element.MbElementIf#getLastChild()
	 */
	public MbElementIf getLastChild() throws EfaException {
		return lastChild;
	}

	/**
	 * @see com.ibm.dnf.efa.wmb.element.MbElementIf#getName()
	 */
	public String getName() throws EfaException {
		return name;
	}

	/**
	 * @see com.ibm.dnf.efa.wmb.element.MbElementIf#getNextSibling()
	 */
	public MbElementIf getNextSibling() throws EfaException {
		return nextSibling;
	}

	/**
	 * @see com.ibm.dnf.efa.wmb.element.MbElementIf#getParent()
	 */
	public MbElementIf getParent() throws EfaException {
		return parent;
	}

	/**
	 * @see com.ibm.dnf.efa.wmb.element.MbElementIf#getParserClassName()
	 */
	public String getParserClassName() throws EfaException {
		return parserClassName;
	}

	/**
	 * @see com.ibm.dnf.efa.wmb.element.MbElementIf#getPreviousSibling()
	 */
	public MbElementIf getPreviousSibling() throws EfaException {
		return previousSibling;
	}

	/**
	 * @see com.ibm.dnf.efa.wmb.element.MbElementIf#getSpecificType()
	 */
	public int getSpecificType() throws EfaException {
		return specificType;
	}

	/**
	 * @see com.ibm.dnf.efa.wmb.element.MbElementIf#getType()
	 */
	public int getType() throws EfaException {
		return type;
	}

	/**
	 * @see com.ibm.dnf.efa.wmb.element.MbElementIf#getValue()
	 */
	public Object getValue() throws EfaException {
		return value;
	}

	/**
	 * @see com.ibm.dnf.efa.wmb.element.MbElementIf#getValueState()
	 */
	public int getValueState() throws EfaException {
		return valueState;
	}

	/**
	 * @see com.ibm.dnf.efa.wmb.element.MbElementIf#is(com.ibm.dnf.efa.wmb.element.MbElementIf)
	 */
	public boolean is(MbElementIf e) {
		// equals is not overridden, so this compares identity, not content.
		return this.equals(e);
	}

	/**
	 * @see com.ibm.dnf.efa.wmb.element.MbElementIf#setName(java.lang.String)
	 */
	public void setName(String name) throws EfaException {
		this.name = name;
	}
	/**
	 * @see com.ibm.dnf.efa.wmb.element.MbElementIf#setSpecificType(int)
	 */
	public void setSpecificType(int type) throws EfaException {
		this.specificType = type;
	}

	/**
	 * @see com.ibm.dnf.efa.wmb.element.MbElementIf#setValue(java.lang.Object)
	 */
	public void setValue(Object value) throws EfaException {
		// Type checks use type, not specificType. For a name element, only the first child with an
		// empty name is updated.
		this.value = value;
		
		if (this.type == TYPE_NAME){
			for(MbElementDummy child = firstChild; child != null; child = child.nextSibling){
				if ("".equals(child.name)){
					child.value = value;
					break;
				}
			}
		}
		if (this.type == TYPE_VALUE){
			// A value element pushes the value to its parent, so it must be attached.
			parent.value = value;
		}
	}
	
	/**
	 * @see com.ibm.dnf.efa.wmb.element.MbElementIf#toBitstream(java.lang.String, java.lang.String, java.lang.String, int, int, int)
	 */
	public byte[] toBitstream(String parserName, String messageSet, String messageType, int encoding, int characterSet, int options) throws EfaException {
		// All arguments are ignored. The result is whatever was last set by setBitstream or
		// createElementAsLastChildFromBitstream, possibly null.
		return bitstream;
	}

	public String toString(){
		return this.name + ":" + this.value;
	}

	/**
	 * Sibling links run both ways, and firstChild and lastChild are null together. Every insert
	 * and detach keeps this so the list can be walked from either end.
	 */
	protected MbElementDummy parent, previousSibling, nextSibling, firstChild, lastChild;

	protected String name;
	protected Object value;

	protected int valueState;

	protected String parserClassName;
	
	protected int type, specificType;

	protected byte[] bitstream;
}
