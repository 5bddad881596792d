package com.belsavik.mobilebenefits.investment.model.dto.brokerage;

/**
 * One instrument the user holds: {"symbol", "name", "imageUrl", "price", "changePercent",
 * "change"}. Read by Moshi field by field; numbers may be absent (null).
 */
public final class Holding {
    private String symbol;
    private String name;
    private String imageUrl;
    private Double price;
    private Double change;
    private Double changePercent;

    public String getSymbol() {
        return symbol;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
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
}
