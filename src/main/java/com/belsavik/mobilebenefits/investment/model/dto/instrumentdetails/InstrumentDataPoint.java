package com.belsavik.mobilebenefits.investment.model.dto.instrumentdetails;

/**
 * One point of a price history: {"date": "yyyy-MM-dd", "value", "change", "changePercent"}, the
 * change being from it to the latest value.
 */
public final class InstrumentDataPoint {
    private String date;
    private Double value;
    private Double change;
    private Double changePercent;

    public String getDate() {
        return date;
    }

    public Double getValue() {
        return value;
    }

    public Double getChange() {
        return change;
    }

    public Double getChangePercent() {
        return changePercent;
    }
}
