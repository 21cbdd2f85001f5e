package com.ibm.dnp.nlsutil;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * One message of a resource bundle: its code, the bundle's name, the key of its text there and
 * the class loader that finds the bundle. The last two constructor arguments are taken in the
 * form the callers use (all pass false and null); nothing reads them.
 */
public class MessageCode {

    protected final String code;
    protected final String bundle_name;
    protected final String key;
    protected final ClassLoader class_loader;

    public MessageCode(String code, String bundleName, String key, ClassLoader loader,
                       boolean unused, Object unusedToo) {
        this.code = code;
        this.bundle_name = bundleName;
        this.key = key;
        this.class_loader = loader;
    }

    public String getCode() {
        return code;
    }

    /**
     * Formats the text in the default locale.
     */
    public String format(Object[] args) {
        return format(args, Locale.getDefault());
    }

    /**
     * Gives "code: text", the text taken from the bundle for the locale and filled with the
     * arguments. Without bundle or key the text is the arguments in a list.
     */
    public String format(Object[] args, Locale locale) {
        String text;
        try {
            ClassLoader cl = (class_loader != null) ? class_loader : MessageCode.class.getClassLoader();
            String pattern = ResourceBundle.getBundle(bundle_name, locale, cl).getString(key);
            text = new MessageFormat(pattern, locale).format(args == null ? new Object[0] : args);
        }
        catch (MissingResourceException e) {
            text = (args == null) ? "" : Arrays.toString(args);
        }
        return code + ": " + text;
    }

    @Override
    public String toString() {
        return code;
    }
}
