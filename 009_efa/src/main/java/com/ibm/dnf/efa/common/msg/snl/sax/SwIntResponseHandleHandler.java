/*
 * Assembles a SwIntResponseHandle by sending each known subtree to its own child handler: request
 * and response descriptors, end-to-end control, response header, payload, crypto blocks and
 * signature lists. startElement resets the matching child and makes it the active content and
 * lexical handler. On the same element's end tag, endElement pulls the child's result into the
 * handle. Payload attributes are captured at the payload's start tag and attached at its end tag.
 * Crypto and SignatureList elements are appended to lists; every other part is single-valued, so a
 * repeat overwrites it.
 */
package com.ibm.dnf.efa.common.msg.snl.sax;

import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntResponseHandle;
import com.ibm.dnf.efa.common.optionset.PayloadAttributes;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SwIntResponseHandleHandler extends AbstractHandler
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
	
	private SwIntResponseHandle responseHandle = null;
	
	/**
	 * There is one child handler per subtree, all created in the constructor with this handler as
	 * parent and reused. The payload child is a GenericPayloadHandler held through its
	 * AbstractPayloadHandler type.
	 */
	private SwIntRequestDescriptorHandler reqDescHandler = null;
	private SwIntResponseDescriptorHandler rspDescHandler = null;
	private SwE2EControlHandler e2eCtrlHandler = null;
	private SwIntResponseHeaderHandler rspHdrHandler = null;
	private AbstractPayloadHandler payloadHandler = null;
	private SwSecCryptoHandler cryptoHandler = null;
	private SwSecSignatureListHandler sigListHandler = null;
	
	/**
	 * Holds the attributes of the current ResponsePayload start tag until that element's end tag;
	 * it is null when the tag had no attributes.
	 */
	private PayloadAttributes payloadAttributes = null;
	
	public SwIntResponseHandleHandler( AbstractHandler parent )
	{
		super( parent );
		responseHandle = new SwIntResponseHandle();
		reqDescHandler = new SwIntRequestDescriptorHandler( this );
		rspDescHandler = new SwIntResponseDescriptorHandler( this );
		e2eCtrlHandler = new SwE2EControlHandler( this );
		rspHdrHandler = new SwIntResponseHeaderHandler( this );
		payloadHandler = new GenericPayloadHandler( this );
		cryptoHandler = new SwSecCryptoHandler( this );
		sigListHandler = new SwSecSignatureListHandler( this );
	}
	
	public void startElement( String namespaceURI, String localName, String qualifiedName, Attributes attributes )
		throws SAXException
	{
		if ( qualifiedName.equals( "SwInt:RequestDescriptor" ) )
		{
			reqDescHandler.reset();
			setContentAndLexicalHandler( reqDescHandler );
		}
		else if ( qualifiedName.equals( "SwInt:ResponseDescriptor" ) )
		{
			rspDescHandler.reset();
			setContentAndLexicalHandler( rspDescHandler );
		}
		else if ( qualifiedName.equals( "Sw:ResponseE2EControl" ) )
		{
			e2eCtrlHandler.reset();
			setContentAndLexicalHandler( e2eCtrlHandler );
		}
		else if ( qualifiedName.equals( "SwInt:ResponseHeader" ) )
		{
			rspHdrHandler.reset();
			setContentAndLexicalHandler( rspHdrHandler );
		}
		else if ( qualifiedName.equals( "SwInt:ResponsePayload" ) )
		{
			// A map is created only when the tag has attributes, so a payload without attributes
			// ends up with null attributes. Keys are qualified names; for example, p:x="1" is
			// stored under "p:x" with the value "1".
			if ( attributes.getLength() > 0 )
			{
				payloadAttributes = new PayloadAttributes();
				
				for ( int i = 0; i < attributes.getLength(); i++ )
					payloadAttributes.put( attributes.getQName(i), attributes.getValue(i) );
			}
			payloadHandler.reset();
			setContentAndLexicalHandler( payloadHandler );
		}
		else if ( qualifiedName.equals( "SwSec:Crypto" ) )
		{
			cryptoHandler.reset();
			setContentAndLexicalHandler( cryptoHandler );
		}
		else if ( qualifiedName.equals( "SwSec:SignatureList" ) )
		{
			sigListHandler.reset();
			setContentAndLexicalHandler( sigListHandler );
		}
		super.startElement( namespaceURI, localName, qualifiedName, attributes );
	}
	
	public void endElement( String namespaceURI, String localName, String qualifiedName )
		throws SAXException
	{
		if ( qualifiedName.equals( "SwInt:RequestDescriptor" ) )
			responseHandle.setSwIntRequestDescriptor( reqDescHandler.getSwIntRequestDescriptor() );
		
		else if ( qualifiedName.equals( "SwInt:ResponseDescriptor" ) )
			responseHandle.setSwIntResponseDescriptor( rspDescHandler.getSwIntResponseDescriptor() );
		
		else if ( qualifiedName.equals( "Sw:ResponseE2EControl" ) )
			responseHandle.setSwResponseE2EControl( e2eCtrlHandler.getSwE2EControl() );
		
		else if ( qualifiedName.equals( "SwInt:ResponseHeader" ) )
			responseHandle.setSwIntResponseHeader( rspHdrHandler.getSwIntResponseHeader() );
		
		else if ( qualifiedName.equals( "SwInt:ResponsePayload" ) )
		{
			responseHandle.setSwIntResponsePayload( payloadHandler.getSwIntPayload() );
			// The payload object built by the child receives the captured attributes. The field is
			// then cleared so the next payload does not inherit this one's map.
			responseHandle.getSwIntResponsePayload().setAttributes( payloadAttributes );
			payloadAttributes = null;
		}
		else if ( qualifiedName.equals( "SwSec:Crypto" ) )
		{
			// The list is created on the first Crypto element and grows after that, so two Crypto
			// elements give two entries in document order. The crypto handler's reset creates a
			// new SwSecCrypto at each start tag, so each entry is a separate object.
			if ( responseHandle.getSwSecCryptoList() == null )
				responseHandle.setSwSecCryptoList( new ArrayList<>() );
			
			responseHandle.getSwSecCryptoList().add( cryptoHandler.getSwSecCrypto() );
		}
		else if ( qualifiedName.equals( "SwSec:SignatureList" ) )
		{
			// Signature lists use the same lazy list. If no SignatureList element appears, the
			// field stays null rather than holding an empty list.
			if ( responseHandle.getSwSecSignatureLists() == null )
				responseHandle.setSwSecSignatureLists( new ArrayList<>() );
			
			responseHandle.getSwSecSignatureLists().add( sigListHandler.getSwSecSignatureList() );
		}
		super.endElement( namespaceURI, localName, qualifiedName );
	}
	
	public void reset()
	{
		// Only the handle is replaced; payloadAttributes and the child handlers keep their current
		// state.
		super.reset();
		responseHandle = new SwIntResponseHandle();
	}
	
	public SwIntResponseHandle getSwIntResponseHandle()
	{
		return responseHandle;
	}
}
