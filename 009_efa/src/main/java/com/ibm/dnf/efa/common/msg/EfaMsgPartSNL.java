package com.ibm.dnf.efa.common.msg;

import com.ibm.dnf.efa.common.msg.snl.primitive.SnlPrimitiveIf;
import com.ibm.dnf.efa.common.msg.snl.util.MQHAEnvelope;
import com.ibm.dnf.efa.common.optionset.CommonProperties;

import org.w3c.dom.Document;

/**
 * Message SNL part.
 */
public class EfaMsgPartSNL extends EfaMsgPart {

    /**
     * One SNL message held in several forms: the MQ-HA envelope, the parsed Document, its string
     * and the SnlPrimitiveIf component. Each setter stores its value independently, and nothing
     * here keeps them consistent. The three envelope length limits differ by envelope kind, so
     * check against the one that matches the envelope being built.
     */
    static final String copyright =
        "\n" +
        "/*\n" +
        " * Licensed materials - Property of Example Vendor\n" +
        " *\n" +
        " * 5655-FIN\n" +
        " * 5724-D96\n" +
        " *\n" +
        " * (C) Copyright Example Vendor 2002, 2011\n" +
        " *\n" +
        " * US Government Users Restricted Rights - Use, duplication\n" +
        " * or disclosure restricted by GSA ADP Schedule Contract\n" +
        " * with Example Vendor.\n" +
        " */\n";

	/**
     * Maximum length of an SNL request envelope.
     */
	public static final short MAX_ENVELOPE_REQUEST_LENGTH = 775;
	
	/**
	 * Maximum length of an SNL response status envelope.
	 */
	public static final short MAX_ENVELOPE_RESPONSE_STATUS_LENGTH = 823;
	
	/**
	 * Maximum length of an SNL response message envelope.
	 */
	public static final short MAX_ENVELOPE_RESPONSE_MESSAGE_LENGTH = 776;

    /**
     * Default parser name.
     */
    public static final String DEFAULT_PARSER_NAME = "none";

    /**
     * The CCSID for an SNL message is 1208 (UTF-8).
     */
    public static final int SNLMSG_CHARACTERSET = 1208; 
    
    /**
     * MQ-HA envelope.
     */
    protected MQHAEnvelope msgEnvelope;
    
    /**
     * XML document for this message.
     */
    protected Document document;
    
    /**
     * XML document string for this message.
     */
    protected String documentStr;
    
    /**
     * SNL letter associated with the dictionary.
     */
    protected String letter;
    
    /**
     * SNL message component.
     */
    protected SnlPrimitiveIf snlPrimitive;
    
    /**
     * SNL message component partner.
     */
    protected String messagePartner;
    
    /**
     * The TSM lauKeyCOName property.
     */
    protected String lauKeyCOName;

    /**
     * The TSM instance property.
     */
    protected String instance;

    /**
     * The TSM schemaConfig property.
     */
    protected String schemaConfig;

    /**
     * The TSM dataSource property.
     */
    protected String dataSource;
    
    /**
     * Default constructor.
     */
    public EfaMsgPartSNL() {
    	// The parser name defaults to "none". Every other field stays null until set.
    	setParserName(DEFAULT_PARSER_NAME);
    }

    /**
     * Construct an SNL part for the given partner and SNL message component.
     * @param partner SNL message component partner
     * @param snlPrimitive SNL message component
     */
    public EfaMsgPartSNL(final String partner, final SnlPrimitiveIf snlPrimitive) {
    	// Uses the same parser default as the no-arg constructor, so both construction paths
    	// report the same parser name.
    	this.setParserName(DEFAULT_PARSER_NAME);
    	// Partner and component are stored as given, without null checks. The envelope, document,
    	// letter and TSM properties stay null.
    	this.messagePartner = partner;
    	this.snlPrimitive = snlPrimitive;
    }
    
    /**
     * Get the MQ-HA envelope.
     * @return MQ-HA envelope
     */
    public MQHAEnvelope getMsgEnvelope() { return msgEnvelope; }

    /**
     * Set the MQ-HA envelope.
     * @param msgEnvelope MQ-HA envelope
     */
    public void setMsgEnvelope( MQHAEnvelope msgEnvelope ) { this.msgEnvelope = msgEnvelope; }
    
    /**
     * Get the XML document for this message.
     * @return XML document for this message
     */
    public Document getDocument() { return document; }

    /**
     * Set the XML document for this message.
     * @param document XML document for this message
     */
    public void setDocument( Document document ) { this.document = document; }
    
    /**
     * Get the XML document string for this message.
     * @return XML document string for this message
     */
    public String getDocumentString() { return documentStr; }

    /**
     * Set the XML document string for this message.
     * @param documentStr XML document string for this message
     */
    public void setDocumentString( String documentStr ) { this.documentStr = documentStr; }

    /**
     * Get the SNL letter associated with the dictionary.
     * @return SNL letter associated with the dictionary
     */
    public String getLetter() { return letter; }

    /**
     * Set the SNL letter associated with the dictionary.
     * @param letter SNL letter associated with the dictionary
     */
    public void setLetter( String letter ) { this.letter = letter; }
    
    /**
     * Get the SNL message component.
     * @return SNL message component
     */
    public SnlPrimitiveIf getSnlMessage() { return snlPrimitive; }

    /**
     * Set the SNL message component.
     * @param snlPrimitive SNL message component
     */
    public void setSnlMessage( SnlPrimitiveIf snlPrimitive ) { this.snlPrimitive = snlPrimitive; }

    /**
     * Get the SNL message component partner.
     * @return SNL message component partner
     */
    public String getMessagePartner() { return messagePartner; }

    /**
     * Set the SNL message component partner.
     * @param messagePartner SNL message component partner
     */
    public void setMessagePartner( String messagePartner ) { this.messagePartner = messagePartner; }

    /**
     * Get the TSM lauKeyCOName property.
     * @return TSM lauKeyCOName property
     */
    public String getLauKeyCOName() { return lauKeyCOName; }

    /**
     * Set the TSM lauKeyCOName property.
     * @param lauKeyCOName TSM lauKeyCOName property
     */
    public void setLauKeyCOName( String lauKeyCOName ) { this.lauKeyCOName = lauKeyCOName; }

    /**
     * Get the TSM instance property.
     * @return TSM instance property
     */
    public String getInstance() { return instance; }

    /**
     * Set the TSM instance property.
     * @param instance TSM instance property
     */
    public void setInstance( String instance ) { this.instance = instance; }
    
    /**
     * Get the TSM schemaConfig property.
     * @return TSM schemaConfig property
     */
    public String getSchemaConfig() { return schemaConfig; }

    /**
     * Set the TSM schemaConfig property.
     * @param schemaConfig TSM schemaConfig property
     */
    public void setSchemaConfig( String schemaConfig ) { this.schemaConfig = schemaConfig; }

    /**
     * Get the TSM dataSource property.
     * @return TSM dataSource property
     */
    public String getDataSource() { return dataSource; }

    /**
     * Set the TSM dataSource property.
     * @param dataSource TSM dataSource property
     */
    public void setDataSource( String dataSource ) { this.dataSource = dataSource; }
    
    /**
     * Set the properties specified in the passed in <code>CommonProperties</code>.
     * @param commonProperties
     */
    public void setCommonProperties(CommonProperties commonProperties) {
    	// commonProperties must not be null. Only instance, schemaConfig and dataSource are
    	// copied, and lauKeyCOName keeps its current value.
    	this.setInstance(commonProperties.getInstance());
    	this.setSchemaConfig(commonProperties.getSchemaConfig());
    	this.setDataSource(commonProperties.getDataSource());
    }

}
