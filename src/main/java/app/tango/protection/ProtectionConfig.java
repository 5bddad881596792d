/*
 * Holds a target URL, a header map, a mode and a key wrapper, and is built only through two
 * factories: one pairs STANDARD mode with a key from isSubclassErrorHandlingOn.getToken(), the
 * other pairs KEYED mode with a key wrapping a caller string. equals and hashCode use the same
 * four fields, so configs that compare equal also hash alike. Each factory and both comparison
 * methods also step two static counters that every instance shares.
 */
package app.tango.protection;

import com.welrorel.protection.functional.isSubclassErrorHandlingOn;
import java.net.URL;
import java.util.Map;

public final class ProtectionConfig {
   // Rolling state counters; certain parities make the methods below throw.
   private static int getTokenState = 0;
   private static int handleTokenState = 1;
   /**
    * The header map is stored as passed with no copy, so later changes made through the caller's
    * map show up in equals and hashCode.
    */
   final URL url;
   final Map<String, String> headers;
   public final ConfigMode direction;
   final isSubclassErrorHandlingOn<String> key;

   /**
    * Private so that each instance comes from a factory, which always sets the mode together with
    * the matching kind of key.
    */
   private ProtectionConfig(URL url, Map<String, String> headers, ConfigMode direction, isSubclassErrorHandlingOn<String> key) {
      this.url = url;
      this.headers = headers;
      this.direction = direction;
      this.key = key;
   }

   public static ProtectionConfig create(URL url, Map<String, String> headers) {
      ProtectionConfig config = new ProtectionConfig(url, headers, ConfigMode.STANDARD, isSubclassErrorHandlingOn.getToken());
      // This counter step runs after the config is built and has no effect on the returned object.
      int state = handleTokenState + 119;
      getTokenState = state % 128;
      return config;
   }

   public static ProtectionConfig createWithKey(URL url, Map<String, String> headers, String value) {
      // The caller's string is wrapped with isSubclassErrorHandlingOn.Protection rather than
      // stored as a raw field.
      ProtectionConfig config = new ProtectionConfig(url, headers, ConfigMode.KEYED, isSubclassErrorHandlingOn.Protection(value));
      int state = handleTokenState + 9;
      getTokenState = state % 128;
      return config;
   }

   @Override
   public final boolean equals(Object other) {
      int handle = handleTokenState;
      int state = handle + 91;
      int current = state % 128;
      getTokenState = current;
      if (state % 2 != 0) {
         throw new NullPointerException();
      }

      if (this == other) {
         state = handle + 105;
         getTokenState = state % 128;
         if (state % 2 != 0) {
            int fault = 52 / 0;
         }
         return true;
      }

      if (other != null) {
         state = current + 9;
         handleTokenState = state % 128;
         Class<?> otherClass = other.getClass();
         if (state % 2 == 0) {
            int fault = 73 / 0;
         }

         // An exact class test rather than instanceof, so a value of any other runtime class never
         // matches.
         if (ProtectionConfig.class == otherClass) {
            ProtectionConfig that = (ProtectionConfig)other;
            if (!this.url.equals(that.url)) {
               state = getTokenState + 115;
               int next = state % 128;
               handleTokenState = next;
               boolean result = state % 2 == 0;
               next += 107;
               getTokenState = next % 128;
               if (next % 2 != 0) {
                  int fault = 2 / 0;
               }
               return result;
            }

            // Map.equals compares entries, so two different map implementations with the same
            // pairs count as equal.
            if (this.headers.equals(that.headers)) {
               if (this.direction == that.direction) {
                  boolean result = this.key.equals(that.key);
                  state = handleTokenState + 71;
                  getTokenState = state % 128;
                  if (state % 2 != 0) {
                     throw new NullPointerException();
                  }
                  return result;
               }

               state = getTokenState + 85;
               int next = state % 128;
               handleTokenState = next;
               getTokenState = (next + 53) % 128;
               return false;
            }

            int previous = getTokenState;
            handleTokenState = (previous + 45) % 128;
            state = previous + 73;
            handleTokenState = state % 128;
            if (state % 2 == 0) {
               int fault = 62 / 0;
            }
            return false;
         }
      }

      state = getTokenState + 53;
      handleTokenState = state % 128;
      if (state % 2 == 0) {
         throw new NullPointerException();
      }
      return false;
   }

   @Override
   public final int hashCode() {
      int state = getTokenState + 123;
      handleTokenState = state % 128;
      int hash = (this.url.hashCode() * 31 + this.headers.hashCode()) * 31;
      hash = (hash + this.direction.hashCode()) * 31;
      hash = hash + this.key.hashCode();
      state = handleTokenState + 39;
      getTokenState = state % 128;
      if (state % 2 != 0) {
         int fault = 41 / 0;
      }

      return hash;
   }
}
