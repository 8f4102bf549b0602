/*
 * Read-only account details filled in by Gson; fields without @SerializedName match JSON keys of
 * the same name, while accountType and dateCreated are read from the snake_case keys
 * "account_type" and "date_created". There are no setters, so values come only from
 * deserialization.
 */
package com.mimetix.orbit.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Account information
 */
public class Account {
    private String name;
    private String domain;
    private String language;
    private String timezone;
    @SerializedName("account_type")
    private String accountType;
    /**
     * Gson turns the JSON value into a java.util.Date using the date handling configured on its
     * Gson instance.
     */
    @SerializedName("date_created")
    private Date dateCreated;

    public String getName() {
        return name;
    }

    public String getDomain() {
        return domain;
    }

    public String getLanguage() {
        return language;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getAccountType() {
        return accountType;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    @Override
    public String toString() {
        return "Account{" + "name='" + name + '\'' +
            ", domain=" + domain +
            ", language='" + language + '\'' +
            ", timezone='" + timezone + '\'' +
            ", accountType='" + accountType + '\'' +
            ", dateCreated=" + dateCreated +
            '}';
    }
}
