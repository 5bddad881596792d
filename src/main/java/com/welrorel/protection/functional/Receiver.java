package com.welrorel.protection.functional;

/**
 * The SDK's one-argument callback: the app hands two to Protection.getToken, and the SDK's own
 * receivers (TokenCache, BlockingReceiver, ...) implement it.
 */
public interface Receiver<T> {
    void accept(T value);
}
