/*
 * Empty final class that declares no constants or other members.
 */
package com.pelvinex.mobileEnablement.mepAnalytics;

public final class MepAnalyticsConstants {
}
