package com.ibm.dnp.aspal;

// XSL production rule: SigningSection
public interface AspSigningSection extends AspSection {

    // NOTE for SwInterAct only:
    // if the section does not exist, default signing is optional but
    // may be requested manuall; the default format is ISO-default;
    // inquery results will show OBO, even if the actual confirmation
    // will show BODY
    //
    // for FileAct and non-mandatory InterAct signing, this method
    // will return FileAct defaults as well

    public String getSignFormat();

    /**
     * Whether the profile makes signing mandatory for this messaging service type.
     */
    public boolean isMandatorySigning();

}
