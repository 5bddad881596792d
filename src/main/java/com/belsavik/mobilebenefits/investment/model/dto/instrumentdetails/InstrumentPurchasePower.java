package com.belsavik.mobilebenefits.investment.model.dto.instrumentdetails;

/**
 * What the user can spend on one instrument: {"purchasingPower"}.
 */
public final class InstrumentPurchasePower {
    private double purchasingPower;

    public double getPurchasingPower() {
        return purchasingPower;
    }
}
