package com.ibm.dnf.api.datatypes;

import com.ibm.dni.api.datatypes.DniServiceCompletion;
import com.ibm.dni.api.datatypes.DniString;

/**
 * Title:        DnfIlcCmd_ListLtResult
 * Description: Data type that provides the data returned by the IlcCmd_ListLt
 *              command
 *
 */

public class DnfIlcCmd_ListLtResult {

    static final String copyright =
      "\n* Licensed materials - Property of Examplesoft" +
      "\n*" +
      "\n* SupportPac: WebSphere BI for FN Command Center" +
      "\n*" +
      "\n* (C) Copyright Examplesoft 2003" +
      "\n*" +
      "\n* All rights reserved." +
      "\n* Examplesoft provides the code AS IS without any warranty or liability." +
      "\n* These programs have not been thoroughly tested under all conditions." +
      "\n* Examplesoft therefore, cannot guarantee or imply reliability, serviceability" +
      "\n* or function of these programs." +
      "\n*" +
      "\n* US Government Users Restricted Rights - Use, duplication" +
      "\n* or disclosure restricted by GSA ADP Schedule Contract" +
      "\n* with Examplesoft." + "\n";

    /**
     * Both fields start null and hold whatever the constructor or setters are given, with no
     * check, so a null array or a null completion reaches callers unchanged.
     */
    DniString[] lts  = null;
    DniServiceCompletion serviceCompletion= null;


    /**
     * Constructor
     * @param _lts
     * @param _serviceCompletion
     */
    public DnfIlcCmd_ListLtResult(
                                          DniString[] _lts,
                                          DniServiceCompletion _serviceCompletion) {
      // Each setter assigns one field, so the order of these two calls has no effect on the
      // result.
      setLts (_lts);
      setServiceCompletion(_serviceCompletion);
    }

    /**
     * Returns the service completion status
     *
     * @return  DniServiceCompletion
     */
    public DniServiceCompletion getServiceCompletion() {
        return serviceCompletion;
    }


    /**
     * Returns the list of LTs
     *
     * @return  DniString[]
     */
    public DniString[] getLts() {
        // Returns the stored array itself, not a copy, so changes to its elements are seen by
        // every holder of this result.
        return lts;
    }

    /**
     * Sets the service completion status
     *
     * @param _serviceCompletion DniServiceCompletion
     */
    public void setServiceCompletion(DniServiceCompletion _serviceCompletion) {
        this.serviceCompletion = _serviceCompletion;
    }

    /**
     * Sets the list of LTs
     *
     * @param _lts DniString[]
     */
    public void setLts(DniString[] _lts) {
        // Keeps the caller's array by reference; if the caller reuses or changes that array after
        // this call, this result changes too.
        this.lts = _lts;
    }
}
