package com.ibm.dnp.jab.common;

/**
 * Helper class for performing RM checks of different messaging services.
 */
public class RmCheckHelper {

    /** Callback handler that is invoked by the helper class. */
    protected final RmCheckHandlerIf rmcheckHandler;

    // fields set during rmcheck* invocation
    protected String ownBic;
    protected String corBic;
    protected String authType;
    protected String service;
    protected String requestType;
    protected String messagingService;
    /**
     * Date and time are split from one java.util.Date instant; both stay null when no check date
     * is passed.
     */
    protected java.sql.Date chkdate;
    protected java.sql.Time chktime;
    /**
     * Derived from fcServiceCode and fcServiceAdminDest on each rmCheckFIN call, so reset() clears
     * it while the two source fields survive.
     */
    protected String fincopy;
    
    /** FINCopy service of message. */
    protected String fcServiceCode;
    /** Administrative/Destination code for FINCopy service of message. */
    protected String fcServiceAdminDest;

    // fields set as result of rmcheck* invocation
    protected RmCheckResult rmcheckResult;


    /**
     * Ctor. Creates RM check helper instance with callback for performing
     * actual RM checks.
     *
     * @param rmcheckHandler Callback handler that is to be invoked by the
     *                       helper class. Must be non-null.
     *
     * @throws IllegalArgumentException If the handler parameters is null.
     */
    public RmCheckHelper(RmCheckHandlerIf rmcheckHandler) {
        // Rejected here so callRmCheckHandler can dereference the handler without a null test.
        if (rmcheckHandler == null) {
            throw new IllegalArgumentException("RmCheckHandlerIf is null");
        }
        this.rmcheckHandler = rmcheckHandler;
    }


    /**
     * Resets the internal state. This method is called by each of the
     * rmcheck* methods; the FINCopy information set by
     * <code>{@link #setFINCopyInfo(String, String)}</code> is kept.
     */
    public void reset() {
        // fcServiceCode and fcServiceAdminDest are left alone, so FINCopy info set once applies to
        // every later rmCheckFIN call until it is set again.
        ownBic = null;
        corBic = null;
        authType = null;
        service = null;
        requestType = null;
        messagingService = null;
        chkdate = null;
        chktime = null;
        fincopy = null;
        // Must be cleared: both rmcheck methods call the handler only while the result is null, so
        // a stale result would skip the check.
        rmcheckResult = null;
    }


    /**
     * Returns the own BIC set by rmcheck* invocation.
     *
     * @return Own BIC (at most 8 characters). May be null if none set.
     */
    public final String getOwnBic() {
        return ownBic;
    }


    /**
     * Returns the correspondent BIC set by rmcheck* invocation.
     *
     * @return Correspondent BIC (at most 8 characters). May be null if none
     *         set.
     */
    public final String getCorBic() {
        return corBic;
    }


    /**
     * Returns the auth_type set by rmcheck* invocation.
     *
     * @return Auth type ("toSnd" or "toRcv"). May be null if none set.
     */
    public final String getAuthType() {
        return authType;
    }


    /**
     * Returns the service set by rmcheck* invocation.
     *
     * @return Service (e.g. "swift.fin", "swift.iafa"). May be null if none
     *         set.
     */
    public final String getService() {
        return service;
    }


    /**
     * Returns the requesttype set by rmcheck* invocation.
     *
     * @return Request type (e.g. "103", "IA-IAF"). May be null if none
     *         set.
     */
    public final String getRequestType() {
        return requestType;
    }


    /**
     * Returns the messaging_service set by rmcheck* invocation.
     *
     * @return Messaging service ("FIN", "IAFA"). May be null if none set.
     */
    public final String getMessagingService() {
        return messagingService;
    }


    /**
     * Returns the date set by rmcheck* invocation.
     *
     * @return Date. May be null if none set.
     */
    public final java.sql.Date getDate() {
        return chkdate;
    }


    /**
     * Returns the time set by rmcheck* invocation.
     *
     * @return Time. May be null if none set.
     */
    public final java.sql.Time getTime() {
        return chktime;
    }


    /**
     * Returns the FINCopy information set by rmcheck* invocation.
     *
     * @return FINCopy information in form of
     *         <code>serviceCode[_adminDest]</code>. May be null if none set.
     *
     * @see #setFINCopyInfo(String, String)
     */
    public final String getFINCopy() {
        return fincopy;
    }

    
    /**
     * Sets FINCopy information for next rmCheckFIN invocation.
     * <p>
     * If fcServiceCode is null no FINCopy information is passed to the RM
     * check.
     * 
     * @param fcServiceCode FINCopy service code. May be null.
     * @param fcServiceAdminDest FINCopy ADM/DST. May be null.
     * 
     * @see #getFINCopyServiceCode()
     * @see #getFINCopyServiceAdminDest()
     */
    public final void setFINCopyInfo(String fcServiceCode,
                                     String fcServiceAdminDest)
    {
        // Only rmCheckFIN reads these values; rmCheckMX always passes a null fincopy to the
        // handler.
        this.fcServiceCode = fcServiceCode;
        this.fcServiceAdminDest = fcServiceAdminDest;
    }
    

    /**
     * Returns the FINCopy service code set by setFINCopyInfo.
     * 
     * @return FINCopy service code. May be null if FINCopy service code is
     *         not defined.
     * 
     * @see #setFINCopyInfo(String, String)
     */
    public final String getFINCopyServiceCode() {
        return fcServiceCode;
    }
    
    
    /**
     * Returns the FINCopy service admin/destination code set by
     * setFINCopyInfo.
     * 
     * @return FINCopy admin/dest. May be null if FINCopy ADM/DST is not
     *         defined.
     * 
     * @see #setFINCopyInfo(String, String)
     */
    public final String getFINCopyServiceAdminDest() {
        return fcServiceAdminDest;
    }
    
    /**
     * Returns the result that was set by the RM function.
     *
     * @return RmCheckResult result.
     *
     * @see RmCheckResult
     */
    public final RmCheckResult getResult() {
        return rmcheckResult;
    }

    
    /**
     * RM-check Swift FIN messages. Performs RM check of Swift FIN message
     * using the service "swift.fin" (or "swift.fin!p" if the 8th character of
     * the own BIC is '0'). This method basically prepares parameters
     * and then invokes the underlying <code>RmCheckHandlerIf</code> instance
     * to perform the actual RM checks.
     * <p>
     * If message type (parameter mt) starts with "FIN0" or "GPA" no RM check
     * is processed but a passed RM check result is set; else RM check is
     * processed using the underlying <code>RmCheckHandlerIf</code> instance.
     * <p>
     * After calling successfully this method, the following accessor methods
     * deliver additional information:
     * <ul>
     *   <li>getter methods of this class,</li>
     *   <li><code>{@link #getResult()}</code>.</li>
     * </ul>
     *
     * @param ownBic    Own address (BIC8 or LUNA). May not be null.
     * @param corBic    Correspondent address (BIC8 or LUNA). May not be null.
     * @param sending   Flag indicating if outgoing message is to be
     *                  authorized.
     * @param mt        Message type (e.g., FIN001). May be null. Prefix "FIN"
     *                  is optional.
     * @param chkDate   Local-time based dateTime at the time rmCheck is to be
     *                  invoked. May be null.
     * @return boolean  true if RM check succeeds; else false. The RM Check
     *                  result can be obtained with
     *                  <code>{@link #getResult()}</code>.
     * @throws RmCheckException Thrown if the RM call fails.
     *
     * @see #getResult()
     */
    public boolean rmCheckFIN(String ownBic,
                              String corBic,
                              boolean sending,
                              String mt,
                              java.util.Date chkDate)
        throws RmCheckException
    {
        // reset internal state
        reset();

        // check input
        if (ownBic == null) {
            // Thrown after reset(), so all getters return null after this failure.
            throw new IllegalArgumentException("ownBic is null");
        }
        if (corBic == null) {
            throw new IllegalArgumentException("corBic is null");
        }

        // validation/normalization
        String ownBic8 = ownBic;
        // Longer addresses are cut to their first 8 characters, e.g. "ABCDEFGHXXX" becomes
        // "ABCDEFGH". Shorter ones are kept unchanged.
        if (ownBic8.length() > 8) {
            ownBic8 = ownBic8.substring(0,8);
        }
        String corBic8 = corBic;
        if (corBic8.length() > 8) {
            corBic8 = corBic8.substring(0,8);
        }
        String messageType = mt;
        // A null mt is passed to the handler as a null request type.
        if (messageType != null) {
            // prepare messageType
            // - strip 3 leading characters (e.g. FINxxx, GPAxxx)
            // - FIN0xx and GPA message types do not require an RM check
            if (messageType.startsWith("GPA") || messageType.startsWith("FIN0")) {
                // FIN0xx types are exempted from RM check!
                // GPA is apriori passed
                messageType = messageType.substring(3);
                // Presetting the result skips the handler call below, so "FIN001" returns true
                // with request type "001" and the handler is never invoked.
                rmcheckResult = newResultPass();
            } else if (messageType.startsWith("FIN")) {
                // "FIN103" becomes "103". A type given without a prefix is used unchanged.
                messageType = messageType.substring(3);
            }
        }

        // 8th character '0' of own BIC selects the "!p" service
        int isPriority = 0;
        // The length check guards charAt(7). For example, "ABCDEFG0" selects "swift.fin!p" and
        // "ABCDEFGH" selects "swift.fin".
        if (ownBic8.length() >= 8 && ownBic8.charAt(7) == '0') {
            isPriority = 1;
        }

        // set internal fields
        this.ownBic = ownBic8;
        this.corBic = corBic8;
        // rmCheckMX uses the same mapping of the sending flag.
        this.authType = sending ? "toSnd" : "toRcv";
        this.service = isPriority != 0 ? "swift.fin!p" : "swift.fin";
        this.requestType = messageType;
        this.messagingService = "FIN";

        // if required set/update validation date/time
        if (chkDate != null) {
            // Both values carry the same millisecond instant. The handler receives them as
            // separate parameters.
            this.chkdate = new java.sql.Date(chkDate.getTime());
            this.chktime = new java.sql.Time(chkDate.getTime());
        }

        // derive FINCopy information
        if (fcServiceCode != null) {
            // Code "ABC" with admin "XYZ" gives "ABC_XYZ", and code "ABC" alone gives "ABC". An
            // admin/dest without a code is ignored.
            if (fcServiceAdminDest != null) {
                this.fincopy = fcServiceCode + "_" + fcServiceAdminDest;
            } else {
                this.fincopy = fcServiceCode;
            }
        }

        // call RM check handler if result not yet set
        if (rmcheckResult == null) {
            // If the handler throws, the result stays null, so getResult() returns null while the
            // other getters keep the prepared values.
            callRmCheckHandler();
        }

        // return is RM check passed
        return rmcheckResult != null && rmcheckResult.isPassed();
    }


    /**
     * Checks if given FIN message type is exempt from RM check.
     *
     * @param mt FIN message type to be checked.
     *
     * @return true if given message type is exempt from RM check; else false.
     */
    public static boolean isExemptFIN(String mt) {
        if (mt == null) {
            return false;
        }

        boolean rv;

        // Only lengths 3 and 6 can be exempt. "001", "FIN001" and "GPA123" return true; "FIN103",
        // "1" and "GPA1" return false.
        switch (mt.length()) {
        case 3:
            // FIN 0xx messages are always exempt
            rv = mt.startsWith("0");
            break;
        case 6:
            // FIN0 (0 only) and GPA* messages are exempt
            rv = mt.startsWith("FIN0")
                 || mt.startsWith("GPA");
            break;
        default:
            rv = false;
            break;
        }

        return rv;
    }


    /**
     * RM-check MX messages. Performs RM check using the messaging service
     * "IAFA". This method basically prepares parameters and then invokes the
     * underlying <code>RmCheckHandlerIf</code> instance to perform the actual
     * RM checks.
     * <p>
     * After calling successfully this method, the following accessor methods
     * deliver additional information:
     * <ul>
     *   <li>getter methods of this class,</li>
     *   <li><code>{@link #getResult()}</code>.</li>
     * </ul>
     * 
     * @param ownAddr Own address (BIC8 or DN containing a BIC8). May not be
     *                null.
     * 
     * @param corAddr Correspondent address (BIC8 or DN containing a BIC8).
     *                May not be null.
     * 
     * @param sending Flag indicating if outgoing message is to be authorized.
     * 
     * @param service Service to be checked (e.g. "swift.baf"). May not be
     *                null.
     * 
     * @param requestType Request type. May be null.
     * 
     * @param chkdate Local-time based dateTime at the time rmCheck is to be
     *                invoked. May be null.
     * 
     * @return boolean true if RM check succeeds; else false. The RM Check
     *                 result can be obtained with
     *                 <code>{@link #getResult()}</code>.
     * 
     * @throws RmCheckException Thrown if the RM call fails.
     * @throws IllegalArgumentException If <tt>ownAddr</tt>, <tt>corAddr</tt>
     *             or <tt>service</tt> is null or an address cannot be
     *             converted to a BIC8.
     * 
     * @see #getResult()
     */
    public boolean rmCheckMX(String ownAddr,
                             String corAddr,
                             boolean sending,
                             String service,
                             String requestType,
                             java.util.Date chkdate)
        throws RmCheckException
    {
        // reset internal state
        reset();
        
        // check input
        if (ownAddr == null) {
            // Thrown after reset(), so all getters return null after this failure.
            throw new IllegalArgumentException("ownAddr is null");
        }
        if (corAddr == null) {
            throw new IllegalArgumentException("corAddr is null");
        }
        if (service == null) {
            throw new IllegalArgumentException("service is null");
        }

        // prepare parameters

        // - adjust address and authType
        this.ownBic = toBic8(ownAddr);
        // If this conversion throws, ownBic already holds the converted own address.
        this.corBic = toBic8(corAddr);
        this.authType = sending ? "toSnd" : "toRcv";

        // - set service and request type
        this.service = service;
        // Unlike rmCheckFIN, no prefix is stripped and no exemption applies; both values go to the
        // handler as given.
        this.requestType = requestType;

        // - set messaging service
        this.messagingService = "IAFA";

        // if required set/update date/time
        if (chkdate != null) {
            // set internal fields
            this.chkdate = new java.sql.Date(chkdate.getTime());
            // Same split as in rmCheckFIN. Without chkdate both fields stay null.
            this.chktime = new java.sql.Time(chkdate.getTime());
        }

        // call RM check handler if result not yet set
        if (rmcheckResult == null) {
            // After reset() nothing in this method sets a result, so the handler is consulted on
            // every MX check.
            callRmCheckHandler();
        }

        // return is RM check passed
        return rmcheckResult != null && rmcheckResult.isPassed();
    }


    /**
     * Creates and returns new pass result.
     */
    protected RmCheckResult newResultPass() {
        // sqlState is five blanks rather than "00000", so toString appends the message text. That
        // text is the runtime class name of the helper, which may be a subclass.
        return new RmCheckResult('Y', 1, null, null,
                                 '\0', "     ", getClass().getName());
    }


    /**
     * Creates and returns new failed result.
     */
    protected RmCheckResult newResultFail() {
        // Same layout as the pass result, with flag 'N' and code -1.
        return new RmCheckResult('N', -1, null, null,
                                 '\0', "     ", getClass().getName());
    }


    /**
     * Calls RM check handler.
     * Invokes <code>{@link RmCheckHandlerIf#checkRmRaw}</code> and sets
     * result field accordingly.
     * 
     * @throws RmCheckException Thrown if the RM call fails.
     */
    protected void callRmCheckHandler() throws RmCheckException {
        // All nine arguments are read from fields, so callers must set them first. A null return
        // is treated as a failed check by both rmcheck methods.
        rmcheckResult = rmcheckHandler.checkRmRaw(ownBic, corBic, authType,
                                                  service, requestType,
                                                  messagingService, chkdate,
                                                  chktime, fincopy);
    }


    /**
     * Converts input address to BIC8 (only). Input address can be either a
     * BIC8 or DN information containing a BIC8 address. In case of a DN
     * information the value of the component preceding the last comma is
     * used.
     * <p>
     * Examples of recognized address information are:
     * <ul>
     *   <li>ABCDEFGHXXX</li>
     *   <li>palid=ABCDEFGHXXX.allianceaccess.retail.connections,o=MYCOM</li>
     * </ul>
     *
     * @param addr Input address to convert. Must not be null and must be at
     *             least 8 characters long.
     *
     * @return String BIC8 (converted to uppercase).
     *
     * @throws NullPointerException If addr is null.
     * @throws IllegalArgumentException If addr is too short or no BIC8 can
     *             be extracted.
     */
    public static String toBic8(String addr) {
        // check input
        if (addr == null) {
            // Thrown before the length test, so a null address never produces
            // IllegalArgumentException.
            throw new NullPointerException("addr is null");
        }
        // The 8-character minimum makes substring(0, 8) in the pure BIC case always valid.
        if (addr.length() < 8) {
            throw new IllegalArgumentException("addr too short: " + addr);
        }

        // supported variants
        // - addr is a dn name
        //   => use value of the '=' component preceding the last comma
        // - addr is given as pure BIC8/LUNA
        // - otherwise IllegalArgumentException if input not processable

        String bic8 = null;

        // eq is the last '=' at or before the last comma. Without a comma, lastIndexOf('=', -1)
        // returns -1 and the fallback finds the last '=' anywhere.
        int dc = addr.lastIndexOf(',');
        int eq = addr.lastIndexOf('=', dc);
        if (eq < 0) {
            eq = addr.lastIndexOf('=');
        }

        // pure LUNA/BIC8 case
        // - Form: BIC8 (e.g. ABCDEFGH)
        if (dc < 0 && eq < 0) {
            // For example, "abcdefghxxx" yields "ABCDEFGH" after upper-casing.
            bic8 = addr.substring(0, 8);
        }

        // DN case
        // - form: name=BIC8...,...
        else if (eq >= 0 && dc > eq + 8) {
            // For "palid=ABCDEFGHXXX.allianceaccess.retail.connections,o=MYCOM" the text between
            // '=' at index 5 and the last comma is taken and cut to "ABCDEFGH".
            bic8 = addr.substring(eq + 1, dc).trim();
            // The 8 characters are counted after trim; a shorter result is rejected below.
            if (bic8.length() > 8) {
                bic8 = bic8.substring(0, 8);
            }
        }

        // ensure that we have found a BIC8 address
        if (bic8 == null || bic8.length() < 8) {
            // Also reached when there is a comma but no '=', or an '=' without a comma. For
            // example, "o=ABCDEFGH" throws here.
            throw new IllegalArgumentException("invalid DN: " + addr);
        }

        // return converted/processed BIC8 address
        return bic8.toUpperCase();
    }

}
