package com.ibm.dnf.efa.wmb.handler.transform.api;

import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.api.DeleteFileRequest;
import com.ibm.dnf.efa.common.msg.wbifn.EfaActionTypesEnum;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.wmb.EfaMbException;
import com.ibm.dnf.efa.wmb.element.MbElementIf;
import com.ibm.dnf.efa.wmb.element.MbElementParser;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractWbifnRequestTransformer;

import java.util.List;
import java.util.logging.Logger;

/**
 * This MessagePartTransformer transforms information between 
 * DeleteFileRequest bean representation and MQHRF2 message. 
 */

public class MPTDeleteFile extends AbstractWbifnRequestTransformer {

  //-------------------------------------------
  // Class level declarations    
  //-------------------------------------------
  static final String copyright =
     "\n" +
     "/*\n" +
     " * Licensed materials - Property of Example Corp\n" +
     " *\n" + 
     " * 5655-FIN\n" + 
     " * 5724-D96\n" + 
     " *\n" + 
     " * (C) Copyright Example Corp. 2002, 2009\n" + 
     " *\n" + 
     " * US Government Users Restricted Rights - Use, duplication\n" + 
     " * or disclosure restricted by GSA ADP Schedule Contract\n" + 
     " * with Example Corp.\n" +
     " */\n" ; 

  //-------------------------------------------
  // Variable declarations
  //-------------------------------------------
  private static final String
      sourceClass = MPTDeleteFile.class.getName();
  private static final transient Logger
      logger = Logger.getLogger(sourceClass);
  /**
   * The element name is the string form of the enum constant, and MESSAGE_DESCRIPTION below is
   * "API " followed by that string.
   */
  public static final String 
      ELEMENT_NAME = EfaActionTypesEnum.DELETE_FILE.toString();
  /** description of the message class that this transformer handles **/
  public static final String
      MESSAGE_DESCRIPTION = "API " + ELEMENT_NAME;

  /**
    * Constructor
    */
  public MPTDeleteFile() {
  
    // Ties this transformer to its element name, the DeleteFileRequest bean class and the "MQHRF2"
    // format string.
    super( ELEMENT_NAME, DeleteFileRequest.class, "MQHRF2" );
  }

  /**
    * Transforms the Bitstream of the Message Part (MQHRF2) into the
    * Bean (DeleteFileRequest).
    *
    * @param container   MessageContainer
    * @param part        EFA message part
    * @param context     not used
    * @param mbElement   message domain element for the MQHRF2 Bitstream
    * @throws MsgException
    */
  public void msg2Bean(EfaMsgContainer container,
                       EfaMsgPartIf part,
                       Object context,
                       Object mbElement)
      throws MsgException {

    final String METHOD_NAME = "msg2Bean"; // method name used for logging

    logger.entering(sourceClass, METHOD_NAME,
                    new Object[]{container, part, context, mbElement});

    // Create an empty bean that this method will populate.
    DeleteFileRequest
        request = new DeleteFileRequest((EfaMsgPartWbifn) part);

    // Cast generic part to specifically MQHRF2
    EfaMsgPartWbifn partMQHRF2 = (EfaMsgPartWbifn) part;

    // populate this bean with values out of the ElementTree input
    try {

      // create an MbElementParser to help parsing the MQHRF2 message part
      MbElementParser parser =
          new MbElementParser((MbElementIf) mbElement, validating);

      //-- populate required fields (missing values generate EfaMbExceptions) --
      request.setReference(parser.getPathBinaryValue("Request/Reference"));

      // Validation is reached only if the reference was read without an exception. A null list
      // means there are no validation errors.
      List errorElements = parser.validate();
      if (errorElements != null) {
        partMQHRF2.addErrors(errorElements);
      }
    }
    catch (EfaMbException e) {
      // A tree-level failure also clears the bit stream, so no further parsing of this part takes
      // place.
      partMQHRF2.addError(e);
      partMQHRF2.setBitStream((BinaryData) null);    //parsing needed to stop
    }
    catch (EfaException e) {
      // Other EFA errors are recorded, but the bit stream is kept.
      partMQHRF2.addError(e);
    }

    // The request is attached even when errors were recorded, so it may be only partly populated.
    partMQHRF2.setRequest(request);
    // Set the description to indicate the message class, unless already set
    if (container.getDescription() == null) {
      // The first transformer to set a description wins, and later ones leave it unchanged.
      container.setDescription(MESSAGE_DESCRIPTION);
    }

    logger.exiting(sourceClass, METHOD_NAME);
  }

  /**
    * Transforms a DeleteFileRequest Bean into a MQHRF2 Bitstream.
    *
    * @param part        EFA Message Part (MQHRF2)
    * @param context     not used
    * @param mbElement   Message domain tree root, which is modified
    * @throws MsgException
    */
  @Override
  public void bean2Msg(EfaMsgPartIf part,
                       Object context,
                       Object mbElement)
      throws MsgException {

    // Nothing is added here beyond trace logging, because the superclass builds the message.
    final String METHOD_NAME = "bean2Msg"; // method name used for logging.

    logger.entering(sourceClass, METHOD_NAME,
                    new Object[]{part, context, mbElement});

    // superclass will take care of generating message
    super.bean2Msg( part, context, mbElement );

    logger.exiting(sourceClass, METHOD_NAME);
  }

}
