package com.pelvinex.mobileEnablement.displayCard.lifecycle;

/**
 * The interface Session lifecycle.
 */
public interface SessionLifecycle {

    /**
     * Start.
     */
    void start();

    /**
     * Stop.
     */
    void stop();

    /**
     * Release.
     */
    void release();
}
