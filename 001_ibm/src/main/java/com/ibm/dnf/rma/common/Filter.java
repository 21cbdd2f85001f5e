package com.ibm.dnf.rma.common;

/**
 * A relationship list filter: its criteria, how they are combined, and, for a saved filter, its
 * id, name and description. The raw data is the JSON text the filter was read from, which is
 * what gets saved and given back.
 */
public class Filter {

    /**
     * How the criteria are combined. getValue takes the name in any letter case.
     */
    public enum Operator {
        AND,
        OR;

        public static Operator getValue(String name) {
            for (Operator value : values()) {
                if (value.name().equalsIgnoreCase(name)) {
                    return value;
                }
            }
            return null;
        }
    }

    private String id;
    private String name;
    private String description;
    private boolean isDefault = false;
    private String rawData;
    private Operator operator;
    private FilterCriteriaIf criteria;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public Operator getOperator() {
        return operator;
    }

    public void setOperator(Operator operator) {
        this.operator = operator;
    }

    public FilterCriteriaIf getCriteria() {
        return criteria;
    }

    public void setCriteria(FilterCriteriaIf criteria) {
        this.criteria = criteria;
    }
}
