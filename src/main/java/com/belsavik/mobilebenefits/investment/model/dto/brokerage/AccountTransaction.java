package com.belsavik.mobilebenefits.investment.model.dto.brokerage;

import java.util.Objects;

/**
 * One brokerage activity (order, dividend, adjustment) as the server lists it: {"title", "subtitle",
 * "date": "yyyy-MM-dd'T'HH:mm:ss" (UTC), "status"}. Read by Moshi field by field; any field may be
 * absent. Equal when all fields are equal.
 */
public final class AccountTransaction {
    private String title;
    private String subtitle;
    private String date;
    private OrderStatus status;

    public AccountTransaction(String title, String subtitle, String date, OrderStatus status) {
        this.title = title;
        this.subtitle = subtitle;
        this.date = date;
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDate() {
        return date;
    }

    public OrderStatus getStatus() {
        return status;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof AccountTransaction))
            return false;
        AccountTransaction that = (AccountTransaction) other;
        return Objects.equals(title, that.title) && Objects.equals(subtitle, that.subtitle)
                && Objects.equals(date, that.date) && status == that.status;
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, subtitle, date, status);
    }

    @Override
    public String toString() {
        return "AccountTransaction(title=" + title + ", subtitle=" + subtitle + ", date=" + date + ", status=" + status + ")";
    }
}
