/*
 * Defines five transfer-kind constants for the state-machine code, each labelled with the string
 * form of the same-named FSMTypeEnum value. Other instances can only come from the public
 * constructor, which builds one from an existing constant plus a keyword.
 */
package com.ibm.dnf.efa.common.fsm;

import com.ibm.dnf.efa.common.util.EfaEnumeration;

public class FSMTransfersEnum extends EfaEnumeration
{
    private static final long serialVersionUID = 7298610549319382264L;
    static final String copyright =
        "\n" +
        "/*" + "\n" +
	    " * Licensed materials - Property of Example Corp" + "\n" +
	    " *" + "\n" +
	    " * 5655-FIN" + "\n" +
	    " * 5724-D96" + "\n" +
	    " *" + "\n" +
	    " * (C) Copyright Example Corp. 2002, 2009" + "\n" +
	    " *" + "\n" +
	    " * US Government Users Restricted Rights - Use, duplication" + "\n" +
	    " * or disclosure restricted by GSA ADP Schedule Contract" + "\n" +
	    " * with Example Corp." + "\n" +
	    " */" + "\n";

    /**
     * Labels are read from FSMTypeEnum while this class initialises.
     */
    public static final FSMTransfersEnum SEND              = new FSMTransfersEnum (FSMTypeEnum.SEND.toString());
    public static final FSMTransfersEnum RECEIVE           = new FSMTransfersEnum (FSMTypeEnum.RECEIVE.toString());
    public static final FSMTransfersEnum PROV_DOWNLOAD     = new FSMTransfersEnum (FSMTypeEnum.PROV_DOWNLOAD.toString());
    public static final FSMTransfersEnum RESPOND_DOWNLOAD  = new FSMTransfersEnum (FSMTypeEnum.RESPOND_DOWNLOAD.toString());
    public static final FSMTransfersEnum DOWNLOAD          = new FSMTransfersEnum (FSMTypeEnum.DOWNLOAD.toString());

    /**
     * Private, so outside code cannot create new plain labels.
     */
    private FSMTransfersEnum (String type)
    {
        super (type);
    }

    /**
     * Hands both arguments unchanged to the base class constructor.
     */
    public FSMTransfersEnum(FSMTransfersEnum clone, String keyword)
    {
        super (clone, keyword);
    }
}
