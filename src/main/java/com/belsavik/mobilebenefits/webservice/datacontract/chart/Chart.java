package com.belsavik.mobilebenefits.webservice.datacontract.chart;

import java.io.Serializable;
import java.util.List;

/**
 * A chart the server sends for the chart screen: an optional title (left out when the request asks
 * showTitle=false) and one or more series of labelled values, drawn as bars side by side for each
 * label. A series colour is a "#RRGGBB" string; without one the fragment picks one.
 */
public class Chart implements Serializable {
    public String title;
    public List<Series> series;

    /** One named row of values, e.g. "Contributions". */
    public static class Series implements Serializable {
        public String name;
        public String color;
        public List<Point> points;
    }

    /** One value under its label on the category axis, e.g. "Jan" and 125.0. */
    public static class Point implements Serializable {
        public String label;
        public double value;
    }
}
