package com.belsavik.mobilebenefits;

/** A step on the way into the app that the loading view names (MessageResolver). */
public enum RoutingStep {
    LoggingIn
}
