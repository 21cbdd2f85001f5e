package com.ibm.dnf.rma.common;

import com.ibm.dnp.aspal.AspRMAAuthorisationSection;

/**
 * A service offered for RMA: its name and the RMA section of its profile.
 */
public class ServiceInformation {

    private String name;
    private AspRMAAuthorisationSection authSection;

    public ServiceInformation(String name, AspRMAAuthorisationSection authSection) {
        this.name = name;
        this.authSection = authSection;
    }

    public String getName() {
        return name;
    }

    public AspRMAAuthorisationSection getAuthSection() {
        return authSection;
    }
}
