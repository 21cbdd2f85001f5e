/*
 * Builds a SwIntValidationDescriptor from a validation descriptor element. The ValResult text is
 * stored directly. The ValStatus subtree goes to a SwGblStatusHandler, which is reset and made
 * active on the ValStatus start tag and read into the descriptor on its end tag. That status
 * handler is created once and reused for every descriptor this handler parses.
 */
package com.ibm.dnf.efa.common.msg.snl.sax;

import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntValidationDescriptor;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SwIntValidationDescriptorHandler extends AbstractHandler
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
	
	private SwIntValidationDescriptor validationDescriptor = null;
	
	/**
	 * This child handler is not reset by reset() below; startElement resets it each time a
	 * ValStatus element starts.
	 */
	private SwGblStatusHandler statusHandler = null;
	
	public SwIntValidationDescriptorHandler( AbstractHandler parent )
	{
		super( parent );
		validationDescriptor = new SwIntValidationDescriptor();
		statusHandler = new SwGblStatusHandler( this );
	}
	
	public void startElement( String namespaceURI, String localName, String qualifiedName, Attributes attributes )
		throws SAXException
	{
		if ( qualifiedName.equals( "SwInt:ValStatus" ) )
		{
			statusHandler.reset();
			setContentAndLexicalHandler( statusHandler );
		}
		super.startElement( namespaceURI, localName, qualifiedName, attributes );
	}

	public void endElement( String namespaceURI, String localName, String qualifiedName )
		throws SAXException
	{
		// ValResult is plain text taken from the data buffer. ValStatus takes the status object
		// the child built between the start and end tags, and a repeated ValStatus replaces the
		// earlier one.
		if ( qualifiedName.equals( "SwInt:ValResult" ) )
			validationDescriptor.setSwIntValResult( data.toString() );
		
		else if ( qualifiedName.equals( "SwInt:ValStatus" ) )
			validationDescriptor.setSwGblStatus( statusHandler.getSwGblStatus() );
		
		super.endElement( namespaceURI, localName, qualifiedName );
	}

	public void reset()
	{
		super.reset();
		validationDescriptor = new SwIntValidationDescriptor();
	}

	public SwIntValidationDescriptor getSwIntValidationDescriptor()
	{
		return validationDescriptor;
	}
}
