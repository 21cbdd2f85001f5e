package com.ibm.dnf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** How the processors cut the business payload out of a network primitive before parsing it. */
public class XmlFolderSpecTest {
	private static final String request = "<?xml version=\"1.0\"?><SwInt:ExchangeRequest><SwInt:RequestPayload>"
		+ "<Doc:Document xmlns:Doc=\"urn:x\"><Doc:Document>a &lt; b</Doc:Document><!-- </Doc:Document> --></Doc:Document>"
		+ "</SwInt:RequestPayload></SwInt:ExchangeRequest>";

	@Test
	public void documentInAnyNamespaceIsCutWholeWithNestedElementsOfItsName() {
		XmlFolderSpec spec = new XmlFolderSpec(null, "Document");
		assertTrue(spec.initialize(request, 0));
		assertEquals("<Doc:Document xmlns:Doc=\"urn:x\"><Doc:Document>a &lt; b</Doc:Document><!-- </Doc:Document> --></Doc:Document>",
			spec.getFolderString(request));
		assertEquals("<?xml version=\"1.0\"?><SwInt:ExchangeRequest><SwInt:RequestPayload></SwInt:RequestPayload></SwInt:ExchangeRequest>",
			spec.getStringWithoutFolder(request));
	}

	@Test
	public void payloadFolderKeepsItsTagsAndLosesItsContent() {
		String letter = "<Sw:Letter><Payload>text<Payload/></Payload><Other/></Sw:Letter>";
		XmlFolderSpec spec = new XmlFolderSpec("", "Payload");
		assertTrue(spec.initialize(letter, 0));
		assertEquals("text<Payload/>", spec.getFolderContentString(letter));
		assertEquals("<Sw:Letter><Payload></Payload><Other/></Sw:Letter>", spec.getStringWithoutFolderContent(letter));

		spec.name = "RequestPayload";   // in the empty namespace only: the prefixed element does not match
		assertFalse(spec.initialize(request, 0));
	}
}
