package com.ibm.dnf.api.datatypes;

import com.ibm.dni.api.datatypes.DniServiceCompletion;

/**
 * Represents the contents of a four-eyes token returned by a configuration service.
 * 
 */
public class DnfSagCfg_SagFourEyesToken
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
    * The four-eyes token that can be used to refer back to the changes in this service request at a later time.
    */
   String fourEyesToken = null;

   /**
    * The distinguished name of the security officer account that authorized the changes to be made.
    */
   String authorizerDn = null;

   /**
    * Confirmation of the completion of the service.
    */
   DniServiceCompletion serviceCompletion = null;

   /**
    * Constructor.
    */
   public DnfSagCfg_SagFourEyesToken()
   {
   }


   /**
    * Constructor.
    *
    * @param  _serviceCompletion - Confirmation of the completion of the service.
    * @param  _fourEyesToken - The four-eyes token that can be used to refer back to the changes in this service request 
    *         at a later time.
    * @param  _authorizerDn - The distinguished name of the security officer account that authorized the changes to be 
    *         made.
    */
   public DnfSagCfg_SagFourEyesToken(DniServiceCompletion _serviceCompletion, String _fourEyesToken, String _authorizerDn)
   {
      // Every value is stored as given, including null. An object built with the no-argument
      // constructor has all three fields null until they are set.
      setServiceCompletion(_serviceCompletion);
      setFourEyesToken(_fourEyesToken);
      setAuthorizerDn(_authorizerDn);
   }


   /**
    * Returns the fourEyesToken field.
    *
    * @return  fourEyesToken field.
    */
   public String getFourEyesToken()
   {
      // Returns null unless a token was supplied through the constructor or setter.
      return(fourEyesToken);
   }


   /**
    * Sets the fourEyesToken field.
    *
    * @param  _fourEyesToken fourEyesToken field.
    */
   public void setFourEyesToken(String _fourEyesToken)
   {
      fourEyesToken = _fourEyesToken;
   }


   /**
    * Returns the serviceCompletion field.
    *
    * @return  serviceCompletion field.
    */
   public DniServiceCompletion getServiceCompletion()
   {
      return(serviceCompletion);
   }


   /**
    * Sets the serviceCompletion field.
    *
    * @param  _serviceCompletion - serviceCompletion field.
    */
   public void setServiceCompletion(DniServiceCompletion _serviceCompletion)
   {
      serviceCompletion = _serviceCompletion;
   }


   /**
    * Returns the authorizerDn field.
    *
    * @return  authorizerDn field.
    */
   public String getAuthorizerDn()
   {
      // Returns null unless a distinguished name was supplied through the constructor or setter.
      return(authorizerDn);
   }


   /**
    * Sets the authorizerDn field.
    *
    * @param  _authorizerDn authorizerDn field.
    */
   public void setAuthorizerDn(String _authorizerDn)
   {
      // No check is made, so null clears a previously set distinguished name.
      authorizerDn = _authorizerDn;
   }

}
