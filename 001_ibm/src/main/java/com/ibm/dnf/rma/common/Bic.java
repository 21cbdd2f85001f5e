package com.ibm.dnf.rma.common;

/**
 * A BIC as shown to the user: its name and, when the BIC directory is in use, whether the
 * directory no longer knows it.
 */
public class Bic {

    /**
     * The network a BIC belongs to. getValue takes the constant's name in any letter case and
     * gives null for other text.
     */
    public enum Type {
        LIVE,
        TEST_AND_TRAINING;

        public static Type getValue(String name) {
            for (Type value : values()) {
                if (value.name().equalsIgnoreCase(name)) {
                    return value;
                }
            }
            return null;
        }
    }

    private String name;
    private boolean stale = false;
    private boolean bicDirectoryAvailable = false;

    public Bic(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isStale() {
        return stale;
    }

    public void setStale(boolean stale) {
        this.stale = stale;
    }

    public boolean isBicDirectoryAvailable() {
        return bicDirectoryAvailable;
    }

    public void setBicDirectoryAvailable(boolean bicDirectoryAvailable) {
        this.bicDirectoryAvailable = bicDirectoryAvailable;
    }

    @Override
    public String toString() {
        return name;
    }
}
