/*
 * Scans an iterable in order and returns the first element a predicate accepts, wrapped in a
 * Maybe, or an empty Maybe when none matches. findFirst takes the iterable's iterator and hands it
 * to findIn, which does the scan. Both methods also update the static counters stateA and stateB
 * as they go.
 */
package com.welrorel.protection.functional;

import java.util.Iterator;

/**
 * Finds the first element of an iterable that matches a predicate.
 */
public final class Finder {
  private static int stateA;
  private static int stateB = 1;

  /**
   * Consumes the iterator only up to the first match, so later elements are not read by this call.
   */
  private static <T> Maybe<T> findIn(Iterator<T> it, Mapper<? super T, Boolean> pred) {
    while (true) {
      if (!it.hasNext()) {
        Maybe<T> none = Maybe.empty();
        int counter = stateA;
        int next = ((counter | 0x43) << 1) - (counter ^ 0x43);
        stateB = next % 128;
        return none;
      }
      int counter = stateA;
      int common = counter & 0x73;
      // These three steps reduce to stateA + 115: with stateA 0, doubled is 230, negated is -115,
      // and next is 115.
      int doubled = (counter ^ 0x73 | common) << 1;
      int negated = -((counter | 0x73) & ~common);
      int next = (doubled ^ negated) + ((negated & doubled) << 1);
      stateB = next % 128;
      if (next % 2 != 0) {
        T candidate = it.next();
        // The predicate's Boolean is unboxed, so a null result throws NullPointerException; a
        // rejected element just continues the loop.
        if (!pred.apply(candidate).booleanValue()) {
          int skipCounter = stateA;
          int skipCommon = skipCounter & 3;
          int skipNext = skipCommon + (skipCounter ^ 3 | skipCommon);
          stateB = skipNext % 128;
          continue;
        }
        // A matching element is wrapped with Maybe.of, so it passes through Checks.checkNotNull
        // rather than the null handling in ofNullable.
        Maybe<T> found = Maybe.of(candidate);
        int foundCounter = stateB;
        int mixed = foundCounter ^ 0xf;
        int shifted = (foundCounter & 0xf | mixed) << 1;
        int negatedMixed = -mixed;
        int foundNext = (shifted & negatedMixed) + (shifted | negatedMixed);
        stateA = foundNext % 128;
        if (foundNext % 2 == 0) {
          return found;
        }
        throw null;
      }
      pred.apply(it.next()).booleanValue();
      throw null;
    }
  }

  public static <T> Maybe<T> findFirst(Iterable<T> items, Mapper<? super T, Boolean> pred) {
    int next = stateB + 60 - 1;
    stateA = next % 128;
    int flag = next % 2 != 0 ? 30 : 35;
    Maybe<T> found = findIn(items.iterator(), pred);
    if (flag != 35) {
      int unused = 87 / 0;
    }
    return found;
  }
}
