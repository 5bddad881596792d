/*
 * Schedules, checks and cancels a job that is tied to a controller and a delay.
 */
package com.pelvinex.mobileEnablement.module.inAppCore;

public interface InAppCoreListener {
    boolean hasActiveJob();

    void scheduleJob(long delayMillis, InAppCoreController controller);

    void cancelJob();
}
