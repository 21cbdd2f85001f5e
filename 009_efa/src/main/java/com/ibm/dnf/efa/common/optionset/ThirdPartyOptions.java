/*
 * Stores up to ten third-party DN strings in the inherited option set, each under a key made of
 * ThirdPartyDN followed by its number from 1 to 10. The numbered getters and setters and the
 * int-indexed getThirdPartyDN and setThirdPartyDN reach the same entries, because the indexed
 * forms build the key by concatenation; getThirdPartyDN(3) reads what setThirdPartyDN3 wrote.
 * Every setter writes at position 0 of the option set, and getCount scans all ten keys to report
 * how many hold a value.
 */
package com.ibm.dnf.efa.common.optionset;

import java.util.Map;

/**
 * A set of third party options associated with a message.
 *
 */
public class ThirdPartyOptions extends AbstractOptions
{
   static final String copyright        = "\n/*\n * Licensed materials - Property of Acme Works\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Acme Works 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Acme Works.\n */\n";
   private static final long serialVersionUID = -6170095770941678400L;

   /**
    * The name of the configuration data to be used to initialize the OptionSet
    */
   public static final String CONFIG_DATA_NAME = "ThirdPartyOptions";
   
   /**
    * The option stored in the OptionSet to specify the reference to a third party
    */
   public static final String OSE_THIRD_PARTY_DN       = "ThirdPartyDN";
   /**
    * Each numbered key must equal OSE_THIRD_PARTY_DN followed by its number, because the indexed
    * methods and getCount build their keys that way rather than using these constants.
    */
   public static final String OSE_THIRD_PARTY_DN1       = "ThirdPartyDN1";
   public static final String OSE_THIRD_PARTY_DN2       = "ThirdPartyDN2";
   public static final String OSE_THIRD_PARTY_DN3       = "ThirdPartyDN3";
   public static final String OSE_THIRD_PARTY_DN4       = "ThirdPartyDN4";
   public static final String OSE_THIRD_PARTY_DN5       = "ThirdPartyDN5";
   public static final String OSE_THIRD_PARTY_DN6       = "ThirdPartyDN6";
   public static final String OSE_THIRD_PARTY_DN7       = "ThirdPartyDN7";
   public static final String OSE_THIRD_PARTY_DN8       = "ThirdPartyDN8";
   public static final String OSE_THIRD_PARTY_DN9       = "ThirdPartyDN9";
   public static final String OSE_THIRD_PARTY_DN10       = "ThirdPartyDN10";
   /**
    * Bounds the index accepted by getThirdPartyDN and setThirdPartyDN and the range scanned by
    * getCount; the named constants and numbered accessors stop at 10 separately from this value.
    */
   public static final int MAX_REFERENCE_NUMBER = 10;
   
   /**
    * Construct a new empty set of third party options.
    */
   public ThirdPartyOptions() 
   {
      super(3, true);
   }
   
   /**
    * Construct a new option set from the specified value map.
    * 
    * @param valueMap a value map
    */
   public ThirdPartyOptions(Map<String, String> valueMap)
   {
      super(valueMap, true);
   }

   
   public String getThirdPartyDN1()
   {
      return getOptionSet().getValue(OSE_THIRD_PARTY_DN1);
   }
   public String getThirdPartyDN2()
   {
      return getOptionSet().getValue(OSE_THIRD_PARTY_DN2);
   }
   public String getThirdPartyDN3()
   {
      return getOptionSet().getValue(OSE_THIRD_PARTY_DN3);
   }
   public String getThirdPartyDN4()
   {
      return getOptionSet().getValue(OSE_THIRD_PARTY_DN4);
   }
   public String getThirdPartyDN5()
   {
      return getOptionSet().getValue(OSE_THIRD_PARTY_DN5);
   }

   public String getThirdPartyDN6()
   {
      return getOptionSet().getValue(OSE_THIRD_PARTY_DN6);
   }
   public String getThirdPartyDN7()
   {
      return getOptionSet().getValue(OSE_THIRD_PARTY_DN7);
   }
   public String getThirdPartyDN8()
   {
      return getOptionSet().getValue(OSE_THIRD_PARTY_DN8);
   }
   public String getThirdPartyDN9()
   {
      return getOptionSet().getValue(OSE_THIRD_PARTY_DN9);
   }
   public String getThirdPartyDN10()
   {
      return getOptionSet().getValue(OSE_THIRD_PARTY_DN10);
   }
   public String getThirdPartyDN(int _num)
   {
	   // Indexes start at 1, not 0: 0, negatives and anything over 10 return null without a
	   // lookup, so a null result means either out of range or unset; an index of 10 reads key
	   // ThirdPartyDN10.
	   if (_num > 0 && _num <= MAX_REFERENCE_NUMBER)
		   return getOptionSet().getValue(OSE_THIRD_PARTY_DN + _num);
	   return null;
   }
   
   /**
    * Set the value of third party distinguished name
    * @param thirdPartyDN String
    */
   public void setThirdPartyDN1(String thirdPartyDN)
   {
      getOptionSet().setValue(0, OSE_THIRD_PARTY_DN1, thirdPartyDN);
   }
   public void setThirdPartyDN2(String thirdPartyDN)
   {
      getOptionSet().setValue(0, OSE_THIRD_PARTY_DN2, thirdPartyDN);
   }
   public void setThirdPartyDN3(String thirdPartyDN)
   {
      getOptionSet().setValue(0, OSE_THIRD_PARTY_DN3, thirdPartyDN);
   }
   public void setThirdPartyDN4(String thirdPartyDN)
   {
      getOptionSet().setValue(0, OSE_THIRD_PARTY_DN4, thirdPartyDN);
   }
   public void setThirdPartyDN5(String thirdPartyDN)
   {
      getOptionSet().setValue(0, OSE_THIRD_PARTY_DN5, thirdPartyDN);
   }
   public void setThirdPartyDN6(String thirdPartyDN)
   {
      getOptionSet().setValue(0, OSE_THIRD_PARTY_DN6, thirdPartyDN);
   }
   public void setThirdPartyDN7(String thirdPartyDN)
   {
      getOptionSet().setValue(0, OSE_THIRD_PARTY_DN7, thirdPartyDN);
   }
   public void setThirdPartyDN8(String thirdPartyDN)
   {
      getOptionSet().setValue(0, OSE_THIRD_PARTY_DN8, thirdPartyDN);
   }
   public void setThirdPartyDN9(String thirdPartyDN)
   {
      getOptionSet().setValue(0, OSE_THIRD_PARTY_DN9, thirdPartyDN);
   }
   public void setThirdPartyDN10(String thirdPartyDN)
   {
      getOptionSet().setValue(0, OSE_THIRD_PARTY_DN10, thirdPartyDN);
   }
   public void setThirdPartyDN(int _num, String thirdPartyDN)
   {
	   // An out-of-range index is ignored silently, with no exception and no change to the option
	   // set.
	   if (_num > 0 && _num <= MAX_REFERENCE_NUMBER)
			   getOptionSet().setValue(0, OSE_THIRD_PARTY_DN + _num, thirdPartyDN);
   }
   
   /**
    * Returns the number of third party references currently set.
    * @return the number of non-null third party references
    */
   public int getCount()
   {
	   int count = 0;
	   // All ten positions are checked because set entries need not be contiguous: with DN1 and
	   // DN3 set and DN2 unset the count is 2, so the result is not the highest index in use and
	   // cannot serve as a loop bound over entries.
	   for (int i = 1; i <= MAX_REFERENCE_NUMBER; i++)
	   {
		   if (getOptionSet().getValue(OSE_THIRD_PARTY_DN + i) != null)
			   count++;
	   }
	   return count;
   }


   
}
