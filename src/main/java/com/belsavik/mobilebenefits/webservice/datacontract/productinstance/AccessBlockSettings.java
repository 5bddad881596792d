package com.belsavik.mobilebenefits.webservice.datacontract.productinstance;

import java.io.Serializable;

/** Whether the server blocks or warns devices at login (app.protection.DeviceSecurityChecker). */
public class AccessBlockSettings implements Serializable {
    public boolean accessBlockFeatureEnabled;
}
