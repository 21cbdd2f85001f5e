package com.ibm.dnf.efa.common.optionset;

import com.ibm.dnf.efa.cmd.YesNoEnum;
import com.ibm.dnf.efa.common.optionset.en.EfaTrialBehaviorEnum;

import java.util.Map;

/**
 * A set of options associated with a Swift Service.
 *
 */
public class SwiftServiceOptions extends AbstractOptions
{
   private static final long serialVersionUID = 2028357907289350965L;
/**
 * This string is embedded in the class file and is not read by any code shown here.
 */
static final String             copyright          = "\n/*\n * Licensed materials - Property of Acme Works\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Acme Works 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Acme Works.\n */\n";

   /**
    * The name of the configuration data to be used to initialize the OptionSet
    */
   public static final String CONFIG_DATA_NAME = "SwiftServiceOptions";
   

   /**
    * The option stored in the OptionSet to specify a behavior for handling trial messages
    */
   public static final String OSE_TRIAL_BEHAVIOR = "TrialBehavior";
   /**
    * The option stored in the OptionSet to specify a flag for the MWH adapter
    */
   public static final String OSE_DNF_FLAG_MWH = "DnfFlagMwh";

   
   /**
    * Construct a new empty set of Swift Service options.
    */
   public SwiftServiceOptions()
   {
      // Empty option set. The map constructor builds its content from the supplied values instead.
      super(4, true);
   }

   /**
    * Construct a new option set from the specified value map. An EfaException is 
    * thrown if the user (or the admin has provided a value that is not in the
    * enumeration.
    *
    * @param valueMap a value map
    */
   public SwiftServiceOptions(Map<String, String> valueMap)
   {
      super(valueMap, true);
   }

   /**
    * Set value of trial behavior.
    * 
    * @param behavior
    */
   public void setTrialBehavior(final EfaTrialBehaviorEnum behavior)
   {
      // The enum is stored, but the getter reads back a String and parses it. The enum's string
      // form must therefore be accepted by EfaTrialBehaviorEnum.value.
      getOptionSet().setValue(0, OSE_TRIAL_BEHAVIOR, behavior);
   }
   
   /**
    * Return the value of the trial behavior.
    * 
    * @return EfaTrialBehaviorEnum
    */
   public EfaTrialBehaviorEnum getTrialBehavior()
   {
      // An unset trial behavior reads as PASS.
      String trialBehaviorStr = getOptionSet().getValue(OSE_TRIAL_BEHAVIOR);
      EfaTrialBehaviorEnum trialBehavior;
      if (trialBehaviorStr == null)
      {
    	  trialBehavior = EfaTrialBehaviorEnum.PASS;
      }
      else
      {
    	  trialBehavior = EfaTrialBehaviorEnum.value(trialBehaviorStr);
      }
      return trialBehavior;
   }

   
   /**
    * Set MWH flag value.
    * 
    * @param flag 
    */
   public void setMwhFlag(final YesNoEnum flag)
   {
      // Stored like the trial behavior. It is read back as a String and parsed by YesNoEnum.value.
      getOptionSet().setValue(0, OSE_DNF_FLAG_MWH, flag);
   }
   
   /**
    * Return the value of the MWH flag.
    * 
    * @return YesNoEnum
    */
   public YesNoEnum getMwhFlag()
   {
      // Unlike the trial behavior, no fallback is applied here. A missing flag goes straight to
      // YesNoEnum.value, so its handling of null decides the result.
      String yesNoStr = getOptionSet().getValue(OSE_DNF_FLAG_MWH);
      return YesNoEnum.value(yesNoStr);
   }
   
  
}
