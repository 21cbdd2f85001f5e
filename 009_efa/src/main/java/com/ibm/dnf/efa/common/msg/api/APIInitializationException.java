package com.ibm.dnf.efa.common.msg.api;

/**
 * <b>APIInitializationException</b> represents the Exception Class that is thrown from the API
 * methods if any error conditions are encountered in the initialization of the API.
 *
 */

public class APIInitializationException extends APIException {

    /**
     * Constructor
     */
    public APIInitializationException(String id) {
        // Every constructor forwards unchanged to APIException, so message lookup and cause
        // chaining behave as there.
        super(id);
    }


    /**
     * Constructor
     */
    public APIInitializationException(String id, String context) {
        super(id, context);
    }

    /**
     * Constructor
     */
    public APIInitializationException(String id, Throwable throwable) {
        super(id, throwable);
    }

    /**
     * Constructor
     */
    public APIInitializationException(String id, String context, Throwable throwable) {
        super(id, context, throwable);
    }

    /**
     * Constructor
     */
    public APIInitializationException(String id, String[] args) {
        super(id,args);
    }

    /**
     * Constructor
     */
    public APIInitializationException(String id, String[] args, Throwable throwable) {
        super(id,args,throwable);
    }
    /**
     * Constructor
     */
    public APIInitializationException(String id, String context, String[] args, Throwable throwable) {
        super(id,context,args,throwable);
    }

    /**
     * Kept fixed so serialized instances stay readable across builds. Change it only when the
     * serialized form is meant to stop being compatible.
     */
    private static final long serialVersionUID = -2358461888048551035L;

}


//end of APIInitializationException
