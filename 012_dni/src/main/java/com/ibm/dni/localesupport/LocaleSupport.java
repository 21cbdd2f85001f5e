/*
 * Static helpers check request parameter strings and turn locale-formatted numbers, dates and
 * times into DNI string forms. Each public method first calls internal_checkParam, which turns a
 * null name, value or label into IllegalArgumentException, and then checks or parses the value. A
 * value that fails becomes a DniParameterException carrying a message key and arguments whose
 * first entry is the label looked up through DniUtilities.getMsg. Parsing goes through
 * internal_transformNumber, internal_transformDate or internal_transformTime with a java.text
 * format for the locale. Parsed dates and times are split into Calendar fields by
 * internal_buildDniDateFormat or internal_buildDniTimeFormat, and no state is kept between calls.
 */
package com.ibm.dni.localesupport;

import com.ibm.dni.api.DniUtilities;
import com.ibm.dni.api.datatypes.DniDate;
import com.ibm.dni.api.datatypes.DniTime;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * LocaleSupport
 * <p>
 * Locale-aware checks of request parameters and their transformation
 * into the DNI data representations.
 * </p>
 */
public class LocaleSupport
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
    * checkTextLength
    * @throws com.ibm.dni.localesupport.DniParameterException
    */
   public static void checkTextLength(String paramName,String paramValue,String paramLabel,int minLen,int maxLen,Locale locale)
               throws DniParameterException {
      // Runs before length() so a null value fails with IllegalArgumentException instead of a
      // NullPointerException.
      internal_checkParam(paramName,paramValue,paramLabel);
      // Both bounds are inclusive: with minLen 2 and maxLen 5, "ab" and "abcde" pass while "a" and
      // "abcdef" fail; an empty value fails whenever minLen is above 0.
      if(paramValue.length()<minLen || paramValue.length()>maxLen) {
         Object[] explanationArgs = new Object[3];
         // The label is itself used as a message key, so {0} shows its localized text rather than
         // the raw key.
         explanationArgs[0] = DniUtilities.getMsg(paramLabel,locale);
         explanationArgs[1] = new Integer(minLen);
         explanationArgs[2] = new Integer(maxLen);

         String explanationKey = "errCheckTextLength";
         throw new DniParameterException(paramName,explanationKey,explanationArgs,locale);
      }
   }
   /**
    * checkTextExactLength
    * @throws com.ibm.dni.localesupport.DniParameterException
    */
   public static void checkTextExactLength(String paramName,String paramValue,String paramLabel,int exactLen,Locale locale)
               throws DniParameterException {
      internal_checkParam(paramName,paramValue,paramLabel);
      // Only a length of exactly exactLen passes; an empty value passes only when exactLen is 0.
      if(paramValue.length()!=exactLen) {
         Object[] explanationArgs = new Object[2];
         explanationArgs[0] = DniUtilities.getMsg(paramLabel,locale);
         explanationArgs[1] = new Integer(exactLen);

         String explanationKey = "errCheckExactTextLength";
         throw new DniParameterException(paramName,explanationKey,explanationArgs,locale);
      }
   }

   /**
    * transformLong
    * @throws com.ibm.dni.localesupport.DniParameterException
    */
   public static String transformLong(String paramName,String paramValue,String paramLabel,Locale locale)
               throws DniParameterException {
      internal_checkParam(paramName,paramValue,paramLabel);
      // Long.toString drops locale grouping, so with Locale.GERMANY the input "1.234" parses to
      // 1234 and comes back as "1234".
      return(Long.toString(internal_transformLong(paramName,paramValue,paramLabel,locale)));
   }
   /**
    * transformLongInRange
    * @throws com.ibm.dni.localesupport.DniParameterException
    */
   public static String transformLongInRange(String paramName,String paramValue,String paramLabel,long minVal,long maxVal,Locale locale)
               throws DniParameterException {
      internal_checkParam(paramName,paramValue,paramLabel);
      long valLong = internal_transformLong(paramName,paramValue,paramLabel,locale);
      // Both limits are inclusive: with minVal 1 and maxVal 10, 1 and 10 pass while 0 and 11 throw
      // with key errTransformNumberRange.
      if(valLong<minVal |
         valLong>maxVal) {
         Object[] explanationArgs = new Object[3];
         explanationArgs[0] = DniUtilities.getMsg(paramLabel,locale);
         explanationArgs[1] = new Long(minVal);
         explanationArgs[2] = new Long(maxVal);

         String explanationKey = "errTransformNumberRange";
         throw new DniParameterException(paramName,explanationKey,explanationArgs,locale);
      }
      return(Long.toString(valLong));
   }
   /**
    * transformLongWithMin
    * @throws com.ibm.dni.localesupport.DniParameterException
    */
   public static String transformLongWithMin(String paramName,String paramValue,String paramLabel,long minVal,Locale locale)
               throws DniParameterException {
      internal_checkParam(paramName,paramValue,paramLabel);
      long valLong = internal_transformLong(paramName,paramValue,paramLabel,locale);
      // minVal itself is accepted; there is no upper limit beyond the long range, because larger
      // numbers are already rejected by internal_transformLong.
      if(valLong<minVal) {
         Object[] explanationArgs = new Object[2];
         explanationArgs[0] = DniUtilities.getMsg(paramLabel,locale);
         explanationArgs[1] = new Long(minVal);

         String explanationKey = "errTransformNumberMin";
         throw new DniParameterException(paramName,explanationKey,explanationArgs,locale);
      }
      return(Long.toString(valLong));
   }

   /**
    * checkExcludingParams
    * @throws com.ibm.dni.localesupport.DniParameterException
    */
   public static void checkExcludingParams(String paramName1,String paramValue1,String paramLabel1,
                                           String paramName2,String paramValue2,String paramLabel2,
                                           Locale locale)
               throws DniParameterException {
      // Both values must be non-null even though an empty one counts as not given.
      internal_checkParam(paramName1,paramValue1,paramLabel1);
      internal_checkParam(paramName2,paramValue2,paramLabel2);
      // Rejects only when both values are non-empty; two empty values pass, so this does not
      // require either parameter to be set.
      if((paramValue1.length()>0) && (paramValue2.length()>0)) {
         Object[] explanationArgs = new Object[2];
         explanationArgs[0] = DniUtilities.getMsg(paramLabel1,locale);
         explanationArgs[1] = DniUtilities.getMsg(paramLabel2,locale);

         String explanationKey = "errCheckExcludingParams";
         // The exception names both parameters joined by '&', for example "a&b".
         throw new DniParameterException(paramName1 + "&" + paramName2,explanationKey,explanationArgs,locale);
      }
   }

   /**
    * transformDate
    * @throws com.ibm.dni.localesupport.DniParameterException
    */
   public static String transformDate(String paramName,String paramValue,String paramLabel,Locale locale)
               throws DniParameterException {
      internal_checkParam(paramName,paramValue,paramLabel);
      // The four-argument overload parses with the locale's SHORT date style.
      Date date = internal_transformDate(paramName,paramValue,paramLabel,locale);
      return(internal_buildDniDateFormat(date));
   }

   /**
    * transformTime - returns the time in DNI format.
    * @throws com.ibm.dni.localesupport.DniParameterException
    */
   public static String transformTime(String paramName,String paramValue,String paramLabel,Locale locale)
               throws DniParameterException {
      internal_checkParam(paramName,paramValue,paramLabel);
      Date time = internal_transformTime(paramName,paramValue,paramLabel,locale);
      return(internal_buildDniTimeFormat(time));
   }

   /**
    * throwSelectAtLeastOne
    * @throws com.ibm.dni.localesupport.DniParameterException
    */
   public static void throwSelectAtLeastOne(String paramName,String paramLabel,Locale locale)
               throws DniParameterException {
      // The empty value only satisfies the null check; the name and label are still verified
      // before the exception that this method throws on every call.
      internal_checkParam(paramName,DniUtilities.EMPTY_STRING,paramLabel);
      Object[] explanationArgs = new Object[1];
      explanationArgs[0] = DniUtilities.getMsg(paramLabel,locale);

      String explanationKey = "errSelectAtLeastOne";
      throw new DniParameterException(paramName,explanationKey,explanationArgs,locale);
   }

   /**
    * Transform FSM timestamp, which is in US format, into the DNI
    * date and time representation joined by 'T'.
    * The date part is parsed with Locale.US, the time part with Locale.GERMANY.
    * @throws com.ibm.dni.localesupport.DniParameterException
    */
   public static String transformFsmTimestamp(String paramName,String paramValue,String paramLabel)
               throws DniParameterException {
      // Takes no locale because the date part is always parsed with Locale.US and the time part
      // with Locale.GERMANY.
      internal_checkParam(paramName,paramValue,paramLabel);

      String fmtValue = paramValue;
      // Repeats the replacement until the string stops changing, so a run of any number of blanks
      // ends as one blank and the split below sees single separators.
      for(;;) {
         // replace all double blanks with single blank!
         String nextValue = DniUtilities.replacePatternInString(fmtValue,"  "," ");
         if(nextValue.equals(fmtValue)) {
            break;
         }
         fmtValue = nextValue;
      }

      String dateStr = null;
      String timeStr = null;

      // Token 0 is never used. Five tokens give "token1 token2, token4" as the date and token3 as
      // the time; any other count takes the six-token layout, which adds token4 to the time and
      // takes the year from token5, so a count below five ends in ArrayIndexOutOfBoundsException
      // rather than DniParameterException.
      String[] tokens = DniUtilities.splitStringIntoArray(fmtValue,' ');
      if(tokens.length==5) {
         dateStr = tokens[1] + ' ' + tokens[2] + ", " + tokens[4];
         timeStr = tokens[3];
      } else {
         dateStr = tokens[1] + ' ' + tokens[2] + ", " + tokens[5];
         timeStr = tokens[3] + ' ' + tokens[4];
      }
      // The Locale.US MEDIUM style reads the rebuilt "month-name day, year" string. The German
      // MEDIUM time style is 24-hour with seconds, and DateFormat.parse ignores text after the
      // parsed prefix, so a sixth token appended to the time is dropped once the hours, minutes
      // and seconds parse.
      Date date = internal_transformDate(paramName,dateStr,paramLabel,DateFormat.MEDIUM,Locale.US);
      Date time = internal_transformTime(paramName,timeStr,paramLabel,Locale.GERMANY);

      // The result is the DNI date, a literal 'T', then the DNI time.
      return(internal_buildDniDateFormat(date) + 'T' + internal_buildDniTimeFormat(time));
   }

   /**
    * internal_transformTime
    * @throws com.ibm.dni.localesupport.DniParameterException
    */
   protected static Date internal_transformTime(String paramName,String paramValue,String paramLabel,Locale locale)
                throws DniParameterException {
      // Uses the locale's MEDIUM time style; parse(String) only needs the start of the value to
      // match and ignores anything after it.
      DateFormat dateFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM,locale);
      try {
         return(dateFormat.parse(paramValue));
      } catch(ParseException ex) {
         Object[] explanationArgs = new Object[2];
         explanationArgs[0] = DniUtilities.getMsg(paramLabel,locale);
         // The current date and time fill {1} of the errTransformTime message.
         explanationArgs[1] = new Date();

         String explanationKey = "errTransformTime";
         throw new DniParameterException(paramName,explanationKey,explanationArgs,locale);
      }
   }

   /**
    * Builds the DNI time representation of the given date's time of day.
    */
   protected static String internal_buildDniTimeFormat(Date date) {
      // Calendar.getInstance and the DateFormat used for parsing both work in the default time
      // zone, so the hour and minute read back match the parsed text.
      Calendar cal = Calendar.getInstance();
      cal.setTime(date);
      // Only the time-of-day fields are taken, so the date part that a time-only parse sets is
      // ignored.
      DniTime dateTime = new DniTime(cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE),cal.get(Calendar.SECOND),cal.get(Calendar.MILLISECOND));
      return(dateTime.getDatarepresentation());
   }

   /**
    * internal_transformDate
    * @throws com.ibm.dni.localesupport.DniParameterException
    */
   protected static Date internal_transformDate(String paramName,String paramValue,String paramLabel,int shortMediumLong,Locale locale)
                throws DniParameterException {
      // shortMediumLong is a DateFormat style constant such as DateFormat.SHORT or
      // DateFormat.MEDIUM; the format is lenient by default.
      DateFormat dateFormat = DateFormat.getDateInstance(shortMediumLong,locale);
      try {
         return(dateFormat.parse(paramValue));
      } catch(ParseException ex) {
         Object[] explanationArgs = new Object[2];
         explanationArgs[0] = DniUtilities.getMsg(paramLabel,locale);
         // The current date fills {1} of the errTransformDate message.
         explanationArgs[1] = new Date();

         String explanationKey = "errTransformDate";
         throw new DniParameterException(paramName,explanationKey,explanationArgs,locale);
      }
   }
   /**
    * internal_transformDate
    * @throws com.ibm.dni.localesupport.DniParameterException
    */
   protected static Date internal_transformDate(String paramName,String paramValue,String paramLabel,Locale locale)
                throws DniParameterException {
      // Defaults to the SHORT style, which is the style transformDate relies on.
      return(internal_transformDate(paramName,paramValue,paramLabel,DateFormat.SHORT,locale));
   }

   /**
    * Builds the DNI date representation of the given date.
    */
   protected static String internal_buildDniDateFormat(Date date) {
      Calendar cal = Calendar.getInstance();
      cal.setTime(date);
      // Calendar.MONTH counts from Calendar.JANUARY, which is 0, so March (2) becomes month 3
      // here; year and day of month pass through unchanged.
      DniDate dateObj = new DniDate(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH)-Calendar.JANUARY+1,cal.get(Calendar.DAY_OF_MONTH));
      return(dateObj.getDatarepresentation());
   }

   /**
    * internal_transformLong
    * @throws com.ibm.dni.localesupport.DniParameterException
    */
   protected static long internal_transformLong(String paramName,String paramValue,String paramLabel,Locale locale)
                     throws DniParameterException {
      // NumberFormat.parse returns a Long for an integral value within long range and a Double
      // otherwise, so with Locale.US "12" and "12.0" pass as 12 while "12.5" and values beyond
      // long range reach the error branch.
      Number num = internal_transformNumber(paramName,paramValue,paramLabel,locale);
      if(num instanceof Long) {
         return(num.longValue());
      } else {
         Object[] explanationArgs = new Object[1];
         explanationArgs[0] = DniUtilities.getMsg(paramLabel,locale);

         String explanationKey = "errTransformLong";
         throw new DniParameterException(paramName,explanationKey,explanationArgs,locale);
      }
   }

   /**
    * internal_transformNumber
    * @throws com.ibm.dni.localesupport.DniParameterException
    */
   protected static Number internal_transformNumber(String paramName,String paramValue,String paramLabel,Locale locale)
                     throws DniParameterException {
      try {
         // A new format is built on each call for the given locale; parse(String) stops at the
         // first character it cannot use, so "12abc" yields 12 and only text with no leading
         // number throws ParseException.
         NumberFormat numberFormat = NumberFormat.getNumberInstance(locale);
         return(numberFormat.parse(paramValue));
      } catch(ParseException ex) {
         Object[] explanationArgs = new Object[1];
         explanationArgs[0] = DniUtilities.getMsg(paramLabel,locale);

         String explanationKey = "errTransformNumber";
         throw new DniParameterException(paramName,explanationKey,explanationArgs,locale);
      }
   }

   /**
    * Rejects null parameter name, value or label.
    */
   protected static void internal_checkParam(String paramName,String paramValue,String paramLabel) {
      // Checks run value, name, label in that order, so when several are null the message names
      // the value.
      if(paramValue==null) {
         throw new IllegalArgumentException("paramValue must not be null");
      }
      if(paramName==null) {
         throw new IllegalArgumentException("paramName must not be null");
      }
      if(paramLabel == null) {
         throw new IllegalArgumentException("paramLabel must not be null");
      }
   }

}
