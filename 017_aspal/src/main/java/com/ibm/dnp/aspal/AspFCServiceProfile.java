package com.ibm.dnp.aspal;

import java.util.List;

/**
 * Representation of an XSL ASP FIN Copy service profile.
 * <p/>
 * The method names in this interface correspond to the section identifies
 * in the XSL ASP standard whenever practical.
 * <p/>
 * When an implementation may need access to the XML DOM, it can derive
 * from <code>{@link com.ibm.dnp.aspal.AspServiceProfile}</code>.
 *
 * @see com.ibm.dnp.aspal.AspServiceProfile
 */
public interface AspFCServiceProfile extends AspServiceProfile {

    /**
     * Get the fincopy id section.
     */
    public AspFINCopyIdSection getFINCopyId() throws RuntimeException;

    /**
     * Get the version information section.
     */
    public AspVersionInfoSection getVersionInfo() throws RuntimeException;


    /**
     * Get the fincopy parameters section.
     */
    public AspFINCopyParamSection getFINCopyParam() throws RuntimeException;

    /**
     * Get a list of all fincopy common parameters sections that contain
     * real messaging service types.
     * <p/>
     * The real message service types are <code>FILEACT</code> and
     * <code>INTERACT</code>.
     * <p/>
     * Note that in a correctly preprocessed profile, only one such entry
     * exists. This method allows accessing it without having to know its
     * type.
     */
    public List<AspFINCopyParamSection> getAllFINCopyParam();

}
