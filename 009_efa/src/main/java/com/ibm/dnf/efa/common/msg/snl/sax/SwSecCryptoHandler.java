/*
 * Builds one SwSecCrypto from a crypto element. The start tags of CryptoControl, CryptoInfo and
 * CryptoDescriptor create the matching sub-object, so that later MemberRef, EncryptDN, SignDN and
 * CertPolicyId end tags have an object to fill. Those end tags choose the sub-object by cutting
 * the enclosing element's name out of the inherited path. The CryptoInternal and CryptoUserInfo
 * subtrees are captured whole by one shared XMLAnyHandler, which is reset at each start tag and
 * read at the matching end tag.
 */
package com.ibm.dnf.efa.common.msg.snl.sax;

import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecCrypto;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecCryptoControl;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecCryptoDescriptor;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecCryptoInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SwSecCryptoHandler extends AbstractHandler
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
	
	private SwSecCrypto crypto = null;
	/**
	 * One handler serves both CryptoInternal and CryptoUserInfo. This works because its data is
	 * taken at each element's own end tag, before any later start tag resets it again.
	 */
	private XMLAnyHandler xmlAnyHandler = null;
	
	public SwSecCryptoHandler( AbstractHandler parent )
	{
		super( parent );
		crypto = new SwSecCrypto();
		xmlAnyHandler = new XMLAnyHandler( this );
	}
	
	public void startElement( String namespaceURI, String localName, String qualifiedName, Attributes attributes )
		throws SAXException
	{
		// The sub-object must be created here, because the child end tags call
		// getSwSecCryptoControl, getSwSecCryptoInfo or getSwSecCryptoDescriptor and set values on
		// the result. A second CryptoControl element replaces the first with a new, empty object.
		if ( qualifiedName.equals( "SwSec:CryptoControl" ) )
			crypto.setSwSecCryptoControl( new SwSecCryptoControl() );
		
		else if ( qualifiedName.equals( "SwSec:CryptoInternal" ) )
		{
			xmlAnyHandler.reset();
			setContentAndLexicalHandler( xmlAnyHandler );
		}
		else if ( qualifiedName.equals( "SwSec:CryptoInfo" ) )
			crypto.setSwSecCryptoInfo( new SwSecCryptoInfo() );
		
		else if ( qualifiedName.equals( "SwSec:CryptoDescriptor" ) )
			crypto.setSwSecCryptoDescriptor( new SwSecCryptoDescriptor() );
		
		else if ( qualifiedName.equals( "SwSec:CryptoUserInfo" ) )
		{
			xmlAnyHandler.reset();
			setContentAndLexicalHandler( xmlAnyHandler );
		}
		super.startElement( namespaceURI, localName, qualifiedName, attributes );
	}

	public void endElement( String namespaceURI, String localName, String qualifiedName )
		throws SAXException
	{
		if ( qualifiedName.equals( "SwSec:MemberRef" ) )
		{
			// name of the enclosing element, cut out of the current path
			int end_index = path.length() - ( qualifiedName.length() + 1 );
			// Example: for the 36-character path "/SwSec:CryptoControl/SwSec:MemberRef" and this
			// 15-character name, end_index is 36 - 16 = 20, and substring(1, 20) gives
			// "SwSec:CryptoControl". A match requires the path to hold only the enclosing element
			// and this one. When end_index is 1 or less, parent is "" and the value is dropped.
			String parent = ( end_index > 1 ) ? path.substring( 1, end_index ) : "";
			
			if ( parent.equals( "SwSec:CryptoControl" ) )
			{
				SwSecCryptoControl swSecCryptoControl = crypto.getSwSecCryptoControl();
				
				// The member reference list is created on first use and appended in document
				// order, so every repeated MemberRef is kept, unlike the single-valued fields
				// handled below.
				if ( swSecCryptoControl.getSwSecMemberRefList() == null )
					swSecCryptoControl.setSwSecMemberRefList( new ArrayList<String>() );
				
				swSecCryptoControl.getSwSecMemberRefList().add( data.toString() );
			}
			else if ( parent.equals( "SwSec:CryptoInfo" ) )
			{
				SwSecCryptoInfo swSecCryptoInfo = crypto.getSwSecCryptoInfo();
				
				if ( swSecCryptoInfo.getSwSecMemberRefList() == null )
					swSecCryptoInfo.setSwSecMemberRefList( new ArrayList<String>() );
				
				swSecCryptoInfo.getSwSecMemberRefList().add( data.toString() );
			}
			else if ( parent.equals( "SwSec:CryptoDescriptor" ) )
			{
				SwSecCryptoDescriptor swSecCryptoDescriptor = crypto.getSwSecCryptoDescriptor();
				
				if ( swSecCryptoDescriptor.getSwSecMemberRefList() == null )
					swSecCryptoDescriptor.setSwSecMemberRefList( new ArrayList<String>() );
				
				swSecCryptoDescriptor.getSwSecMemberRefList().add( data.toString() );
			}
		}
		else if ( qualifiedName.equals( "SwSec:EncryptDN" ) )
		{
			int end_index = path.length() - ( qualifiedName.length() + 1 );
			// Uses the same parent lookup as MemberRef. A repeated EncryptDN under one parent
			// overwrites the earlier value, and an EncryptDN whose parent matches none of the
			// three names is ignored.
			String parent = ( end_index > 1 ) ? path.substring( 1, end_index ) : "";
			
			if ( parent.equals( "SwSec:CryptoControl" ) )
				crypto.getSwSecCryptoControl().setSwSecEncryptDN( data.toString() );
			
			else if ( parent.equals( "SwSec:CryptoInfo" ) )
				crypto.getSwSecCryptoInfo().setSwSecEncryptDN( data.toString() );
			
			else if ( parent.equals( "SwSec:CryptoDescriptor" ) )
				crypto.getSwSecCryptoDescriptor().setSwSecEncryptDN( data.toString() );
		}
		else if ( qualifiedName.equals( "SwSec:SignDN" ) )
		{
			int end_index = path.length() - ( qualifiedName.length() + 1 );
			// Uses the same parent lookup and overwrite rule as EncryptDN, this time for the
			// signing DN.
			String parent = ( end_index > 1 ) ? path.substring( 1, end_index ) : "";
			
			if ( parent.equals( "SwSec:CryptoControl" ) )
				crypto.getSwSecCryptoControl().setSwSecSignDN( data.toString() );
			
			else if ( parent.equals( "SwSec:CryptoInfo" ) )
				crypto.getSwSecCryptoInfo().setSwSecSignDN( data.toString() );
			
			else if ( parent.equals( "SwSec:CryptoDescriptor" ) )
				crypto.getSwSecCryptoDescriptor().setSwSecSignDN( data.toString() );
		}
		else if ( qualifiedName.equals( "SwSec:CertPolicyId" ) )
		{
			int end_index = path.length() - ( qualifiedName.length() + 1 );
			String parent = ( end_index > 1 ) ? path.substring( 1, end_index ) : "";
			
			// CertPolicyId is taken only inside CryptoDescriptor; under CryptoControl or
			// CryptoInfo it is ignored.
			if ( parent.equals( "SwSec:CryptoDescriptor" ) )
				crypto.getSwSecCryptoDescriptor().setSwSecCertPolicyId( data.toString() );
		}
		else if ( qualifiedName.equals( "SwSec:CryptoInternal" ) )
			crypto.setSwSecCryptoInternal( xmlAnyHandler.getXMLData() );
		
		else if ( qualifiedName.equals( "SwSec:CryptoUserInfo" ) )
			crypto.setSwSecCryptoUserInfo( xmlAnyHandler.getXMLData() );
		
		super.endElement( namespaceURI, localName, qualifiedName );
	}

	public void reset()
	{
		super.reset();
		// Only the crypto object is replaced here; xmlAnyHandler is reset each time one of its
		// elements starts.
		crypto = new SwSecCrypto();
	}

	public SwSecCrypto getSwSecCrypto()
	{
		return crypto;
	}
}
