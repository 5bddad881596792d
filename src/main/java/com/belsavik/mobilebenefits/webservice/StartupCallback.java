package com.belsavik.mobilebenefits.webservice;

/** Receives the answer of a ServiceClient call, on the main thread. */
public interface StartupCallback<T> {
    void onCallback(ServiceResponse<T> response);
}
