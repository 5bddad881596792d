// Stand-in for the closed Welrorel protection SDK: com.welrorel.protection.functional.Receiver,
// the SDK's one-argument callback, which the app calls and the SDK's own receivers (app/tango) implement.
package com.welrorel.protection.functional;

public interface Receiver<T> {
    void accept(T value);
}
