package com.belsavik.mobilebenefits.investment.model.dto.instrumentdetails;

/**
 * The quote of one instrument: {"symbol", "name", "price", "change", "changePercent" (of the day),
 * "lowPrice", "highPrice" (of the day)}.
 */
public final class InstrumentDetail {
    private String symbol;
    private String name;
    private Double price;
    private Double change;
    private Double changePercent;
    private Double lowPrice;
    private Double highPrice;

    public String getSymbol() {
        return symbol;
    }

    public String getName() {
        return name;
    }

    public Double getPrice() {
        return price;
    }

    public Double getChange() {
        return change;
    }

    public Double getChangePercent() {
        return changePercent;
    }

    public Double getLowPrice() {
        return lowPrice;
    }

    public Double getHighPrice() {
        return highPrice;
    }
}
