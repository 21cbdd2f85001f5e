/*
 * Gives typed access to receive-side options kept in an AbstractOptions option set. These cover
 * the target directory and HLQ, the notification queue settings, size limits, duplicate handling,
 * which extra information is passed on, and the delivery mode. Some getters supply defaults
 * without storing them: MaxFileSize falls back to Integer.MAX_VALUE, AllowDuplicateTypes to a copy
 * of DEF_DUPLICATE_TYPES, and DeliveryMode to COPY. AllowDuplicateTypes is kept as comma-separated
 * text. getAllowDuplicateTypes therefore parses whatever setAllowDuplicateTypes wrote or the
 * options map supplied, and the two must agree on how tokens are spelled.
 */
package com.ibm.dnf.efa.common.optionset;

import com.ibm.dnf.efa.common.msg.SourceModeEnum;

import java.util.EnumSet;
import java.util.Map;

/**
 * Message options as they are exposed by the external facilities.
 * Names start with OSE (Options Set Entry).
 */
public class ReceiveOptions extends AbstractOptions
{

   static final String copyright = ""
         + //
         "\n".intern()
         + //
         "/*\n".intern()
         + //
         " * Licensed materials - Property of Exemplar Inc\n".intern()
         + //
         " *\n".intern()
         + //
         " * 5655-FIN\n".intern()
         + //
         " * 5724-D96\n".intern()
         + //
         " *\n".intern()
         + //
         " * (C) Copyright Exemplar Inc. 2002, 2011\n".intern()
         + //
         " *\n".intern()
         + //
         " * US Government Users Restricted Rights - Use, duplication\n".intern()
         + //
         " * or disclosure restricted by GSA ADP Schedule Contract\n".intern()
         + //
         " * with Exemplar Inc.\n".intern()
         + //
         " */\n".intern();

   private static final long serialVersionUID = -8056752389386842433L;

   public static final String CONFIG_DATA_NAME = "ReceiveOptions";
   public static final String OSE_GROUP = "Group";
   public static final String OSE_TRANSFER_INFO = "TransferInfo";
   public static final String OSE_FILE_INFO = "FileInfo";
   public static final String OSE_MAX_FILE_SIZE = "MaxFileSize";
   public static final String OSE_APP_NOTIF_QUEUE = "AppNotifQueue";
   public static final String OSE_QUEUE_MANAGER = "QueueManager";
   public static final String OSE_TARGET_DIRECTORY = "TargetDirectory";
   public static final String OSE_TARGET_HLQ = "TargetHLQ";
   public static final String OSE_MAX_REC_LEN = "MaxRecLen";
   public static final String OSE_FILE_OPTION_SET = "FileOptionSet";
   public static final String OSE_HEADER_INFO = "HeaderInfo";
   public static final String OSE_ALLOW_DUPLICATES = "AllowDuplicates";
   public static final String OSE_ALLOW_DUPLICATE_TYPES = "AllowDuplicateTypes";
   /**
    * The key text is the same as ProvideOptions.OSE_PASS_SIGNATURE_LIST, but here an unset entry
    * simply reads as false and nothing is stored.
    */
   public static final String OSE_PASS_SIGNATURE_LIST = "PassSignatureList";
   public static final String OSE_PASS_SNF_OUTPUT_INFO = "PassSnFOutputInfo";
   public static final String OSE_DELIVERY_MODE = "DeliveryMode";

   /**
    * The tokens used in the AllowDuplicateTypes text. Both the getter and the setter match each
    * constant by explicit branches, so a new constant is left out of both until branches are added
    * for it.
    */
   public enum DuplicateType {
      PDM, PDE
   }

   /**
    * Copied when AllowDuplicateTypes is unset, so a caller that changes the returned set leaves
    * this default as it is.
    */
   public static final EnumSet<DuplicateType> DEF_DUPLICATE_TYPES = EnumSet.of(DuplicateType.PDE);

   /**
    * Integer.MAX_VALUE, 2147483647, held as a long and returned by getMaxFileSize when MaxFileSize
    * is unset.
    */
   private static final long MAX_FILE_SIZE_DEFAULT_VALUE = Integer.MAX_VALUE;

   public ReceiveOptions()
   {
      super(3, true);
   }

   public ReceiveOptions(Map<String, String> optionsMap)
   {
      super(optionsMap, true);
   }

   public String getTransferInfo()
   {
      return getOptionSet().getValue(OSE_TRANSFER_INFO);
   }

   public void setTransferInfo(String transferInfo)
   {
      getOptionSet().setValue(0, OSE_TRANSFER_INFO, transferInfo);
   }

   public String getGroup()
   {
      return getOptionSet().getValue(OSE_GROUP);
   }

   public void setGroup(String group)
   {
      getOptionSet().setValue(0, OSE_GROUP, group);
   }

   public String getFileInfo()
   {
      return getOptionSet().getValue(OSE_FILE_INFO);
   }

   public void setFileInfo(String fileInfo)
   {
      getOptionSet().setValue(0, OSE_FILE_INFO, fileInfo);
   }

   public String getAppNotifQueue()
   {
      return getOptionSet().getValue(OSE_APP_NOTIF_QUEUE);
   }

   public void setAppNotifQueue(String appNotifQueue)
   {
      getOptionSet().setValue(0, OSE_APP_NOTIF_QUEUE, appNotifQueue);
   }

   public String getQueueManager()
   {
      return getOptionSet().getValue(OSE_QUEUE_MANAGER);
   }

   public void setQueueManager(String queueManager)
   {
      getOptionSet().setValue(0, OSE_QUEUE_MANAGER, queueManager);
   }

   public String getTargetDirectory()
   {
      return getOptionSet().getValue(OSE_TARGET_DIRECTORY);
   }

   public void setTargetDirectory(String targetDir)
   {
      getOptionSet().setValue(0, OSE_TARGET_DIRECTORY, targetDir);
   }

   public String getTargetHLQ()
   {
      return getOptionSet().getValue(OSE_TARGET_HLQ);
   }

   public void setTargetHLQ(String targetHLQ)
   {
      getOptionSet().setValue(0, OSE_TARGET_HLQ, targetHLQ);
   }

   public String getFileOptionSet()
   {
      return getOptionSet().getValue(OSE_FILE_OPTION_SET);
   }

   public void setFileOptionSet(String fileOptionSet)
   {
      getOptionSet().setValue(0, OSE_FILE_OPTION_SET, fileOptionSet);
   }

   public Long getMaxFileSize()
   {
      // getLongValue is called twice, once to test for null and once for the value. The default is
      // not written into the option set, so the entry stays unset.
      return (getOptionSet().getLongValue(OSE_MAX_FILE_SIZE) != null) ? getOptionSet()
            .getLongValue(OSE_MAX_FILE_SIZE) : new Long(MAX_FILE_SIZE_DEFAULT_VALUE);
   }

   public void setMaxFileSize(Long maxFileSize)
   {
      getOptionSet().setValue(0, OSE_MAX_FILE_SIZE, maxFileSize);
   }

   /**
    * There is no default: an unset MaxRecLen comes back as null, so callers must handle null
    * before unboxing.
    */
   public Integer getMaxRecLen()
   {
      return getOptionSet().getIntValue(OSE_MAX_REC_LEN);
   }

   public void setMaxRecLen(Integer maxRecLen)
   {
      getOptionSet().setValue(0, OSE_MAX_REC_LEN, maxRecLen);
   }

   public String getHeaderInfo()
   {
      return getOptionSet().getValue(OSE_HEADER_INFO);
   }

   public void setHeaderInfo(String headerInfo)
   {
      getOptionSet().setValue(0, OSE_HEADER_INFO, headerInfo);
   }

   public boolean allowDuplicates()
   {
      return getOptionSet().getPseudoAttrValue(OSE_ALLOW_DUPLICATES);
   }

   public void setAllowDuplicates(boolean allow)
   {
      getOptionSet().setPseudoAttrValue(0, OSE_ALLOW_DUPLICATES, allow);
   }

	public EnumSet<DuplicateType> getAllowDuplicateTypes() {
      EnumSet<DuplicateType> result;
      // A missing entry and an entry that parses to nothing give different results. Unset gives
      // {PDE}, while a stored empty string gives an empty set.
      String value = getOptionSet().getValue(OSE_ALLOW_DUPLICATE_TYPES);
      if (value == null)
      {
         // only PDE defined
			result = EnumSet.copyOf(DEF_DUPLICATE_TYPES);
      }
      else
      {
			result = EnumSet.noneOf(DuplicateType.class);
         // Trimming and upper-casing make the match case-insensitive, so " all " and "pde,Pdm" are
         // both accepted.
         value = value.trim().toUpperCase();
         if (value.equals("ALL"))
         {
				result.add(DuplicateType.PDE);
				result.add(DuplicateType.PDM);
         }
         else
         {
            // Each comma-separated token is trimmed and matched, unknown tokens are ignored, and
            // repeats collapse in the set. For example, " pde , xyz ,PDE" becomes "PDE , XYZ
            // ,PDE", which yields {PDE}.
            String[] types = value.split(",");
            for (String type : types)
            {
               type = type.trim();
               if (type.equals("PDE"))
               {
					result.add(DuplicateType.PDE);
               }
               else if (type.equals("PDM"))
               {
					result.add(DuplicateType.PDM);
               }
            }
         }
      }

      return result;
   }

	public void setAllowDuplicateTypes(EnumSet<DuplicateType> types) {
      // A null argument removes the entry, so the getter falls back to DEF_DUPLICATE_TYPES. An
      // empty set instead stores "" and reads back as an empty set.
      if (types == null)
      {
         getOptionSet().remove(OSE_ALLOW_DUPLICATE_TYPES);
      }
      else
      {
         StringBuffer types_ = new StringBuffer();
         boolean first = true;
			// EnumSet iterates in declaration order, so EnumSet.of(PDE, PDM) is written as
			// "PDM,PDE", which the getter parses back to both. The first flag keeps a comma from
			// being written before the first token.
			for (DuplicateType type : types) {
            switch (type)
            {
               case PDE:
                  if (!first)
                  {
                     types_.append(',');
                  }
                  types_.append("PDE");
                  first = false;
                  break;
               case PDM:
                  if (!first)
                  {
                     types_.append(',');
                  }
                  types_.append("PDM");
                  first = false;
					}
				}
         getOptionSet().setValue(0, OSE_ALLOW_DUPLICATE_TYPES, types_.toString());
      }
   }

   /**
    * An unset entry and a false value both give false; the entry is not filled in.
    */
   public boolean shouldPassSignatureList()
   {
      Boolean sigList = getOptionSet().getBooleanValue(OSE_PASS_SIGNATURE_LIST);
      return (sigList != null && sigList.booleanValue());
   }

   public void setPassSignatureList(boolean passSignatureList)
   {
      // Writes "True" or "False", which getBooleanValue must read back for shouldPassSignatureList
      // to see the value.
      getOptionSet().setValue(0, OSE_PASS_SIGNATURE_LIST, passSignatureList ? "True" : "False");
   }

   public boolean shouldPassSnFOutputInfo()
   {
      Boolean runParms = getOptionSet().getBooleanValue(OSE_PASS_SNF_OUTPUT_INFO);
      return (runParms != null && runParms.booleanValue());
   }

   public void setPassSnFOutputInfo(boolean passSnFRunParms)
   {
      getOptionSet().setValue(0, OSE_PASS_SNF_OUTPUT_INFO, passSnFRunParms ? "True" : "False");
   }
   
		/**
		 * An unset DeliveryMode reads as COPY without being stored. Any other text goes to
		 * SourceModeEnum.value, and its handling of unknown names decides the result.
		 */
		public SourceModeEnum getDeliveryMode() {
			String value = getOptionSet().getValue(OSE_DELIVERY_MODE);
			SourceModeEnum sourceMode;
			if (value == null) {
				sourceMode = SourceModeEnum.COPY;
			} else {
				sourceMode = SourceModeEnum.value(value);
			}
			return sourceMode;
		}

		public void setDeliveryMode(SourceModeEnum sourceMode) {
			// Stores the enum object itself; getDeliveryMode later reads the entry back as a
			// string and hands it to SourceModeEnum.value.
			getOptionSet().setValue(0, OSE_DELIVERY_MODE, sourceMode);
		}
		
}
