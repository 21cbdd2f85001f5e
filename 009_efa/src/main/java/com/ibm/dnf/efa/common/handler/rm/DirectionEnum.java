package com.ibm.dnf.efa.common.handler.rm;

import com.ibm.dnf.efa.common.Copyright;
import com.ibm.dnf.efa.common.util.EfaEnumeration;

/**
 * Direction of an RM lookup, with the values "toSnd" and "toRcv". The single-value constructor is
 * private, so other classes can only add children.
 */
public class DirectionEnum extends EfaEnumeration {
  static final String copyright = Copyright.NOTICE;
  private static final long serialVersionUID = -5281362530051131394L;
  
  /* Send direction */
  public static final DirectionEnum SEND = new DirectionEnum("toSnd");
  /* Receive direction */
  public static final DirectionEnum RECEIVE = new DirectionEnum("toRcv");
  
  /**
   * Constructs an arbitrary DirectionEnum instance.
   * 
   * @param value to use for the instance
   */
  private DirectionEnum(String value) {
    super(value);
  }
  
  /**
   * Constructs a child DirectionEnum instance.
   * @param parent The parent instance.
   * @param value The value to use for the instance.
   */
  public DirectionEnum(DirectionEnum parent, String value) {
    super(parent, value);
  }
}
