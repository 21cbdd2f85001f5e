package com.ibm.dnf.api.datatypes;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This object represents a SWIFTNet service.
 *
 */
public class DnfSagCfg_Service extends DnfSagCfg_Entity
{

   static final String copyright = 
      "\n* Licensed materials - Property of Acme Ltd"
      +"\n*"
      +"\n* SupportPac: WebSphere BI for FN Command Center"
      +"\n*"
      +"\n* (C) Copyright Acme Ltd 2005\n"
      +"*\n"
      +"* All rights reserved.\n"
      +"* Acme Ltd provides the code AS IS without any warranty or liability.\n"
      +"* These programs have not been thoroughly tested under all conditions.\n"
      +"* Acme Ltd therefore, cannot guarantee or imply reliability, serviceability\n"
      +"* or function of these programs.\n"
      +"*\n"
      +"* US Government Users Restricted Rights - Use, duplication\n"
      +"* or disclosure restricted by GSA ADP Schedule Contract\n"
      +"* with Acme Ltd.\n";

   /**
    * A <code>ArrayList</code> of <code>DnfSagCfg_Role</code> objects containing the SWIFTNet roles supported by the 
    * SWIFTNet service.
    */
   ArrayList roles = new ArrayList();


   /**
    * Constructor.
    */
   public DnfSagCfg_Service()
   {
   }


   /**
    * Constructor.
    *
    * @param  _name - The name of the SWIFTNet service.
    * @param  _dataSource - The source of the data that described this service.
    * @param  _roles - A <code>ArrayList</code> containing the SWIFTNet roles supported by the SWIFTNet service.
    */
   public DnfSagCfg_Service(String _name, int _dataSource, ArrayList _roles)
   {
      // The data source passed here is forwarded as the last entity argument. The other two
      // numbers match those used for roles.
      super(_name, 10, 0, _dataSource);
      setRoles(_roles);
   }



   /**
    * Merges roles by name. If a role with the same name is already present, only the new role's
    * qualifiers are copied into it as new qualifier objects and the passed role itself is not
    * stored. For example, adding role "x" with q1 and then "x" with q2 leaves one role "x" holding
    * q1 and q2. The argument must not be null.
    */
   public void addRole(DnfSagCfg_Role role) {

      if (roles == null) {
         roles = new ArrayList();
      }

      // Looking the name up before adding keeps names unique for roles added here. A list supplied
      // through setRoles or the constructor is not checked for duplicates.
      DnfSagCfg_Role r = getRoles(role.getName());
      if (r != null) {
         // an instance of a role already exists, add the qualifiers to it, and no need to add it to the roles collection
         ArrayList qualifiers = role.getQualifiers();
         // Qualifiers are appended without any check, so a qualifier present in both roles ends up
         // listed twice.
         for (int i =0; i < qualifiers.size(); i++) {
            r.addQualifier(((DnfSagCfg_RoleQualifier)qualifiers.get(i)).getName(), ((DnfSagCfg_RoleQualifier)qualifiers.get(i)).getValue());
         }
      } else {
         // this is the first instance of this role seen
         roles.add(role);
      }

      return;
   }


   /**
    * Returns the first role with the given name, or null if there is none.
    *
    * @param  roleName the name of the role
    */
   public DnfSagCfg_Role getRoles(String roleName) {
      DnfSagCfg_Role retVal = null;
      Iterator iter = roles.iterator();
      while (iter.hasNext()) {
         retVal = (DnfSagCfg_Role) iter.next();
         // Every stored role must have a non-null name, or this comparison throws. Only the first
         // match is returned.
         if (retVal.getName().equals(roleName)) {
            return(retVal);
         }
      }

      return(null);
   }


   /**
    * Returns the contents of this object in a formatted String.
    *
    * @param  tabs The string by which to indent this object
    *
    * @return The contents of this object in a formatted String.
    */
   public String toString(String tabs)
   {
      String indent = "  ";
      StringBuffer sb = new StringBuffer(super.toString(tabs));
      // Unlike the role's qualifier header, this header is written even when the service has no
      // roles.
      sb.append(new StringBuffer("\n").append(tabs).append(indent).append("ROLES:").toString());
      for (int i = 0; i < roles.size(); i++)
      {
         sb.append(((DnfSagCfg_Role) roles.get(i)).toString(new StringBuffer(String.valueOf(tabs)).append(indent).append(indent).toString()));
      }
      return(sb.toString());
   }


   /**
    * Returns the roles field.
    *
    * @return  roles field.  A <code>ArrayList</code> containing the SWIFTNet roles supported by the SWIFTNet service.
    */
   public ArrayList getRoles()
   {
      return(roles);
   }


   /**
    * Sets the roles field.
    *
    * @param _roles - A <code>ArrayList</code> containing the SWIFTNet roles supported by the SWIFTNet service.
    */
   public void setRoles(ArrayList _roles)
   {
      // A null list is ignored, so roles stays non-null. A non-null list is kept itself rather
      // than copied.
      if (_roles != null)
      {
         roles = _roles;
      }
   }

}
