package com.ibm.dnf.rma.common;

/**
 * The four-eyes approval of an OU (configuration object DnfRmParameters): how many approval steps
 * a change needs and which users may approve it.
 */
public class ApprovalConfig {

    /**
     * Who may approve (attribute ApprovalUserRestriction): anyone, anyone but the user of the
     * previous step, or only a user who took no part in the change. getValue takes the name in
     * any letter case and gives null for other text.
     */
    public enum UserRestriction {
        NONE,
        NOT_PREVIOUS,
        ALL_DIFFERENT;

        public static UserRestriction getValue(String name) {
            for (UserRestriction value : values()) {
                if (value.name().equalsIgnoreCase(name)) {
                    return value;
                }
            }
            return null;
        }
    }

    private int steps;
    private UserRestriction userRestriction;

    public ApprovalConfig(int steps, UserRestriction userRestriction) {
        this.steps = steps;
        this.userRestriction = userRestriction;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public UserRestriction getUserRestriction() {
        return userRestriction;
    }

    public void setUserRestriction(UserRestriction userRestriction) {
        this.userRestriction = userRestriction;
    }
}
