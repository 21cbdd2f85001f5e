/*
 * Keeps a transfer's properties (local and remote DN, service, request type and string values
 * under keys such as FileOptionSet or MsgSendOptionSet) as entries in the option set inherited
 * from AbstractOptions. Each entry sits under one of the OSE_ key constants. Getters read a key
 * with getValue, and setters write it with setValue, so this class holds no copy of those values
 * itself. Separately it carries a Long id and a transient entity state for EntityIf, with getPk
 * and setPk mapped onto the id. ReceiveEnabled differs from the rest: its state is the presence or
 * absence of an entry, not its text.
 */
package com.ibm.dnf.efa.common.optionset;

import com.ibm.dnf.efa.common.dao.entity.EntityIf;
import com.ibm.dnf.efa.common.dao.entity.EntityStateEnum;

import java.util.Map;

public class TransferOptions
        extends AbstractOptions
        implements EntityIf
{
    static final String copyright =
        "\n/*\n" +
        " * Licensed materials - Property of Acme\n" +
        " *\n" +
        " * 5655-FIN\n" +
        " * 5724-D96\n" +
        " *\n" +
        " * (C) Copyright Acme Corp. 2002, 2011\n" +
        " *\n" +
        " * US Government Users Restricted Rights - Use, duplication\n" +
        " * or disclosure restricted by GSA ADP Schedule Contract\n" +
        " * with Acme Corp.\n" +
        " */\n";

    private static final long serialVersionUID = 8165273354483969902L;

    public final static String CONFIG_DATA_NAME        = "TransferOptions";
    /**
     * Keys under which each property lives in the option set. A getter and its setter must name
     * the same key, so changing a constant moves where both of them read and write.
     */
    public final static String OSE_LOCAL_DN            = "LocalDN";
    public final static String OSE_REMOTE_DN           = "RemoteDN";
    public final static String OSE_SERVICE             = "Service";
    public final static String OSE_REQUEST_TYPE        = "RequestType";
    public final static String OSE_FILE_OPTION_SET     = "FileOptionSet";
    public final static String OSE_FILE_RECEIVE_OPTION_SET = "FileReceiveOptionSet";
    public final static String OSE_FILE_RECEIVE_OPTION_SET_GROUP = "FileReceiveOptionSetGroup";
    public final static String OSE_FILE_SEND_OPTION_SET = "FileSendOptionSet";
    public final static String OSE_DOWNLOAD_OPTION_SET = "DownloadOptionSet";
    public final static String OSE_PROVIDE_OPTION_SET  = "ProvideOptionSet";
    public final static String OSE_SAG_MP_OPTION_SET   = "SagMPOptionSet";
    public final static String OSE_SAG_MP_OPTION_SET_GROUP   = "SagMPOptionSetGroup";
    public final static String OSE_DEL_NOTIF_OPTION_SET     = "DelNotifOptionSet";
    public final static String OSE_MSG_RECEIVE_OPTION_SET   = "MsgReceiveOptionSet";
    public final static String OSE_MSG_RECEIVE_OPTION_SET_GROUP   = "MsgReceiveOptionSetGroup";
    public final static String OSE_MSG_SEND_OPTION_SET      = "MsgSendOptionSet";
    public final static String OSE_RECEIVE_ENABLED      = "ReceiveEnabled";
    
    public final static char   ENTITY_WILDCARD_CHAR    = '%';
    /**
     * The wildcard char as a one-character String, "%", built from a char array.
     */
    public final static String ENTITY_WILDCARD_STRING  = new String( new char[] {ENTITY_WILDCARD_CHAR} );

    /**
     * Holds the entity key that getPk/setPk and getId/setId read and write. It stays null until
     * one of the setters assigns it, since neither constructor sets it.
     */
    protected Long id;
    /**
     * Starts as NEW for every object made by a constructor. Being transient, it is left out of
     * Java serialization.
     */
    protected transient EntityStateEnum entityState = EntityStateEnum.NEW;

    public TransferOptions()
    {
        super(3, true);
    }

    /**
     * The Constructor for TransferOptions which initializes the option set
     * with an initial set of key/value pairs.
     */
    public TransferOptions(Map<String, String> options)
    {
        super(options, true);
    }
    
    /**
     * Hands back id as the EntityIf key. This accessor and the other entity accessors are final,
     * so a subclass cannot change how the key maps onto id.
     */
    public final Object getPk()
    {
        return getId();
    }
    
    /**
     * The cast requires a Long. Passing an Integer such as 5 throws ClassCastException, while null
     * passes through and clears id.
     */
    public final void setPk(Object pk)
    {
        setId((Long)pk);
    }

    public final Long getId()
    {
        return id;
    }

    public final void setId(Long id)
    {
        this.id = id;
    }

    public final EntityStateEnum getEntityState()
    {
        return entityState;
    }

    public final void setEntityState(EntityStateEnum entityState)
    {
        this.entityState = entityState;
    }
    
    /**
     * This getter and every property getter below read through getOptionSet() on each call, so a
     * value set by any path into the option set shows up here at once.
     */
    public String getLocalDN()
    {
        return getOptionSet().getValue(OSE_LOCAL_DN);
    }

    public void setLocalDN(String localDN)
    {
        // Every property setter writes with 0 as the first setValue argument; the option set
        // decides what that argument selects.
        getOptionSet().setValue(0, OSE_LOCAL_DN, localDN);
    }

    public String getRemoteDN()
    {
        return getOptionSet().getValue(OSE_REMOTE_DN);
    }

    public void setRemoteDN(String remoteDN)
    {
        getOptionSet().setValue(0, OSE_REMOTE_DN, remoteDN);
    }

    public String getRequestType()
    {
        return getOptionSet().getValue(OSE_REQUEST_TYPE);
    }

    public void setRequestType(String requestType)
    {
        getOptionSet().setValue(0, OSE_REQUEST_TYPE, requestType);
    }

    public String getService()
    {
        return getOptionSet().getValue(OSE_SERVICE);
    }

    public void setService(String service)
    {
        getOptionSet().setValue(0, OSE_SERVICE, service);
    }

    public String getFileReceiveOptionSet()
    {
        return getOptionSet().getValue(OSE_FILE_RECEIVE_OPTION_SET);
    }

    public void setFileReceiveOptionSet(String fileReceiveOptionSet)
    {
        getOptionSet().setValue(0, OSE_FILE_RECEIVE_OPTION_SET, fileReceiveOptionSet);
    }
    
    /**
     * The group variants use their own keys ending in "Group". Setting a group therefore leaves
     * the plain FileReceiveOptionSet entry untouched, and the same holds for the SagMP and
     * MsgReceive pairs.
     */
    public String getFileReceiveOptionSetGroup()
    {
        return getOptionSet().getValue(OSE_FILE_RECEIVE_OPTION_SET_GROUP);
    }

    public void setFileReceiveOptionSetGroup(String fileReceiveOptionSetGroup)
    {
        getOptionSet().setValue(0, OSE_FILE_RECEIVE_OPTION_SET_GROUP, fileReceiveOptionSetGroup);
    }

    public String getFileSendOptionSet()
    {
        return getOptionSet().getValue(OSE_FILE_SEND_OPTION_SET);
    }

    public void setFileSendOptionSet(String fileSendOptionSet)
    {
        getOptionSet().setValue(0, OSE_FILE_SEND_OPTION_SET, fileSendOptionSet);
    }

    public String getDownloadOptionSet()
    {
        return getOptionSet().getValue(OSE_DOWNLOAD_OPTION_SET);
    }

    public void setDownloadOptionSet(String downloadOptionSet)
    {
        getOptionSet().setValue(0, OSE_DOWNLOAD_OPTION_SET, downloadOptionSet);
    }

    public String getProvideOptionSet()
    {
        return getOptionSet().getValue(OSE_PROVIDE_OPTION_SET);
    }

    public void setProvideOptionSet(String provideOptionSet)
    {
        getOptionSet().setValue(0, OSE_PROVIDE_OPTION_SET, provideOptionSet);
    }

    public String getSagMPOptionSet() {
		return getOptionSet().getValue(OSE_SAG_MP_OPTION_SET);
	}

    public void setSagMPOptionSet(String sagMPOptionSet) {
    	getOptionSet().setValue(0, OSE_SAG_MP_OPTION_SET, sagMPOptionSet);
	}

    public String getSagMPOptionSetGroup()
    {
        return getOptionSet().getValue(OSE_SAG_MP_OPTION_SET_GROUP);
    }

    public void setSagMPOptionSetGroup(String sagMPOptionSetGroup)
    {
        getOptionSet().setValue(0, OSE_SAG_MP_OPTION_SET_GROUP, sagMPOptionSetGroup);
    }

    public String getFileOptionSet()
    {
        return getOptionSet().getValue(OSE_FILE_OPTION_SET);
    }

    public void setFileOptionSet(String fileOptionSet)
    {
        getOptionSet().setValue(0, OSE_FILE_OPTION_SET, fileOptionSet);
    }
    
    public String getDelNotifOptionSet()
    {
        return getOptionSet().getValue(OSE_DEL_NOTIF_OPTION_SET);
    }
    
    public void setDelNotifOptionSet(String delNotifOptionSet)
    {
        getOptionSet().setValue(0, OSE_DEL_NOTIF_OPTION_SET, delNotifOptionSet);
    }
    
    public String getMsgReceiveOptionSet()
    {
        return getOptionSet().getValue(OSE_MSG_RECEIVE_OPTION_SET);
    }
    
    public void setMsgReceiveOptionSet(String msgReceiveOptionSet)
    {
        getOptionSet().setValue(0, OSE_MSG_RECEIVE_OPTION_SET, msgReceiveOptionSet);
    }
    
    public String getMsgReceiveOptionSetGroup()
    {
        return getOptionSet().getValue(OSE_MSG_RECEIVE_OPTION_SET_GROUP);
    }

    public void setMsgReceiveOptionSetGroup(String msgReceiveOptionSetGroup)
    {
        getOptionSet().setValue(0, OSE_MSG_RECEIVE_OPTION_SET_GROUP, msgReceiveOptionSetGroup);
    }

    public String getMsgSendOptionSet()
    {
        return getOptionSet().getValue(OSE_MSG_SEND_OPTION_SET);
    }
    
    public void setMsgSendOptionSet(String msgSendOptionSet)
    {
        getOptionSet().setValue(0, OSE_MSG_SEND_OPTION_SET, msgSendOptionSet);
    }
    
    public Boolean isReceiveEnabled()
    {
        // This is the only getter here that uses getPseudoAttrValue instead of getValue. The
        // setter below stores the flag as an entry with empty text.
        return getOptionSet().getPseudoAttrValue(OSE_RECEIVE_ENABLED);
    }
    
    // Enabled is stored as a present, empty-valued entry; disabled removes it.
    public void setReceiveEnabled(Boolean receiveEnabled)
    {
    	// The Boolean is unboxed by this test, so a null argument throws NullPointerException
    	// before the option set is changed.
    	if( receiveEnabled ) {
    		getOptionSet().setValue(0, OSE_RECEIVE_ENABLED, "");
    	} else {
            getOptionSet().remove( OSE_RECEIVE_ENABLED );
    	}
    }

}
