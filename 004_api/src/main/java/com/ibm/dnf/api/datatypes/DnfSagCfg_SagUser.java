package com.ibm.dnf.api.datatypes;

/**
 * Represents the contents of SAG user item in a Security Domain Data file.
 */
public class DnfSagCfg_SagUser implements Comparable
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
    * The distinguished name to use when identifying MQ messages sent by the SAG user.
    */
   String dn = "";

   /**
    * DER formatted Base64-encoded certificate for verifying signed MQ messages sent by the SAG user.
    */
   String certificate = "";

   /**
    * The user name of the sag user.
    */
   String userName = "";

   /**
    * Constructor.
    */
   public DnfSagCfg_SagUser()
   {
   }


   /**
    * Constructor.
    *
    * @param  _dn - The distinguished name to use when identifying MQ messages sent by the SAG user.
    * @param  _certificate - DER formatted Base64-encoded certificate for verifying signed MQ messages sent by the SAG 
    *         user.
    * @param  _userName - The user name of the sag user.
    */
   public DnfSagCfg_SagUser(String _dn, String _certificate, String _userName)
   {
      setDn(_dn);
      setCertificate(_certificate);
      setUserName(_userName);
   }


   /**
    * Compares this object with the specified object for order.
    *
    * @param  o - The object to be compared. 
    *
    * @return A negative integer, zero, or a positive integer as this object is less than, equal to, or greater than 
    *         the specified object. 
    */
   public int compareTo(Object o) throws ClassCastException
   {
      // Users are ordered by certificate, then by dn, then by userName. For example, equal
      // certificates with dn "a" and "b" give a negative result. A non-user argument throws
      // ClassCastException and a null argument throws NullPointerException.
      DnfSagCfg_SagUser su = (DnfSagCfg_SagUser) o;
      // This field is never null because its default is "" and its setter ignores null. That is
      // what lets these compareTo calls run without checks.
      int i = (this.certificate.compareTo(su.certificate));
      if (i == 0)
      {
         int j = (this.dn.compareTo(su.dn));
         if (j == 0)
         {
            return(this.userName.compareTo(su.userName));
         }
         return(j);
      }
      return(i);
   }


   /**
    * Returns the certificate field.
    *
    * @return  certificate field.
    */
   public String getCertificate()
   {
      return(certificate);
   }


   /**
    * Returns the dn field.
    *
    * @return  dn field.
    */
   public String getDn()
   {
      return(dn);
   }


   /**
    * Returns the userName field.
    *
    * @return  userName field.
    */
   public String getUserName()
   {
      return(userName);
   }


   /**
    * Sets the certificate field.
    *
    * @param  _certificate - certificate field.
    */
   public void setCertificate(String _certificate)
   {
      // A null value is ignored and the previous value is kept, so compareTo never meets a null
      // certificate.
      if (_certificate != null)
      {
         certificate = _certificate;
      }
   }


   /**
    * Sets the dn field.
    *
    * @param  _dn - dn field.
    */
   public void setDn(String _dn)
   {
      // A null value is ignored and the previous value is kept, so compareTo never meets a null
      // dn.
      if (_dn != null)
      {
         dn = _dn;
      }
   }


   /**
    * Sets the userName field.
    *
    * @param  _userName - userName field.
    */
   public void setUserName(String _userName)
   {
      // A null value is ignored and the previous value is kept, so compareTo never meets a null
      // userName.
      if (_userName != null)
      {
         userName = _userName;
      }
   }

}
