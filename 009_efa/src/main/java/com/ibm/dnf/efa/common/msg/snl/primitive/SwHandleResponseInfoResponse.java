package com.ibm.dnf.efa.common.msg.snl.primitive;

/**
 * This class defines the SwHandleResponseInfo response primitive.
 *
 */
public class SwHandleResponseInfoResponse implements SnlResponseIf {

}
