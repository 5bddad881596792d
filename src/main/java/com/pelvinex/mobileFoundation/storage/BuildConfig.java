package com.pelvinex.mobileFoundation.storage;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader;
import com.pelvinex.mobileEnablement.displayCard.util.CharCursor;

import java.lang.reflect.Method;
import java.util.Map;

public final class BuildConfig {
  public static byte[] table = null;
  public static int tableIndex;
  public static final boolean DEBUG = false;
  private static int key;
  private static int cursorNext;
  private static int cursor;
  private static int shift;
  private static int rotation;
  public static final String BUILD_TYPE;
  public static final String LIBRARY_PACKAGE_NAME;

  static {
    tableIndex = 0;
    initTable();
    int zero = 0;
    cursorNext = 0;
    cursor = 1;
    shift = 0;
    rotation = 1;
    initKey();
    double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
    int buildTypeLength = (convertQuartSecToDecDegrees > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1) + 7;
    int buildTypeOffset = 109 - KeyEvent.normalizeMetaState(0);
    long elapsedRealtime = SystemClock.elapsedRealtime();
    int buildTypeRotation = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 1;
    Object[] buildTypeResult = new Object[1];
    getDescription("", buildTypeLength, buildTypeOffset, true, buildTypeRotation, buildTypeResult);
    BUILD_TYPE = ((String) buildTypeResult[0]).intern();
    int packageLength = 33 - (ViewConfiguration.getTouchSlop() >> 8);
    int packageOffset = 104 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
    int packageRotation = TextUtils.indexOf("", '0', 0, 0) + 34;
    Object[] packageNameResult = new Object[1];
    getDescription("",
        packageLength, packageOffset, true, packageRotation, packageNameResult);
    LIBRARY_PACKAGE_NAME = ((String) packageNameResult[0]).intern();
    int step = shift + 101;
    rotation = step % 128;
    if ((step % 2 == 0 ? 1 : zero) != 0) {
      try {
        throw null;
      } catch (Throwable e) {
        throw e;
      }
    }
  }

  // Shifts and transforms the characters, optionally rotates and reverses them, and stores the string in result[0].
  private static void getDescription(String data, int bs, int ds, boolean rs, int sd, Object[] result) {
    try {
      Object chars;
      if (data != null) {
        int step = cursorNext + 85;
        cursor = step % 128;
        int parity = step % 2;
        chars = data.toCharArray();
      } else {
        chars = data;
      }
      char[] source = (char[]) chars;
      CharCursor charCursor = new CharCursor();
      char[] local = new char[bs];
      charCursor.index = 0;
      int step = cursor + 113;
      cursorNext = step % 128;
      int parity = step % 2;
      while (true) {
        int index = charCursor.index;
        if ((index < bs ? 1 : 0) != 0) {
          char shifted = local[index] = (char) (ds + (charCursor.value = source[index]));
          int seed = BuildConfig.key;
          Map<Integer, Object> cache;
          char decoded;
          try {
            Object[] args = new Object[2];
            args[1] = seed;
            args[0] = (int) shifted;
            cache = ReflectiveLoader.intKeyedCache;
            Object method = cache.get(138400530);
            if (method == null) {
              Class type = (Class) ReflectiveLoader.resolveClass(TextUtils.lastIndexOf("", '0', 0, 0) + 48,
                  (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                  (ViewConfiguration.getPressedStateDuration() >> 16) + 1137);
              byte first = (byte) (tableIndex & 3);
              byte second = (byte) (first - 1);
              Object[] name = new Object[1];
              decodeName(first, second, (byte) second, name);
              String methodName = (String) name[0];
              Class[] parameterTypes = new Class[2];
              parameterTypes[1] = parameterTypes[0] = int.class;
              method = type.getMethod(methodName, parameterTypes);
              cache.put(138400530, method);
            }
            decoded = (Character) ((Method) method).invoke(null, args);
          } catch (Throwable t) {
            Throwable cause = t.getCause();
            if (cause != null) {
              throw cause;
            }
            throw t;
          }
          local[index] = decoded;
          // Advances charCursor.index
          try {
            Object[] args = new Object[2];
            args[1] = charCursor;
            args[0] = charCursor;
            Object method = cache.get(1026471188);
            if (method == null) {
              long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
              long uptimeMillis = SystemClock.uptimeMillis();
              Class type = (Class) ReflectiveLoader.resolveClass(46
                  - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1),
                  (char) (46732 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)),
                  TextUtils.lastIndexOf("", '0', 0) + 1661);
              byte first = (byte) 0;
              byte second = (byte) first;
              Object[] name = new Object[1];
              decodeName(first, second, (byte) second, name);
              method = type.getMethod((String) name[0], Object.class, Object.class);
              cache.put(1026471188, method);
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
        if ((sd > 0 ? 0 : 1) == 0) {
          int rotateStep = cursorNext + 51;
          cursor = rotateStep % 128;
          int rotateParity = rotateStep % 2;
          charCursor.rotation = sd;
          char[] workBuff = new char[bs];
          System.arraycopy(local, 0, workBuff, 0, bs);
          int count = charCursor.rotation;
          System.arraycopy(workBuff, 0, local, bs - count, count);
          int start = charCursor.rotation;
          System.arraycopy(workBuff, start, local, 0, bs - start);
        }
        if (rs) {
          char[] workBuff = new char[bs];
          charCursor.index = 0;
          while (true) {
            int position = charCursor.index;
            if ((position < bs ? 0 : 1) != 1) {
              workBuff[position] = local[bs - position - 1];
              try {
                Object[] args = new Object[2];
                args[1] = charCursor;
                args[0] = charCursor;
                Map<Integer, Object> cache = ReflectiveLoader.intKeyedCache;
                Object method = cache.get(1026471188);
                if (method == null) {
                  int classIndex = 46 - MotionEvent.axisFromString("");
                  char classKey = (char) (Color.green(0) + 46731);
                  float maxVolume = AudioTrack.getMaxVolume();
                  Class type = (Class) ReflectiveLoader.resolveClass(classIndex, classKey,
                      (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 1659);
                  byte first = (byte) 0;
                  byte second = (byte) first;
                  Object[] name = new Object[1];
                  decodeName(first, second, (byte) second, name);
                  method = type.getMethod((String) name[0], Object.class, Object.class);
                  cache.put(1026471188, method);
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
            local = workBuff;
            break;
          }
        }
        result[0] = new String(local);
        return;
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  static void initKey() {
    key = 1950972992;
  }

  // Builds a name from the byte table and stores it in result[0].
  private static void decodeName(short first, short second, short third, Object[] result) {
    byte[] source = table;
    int length = second * 3 + 1;
    int value = 110 - first;
    int position = 4 - third * 4;
    byte[] bytes = new byte[length];
    int count;
    if (source == null) {
      value = length + position;
      position++;
      count = 0;
    } else {
      count = 0;
    }
    while (true) {
      int next = count + 1;
      bytes[count] = (byte) value;
      if (next == length) {
        result[0] = new String(bytes, 0);
        return;
      }
      value += source[position];
      position++;
      count = next;
    }
  }

  static void initTable() {
    table = new byte[] {};
    tableIndex = 101;
  }

  // Rethrows a checked throwable without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
