package com.ibm.dni.jspsupport;

import com.ibm.dni.api.DniConst;
import com.ibm.dni.api.DniException;
import com.ibm.dni.api.DniTraceInfo;
import com.ibm.dni.api.DniUtilities;
import com.ibm.dni.api.datatypes.DniSecAdm_AcParam;
import com.ibm.dni.api.datatypes.DniSecAdm_AcResult;
import com.ibm.dni.api.datatypes.DniString;
import com.ibm.dni.api.service.DniSecAdmin;
import com.ibm.dni.jspsupport.tree.TreeCmd;
import com.ibm.dni.jspsupport.tree.TreeInstanceOu;
import com.ibm.dni.jspsupport.tree.TreeService;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
* This is a helper class for JSP files.
*/
public class JspUtils {

   /**
    * @param   request     JSP request
    * @param   response    JSP response
    * @param   url         URL
    * @return  String      URL
    * @see                 HttpServletResponse#encodeURL
    */
   public static String encodeURLandAddRequestParams(
      HttpServletRequest request, HttpServletResponse response, String url) {
      // The context path is prefixed, so url is taken relative to the web application. Example:
      // context "/app", url "/x.jsp?a=1" and parameter b=2 give "/app/x.jsp?a=1&b=2".
      StringBuffer retVal = new StringBuffer(request.getContextPath());
      retVal.append(url);
      char divider = '?';
      if (url.indexOf(divider) != -1) {
         divider = '&';
      }
      // Every current request parameter is carried over with its first value only, encoded with
      // the platform default charset.
      Enumeration parNames = request.getParameterNames();
      while (parNames.hasMoreElements()) {
         String parName = parNames.nextElement().toString();
         retVal.append(divider);
         retVal.append(parName);
         retVal.append('=');
         retVal.append(
            java.net.URLEncoder.encode(request.getParameter(parName)));
         divider = '&';
      }
      // encodeURL may add the session id when the client does not use cookies.
      return response.encodeURL(retVal.toString());
   }

   /**
    * This method adds the given parameters <code>CURRENTINSTANCE</code>
    * and <code>CURRENTOU</code>
   *
    * @param   url URL
    * @param   instance  instance
    * @param   ou  organizational unit
    * @return  String string buffer containing URL including the CURRNTINSTANCE
    *          and CURRENTOU parameter
    * @see      JspUtils#CURRENTINSTANCE
    * @see      JspUtils#CURRENTOU
    */
   public static String addInstanceAndOuParamToURL(
      String url, String instance, String ou) {
      // instance and ou are appended as given, without URL encoding, so they must already be
      // URL-safe. The separator is chosen as in encodeURLandAddRequestParams.
      StringBuffer retVal = new StringBuffer(url);
      char divider = '?';
      if (url.indexOf(divider) != -1) {
         divider = '&';
      }
      retVal.append(divider);
      retVal.append("currentinstance");
      retVal.append('=');
      retVal.append(instance);
      retVal.append('&');
      retVal.append("currentou");
      retVal.append('=');
      retVal.append(ou);
      return retVal.toString();
   }

   /**
   * This method displays the error text passed in the request.
   * The string <code>tagBefore</code> is output before the error text.
   * If <code>inputerror_text</code>  HttpServletRequest parameter exists,
   * it is output between the font tags, else nothing is written.
   * Finally, the string <code>tagAfter</code> is output after the font tag.
   *
   * @param   request  JSP request
   * @param   tagBefore    text written before font tag
   * @param   tagAfter   text written after font tag
   * @return String StringBuffer containing the HTML strings
   */
   public static String writeInputErrorText(
      HttpServletRequest request, String tagBefore, String tagAfter) {
      String inputErrorText = request.getParameter("inputerror_text");
      if (inputErrorText == null) {
         return DniUtilities.EMPTY_STRING;
      }
      // Only the error text is HTML-encoded. tagBefore and tagAfter are written as given, and a
      // null tag prints as "null".
      return new StringBuffer(String.valueOf(tagBefore)).append(
         "<font color=\"red\"><b>").append(encodeTextForHTML(inputErrorText)).append(
         "</b></font>").append(tagAfter).toString();
   }

   /**
    * This method writes error text (red and bold) when an <code>inputerror_param</code>
    * exists, else nothing is written.
    *
    * @param   request     JSP request
    * @param   paramName   parameter name
    * @return  String string buffer containing font tag (red and bold)
    */
   public static String writeInputErrorParamBefore(
      HttpServletRequest request, String paramName) {
      String inputErrorParam = request.getParameter("inputerror_param");
      if (inputErrorParam == null) {
         return DniUtilities.EMPTY_STRING;
      }
      // Before and After apply the same test, so for one request and parameter name the opening
      // and closing tags always come in pairs.
      if (internal_isInputErrorParam(inputErrorParam, paramName)) {
         return "<font color=\"red\"><b>";
      }
      return DniUtilities.EMPTY_STRING;
   }

   /**
    * This method ends the error formatting started with
    * {@link#writeInputErrorParamBefore(HttpServletRequest,String) writeInputErrorParamBefore}.
    *
    * @param   request     JSP request
    * @param   paramName   parameter name
    * @return  String string buffer containing font tag
    * @see     JspUtils#writeInputErrorParamBefore(HttpServletRequest,String)
    * @see     #CURRENTINSTANCE
    * @see     #CURRENTOU
    */
   public static String writeInputErrorParamAfter(
      HttpServletRequest request, String paramName) {
      String inputErrorParam = request.getParameter("inputerror_param");
      if (inputErrorParam == null) {
         return DniUtilities.EMPTY_STRING;
      }
      if (internal_isInputErrorParam(inputErrorParam, paramName)) {
         return "</b></font>";
      }
      return DniUtilities.EMPTY_STRING;
   }

   /**
    * inputerror_param holds field names separated by '&'. Matching is exact per segment:
    * "name&street" matches "street" but not "str".
    */
   protected static boolean internal_isInputErrorParam(
      String inputErrorParam, String paramName) {
      boolean found = false;
      int start = 0;
      int pos;
      do {
         pos = inputErrorParam.indexOf('&', start);
         if (pos != -1) {
            if (inputErrorParam.substring(start, pos).equals(paramName)) {
               return true;
            }
            start = pos + 1;
         }
      } while (pos != -1);
      // After the loop, start points just past the last '&', so this checks the last segment, or
      // the whole value when it contains no '&'.
      if (inputErrorParam.substring(start).equals(paramName)) {
         return true;
      }
      return false;
   }

   /**
    * This method analyses the value for the  <code>inputerror_param</code>
    * set by {@link#writeInputErrorParamBefore(HttpServletRequest,String) writeInputErrorParamBefore}.
    *
    * @param   request   JSP request
    * @param   defaultParamName   default parameter name
    * @return  String the <code>inputerror_param</code> paramter, if set.
    *          otherwise <code>defaultParamName</code> is returned.
    * @see    JspUtils#writeInputErrorParamBefore(HttpServletRequest,String)
    * @see    JspUtils#CURRENTINSTANCE
    * @see    JspUtils#CURRENTOU
    */
   public static String getParmNameForFocus(
      HttpServletRequest request, String defaultParamName) {
      return getParmNameForFocus(request, defaultParamName, null, null);
   }

   /**
    * This method analyses the value for the  <code>inputerror_param</code>
    * set by {@link#writeInputErrorParamBefore(HttpServletRequest,String) writeInputErrorParamBefore}.
    *
    * @param   request HttpServletRequest recieved request
    * @param   defaultParamName a default parameter name
    * @param   virtualNames names separated by colon(:)
    * @param   alternateNames names separated by colon(:)
    * @return  String the <code>inputerror_param</code> paramter, if set.
    */
   public static String getParmNameForFocus(
      HttpServletRequest request,
      String defaultParamName,
      String virtualNames,
      String alternateNames) {
      // Only the first name in inputerror_param is used. If both lists are given, it is mapped by
      // position: virtualNames "a:b" and alternateNames "x:y" turn "b" into "y". When the
      // parameter is absent, defaultParamName is returned unmapped.
      String inputErrorParam = request.getParameter("inputerror_param");
      String returnString = inputErrorParam;
      if (inputErrorParam != null) {
         int pos = inputErrorParam.indexOf('&', 0);
         if (pos != -1) {
            returnString = inputErrorParam.substring(0, pos);
         }
         if ((virtualNames != null) && (alternateNames != null)) {
            String[] fromNames =
               DniUtilities.splitStringIntoArray(virtualNames, ':');
            String[] toNames =
               DniUtilities.splitStringIntoArray(alternateNames, ':');
            for (int i = 0; i < fromNames.length; i++) {
               if (fromNames[i].equals(returnString)) {
                  returnString = toNames[i];
                  break;
               }
            }
         }
      } else {
         returnString = defaultParamName;
      }
      return returnString;
   }

   /**
    * Replaces critial HTML characters with their corresponding HTML representations.
    *
    * @param text String containing HTML code
    * @return String containing encoded HTML code
    */
   public static String encodeTextForHTML(String text) {
      // Null in, null out. Each '\r' and each '\n' becomes "<br/>" on its own, so "\r\n" gives two
      // breaks.
      if (text == null)
         return null;
      StringBuffer out = new StringBuffer();
      for (int i = 0; i < text.length(); i++) {
         switch (text.charAt(i)) {
            case '<' :
               out.append("&lt;");
               break;
            case '>' :
               out.append("&gt;");
               break;
            case '&' :
               out.append("&amp;");
               break;
            case '"' :
               out.append("&quot;");
               break;
            case '\u00e4' :
               out.append("&auml;");
               break;
            case '\u00c4' :
               out.append("&Auml;");
               break;
            case '\u00f6' :
               out.append("&ouml;");
               break;
            case '\u00d6' :
               out.append("&Ouml;");
               break;
            case '\u00fc' :
               out.append("&uuml;");
               break;
            case '\u00dc' :
               out.append("&Uuml;");
               break;
            case '\u00df' :
               out.append("&szlig;");
               break;
            case '\r' :
            case '\n' :
               out.append("<br/>");
               break;
            default :
               out.append(text.charAt(i));
               break;
         }
      }
      return out.toString();
   }

   /**
    * Retrieves a subscription description for a request by considering the subscription's work instance/ou, the request creation date and ou.
    *
    * @param workInstance work instance
    * @param workOu work ou
    * @param ou ou
    * @param loc locale
    * @return subscription description
    */
   public static DniString buildMonitorSubcriptionDesc(DniString workInstance, DniString workOu, DniString ou, Locale loc)
   {
      // Delegates to the nine-argument form, so the long message is used and the missing fields
      // show as "+".
      return buildMonitorSubscriptionDesc(workInstance, workOu, ou, null, null, null, null, null, loc);
   }

   /**
    * Builds a monitor subscription description for a request by considering the work instance/ou, the creation date of the subscription,
    * the ou, the type code and the component code.
    *
    * @param workInstance work instance
    * @param workOu work ou
    * @param ou ou
    * @param typeCode type code
    * @param compCode component code
    * @param loc locale
    * @return subscription description
    */
   public static DniString buildMonitorSubscriptionDesc(DniString workInstance, DniString workOu, DniString ou, DniString typeCode, DniString compCode, Locale loc)
   {
      MessageFormat msgFmt = new MessageFormat(DniUtilities.getMsg("com.ibm.dni.jspsupport.msg.DniMonitor;label_reg_subdescription_short", loc));
      msgFmt.setLocale(loc);

      // The indices match the placeholders {0} to {5} of the message, and {2} is the current time.
      // A null compCode or typeCode shows "+", a null ou shows "*". workInstance and workOu must
      // not be null.
      Object[] objs = new Object[6];
      objs[0] = workInstance.getDatarepresentation();
      objs[1] = workOu.getDatarepresentation();
      objs[2] = new java.util.Date();
      objs[3] = (compCode == null) ? "+" : compCode.getDatarepresentation();
      objs[4] = (ou == null) ? "*" : ou.getDatarepresentation();
      objs[5] = (typeCode == null) ? "+" : typeCode.getDatarepresentation();

      return new DniString(msgFmt.format(objs));
   }

   /**
    * Builds a monitor subscription description by considering the work instance and organizational unit, the creation date of
    * the subscription, the ou, the service name, the subcomponent name, the system id, the event id and the component name.
    *
    * @param workInstance work instance
    * @param workOu work ou
    * @param ou ou
    * @param serviceName service name
    * @param subcomponentName subcomponent name
    * @param systemId system id
    * @param eventId event id
    * @param compCode component code
    * @param loc locale
    * @return subscription description
    */
   public static DniString buildMonitorSubscriptionDesc(DniString workInstance, DniString workOu, DniString ou, DniString serviceName, DniString subcomponentName, DniString systemId, DniString eventId, DniString compCode, Locale loc)
   {
      MessageFormat msgFmt = new MessageFormat(DniUtilities.getMsg("com.ibm.dni.jspsupport.msg.DniMonitor;label_reg_subdescription_long", loc));
      msgFmt.setLocale(loc);

      // Same scheme with nine placeholders: {2} is the current time, a null ou shows "*", and
      // every other optional field shows "+".
      Object[] objs = new Object[9];
      objs[0] = workInstance.getDatarepresentation();
      objs[1] = workOu.getDatarepresentation();
      objs[2] = new java.util.Date();
      objs[3] = (compCode == null) ? "+" : compCode.getDatarepresentation();
      objs[4] = (ou == null) ? "*" : ou.getDatarepresentation();
      objs[5] = (serviceName == null) ? "+" : serviceName.getDatarepresentation();
      objs[6] = (subcomponentName == null) ? "+" : subcomponentName.getDatarepresentation();
      objs[7] = (systemId == null) ? "+" : systemId.getDatarepresentation();
      objs[8] = (eventId == null) ? "+" : eventId.getDatarepresentation();

      return new DniString(msgFmt.format(objs));
   }

   /**
    * This method checks whether the given button was clicked, either as
    * plain button or as image button (<code>.x</code>/<code>.y</code>).
    *
    * @param   request HttpServletRequest  containing request query
    * @param   buttonName   button name
    * @return true if one of the button parameters is present
    */
   public static boolean isButtonClicked(
      HttpServletRequest request, String buttonName) {
      // An image submit button sends name.x and name.y instead of name, so any of the three counts
      // as a click.
      if (request.getParameter(buttonName) == null
         && request.getParameter(buttonName + ".x") == null
         && request.getParameter(buttonName + ".y") == null) {
         return false;
      }
      return true;
   }

   /**
    * This method provides the parameter.
    *
    * A request attribute of the same name takes precedence. If the
    * parameter name appear multiple times, only the first
    * value in the parameter list is returned.
    *
    * @param request JSP request
    * @param paramName parameter name
    * @return String parameter value, if parameter wasn't initialized, null
    *         is returned
    * @see ServletRequest#getParameter
    */
   public static String getRequestParameter(HttpServletRequest request,
      String paramName) {
      return getRequestParameter(request, paramName, null);
   }

   /**
    * This method provides the parameter.
    *
    * A request attribute of the same name takes precedence. If the
    * parameter name appear multiple times, only the first
    * value in the parameter list is returned.
    *
    * @param request JSP request
    * @param paramName parameter name
    * @param defVal default value
    * @return String parameter value, if parameter wasn't initialized, <code>defVal</code> is returned
    * @see ServletRequest#getParameter
    */
   public static String getRequestParameter(
      HttpServletRequest request, String paramName, String defVal) {
      // A request attribute wins over a parameter of the same name, then defVal applies.
      // Non-String attributes are returned through toString.
      Object retVal = request.getAttribute(paramName);
      if (retVal == null)
         retVal = request.getParameter(paramName);
      if (retVal == null)
         retVal = defVal;
      if (retVal == null)
         return null;
      return retVal.toString();
   }

   static Class jspUtilsClass;

   public static void createTreeForUser(
      WebAppSettings appSettings,
      UserSessionSettings usrSettings,
      String userid,
      Locale locale)
      throws DniJspException {

      // The navigation tree is built in two passes. The first sends one access-check request per
      // command and instance/ou pair without waiting. The second collects the answers and adds the
      // allowed commands as nodes.
      ArrayList runningAcCommands = new ArrayList();
      // This is a TreeSet, so identical messages from several instance/ou pairs appear once, and
      // the final list is sorted by text rather than by occurrence.
      TreeSet errorList = new TreeSet();

      //Setting TraceInfo
      DniTraceInfo trc =
         new DniTraceInfo(
            usrSettings.getUserId(),
            (usrSettings.traceState()
               ? DniTraceInfo.DNI_TRACE_DEBUG
               : DniTraceInfo.DNI_TRACE_NONE));

      boolean doAcCheck = true;
      InstanceSettings[] instances = null;

      // In ad hoc mode both the instance list and the access-check flag come from the user
      // session. Otherwise both come from the web application settings.
      if (usrSettings.isAdhocMode()) {
         instances = usrSettings.getInstances();
         doAcCheck = usrSettings.getAcCheck();
      } else {
         instances = appSettings.xgetInstances();
         doAcCheck = appSettings.getAccCheckFlag();
      }

      for (int instanceIndex = 0;
         instanceIndex < instances.length;
         instanceIndex++) {
         String[] ous = instances[instanceIndex].getOus();
         for (int ouIndex = 0; ouIndex < ous.length; ouIndex++) {
            TreeInstanceOu tio =
               new TreeInstanceOu(instances[instanceIndex].getName(), ous[ouIndex]);

            CommandSettings[] installedCmds = appSettings.getInstalledCmds();
            for (int icIndex = 0; icIndex < installedCmds.length; icIndex++) {
               //create the Properties we will fill by the cmdFile
               Properties props = new Properties();

               //trying to load command file from class path
               InputStream is;
               // The class is looked up once and cached in jspUtilsClass. The command file name is
               // resolved relative to this class's package unless it starts with a slash.
               Class cls = jspUtilsClass;
               if (cls == null) {
                  try {
                     cls = Class.forName("com.ibm.dni.jspsupport.JspUtils");
                  } catch (ClassNotFoundException e) {
                     throw new NoClassDefFoundError(e.getMessage());
                  }
                  jspUtilsClass = cls;
               }
               is = cls.getResourceAsStream(installedCmds[icIndex].getName());

               // A missing command file aborts the whole tree build with an exception, and nothing
               // is stored in usrSettings.
               if (is==null)
                  throw new DniJspException(DniJspException.CONFIG_ERROR, "DNI_INSTALLED_CMDS contains wrong values, resource '" + installedCmds[icIndex] + "' not found", DniJspException.TYPE_CONFIG_ERROR);

               try {
                  props.load(is);
               } catch (java.io.IOException ioe) {
                  throw new DniJspException(new DniException(ioe));
               } finally {
                  try {
                     is.close();
                  } catch (java.io.IOException e) {
                  }
               }

               boolean availableForCurrentOu = false;
               String[] cmdOus = installedCmds[icIndex].getOus();
               for (int ouMaskIndex = 0;
                  ouMaskIndex < cmdOus.length && !availableForCurrentOu;
                  ouMaskIndex++) {
                  String ouMask = cmdOus[ouMaskIndex];
                  // The command applies to this ou if any non-null mask fits it. Null masks are
                  // skipped, and the search stops at the first match.
                  if (ouMask != null && DniUtilities.isStringFittingMask(tio.getOu(), ouMask))
                     availableForCurrentOu = true;
               }

               if (availableForCurrentOu) {
                  // The command file lists its commands by index: cmdcount=2 means keys starting
                  // with cmd0 and cmd1 are read. A missing or non-numeric count aborts the build;
                  // zero or a negative value adds no commands.
                  int cmdCount = 0;
                  try {
                     cmdCount =
                        Integer.parseInt(
                           props.getProperty("cmdcount"));
                  } catch (Exception e) {
                     throw new DniJspException(DniJspException.CONFIG_ERROR, "resource '" + installedCmds[icIndex] + "': <cmdcount> not available or not a number", DniJspException.TYPE_CONFIG_ERROR);
                  }

                  for (int cmdIndex = 0; cmdIndex < cmdCount; cmdIndex++) {
                     if (doAcCheck) {
                        int acCount = 0;
                        try {
                           acCount = Integer.parseInt(props.getProperty("cmd" + cmdIndex + "account"));
                        } catch (Exception e) {
                           throw new DniJspException(DniJspException.CONFIG_ERROR, "resource '" + installedCmds[icIndex] + "': <account> not available or not a number", DniJspException.TYPE_CONFIG_ERROR);
                        }

                        ArrayList al = new ArrayList();
                        // Check j of command i reads cmd<i>ac<j>ct, co, attr and val, for example
                        // cmd0ac1val. An absent key leaves that field unset.
                        for (int acIndex = 0; acIndex < acCount; acIndex++) {
                           DniSecAdm_AcParam par = new DniSecAdm_AcParam();
                           String ct = props.getProperty("cmd"
                              + cmdIndex + "ac"
                              + acIndex + "ct");
                           if (ct != null)
                              par.setCt(new DniString(ct));
                           String co = props.getProperty("cmd"
                              + cmdIndex + "ac"
                              + acIndex + "co");
                           if (co != null)
                              par.setCo(new DniString(co));
                           String attr = props.getProperty("cmd"
                              + cmdIndex + "ac"
                              + acIndex + "attr");
                           if (attr != null)
                              par.setAttr(new DniString(attr));
                           String val = props.getProperty("cmd"
                              + cmdIndex + "ac"
                              + acIndex + "val");
                           if (val != null)
                              par.setVal(new DniString(val));
                           al.add(par);
                        }
                        // With no checks configured, no request is sent and the command is queued
                        // as allowed.
                        DniSecAdm_AcParam[] pars =
                           (DniSecAdm_AcParam[]) al.toArray(
                              new DniSecAdm_AcParam[al.size()]);
                        //something to check ?
                        if (pars.length != 0) {
                           //need to test it
                           try {

                              //send the check request message
                              byte[] correlId =
                                 DniSecAdmin.ac_request(
                                    usrSettings.getSessionQueueManagerForInstance(
                                       tio.getInstance()),
                                    usrSettings.getSessionResponseQueueForInstance(
                                       tio.getInstance(),
                                       userid),
                                    new DniString(userid),
                                    new DniString(tio.getInstance()),
                                    new DniString(tio.getOu()),
                                    new DniString(tio.getOu()),
                                    new DniString(userid),
                                    pars,
                                    trc);

                              //save the correl_id and instance/ou
                              runningAcCommands.add(new RunningAcCmd(
                                    props, cmdIndex, tio, correlId,
                                    installedCmds[icIndex].getName()));
                           } catch (DniJspException dnijspe) {
                              // A failed send records a message and queues nothing for this
                              // command. Its node is left out of the tree, while the remaining
                              // commands are still processed.
                              String msg =
                                 DniUtilities.getMsg(
                                    "com.ibm.dni.jspsupport.msg.DniBase",
                                    "error_signon_mq",
                                    locale);
                              Object[] objs = new Object[3];
                              objs[0] = tio.getInstance();
                              objs[1] = tio.getOu();
                              objs[2] = dnijspe.getMessage();
                              MessageFormat mf = new MessageFormat(msg);
                              mf.setLocale(locale);
                              errorList.add(
                                 mf.format(objs)
                                    + " "
                                    + dnijspe.getExplanation(locale));
                           } catch (DniException dnie) {
                              String msg =
                                 DniUtilities.getMsg(
                                    "com.ibm.dni.jspsupport.msg.DniBase",
                                    "error_signon_request",
                                    locale);
                              Object[] objs = new Object[3];
                              objs[0] = tio.getInstance();
                              objs[1] = tio.getOu();
                              objs[2] = dnie.getMessage();
                              MessageFormat mf = new MessageFormat(msg);
                              mf.setLocale(locale);
                              String error =
                                 mf.format(objs)
                                    + ' '
                                    + new DniJspException(dnie).getExplanation(
                                       locale);
                              errorList.add(error);
                           }
                        } else {
                           //save a RAC to add the tree node later
                           runningAcCommands.add(new RunningAcCmd(props, cmdIndex, tio, null, installedCmds[icIndex].getName()));
                        }
                     } else {
                        //save a RAC to add the tree node later
                        runningAcCommands.add(new RunningAcCmd(props, cmdIndex, tio, null, installedCmds[icIndex].getName()));
                     }
                  }
               }
            }
         }
      }

      // All access checks were sent before this loop, so they are pending together. This single
      // deadline of twice DniConst.DEFAULT_TIMEOUT bounds the total wait for all responses, not
      // the wait for each one.
      long maxWaitTime =
         System.currentTimeMillis() + DniConst.DEFAULT_TIMEOUT * 2;
      ArrayList tioList = new ArrayList();
      for (int rcIndex = 0;
         rcIndex < runningAcCommands.size();
         rcIndex++) {
         RunningAcCmd rac = (RunningAcCmd) runningAcCommands.get(rcIndex);

         boolean allowed = true;

         // A null correlId means no check was sent, either because checks are off or none are
         // configured, so the command stays allowed.
         if (doAcCheck && rac.correlId != null) {
            try {
               // Each wait gets only the time left before the shared deadline. Once the deadline
               // has passed, the value is clamped to 0 so no negative timeout reaches ac_response.
               long timeout = maxWaitTime - System.currentTimeMillis();
               if (timeout < 0)
                  timeout = 0;

               DniSecAdm_AcResult result =
                  DniSecAdmin.ac_response(
                     usrSettings.getSessionResponseQueueForInstance(
                        rac.tio.getInstance(),
                        userid),
                     rac.correlId,
                     locale,
                     (int) timeout,
                     trc);
               // No response within the timeout denies the command and records a timeout message
               // instead of failing the whole build.
               if (result == null) {
                  String msg =
                     DniUtilities.getMsg(
                        "com.ibm.dni.jspsupport.msg.DniBase",
                        "error_signon_timeout",
                        locale);
                  Object[] objs = new Object[2];
                  objs[0] = rac.tio.getInstance();
                  objs[1] = rac.tio.getOu();
                  MessageFormat mf = new MessageFormat(msg);
                  mf.setLocale(locale);
                  errorList.add(mf.format(objs));
                  allowed = false;
               } else {
                  allowed = result.accessAllowed();
               }
            } catch (DniException dnie) {
               String msg =
                  DniUtilities.getMsg(
                     "com.ibm.dni.jspsupport.msg.DniBase",
                     "error_signon_request",
                     locale);
               Object[] objs = new Object[3];
               objs[0] = rac.tio.getInstance();
               objs[1] = rac.tio.getOu();
               objs[2] = dnie.getMessage();
               MessageFormat mf = new MessageFormat(msg);
               mf.setLocale(locale);
               String error =
                  mf.format(objs)
                     + ' '
                     + new DniJspException(dnie).getExplanation(locale);
               errorList.add(error);
               allowed = false;
            }
         }

         if (allowed) {
            String serviceNamePropName =
               "servicename";
            String serviceName = rac.props.getProperty(serviceNamePropName);
            if (serviceName == null)
               throw new DniJspException(
                  DniJspException.CONFIG_ERROR,
                  "resource '" + rac.cmdFile + "': <" + serviceNamePropName
                  + "> not available",
                  DniJspException.TYPE_CONFIG_ERROR);
            String serviceImg =
               rac.props.getProperty("serviceimg");
            // Services are shared per instance/ou by name, so commands from several command files
            // with the same servicename end up under one service node.
            TreeService ts = rac.tio.getTreeServiceForName(serviceName);
            if (ts == null) {
               String localizedName =
                  DniUtilities.getMsg(serviceName,locale);
               ts = new TreeService(serviceName, serviceImg,localizedName);
               rac.tio.addTreeService(ts);
            }

            String cmdNamePropName =
               "cmd"
                  + rac.cmdIndex
                  + "name";
            String cmdName = rac.props.getProperty(cmdNamePropName);
            if (cmdName == null)
               throw new DniJspException(
                  DniJspException.CONFIG_ERROR,
                  "resource '" + rac.cmdFile +"': <" + cmdNamePropName
                  + "> not available",
                  DniJspException.TYPE_CONFIG_ERROR);

            String cmdUrlPropName =
               "cmd"
                  + rac.cmdIndex
                  + "url";
            String cmdUrl = rac.props.getProperty(cmdUrlPropName);
            if (cmdUrl == null)
               throw new DniJspException(
                  DniJspException.CONFIG_ERROR,
                  "resource '" + rac.cmdFile +"': <" + cmdUrlPropName
                  + "> not available",
                  DniJspException.TYPE_CONFIG_ERROR);

            String cmdIdPropName =
               "cmd"
                  + rac.cmdIndex
                  + "id";
            String cmdId = rac.props.getProperty(cmdIdPropName);
            if (cmdId == null)
               throw new DniJspException(
                  DniJspException.CONFIG_ERROR,
                  "resource '" + rac.cmdFile +"': <" + cmdIdPropName
                  + "> not available",
                  DniJspException.TYPE_CONFIG_ERROR);

            String cmdImg =
               rac.props.getProperty(
                  "cmd"
                     + rac.cmdIndex
                     + "img");

            String localizedCmdName =
               DniUtilities.getMsg(cmdName,locale);

            String cmdOrderPropName =
               "cmd"
                  + rac.cmdIndex
                  + "order";
            String cmdOrder = rac.props.getProperty(cmdOrderPropName);
            // A missing order yields Integer.MAX_VALUE instead of failing. A value that is not an
            // integer aborts the build.
            int cmdOrderInt = Integer.MAX_VALUE;
            if (cmdOrder!=null) {
               try {
                  cmdOrderInt = Integer.valueOf(cmdOrder).intValue();
               } catch (NumberFormatException nfe) {
                  throw new DniJspException(
                     DniJspException.CONFIG_ERROR,
                     "resource '" + rac.cmdFile +"': <" + cmdOrderPropName
                     + "> not a number",
                     DniJspException.TYPE_CONFIG_ERROR);
               }
            }
            TreeCmd tc = new TreeCmd(cmdName, cmdUrl, cmdImg, cmdId,localizedCmdName,cmdOrderInt);
            ts.addTreeCmd(tc);
            // Each instance/ou is listed once, in the order its first allowed command appears.
            // Pairs without any allowed command are not part of the tree.
            if (!tioList.contains(rac.tio))
               tioList.add(rac.tio);
         }
      }

      // Tree and messages are stored only here, at the end, so an exception thrown earlier leaves
      // the previous values in usrSettings untouched.
      usrSettings.setTreeInstanceOus(
         (TreeInstanceOu[]) tioList.toArray(
            new TreeInstanceOu[tioList.size()]));
      usrSettings.setSignonErrorsAndWarnings(
         (String[]) errorList.toArray(new String[errorList.size()]));
   }

   /**
    * One command found for an instance/ou. correlId identifies the pending access-check request,
    * or is null when none was sent.
    */
   static class RunningAcCmd {
      Properties props;
      int cmdIndex;
      TreeInstanceOu tio;
      byte[] correlId;
      String cmdFile;

      RunningAcCmd(
         Properties props,
         int cmdIndex,
         TreeInstanceOu tio,
         byte[] correlId,
         String cmdFile) {
         this.props = props;
         this.cmdIndex = cmdIndex;
         this.tio = tio;
         this.correlId = correlId;
         this.cmdFile = cmdFile;
      }
   }

   /**
    * addInstanceAndOuParamToURL writes these same names literally, so both must be kept in step.
    */
   public static  String CURRENTINSTANCE="currentinstance";
   public static  String CURRENTOU ="currentou";

   public static void checkInstanceOuParams(
      String currentInstance, String currentOu)
      throws DniJspException {
      // Only null is rejected; empty strings pass.
      if (currentInstance == null || currentOu == null)
         throw new DniJspException(
            DniJspException.NO_REASON,
            "Parameters 'currentinstance' or 'currentou' not found",
            DniJspException.TYPE_WRONGCALLSEQ);
   }

   public static String generateUserIdFromRequest(HttpServletRequest request)  {
   	  // getUserPrincipal returns null for an unauthenticated request, which makes this line throw
   	  // a NullPointerException.
   	  String userid = request.getUserPrincipal().getName();

   	  // strip off everything up to and including the last slash
   	  int i = userid.lastIndexOf('/');
   	  // The slash prefix is stripped first, then the backslash prefix, so realm/DOM\ab gives ab.
   	  if (i != -1) {
   	    userid = userid.substring(i+1);
   	  }

   	  // strip off everything up to and including the last backslash
   	  i = userid.lastIndexOf('\\');
   	  if (i != -1) {
   	    userid = userid.substring(i+1);
   	  }
   	  return userid;
   }
}
