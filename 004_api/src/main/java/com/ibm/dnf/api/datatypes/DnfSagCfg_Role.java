package com.ibm.dnf.api.datatypes;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This object represents a SWIFTNet role.
 */
public class DnfSagCfg_Role extends DnfSagCfg_Entity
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
    * A <code>ArrayList</code> of <code>DnfSagCfg_RoleQualifier</code> objects containing the SWIFTNet role 
    * qualifiers, if the object was populated by the parsed contents of the Security Domain Data File.
    */
   ArrayList qualifiers = new ArrayList();

   /**
    * Constructor.
    *
    * @param  _name - The name of the SWIFTNet role.
    * @param  _qualifiers - A <code>ArrayList</code> containing the SWIFTNet role qualifiers, if the object was 
    *         populated by the parsed contents of the Security Domain Data File.
    */
   public DnfSagCfg_Role(String _name, ArrayList _qualifiers)
   {
      // The three numeric arguments are fixed for every role. DnfSagCfg_Service passes its own
      // data source as the last one instead.
      super(_name, 10, 0, 14);
      setQualifiers(_qualifiers);
   }


   /**
    * Returns the qualifiers field.
    *
    * @return  qualifiers field.  A <code>ArrayList</code> containing the SWIFTNet role qualifiers, if the object was 
    *         populated by the parsed contents of the Security Domain Data File.
    */
   public ArrayList getQualifiers()
   {
      return(qualifiers);
   }


   /**
    * Sets the qualifiers field.
    *
    * @param _qualifiers - A <code>ArrayList</code> containing the SWIFTNet role qualifiers, if the object was 
    *        populated by the parsed contents of the Security Domain Data File.
    */
   public void setQualifiers(ArrayList _qualifiers)
   {
      // A null list is ignored and the current list is kept. The constructor and this setter
      // therefore never leave qualifiers null.
      if (_qualifiers != null)
      {
         // The caller's list is kept itself rather than copied, so additions through either
         // reference are shared.
         qualifiers = _qualifiers;
      }
   }


   /**
    * Adds a role qualifer to the existing ArrayList.
    *
    * @param  name  the name of the qualfier
    * @param  value value of the qualifier
    */
   public void addQualifier(String name, String value) {
      if (qualifiers == null) {
         qualifiers = new ArrayList();
      }

      // Duplicate names are not merged. Adding the same name twice keeps both entries, and
      // getQualifier finds only the earlier one.
      qualifiers.add(new DnfSagCfg_RoleQualifier(name, value));

      return;
   }


   /**
    * Returns the first qualifier with the given name, or null if there is none.
    *
    * @param  qualifierName the name of the qualifier
    */
   public DnfSagCfg_RoleQualifier getQualifier(String qualifierName) {

      DnfSagCfg_RoleQualifier retVal = null;

      Iterator iter = qualifiers.iterator();
      while (iter.hasNext()) {
         retVal = (DnfSagCfg_RoleQualifier) iter.next();
         // Every stored qualifier must have a non-null name, or this comparison throws. A null
         // qualifierName simply matches nothing and yields null.
         if (retVal.getName().equals(qualifierName)) {
            return(retVal); 
         }
      }
      return(null);
   }


   /**
    * Returns the contents of this object in a formatted String.
    *
    * @param  tabs The string by which to indent this object.
    *
    * @return The contents of this object in a formatted String.
    */
   public String toString(String tabs)
   {
      String indent = "  ";
      StringBuffer sb = new StringBuffer(super.toString(tabs));
      // The header appears only when there is at least one qualifier. With tabs "" the header is
      // indented by "  " and each qualifier line by "    ".
      if (qualifiers.size() > 0) {
      sb.append(new StringBuffer("\n").append(tabs).append(indent).append("ROLE QUALIFIERS:").toString());
      }
      for (int i = 0; i < qualifiers.size(); i++)
      {
         sb.append(((DnfSagCfg_RoleQualifier) qualifiers.get(i)).toString(new StringBuffer(String.valueOf(tabs)).append(indent).append(indent).toString()));
      }
      return(sb.toString());
   }

}
