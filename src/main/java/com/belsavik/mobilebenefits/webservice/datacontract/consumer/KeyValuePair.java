package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import java.io.Serializable;

/** One field of a form. */
public class KeyValuePair implements Serializable {
    private final String key;
    private final String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
