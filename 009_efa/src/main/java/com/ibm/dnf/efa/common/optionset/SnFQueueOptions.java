package com.ibm.dnf.efa.common.optionset;

import com.ibm.dnf.efa.common.optionset.en.EfaOrderByEnum;
import com.ibm.dnf.efa.common.optionset.en.EfaSessionModeEnum;

import java.util.Map;

/**
 * A set of options associated with a store-and-forward queue.
 *
 */
public class SnFQueueOptions extends AbstractOptions
{
   /**
    * This string is embedded in the class file and is not read by any code shown here.
    */
   static final String             copyright          = "\n/*\n * Licensed materials - Property of Acme Works\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Acme Works 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Acme Works.\n */\n";
   private static final long serialVersionUID      = -5105849028084491235L;

   /**
    * The name of the configuration data to be used to initialize the OptionSet
    */
   public static final String CONFIG_DATA_NAME = "SnFQueueOptions";
   
   /**
    * The option stored in the OptionSet to specify the Option Set for SAGMP
    */
   public static final String OSE_SAG_MP_OPTIONSET = "SagMPOptionSet";

   /**
    * The option stored in the OptionSet to specify the session mode PUSH or PULL
    */
   public static final String OSE_SESSION_MODE = "SessionMode";

   /**
    * The option stored in the OptionSet to specify if recovery mode is enabled or not
    */
   public static final String OSE_RECOVERY_MODE = "RecoveryMode";

   /**
    * The option stored in the OptionSet to specify the order
    */
   public static final String OSE_ORDER_BY = "OrderBy";
   
   /**
    * The option stored in the OptionSet to specify an Option Set number for SAGMP
    */
   public static final String OSE_SAG_MP_OS_NUM = "SagMPOptionSetNum";
   
   /**
    * Construct a new empty set of SnFQueue options.
    */
   public SnFQueueOptions()
   {
      // Empty option set. The map constructor below builds its content from the given values
      // instead.
      super(4, true);
   }

   /**
    * Construct a new option set from the specified value map. An EfaException is 
    * thrown if the user (or the admin has provided a value that is not in the
    * enumeration.
    *
    * @param valueMap a value map
    */
   public SnFQueueOptions(Map<String, String> valueMap)
   {
      super(valueMap, true);
   }

   /**
    * The option set name is stored as given, with no check. Its getter applies no default.
    */
   public void setSagMpOptionSet(String _optionSet)
   {
      getOptionSet().setValue(0, OSE_SAG_MP_OPTIONSET, _optionSet);
   }
   public String getSagMpOptionSet()
   {
      return getOptionSet().getValue(OSE_SAG_MP_OPTIONSET);
   }
   
   /**
    * Set value of session mode.
    * 
    * @param mode
    */
   public void setSessionMode(final EfaSessionModeEnum mode)
   {
      getOptionSet().setValue(0, OSE_SESSION_MODE, mode);
   }
   
   /**
    * Return the value of the session mode.
    * 
    * @return EfaSessionModeEnum
    */
   public EfaSessionModeEnum getSessionMode()
   {
      // Only a missing value falls back to PUSH. Any stored string, including one written by
      // setSessionMode, is parsed by EfaSessionModeEnum.value, so the enum's string form must
      // parse back.
      String sessionModeStr = getOptionSet().getValue(OSE_SESSION_MODE);
      EfaSessionModeEnum sessionMode;
      if (sessionModeStr == null)
      {
         sessionMode = EfaSessionModeEnum.PUSH;
      }
      else
      {
         sessionMode = EfaSessionModeEnum.value(sessionModeStr);
      }
      return sessionMode;
   }

   /**
    * Set the recoveryMode.
    * 
    * @param _recoveryMode
    */
   public void setRecoveryMode(final Boolean _recoveryMode)
   {
      getOptionSet().setValue(0, OSE_RECOVERY_MODE, _recoveryMode);
   }

   /**
    * @return Returns the recoveryMode.
    */
   public Boolean getRecoveryMode()
   {
      // An unset recovery mode reads as FALSE, so callers never get null here.
      Boolean result = getOptionSet().getBooleanValue(OSE_RECOVERY_MODE);
      return (result!=null)?result:Boolean.FALSE;
   }
   
   /**
    * Set the order by
    * 
    * @param orderby
    */
   public void setOrderBy(final EfaOrderByEnum orderby)
   {
      getOptionSet().setValue(0, OSE_ORDER_BY, orderby);
   }
   
   /**
    * Get orderBy value.
    * 
    * @return EfaOrderByEnum
    */
   public EfaOrderByEnum getOrderBy () 
   {
      // An unset order reads as FIFO. Any other stored text is parsed by EfaOrderByEnum.value.
      String value = getOptionSet().getValue(OSE_ORDER_BY);
      return (value == null ? EfaOrderByEnum.FIFO : EfaOrderByEnum.value(value));
   }
   
   /**
    * The option set number is kept as a String and is not parsed, unlike the typed options above.
    */
   public void setSagMpOptionSetNum(final String _optionSetNo)
   {
      getOptionSet().setValue(0, OSE_SAG_MP_OS_NUM, _optionSetNo);
   }
   
   public String getSagMpOptionSetNum()
   {
      return getOptionSet().getValue(OSE_SAG_MP_OS_NUM);
   }

}
