package com.welrorel.protection.functional;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.tango.util.Checks;
import app.tango.internal.DecoderState;
import app.tango.support.ReflectiveLoader;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;

/**
 * Container for a value of type {@code T} or an exception of type {@code E}. If an exception is
 * present, then this object represents the failure case, otherwise it represents a success.
 * 
 * This way callers can chain operations that may 'fail' by propagating the exception as a
 * 'failure' value instead of throwing it.
 * 
 * Finally, the call chain's caller can decide what to either do with a failure object or just
 * unwrap it and let the exception be thrown.
 * 
 * @param <T> the type of value expected to be present.
 * @param <E> the type of exception expected to be present.
 */
public final class Try<T, E extends Exception> implements Iterable<T> {
    private static final int DECODE_KEY = -781680319;

    private final T value;
    private final E error;

    /**
     * Wraps the specified value, with the assumption that there is no exception.
     * 
     * @param value the value to wrap.
     */
    public static <T, E extends Exception> Try<T, E> success(final T value) {
        return new Try<T, E>(Checks.checkNotNull(value), null);
    }

    /**
     * Wraps the specified exception as a failure. The exception *must* be non-null.
     * 
     * @param error the exception to wrap.
     */
    public static <T, E extends Exception> Try<T, E> failure(final E error) {
        return new Try<T, E>(null, Checks.checkNotNull(error));
    }

    /**
     * Same as {@link #success(Object)}.
     * 
     * @param value the value to wrap.
     * @return a {@code Try} wrapping {@code value}.
     */
    public static <T, E extends Exception> Try<T, E> of(final T value) {
        return success(value);
    }

    private Try(final T value, final E error) {
        this.value = value;
        this.error = error;
    }

    /**
     * Perform the specified consumer operation if the current wrapper contains a value, otherwise do
     * nothing.
     * 
     * @param resultReceiver the block of code to execute on the value.
     * @return {@code this} object.
     */
    public Try<T, E> ifPresent(final Receiver<? super T> resultReceiver) {
        if (hasValue()) {
            resultReceiver.accept(value);
        }

        return this;
    }

    /**
     * Returns the wrapped value if the value is non-null, otherwise return the provided value.
     * 
     * @return fall-back value otherwise
     */
    public T orElse(final T fallbackValue) {
        return value != null ? value : fallbackValue;
    }

    /**
     * Returns the value if is not {@code null}, otherwise a fallback value is computed using the
     * specified function.
     * 
     * @param f a function to compute the fall-back value, that takes the contained exception and
     *          returns a value of type {@code T}.
     * @return the wrapped value if non-null, otherwise the fallback value computed using the specified
     *         function.
     */
    public T getOrElse(final Mapper<? super E, ? extends T> f) {
        if (hasValue()) {
            return value;
        }
        else {
            return f.apply(error);
        }
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || Try.class != obj.getClass()) {
            return false;
        }

        final Try<?, ?> other = (Try<?, ?>)obj;

        if (value != null) {
            if (!value.equals(other.value)) {
                return false;
            }
        }
        else {
            if (other.value != null) {
                return false;
            }
        }

        if (error == null) {
            return other.error == null;
        }

        return error.equals(other.error);
    }

    @Override
    public int hashCode() {
        int result = value != null ? value.hashCode() : 0;
        result = 31 * result + (error != null ? error.hashCode() : 0);
        return result;
    }

    @Override
    public Iterator<T> iterator() {
        if (hasValue()) {
            return Collections.singletonList(value).iterator();
        }
        else {
            return Collections.<T>emptyList().iterator();
        }
    }

    private boolean hasValue() {
        return value != null;
    }

    @Override
    public String toString() {
        if (hasValue()) {
            StringBuilder b = new StringBuilder();

            Object[] prefix = new Object[1];
            decode(true, "\u0004\uffe8\u0014", (ViewConfiguration.getScrollBarSize() >> 8) + 3, Color.red(0) + 225,
                    1 - (byte) KeyEvent.getModifierMetaStateMask(), prefix);
            b.append(((String) prefix[0]).intern());
            b.append(value);
            Object[] suffix = new Object[1];
            decode(false, "\0", KeyEvent.normalizeMetaState(0) + 1, TextUtils.lastIndexOf("", '0', 0) + 248,
                    Color.rgb(0, 0, 0) + 16777217, suffix);
            b.append(((String) suffix[0]).intern());

            return b.toString();
        }
        else {
            StringBuilder b = new StringBuilder();

            int prefixLength = 4 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
            int prefixOffset = TextUtils.indexOf("", '0', 0) + 228;
            double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
            int prefixShift = (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) + 4;
            Object[] prefix = new Object[1];
            decode(true, "\u0012\t\t\uffdc", prefixLength, prefixOffset, prefixShift, prefix);
            b.append(((String) prefix[0]).intern());
            b.append(error);
            int suffixLength = 1 - (KeyEvent.getMaxKeyCode() >> 16);
            long threadTime = SystemClock.currentThreadTimeMillis();
            int suffixOffset = (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 246;
            int suffixShift = (ViewConfiguration.getTapTimeout() >> 16) + 1;
            Object[] suffix = new Object[1];
            decode(false, "\0", suffixLength, suffixOffset, suffixShift, suffix);
            b.append(((String) suffix[0]).intern());

            return b.toString();
        }
    }

    /**
     * Decodes an encoded string literal and stores the result in {@code out[0]}.
     */
    private static void decode(boolean reverse, String encoded, int length, int offset, int shift, Object[] out) {
        try {
            char[] source = encoded != null ? encoded.toCharArray() : null;
            DecoderState state = new DecoderState();
            char[] chars = new char[length];
            state.index = 0;
            while (state.index < length) {
                int index = state.index;
                chars[index] = (char) (offset + (state.current = source[index]));
                Map<Integer, Object> cache = ReflectiveLoader.methodCache;
                Object transform = cache.get(1739674367);
                if (transform == null) {
                    int classLength = 19 - (ViewConfiguration.getTouchSlop() >> 8);
                    int classOffset = Gravity.getAbsoluteGravity(0, 0) + 1255;
                    long keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                    Class<?> type = (Class<?>) ReflectiveLoader.loadClass(classLength, classOffset,
                            (char) (1 - (keyTimeout < 0L ? -1 : keyTimeout == 0L ? 0 : 1)));
                    transform = type.getMethod("b", int.class, int.class);
                    cache.put(1739674367, transform);
                }
                chars[index] = (Character) invoke(transform, (int) chars[index], DECODE_KEY);
                Object advance = cache.get(865700242);
                if (advance == null) {
                    advance = ((Class<?>) ReflectiveLoader.loadClass((ViewConfiguration.getTapTimeout() >> 16) + 38,
                            388 - Color.alpha(0), (char) (42353 - TextUtils.getTrimmedLength(""))))
                            .getMethod("a", Object.class, Object.class);
                    cache.put(865700242, advance);
                }
                // advances state.index
                invoke(advance, state, state);
            }
            if (shift > 0) {
                state.shift = shift;
                char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                System.arraycopy(copy, 0, chars, length - state.shift, state.shift);
                System.arraycopy(copy, state.shift, chars, 0, length - state.shift);
            }
            if (reverse) {
                char[] reversed = new char[length];
                state.index = 0;
                while (state.index < length) {
                    int index = state.index;
                    reversed[index] = chars[length - index - 1];
                    Map<Integer, Object> cache = ReflectiveLoader.methodCache;
                    Object advance = cache.get(865700242);
                    if (advance == null) {
                        int classLength = 38 - Color.argb(0, 0, 0, 0);
                        int classOffset = View.MeasureSpec.getSize(0) + 388;
                        float pointLength = PointF.length(0.0F, 0.0F);
                        advance = ((Class<?>) ReflectiveLoader.loadClass(classLength, classOffset,
                                (char) ((pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 42353)))
                                .getMethod("a", Object.class, Object.class);
                        cache.put(865700242, advance);
                    }
                    invoke(advance, state, state);
                }
                chars = reversed;
            }
            out[0] = new String(chars);
        }
        catch (final Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Invokes a static method, rethrowing the cause of a failed invocation when there is one.
     */
    private static Object invoke(final Object method, final Object... args) throws Throwable {
        try {
            return ((Method) method).invoke(null, args);
        }
        catch (final Throwable e) {
            Throwable cause = e.getCause();
            if (cause != null) {
                throw cause;
            }
            throw e;
        }
    }

    /**
     * Returns the wrapped value if there is no exception raised, otherwise throws the contained
     * exception.
     * 
     * @return the wrapped value
     * @throws E if the contained exception is present.
     */
    public T getOrThrow() throws E {
        if (hasValue()) {
            return value;
        }
        throw error;
    }

    /**
     * Returns the wrapped optional value.
     * 
     * @return the wrapped optional value, empty if the value is missing.
     */
    public Optional<T> toOptional() {
        return value != null ? Optional.ofNullable(value) : Optional.<T>empty();
    }

    /**
     * Checks whether this object holds an exception.
     * 
     * @return true if an exception is present, otherwise false.
     */
    public boolean isFailure() {
        return error != null;
    }

    /**
     * If a contained value is present, produces a mapped value by applying the function. If not,
     * returns this unchanged.
     * 
     * @param mapper the function to apply to the value.
     * @return the mapped value if present, otherwise return this unchanged.
     */
    public <U> Try<U, E> map(final Mapper<? super T, U> mapper) {
        if (this.value != null) {
            return success(mapper.apply(value));
        }
        else {
            return (Try<U, E>)this;
        }
    }

    /**
     * If a contained value is present, returns the result of applying the function. If not,
     * returns this unchanged.
     * 
     * @param mapper the function to apply to the value.
     * @return the result of the mapper if a value is present, otherwise return this unchanged.
     */
    public <U> Try<U, E> flatMap(final Mapper<? super T, Try<U, E>> mapper) {
        if (this.value != null) {
            return mapper.apply(value);
        }
        else {
            return (Try<U, E>)this;
        }
    }

    @SuppressWarnings("unchecked")
    private static <X extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws X {
        throw (X) thrown;
    }
}
