/*
 * Turns access$000 records into Token objects through TokenBuilder: one path maps a whole array
 * with EntryMapper.INSTANCE and stores the result as the token's entries, the other copies four
 * fields of a single record. Both paths also step shared static counters.
 */
package app.tango.protection;

import com.welrorel.protection.functional.createDefaultErrorHandlerMap;
import com.welrorel.protection.model.access$000;

final class TokenFactory {
   // Rolling state counters; certain parities make the methods below throw.
   private static int getTokenState = 0;
   private static int protectionState = 1;

   static Token buildFromArray(access$000[] items) {
      int state = getTokenState + 25;
      protectionState = state % 128;
      // The mapping of each array element is left to EntryMapper.INSTANCE through
      // createDefaultErrorHandlerMap.Protection.
      Token token = TokenBuilder.newBuilder().entries(createDefaultErrorHandlerMap.Protection(EntryMapper.INSTANCE, items)).build();
      state = protectionState + 103;
      getTokenState = state % 128;
      if (state % 2 != 0) {
         throw new NullPointerException();
      }

      return token;
   }

   static Token buildSingle(access$000 item) {
      int state = getTokenState + 53;
      protectionState = state % 128;
      if (state % 2 != 0) {
         // Fields go to the builder in a fixed order: BuildConfig, protection, Protection boxed as
         // an Integer, then ErrorHandler.
         Token token = TokenBuilder.newBuilder().value(item.BuildConfig).value(item.protection).number(Integer.valueOf(item.Protection)).value(item.ErrorHandler).build();
         state = getTokenState + 59;
         protectionState = state % 128;
         if (state % 2 == 0) {
            int fault = 95 / 0;
         }
         return token;
      }

      TokenBuilder.newBuilder().value(item.BuildConfig).value(item.protection).number(Integer.valueOf(item.Protection)).value(item.ErrorHandler).build();
      throw new NullPointerException();
   }
}
