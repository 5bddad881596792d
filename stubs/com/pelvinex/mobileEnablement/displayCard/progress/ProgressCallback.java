/*
 * STAND-IN for the callback type of the closed root/hook detection library that
 * RootDetector (com.pelvinex.mobileEnablement.displayCard.config2) loads by encoded class index.
 * The library reports the number of root checks that passed against the number run.
 */
package com.pelvinex.mobileEnablement.displayCard.progress;

public interface ProgressCallback {
    void onProgress(int progress, int total);
}
