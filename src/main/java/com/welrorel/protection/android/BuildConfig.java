package com.welrorel.protection.android;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.tango.internal.DecoderState;
import app.tango.internal.ReflectionCache;

import java.lang.reflect.Method;
import java.util.Map;

public final class BuildConfig {
  private static int $10;
  private static int $11 = 1;
  private static int Protection = 1;
  private static int e$s14$32;
  public static final String VERSION_NAME;
  private static int BuildConfig;

  static {
    ErrorHandler();
    int length = KeyEvent.keyCodeFromString("") + 5;
    int offset = 206 - TextUtils.indexOf("", '0', 0);
    int rotation = (ViewConfiguration.getPressedStateDuration() >> 16) + 5;
    Object[] result = new Object[1];
    a(false, "\u0002\ufffd\u0003\ufffd\u0002", length, offset, rotation, result);
    VERSION_NAME = ((String) result[0]).intern();
    int counter = Protection + 33;
    BuildConfig = counter % 128;
    if ((counter % 2 != 0 ? 35 : 84) != 84) {
      try {
        throw null;
      } catch (Throwable e) {
        throw e;
      }
    }
  }

  private BuildConfig() {
  }

  // Decodes the given characters and stores the resulting string in out[0].
  private static void a(boolean reverse, String encoded, int length, int offset, int rotation, Object[] out) {
    try {
      char[] input = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
      DecoderState state = new DecoderState();
      char[] decoded = new char[length];
      state.index = 0;
      while (true) {
        int index = state.index;
        if (index < length) {
          int counter = $10 + 59;
          $11 = counter % 128;
          int parity = counter % 2;
          char c = decoded[index] = (char) (offset + (state.current = input[index]));
          int key = e$s14$32;
          Map<Integer, Object> cache;
          char charValue;
          try {
            Object[] args = new Object[2];
            args[1] = key;
            args[0] = (int) c;
            cache = ReflectionCache.methodCache;
            Object method = cache.get(1739674367);
            if (method == null) {
              float maxVolume = AudioTrack.getMaxVolume();
              Class decoderClass = (Class) ReflectionCache.loadClass(20
                  - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                  TextUtils.getCapsMode("", 0, 0) + 1255, (char) View.MeasureSpec.getMode(0));
              Class[] types = new Class[2];
              types[1] = types[0] = int.class;
              method = decoderClass.getMethod("b", types);
              cache.put(1739674367, method);
            }
            charValue = (Character) ((Method) method).invoke(null, args);
          } catch (Throwable e) {
            Throwable cause = e.getCause();
            if (cause != null) {
              throw cause;
            }
            throw e;
          }
          decoded[index] = charValue;
          try {
            Object[] args = new Object[2];
            args[1] = state;
            args[0] = state;
            Object method = cache.get(865700242);
            if (method == null) {
              long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
              method = ((Class) ReflectionCache.loadClass((elapsedCpuTime < 0L ? -1
                  : elapsedCpuTime == 0L ? 0 : 1) + 37, 388 - (ViewConfiguration.getEdgeSlop() >> 16),
                  (char) (42353 - View.MeasureSpec.makeMeasureSpec(0, 0))))
                  .getMethod("a", Object.class, Object.class);
              cache.put(865700242, method);
            }
            ((Method) method).invoke(null, args);
            continue;
          } catch (Throwable e) {
            Throwable cause = e.getCause();
            if (cause != null) {
              throw cause;
            }
            throw e;
          }
        }
        if ((rotation > 0 ? 0 : 1) != 1) {
          state.shift = rotation;
          char[] copy = new char[length];
          System.arraycopy(decoded, 0, copy, 0, length);
          int shift = state.shift;
          System.arraycopy(copy, 0, decoded, length - shift, shift);
          int shiftAgain = state.shift;
          System.arraycopy(copy, shiftAgain, decoded, 0, length - shiftAgain);
          int counter = $11 + 43;
          $10 = counter % 128;
          int parity = counter % 2;
        }
        if ((reverse ? 95 : 82) == 95) {
          char[] reversed = new char[length];
          state.index = 0;
          int counter = $10 + 111;
          $11 = counter % 128;
          while (true) {
            int parity = counter % 2;
            int position = state.index;
            if (position < length) {
              int step = $10 + 31;
              $11 = step % 128;
              int stepParity = step % 2;
              reversed[position] = decoded[length - position - 1];
              try {
                Object[] args = new Object[2];
                args[1] = state;
                args[0] = state;
                Map<Integer, Object> cache = ReflectionCache.methodCache;
                Object method = cache.get(865700242);
                if (method == null) {
                  int first = Color.rgb(0, 0, 0) + 16777254;
                  int second = TextUtils.indexOf("", "", 0) + 388;
                  long uptimeMillis = SystemClock.uptimeMillis();
                  method = ((Class) ReflectionCache.loadClass(first, second,
                      (char) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 42352)))
                      .getMethod("a", Object.class, Object.class);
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
              counter = $11 + 83;
              $10 = counter % 128;
              continue;
            }
            decoded = reversed;
            break;
          }
        }
        out[0] = new String(decoded);
        return;
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  static void ErrorHandler() {
    e$s14$32 = -781680219;
  }

  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
