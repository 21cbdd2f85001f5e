package com.ibm.dnf.rma.common;

import java.util.Set;

/**
 * An RMA object together with the actions the user may perform on it.
 */
public class RmaObjectWithActions {

    private AbstractRmaObject rmaObject;
    private Set<? extends ActionIf> actions;

    public RmaObjectWithActions(AbstractRmaObject rmaObject, Set<? extends ActionIf> actions) {
        this.rmaObject = rmaObject;
        this.actions = actions;
    }

    public AbstractRmaObject getRmaObject() {
        return rmaObject;
    }

    public Set<? extends ActionIf> getActions() {
        return actions;
    }
}
