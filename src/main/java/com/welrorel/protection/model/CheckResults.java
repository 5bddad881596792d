package com.welrorel.protection.model;

import app.tango.common.Promise;
import com.welrorel.protection.functional.Try;

/**
 * The three device-check results ContextChecks collects, each filled by its own task.
 */
public final class CheckResults {
    public final Promise<Try<Boolean, Exception>> first;
    public final Promise<Try<Boolean, Exception>> second;
    public final Promise<Try<Boolean, Exception>> third;

    public CheckResults(Promise<Try<Boolean, Exception>> first, Promise<Try<Boolean, Exception>> second,
            Promise<Try<Boolean, Exception>> third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
