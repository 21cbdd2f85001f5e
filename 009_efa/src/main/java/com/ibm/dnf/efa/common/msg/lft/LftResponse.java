/*
 * Holds the parsed outcome of an LFT exchange: version, error code text, last entry and a success
 * flag. The error-code setters tie the code to the flag: a code of zero marks the response
 * successful. Any other code leaves the flag unchanged, and the flag starts as FALSE.
 */
package com.ibm.dnf.efa.common.msg.lft;

public class LftResponse
    implements LftMessageIf
{
    
    static final String copyright = "\n/*\n * Licensed materials - Property of Examplesoft\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Examplesoft 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Examplesoft.\n */\n";
    protected String version = "01";
    protected String errorCode = "0";
    protected String lastEntry;
    protected Boolean success = Boolean.FALSE;
    
    public LftResponse()
    {

    }

    public String getErrorCode()
    {
        return errorCode;
    }

    /**
     * Integer.valueOf throws NumberFormatException when the stored code is not a decimal integer.
     */
    public Integer getIntegerErrorCode()
    {
        return Integer.valueOf(errorCode);
    }


    /**
     * A null code is ignored. Otherwise the field is trimmed and stored first, then parsed, so
     * text that is not an int throws NumberFormatException after the field has already changed.
     * For example, " 0 " is stored as "0" and sets success.
     */
    public void setErrorCode(String errorCode)
    {
        if ( errorCode != null ) {
            this.errorCode = errorCode.trim();
            if ( Integer.parseInt(this.errorCode) == 0)
                setSuccess(Boolean.TRUE);
        }
    }
    
    public void setErrorCode(Integer errorCode)
    {
        this.errorCode = errorCode.toString();
        if (errorCode.intValue() == 0)
            setSuccess(Boolean.TRUE);
    }

    public String getLastEntry()
    {
        return lastEntry;
    }

    public void setLastEntry(String lastEntry)
    {
        // Trims the value before storing it, so a null argument throws NullPointerException.
        this.lastEntry = lastEntry.trim();
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public Boolean isSuccess()
    {
        return success;
    }

    public void setSuccess(Boolean success)
    {
        this.success = success;
    }
}
