package com.belsavik.mobilebenefits.investment.model.dto.instrumentdetails;

import java.util.List;

/**
 * The price history of one instrument over one range: {"points": [...]}, newest first.
 */
public final class InstrumentHistoryChart {
    private List<InstrumentDataPoint> points;

    public List<InstrumentDataPoint> getPoints() {
        return points;
    }
}
