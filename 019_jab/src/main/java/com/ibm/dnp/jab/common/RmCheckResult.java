package com.ibm.dnp.jab.common;

/**
 * Result of a JAB RM check (@see RmCheckHelper#rmCheckFIN,
 * RmCheckHelper#rmCheckMX).
 * 
 * @see RmCheckHelper
 */
public final class RmCheckResult {
    
    /** SQL State indicating a successful request. Always 00000. */
    public static final String SQL_STATE_SUCCESS = "00000";
    /** SQLSTATE indicating that some of the parameter are invalid. */
    public static final String SQL_STATE_INVALID_PARAM = "53P01";
    /** SQLSTATE indicating that the profile cannot be found. */
    public static final String SQL_STATE_PROFILE_UNKNOWN = "53P02";
    /** SQLSTATE indicating that the configuration of the FIN Copy information 
     * cannot be found.
     */
    public static final String SQL_STATE_FINCOPY_UNKNOWN = "53P03";
    /** SQLSTATE indicating a generic unexpected problem in the routine. */
    public static final String SQL_STATE_INTERNAL_ERROR = "58X01";
    /** SQLSTATE indicating that the RMA filter is missing for the default
     * user.
     */
    public static final String SQL_STATE_RMAFILTER_MISSING = "58X02";
    
 

    /** Pass code; either 'Y' (passed) or 'N' (failed) */
    private final char authFlag;
    /** Returned authorization code/reason. */
    private final int authCode;
    /** RM check result: Applicable/effective ASP name (if available) */
    private final String aspName;
    /** RM check result: Date and time the ASP was effective */
    private final java.util.Date aspDtTm;
    /** RM check result: RM-Check stage number (if available) */
    private final char rmStage;
    /** SQL state value */
    private final String sqlState;
    /** SQL message text */
    private final String sqlMessage;



    /**
     * Ctor. Creates new record instance using given values.
     */
    public RmCheckResult(char authFlag,
                         int authCode,
                         String aspName,
                         java.util.Date aspDtTm,
                         char rmStage,
                         String sqlState,
                         String sqlMessage)
    {
        // note asp name is stored as trimmed string
        if (aspName != null) {
            // Trimmed once here, so getAspName and toString never show padding. The other strings
            // are stored unchanged.
            aspName = aspName.trim();
        }

        // init all final fields
        this.authFlag = authFlag;
        this.authCode = authCode;
        this.aspName = aspName;
        this.aspDtTm = aspDtTm;
        this.rmStage = rmStage;
        this.sqlState = sqlState;
        this.sqlMessage = sqlMessage;
    }



    /**
     * Returns the authorization flag of RM check. If set to 'Y' the RM
     * check was successful; if set to 'N' the check failed.
     * 
     * @return Auth flag value of RM Check. 
     */
    public final char getAuthFlag() {
        return authFlag;
    }


    /**
     * Is this RM check passed.
     * 
     * @return True if RM check passed; else false.
     */
    public final boolean isPassed() {
        // Any flag other than 'Y' or 'N' makes both isPassed and isFailed false.
        return authFlag == 'Y';
    }


    /**
     * Is this RM check failed.
     * 
     * @return True if RM check failed; else false.
     */
    public final boolean isFailed() {
        return authFlag == 'N';
    }


    /** RM check result: authorization code/reason */
    public final int getAuthCode() {
        return authCode;
    }


    /**
     * Gets the Applicable/effective ASP name.
     * 
     * @return ASP name; may be null!
     */
    public final String getAspName() {
        return aspName;
    }

    
    /**
     * Returns the same Date instance given to the constructor; no copy is made in this class.
     */
    public final java.util.Date getAspDateTime() {
        return aspDtTm;
    }


    /**
     * Results built by RmCheckHelper carry '\0' here.
     */
    public final char getRmStage() {
        return rmStage;
    }


    /**
     * SQL state returned by intermediate layers.
     *
     * @return String with sqlstate; may be null!
     */
    public final String getSqlState() {
        return sqlState;
    }


    /**
     * SQL message text returned by intermediate layers.
     *
     * @return String with message text; may be null!
     */
    public final String getSqlMessage() {
        return sqlMessage;
    }

    
    /**
     * Is the RM check failed due to an unknown FIN Copy information?
     * 
     * @return true if RM check failed due to unknown FIN Copy information.
     * 
     * @see #SQL_STATE_FINCOPY_UNKNOWN
     */
    public boolean isUnknownFINCopy() {
        // Only sqlState is compared, regardless of the auth flag. A null sqlState gives false.
        return SQL_STATE_FINCOPY_UNKNOWN.equals(sqlState);
    }
    
    
    //
    // Object-methods
    //

    /**
     * Returns String representation of this RM result.
     * <pre>
     *   RmCheckResult(Y|N&lt;code&gt;[,aspname_aspdatetime])[:sqlstate=#####[:sqlmessage]]
     * </pre>
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(80);

        // RmCheckResult([YN]<rmcode>[,<aspname>_<aspdatetime>]
        sb.append("RmCheckResult(").append(authFlag).append(authCode);
        // When a name is present but no date, "null" is appended for the date.
        if (aspName != null) {
            sb.append(',')
              .append(aspName)
              .append('_')
              .append(aspDtTm);
        }
        sb.append(')');

        // optional SQL state information
        if (sqlState != null) {
            // [:sqlstate=#####]
            sb.append(":sqlstate=").append(sqlState);
            // Any state other than "00000", including five blanks, appends the message. A null
            // message prints as "null", e.g. "RmCheckResult(Y1):sqlstate=     :<class name>".
            if (!SQL_STATE_SUCCESS.equals(sqlState)) {
                // :<sqlmessage
                sb.append(':').append(sqlMessage);
            }
        }

        return sb.toString();
    }

}
