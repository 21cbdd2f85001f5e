/*
 * Fills a SwIntResponseHeader from the text of its Responder and ResponseRef child elements when
 * their end tags arrive; any other element only reaches the base class. The Responder text is
 * stored as read and does not pass through FSMUtil.getNormalizedDn. reset swaps in a new header
 * object, so a header returned earlier stays as it was.
 */
package com.ibm.dnf.efa.common.msg.snl.sax;

import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntResponseHeader;

import org.xml.sax.SAXException;

public class SwIntResponseHeaderHandler extends AbstractHandler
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
	
	private SwIntResponseHeader responseHeader = null;
	
	public SwIntResponseHeaderHandler( AbstractHandler parent )
	{
		super( parent );
		responseHeader = new SwIntResponseHeader();
	}
	
	public void endElement( String namespaceURI, String localName, String qualifiedName )
		throws SAXException
	{
		// Each value is read from the data buffer before the call to super.endElement. A repeated
		// element overwrites the earlier value.
		if ( qualifiedName.equals( "SwInt:Responder" ) )
			responseHeader.setSwIntResponder( data.toString() );
		
		else if ( qualifiedName.equals( "SwInt:ResponseRef" ) )
			responseHeader.setSwIntResponseRef( data.toString() );
		
		super.endElement( namespaceURI, localName, qualifiedName );
	}
	
	public void reset()
	{
		super.reset();
		responseHeader = new SwIntResponseHeader();
	}
	
	public SwIntResponseHeader getSwIntResponseHeader()
	{
		return responseHeader;
	}
}
