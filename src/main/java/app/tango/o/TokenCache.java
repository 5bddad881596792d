/*
 * Coordinates concurrent token requests through one atomic state that holds either a cached token
 * or the list of receivers waiting for one. requestToken serves a valid token straight from that
 * state. Otherwise it enqueues the caller with a compare-and-set, and when it is the first waiter
 * or the token has gone stale, it runs the RefreshRunnable, which submits a TokenTask to the
 * executor. TokenTask fetches from the supplier, swaps the token into the state and hands it to
 * every receiver it took out. awaitToken, getToken and accept are thin entry points onto
 * requestToken.
 */
package app.tango.o;

import app.tango.security.BlockingReceiver;
import com.welrorel.protection.functional.Receiver;
import com.welrorel.protection.functional.setSubclassErrorHandlingOn;
import com.welrorel.protection.model.d$a15;
import com.welrorel.protection.model.lambda$handleToken$5;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

// Caches a token and hands it to receivers; a missing or no longer valid token is fetched again through the executor.
public final class TokenCache<T> implements Receiver, setSubclassErrorHandlingOn {
    // Counters updated by every method; some branches depend on their parity.
    private static int sequence;
    private static int state = 1;
    /**
     * Starts as an empty waiting list; requestToken replaces it by compareAndSet and TokenTask by
     * getAndSet.
     */
    private final AtomicReference<d$a15<lambda$handleToken$5<T>, List<Receiver<lambda$handleToken$5<T>>>>> listenerRef = new AtomicReference<>(d$a15.protection(Collections.emptyList()));
    /**
     * Yields the Long handed to each token's BuildConfig validity check, and is read again on
     * every check.
     */
    private final setSubclassErrorHandlingOn<Long> timeoutSupplier;
    /**
     * A RefreshRunnable bound to this cache; each run submits one TokenTask to the executor given
     * at construction.
     */
    private final Runnable runner;

    /**
     * The token supplier is not called here; only TokenTask invokes it later, on the executor.
     */
    public TokenCache(setSubclassErrorHandlingOn<lambda$handleToken$5<T>> token, Executor executor, setSubclassErrorHandlingOn<Long> timeout) {
        this.timeoutSupplier = timeout;
        this.runner = new RefreshRunnable(this, executor, token);
    }

    // Gives the refresh task access to the shared listener state.
    static AtomicReference listenerRefOf(TokenCache cache) {
        int i = state;
        int i1 = i & 45;
        int i2 = -(-(i ^ 45 | i1));
        int i3 = ((i1 | i2) << 1) - (i1 ^ i2);
        sequence = i3 % 128;
        int i4 = i3 % 2;
        AtomicReference reference = cache.listenerRef;
        int i5 = i + 124;
        int i6 = ((i5 | 0xffffffff) << 1) - ~i5;
        sequence = i6 % 128;
        int i7 = i6 % 2;
        return reference;
    }

    // Gives the refresh task access to the time supplier.
    static setSubclassErrorHandlingOn timeoutSupplierOf(TokenCache cache) {
        int i = sequence;
        int i1 = ((i | 48) << 1) - (i ^ 48) - 1;
        int i2 = state = i1 % 128;
        int i3 = i1 % 2;
        setSubclassErrorHandlingOn supplier = cache.timeoutSupplier;
        int i4 = i2 + 25;
        sequence = i4 % 128;
        if (i4 % 2 == 0) {
            return supplier;
        }
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    public final lambda$handleToken$5<T> awaitToken() {
        // Registers a BlockingReceiver and returns what its getToken yields; the token arrives
        // either synchronously from a valid cached value or later from the TokenTask on the
        // executor thread.
        BlockingReceiver<lambda$handleToken$5<T>> receiver = new BlockingReceiver<>();
        requestToken(receiver);
        lambda$handleToken$5<T> token = receiver.getToken();
        int i = (state + 124) - 1;
        sequence = i % 128;
        int i2 = i % 2;
        return token;
    }

    @Override
    public final void accept(Object obj) {
        int i = state;
        int i1 = (i & 125) + (i | 125);
        sequence = i1 % 128;
        int i2 = i1 % 2;
        requestToken((Receiver) obj);
        int i3 = sequence + 121;
        state = i3 % 128;
        int i4 = i3 % 2;
    }

    @Override
    public final Object getToken() {
        int i = sequence + 17 - 1;
        int i1 = (i & ~0) + (i | 0xffffffff);
        state = i1 % 128;
        lambda$handleToken$5<T> token;
        if (i1 % 2 != 0) {
            token = awaitToken();
        } else {
            token = awaitToken();
            try {
                int i2 = 66 / 0;
            } catch (Throwable th) {
                throw th;
            }
        }
        int i3 = sequence;
        int i4 = (i3 & 103) + (i3 | 103);
        state = i4 % 128;
        int i5 = i4 % 2;
        return token;
    }

    final void scheduleRefresh(Executor executor, setSubclassErrorHandlingOn supplier) {
        // Submits a new TokenTask holding the given supplier; the fetch runs on the executor, so
        // this returns without waiting for it.
        executor.execute(new TokenTask(supplier));
        int i = sequence;
        int i1 = i & ~49 | ~i & 49;
        int i2 = (i & 49) << 1;
        int i3 = (i1 ^ i2) + ((i2 & i1) << 1);
        state = i3 % 128;
        if (i3 % 2 != 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * Runs the refresh task without touching the state first; the TokenTask it submits still skips
     * the fetch when the cached token passes the validity check. Returns this for chaining.
     */
    public final TokenCache<T> refresh() {
        int i = state;
        int i1 = i & 69;
        int i2 = ((i | 69) & ~i1) - ~(i1 << 1) - 1;
        sequence = i2 % 128;
        if (i2 % 2 == 0) {
            this.runner.run();
            int i3 = state;
            int i4 = ((i3 | 113) << 1) - (i3 ^ 113);
            sequence = i4 % 128;
            int i5 = i4 % 2;
            return this;
        }
        this.runner.run();
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * Uses a retry loop: each pass reads the state, builds the replacement, and repeats if
     * compareAndSet finds another thread changed it first. Example: from an empty state, A
     * installs [A] and triggers a fetch; B then installs [A, B] and C installs [A, B, C] without
     * triggering one, and the single TokenTask later hands one token to all three.
     */
    public final void requestToken(Receiver<lambda$handleToken$5<T>> receiver) {
        d$a15 snapshot;
        d$a15 updated;
        boolean changed;
        do {
            snapshot = this.listenerRef.get();
            // The state holds a cached token, which is checked against the time supplier before
            // use.
            if (snapshot.getToken()) {
                int i = state;
                int i2 = i & 99;
                int i3 = i2 - ~-(-(i ^ 99 | i2)) - 1;
                sequence = i3 % 128;
                validToken:
                {
                    lambda$handleToken$5 token;
                    if (i3 % 2 == 0) {
                        token = (lambda$handleToken$5) snapshot.ErrorHandler.BuildConfig();
                        // BuildConfig decides validity for the supplied Long; a false result
                        // leaves the labelled block and falls through to replacing the stale
                        // token.
                        if (!token.BuildConfig(this.timeoutSupplier.getToken().longValue())) {
                            break validToken;
                        }
                    } else {
                        token = (lambda$handleToken$5) snapshot.ErrorHandler.BuildConfig();
                        boolean valid = token.BuildConfig(this.timeoutSupplier.getToken().longValue());
                        boolean usable;
                        try {
                            int i4 = 38 / 0;
                            usable = valid;
                        } catch (Throwable th) {
                            throw th;
                        }
                        if (!usable) {
                            break validToken;
                        }
                    }
                    int i5 = state;
                    int i6 = i5 & 59;
                    int i7 = -(-(i5 | 59));
                    int i8 = (i6 & i7) + (i7 | i6);
                    sequence = i8 % 128;
                    if (i8 % 2 == 0) {
                        // A valid token is handed over on the caller's thread, and the method
                        // returns without any compareAndSet, leaving the shared state untouched.
                        receiver.accept(token);
                    } else {
                        receiver.accept(token);
                        try {
                            int i9 = 28 / 0;
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    int i10 = state;
                    int i11 = (i10 & 68) + (i10 | 68);
                    int i12 = ((i11 | 0xffffffff) << 1) - ~i11;
                    sequence = i12 % 128;
                    if (i12 % 2 == 0) {
                        return;
                    }
                    try {
                        throw null;
                    } catch (Throwable th) {
                        throw th;
                    }
                }
                // A stale token becomes a one-element waiting list holding only this receiver;
                // changed is set so this caller schedules the fetch.
                updated = d$a15.protection(Collections.singletonList(receiver));
                int i13 = state + 89;
                sequence = i13 % 128;
                int i14 = i13 % 2;
                changed = true;
            } else {
                // The state is a waiting list; an empty one means no fetch has started yet, so this
                // caller starts it. Append to a copy so that snapshots other threads
                // still hold are never mutated.
                List list = (List) snapshot.Protection.BuildConfig();
                int size;
                // The capacity expression equals size + 1: size 2 gives 2 * 3 - 3 = 3, room for
                // the existing waiters plus this receiver.
                ArrayList arrayList = new ArrayList((((size = list.size()) ^ 1 | size & 1) << 1) - (~size & 1 | size & ~1));
                arrayList.addAll(list);
                arrayList.add(receiver);
                updated = d$a15.protection(arrayList);
                int i15 = state + 113;
                sequence = i15 % 128;
                int i16 = i15 % 2;
                changed = list.isEmpty();
            }
        } while (!this.listenerRef.compareAndSet(snapshot, updated));
        int i17 = sequence + 7 - 1 - 0 - 1;
        int i18 = i17 % 128;
        state = i18;
        int i19 = i17 % 2;
        // The fetch is scheduled only after the compareAndSet succeeds, so retried passes cannot
        // make one caller schedule more than one task.
        if (changed) {
            i18 += 97;
            int i20 = i18 - 1;
            int i21 = ~i20 + ((i20 & ~0) << 1);
            sequence = i21 % 128;
            if (i21 % 2 != 0) {
                this.runner.run();
                try {
                    throw null;
                } catch (Throwable th2) {
                    throw th2;
                }
            }
            this.runner.run();
            int i22 = sequence;
            int i23 = (i22 ^ 93 | i22 & 93) << 1;
            int i24 = -(~i22 & 93 | i22 & ~93);
            int i25 = (i23 ^ i24) + ((i24 & i23) << 1);
            state = i25 % 128;
            int i26 = i25 % 2;
        }
        int i27 = sequence + 9;
        state = i27 % 128;
        int i28 = i27 % 2;
    }

    /**
     * Performs one fetch on the executor thread and resolves every receiver that was waiting at
     * the moment the new token is installed.
     */
    final class TokenTask implements Runnable {
        private static int sequence;
        private static int state = 1;
        /**
         * Reaches the enclosing cache's private fields through the static accessors listenerRefOf
         * and timeoutSupplierOf.
         */
        private TokenCache outer = TokenCache.this;
        /**
         * Supplier of fresh tokens; each run calls it at most once.
         */
        private final setSubclassErrorHandlingOn<lambda$handleToken$5<T>> source;

        private TokenTask(setSubclassErrorHandlingOn<lambda$handleToken$5<T>> token) {
            this.source = token;
        }

        /**
         * Applies the same validity test as requestToken, reading the Long from the cache's time
         * supplier on each call.
         */
        final Boolean isTokenValid(lambda$handleToken$5 obj) {
            int i = sequence;
            int i1 = (i ^ 25) - ~-(-((i & 25) << 1)) - 1;
            state = i1 % 128;
            if (i1 % 2 != 0) {
                return obj.BuildConfig(((Long) TokenCache.timeoutSupplierOf(this.outer).getToken()).longValue());
            }
            obj.BuildConfig(((Long) TokenCache.timeoutSupplierOf(this.outer).getToken()).longValue());
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        }

        @Override
        public final void run() {
            // Skips the fetch when the current state is a token that ValidityCheck accepts;
            // Boolean.FALSE is the fallback used when no token is held, so the fetch then goes
            // ahead.
            if (!((Boolean) ((d$a15) TokenCache.listenerRefOf(this.outer).get()).ErrorHandler
                    .Protection(new ValidityCheck(this)).protection(Boolean.FALSE)).booleanValue()) {
                int i = sequence;
                int i1 = i ^ 41;
                int i2 = (i & 41) << 1;
                int i3 = (i1 & i2) + (i2 | i1);
                state = i3 % 128;
                int i4 = i3 % 2;
                // The supplier runs on the executor thread; its result replaces the state even if
                // another task has already installed a token in the meantime.
                lambda$handleToken$5<T> token = this.source.getToken();
                // getAndSet swaps in the new token and returns the old state in one step, so a
                // receiver either lands in the returned list or finds the token afterwards; an old
                // token state yields the empty default, and nobody is notified.
                Iterator it = ((List) ((d$a15) TokenCache.listenerRefOf(this.outer)
                        .getAndSet(d$a15.Protection(token))).Protection
                        .protection(Collections.emptyList())).iterator();
                int i5 = sequence;
                int i6 = (i5 & 33) + (i5 | 33);
                state = i6 % 128;
                // Each receiver taken out gets the same token, in list order, on this thread.
                while (true) {
                    int i7 = i6 % 2;
                    if (!it.hasNext()) {
                        break;
                    }
                    int i8 = sequence;
                    int i9 = i8 & 25;
                    int i10 = ((i8 | 25) & ~i9) + (i9 << 1);
                    state = i10 % 128;
                    if (i10 % 2 != 0) {
                        ((Receiver) it.next()).accept(token);
                        int i11 = state;
                        i6 = (i11 & ~61 | ~i11 & 61) + ((i11 & 61) << 1);
                        sequence = i6 % 128;
                        continue;
                    }
                    ((Receiver) it.next()).accept(token);
                    try {
                        throw null;
                    } catch (Throwable th) {
                        throw th;
                    }
                }
            }
            int i12 = sequence + 34;
            int i13 = (i12 & ~0) + (i12 | 0xffffffff);
            state = i13 % 128;
            if (i13 % 2 != 0) {
                return;
            }
            try {
                int i14 = 56 / 0;
                return;
            } catch (Throwable th) {
                throw th;
            }
        }
    }
}
