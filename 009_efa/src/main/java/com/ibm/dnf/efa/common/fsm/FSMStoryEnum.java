package com.ibm.dnf.efa.common.fsm;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

/**
 *
 * The defined story lines for finite state machines of messages and files.
 * 
 * Each story key has the form TYPE_OBJECT_MODE, built from the string
 * forms of FSMTypeEnum, FSMObjectEnum and FSMModeEnum.
 */
public enum FSMStoryEnum {

  /**
   * UNKNOWN This story is used when a message id is unknown to this instance.
   **/
  UNKNOWN(FSMTypeEnum.UNKNOWN, FSMObjectEnum.NONE, FSMModeEnum.NONE),

  /*
   * Transfer stories for files, messages and notifications, in
   * real-time (RT) or store-and-forward (SNF) mode.
   */
  SEND_FILE_RT(FSMTypeEnum.SEND, FSMObjectEnum.FILE, FSMModeEnum.RT),
  SEND_FILE_SNF(FSMTypeEnum.SEND, FSMObjectEnum.FILE, FSMModeEnum.SNF),
  RECEIVE_FILE_RT(FSMTypeEnum.RECEIVE, FSMObjectEnum.FILE, FSMModeEnum.RT),
  RECEIVE_FILE_SNF(FSMTypeEnum.RECEIVE, FSMObjectEnum.FILE, FSMModeEnum.SNF),
  PROV_DOWNLOAD(FSMTypeEnum.PROV_DOWNLOAD, FSMObjectEnum.FILE, FSMModeEnum.RT),
  RESPOND_DOWNLOAD(FSMTypeEnum.RESPOND_DOWNLOAD, FSMObjectEnum.FILE, FSMModeEnum.RT),
  DOWNLOAD(FSMTypeEnum.DOWNLOAD, FSMObjectEnum.FILE, FSMModeEnum.RT),
  SEND_MSG_RT(FSMTypeEnum.SEND, FSMObjectEnum.MSG, FSMModeEnum.RT),
  SEND_MSG_SNF(FSMTypeEnum.SEND, FSMObjectEnum.MSG, FSMModeEnum.SNF),
  RECEIVE_MSG_SNF(FSMTypeEnum.RECEIVE, FSMObjectEnum.MSG, FSMModeEnum.SNF),
  RECEIVE_MSG_RT(FSMTypeEnum.RECEIVE, FSMObjectEnum.MSG, FSMModeEnum.RT),
  RECEIVE_NOTIF_SNF(FSMTypeEnum.RECEIVE, FSMObjectEnum.NOTIF, FSMModeEnum.SNF),
  RECEIVE_NOTIF_RT(FSMTypeEnum.RECEIVE, FSMObjectEnum.NOTIF, FSMModeEnum.RT),

  /*
   *  Auxiliary function and system stories
   */
  FILE_SYSTEM(FSMTypeEnum.FILE_SYSTEM, FSMObjectEnum.FILE, FSMModeEnum.NONE),
  SAG_SEND(FSMTypeEnum.SAG_SEND, FSMObjectEnum.FILE, FSMModeEnum.NONE),
  SAG_RCV(FSMTypeEnum.SAG_RCV, FSMObjectEnum.FILE, FSMModeEnum.NONE),
  SUBSCRIBE(FSMTypeEnum.SUBSCRIBE, FSMObjectEnum.NONE, FSMModeEnum.NONE),
  SNF_QUEUE_STATE(FSMTypeEnum.SNF_QUEUE_STATE, FSMObjectEnum.NONE, FSMModeEnum.SNF),
  INPUT_CHANNEL_STATE(FSMTypeEnum.INPUT_CHANNEL_STATE, FSMObjectEnum.NONE, FSMModeEnum.SNF),
  OUTPUT_CHANNEL_STATE(FSMTypeEnum.OUTPUT_CHANNEL_STATE, FSMObjectEnum.NONE, FSMModeEnum.SNF),
  /**
   * Every story must yield a distinct key, since lookup by key can return only one constant; the
   * shown ones differ by type, or by object and mode within one type.
   */
  SYSTEM_RECOVERY(FSMTypeEnum.SYSTEM_RECOVERY, FSMObjectEnum.NONE, FSMModeEnum.SNF);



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



  /**
   * Story key TYPE_OBJECT_MODE; FSMRegistry.getFSM rebuilds it with getStoryKey and resolves it
   * through value().
   */
  protected String s;



  /**
   *
   * Constructor.
   *
   * @param s - story key of this object
   */
  private FSMStoryEnum(final String s) {
    this.s = s;
  }



  /**
   * Key is built once, when the constant is created, e.g. SEND_FILE_SNF gets "SND_FILE_" followed
   * by the SNF mode string. Changing a type or object string therefore changes every key that uses
   * it.
   */
  private FSMStoryEnum(final FSMTypeEnum t, final FSMObjectEnum o, final FSMModeEnum m) {
      this.s= getStoryKey(t, o, m);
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
  public static FSMStoryEnum value(final String s,
                                    final FSMStoryEnum def) {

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
  public static FSMStoryEnum value(final String s)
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
      value(s);
      found = true;
    }

    catch (EfaIllegalArgumentException e) {
      found = false;
    }

    return found;

  }



  //////////////////////////////////////////////////////////////////////////////
  ///////////////////////////////////////////////////
  // Convenience class to implement "useful things".
  //
  ///////////////////////////////////////////////////

  static class Usage extends EnumUsage<FSMStoryEnum> {

    public Usage(final String s, final FSMStoryEnum def) {
      super(s, def);
    }



    public Usage(final String s) throws EfaIllegalArgumentException {
      super(s);
    }



    public Usage(final FSMStoryEnum def, final String b) {
      super(def, b);
    }



    @Override
    public FSMStoryEnum[] getValues() {
      return FSMStoryEnum.values();
    }



    @Override
    public String getClassName() {
      return FSMStoryEnum.class.toString();
    }
  }



  /**
   *
   * Get the story key that best defines the combination of elements
   * inside the arguments.
   *
   * @param type the FSM type
   * @param entity the FSM object
   * @param mode the FSM mode
   * @return the story key TYPE_OBJECT_MODE
   */
  public static String getStoryKey(final FSMTypeEnum type,
                                    final FSMObjectEnum entity,
                                    final FSMModeEnum mode) {

    // Checked one by one so the message names the null argument; otherwise toString() on null
    // would fail without saying which.
    if (type == null) {
      throw new NullPointerException("Parameter 'type' must not be null");
    }

    if (entity == null) {
      throw new NullPointerException("Parameter 'entity' must not be null");
    }

    if (mode == null) {
      throw new NullPointerException("Parameter 'mode' must not be null");
    }

    // Always exactly two separators, e.g. RECEIVE, NOTIF and a mode give "RCV_NOTIF_" plus the
    // mode string.
    return type.toString() + "_" + entity.toString() + "_" + mode.toString();

  }

  /**
  *
  * Get the story key's type information
  *
  * @param finst the story
  * @return the FSMTypeEnum object
  */  
  public static FSMTypeEnum getFsmType(final FSMStoryEnum finst) {
      
      String fsmString = finst.toString();
      // Text before the first '_' is the type; this holds only while no type string contains '_',
      // and none in FSMTypeEnum does.
      String substring = fsmString.substring(0, fsmString.indexOf('_'));
      
      // FSMTypeEnum.value throws EfaIllegalArgumentException if the text matches no type.
      return FSMTypeEnum.value(substring);
      
  }
  
  /**
  *
  * Get the story key's object information
  *
  * @param finst the story
  * @return the FSMObjectEnum object
  */  
  public static FSMObjectEnum getFsmObject(final FSMStoryEnum finst) {
      
      String fsmString = finst.toString();
      // Text between the first and last '_': a key "RCV_NOTIF_" plus mode gives "NOTIF", and a
      // NONE object gives "."; this relies on the mode string having no '_'.
      String substring = fsmString.substring(fsmString.indexOf('_')+1, fsmString.lastIndexOf('_'));
      
      return FSMObjectEnum.value(substring);
      
  }
  
  /**
  *
  * Get the story key's mode information
  *
  * @param finst the story
  * @return the FSMModeEnum object
  */  
  public static FSMModeEnum getFsmMode(final FSMStoryEnum finst) {
      
      String fsmString = finst.toString();
      // Text after the last '_'; a null finst fails with NullPointerException in each of these
      // three getters.
      String substring = fsmString.substring(fsmString.lastIndexOf('_')+1);
      
      return FSMModeEnum.value(substring);
      
  }

  

}
