package com.ibm.dnf.efa.common.util;

import com.ibm.dnf.efa.common.EfaWrappedException;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XML Builder
 * <p>
 * Provides a means to efficiently and easily build simple XML documents.
 */
public class DOMBuilder {

	/**
	 * XML document factory.
	 */
	protected static DocumentBuilderFactory documentBuilderFactory;

	static {
		// Built once when the class loads, with default settings. Each DOMBuilder gets its own
		// DocumentBuilder from it.
		documentBuilderFactory = DocumentBuilderFactory.newInstance();
	}

	/**
	 * Document being built.
	 */
	protected Document document;

	/**
	 * Node insertion stack.
	 */
	protected List<Element> stack;

	/**
	 * Constructs a new DOMBuilder, immediately creates the root element in the document and pushes
	 * it onto the insertion stack.
	 * 
	 * @param root
	 *            Name of the root element.
	 */
	public DOMBuilder(String root) {
		try {
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			document = documentBuilder.newDocument();
			Element element = document.createElement(root);
			document.appendChild(element);
			stack = new ArrayList<Element>();

			// The root stays at index 0 for the builder's whole life, because pop never removes
			// it. This means getTop always has an element.
			stack.add(element);
		} catch (ParserConfigurationException e) {
			// Rethrown unchecked, so the constructor declares no checked exception.
			throw new EfaWrappedException(this, e);
		}
	}

	/**
	 * Creates a new Element, appends it to the current top in this document, but does NOT push it onto the stack.
	 * 
	 * @param name
	 *            Element name to create.
	 * @return New Element.
	 */
	public Element createElement(String name) {
		Element element = document.createElement(name);
		// Children attach to the current top, not to the root, so the push and pop calls decide
		// where this element lands.
		getTop().appendChild(element);
		return element;
	}

	/**
	 * Creates a new Element, having a child text node, appends it to the current top, in this document, but
	 * does NOT push it onto the stack.
	 * 
	 * @param name
	 *            Element name.
	 * @param text
	 *            Text node content.
	 * @return New Element.
	 */
	public Element createElement(String name, String text) {
		Element element = createElement(name);
		element.appendChild(document.createTextNode(text));
		return element;
	}

	/**
	 * Returns the current top element, of this document, in the stack.
	 * 
	 * @return Current top element.
	 */
	public Element getTop() {
		return stack.get(stack.size() - 1);
	}

	/**
	 * Pushes an element onto the stack of this document.
	 * 
	 * @param element
	 *            Element to push.
	 * @return Element pushed.
	 */
	public Element push(Element element) {
		// This only moves the insertion point and does not attach the element to the document.
		// Pass an element already placed with createElement, or its later children stay outside
		// the document.
		stack.add(element);
		return element;
	}

	/**
	 * Pops the top element off the stack of this document and returns it.
	 * 
	 * @return Popped element.
	 */
	public Element pop() {
		if (stack.size() > 1) {
			return stack.remove(stack.size() - 1);
		} else {
			throw new IllegalStateException("Root can't be removed from the stack");
		}
	}

	/**
	 * Returns the Document constructed so far.
	 * 
	 * @return Document.
	 */
	public Document getDocument() {
		return document;
	}

	@Override
	public String toString() {
		// Serializes the whole document from the root, whatever element is currently on top.
		return EfaDOMUtil.print(getDocument(), true, false);
	}
}
