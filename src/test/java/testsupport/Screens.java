package testsupport;

import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppDriver.await;
import static testsupport.AppDriver.idle;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.ppdbp.R;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Reads and taps the app's screens in the job tests: shown texts, the server-driven list's rows, views by type. */
public final class Screens {
    private Screens() {
    }

    /** The non-empty texts of the visible views under this one. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE)
            return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** The rows of the screen's list as the adapter renders them (none before the list has its adapter). */
    public static List<View> rows(Activity activity) {
        ListView list = activity.findViewById(R.id.listview_screen);
        List<View> rows = new ArrayList<>();
        if (list == null || list.getAdapter() == null)
            return rows;
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            rows.add(adapter.getView(i, null, list));
        return rows;
    }

    public static List<String> screenTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(activity))
            texts.addAll(texts(row));
        return texts;
    }

    /** Runs the activity started next (one list for all activities), as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity from) throws InterruptedException {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the row of a Home card (its RecyclerView) that shows the text, once shown, and runs the screen it opens. */
    public static Activity openFromHome(HomeActivity home, int card, String text) throws InterruptedException {
        RecyclerView rows = home.findViewById(card);
        await(() -> rowOf(rows, text) != null);
        rowOf(rows, text).performClick();
        return next(home);
    }

    private static View rowOf(RecyclerView rows, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(text))
                return rows.getChildAt(i);
        }
        return null;
    }

    /** Taps Home's HSA account and waits for its screen to show its expenses. */
    public static Activity openAccount(HomeActivity home) throws InterruptedException {
        Activity account = openFromHome(home, R.id.recyclerview_home_accounts, "Health Savings Account");
        await(() -> screenTexts(account).contains("Pharmacy"));
        return account;
    }

    /** Taps the row of the screen's list that shows the text. */
    public static void tapRow(Activity activity, String text) {
        ListView list = activity.findViewById(R.id.listview_screen);
        List<View> rows = rows(activity);
        for (int i = 0; i < rows.size(); i++) {
            if (texts(rows.get(i)).contains(text)) {
                list.performItemClick(rows.get(i), i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("No row " + text + " in " + screenTexts(activity));
    }

    /** The first view of the type under this one, showing the text (any text where it is null). */
    public static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString())))
            return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
