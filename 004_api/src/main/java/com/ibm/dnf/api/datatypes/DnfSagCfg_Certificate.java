/*
 * Holds one certificate entry: its DN, SNL mode, the SAG user entities linked to it and the
 * services it grants, each service carrying roles. The constructor passes the name with the
 * certificate type code to the entity base class. Services are added afterwards through
 * addService, which merges same-named services so that each name appears once in the list.
 * toString(String) builds an indented text dump on top of the base class header line.
 */
package com.ibm.dnf.api.datatypes;

import java.util.ArrayList;
import java.util.Iterator;

/**
 *  This is a data type holding information about a registered SWIFTNet
 *  certificate.
 *
*/
public class DnfSagCfg_Certificate extends DnfSagCfg_Entity implements Comparable {

	/**
	 * The setters ignore null, so a null argument leaves this empty default in place.
	 */
	String dn        		= "";
	String snlMode   		= "";
	
	ArrayList sagUsers 		= new ArrayList();
	ArrayList services		= new ArrayList();
	
	public DnfSagCfg_Certificate() {
		super();
	}
	
	public DnfSagCfg_Certificate(
		String _certificateName, 
		String _dn, 
		String _snlMode, 
		ArrayList _sagUsers, int _state, int _dataSource) 
	{
		super(_certificateName, TYPE_CERTIFICATE, _state, _dataSource);
		
		setDn(_dn);
		setSnlMode(_snlMode);
		setSagUsers(_sagUsers);
		
	}
	
	public DnfSagCfg_Service 
	getService(String serviceName)
	{
		// Linear, case-sensitive search by exact name that returns the first match, or null when
		// none matches.
		DnfSagCfg_Service retVal = null;
		
		Iterator iter = services.iterator();
		while (iter.hasNext()) {
			retVal = (DnfSagCfg_Service) iter.next();
			
			if (retVal.getName().equals(serviceName)) {
				return retVal;
			}
		}
		
		return null;
	}
	
	public void 
	addService(DnfSagCfg_Service service)
	{
		int i;
		if (services == null) services = new ArrayList();
		
		// Merge the roles into an already registered service of the same name
		DnfSagCfg_Service s = getService(service.getName());
		// When the name already exists, the passed service object is not stored and only its roles
		// are handed to the existing one. For example, adding svcA with role r2 when svcA already
		// holds r1 leaves one svcA entry, which also receives r2.
		if (s != null)
		{
			ArrayList roles = service.getRoles();
			for (i = 0; i < roles.size(); i++)
				s.addRole((DnfSagCfg_Role) roles.get(i));
			return;
		}
		services.add(service);
		
	}
	
	public String
	toString(String tabs)
	{
		String indent = "  ";
		
		StringBuffer sb = new StringBuffer(super.toString(tabs));
				
		sb.append("\n" + tabs + "DN: " + dn);
		sb.append("\n" + tabs + "SNLMODE: " + snlMode);
		
		if (sagUsers.size() > 0)
			sb.append("\n" + tabs + "SAGUSERS:\n");
			
		for (int i=0; i < sagUsers.size(); i++) {
			sb.append(((DnfSagCfg_Entity)sagUsers.get(i)).
				toString(tabs + indent));
		}

		if (services.size() > 0)
			sb.append("\n" + tabs + "SERVICES:");
		for (int i = 0; i < services.size(); i++)
			sb.append("\n" + ((DnfSagCfg_Service)services.get(i)).toString(tabs + indent));
		
		return sb.toString();
	}

	public String getSnlMode() {
		return snlMode;
	}

	public String getDn() {
		return dn;
	}

	public ArrayList getServices() {
		return services;
		
	}

	public ArrayList getSagUsers() {
		return sagUsers;
	}

	public void setSnlMode(String _snlMode) {
		if (_snlMode != null) snlMode = _snlMode;
	}

	public void setDn(String _dn) {
		if (_dn != null) dn = _dn;
	}

	public void setSagUsers(ArrayList _sagUsers) {
		if (_sagUsers != null) sagUsers = _sagUsers;
	}

	public void setServices(ArrayList _services) {
		if (_services != null) services = _services;
	}
	
	public void 
	addSagUser(DnfSagCfg_Entity _sagUser)
	{
		if (sagUsers == null)
			sagUsers = new ArrayList();
		
		sagUsers.add(_sagUser);
	}

}
