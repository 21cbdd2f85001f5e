/*
 * Carries a rejected request parameter's name together with an explanation built once in the
 * constructor. The message pattern for explanationKey is fetched through DniUtilities.getMsg and
 * filled with explanationArgs by a MessageFormat for the given locale. Callers read both values
 * back through the getters.
 */
package com.ibm.dni.localesupport;

import com.ibm.dni.api.DniException;
import com.ibm.dni.api.DniUtilities;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * DniParameterException
 * Contains the name of the parameter that was invalidated and
 * an explanatory text.
 */
public class DniParameterException extends DniException
{
  static final String copyright =
                  "\n* Licensed materials - Property of Northwind\n"
                + "*\n"
                + "* SupportPac: WebSphere BI for FN Command Center\n"
                + "*\n"
                + "* (C) Copyright Northwind 2005\n"
                + "*\n"
                + "* All rights reserved.\n"
                + "* Northwind provides the code AS IS without any warranty or liability.\n"
                + "* These programs have not been thoroughly tested under all conditions.\n"
                + "* Northwind therefore, cannot guarantee or imply reliability, serviceability\n"
                + "* or function of these programs.\n"
                + "*\n"
                + "* US Government Users Restricted Rights - Use, duplication\n"
                + "* or disclosure restricted by GSA ADP Schedule Contract\n"
                + "* with Northwind.\n";

   /**
    * Name of the rejected parameter; LocaleSupport.checkExcludingParams passes two names joined by
    * '&' instead.
    */
   protected String paramName = null;
   protected String explanation = null;

   public DniParameterException(String paramName, String explanationKey,
                                Object[] explanationArgs, Locale locale) {
      // Passes -1 to the DniException constructor for every instance built here.
      super(-1);
      this.paramName = paramName;
      String errMsg = DniUtilities.getMsg("com.ibm.dni.localesupport.DniLocaleSupport",
                                          explanationKey,locale);
      MessageFormat myMsgFormat = new MessageFormat(errMsg);
      // Placeholders without their own format type, such as a bare {1} given a Long, are then
      // rendered with this locale's number and date formats.
      myMsgFormat.setLocale(locale);
      this.explanation = myMsgFormat.format(explanationArgs);
   }

   public String getParamName() {
      return(paramName);
   }

   public String getExplanation() {
      return(explanation);
   }
}
