package com.pelvinex.mobileEnablement.tlcmFeature;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.widget.ExpandableListView;

import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache;
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.DimensionHolder;

import java.lang.reflect.Method;
import java.util.Map;

public final class BuildConfig {
  private static int cursorNext;
  private static int cursor = 1;
  public static final boolean DEBUG = false;
  private static int offset = 1;
  private static long key;
  public static final String BUILD_TYPE;
  public static final String LIBRARY_PACKAGE_NAME;
  private static int slot;

  static {
    initKey();
    int nseq = 3079 - TextUtils.indexOf("", "", 0);
    Object[] buildTypeResult = new Object[1];
    defaultDecode("", nseq, buildTypeResult);
    BUILD_TYPE = ((String) buildTypeResult[0]).intern();
    int packageSeed = AndroidCharacter.getMirror('0') + 28571;
    Object[] packageNameResult = new Object[1];
    defaultDecode("",
        packageSeed, packageNameResult);
    LIBRARY_PACKAGE_NAME = ((String) packageNameResult[0]).intern();
    int step = offset + 47;
    slot = step % 128;
    if ((step % 2 != 0 ? 1 : 0) != 0) {
      try {
        throw null;
      } catch (Throwable e) {
        throw e;
      }
    }
  }

  // Decodes the given characters through reflective helpers and stores the resulting string in result[0].
  private static void defaultDecode(String data, int nseq, Object[] result) {
    try {
      Object chars;
      if (data != null) {
        chars = data.toCharArray();
        int step = cursorNext + 7;
        cursor = step % 128;
        int parity = step % 2;
      } else {
        chars = data;
      }
      char[] source = (char[]) chars;
      DimensionHolder holder = new DimensionHolder();
      holder.rows = nseq;
      int length = source.length;
      long[] local = new long[length];
      holder.cols = 0;
      while (true) {
        int index = holder.cols;
        if ((index < source.length ? 79 : 94) != 94) {
          int step = cursorNext + 29;
          cursor = step % 128;
          int parity = step % 2;
          char current = source[index];
          Map<Integer, Object> cache;
          long value;
          try {
            Object[] args = new Object[3];
            args[2] = holder;
            args[1] = holder;
            args[0] = (int) current;
            cache = ReflectionCache.cache;
            Object method = cache.get(-1558846067);
            if (method == null) {
              int classIndex = TextUtils.lastIndexOf("", '0', 0) + 1;
              char classKey = (char) (10323 - TextUtils.indexOf("", "", 0, 0));
              long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
              method = ((Class) ReflectionCache.resolveClass(classIndex, classKey,
                  51 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1)))
                  .getMethod("", int.class, Object.class, Object.class);
              cache.put(-1558846067, method);
            }
            value = (Long) ((Method) method).invoke(null, args);
          } catch (Throwable t) {
            Throwable cause = t.getCause();
            if (cause != null) {
              throw cause;
            }
            throw t;
          }
          local[index] = value ^ (key ^ 0x7cc6b8b03f121515L);
          // Advances holder.cols
          try {
            Object[] args = new Object[2];
            args[1] = holder;
            args[0] = holder;
            Object method = cache.get(2069298267);
            if (method == null) {
              long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
              method = ((Class) ReflectionCache.resolveClass(packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1,
                  (char) (10322 - TextUtils.indexOf("", '0', 0)), -16777166 - Color.rgb(0, 0, 0)))
                  .getMethod("", Object.class, Object.class);
              cache.put(2069298267, method);
            }
            ((Method) method).invoke(null, args);
            continue;
          } catch (Throwable t) {
            Throwable cause = t.getCause();
            if (cause != null) {
              throw cause;
            }
            throw t;
          }
        }
        char[] decoded = new char[length];
        holder.cols = 0;
        while (true) {
          int position = holder.cols;
          if ((position < source.length ? 0 : 1) != 1) {
            decoded[position] = (char) (int) local[position];
            try {
              Object[] args = new Object[2];
              args[1] = holder;
              args[0] = holder;
              Map<Integer, Object> cache = ReflectionCache.cache;
              Object method = cache.get(2069298267);
              if (method == null) {
                method = ((Class) ReflectionCache.resolveClass(Color.green(0), (char) (TextUtils.getOffsetBefore("", 0) + 10323),
                    Color.red(0) + 50)).getMethod("", Object.class, Object.class);
                cache.put(2069298267, method);
              }
              ((Method) method).invoke(null, args);
              continue;
            } catch (Throwable t) {
              Throwable cause = t.getCause();
              if (cause != null) {
                throw cause;
              }
              throw t;
            }
          }
          result[0] = new String(decoded);
          return;
        }
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  static void initKey() {
    key = 6257959601988327337L;
  }

  // Rethrows a checked throwable without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
