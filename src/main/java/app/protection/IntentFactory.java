package app.protection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.belsavik.mobilebenefits.NavigationTarget;
import com.belsavik.mobilebenefits.activity.CameraRollActivity;
import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.LoginActivity;
import com.belsavik.mobilebenefits.activity.PdfActivity;
import com.belsavik.mobilebenefits.activity.ReceiptOrganizerActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.activity.WebViewActivity;
import com.belsavik.mobilebenefits.appauth.login.AppAuthLoginActivity;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Form;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Link;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

import java.io.File;

/**
 * Builds the intents the app starts, and reads back the extras that its screens pass on: the
 * screen's address and title, a screen or form carried over, the navigation target (its enum name
 * as "extras:viewType") and the transaction-monitoring values BaseActivity adds.
 */
public class IntentFactory {
    private static final String EXTRA_URI = "extras:uri";
    private static final String EXTRA_TITLE = "extras:title";
    private static final String EXTRA_FORM = "extras:previousScreenAsForm";
    private static final String EXTRA_SCREEN = "extras:screen";
    private static final String EXTRA_TRANSACTION_HEADER_TEXT = "extras:previousScreenContent";
    private static final String EXTRA_VIEW_TYPE = "extras:viewType";
    private static final String EXTRA_IS_LOGIN = "extras:transactionMonitoringIsLogin";
    private static final String EXTRA_NEED_LOGOUT = "extras:transactionMonitoringNeedLogout";
    private static final String EXTRA_MONITORING_URL = "extras:transactionMonitoringUrl";
    private static final String EXTRA_IS_GET_REQUEST = "extras:isGetRequest";
    private static final String EXTRA_CONFIRMATION_MESSAGE = "ExtraConfirmationMessage";
    private static final String EXTRA_LOGIN_RESULT = "extras:loginResult";

    private IntentFactory() {}

    /** Opens the store page where the user rates the app. */
    public static Intent rateAppIntent(Uri storeUri) {
        return new Intent(Intent.ACTION_VIEW, storeUri);
    }

    /** Opens a web address in the browser. */
    public static Intent createBrowserIntent(Uri uri) {
        return new Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE);
    }

    /** Opens any address with the app that handles it. */
    public static Intent createViewIntent(Uri uri) {
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /** A link inside shown HTML opens outside the app. */
    public static Intent createLinkIntent(Uri uri) {
        return createBrowserIntent(uri);
    }

    public static Intent createOpenUriIntent(Context context, Uri uri) {
        return createViewIntent(uri);
    }

    /** Writes an email to the address (with subject and body) of a mailto link. */
    public static Intent createMailToIntent(Context context, MailTo mailTo) {
        return new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", mailTo.getTo(), null))
                .putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject())
                .putExtra(Intent.EXTRA_TEXT, mailTo.getBody())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Lets the user pick a document of one of the given types with the system picker. */
    public static Intent createOpenDocumentIntent(String[] mimeTypes) {
        return new Intent(Intent.ACTION_OPEN_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType(mimeTypes.length == 1 ? mimeTypes[0] : "*/*")
                .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
    }

    /** Shows a downloaded file in a viewer app, read through the app's file provider. */
    public static Intent createViewFileIntent(Context context, File file, String mediaType, boolean grantRead) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(fileUri(context, file), mediaType);
        if (grantRead) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }

    /** The in-app PDF viewer for a file the app has saved. */
    public static Intent createPdfIntent(Context context, String path, String title) {
        return new Intent(context, PdfActivity.class).putExtra("extras:pdfPath", path).putExtra(EXTRA_TITLE, title);
    }

    /** The in-app camera roll; the picture it takes or picks is written to the given file. */
    public static Intent createCameraRollIntent(Context context, File outputFile, String confirmationMessage) {
        return new Intent(context, CameraRollActivity.class)
                .putExtra(MediaStore.EXTRA_OUTPUT, fileUri(context, outputFile))
                .putExtra(EXTRA_CONFIRMATION_MESSAGE, confirmationMessage)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    public static Intent createReceiptOrganizerIntent(Context context, File outputFile, Uri inputUri) {
        return new Intent(context, ReceiptOrganizerActivity.class)
                .putExtra(EXTRA_URI, inputUri.toString())
                .putExtra(MediaStore.EXTRA_OUTPUT, fileUri(context, outputFile))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    public static Intent createHomeIntent(Context context) {
        return new Intent(context, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    public static Intent createLoginIntent(Context context) {
        return createLoginIntent(context, true);
    }

    /**
     * The login screen. With clearTask the screens of the session are dropped, as on logout;
     * without it the login screen comes back on top of them.
     */
    public static Intent createLoginIntent(Context context, Boolean clearTask) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (clearTask) {
            return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        return intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /** The external (OpenID) sign-in, started by the login screen for a result. */
    public static Intent createExternalLoginIntent(Context context) {
        return new Intent(context, AppAuthLoginActivity.class);
    }

    /** A screen the app already has: it is shown without loading. */
    public static Intent createScreenIntent(Context context, Screen screen, Class<?> activityClass) {
        return new Intent(context, activityClass).putExtra(EXTRA_SCREEN, screen).putExtra(EXTRA_TITLE, screen.title);
    }

    /** A screen loaded from the server by its address; a form, when given, is posted to get it. */
    public static Intent createScreenIntent(Context context, Uri uri, String title, Class<?> activityClass, Form form, String transactionHeaderText) {
        Intent intent = new Intent(context, activityClass).putExtra(EXTRA_TITLE, title);
        if (uri != null) {
            intent.putExtra(EXTRA_URI, uri.toString());
        }
        if (form != null) {
            intent.putExtra(EXTRA_FORM, form);
        }
        if (transactionHeaderText != null) {
            intent.putExtra(EXTRA_TRANSACTION_HEADER_TEXT, transactionHeaderText);
        }
        return intent;
    }

    public static Intent createLinkIntent(Context context, Link link, Class<?> activityClass) {
        return createScreenIntent(context, link.uri == null ? null : Uri.parse(link.uri), link.screenTitle, activityClass, null, null);
    }

    public static Intent createUriIntent(Context context, Uri uri, String title) {
        return createScreenIntent(context, uri, title, ScreenActivity.class, null, null);
    }

    /** Content such as HTML, shown in the web view. */
    public static Intent createContentIntent(Context context, Uri contentUri, String title) {
        return createScreenIntent(context, contentUri, title, WebViewActivity.class, null, null);
    }

    /**
     * A screen the user verifies on before the card goes to the wallet, shown under title. Its
     * content (DalviRixAuth), handed on to a transaction challenge it raises, makes that challenge
     * finish with RESULT_OK once it is done.
     */
    public static Intent createWalletIntent(Context context, Screen screen, String title) {
        return createScreenIntent(context, screen, ScreenActivity.class).putExtra(EXTRA_TITLE, title != null ? title : screen.title);
    }

    /** The result a screen closes with: the service's answer to the step it completed. */
    public static Intent createResultIntent(ConsumerLoginResult loginResult) {
        return new Intent().putExtra(EXTRA_LOGIN_RESULT, loginResult);
    }

    public static ConsumerLoginResult getLoginResult(Intent intent) {
        return intent == null ? null : (ConsumerLoginResult) intent.getSerializableExtra(EXTRA_LOGIN_RESULT);
    }

    public static Uri getUriExtra(Activity activity) {
        String uri = activity.getIntent().getStringExtra(EXTRA_URI);
        return uri == null ? null : Uri.parse(uri);
    }

    public static String getTitleExtra(Activity activity) {
        return activity.getIntent().getStringExtra(EXTRA_TITLE);
    }

    public static Form getForm(Activity activity) {
        return (Form) activity.getIntent().getSerializableExtra(EXTRA_FORM);
    }

    public static Screen getScreen(Activity activity) {
        return (Screen) activity.getIntent().getSerializableExtra(EXTRA_SCREEN);
    }

    /** The content name of the screen that opened this one as its transaction challenge, if any. */
    public static String getPreviousScreenContent(Activity activity) {
        return activity.getIntent().getStringExtra(EXTRA_TRANSACTION_HEADER_TEXT);
    }

    public static NavigationTarget getNavigationTarget(Activity activity) {
        String viewType = activity.getIntent().getStringExtra(EXTRA_VIEW_TYPE);
        return viewType == null ? null : NavigationTarget.valueOf(viewType);
    }

    /** Where a transaction-monitoring challenge posts its answer. */
    public static Uri getPostUri(Activity activity) {
        String uri = activity.getIntent().getStringExtra(EXTRA_MONITORING_URL);
        return uri == null ? null : Uri.parse(uri);
    }

    public static boolean isGetRequest(Activity activity) {
        return activity.getIntent().getBooleanExtra(EXTRA_IS_GET_REQUEST, false);
    }

    public static boolean isLoggingIn(Activity activity) {
        return Boolean.parseBoolean(activity.getIntent().getStringExtra(EXTRA_IS_LOGIN));
    }

    /** The login flag is shown once: a reload of the screen shows the plain loading text. */
    public static void clearLoggingIn(Activity activity) {
        activity.getIntent().removeExtra(EXTRA_IS_LOGIN);
    }

    public static boolean shouldRemoveLogin(Activity activity) {
        return Boolean.parseBoolean(activity.getIntent().getStringExtra(EXTRA_NEED_LOGOUT));
    }

    private static Uri fileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
