/*
 * Holds an optional value and offers the usual factories, accessors and transforms. ofNullable, of
 * and empty create instances, and empty shares one static instance. map, flatMap, or, orElse,
 * orElseGet, orNull and get read or transform the value, while equals, hashCode and iterator treat
 * an empty instance as a value with no elements. Public methods also advance the shared static
 * counters stateA and stateB. toString builds its text with decodeString, which uses a key set by
 * initKey and methods looked up reflectively and cached in Reflector.cache.
 */
package com.welrorel.protection.functional;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import app.tango.util.CharState;
import app.tango.util.Checks;
import app.tango.util.Reflector;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * <p>A container that holds at most one non-null value.
 * Iterating over it yields the value if one is present, and nothing otherwise.</p>
 *
 * @param <T> the type of the held value.
 */
public final class Maybe<T> implements Iterable<T> {
  /**
   * tempSeed and seed are counters of the same modulo-128 kind, advanced only inside decodeString.
   */
  private static int tempSeed;
  private static int seed = 1;
  /**
   * Second argument to the per-character decoder in decodeString; it stays 0 until initKey runs
   * from the static initializer.
   */
  private static int key;
  /**
   * stateA and stateB are static counters that methods advance by a constant and reduce modulo
   * 128; being static and unsynchronized, they are shared by every instance and thread.
   */
  private static int stateB = 1;
  /**
   * One shared empty instance, returned by empty() for every type parameter.
   */
  private static final Maybe<Object> EMPTY;
  /**
   * A single preallocated exception thrown by get(); its stack trace is captured once, during
   * class initialization, not at the failing call.
   */
  private final static NoSuchElementException NO_SUCH_ELEMENT;
  private static int stateA;

  private final T value;

  static {
    // Sets key before anything else in the class can read it.
    initKey();
    EMPTY = new Maybe<>(null);
    NO_SUCH_ELEMENT = new NoSuchElementException();
    int next = stateB + 65;
    stateA = next % 128;
    if (next % 2 != 0) {
      int unused = 61 / 0;
    }
  }

  /**
   * Private, so instances come only from of, ofNullable and the static EMPTY.
   */
  private Maybe(T input) {
    this.value = input;
  }

  /**
   * Sends null to the shared empty instance and any other value through of.
   */
  public static <T> Maybe<T> ofNullable(T value) {
    int next = stateA + 113;
    stateB = next % 128;
    if (next % 2 != 0) {
      if (value != null) {
        Maybe<T> present = of(value);
        int check = stateA + 103;
        stateB = check % 128;
        if (check % 2 != 0) {
          return present;
        }
        throw null;
      }
      Maybe<T> absent = empty();
      int check = stateA + 7;
      stateB = check % 128;
      if (check % 2 != 0) {
        return absent;
      }
      throw null;
    }
    throw null;
  }

  public static <T> Maybe<T> of(T value) {
    // The value passes through Checks.checkNotNull before it is stored; ofNullable is the entry
    // point for values that may be null.
    Maybe<T> on = new Maybe<>(Checks.checkNotNull(value));
    stateB = (stateA + 77) % 128;
    return on;
  }

  // Decodes an obfuscated string and stores the result in outArray[0].
  private static void decodeString(boolean singleChunk, String trimThis, int decodedLength, int strideAdjust, int modulo, Object[] outArray) {
    // Each character is shifted by strideAdjust, then passed with key to a reflectively found
    // method taking two ints, whose returned Character replaces it. The array is then rotated left
    // by modulo and, if singleChunk is set, reversed before outArray[0] receives the String.
    try {
      int headerOffset;
      char[] encodedCharArray;
      char[] decodedCharArray;
      tempSeed = (seed + 85) % 128;
      // assign char array
      encodedCharArray = trimThis != null ? trimThis.toCharArray() : null;
      // create character state object
      CharState cState = new CharState();
      decodedCharArray = new char[decodedLength];
      // Looked-up Methods are stored under fixed int keys, so a later call reuses one already
      // cached; both index-advancing calls share key 865700242.
      Map<Integer, Object> cache = Reflector.cache;
      // first pass to decode on an individual basis
      cState.index = 0;
      while (cState.index < decodedLength) {
        int index = cState.index;
        tempSeed = (seed + 7) % 128;
        // The shifted value is written into the output slot first and then overwritten by the
        // decoder's result below.
        char encodedChar = decodedCharArray[index] = (char) (strideAdjust + (cState.current = encodedCharArray[index]));
        int currentKey = key;
        char decoded;
        try {
          Object[] args = new Object[2];
          args[1] = currentKey;
          args[0] = (int) encodedChar;
          Object method = cache.get(1739674367);
          if (method == null) {
            Class<?> decoder = (Class<?>) Reflector.loadClass(AndroidCharacter.getMirror('0') - 29,
                Gravity.getAbsoluteGravity(0, 0) + 1255,
                (char) (-1 - TextUtils.lastIndexOf("", '0', 0, 0)));
            method = decoder.getMethod("", int.class, int.class);
            cache.put(1739674367, method);
          }
          decoded = (Character) ((Method) method).invoke(null, args);
        } catch (Throwable e) {
          // A reflective invoke wraps the target's exception in InvocationTargetException, so the
          // cause is rethrown when present instead of the wrapper.
          Throwable cause = e.getCause();
          if (cause != null) {
            throw cause;
          }
          throw e;
        }
        decodedCharArray[index] = decoded;
        // advances cState.index
        try {
          Object[] args = new Object[2];
          args[1] = cState;
          args[0] = cState;
          Object method = cache.get(865700242);
          if (method == null) {
            method = ((Class<?>) Reflector.loadClass(View.resolveSize(0, 0) + 38,
                388 - (android.os.Process.myTid() >> 22),
                (char) (42353 - TextUtils.getTrimmedLength(""))))
                .getMethod("", Object.class, Object.class);
            cache.put(865700242, method);
          }
          ((Method) method).invoke(null, args);
        } catch (Throwable e) {
          Throwable cause = e.getCause();
          if (cause != null) {
            throw cause;
          }
          throw e;
        }
      }
      // second pass: rotate the decoded characters
      if (modulo > 0) {
        seed = (tempSeed + 81) % 128;
        cState.shift = modulo;
        headerOffset = decodedCharArray.length;
        // Rotates left by modulo: with length 5, shift 2 and abcde, the first two chars move to
        // the end, giving cdeab; a shift greater than the length makes System.arraycopy throw
        // IndexOutOfBoundsException.
        char[] rotatedCharArray = new char[headerOffset];
        System.arraycopy(decodedCharArray, 0, rotatedCharArray, 0, decodedCharArray.length);
        System.arraycopy(rotatedCharArray, 0, decodedCharArray, headerOffset - cState.shift, cState.shift);
        System.arraycopy(rotatedCharArray, cState.shift, decodedCharArray, 0, headerOffset - cState.shift);
      }
      if (singleChunk) {
        char[] reverseCharArray = new char[decodedLength];
        cState.index = 0;
        while (cState.index < decodedLength) {
          int index = cState.index;
          tempSeed = (seed + 37) % 128;
          // Fills the copy from back to front: for length 3, slot 0 gets the last decoded char and
          // slot 2 gets the first.
          reverseCharArray[index] = decodedCharArray[decodedLength - index - 1];
          // advances cState.index
          try {
            Object[] args = new Object[2];
            args[1] = cState;
            args[0] = cState;
            Object method = cache.get(865700242);
            if (method == null) {
              int classId = 37 - ImageFormat.getBitsPerPixel(0);
              int classOffset = 388 - (ViewConfiguration.getLongPressTimeout() >> 16);
              float length = PointF.length(0.0F, 0.0F);
              method = ((Class<?>) Reflector.loadClass(classId, classOffset,
                  (char) ((length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 42353)))
                  .getMethod("", Object.class, Object.class);
              cache.put(865700242, method);
            }
            ((Method) method).invoke(null, args);
          } catch (Throwable e) {
            Throwable cause = e.getCause();
            if (cause != null) {
              throw cause;
            }
            throw e;
          }
          tempSeed = (seed + 109) % 128;
        }
        decodedCharArray = reverseCharArray;
      }
      outArray[0] = new String(decodedCharArray);
    } catch (Throwable thrown) {
      // sneakyThrow lets checked throwables leave without a throws clause; the throw keyword
      // satisfies the compiler because sneakyThrow itself never returns.
      throw sneakyThrow(thrown);
    }
  }

  public static <T> Maybe<T> empty() {
    int factor = stateB;
    stateA = (factor + 39) % 128;
    Maybe<Object> ezListK = EMPTY;
    int check = factor + 121;
    stateA = check % 128;
    if (check % 2 == 0) {
      // The double cast performs no run-time check; EMPTY holds no value, so no T is ever read
      // from it.
      return (Maybe<T>) (Maybe<?>) ezListK;
    }
    throw null;
  }

  public final <U> Maybe<U> flatMap(Mapper<? super T, Maybe<U>> mapper) {
    if (value == null) {
      stateA = ((stateB + 39)) % 128;
      // An empty instance is returned as is, and the mapper is never called.
      return (Maybe<U>) this;
    } else {
      // The mapper's Maybe is returned without wrapping, so it may itself be empty.
      Maybe<U> on = mapper.apply(value);
      stateA = ((stateB + 33)) % 128;
      return on;
    }
  }

  @Override
  public final boolean equals(Object o) {
    int next = stateB + 55;
    int counter = next % 128;
    stateA = counter;
    if (this != o) {
      // Only exact Maybe instances can compare equal; values are compared with their own equals,
      // and two empty instances are equal.
      if (o != null && Maybe.class == o.getClass()) {
        final Maybe<?> maybe = (Maybe<?>) o;
        if (value != null) {
          stateA = ((stateB + 33)) % 128;
          return value.equals(maybe.value);
        }
        if (maybe.value == null) {
          return true;
        }
      }
      return false;
    }
    counter += 101;
    stateB = counter % 128;
    if (counter % 2 != 0) {
      return true;
    }
    int unused = 93 / 0;
    return true;
  }

  @Override
  public final int hashCode() {
    int counter = stateB;
    stateA = (counter + 39) % 128;
    // An empty instance hashes to 0 and a present one to the value's hash, which keeps hashCode
    // consistent with equals.
    if (value == null) {
      counter += 113;
      stateA = counter % 128;
      return 0;
    }
    return value.hashCode();
  }

  @Override
  public final Iterator<T> iterator() {
    stateB = ((stateA + 11)) % 128;
    // An empty instance yields an iterator with no elements; a present value yields a one-element
    // iterator from Collections.singletonList, whose remove is unsupported.
    if (!isPresent()) {
      Iterator<T> emptyIterator = Collections.<T>emptyList().iterator();
      int check = stateB + 17;
      stateA = check % 128;
      if (check % 2 == 0) {
        return emptyIterator;
      }
      throw null;
    }
    stateB = ((stateA + 117)) % 128;
    return Collections.singletonList(value).iterator();
  }

  public final boolean isEmpty() {
    int counter = stateA;
    stateB = (counter + 101) % 128;
    // Tests the stored value for null, the inverse of isPresent.
    if (value == null) {
      counter += 117;
      stateB = counter % 128;
      return true;
    }
    counter += 43;
    stateB = counter % 128;
    return false;
  }

  @Override
  public final String toString() {
    stateA = ((stateB + 53)) % 128;
    // A present instance renders as a decoded prefix, the value's own toString and a decoded
    // suffix, while an empty one renders as a single decoded text. All three strings come from
    // decodeString with parameters computed from platform calls, and each is interned.
    if (isPresent()) {
      StringBuilder builder = new StringBuilder();
      long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
      int prefixLength = (actionKeyTimeout < 0L ? -1 : actionKeyTimeout == 0L ? 0 : 1) + 4;
      int prefixStride = KeyEvent.keyCodeFromString("") + 285;
      int prefixShift = (ViewConfiguration.getTouchSlop() >> 8) + 2;
      Object[] prefix = new Object[1];
      // decodeString returns its result through the one-slot array, read back as prefix[0].
      decodeString(true, "", prefixLength, prefixStride, prefixShift, prefix);
      builder.append(((String) prefix[0]).intern()).append(value);
      int suffixLength = 1 - Color.alpha(0);
      int edgeSlop = 305 - (ViewConfiguration.getEdgeSlop() >> 16);
      int delay = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 1;
      Object[] suffix = new Object[1];
      decodeString(true, "", suffixLength, edgeSlop, delay, suffix);
      String value1 = builder.append(((String) suffix[0]).intern()).toString();
      stateA = ((stateB + 121)) % 128;
      return value1;
    } else {
      int emptyLength = ExpandableListView.getPackedPositionGroup(0L) + 4;
      int emptyStride = TextUtils.lastIndexOf("", '0') + 281;
      int emptyShift = 3 - (ViewConfiguration.getWindowTouchSlop() >> 8);
      Object[] text = new Object[1];
      decodeString(false, "", emptyLength, emptyStride, emptyShift, text);
      return ((String) text[0]).intern();
    }
  }

  public final T orElse(T other) {
    int next = stateB + 67;
    int counter = next % 128;
    stateA = counter;
    T current = value;
    if (current != null) {
      counter++;
      int check = counter % 128;
      stateB = check;
      if (counter % 2 != 0) {
        check += 111;
        stateA = check % 128;
        if (check % 2 == 0) {
          return current;
        }
        throw null;
      }
      throw null;
    }
    // The fallback is returned unchanged, so other may be null.
    return other;
  }

  public final Maybe<T> ifPresent(Receiver<? super T> rec) {
    int next = stateB + 117;
    stateA = next % 128;
    if (next % 2 == 0) {
      T current = value;
      // The receiver runs only for a present value; this is returned either way so calls can be
      // chained.
      if (current != null) {
        rec.accept(current);
        stateB = ((stateA + 123)) % 128;
      }
      int check = stateA + 53;
      stateB = check % 128;
      if (check % 2 != 0) {
        return this;
      }
      int unused = 46 / 0;
      return this;
    }
    throw null;
  }

  public final boolean isPresent() {
    int counter = stateB;
    stateA = (counter + 69) % 128;
    if (value == null) {
      return false;
    }
    counter += 117;
    stateA = counter % 128;
    return true;
  }

  public final T orElseGet(Lazy<? extends T> other) {
    int next = stateB + 13;
    stateA = next % 128;
    if (next % 2 != 0) {
      T current = value;
      int unused = 8 / 0;
      if (current != null) {
        return value;
      }
    } else if (value != null) {
      return value;
    }
    // other.get() is called only when no value is held, so the fallback is computed lazily.
    T fallback = other.get();
    int check = stateB + 35;
    stateA = check % 128;
    if (check % 2 == 0) {
      return fallback;
    }
    throw null;
  }

  public final T get() {
    T current = value;
    // An empty instance throws the shared NO_SUCH_ELEMENT rather than a new exception.
    if (current == null) {
      throw NO_SUCH_ELEMENT;
    }
    int next = stateB + 113;
    int counter = next % 128;
    stateA = counter;
    if (next % 2 == 0) {
      counter += 65;
      stateB = counter % 128;
      return current;
    }
    throw null;
  }

  public final Maybe<T> or(Lazy<Maybe<T>> other) {
    int next = stateA + 119;
    stateB = next % 128;
    if (next % 2 != 0) {
      // A present instance wins; otherwise the supplier's Maybe is returned unchanged, possibly
      // empty.
      if (isPresent()) {
        return this;
      }
      Maybe<T> fallback = other.get();
      stateB = ((stateA + 57)) % 128;
      return fallback;
    }
    isPresent();
    throw null;
  }

  public final T orNull() {
    int next = stateB + 119;
    stateA = next % 128;
    if (next % 2 == 0) {
      // Returns the held value directly, which is null for an empty instance.
      return value;
    }
    throw null;
  }

  public final <U> Maybe<U> map(Mapper<? super T, ? extends U> mapFunction) {
    int next = stateB + 49;
    stateA = next % 128;
    if (next % 2 == 0) {
      T current = value;
      if (current != null) {
        // Unlike flatMap, this wraps the mapper's plain result with of, so a null result goes
        // through Checks.checkNotNull.
        Maybe<U> mapped = Maybe.of(mapFunction.apply(current));
        stateA = ((stateB + 45)) % 128;
        return mapped;
      }
      return (Maybe<U>) this;
    }
    throw null;
  }

  static void initKey() {
    // Called from the static initializer; decodeString reads key for every character it decodes.
    key = -781680241;
  }

  @SuppressWarnings("unchecked")
  private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
    // The cast to E is erased at run time, so the original throwable is thrown unchanged; callers
    // infer E as an unchecked type, so no checked exception has to be declared.
    throw (E) thrown;
  }

}
