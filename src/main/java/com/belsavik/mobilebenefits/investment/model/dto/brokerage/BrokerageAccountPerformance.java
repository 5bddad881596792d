package com.belsavik.mobilebenefits.investment.model.dto.brokerage;

import java.util.List;

/**
 * The balance of the user's brokerage accounts over one range: {"points": [{"date": "yyyy-MM-dd",
 * "balance", "change"}], "dayChange"}, points newest first. A point's change is the one from it to
 * the latest balance.
 */
public final class BrokerageAccountPerformance {
    private List<Point> points;
    private Double dayChange;

    public List<Point> getPoints() {
        return points;
    }

    public Double getDayChange() {
        return dayChange;
    }

    public static final class Point {
        private String date;
        private Double balance;
        private Double change;

        public String getDate() {
            return date;
        }

        public Double getBalance() {
            return balance;
        }

        public Double getChange() {
            return change;
        }
    }
}
