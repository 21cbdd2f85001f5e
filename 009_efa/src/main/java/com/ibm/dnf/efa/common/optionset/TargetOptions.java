package com.ibm.dnf.efa.common.optionset;

import java.util.Map;

/**
 * Options naming where a message is written: an application file, a dataset or the message
 * payload.
 */
public class TargetOptions extends AbstractOptions
{
   static final String  copyright          = "\n/*\n * Licensed materials - Property of Acme Works\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Acme Works 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Acme Works.\n */\n";
   private static final long   serialVersionUID     = -8683406507312002608L;

   /**
    * The name of the configuration data to be used to initialize the OptionSet
    */
   public static final String  CONFIG_DATA_NAME      = "TargetOptions";
   
   /**
    * The option stored in the OptionSet to specify the name of the application file to write to
    */
   public static final String OSE_FILE_NAME = "FileName";

   /**
    * The option stored in the OptionSet to specify the name of the dataset to write to
    */
   public static final String OSE_DATASET_NAME = "DatasetName";
   
   /**
    * The option stored in the OptionSet indicating disposition of target dataset.
    */
   public static final String  OSE_DISPOSITION = "Disposition";

   /**
    * The option stored in the OptionSet indicating the maximum record length for the target dataset.
    */
   public static final String  OSE_MAX_RECLEN = "MaxRecLen";

   /**
    * The option stored in the OptionSet indicating the file length for the target file.
    */
   public static final String  OSE_FILE_LEN = "FileLen";

   /**
    * Construct a new empty set of target options.
    */
   public TargetOptions() 
   {
      super(1, true);
      // Only the empty constructor sets this origin on the first entry. The map constructor does
      // not.
      getOptionSet().setOrigin(0, "Request/");
   }
   
   /**
    * Construct a new option set from the specified value map.
    * 
    * @param valueMap a value map
    */
   public TargetOptions(Map<String, String> valueMap)
   {
      super(valueMap, true);
   }

   public String getDatasetName()
   {
      return getOptionSet().getValue(OSE_DATASET_NAME);
   }
   public void setDatasetName(String datasetName)
   {
      getOptionSet().setValue(0, OSE_DATASET_NAME, datasetName);
   }
   
   public DispositionEnum getDisposition()
   {
      String value = getOptionSet().getValue(OSE_DISPOSITION);
      // An unset disposition reads as OLD.
      return (value == null ? DispositionEnum.OLD : DispositionEnum.value(value));
   }
   public void setDisposition(DispositionEnum disposition)
   {
      getOptionSet().setValue(0, OSE_DISPOSITION, disposition);
   }
   /**
    * The string form is stored unchecked. It is parsed only when getDisposition reads it back.
    */
   public void setDisposition(String disposition)
   {
      getOptionSet().setValue(0, OSE_DISPOSITION, disposition);
   }

   public String getFileName()
   {
      return getOptionSet().getValue(OSE_FILE_NAME);
   }
   public void setFileName(String fileName)
   {
      getOptionSet().setValue(0, OSE_FILE_NAME, fileName);
   }

   public Integer getMaxRecLen()
   {
      // No default is applied, unlike getFileLen.
      return getOptionSet().getIntValue(OSE_MAX_RECLEN);
   }
   public void setMaxRecLen(Integer maxRecLen)
   {
      getOptionSet().setValue(0, OSE_MAX_RECLEN, maxRecLen);
   }
   /**
    * The text is stored unchecked. It is converted only when getMaxRecLen reads it.
    */
   public void setMaxRecLen(String maxRecLen)
   {
      getOptionSet().setValue(0, OSE_MAX_RECLEN, maxRecLen);
   }

   public Long getFileLen()
   {
      Long fileLen = getOptionSet().getLongValue(OSE_FILE_LEN);
      // An unset file length reads as -1 rather than null.
      return (fileLen != null ? fileLen : new Long(-1));
   }
   public void setFileLen(Long fileLen)
   {
      getOptionSet().setValue(0, OSE_FILE_LEN, fileLen);
   }
   /**
    * The text is stored unchecked. It is converted only when getFileLen reads it.
    */
   public void setFileLen(String fileLen)
   {
      getOptionSet().setValue(0, OSE_FILE_LEN, fileLen);
   }
   
   public SourceOptionsIndicatorEnum getIndicator()
   {
      SourceOptionsIndicatorEnum result;
      
      // The file name is checked first, so if both names are set the file wins. Unlike
      // SourceOptions, setting both is not rejected. The check is for null, not blank.
      if (this.getFileName() != null)
      {
         result = SourceOptionsIndicatorEnum.APP_FILE;
      }
      else if (this.getDatasetName() != null)
      {
         result = SourceOptionsIndicatorEnum.DATASET;
      }
      else
      {
         result = SourceOptionsIndicatorEnum.MQPAYLOAD;
      }
      return result;
   }
   
   public String getSourceName()
   {
      // Same precedence as getIndicator. Returns null exactly when the indicator is MQPAYLOAD.
      String result = this.getFileName();
      if (result == null)
      {
         result = this.getDatasetName();
      }
      return result;
   }

}
