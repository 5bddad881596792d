/*
 * Contract for a store of analytics events; each method that takes a Continuation is a Kotlin
 * suspend function and returns Object. Events go in as string-keyed maps, either under an id the
 * caller gives or through insertEvent, which completes with the new Long id. Batches come out
 * grouped by client, are marked with an EventStatus by id list, and leave the store by id list or
 * through expiry. isEmpty and getStorageId are the only plain synchronous calls.
 */
package com.pelvinex.mobileEnablement.mepAnalytics.storages;

import java.util.List;
import java.util.Map;

import com.pelvinex.mobileEnablement.displayCard.analytics.AnalyticsRequestGroupByClient;
import com.pelvinex.mobileEnablement.mepAnalytics.database.EventStatus;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface AnalyticsStorage {
    public Object saveEvent(Map<String, ? extends Object> event, long id, Continuation<? super Unit> $completion);

    public Object initialize(Continuation<? super Unit> $completion);

    public boolean isEmpty();

    public Object insertEvent(Map<String, ? extends Object> event, Continuation<? super Long> $completion);

    public Object deleteEvents(List<Long> list, Continuation<? super Unit> $completion);

    public String getStorageId();

    public Object fetchBatch(Continuation<? super AnalyticsRequestGroupByClient> $completion);

    public Object updateStatus(List<Long> ids, EventStatus status, Continuation<? super Unit> $completion);

    public Object resetPendingEvents(Continuation<? super Unit> $completion);

    public Object deleteExpiredEvents(Continuation<? super Unit> $completion);
}
