package com.pelvinex.mobileEnablement.mepAnalytics.storages;

import java.util.List;
import java.util.Map;

import com.pelvinex.mobileEnablement.displayCard.analytics.AnalyticsRequestGroupByClient;
import com.pelvinex.mobileEnablement.mepAnalytics.database.EventStatus;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface AnalyticsStorage {
    public Object updateEvent(Map<String, ? extends Object> event, long id, Continuation<? super Unit> $completion);

    public Object initialize(Continuation<? super Unit> $completion);

    public boolean isAvailable();

    public Object insertEvent(Map<String, ? extends Object> event, Continuation<? super Long> $completion);

    public Object markSent(List<Long> list, Continuation<? super Unit> $completion);

    public String getName();

    public Object loadConfig(Continuation<? super AnalyticsRequestGroupByClient> $completion);

    public Object deleteEvents(List<Long> ids, EventStatus status, Continuation<? super Unit> $completion);

    public Object clearAll(Continuation<? super Unit> $completion);

    public Object deleteExpired(Continuation<? super Unit> $completion);
}
