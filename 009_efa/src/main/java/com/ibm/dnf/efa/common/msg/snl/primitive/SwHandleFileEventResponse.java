package com.ibm.dnf.efa.common.msg.snl.primitive;

/**
 * This class defines the SwHandleFileEvent response primitive.
 *
 */
public class SwHandleFileEventResponse implements SnlResponseIf {

}
