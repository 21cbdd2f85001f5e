/*
 * Reads the signing format, and whether signing is mandatory, from a section's XML in the
 * constructor under the stub's monitor. It fails with a logged AspRuntimeException when either
 * element is missing.
 */
package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspRuntimeException;
import com.ibm.dnp.aspal.AspSigningSection;
import com.ibm.dnp.nlsutil.LogUtil;

import java.util.logging.Logger;

import org.w3c.dom.NodeList;

public class SigningSectionImpl extends AspSectionImpl implements
		AspSigningSection {

	private static final String CLS = SigningSectionImpl.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLS);
	
	private String signing_format;
	private boolean signing_mandatory;

	public SigningSectionImpl(SectionStub _section_stub) {
		super(_section_stub);
		synchronized(section_stub.getMonitor()){
			NodeList iter;
			// Both elements are found at any depth below the root. Only the first of each is used,
			// and its text is trimmed.
			iter = _section_stub.getRoot().getElementsByTagName("SignFormat");
			if (iter.getLength() < 1){
				AspRuntimeException exception = new AspRuntimeException(AspalMessages.MISSING_ELEMENT_IN_SECTION_2,new Object[]{_section_stub.getName(),"SignFormat"});
			    LogUtil.log(LOGGER, CLS, "<constructor>", exception);
			    throw(exception);
	        }
	        signing_format = iter.item(0).getTextContent().trim();
			iter = _section_stub.getRoot().getElementsByTagName("MandatorySigning");
			if (iter.getLength() < 1){
				AspRuntimeException exception = new AspRuntimeException(AspalMessages.MISSING_ELEMENT_IN_SECTION_2,new Object[]{_section_stub.getName(),"MandatorySigning"});
			    LogUtil.log(LOGGER, CLS, "<constructor>", exception);
			    throw(exception);
	        }
	        // Trimmed text equal to true in any letter case gives true; anything else gives false.
	        signing_mandatory = Boolean.parseBoolean(iter.item(0).getTextContent().trim());
		}
	}

	public final String getSignFormat() {
		return(signing_format);
	}

	public final boolean isMandatorySigning() {
		return(signing_mandatory);
	}
}
