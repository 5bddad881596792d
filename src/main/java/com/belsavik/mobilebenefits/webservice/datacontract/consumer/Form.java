package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The fields a screen posts, in order. toByteArray gives the request body, url-encoded
 * (application/x-www-form-urlencoded).
 */
public class Form implements Serializable {
    public List<KeyValuePair> keyValuePairs = new ArrayList<>();

    public List<KeyValuePair> getKeyValuePairs() {
        return keyValuePairs;
    }

    public void addKeyValuePair(String key, String value) {
        keyValuePairs.add(new KeyValuePair(key, value));
    }

    public void addKeyValuePairs(Form other) {
        keyValuePairs.addAll(other.keyValuePairs);
    }

    /** A new form with the pairs of first, then those of second; a null form adds nothing. */
    public static Form concat(Form first, Form second) {
        Form form = new Form();
        if (first != null) form.addKeyValuePairs(first);
        if (second != null) form.addKeyValuePairs(second);
        return form;
    }

    public byte[] toByteArray() {
        StringBuilder body = new StringBuilder();
        try {
            for (KeyValuePair pair : keyValuePairs) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(pair.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return body.toString().getBytes(StandardCharsets.UTF_8);
    }
}
