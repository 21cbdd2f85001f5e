package com.ibm.dnf.efa.cmd;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

/**
 * Commands are registered and looked up by this text, not by the constant name. Alias literals
 * such as ACQUIRE_ALIAS are separate constants whose text is the short form, e.g. "ac" for
 * acquire.
 */
public enum EfaCmdCommandEnum {


    START("start"),
    STOP("stop"),
    QUERY("query"),
    SUBSCRIBE("subscribe"),
    RESTART("restart"),
    LIST("list"),
    CANCEL("cancel"),
    RECOVER("recover"),
    CLEANUP("cleanup"),
    ACQUIRE("acquire"),
    ACQUIRE_ALIAS("ac"),
    RELEASE("release"),
    RELEASE_ALIAS("rl"),
    STATUS("status"),
    STATUS_ALIAS("st"),
    CREATE("create"),
    DELETE("delete"),
    OPEN("open"),
    CLOSE("close"),
    SET("set"),
    
    EXPIRATIONS("expirations"),
    HOUSEKEEPING("housekeeping"),
    RESTART_TRANSFERS("restart.transfers"),
    TIMEOUTS("timeouts"),
    TIMER("timer"),
    TIME_STAMPER("timestamper"),
    MONITOR("monitor"),
    SCAN_REPLICATED_SNF("scan.replicated.snf.transfers"),
    WFS_TIMEOUTS("wfstimeout");



    static final String copyright =
        "\n"
        + "/*\n"
        + " * Licensed materials - Property of Acme Vendor\n"
        + " *\n"
        + " * 5655-FIN\n"
        + " * 5724-D96\n"
        + " *\n"
        + " * (C) Copyright Acme Vendor 2002, 2011\n"
        + " *\n"
        + " * US Government Users Restricted Rights - Use, duplication\n"
        + " * or disclosure restricted by GSA ADP Schedule Contract\n"
        + " * with Acme Vendor.\n"
        + " */\n";


	private EfaCmdCommandEnum(String text) {
        this.text = text;
    }

    /**
     * toString operator
     * 
     * @return text value of the enumeration literal
     */
    public String toString() {
        // Returns the text, so RESTART_TRANSFERS prints as "restart.transfers" and not as its
        // constant name.
        return text;
    }

    /**
     * Returns the literal with the specified text.
     * If the literal is not found the specified fallback literal is returned.  
     */
    public static EfaCmdCommandEnum value(String name, EfaCmdCommandEnum fallback) { return new Usage(name, fallback).value(); }

    /**
     * Returns the literal with the specified text.
     *
     * @exception EfaIllegalArgumentException
     *                if there is no literal with the specified text
     */
    public static EfaCmdCommandEnum value(String name) throws EfaIllegalArgumentException {
        return new Usage(name).value();
    }

    /**
     * Indicates whether there is a value for the text.
     *
     * @param name The text.
     * @return Whether there is a literal with the specified text.
     */
    public static boolean hasValue(String name) {
        // True exactly when value(name) returns without throwing.
        try { value(name); return true; }
        catch (EfaIllegalArgumentException exception) { return false; }
    }

    /**
     * Supplies the literal list and the class name to the shared EnumUsage lookup behind the value
     * methods.
     */
    static class Usage extends EnumUsage<EfaCmdCommandEnum> {

        public Usage(String text, EfaCmdCommandEnum fallback) {
            super(text, fallback);
        }

        public Usage(String text) throws EfaIllegalArgumentException {
            super(text);
        }

        public Usage(EfaCmdCommandEnum fallback, String text) {
            super(fallback, text);
        }

        public EfaCmdCommandEnum[] getValues() {
            return EfaCmdCommandEnum.values();
        }

        public String getClassName() {
            return EfaCmdCommandEnum.class.toString();
        }
    }

    protected String text;

}
