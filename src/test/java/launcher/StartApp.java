package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.protection.AppInitializer;
import benefitsserver.BenefitsServer;
import com.belsavik.mobilebenefits.ppdbp.R;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the app in its host, Robolectric, as a user opening it. It
 * starts the benefits server stand-in on the port of the app's settings, lets Robolectric create the
 * Application from the manifest, gives the device Google Play services as a phone has them
 * (AppDriver.installPlayServices), launches the manifest's launcher activity, prints the texts the
 * screen shows and saves a screenshot to target/start-screen.png. A launcher, not a test.
 * With -Dinstance=benefits-passcode (or benefits-sso) the device is one that had that product
 * instance: its startup key is stored where AppInitializer.Settings.getStartupKey reads it. An
 * activity the launcher starts by itself (the external sign-in of benefits-sso) is printed.
 * With -Dlogin=user:password it then logs in on that screen as a user would and does the same for
 * the screen that follows (Home), saving target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        BenefitsServer server = BenefitsServer.start(Uri.parse(context.getString(R.string.ConsumerServiceUri)).getPort());
        try {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            String instance = System.getProperty("instance");
            if (instance != null && !instance.isEmpty())
                context.getSharedPreferences("AppInitializer", Context.MODE_PRIVATE).edit().putString("StartupKey", instance).commit();
            System.out.println("Application: " + context.getClass().getName() + ", launcher: " + launcher.getName()
                    + ", product instance: " + AppInitializer.getSettings(context).getStartupKey());
            testsupport.AppDriver.installPlayServices(context);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            for (int i = 0; i < 300; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("Screen texts:");
            printTexts(root);
            saveScreenshot(root, new File("target/start-screen.png"));
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) // benefits-sso: the external sign-in, at once
                System.out.println("Started: " + (started.getComponent() != null ? started.getComponent().getClassName() : started));
            String login = System.getProperty("login");
            if (login != null && !login.isEmpty() && activity.findViewById(R.id.textinputedittext_login_username) != null) {
                String[] pair = login.split(":", 2);
                ((EditText) activity.findViewById(R.id.textinputedittext_login_username)).setText(pair[0]);
                ((EditText) activity.findViewById(R.id.textinputedittext_login_password)).setText(pair.length > 1 ? pair[1] : "");
                activity.findViewById(R.id.button_login_primarybutton).performClick();
                for (int i = 0; i < 500 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
                    Thread.sleep(10);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                Intent next = shadowOf(activity).getNextStartedActivity();
                View shown = activity.getWindow().getDecorView();
                if (next != null) {
                    Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    System.out.println("Logged in as " + pair[0] + ", started: " + nextClass.getName());
                    shown = Robolectric.buildActivity(nextClass, next).setup().get().getWindow().getDecorView();
                    for (int i = 0; i < 300; i++) {
                        Thread.sleep(10);
                        shadowOf(Looper.getMainLooper()).idle();
                    }
                }
                System.out.println("Screen texts:");
                printTexts(shown);
                saveScreenshot(shown, new File("target/home-screen.png"));
            }
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String text = textView.getText().toString();
            if (text.isEmpty() && view instanceof EditText && textView.getHint() != null) {
                text = "(" + textView.getHint() + ")";
            }
            if (!text.isEmpty()) {
                System.out.println("  [" + view.getClass().getSimpleName() + "] " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void saveScreenshot(View root, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
