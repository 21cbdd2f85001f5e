/*
 * Builds a SwIntResponseDescriptor from a response descriptor element. The SwiftResponseRef text
 * is stored directly, while the NonRep and ValidationDescriptor subtrees go to dedicated child
 * handlers. On a child's start tag, startElement resets that child and passes it to
 * setContentAndLexicalHandler. On the same element's end tag, endElement copies the child's
 * finished object into the descriptor. Both children are created once in the constructor, with
 * this handler as their parent, and are reused for every descriptor.
 */
package com.ibm.dnf.efa.common.msg.snl.sax;

import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntResponseDescriptor;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntValidationDescriptor;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SwIntResponseDescriptorHandler extends AbstractHandler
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
	
	private SwIntResponseDescriptor responseDescriptor = null;
	
	/**
	 * These child handlers are reset each time their element starts, not in this class's reset().
	 */
	private SwIntNonRepHandler nonRepHandler = null;
	private SwIntValidationDescriptorHandler valDescHandler = null;
	
	public SwIntResponseDescriptorHandler( AbstractHandler parent )
	{
		super( parent );
		responseDescriptor = new SwIntResponseDescriptor();
		nonRepHandler = new SwIntNonRepHandler( this );
		valDescHandler = new SwIntValidationDescriptorHandler( this );
	}
	
	public void startElement( String namespaceURI, String localName, String qualifiedName, Attributes attributes )
		throws SAXException
	{
		if ( qualifiedName.equals( "SwInt:NonRep" ) )
		{
			// The reset comes before the switch so the child begins each NonRep element from its
			// reset state rather than carrying data over from a previous one.
			nonRepHandler.reset();
			setContentAndLexicalHandler( nonRepHandler );
		}
		else if ( qualifiedName.equals( "SwInt:ValidationDescriptor" ) )
		{
			valDescHandler.reset();
			setContentAndLexicalHandler( valDescHandler );
		}
		super.startElement( namespaceURI, localName, qualifiedName, attributes );
	}
	
	public void endElement( String namespaceURI, String localName, String qualifiedName )
		throws SAXException
	{
		if ( qualifiedName.equals( "SwInt:SwiftResponseRef" ) )
			responseDescriptor.setSwIntSwiftResponseRef( data.toString() );
		
		else if ( qualifiedName.equals( "SwInt:NonRep" ) )
			responseDescriptor.setSwIntNonRep( nonRepHandler.getSwIntNonRep() );
			
		else if ( qualifiedName.equals( "SwInt:ValidationDescriptor" ) )
		{
			SwIntValidationDescriptor swIntValidationDescriptor = valDescHandler.getSwIntValidationDescriptor();
			responseDescriptor.setSwIntValidationDescriptor( swIntValidationDescriptor );
		}
		
		super.endElement( namespaceURI, localName, qualifiedName );
	}
	
	public void reset()
	{
		// Only the descriptor object is replaced here; the two child handlers keep their state
		// until their next start tag resets them.
		super.reset();
		responseDescriptor = new SwIntResponseDescriptor();
	}
	
	public SwIntResponseDescriptor getSwIntResponseDescriptor()
	{
		return responseDescriptor;
	}
}
