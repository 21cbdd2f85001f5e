package com.ibm.dnf.efa.common.msg.snl.util;

import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.snl.primitive.SagStatusResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SnlPrimitiveIf;
import com.ibm.dnf.efa.common.msg.snl.primitive.SnlRequestIf;
import com.ibm.dnf.efa.common.msg.snl.primitive.SnlResponseIf;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.lau.DnfcLau;
import com.ibm.dnf.lau.DnfcLauException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * MQ High Availability (HA) Utilities for local authentication.
 * 
 */
public class MQHAUtil {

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
	 * Internal class name used for logging.
	 */
	private static final String sourceClass = MQHAUtil.class.getName();

	/**
	 * Logger subsystem.
	 */
	private static final transient Logger logger = Logger.getLogger(sourceClass);

	/**
	 * Default padder character.
	 */
	public static final char DEFAULT_PADDER = ' ';


  /**
   * Get the LAU key for cryptographic operations.
   * 
   * @return LAU
   */
  public static DnfcLau getLAUKey(EfaMsgPartSNL snlMessagePart) throws DnfcLauException {
    final String M_API = "getLAUKey";
    logger.entering(sourceClass, M_API);
    
    // LAU key object initialization
    DnfcLau efaLauObj = new DnfcLau();
    // The OU and CT values are fixed; only CO, database and instance come from the message part.
    // The same CT text appears in both log messages below.
    efaLauObj.setOU("DNFSYSOU");
    efaLauObj.setCT("DnfLAUKeyMP");
    efaLauObj.setCO(snlMessagePart.getLauKeyCOName());
    efaLauObj.setDB(snlMessagePart.getSchemaConfig(), snlMessagePart.getDataSource());
    efaLauObj.setIN(snlMessagePart.getInstance());

    // Decrypt LAU key
    try {
      // Runs only after all locator setters above. The key object is returned only if decryption
      // succeeded.
      efaLauObj.decryptLauKey();
      if (logger.isLoggable(Level.FINER)) {
        logger.logp(Level.FINER, sourceClass, M_API, "Decrypt LAU key from configuration succeeded; instance={0}, data src={1}, schema={2}, ct={3}, co={4}.", 
            new Object[] { snlMessagePart.getInstance(), snlMessagePart.getDataSource(), snlMessagePart.getSchemaConfig(), "DnfLAUKeyMP", snlMessagePart.getLauKeyCOName() });
      }
    }
    catch (DnfcLauException exception) {
      if (logger.isLoggable(Level.WARNING)) {
        logger.logp(Level.WARNING, sourceClass, M_API, "Decrypt LAU key from configuration failed; instance={0}, data src={1}, schema={2}, ct={3}, co={4}.", 
            new Object[] { snlMessagePart.getInstance(), snlMessagePart.getDataSource(), snlMessagePart.getSchemaConfig(), "DnfLAUKeyMP", snlMessagePart.getLauKeyCOName() });
      }
      // The failure is logged with its configuration coordinates and then rethrown unchanged, so
      // callers still see DnfcLauException.
      throw exception;
    }
    
    logger.exiting(sourceClass, M_API);
    return efaLauObj;

  }

  
  /**
   * Get the local authentication code (MAC) for the message part.
   * 
   * @param ha true to use the message part's own envelope
   * @param snlMessagePart SNL message part
   * @return local authentication code, or null if no LAU key is specified or the calculation fails
   */
  public static String getLocalAuth(boolean ha, EfaMsgPartSNL snlMessagePart) {
    final String M_API = "getLocalAuth";
    logger.entering(sourceClass, M_API);
    String mac;
    // Without a key name no MAC is attempted, and the result is null rather than an exception.
    if (snlMessagePart.getLauKeyCOName() != null) {
      try {
        SnlPrimitiveIf snlMessage = snlMessagePart.getSnlMessage();

        // Letter and flat envelope
        String flatEnvelopeStr = (snlMessagePart.getLetter() != null) ? snlMessagePart.getLetter() : "";
        // For ha, the core string of the part's stored envelope (740 padded characters) is used.
        // Otherwise an envelope is rebuilt with localAuth null, so the MAC never covers its own
        // field. The length is the letter's UTF-8 byte count, not its character count: a letter
        // "é" gives 1 character and 2 bytes.
        String envelopeStr = (ha) ? getCoreEnvelopeStr(snlMessagePart.getMsgEnvelope(), MQHAUtil.DEFAULT_PADDER) 
          : getCoreEnvelopeString(snlMessage, snlMessagePart.getMessagePartner(), null, flatEnvelopeStr.getBytes("UTF-8").length, snlMessagePart.getMsgEnvelope());
        if (logger.isLoggable(Level.FINER)) {
          logger.logp(Level.FINER, sourceClass, M_API, "Flat envelope=[{0}], letter=[{1}].", new Object[] { envelopeStr, flatEnvelopeStr });
        }

        // Calculate local authentication (MAC)
        mac = MQHAUtil.getLAUKey(snlMessagePart).calculateLMAC(envelopeStr.getBytes("UTF-8"), flatEnvelopeStr.getBytes("UTF-8"));
      }
      catch (Exception exception) {
        // Any failure, including a missing envelope or key decryption error, is logged with its
        // full stack trace and turns into a null MAC.
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        exception.printStackTrace(printWriter);
        printWriter.flush();
        logger.logp(Level.WARNING, sourceClass, M_API, "LAU key exception: " + stringWriter.toString());
        mac = null;
      }
    }
    else {
      if (logger.isLoggable(Level.FINER)) {
        logger.logp(Level.FINER, sourceClass, M_API, "No LAU key specified.");
      }
      mac = null;
    }
    
    logger.exiting(sourceClass, M_API, mac);
    return mac;
  }


  /**
   * Get core envelope string from the SNL payload.
   * 
   * @param snlMessage SNL payload
   * @param applicationId identifier for application
   * @param localAuth local authorization MAC (may be null)
   * @param flatEnvelopeLength length of flat envelope
   * @param requestMsgEnvelope optional original request envelope (may be null)
   * @return string version of envelope, or null if snlMessage is null or of an unsupported type
   */
  public static String getCoreEnvelopeString(SnlPrimitiveIf snlMessage, String applicationId, String localAuth, int flatEnvelopeLength, MQHAEnvelope requestMsgEnvelope) {
    String envelopeStr;
    // A null message and an unsupported primitive type both yield null, not an exception.
    if (snlMessage == null) {
      envelopeStr = null;
    }
    else if (snlMessage instanceof SnlRequestIf) {
      MQHAEnvelope msgEnvelope = new MQHAEnvelope(MQHAEnvelope.Type.REQUEST);
      msgEnvelope.setApplicationId(applicationId);
      msgEnvelope.setLocalAuth(localAuth);
      msgEnvelope.setLength(Integer.toString(flatEnvelopeLength));
      envelopeStr = getCoreEnvelopeStr(msgEnvelope, MQHAUtil.DEFAULT_PADDER);
    }
    else if (snlMessage instanceof SagStatusResponse) {
      MQHAEnvelope msgEnvelope = new MQHAEnvelope(MQHAEnvelope.Type.RESPONSE);
      // Only the code is set on this envelope. The core string written below contains only the
      // application fields, not the status fields.
      msgEnvelope.setCode(((SagStatusResponse)snlMessage).getCode());
      msgEnvelope.setHasStatus(true);
      envelopeStr = getCoreEnvelopeStr(msgEnvelope, MQHAUtil.DEFAULT_PADDER);
    }
    else if (snlMessage instanceof SnlResponseIf) {
      MQHAEnvelope msgEnvelope = new MQHAEnvelope(MQHAEnvelope.Type.RESPONSE);
      msgEnvelope.setHasStatus(false);
      msgEnvelope.setApplicationId(applicationId);
      msgEnvelope.setLocalAuth(localAuth);
      msgEnvelope.setLength(Integer.toString(flatEnvelopeLength));
      // The context ID is copied only from a request envelope, which ties the response to that
      // request. For any other envelope it stays unset.
      if (requestMsgEnvelope != null && requestMsgEnvelope.isRequest()) {
        msgEnvelope.setContextId(requestMsgEnvelope.getContextId());
      }
      envelopeStr = getCoreEnvelopeStr(msgEnvelope, MQHAUtil.DEFAULT_PADDER);
    }
    else {
      envelopeStr = null;
    }
    return envelopeStr;
  }


  /**
   * Get envelope string from SNL payload.
   * 
   * @param snlPrimitive SNL primitive
   * @param applicationId identifier for application
   * @param localAuth local authorization MAC (may be null)
   * @param flatEnvelopeLength length of flat envelope
   * @param messageEnvelope optional original request envelope (may be null)
   * @return string version of envelope, or null if snlPrimitive is null or of an unsupported type
   */
  public static String getEnvelopeString(SnlPrimitiveIf snlPrimitive, String applicationId, String localAuth, int flatEnvelopeLength, MQHAEnvelope messageEnvelope) {
    String envelopeStr;
    if (snlPrimitive == null) {
      envelopeStr = null;
    }
    else if (snlPrimitive instanceof SnlRequestIf) {
      MQHAEnvelope msgEnvelope = new MQHAEnvelope(MQHAEnvelope.Type.REQUEST);
      msgEnvelope.setApplicationId(applicationId);
      msgEnvelope.setLocalAuth(localAuth);
      msgEnvelope.setLength(Integer.toString(flatEnvelopeLength));
      envelopeStr = getEnvelopeStr(msgEnvelope, MQHAUtil.DEFAULT_PADDER);
    }
    else if (snlPrimitive instanceof SagStatusResponse) {
      MQHAEnvelope msgEnvelope = new MQHAEnvelope(MQHAEnvelope.Type.RESPONSE);
      msgEnvelope.setCode(((SagStatusResponse)snlPrimitive).getCode());
      msgEnvelope.setHasStatus(true);
      envelopeStr = getEnvelopeStr(msgEnvelope, MQHAUtil.DEFAULT_PADDER);
    }
    else if (snlPrimitive instanceof SnlResponseIf) {
      MQHAEnvelope msgEnvelope = new MQHAEnvelope(MQHAEnvelope.Type.RESPONSE);
      msgEnvelope.setHasStatus(false);
      msgEnvelope.setApplicationId(applicationId);
      msgEnvelope.setLocalAuth(localAuth);
      msgEnvelope.setLength(Integer.toString(flatEnvelopeLength));
      if (messageEnvelope != null && messageEnvelope.isRequest()) {
        msgEnvelope.setContextId(messageEnvelope.getContextId());
      }
      envelopeStr = getEnvelopeStr(msgEnvelope, MQHAUtil.DEFAULT_PADDER);
    }
    else {
      envelopeStr = null;
    }
    return envelopeStr;
  }


  /**
   * Given an envelope string, unpack its values into the envelope.
   * @param msgEnvelope SNL envelope
   * @param envelopeStr string value of envelope
   */
  public static void setEnvelopeStr(MQHAEnvelope msgEnvelope, String envelopeStr) {
    // The offsets must match appendEnvelopeStr field for field. A string shorter than the layout
    // throws StringIndexOutOfBoundsException.
    int offset = 0;
    msgEnvelope.setVersion(envelopeStr.substring(offset, (offset += 2)));
    // Only responses carry the indicator. Any character other than 'T' means application values,
    // and requests never have status.
    if (msgEnvelope.isResponse()) {
      msgEnvelope.setHasStatus(envelopeStr.charAt(offset) == MQHAEnvelope.STATUS_T);
      offset++;
    }
    else {
      msgEnvelope.setHasStatus(false);
    }
    if (msgEnvelope.hasStatus()) {
      // The status layout is 10+30+260+260+260 = 820 characters, 823 with the version and
      // indicator.
      msgEnvelope.setSeverity(envelopeStr.substring(offset, (offset += 10)));
      msgEnvelope.setCode(envelopeStr.substring(offset, (offset += 30)));
      msgEnvelope.setData(envelopeStr.substring(offset, (offset += 260)));
      msgEnvelope.setText(envelopeStr.substring(offset, (offset += 260)));
      msgEnvelope.setAction(envelopeStr.substring(offset, (offset += 260)));
    }
    else {
      // The application layout is 20+300+20+20+80+20+260+20+24+9 = 773 characters, 775 for a
      // request and 776 for a response.
      msgEnvelope.setApplicationId(envelopeStr.substring(offset, (offset += 20)));
      msgEnvelope.setContextId(envelopeStr.substring(offset, (offset += 300)));
      msgEnvelope.setMsgFormat(envelopeStr.substring(offset, (offset += 20)));
      msgEnvelope.setOperator(envelopeStr.substring(offset, (offset += 20)));
      msgEnvelope.setOperatorAuth(envelopeStr.substring(offset, (offset += 80)));
      msgEnvelope.setReceiver(envelopeStr.substring(offset, (offset += 20)));
      msgEnvelope.setLocalAuth(envelopeStr.substring(offset, (offset += 260)));
      msgEnvelope.setApplicationStatus(envelopeStr.substring(offset, (offset += 20)));
      msgEnvelope.setMqCorrelationId(envelopeStr.substring(offset, (offset += 24)));
      msgEnvelope.setLength(envelopeStr.substring(offset, (offset += 9)));
    }
  }


  /**
   * Append padded core envelope string to supplied string buffer.
   * 
   * @param buffer string buffer
   * @param msgEnvelope PSNL envelope
   * @param padder character used to pad any unused portion of the envelope
   * @return pass in buffer
   */
  public static StringBuffer appendCoreEnvelopeStr(StringBuffer buffer, MQHAEnvelope msgEnvelope, char padder) {
    // The fixed widths sum to 20+300+20+20+80+20+260+20 = 740 characters, provided each value fits
    // its width. The field order must match setEnvelopeStr.
    buffer.append(StringUtil.rightPad(msgEnvelope.getApplicationId(), padder, 20));
    buffer.append(StringUtil.rightPad(msgEnvelope.getContextId(), padder, 300));
    buffer.append(StringUtil.rightPad(msgEnvelope.getMsgFormat(), padder, 20));
    buffer.append(StringUtil.rightPad(msgEnvelope.getOperator(), padder, 20));
    buffer.append(StringUtil.rightPad(msgEnvelope.getOperatorAuth(), padder, 80));
    buffer.append(StringUtil.rightPad(msgEnvelope.getReceiver(), padder, 20));
    buffer.append(StringUtil.rightPad(msgEnvelope.getLocalAuth(), padder, 260));
    buffer.append(StringUtil.rightPad(msgEnvelope.getApplicationStatus(), padder, 20));
    
    return buffer;
  }


  /**
   * Append padded envelope string to supplied string buffer.
   * 
   * @param buffer string buffer
   * @param msgEnvelope PSNL envelope
   * @param padder character used to pad any unused portion of the envelope
   * @return pass in buffer
   */
  public static StringBuffer appendEnvelopeStr(StringBuffer buffer, MQHAEnvelope msgEnvelope, char padder) {
		// Two-character version first. The 'T' indicator is written whenever hasStatus is set; 'F'
		// is written only for responses.
		buffer.append(StringUtil.rightPad(msgEnvelope.getVersion(), padder, 2));
    if (msgEnvelope.hasStatus()) {
      buffer.append(MQHAEnvelope.STATUS_T);
      buffer.append(StringUtil.rightPad(msgEnvelope.getSeverity(), padder, 10));
      buffer.append(StringUtil.rightPad(msgEnvelope.getCode(), padder, 30));
      buffer.append(StringUtil.rightPad(msgEnvelope.getData(), padder, 260));
      buffer.append(StringUtil.rightPad(msgEnvelope.getText(), padder, 260));
      buffer.append(StringUtil.rightPad(msgEnvelope.getAction(), padder, 260));
    }
    else {
      if (msgEnvelope.isResponse()) {
        buffer.append(MQHAEnvelope.STATUS_F);
      }
      appendCoreEnvelopeStr(buffer, msgEnvelope, padder);
      buffer.append(StringUtil.rightPad(msgEnvelope.getMqCorrelationId(), padder, 24));
      // The 9-character length field is always appended, so the written length does not vary
      // with the correlation ID.
      buffer.append(StringUtil.rightPad(msgEnvelope.getLength(), padder, 9));
    }
    
    return buffer;
  }


  /**
   * Get a string representation of the core envelope.
   * @param msgEnvelope PSNL envelope
   * @param padder character used to pad any unused portion of the envelope
   * @return string value of envelope
   */
  public static String getCoreEnvelopeStr(MQHAEnvelope msgEnvelope, char padder) {
    return appendCoreEnvelopeStr(new StringBuffer(), msgEnvelope, padder).toString();
  }


  /**
   * Get a string representation of the envelope.
   * @param msgEnvelope SNL envelope
   * @param padder character used to pad any unused portion of the envelope
   * @return string value of envelope
   */
  public static String getEnvelopeStr(MQHAEnvelope msgEnvelope, char padder) {
    return appendEnvelopeStr(new StringBuffer(), msgEnvelope, padder).toString();
  }


  /**
   * Get envelope string from the supplied byte array.
   * 
   * @param buffer buffer
   * @return String version of envelope
   */
  public static String getEnvelopeStr(byte[] buffer) {
    StringBuffer envelopeStr = new StringBuffer();
    for (int ii = 0; ii < buffer.length; ii++) {
      // Each byte becomes one char with no charset decoding, so the string has exactly one
      // character per byte.
      envelopeStr.append((char)(buffer[ii] & 0xFF));
    }

    return envelopeStr.toString();
  }


  /**
   * Static methods only; no instances.
   */
  private MQHAUtil() {}
  
}
