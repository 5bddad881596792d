/*
 * Converts a ParameterSource into Parameters. resolve passes the entries of
 * capabilities.getValues(), together with EntryFunctions.entryMapper, to
 * createDefaultErrorHandlerMap.getToken and puts everything returned into a new builder. mapEntry
 * rebuilds one entry, using the key's values field as the new key and keeping the same value. Both
 * methods also advance two static counters kept modulo 128.
 */
package app.tango.protection;

import com.welrorel.protection.functional.createDefaultErrorHandlerMap;
import com.welrorel.protection.model.access$100;

import java.util.Map;

public final class MapParameters {
    // Control-flow counters.
    private static int flowCounterPrimary;
    private static int flowCounterSecondary = 1;

    public static Parameters resolve(ParameterSource capabilities) {
        int step = flowCounterSecondary + 17;
        flowCounterPrimary = step % 128;
        int parity = step % 2;
        Parameters parameters = ParametersBuilder.newBuilder()
                .putAll(createDefaultErrorHandlerMap.getToken(EntryFunctions.entryMapper,
                capabilities.getValues().entrySet())).build();
        int current = flowCounterPrimary;
        // Since (a & b) + (a | b) equals a + b, next is current plus 119; current 5 gives 124.
        int next = (current & 0x78) + (current | 0x78) + 0 - 1;
        flowCounterSecondary = next % 128;
        int nextParity = next % 2;
        return parameters;
    }

    static Map.Entry mapEntry(Map.Entry entry) {
        int current = flowCounterPrimary;
        int masked = current & 0x6f;
        int combined = current ^ 0x6f | masked;
        // This reduces to current plus 111, so current 0 stores 111.
        int step = (masked & combined) + (combined | masked);
        flowCounterSecondary = step % 128;
        int parity = step % 2;
        // The key must be an access$100, or the cast throws ClassCastException.
        Map.Entry converted = MapEntries.entryOf(((access$100) entry.getKey()).values,
                entry.getValue());
        int nextStep = flowCounterPrimary + 70 - 1;
        flowCounterSecondary = nextStep % 128;
        // The converted entry is returned when nextStep is odd.
        if ((nextStep % 2 == 0 ? 56 : 61) == 61) {
            return converted;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }
}
