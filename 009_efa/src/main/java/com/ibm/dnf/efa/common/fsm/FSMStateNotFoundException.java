/*
 * Signals that an incoming message-state change has no matching FSM, or that none could be
 * created. Every constructor hands its arguments unchanged to the matching EfaException
 * constructor.
 */
package com.ibm.dnf.efa.common.fsm;

import com.ibm.dnf.efa.common.EfaException;

/**
 *
 *   Exception thrown when an incoming message-state change is received,
 *   but no appropriate fsm is found or cannot be created.
 *
 */
public class FSMStateNotFoundException extends EfaException {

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
   * Fixed serial version, so serialized instances stay readable while the class shape is
   * unchanged.
   */
  private static final long serialVersionUID = -2733722938256889050L;

  
    
  public FSMStateNotFoundException(final String defaultMessage) {
    super(defaultMessage);
  }



  /**
   * logMessageArgs go to EfaException as given; their use there is its concern.
   */
  public FSMStateNotFoundException(final String defaultMessage,
                                   final String[] logMessageArgs) {
    super(defaultMessage, logMessageArgs);
  }



  /**
   * e is passed on as the cause, which keeps the original failure's trace.
   */
  public FSMStateNotFoundException(final String defaultMessage,
                                   final String[] logMessageArgs,
                                   final Throwable e) {
    super(defaultMessage, logMessageArgs, e);
  }

}
