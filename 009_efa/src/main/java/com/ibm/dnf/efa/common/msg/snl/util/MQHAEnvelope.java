package com.ibm.dnf.efa.common.msg.snl.util;

/**
 * <p>
 * Envelope used for MQ HA messages.
 * </p>
 * 
 */
public class MQHAEnvelope {

	/**
	 * Class copyright statement.
	 */
	static final String copyright = "\n/*\n" + " * Licensed materials - Property of Sample Vendor\n" + " *\n"
			+ " * 5655-FIN\n" + " * 5724-D96\n" + " *\n"
			+ " * (C) Copyright Sample Vendor 2002, 2011\n" + " *\n"
			+ " * US Government Users Restricted Rights - Use, duplication\n"
			+ " * or disclosure restricted by GSA ADP Schedule Contract\n"
			+ " * with Sample Vendor.\n" + " */\n";
	
	/**
	 * Internal constant.
	 */
	public static final String FAILURE = "FAILURE";
	
	/**
	 * Internal constant.
	 */
	public static final String SUCCESS = "SUCCESS";
	
	/**
	 * Internal constant.
	 */
	public static final String CONTEXT_ID_CALLBACK_ON_ERROR = "CallbackOnError";
	/**
	 * ID value.
	 */
	public static final String VERSION_01 = "01";
	
	/**
	 * Protocol version.
	 * <ul>
	 * 	<li>01 - version 1</li>
	 * </ul>
	 */
	protected String version = VERSION_01;
  
	/**
	 * Envelope type.
	 */
	protected Type type;

	/**
	 * Enum class type indicator (request or response).
	 */
	public static enum Type {
		/**
		 * A REQUEST carries no status indicator character; a RESPONSE carries 'T' or 'F' after the
		 * version.
		 */
		REQUEST, RESPONSE
	};

	/**
	 * Response indicator: payload contains application values.
	 */
	public static final char STATUS_F = 'F';

	/**
	 * Response indicator: payload contains status values.
	 */
	public static final char STATUS_T = 'T';

	/** 
	 * Flag indicating whether envelope has status or payload values.  This can be determined
	 * by looking for the status indicator following the version field.
	 * <ul>
	 * <li>true - payload contains status values</li>
	 * <li>false - payload contains 'normal' application values</li>
	 * </ul>
	 */
	protected boolean hasStatus;

	/**
	 * Default padder character.
	 */
	public static final char DEFAULT_PADDER = ' ';
	
	/**
	 * Char used to pad out value (default is ' ').
	 */
	protected char padder = DEFAULT_PADDER;

  /**
   * Identifier for the application.
   */
	protected String applicationId;
	
	/**
	 * Context identifier.
	 */
	protected String contextId;

  /**
   * Message format
   */
	protected String msgFormat;
	
  /**
   * User that sends message.
   */
	protected String operator;
  
  /**
   *  User authentication.
	 */
	protected String operatorAuth;

  /**
   * User to receive message.
   */
	protected String receiver;
	
	/**
	 * Local auth.
	 */
	protected String localAuth;
	
	/**
	 * Application status
	 * <ul>
	 * <li>Possible values:
	 * <ul>
	 * 	<li>SUCCESS</li>
	 *  <li>FAILURE</li>
	 * </ul>
	 * </ul>
	 */
	protected String applicationStatus;
  
  /**
	 * Message queue correlation ID
	 */
	protected String mqCorrelationId;

  /**
   * Length of the payload (0 to 999999999).
   */
	protected String length;

  /**
   * SAG status code
   */
	public static final String SAG_STATUS_CODE_LAU_VALIDATION_ERROR = "0";
  
  /**
   * SAG status code
   */
	public static final String SAG_STATUS_CODE_SERVER_APPL_ERROR = "1";

  /**
   * SAG severity
   */
	public static final String SEV_SUCCESS = "Success";
  
  /**
   * SAG severity
   */
	public static final String SEV_TRANSIENT = "Transient";
  
  /**
   * SAG severity
   */
	public static final String SEV_LOGIC = "Logic";
  
  /**
   * SAG severity
   */
	public static final String SEV_FATAL = "Fatal";

  /**
   * SAG status field
   */
	protected String severity;
  
  /**
   * SAG status field
   */
	protected String code;
  
  /**
   * SAG status field
   */
	protected String data;
  
  /**
   * SAG status field
   */
	protected String text;
  
  /**
   * SAG status field
   */
	protected String action;

	/**
	 * Constructor.
	 * @param type request or response envelope type
	 */
	public MQHAEnvelope(Type type) {
		// Type is fixed at construction and has no setter. If it is null, isRequest and isResponse
		// both return false.
		this.type = type;
	}

	/**
	 * For the envelope classes that extend this one (RequestEnvelope, ResponseMessageEnvelope,
	 * ResponseStatusEnvelope); each sets its type.
	 */
	protected MQHAEnvelope() {
	}

	/**
	 * Envelope type.
	 * 
	 */
	public Type getType() {
		return this.type;
	}

	/**
	 * Is Envelope type: Request?
	 * 
	 */
	public boolean isRequest() {
		return (this.type == Type.REQUEST);
	}

	/**
	 * Is Envelope type: Response?
	 * 
	 */
	public boolean isResponse() {
		return (this.type == Type.RESPONSE);
	}

	/**
	 * Envelope protocol version (01).
	 * 
	 */
	public String getVersion() {
		return this.version;
	}

	/**
	 * Set Envelope protocol version (01).
	 * 
	 */
	public void setVersion(String version) {
		// Parsed fields arrive right-padded to their fixed width, so trimming restores the bare
		// value. A null argument throws NullPointerException here and in the other trimming
		// setters.
		this.version = version.trim();
	}

	/**
	 * Indicator on whether envelope is payload or status.
	 * 
	 */
	public boolean hasStatus() {
		return this.hasStatus;
	}

	/**
	 * Indicator on whether envelope is payload or status.
	 * <ul>
	 * <li>true - payload contains status values</li>
	 * <li>false - payload contains 'normal' application values</li>
	 * </ul>
	 * 
	 */
	public void setHasStatus(boolean hasStatus) {
		// Decides which layout is written and read: the status fields (severity, code, data, text,
		// action) or the application fields.
		this.hasStatus = hasStatus;
	}

  /**
	 * Sets the padder (default is ' ').
	 */
	public void setPadder(char padder) {
		// Only setPadder writes this field; the MQHAUtil formatting methods take their padder as a
		// parameter.
		this.padder = padder;
	}
	
	/**
   * Application ID.
   * 
   */
  public String getApplicationId() {
    return this.applicationId;
  }


  /**
   * Set application ID.
   * 
   */
  public void setApplicationId(String id) {
    // Stored trimmed; when written, it is padded back to 20 characters.
    this.applicationId = id.trim();
  }
  
  
  /**
   * Envelope application status (SUCCESS, FAILURE).
   * 
   */
  public String getApplicationStatus() {
    return this.applicationStatus;
  }


  /**
   * Set Envelope application status (SUCCESS, FAILURE).
   * 
   */
  public void setApplicationStatus(String status) {
    this.applicationStatus = status.trim();
  }
  
  
  /**
   * Context ID.
   * 
   */
  public String getContextId() {
    return this.contextId;
  }


  /**
   * Set Context ID.
   * 
   */
  public void setContextId(String id) {
    // Written as a 300-character field; for responses it is copied from the request envelope.
    this.contextId = id.trim();
  }
  
  
  /**
   * Payload length.
   * 
   */
  public String getLength() {
    return this.length;
  }


  /**
   * Set Payload length.
   * 
   */
  public void setLength(String length) {
    // Kept as text; the written field is 9 characters wide, matching the documented 0 to 999999999
    // range.
    this.length = length.trim();
  }
  
  
  /**
   * Local authentication if present.
   * 
   */
  public String getLocalAuth() {
    return this.localAuth;
  }


  /**
   * Set local authentication (if present).
   * 
   */
  public void setLocalAuth(String localAuth) {
    // Unlike the other trimming setters, this one accepts null, because envelopes built before the
    // MAC is known pass null.
    this.localAuth = (localAuth != null) ? localAuth.trim() : null;
  }
  
  
  /**
   * Message queue correlation ID
   * 
   */
  public String getMqCorrelationId() {
    return this.mqCorrelationId;
  }


  /**
   * Set message queue correlation ID
   * 
   */
  public void setMqCorrelationId(String correlationId) {
    // Written as a 24-character field.
    this.mqCorrelationId = correlationId.trim();
  }
  
  
  /**
   * Message format
   * 
   */
  public String getMsgFormat() {
    return this.msgFormat;
  }


  /**
   * Set Message format
   * 
   */
  public void setMsgFormat(String formatId) {
    this.msgFormat = formatId.trim();
  }
  
  
  /**
   * Operator 
   * 
   */
  public String getOperator() {
    return this.operator;
  }


  /**
   * Set Operator
   * 
   */
  public void setOperator(String operator) {
    this.operator = operator.trim();
  }
  
  
  /**
   * Operator Auth
   * 
   */
  public String getOperatorAuth() {
    return this.operatorAuth;
  }


  /**
   * Set Operator Auth
   * 
   */
  public void setOperatorAuth(String operatorAuth) {
    this.operatorAuth = operatorAuth.trim();
  }
  
  
  /**
   * Receiver
   * 
   */
  public String getReceiver() {
    return this.receiver;
  }


  /**
   * Set receiver.
   * 
   */
  public void setReceiver(String receiver) {
    this.receiver = receiver.trim();
  }

  
  /**
   * Action (Response Envelopes)
   * 
   */
  public String getAction() {
    return this.action;
  }


  /**
   * Set Action (Response Envelopes)
   * 
   */
  public void setAction(String action) {
    // The status-field setters do not trim, so values parsed by MQHAUtil.setEnvelopeStr keep their
    // trailing padding.
    this.action = action;
  }

  
  /**
   * Code (Response Envelopes)
   * 
   */
  public String getCode() {
    return this.code;
  }


  /**
   * Set Code (Response Envelopes)
   * 
   */
  public void setCode(String code) {
    this.code = code;
  }

  
  /**
   * Data (Response Envelopes)
   * 
   */
  public String getData() {
    return this.data;
  }


  /**
   * Set data (Response Envelopes)
   * 
   */
  public void setData(String data) {
    this.data = data;
  }

  
  /**
   * Severity (Response Envelopes)
   * 
   */
  public String getSeverity() {
    return this.severity;
  }


  /**
   * Set Severity (Response Envelopes)
   * 
   */
  public void setSeverity(String severity) {
    this.severity = severity;
  }

  
  /**
   * Text (Response Envelopes)
   * 
   */
  public String getText() {
    return this.text;
  }


  /**
   * Set text (Response Envelopes)
   * 
   */
  public void setText(String text) {
    this.text = text;
  }

  
}
