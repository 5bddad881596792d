package com.belsavik.mobilebenefits.webservice;

import java.lang.ref.WeakReference;

/**
 * A ServiceClient callback bound to an activity. The activity is held weakly; when it is gone by
 * the time the answer arrives, the answer is dropped. A successful answer goes to
 * handleGetDataIsSuccessful, any other to handleGetDataIsUnsuccessful.
 */
public abstract class ServiceCallback<T, A> implements StartupCallback<T> {
    private final WeakReference<A> activity;

    public ServiceCallback(A activity) {
        this.activity = new WeakReference<>(activity);
    }

    public abstract void handleGetDataIsSuccessful(ServiceResponse<T> response, A activity);

    public abstract void handleGetDataIsUnsuccessful(ServiceResponse<T> response, A activity);

    @Override
    public void onCallback(ServiceResponse<T> response) {
        A target = activity.get();
        if (target == null)
            return;
        if (response.isSuccessful())
            handleGetDataIsSuccessful(response, target);
        else
            handleGetDataIsUnsuccessful(response, target);
    }
}
