/*
 * Holds one saved preference as eight mutable properties, each read and written through a plain
 * getter and setter with no checks, conversion or defaults, so a property that was never set reads
 * back as null.
 */
package com.ibm.dnf.rma.common;

import java.util.Date;

/**
 * A preference a user saved (table DNI_UPREF), such as a named relationship list filter whose
 * value is the filter's JSON text.
 */
public class UserPreference {

    private String id;
    private String userId;
    private String scope;
    private String type;
    private String name;
    private String description;
    private String value;
    /**
     * Both the getter and the setter pass the same Date instance through, so a caller that changes
     * the returned object also changes the date stored here.
     */
    private Date lastUpdateDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(Date lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }
}
