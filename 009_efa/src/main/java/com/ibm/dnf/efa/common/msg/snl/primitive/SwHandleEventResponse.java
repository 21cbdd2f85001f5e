package com.ibm.dnf.efa.common.msg.snl.primitive;

/**
 * This class defines the SwHandleEvent response primitive.
 *
 */
public class SwHandleEventResponse implements SnlResponseIf {

}
