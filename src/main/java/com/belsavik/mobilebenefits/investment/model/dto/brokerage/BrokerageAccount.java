package com.belsavik.mobilebenefits.investment.model.dto.brokerage;

/**
 * A brokerage account of the user: {"id", "name", "balance", "purchasingPower"}.
 */
public final class BrokerageAccount {
    private long id;
    private String name;
    private Double balance;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Double getBalance() {
        return balance;
    }
}
