package com.belsavik.mobilebenefits.webservice;

/** Shows the progress of an upload; percent is the percentage sent (0..100). */
public interface LoadingView {
    void onProgressChanged(int percent);
}
