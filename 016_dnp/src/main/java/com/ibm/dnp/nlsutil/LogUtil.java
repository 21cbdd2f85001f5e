package com.ibm.dnp.nlsutil;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class LogUtil {

    private LogUtil() {
    }

    /**
     * Logs the throwable at SEVERE under the given class and method, with its message as text
     * (for a localized message, its user-response text in the default locale).
     */
    public static void log(Logger logger, String cls, String method, Throwable t) {
        if (logger.isLoggable(Level.SEVERE)) {
            logger.logp(Level.SEVERE, cls, method, t.getMessage(), t);
        }
    }
}
