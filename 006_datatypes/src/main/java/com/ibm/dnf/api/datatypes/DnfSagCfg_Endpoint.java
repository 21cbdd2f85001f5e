package com.ibm.dnf.api.datatypes;

import com.ibm.dni.api.DniUtilities;

/**
 * An endpoint entity. Passes TYPE_ENDPOINT as the second argument to the entity base.
 */
public class DnfSagCfg_Endpoint extends DnfSagCfg_Entity {
	static final String copyright =
            "\n* Licensed materials - Property of Acme\n" +
            "*\n* SupportPac: WebSphere BI for FN Command Center\n*\n" +
            "* (C) Copyright Acme Inc. 2003\n*\n* All rights reserved.\n" +
            "* Acme provides the code AS IS without any warranty or liability.\n" +
            "* These programs have not been thoroughly tested under all conditions.\n" +
            "* Acme therefore, cannot guarantee or imply reliability, serviceability\n" +
            "* or function of these programs.\n*\n" +
            "* US Government Users Restricted Rights - Use, duplication\n" +
            "* or disclosure restricted by GSA ADP Schedule Contract\n" +
            "* with Acme Inc.\n";

    /**
     * Each field defaults to DniUtilities.UNDEFINED_STRING rather than null, so toString and the
     * getters never yield null.
     */
    String messagePartner  = DniUtilities.UNDEFINED_STRING;
    String snlEndpoint     = DniUtilities.UNDEFINED_STRING;
    String snlProtocol     = DniUtilities.UNDEFINED_STRING;
    /**
     * Kept as plain text. No date parsing or validation is done.
     */
    String modifiedDateTime = DniUtilities.UNDEFINED_STRING;

    public DnfSagCfg_Endpoint() {
    }

    /**
     * Each value goes through its setter, so a null argument leaves that field at
     * UNDEFINED_STRING.
     */
    public DnfSagCfg_Endpoint(String _name, int _state, int _dataSource,
                 String _messagePartner,
         String _snlEndpoint, String _snlProtocol,
                 String _modifiedDateTime) {
        super(_name, TYPE_ENDPOINT, _state, _dataSource);
        setMessagePartner(_messagePartner);
        setSnlEndpoint(_snlEndpoint);
        setSnlProtocol(_snlProtocol);
        setModifiedDateTime(_modifiedDateTime);
    }

    /**
     * The labels are padded so that every value starts 18 characters after tabs. For example,
     * "MESSAGEPARTNER:" is 15 characters plus 3 spaces, and "MODIFIEDDATETIME:" is 17 plus 1. Keep
     * that width when adding a label.
     */
    public String toString(String tabs) {
        StringBuffer sb = new StringBuffer(super.toString(tabs));
            sb.append("\n"+tabs+"MESSAGEPARTNER:   "+this.messagePartner);
            sb.append("\n"+tabs+"SNLENDPOINT:      "+this.snlEndpoint);
            sb.append("\n"+tabs+"SNLPROTOCOL:      "+this.snlProtocol);
            sb.append("\n"+tabs+"MODIFIEDDATETIME: "+this.modifiedDateTime);
        return sb.toString();
    }

    /**
     * Gets the messagePartner attribute of the DnfSagCfg_Endpoint object
     *
     * @return The messagePartner value
     */
    public String getMessagePartner() {
        return messagePartner;
    }

    /**
     * Gets the modifiedDateTime attribute of the DnfSagCfg_Endpoint object
     *
     * @return The modifiedDateTime value
     */
    public String getModifiedDateTime() {
        return modifiedDateTime;
    }

    /**
     * Gets the snlEndpoint attribute of the DnfSagCfg_Endpoint object
     *
     * @return The snlEndpoint value
     */
    public String getSnlEndpoint() {
        return snlEndpoint;
    }

    /**
     * Gets the snlProtocol attribute of the DnfSagCfg_Endpoint object
     *
     * @return The snlProtocol value
     */
    public String getSnlProtocol() {
        return snlProtocol;
    }

    /**
     * Sets the messagePartner attribute of the DnfSagCfg_Endpoint object
     *
     * @param _messagePartner The new messagePartner value
     */
    public void setMessagePartner(String _messagePartner) {
        // A null argument is ignored and the current value is kept. The other setters here follow
        // the same rule.
        if (_messagePartner != null)
            messagePartner = _messagePartner;
    }

    /**
     * Sets the modifiedDateTime attribute of the DnfSagCfg_Endpoint object
     *
     * @param _modifiedDateTime The new modifiedDateTime value
     */
    public void setModifiedDateTime(String _modifiedDateTime) {
        if (_modifiedDateTime != null)
            modifiedDateTime = _modifiedDateTime;
    }

    /**
     * Sets the snlEndpoint attribute of the DnfSagCfg_Endpoint object
     *
     * @param _snlEndpoint The new snlEndpoint value
     */
    public void setSnlEndpoint(String _snlEndpoint) {
        if (_snlEndpoint != null)
            snlEndpoint = _snlEndpoint;
    }

    /**
     * Sets the snlProtocol attribute of the DnfSagCfg_Endpoint object
     *
     * @param _snlProtocol The new snlProtocol value
     */
    public void setSnlProtocol(String _snlProtocol) {
        if (_snlProtocol != null)
            snlProtocol = _snlProtocol;
    }
}
