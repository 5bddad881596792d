package com.welrorel.protection.android;

import app.tango.common.Promise;
import com.welrorel.protection.functional.Try;

/**
 * Runs the third device check of a ContextChecks on the executor and fills its promise.
 */
final class ThirdResultTask implements Runnable {
    private final ContextChecks checks;
    private final Promise<Try<Boolean, Exception>> promise;

    ThirdResultTask(ContextChecks checks, Promise<Try<Boolean, Exception>> promise) {
        this.checks = checks;
        this.promise = promise;
    }

    @Override
    public void run() {
        checks.fillThirdCheck(promise);
    }
}
