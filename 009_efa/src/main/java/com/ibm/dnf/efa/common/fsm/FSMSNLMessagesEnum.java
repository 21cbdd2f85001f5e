package com.ibm.dnf.efa.common.fsm;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

/**
 * Message names whose string form is the same as the constant name, so toString() and name() agree
 * for every value.
 */
public enum FSMSNLMessagesEnum {

  MsgSendExchangeRequest("MsgSendExchangeRequest"),
  MsgSendExchangeRequestHeaderInfo("MsgSendExchangeRequestHeaderInfo"),
  MsgSendExchangeRequestCopy("MsgSendExchangeRequestCopy"),
  MsgReceiveHandleResponse("MsgReceiveHandleResponse"),
  MsgReceiveHandleResponseHeaderInfo("MsgReceiveHandleResponseHeaderInfo"),
  FileSendPutRequestRT("FileSendPutRequestRT"),
  FileSendPutRequestSnF("FileSendPutRequestSnF"),
  FileDownloadGetRequestRT("FileDownloadGetRequestRT"),
  FileReceiveHandleResponseRT("FileReceiveHandleResponseRT"),
  FileDownloadGetResponseRT("FileDownloadGetResponseRT"),
  SysMsgResponse("SysMsgResponse");



  final static String copyright = "\n/*\n" +
    " * Licensed materials - Property of ExampleCo\n" + 
    " *\n" + 
    " * 5655-FIN\n" + 
    " * 5724-D96\n" + 
    " *\n" +
    " * (C) Copyright ExampleCo 2002, 2011\n" + 
    " *\n" + 
    " * US Government Users Restricted Rights - Use, duplication\n" +
    " * or disclosure restricted by GSA ADP Schedule Contract\n" + 
    " * with ExampleCo.\n" + 
    " */\n";



  protected String s;



  /**
   *
   * Constructor.
   *
   * @param s - string representation of this object
   */
  private FSMSNLMessagesEnum(final String s) {
    this.s = s;
  }



  /**
   *
   * {@inheritDoc}
   *
   */
  @Override
  public String toString() {

    return s;
  }



  /**
   *
   * Get object that corresponds to specified string.
   *
   * @param s - string for which looking for corresponding object
   * @param def - object to return by default if no matching object found
   * @return object that matches string, or supplied default
   */
  public static FSMSNLMessagesEnum value(final String s,
                                    final FSMSNLMessagesEnum def) {

    return (new Usage(s, def)).value();
  }



  /**
   *
   * Get object value that corresponds to specified string.
   *
   * @param s - string for which looking for corresponding object
   * @return object that matches string
   * @exception EfaIllegalArgumentException if no value found
   */
  public static FSMSNLMessagesEnum value(final String s)
      throws EfaIllegalArgumentException {

    return (new Usage(s)).value();
  }



  /**
   *
   * Return boolean flag indicating whether this class has object that
   * matches specified string.
   *
   * @param s - name to check for match
   * @return flag indicating whether value exists
   */
  public static boolean hasValue(final String s) {

    boolean found;

    try

    {
      // Called only for its exception; the returned constant is discarded.
      value(s);
      found = true;
    }

    catch (EfaIllegalArgumentException e) {
      // Only EfaIllegalArgumentException means absent; other exceptions pass through.
      found = false;
    }

    return found;
  }





  //////////////////////////////////////////////////////////////////////////////
  ///////////////////////////////////////////////////
  // Convenience class to implement "useful things".
  //
  ///////////////////////////////////////////////////

  static class Usage extends EnumUsage<FSMSNLMessagesEnum> {

    public Usage(final String s, final FSMSNLMessagesEnum def) {
      super(s, def);
    }



    public Usage(final String s) throws EfaIllegalArgumentException {
      super(s);
    }



    /**
     * Argument order is reversed from the (s, def) form; both values go to EnumUsage unchanged.
     */
    public Usage(final FSMSNLMessagesEnum def, final String b) {
      super(def, b);
    }



    @Override
    public FSMSNLMessagesEnum[] getValues() {
      // Supplies every constant, in declaration order, as the candidates for matching.
      return FSMSNLMessagesEnum.values();
    }



    @Override
    public String getClassName() {
      // Class.toString() yields "class " plus the fully qualified name.
      return FSMSNLMessagesEnum.class.toString();
    }
  }
}
