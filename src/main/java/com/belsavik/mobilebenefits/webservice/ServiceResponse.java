package com.belsavik.mobilebenefits.webservice;

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult;

import java.util.concurrent.CancellationException;

/**
 * The answer of a ServiceClient call. data holds the decoded body of a successful answer; result
 * holds the consumer service's result (status, message, link...): the body itself when a
 * ConsumerLoginResult was asked for, else the body of an error answer. error is set when the call
 * failed (no connection, an HTTP error status, a body that could not be read).
 */
public class ServiceResponse<T> {
    public T data;
    public ConsumerLoginResult result;
    public Exception error;
    public int statusCode;
    public String contentType;

    public boolean hasError() {
        return error != null;
    }

    public boolean isSuccessful() {
        return error == null && statusCode >= 200 && statusCode < 300;
    }

    /** Marks the call as cancelled by the user before it was sent. */
    public ServiceResponse<T> cancelled() {
        error = new CancellationException("Cancelled");
        return toErrorResponse();
    }

    /**
     * Makes sure an error and a result are present. A result made here carries only a status: its
     * message stays empty, since only the server's own words are shown as its message (callers
     * fall back to their own text, e.g. the login screen's offline message).
     */
    public ServiceResponse<T> toErrorResponse() {
        if (error == null)
            error = new Exception("Error");
        if (result == null) {
            result = new ConsumerLoginResult();
            result.setStatus(error instanceof CancellationException ? "Cancelled" : "Error");
        }
        return this;
    }
}
