package com.bravelix.javnimi.pojo;

import java.util.Date;
import java.util.Objects;

/**
 * A received outage with the date it was notified.
 */
public class NotificationEntity extends BaseEntity {
    private Date dateNotified;

    public void setDateNotified(Date dateNotified) {
        this.dateNotified = dateNotified;
    }

    /**
     * Decides duplicates. dateNotified is left out, as the service sets it after that check.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NotificationEntity)) {
            return false;
        }
        NotificationEntity other = (NotificationEntity) o;
        return Objects.equals(getMunicipality(), other.getMunicipality())
                && getName() == other.getName()
                && getType() == other.getType()
                && Objects.equals(seconds(getDate()), seconds(other.getDate()))
                && Objects.equals(seconds(getDateFrom()), seconds(other.getDateFrom()))
                && Objects.equals(seconds(getDateTo()), seconds(other.getDateTo()))
                && Objects.equals(getAddresses(), other.getAddresses())
                && Objects.equals(getDescription(), other.getDescription());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getMunicipality(), getName(), getType(), seconds(getDate()),
                seconds(getDateFrom()), seconds(getDateTo()), getAddresses(), getDescription());
    }

    /**
     * The stored history keeps dates in Gson's default format, which ends at the second.
     */
    private static Long seconds(Date date) {
        return date == null ? null : date.getTime() / 1000;
    }
}
