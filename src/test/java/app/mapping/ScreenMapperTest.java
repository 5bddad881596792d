package app.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belsavik.mobilebenefits.data.net.json.ScreenJson;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.squareup.moshi.Moshi;
import org.junit.Test;

/** Screen JSON read through the Moshi adapters and mapped to the domain Screen, defaults filled in. */
public class ScreenMapperTest {
    private static final String JSON = "{\"Content\":\"ClaimForm\",\"Title\":\"New claim\",\"DisplayBanner\":\"TRUE\","
            + "\"Lists\":[{\"ListItems\":[{\"Content\":\"Amount\",\"Uri\":\"http://host/next\","
            + "\"Message\":{\"Title\":\"Amount\",\"Text\":\"What you paid\"},"
            + "\"UriContentTypes\":[{\"MediaType\":\"application/pdf\"}],"
            + "\"Lines\":[{\"Name\":\"Amount\",\"Value\":\"$12.50\"}],"
            + "\"Input\":{\"Required\":true,\"TextField\":{\"Format\":\"Currency\",\"MaxLength\":9,\"MaxValue\":5000}}},"
            + "{\"Input\":{\"Chooser\":{\"ValueSet\":{\"DefaultValue\":0,\"Values\":[{\"Name\":\"Medical\"}]}},\"Checkbox\":{\"Checked\":true}}}]}],"
            + "\"Actions\":[{\"Name\":\"Submit\",\"Uri\":\"http://host/submit\",\"MonitorTransaction\":true}],"
            + "\"MenuItems\":[{\"Behavior\":\"Help\"}],\"Unknown\":{\"A\":1}}";

    @Test
    public void screenJsonMapsFieldByFieldWithDefaults() throws Exception {
        Screen screen = ScreenMapper.toScreen(new Moshi.Builder().build().adapter(ScreenJson.class).fromJson(JSON));

        assertEquals("List", screen.style);
        assertEquals("ClaimForm", screen.content);
        assertTrue(screen.displayBanner);
        ListItem amount = screen.lists.get(0).listItems.get(0);
        assertEquals("Normal", screen.lists.get(0).style);
        assertEquals("Unspecified", amount.onClick);
        assertEquals("What you paid", amount.listItemMessage.text);
        assertEquals("application/pdf", amount.uriContentTypes.get(0).mediaType);
        assertEquals("$12.50", amount.lines.get(0).value);
        assertEquals("Body", amount.lines.get(0).style);
        assertTrue(amount.input.required);
        assertEquals(9, amount.input.textField.maxLength);
        assertEquals(5000.0, amount.input.textField.maxValue, 0.0);
        ListItem category = screen.lists.get(0).listItems.get(1);
        assertEquals("Medical", category.input.chooser.valueSet.values.get(0).name);
        assertTrue(category.input.checkbox.isChecked());
        assertNull(category.input.textField);
        assertEquals("Submit", screen.actions.get(0).name);
        assertTrue(screen.actions.get(0).monitorTransaction);
        assertEquals("Help", screen.menuItems.get(0).behavior);
        assertFalse(screen.menuItems.isEmpty());
    }
}
