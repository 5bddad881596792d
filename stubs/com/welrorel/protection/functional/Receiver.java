// Stand-in for the closed Welrorel protection SDK: com.welrorel.protection.functional.Receiver,
// the SDK's one-argument callback. Only the member the app calls is here.
package com.welrorel.protection.functional;

public interface Receiver<T> {
    void accept(T value);
}
