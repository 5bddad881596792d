package com.belsavik.mobilebenefits.investment.model.dto.brokerage;

import java.util.List;

/**
 * The balance of the user's brokerage accounts over one range: {"points": [{"date": "yyyy-MM-dd",
 * "balance", "change"}], "dayChange"}, points newest first. The accessors keep the short names the
 * view model calls: a() the points, b() the change of the day; on a point a() the date, b() the
 * balance, c() the change from it to the latest balance.
 */
public final class BrokerageAccountPerformance {
    private List<Point> points;
    private Double dayChange;

    public List<Point> a() {
        return points;
    }

    public Double b() {
        return dayChange;
    }

    public static final class Point {
        private String date;
        private Double balance;
        private Double change;

        public String a() {
            return date;
        }

        public Double b() {
            return balance;
        }

        public Double c() {
            return change;
        }
    }
}
