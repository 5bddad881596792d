package app.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Base64;

import com.belsavik.mobilebenefits.ppdbp.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Line;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import activities.ActivitiesDateRange;
import app.util.EncryptionHelper;
import app.util.IconResolver;
import range.ChartRange;
import viewmodel.ValueViewModel;

/** The rules of the app's small helpers: dates, enum and text parsing, screen lookups, icons, decrypting a key-store value, value changes. */
@RunWith(RobolectricTestRunner.class)
public class AppHelpersTest {

    @Test
    public void stringsParseOrGiveNull() {
        assertEquals("Mar 5, 2024", StringExtensionsKtKt.reformatDate("2024-03-05"));
        assertNull(StringExtensionsKtKt.reformatDate("03/05/2024"));
        assertEquals(ChartRange.OneYear, StringExtensionsKtKt.parseEnumOrNull("OneYear"));
        assertNull(StringExtensionsKtKt.parseEnumOrNull("Fortnight"));
        assertNull(StringExtensionsKtKt.parseEnumOrNull(null));
        assertNull(StringExtensionsKtKt.parseIntOrNull("12a"));

        // Overlapping matches are each marked, whatever their case.
        SpannableString highlighted = StringExtensionsKtKt.highlightSubstring("AAa", "aa");
        StyleSpan[] spans = highlighted.getSpans(0, highlighted.length(), StyleSpan.class);
        assertEquals(2, spans.length);
        assertEquals(0, highlighted.getSpanStart(spans[0]));
        assertEquals(1, highlighted.getSpanStart(spans[1]));
    }

    private static ListItem item(String content, String uri, String firstLineName) {
        ListItem item = new ListItem();
        item.content = content;
        item.uri = uri;
        if (firstLineName != null) {
            Line line = new Line();
            line.name = firstLineName;
            line.accessibilityText = firstLineName + " link";
            item.lines = new ArrayList<>(List.of(line));
        }
        return item;
    }

    @Test
    public void screenLookupsKeepTheLastItemOfAContentAndLinkToTheFirstLine() {
        Screen screen = new Screen();
        ScreenList first = new ScreenList();
        first.listItems.add(item("Claims", "/claims/old", "Old claims"));
        ScreenList second = new ScreenList();
        second.listItems.add(item("Claims", "/claims", "Claims"));
        second.listItems.add(item("Help", null, null));
        screen.lists.add(first);
        screen.lists.add(second);

        Map<String, ListItem> byContent = ScreenExtensionsKtKt.listItemsByContent(screen);
        assertEquals(2, byContent.size());
        assertEquals("/claims", byContent.get("Claims").uri);

        assertEquals(new ActivitiesDateRange("/claims", "Claims", "Claims link"), ScreenExtensionsKtKt.toLinkInfo(byContent.get("Claims")));
        assertEquals(new ActivitiesDateRange(null, null, null), ScreenExtensionsKtKt.toLinkInfo(byContent.get("Help")));
    }

    @Test
    public void unknownIconIdsFallBackToTheChain() {
        assertEquals(R.drawable.icon_link_lock, IconResolver.getIconResource(2));
        assertEquals(R.drawable.icon_arrow, IconResolver.getIconResource(4));
        assertEquals(R.drawable.icon_link_chain, IconResolver.getIconResource(-1));
        assertEquals(R.drawable.icon_link_chain, IconResolver.getIconResource(5));
    }

    @Test
    public void aKeyStoreValueDecryptsAndFailuresComeBackInTheResult() throws Exception {
        EncryptionHelper.DecryptionResult unseparated = EncryptionHelper.tryDecrypt("aXY=");
        assertTrue(unseparated.hasException());
        assertTrue(unseparated.getException() instanceof IllegalArgumentException);
        assertNull(unseparated.getPlainText());

        EncryptionHelper.DecryptionResult twoSeparators = EncryptionHelper.tryDecrypt("aXY=]ZGF0YQ==]eA==");
        assertTrue(twoSeparators.getException() instanceof IllegalArgumentException);

        // The key store holds the helper's key (made when the value was first encrypted).
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        byte[] keyBytes = new byte[32];
        new SecureRandom().nextBytes(keyBytes);
        keyStore.setKeyEntry("EncryptionHelperKeyAlias", new SecretKeySpec(keyBytes, "AES"), null, null);

        // A value not made under that key fails authentication (a checked exception, thrown on
        // unchecked) and comes back in the result.
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        EncryptionHelper.DecryptionResult foreign = EncryptionHelper.tryDecrypt(
                Base64.encodeToString(iv, Base64.NO_WRAP) + "]" + Base64.encodeToString(new byte[32], Base64.NO_WRAP));
        assertTrue(String.valueOf(foreign.getException()), foreign.getException() instanceof GeneralSecurityException);

        // A value encrypted with that key: "IV]data".
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, (SecretKey) keyStore.getKey("EncryptionHelperKeyAlias", null), new GCMParameterSpec(128, iv));
        byte[] data = cipher.doFinal("4111 1111".getBytes(StandardCharsets.UTF_8));
        String packed = Base64.encodeToString(iv, Base64.NO_WRAP) + "]" + Base64.encodeToString(data, Base64.NO_WRAP);
        EncryptionHelper.DecryptionResult plain = EncryptionHelper.tryDecrypt(packed);
        assertFalse(plain.hasException());
        assertEquals("4111 1111", plain.getPlainText());
    }

    @Test
    public void aValueIsAnnouncedOnlyWhenItChanges() {
        ValueViewModel model = new ValueViewModel();
        List<String> announced = new ArrayList<>();
        model.getHolder().observeForever(announced::add);

        model.setValue("100");
        model.setValue("100");
        model.setValue("250");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("100", "250"), announced);
    }
}
