/*
 * Records where a source's input comes from: a name plus a SourceOptionsIndicatorEnum saying
 * whether the name is an application file or a dataset, or is absent so the message payload is
 * used. The two-argument setSourceName, which the two-argument constructor also uses, chooses the
 * indicator from whichever name is non-blank and sets both fields together. The one-argument
 * setter and setIndicator each change their field alone.
 */
package com.ibm.dnf.efa.common.optionset;

import com.ibm.dnf.efa.common.EfaConstants;
import com.ibm.dnf.efa.common.msg.api.APIInitializationException;
import com.ibm.dnf.efa.common.msg.api.APIInvalidValueForOs;
import com.ibm.dnf.efa.common.util.StringUtil;

import java.io.Serializable;

public class SourceOptions implements Serializable
{
   static final String        copyright = "\n/*\n * Licensed materials - Property of Acme Works\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Acme Works 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Acme Works.\n */\n";
   /**
    * The name of the option set to be used by the WBIFN source.
    */
   public static final String WBIFN_OPTIONSET_NAME = "SourceOptions";
   
   private static final long serialVersionUID = 8450247917459755369L;
   

   protected String sourceName;
   protected SourceOptionsIndicatorEnum indicator;
   
   /**
    * Create an empty set of source options.
    */
   public SourceOptions()
   {
   }
   
   /**
    * This constructor declares no exception while setSourceName declares
    * APIInitializationException, so that exception must be unchecked, and bad arguments surface
    * here at construction.
    */
   public SourceOptions(String appFileName, String dataSetName)
   {
      this.setSourceName(appFileName, dataSetName);
   }
   
   public String getSourceName()
   {
      return sourceName;
   }

   /**
    * Changes only the name; the indicator keeps its previous value.
    */
   public void setSourceName(String target)
   {
      this.sourceName = target;
   }

   public void setSourceName(String appFileName, String dataSetName) throws APIInitializationException
   {
      // At most one of the two names may be given, and both non-blank is rejected; for example
      // ("in.txt", blank) yields APP_FILE, and (blank, blank) yields MQPAYLOAD with a null name.
      if(!StringUtil.isBlank(appFileName)
            && !StringUtil.isBlank(dataSetName) ){
         throw new APIInitializationException("DNFO3104E", new String[] { appFileName, dataSetName, WBIFN_OPTIONSET_NAME });
         
      }else if (!StringUtil.isBlank(appFileName)){
         this.sourceName = appFileName;
         this.setIndicator(SourceOptionsIndicatorEnum.APP_FILE);
      }else if (!StringUtil.isBlank(dataSetName)){
         // Dataset names are accepted only when EfaConstants.IS_ZOS is true; otherwise the error
         // reports the running os.name.
         if(!EfaConstants.IS_ZOS){
            throw new APIInvalidValueForOs("DNFO3147E", new String[] {WBIFN_OPTIONSET_NAME, dataSetName, System.getProperty("os.name")});
         }
         this.sourceName = dataSetName;
         this.setIndicator(SourceOptionsIndicatorEnum.DATASET);
      }else{
         this.sourceName = null;
         this.setIndicator(SourceOptionsIndicatorEnum.MQPAYLOAD);
      }
   }

   public SourceOptionsIndicatorEnum getIndicator()
   {
      return indicator;
   }

   public void setIndicator(SourceOptionsIndicatorEnum indicator)
   {
      this.indicator = indicator;
   }
   
}
