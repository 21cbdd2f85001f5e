package com.ibm.dnf.api.datatypes;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A certificate entity that also holds the SAG users and services attached to it.
 */
public class DnfSagCfg_Certificate extends DnfSagCfg_Entity implements Comparable {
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
     * Every field starts non-null: empty text or an empty list. The setters ignore null so this
     * holds, and toString can call size() without a check.
     */
    String       dn       = "";
    String    snlMode      = "";
    ArrayList sagUsers = new ArrayList();
    ArrayList services   = new ArrayList();

    /**
     * DnfSagCfg_Certificate() constructor
     */
    public DnfSagCfg_Certificate() {
    }

    public DnfSagCfg_Certificate(String _certificateName, String _dn, String _snlMode, ArrayList _sagUsers,
                 int _state, int _dataSource) {
        // Passes TYPE_CERTIFICATE as the second argument to the entity base. The endpoint class passes TYPE_ENDPOINT there.
        super(_certificateName, TYPE_CERTIFICATE, _state, _dataSource);
        setDn(_dn);
        setSnlMode(_snlMode);
        setSagUsers(_sagUsers);
    }

    /**
     * Linear search that returns the first service whose name equals serviceName, compared
     * case-sensitively. Returns null when there is no match or the list is empty.
     */
    public DnfSagCfg_Service getService(String serviceName) {
    DnfSagCfg_Service retVal = null;
    Iterator iter = services.iterator();
    while (iter.hasNext()) {
        retVal = (DnfSagCfg_Service)iter.next();
        if (retVal.getName().equals(serviceName))
        return retVal;
    }
    
    return null;
    }

    public void addService(DnfSagCfg_Service service) {
    // make sure services is not null
    if (services == null)
        services = new ArrayList();

    // Merges by name. When a service with the same name is already stored, the new service's roles
    // are added to that stored service and the new object is not kept. So addService never stores
    // two services with the same name, though setServices can bring in such duplicates. getRoles()
    // must return a non-null list.
    DnfSagCfg_Service s = getService(service.getName());
    if (s != null) {
        ArrayList roles = service.getRoles();
        for (int i = 0; i < roles.size(); i++)
        s.addRole((DnfSagCfg_Role)roles.get(i));
    } else {
        services.add(service);
    }
    }

    public String toString(String tabs) {
        String indent = "  ";
        StringBuffer sb = new StringBuffer(super.toString(tabs));
                sb.append("\n"+tabs+"DN: "+dn);
                sb.append("\n"+tabs+"SNLMODE: "+snlMode);
        // Each section header is printed only when its list is non-empty. Entries are indented by
        // tabs plus two spaces.
        if (sagUsers.size() > 0)
            sb.append("\n"+tabs+"SAGUSERS:\n");
        for (int i = 0; i < sagUsers.size(); i++)
            sb.append(((DnfSagCfg_Entity)sagUsers.get(i)).toString(tabs+indent));
        if (services.size() > 0)
            sb.append("\n"+tabs+"SERVICES:");
        for (int i = 0; i < services.size(); i++) {
            sb.
                append("\n").
                append(((DnfSagCfg_Service)(services.get(i))).toString(tabs+indent));
        }
        return sb.toString();
    }

    /**
     * Gets the snlMode attribute of the DnfSagCfg_Certificate object
     *
     * @return The snlMode value
     */
    public String getSnlMode() {
        return snlMode;
    }

    /**
     * Gets the dn attribute of the DnfSagCfg_Certificate object
     *
     * @return The dn value
     */
    public String getDn() {
        return dn;
    }

    /**
     * Gets the services attribute of the DnfSagCfg_Certificate object
     *
     * @return The services value
     */
    public ArrayList getServices() {
        return services;
    }

    /**
     * Gets the sagUsers attribute of the DnfSagCfg_Certificate object
     *
     * @return The sagUsers value
     */
    public ArrayList getSagUsers() {
        return sagUsers;
    }

    /**
     * Sets the snlMode attribute of the DnfSagCfg_Certificate object
     *
     * @param _snlMode The new snlMode value
     */
    public void setSnlMode(String _snlMode) {
        // A null argument is ignored and the previous value is kept. A constructor call with a
        // null mode therefore leaves the mode as "".
        if (_snlMode != null)
            snlMode = _snlMode;
    }

    /**
     * Sets the dn attribute of the DnfSagCfg_Certificate object
     *
     * @param _dn The new dn value
     */
    public void setDn(String _dn) {
        if (_dn != null)
            dn = _dn;
    }

    /**
     * Sets the sagUsers attribute of the DnfSagCfg_Certificate object
     *
     * @param _sagUsers The new sagUsers value
     */
    public void setSagUsers(ArrayList _sagUsers) {
        // Stores the caller's list without copying, so the caller's later changes appear here.
        // Null is ignored.
        if (_sagUsers != null)
            sagUsers = _sagUsers;
    }

     /**
     * Sets the services attribute of the DnfSagCfg_Certificate object
     *
     * @param _services The new services value
     */
    public void setServices(ArrayList _services) {
        if (_services != null)
            services = _services;
    }

    /**
     * Adds a SAG user to this certificate.
     */
    public void addSagUser(DnfSagCfg_Entity _sagUser) {
    // The guard keeps add from failing when the list is null.
    if (this.sagUsers == null)
        sagUsers = new ArrayList();
    
    sagUsers.add(_sagUser);
    }
}
