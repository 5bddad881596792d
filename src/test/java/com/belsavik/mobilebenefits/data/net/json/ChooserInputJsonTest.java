package com.belsavik.mobilebenefits.data.net.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;
import org.junit.Test;

/** A chooser of a server-driven screen, read by Moshi through the app's generated adapters. */
public class ChooserInputJsonTest {
    private final JsonAdapter<ChooserInputValueSetJson> adapter =
            new Moshi.Builder().build().adapter(ChooserInputValueSetJson.class);

    @Test
    public void nestedValueSetsAreReadAndUnknownKeysSkipped() throws Exception {
        ChooserInputValueSetJson set = adapter.fromJson("{\"Style\":\"Single\",\"DefaultValue\":1,\"Unknown\":[1,2],"
                + "\"Values\":[{\"Name\":\"Medical\",\"Data\":\"M\",\"Selected\":true,\"AdditionalData\":12.5,"
                + "\"ValueSet\":{\"Values\":[{\"Name\":\"Dental\",\"Data\":\"D\"}]}},{\"Name\":\"Vision\"}]}");

        assertEquals("Single", set.getStyle());
        assertEquals(Integer.valueOf(1), set.getDefaultValue());
        assertEquals(2, set.getValues().size());
        ChooserInputValueJson medical = set.getValues().get(0);
        assertEquals(Boolean.TRUE, medical.getSelected());
        assertEquals(12.5, medical.getAdditionalData(), 0.0);
        assertEquals("Dental", medical.getValueSet().getValues().get(0).getName());
        assertNull(set.getValues().get(1).getData());
    }

    @Test
    public void aFractionalDefaultValueIsRejected() {
        assertThrows(JsonDataException.class, () -> adapter.fromJson("{\"DefaultValue\":1.5}"));
    }
}
