/*
 * Provides a SwRBACDescriptor result object for an RBAC descriptor element. Both SAX callbacks
 * pass every event unchanged to AbstractHandler without reading data or path. reset swaps in a
 * fresh descriptor.
 */
package com.ibm.dnf.efa.common.msg.snl.sax;

import com.ibm.dnf.efa.common.msg.snl.parameter.SwRBACDescriptor;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SwRBACDescriptorHandler extends AbstractHandler
{
	static final String copyright = "\n" +
	"/*\n" +
	" * Licensed materials - Property of Acme Systems\n" +
	" *\n" +
	" * 5655-FIN\n" +
	" * 5724-D96\n" +
	" *\n" +
	" * (C) Copyright Acme Systems 2002, 2011\n" +
	" *\n" +
	" * US Government Users Restricted Rights - Use, duplication\n" +
	" * or disclosure restricted by GSA ADP Schedule Contract\n" +
	" * with Acme Systems.\n" +
	" */\n";
	
	/**
	 * The descriptor is created in the constructor and replaced on each reset, so
	 * getSwRBACDescriptor never returns null.
	 */
	private SwRBACDescriptor rbacDescriptor = null;
	
	public SwRBACDescriptorHandler( AbstractHandler parent )
	{
		super( parent );
		rbacDescriptor = new SwRBACDescriptor();
	}
	
	public void startElement( String namespaceURI, String localName, String qualifiedName, Attributes attributes )
		throws SAXException
	{
		super.startElement( namespaceURI, localName, qualifiedName, attributes );
	}
	
	public void endElement( String namespaceURI, String localName, String qualifiedName )
		throws SAXException
	{
		super.endElement( namespaceURI, localName, qualifiedName );
	}
	
	/**
	 * A new descriptor on each reset leaves any descriptor returned earlier untouched.
	 */
	public void reset()
	{
		super.reset();
		rbacDescriptor = new SwRBACDescriptor();
	}
	
	public SwRBACDescriptor getSwRBACDescriptor()
	{
		return rbacDescriptor;
	}
}
