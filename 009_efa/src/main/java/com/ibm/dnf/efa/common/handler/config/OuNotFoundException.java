package com.ibm.dnf.efa.common.handler.config;

public class OuNotFoundException extends ConfigurationException
{
   private static final long serialVersionUID = -2453902650652412127L;
   
   /**
   * Copyright notice.
   */
   static final String copyright = "<copyright notice>";

   
   /**
    * Creates an OuNotFoundException for the specified OU.
    *
    * This standard constructor chains to the super constructor.
    *
    * @param   ou the OU that was not found, used as message parameter.
    */
   public OuNotFoundException(String ou)
   {
      // Uses the catalog id form, with the missing OU as the single message parameter.
      super("DNFO3563E", ou);
   }
}
