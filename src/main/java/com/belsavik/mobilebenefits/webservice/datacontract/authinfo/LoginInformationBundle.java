package com.belsavik.mobilebenefits.webservice.datacontract.authinfo;

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

import java.io.Serializable;

/** A challenge of a login result: the screen the user must pass. */
public class LoginInformationBundle implements Serializable {
    public Screen screen;
}
