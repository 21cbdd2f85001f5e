/*
 * Adapts a broker message-tree element to the MbElementIf interface so that the rest of the code
 * never handles the broker API directly. Each method forwards to the one wrapped MbElement held in
 * mbElement. Any MbException is rethrown as EfaMbException. Every element handed back, whether
 * created, copied, navigated to or found by path or XPath, is wrapped in a new MbElementProxy, so
 * callers keep working through the interface.
 */
package com.ibm.dnf.efa.wmb.element;

import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbException;
import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.wmb.EfaMbException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A concrete implementation of an MbElementIf that wraps an MbElement.
 * 
 */
public class MbElementProxy implements MbElementIf {
	
	static final String copyright = "\n/*\n * Licensed materials - Property of Example Corp\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Corp. 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Corp.\n */\n";
	
	/**
	 * The single wrapped element that every method delegates to; other proxies' copies are read
	 * directly by addAsFirstChild, equals and is.
	 */
	protected MbElement mbElement;

	/**
	 * Stored as given with no null check, so a null element only surfaces as a
	 * NullPointerException on the first delegated call.
	 */
	public MbElementProxy(MbElement mbElement) {
		this.mbElement = mbElement;
	}

	public void addAsFirstChild(MbElementIf fieldElement) throws EfaException {
		try {
			// The cast makes it a precondition that the argument is an MbElementProxy; any other
			// MbElementIf implementation raises an unwrapped ClassCastException instead of an
			// EfaException.
			this.mbElement.addAsFirstChild(((MbElementProxy)fieldElement).mbElement);
		} catch (MbException e) {
			throw new EfaMbException(e);
		}
	}

	public MbElementIf copy() throws EfaException {
		try {
			// The copy is wrapped in a fresh proxy, so later changes through the returned object
			// act on the copy, not on this element.
			return new MbElementProxy(this.mbElement.copy());
		} catch (MbException e) {
			throw new EfaMbException(e);
		}
	}

	public MbElementIf createElementAfter(int fieldType, String fieldName,
			Object fieldValue) throws EfaException {
		try {
			return new MbElementProxy(this.mbElement.createElementAfter(fieldType,
					fieldName, fieldValue));
		} catch (MbException e) {
			throw new EfaMbException(e);
		}
	}

	public MbElementIf createElementAfter(String fieldName)
			throws EfaException {
		try {
			return new MbElementProxy(this.mbElement.createElementAfter(fieldName));
		} catch (MbException e) {
			throw new EfaMbException(e);
		}
	}

	public MbElementIf createElementAsFirstChild(int fieldType, String fieldName,
			Object fieldValue) throws EfaException {
		try {
			return new MbElementProxy(this.mbElement.createElementAsFirstChild(fieldType,
					fieldName, fieldValue));
		} catch (MbException e) {
			throw new EfaMbException(e);
		}
	}

	public MbElementIf createElementAsLastChild(int fieldType, String fieldName,
			Object fieldValue) throws EfaException {
		try {
			return new MbElementProxy(this.mbElement.createElementAsLastChild(fieldType,
					fieldName, fieldValue));
		} catch (MbException e) {
			throw new EfaMbException(e);
		}
	}

	public MbElementIf createElementAsLastChild(String fieldName)
			throws EfaException {
		try {
			return new MbElementProxy(this.mbElement.createElementAsLastChild(fieldName));
		} catch (MbException e) {
			throw new EfaMbException(e);
		}
	}

	public MbElementIf createElementAsLastChildFromBitstream(byte[] bitstream,
			String parserName, String messageType, String messageSet,
			String messageFormat, int encoding, int ccsid, int options) throws EfaException {
		try {
			// All parsing arguments are forwarded unchanged, and the newly created child is
			// wrapped in a proxy.
			return new MbElementProxy(this.mbElement.createElementAsLastChildFromBitstream(bitstream,
					parserName, messageType, messageSet, messageFormat,
					encoding, ccsid, options));
		} catch (MbException e) {
			throw new EfaMbException(e);
		}
	}

	public MbElementIf createElementBefore(int fieldType, String fieldName,
			Object fieldValue) throws EfaException {
		try {
			return new MbElementProxy(this.mbElement.createElementBefore(fieldType,
					fieldName, fieldValue));
		} catch (MbException e) {
			throw new EfaMbException(e);
		}
	}

	public void detach() throws EfaException {
		try {
			this.mbElement.detach();
		} catch (MbException e) {
			throw new EfaMbException(e);
		}
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		// Accepts both another proxy and a bare MbElement, comparing against the wrapped element
		// in each case; for example, two proxies built around the same MbElement are equal, and
		// anything else yields false.
		if (obj instanceof MbElementProxy) {
			result = this.mbElement.equals(((MbElementProxy)obj).mbElement);
		} else if (obj instanceof MbElement) {
			result = this.mbElement.equals((MbElement)obj);
		}
		return result;
	}

	public Object evaluateXPath(String xPathExpr) throws EfaException {
		Object result = null;
		try {
			result = this.mbElement.evaluateXPath(xPathExpr);
			if (result != null) {
				if (result instanceof List) {
					// wrap each MbElement of a list result in an MbElementProxy;
					// any other result is returned as it is
					List list = (List)result;
					// Built as a separate list sized to the result, so the list returned by the
					// broker is left as it was.
					List proxyList = new ArrayList(list.size());
					Iterator i = list.iterator();
					while (i.hasNext()) {
						// Assumes every list entry is an MbElement; any other entry throws a
						// ClassCastException, which the MbException handler does not catch.
						MbElement e = (MbElement)i.next();
						MbElementIf proxy = new MbElementProxy(e);
						proxyList.add(proxy);
					}
					result = proxyList;
				}
			}
		} catch (MbException ex) {
			throw new EfaMbException(ex);
		}
		return result;
	}

	public MbElementIf getFirstChild() throws EfaException {
		try {
			// A missing child comes back as null rather than as a proxy around null, so callers
			// must test the result before use; the other navigation getters follow the same rule.
			MbElement nativeElement = this.mbElement.getFirstChild();
			MbElementIf ifElement = null;
			if (nativeElement != null) {
				ifElement = new MbElementProxy(nativeElement);
			}
			return ifElement;
		} catch (MbException e) {
			throw new EfaMbException(e);
		}
	}

	public MbElementIf getFirstElementByPath(String path) throws EfaException {
		try {
			// A path that matches nothing gives null, not an exception.
			MbElement nativeElement = this.mbElement.getFirstElementByPath(path);
			MbElementIf ifElement = null;
			if (nativeElement != null) {
				ifElement = new MbElementProxy(nativeElement);
			}
			return ifElement;
		} catch (MbException e) {
			throw new EfaMbException(e);
		}
	}

	public MbElementIf getLastChild() throws EfaException {
		try {
			MbElement nativeElement = this.mbElement.getLastChild();
			MbElementIf ifElement = null;
			if (nativeElement != null) {
				ifElement = new MbElementProxy(nativeElement);
			}
			return ifElement;
		} catch (MbException e) {
			throw new EfaMbException(e);
		}
	}

	public String getName() throws EfaException {
		try {
			return this.mbElement.getName();
		} catch (MbException e) {
			throw new EfaMbException(e);
		}
	}

	public MbElementIf getNextSibling() throws EfaException {
		try {
			MbElement nativeElement = this.mbElement.getNextSibling();
			MbElementIf ifElement = null;
			if (nativeElement != null) {
				ifElement = new MbElementProxy(nativeElement);
			}
			return ifElement;
		} catch (MbException e) {
			throw new EfaMbException(e);
		}
	}

	public MbElementIf getParent() throws EfaException {
		try {
			MbElement nativeElement = this.mbElement.getParent();
			MbElementIf ifElement = null;
			if (nativeElement != null) {
				ifElement = new MbElementProxy(nativeElement);
			}
			return ifElement;
		} catch (MbException e) {
			throw new EfaMbException(e);
		}
	}

	public String getParserClassName() throws EfaException {
		try {
			return this.mbElement.getParserClassName();
		} catch (MbException e) {
			throw new EfaMbException(e);
		}
	}

	public MbElementIf getPreviousSibling() throws EfaException {
		try {
			MbElement nativeElement = this.mbElement.getPreviousSibling();
			MbElementIf ifElement = null;
			if (nativeElement != null) {
				ifElement = new MbElementProxy(nativeElement);
			}
			return ifElement;
		} catch (MbException e) {
			throw new EfaMbException(e);
		}
	}

	public int getSpecificType() throws EfaException {
		try {
			return this.mbElement.getSpecificType();
		} catch (MbException e) {
			throw new EfaMbException(e);
		}
	}

	public int getType() throws EfaException {
		try {
			return this.mbElement.getType();
		} catch (MbException e) {
			throw new EfaMbException(e);
		}
	}

	public Object getValue() throws EfaException {
		try {
			return this.mbElement.getValue();
		} catch (MbException e) {
			throw new EfaMbException(e);
		}
	}

	public int getValueState() throws EfaException {
		try {
			return this.mbElement.getValueState();
		} catch (MbException e) {
			throw new EfaMbException(e);
		}
	}

	@Override
	public int hashCode() {
		// Delegates to the same wrapped element that equals compares, so proxies that are equal
		// also share a hash code.
		return this.mbElement.hashCode();
	}

	public boolean is(MbElementIf mbElementIf) {
		boolean result = false;
		// A null or non-proxy argument fails the instanceof test and gives false instead of
		// throwing.
		if (mbElementIf instanceof MbElementProxy) {
			result = this.mbElement.is(((MbElementProxy)mbElementIf).mbElement);
		}
		return result;
	}

	public void setName(String name) throws EfaException {
		try {
			this.mbElement.setName(name);
		} catch (MbException e) {
			throw new EfaMbException(e);
		}
	}

	public void setSpecificType(int specificType) throws EfaException {
		try {
			this.mbElement.setSpecificType(specificType);
		} catch (MbException e) {
			throw new EfaMbException(e);
		}
	}

	public void setValue(Object value) throws EfaException {
		try {
			this.mbElement.setValue(value);
		} catch (MbException e) {
			throw new EfaMbException(e);
		}
	}

	public byte[] toBitstream(String messageType, String messageSet, String messageFormat,
			int encoding, int ccsid, int options) throws EfaException {
		try {
			return this.mbElement.toBitstream(messageType, messageSet, messageFormat, encoding, ccsid, options);
		} catch (MbException e) {
			throw new EfaMbException(e);
		}
	}
	
    @Override
    public String toString() {
    	try {
    		// Builds its text from getType and getName; if either one fails, the catch falls back
    		// to Object.toString, so printing an element never throws.
    		return "MbElement( type: [" + getType() + "] name: [" + getName() + "])";
    	} catch (EfaException e) {
    		return super.toString();
    	}
    }
    /**
     * Maps the four MbElement type constants to their names; a value matching none of them, say n,
     * yields "unknown (n)", so the result is never null.
     */
    public static final String typeToString(int type) {
        String ret = null;
        switch(type) {
            case MbElement.TYPE_NAME_VALUE: { ret = "TYPE_NAME_VALUE"; break; }
            case MbElement.TYPE_NAME: { ret = "TYPE_NAME"; break; }
            case MbElement.TYPE_UNKNOWN: { ret = "TYPE_UNKNOWN"; break; }
            case MbElement.TYPE_VALUE: { ret = "TYPE_VALUE"; break; }
            default: { ret = "unknown (" + String.valueOf(type) + ")"; }
        }
        return ret;
    }
		
}
