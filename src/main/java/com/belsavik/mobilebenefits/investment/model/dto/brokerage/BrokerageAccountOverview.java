package com.belsavik.mobilebenefits.investment.model.dto.brokerage;

import java.util.List;

/**
 * The user's brokerage overview: {"accounts": [...], "hasInfoTip": bool, "holdings": [...]}.
 * A null or empty account list means the user has no investment account.
 */
public final class BrokerageAccountOverview {
    private List<BrokerageAccount> accounts;
    private boolean hasInfoTip;
    private List<Holding> holdings;

    public List<BrokerageAccount> accounts() {
        return accounts;
    }

    public boolean hasInfoTip() {
        return hasInfoTip;
    }

    public List<Holding> holdings() {
        return holdings;
    }
}
