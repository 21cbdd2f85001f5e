package com.ibm.dnf.efa.common.msg.wbifn;

import com.ibm.dnf.efa.common.msg.MsgTypeEnum;

import java.io.Serializable;

/**
 * This is an abstract class for request messages between WBI and the EFA.
 */
public abstract class AbstractWbifnRequest implements WbifnRequestIf, Serializable {
   // -------- The SerialVersionUID should be updated every time the class definition changes ------
   private static final long serialVersionUID = -6783461914103960328L;

   // -------- Initialize the copyright confidentials --------
   final static String	copyright	= "\n" + "/*\n" + " * Licensed materials - Property of Sample Systems\n" + " *\n" + " * 5655-FIN\n"
                                                   + " * 5724-D96\n" + " *\n" + " * (C) Copyright Sample Systems 2002, 2011\n" + " *\n"
                                                   + " * US Government Users Restricted Rights - Use, duplication\n"
                                                   + " * or disclosure restricted by GSA ADP Schedule Contract\n" + " * with Sample Systems\n" + " */\n";

   // -------- Define the instance variables --------
   protected transient EfaMsgPartWbifn wbifnMsg;

    // -------- Define the constructors and initializers --------
    public AbstractWbifnRequest() {
    }

    /**
     * wbifnMsg is transient, so a deserialized request has no message part.
     */
    public AbstractWbifnRequest(EfaMsgPartWbifn wbifnMsg) {
        setWbifnMsg(wbifnMsg);
    }

    public EfaMsgPartWbifn getWbifnMsg() {
        return wbifnMsg;
    }

    public void setWbifnMsg(EfaMsgPartWbifn wbifnMsg) {
        this.wbifnMsg = wbifnMsg;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.dnf.efa.common.msg.wbifn.WbifnRequestIf#getCompletion()
     */
    public Completion getCompletion() {
        // Requests carry no completion: this always returns null, and setCompletion ignores its
        // argument.
        return (Completion) null;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.dnf.efa.common.msg.wbifn.WbifnRequestIf#setCompletion(com.ibm.dnf.efa.common.msg.wbifn.Completion)
     */
    public void setCompletion(Completion completion) {
    }

    /**
     * Method to determine the message type with a request object or a string type.
     * @param request is a request object or <code>null</code>.
     * @param requestName is a name or <code>null</code>.
     * @return the message type determined from the request's class or package, else from the name.
     *         Return <code>null</code>, if there is neither a type object nor a type string.
     */
    public static MsgTypeEnum determineMsgType(WbifnRequestIf request, String requestName) {
        MsgTypeEnum retVal;

        // The class checks come first; requestName is consulted only when neither the class nor
        // the package gives a type.
        if (request != null) {
            if (request instanceof FsmEventRequest) {
                retVal = MsgTypeEnum.FSM_EVENT;
            } else if (request instanceof FsmErrorRequest) {
                retVal = MsgTypeEnum.FSM_ERROR;
            } else {
                // The package name must match exactly; classes in subpackages fall through to
                // requestName.
                if ("com.ibm.dnf.efa.common.msg.api"
                                .equals(request.getClass().getPackage().getName())) {
                    retVal = MsgTypeEnum.DNF_O_FT;
                } else if ("com.ibm.dnf.efa.common.msg.adm"
                                .equals(request.getClass().getPackage().getName())) {
                    // The adm and op packages both map to DNF_O_CMD.
                    retVal = MsgTypeEnum.DNF_O_CMD;
                } else if ("com.ibm.dnf.efa.common.msg.op"
                                .equals(request.getClass().getPackage().getName())) {
                    retVal = MsgTypeEnum.DNF_O_CMD;
                } else if (requestName != null) {
                    // A request from any other package uses the name if given, otherwise null.
                    retVal = MsgTypeEnum.value(requestName);
                } else {
                    retVal = null;
                }
            }
        } else {
            // there is a request name: retrieve the message type from it
            if (requestName != null) {
                // Without a request only the name counts. If both are null, the result is null.
                retVal = MsgTypeEnum.value(requestName);
            } else {
                retVal = null;
            }
        }
        return retVal;
    }


}
