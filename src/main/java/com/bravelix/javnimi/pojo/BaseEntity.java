/*
 * Plain data holder for one outage, exposed only through getters. With no setters or constructor,
 * a reflection-based JSON parser such as Gson fills the fields directly, as the tests do.
 */
package com.bravelix.javnimi.pojo;

import java.util.Date;
import java.util.List;

/**
 * One outage, as the push body carries it in JSON.
 */
public class BaseEntity {
    private String municipality;
    /**
     * Picks the pager page and the row icon; stays null when the JSON omits it.
     */
    private BaseName name;
    private BaseType type;
    /**
     * Any of the three dates may be missing from the JSON, as in the test bodies, and then stays
     * null.
     */
    private Date date;
    private Date dateFrom;
    private Date dateTo;
    /**
     * Kept in JSON order; the tests expect rows to join the entries with ", ".
     */
    private List<String> addresses;
    private String description;

    public String getMunicipality() {
        return municipality;
    }

    public BaseName getName() {
        return name;
    }

    public BaseType getType() {
        return type;
    }

    public Date getDate() {
        return date;
    }

    public Date getDateFrom() {
        return dateFrom;
    }

    public Date getDateTo() {
        return dateTo;
    }

    public List<String> getAddresses() {
        return addresses;
    }

    public String getDescription() {
        return description;
    }
}
