package com.belsavik.mobilebenefits.webservice.datacontract.productinstance;

import java.io.Serializable;

/** The product instance's feature switches that the home screen reads. */
public class FeatureFlagBundle implements Serializable {
    public boolean outboundSsoFeatureEnabled;
}
