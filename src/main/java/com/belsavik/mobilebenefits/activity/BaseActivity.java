/*
 * Common base for the app's activities. On creation it sets the orientation policy and the
 * screen-capture policy, and it logs each lifecycle step with the task id. It also offers helpers
 * that screens call to navigate, show dialogs and toasts, set up the toolbar and log out. The
 * screen-opening helpers funnel into launchScreenForResult: it asks ScreenRouter for the activity
 * class of a NavigationTarget, builds the intent with IntentFactory, copies any string params into
 * it and starts it with a request code (124 on the default path). Dialogs share the fragment tag
 * "Dialog", so each new one first removes the dialog currently holding that tag. The protected
 * manager fields are read by helpers here and must be set before those helpers run.
 */
package com.belsavik.mobilebenefits.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.Logger2;
import com.belsavik.mobilebenefits.MobileBenefits;
import com.belsavik.mobilebenefits.NavigationTarget;
import com.belsavik.mobilebenefits.dialog.InfoDialogFragment;
import com.belsavik.mobilebenefits.dialog.YesNoDialogFragment;
import com.belsavik.mobilebenefits.fragment.HsaInvestmentsFragment;
import com.belsavik.mobilebenefits.manager.AnalyticsManager;
import com.belsavik.mobilebenefits.ppdbp.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Form;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Link;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceHelper;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.ExternalLinkBundle;

import java.util.HashMap;

import analytics.AnalyticsManager2;
import auth.AppAuthConfigurationManager;
import app.bundle.BundleManager;
import login.PostLoginConfigurator;
import startup.StartupBundleCallback;
import startup.StartupBundleLoader;
import app.protection.IntentFactory;
import app.protection.ReceiptFileStore;
import app.protection.ScreenRouter;
import app.protection.SettingsManager;
import app.protection.ThemeColorizer;

public abstract class BaseActivity extends CoreActivity {

    protected BundleManager bundleManager;
    /**
     * Read by setupToolbarFull on every toolbar setup call.
     */
    protected ThemeColorizer colorManager;
    /**
     * Passed to performLogout, which calls trackLogout on it before starting the login screen.
     */
    protected AnalyticsManager analyticsManager;
    protected AppAuthConfigurationManager configurationManager;
    protected AnalyticsManager2 authStateHolder;

    /**
     * Default launch path with request code 124. startLinkScreen uses the same code, so results
     * from both kinds of launch arrive under one code.
     */
    private void launchScreen(Uri uri, String title, NavigationTarget navigationTarget, Form form, HashMap<String, String> params, String transactionHeaderText) {
        launchScreenForResult(uri, title, navigationTarget, form, params, 124, transactionHeaderText);
    }

    /**
     * Runs from the confirm button of the external-link dialog: it closes the dialog and then
     * opens the URL with a view intent.
     */
    private void onExternalLinkConfirmed(String uri, DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        startActivity(IntentFactory.createViewIntent(Uri.parse(uri)));
    }

    void launchScreenForResult(Uri uri, String title, NavigationTarget navigationTarget, Form form, HashMap<String, String> params, int requestCode, String transactionHeaderText) {
        Class<?> cls = ScreenRouter.getActivityClass(navigationTarget);
        Intent intent = IntentFactory.createScreenIntent(this, uri, title, cls, form, transactionHeaderText);

        // Each params entry becomes a string extra added after IntentFactory's own extras. A key
        // that matches one of those extras therefore replaces its value.
        if (params != null) {
            for (String key : params.keySet()) {
                intent.putExtra(key, params.get(key));
            }
        }

        // Profile and post-login resources use SINGLE_TOP, so an instance already on top receives
        // onNewIntent instead of being duplicated. setFlags replaces any flags the factory had set
        // on the intent.
        if (navigationTarget == NavigationTarget.Profile || navigationTarget == NavigationTarget.PostLoginResources) {
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        startActivityForResult(intent, requestCode);
    }

    public void startScreen(Uri uri, String title, NavigationTarget navigationTarget, HashMap<String, String> params) {
        // Plain screens carry no form and no transaction header.
        launchScreen(uri, title, navigationTarget, null, params, null);
    }

    void startLinkScreen(Link link) {
        Intent linkIntent = IntentFactory.createLinkIntent(this, link, ScreenActivity.class);
        startActivityForResult(linkIntent, 124);
    }

    void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager == null) {
            return;
        }

        // hideSoftInputFromWindow needs a token from some view, so when nothing has focus a new
        // unattached View is used instead.
        View v = getCurrentFocus();
        if (v == null) {
            v = new View(this);
        }
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    void hideToolbar() {
        // The current layout must contain toolbar_all, because the result of findViewById is used
        // without a null check.
        Toolbar toolbar = findViewById(com.belsavik.mobilebenefits.ppdbp.R.id.toolbar_all);
        toolbar.setVisibility(View.GONE);
    }

    void logoutWithoutMessage() {
        // A null message makes performLogout skip the toast.
        logout(null);
    }

    /**
     * Records the logout first, then starts the login intent; the toast appears only for a
     * non-empty message.
     */
    public static void performLogout(final Context context, String message, AnalyticsManager analyticsManager) {
        analyticsManager.trackLogout();

        Intent intent = IntentFactory.createLoginIntent(context, true);
        context.startActivity(intent);

        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the toast right away, then loads the startup bundle asynchronously. Only when the
     * bundle is ready does the callback apply the post-login configuration and then start the
     * login intent, so the configuration always precedes that activity start.
     */
    public static void loginWithStartupBundle(final Context context, String message, AnalyticsManager analyticsManager, AppAuthConfigurationManager configurationManager, AnalyticsManager2 authStateHolder) {

        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }

        StartupBundleCallback startupBundleCallback = new StartupBundleCallback() {
            @Override 
            public void onPostLoginStartupBundleReady(StartupBundleLoader startupBundleLoader) {

                PostLoginConfigurator.configure(context, analyticsManager, startupBundleLoader.getBundle(), configurationManager, authStateHolder);

                Intent intent = IntentFactory.createLoginIntent(context, true);
                context.startActivity(intent);
            }
        };
        StartupBundleLoader.load(context, startupBundleCallback);
    }

    /**
     * Lets an activity handle the toolbar Up button by stepping back within itself.
     * onOptionsItemSelected calls canGoBack first; a false result leads to finish instead of
     * goBack.
     */
    public interface BackNavigable {

        boolean canGoBack();

        void goBack();
    }

    MobileBenefits getMobileBenefits() {
        // Assumes the application object is a MobileBenefits instance; any other type makes this
        // cast throw.
        return (MobileBenefits) getApplication();
    }

    public void openScreen(Uri uri, String title, NavigationTarget navigationTarget) {
        startScreen(uri, title, navigationTarget, null);
    }

    public void openScreenWithForm(Uri uri, String title, NavigationTarget navigationTarget, Form form) {
        HashMap<String, String> params = new HashMap<>();
        // The target's enum name travels as the "extras:viewType" string extra alongside the form.
        params.put("extras:viewType", navigationTarget.name());
        launchScreen(uri, title, navigationTarget, form, params, null);
    }
    
    public void openListItem(ListItem listItem) {
        // The navigation target is derived from the item's content, not from its URI.
        NavigationTarget navigationTarget = ScreenRouter.getNavigationTarget(listItem.content);
        openScreen(listItem.getUri(), listItem.screenTitle, navigationTarget);
    }

    public void openLink(String uriString, String title, String contentType) {
        Uri uri = ResourceHelper.parseUri(uriString);
        openScreen(uri, title, ScreenRouter.getNavigationTarget(contentType));
    }

    public void openTransactionScreen(Uri uri, String title, NavigationTarget navigationTarget, Form form, String transactionMonitoringUrl,  boolean transactionMonitoringIsLogin, boolean transactionMonitoringNeedLogout, String headerText) {
        // The SMS flag is always false on this path.
        openTransactionScreenWithFlags(uri, title, navigationTarget, form, transactionMonitoringUrl, false,transactionMonitoringIsLogin, transactionMonitoringNeedLogout, headerText);
    }

    public void openTransactionScreenWithFlags(Uri uri, String title, NavigationTarget navigationTarget, Form form, String transactionMonitoringUrl, boolean transactionMonitoringIsSms, boolean transactionMonitoringIsLogin, boolean transactionMonitoringNeedLogout, String headerText) {
        // All four values travel as string extras: the booleans become "true" or "false" through
        // String.valueOf, and a null URL is stored as a null extra.
        HashMap<String, String> params = new HashMap<>();
        params.put("extras:transactionMonitoringUrl", transactionMonitoringUrl);
        params.put("extras:transactionMonitoringNeedLogout", String.valueOf(transactionMonitoringNeedLogout));
        params.put("extras:transactionMonitoringIsLogin", String.valueOf(transactionMonitoringIsLogin));
        params.put("extras:transactionMonitoringIsSms", String.valueOf(transactionMonitoringIsSms));
        launchScreen(uri, title, navigationTarget, form, params, headerText);
    }

    public void startUriActivity(Uri uri, String title) {
        Intent intent = IntentFactory.createUriIntent(this, uri, title);
        startActivity(intent);
    }

    public void showToast(CharSequence text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    public void navigateToHome() {
        Intent intent = IntentFactory.createHomeIntent(this);
        startActivity(intent);

        // The shared ReceiptFileStore is cleared on every trip home, after the home intent has
        // been started.
        ReceiptFileStore.getInstance(this).clear();
    }

    public void openUri(Uri uri) {
        Intent intent = IntentFactory.createOpenUriIntent(this, uri);
        startActivity(intent);
    }

    protected void showExternalLinkConfirmation(String label, String url) {
        YesNoDialogFragment dialogFragment = new YesNoDialogFragment();
        // The lambda captures url so the confirm handler can open it. No handler is given for the
        // cancel button here.
        dialogFragment.setup(label,
                getString(R.string.externallink_dialogmessage),
                (di, i) -> onExternalLinkConfirmed(url, di, i),
                getString(android.R.string.ok),
                getString(android.R.string.cancel));
        showDialogFragment(dialogFragment);
    }

    protected void openExternalLinkBundle(ExternalLinkBundle externalLinkBundle) {
        // An invalid bundle is ignored without showing any dialog.
        if (!ExternalLinkBundle.IsExternalLinkBundleValid(externalLinkBundle))
            return;

        showExternalLinkConfirmation(externalLinkBundle.label, externalLinkBundle.url);
    }

    public void openContent(Uri contentUri, String title) {
        startActivity(IntentFactory.createContentIntent(this, contentUri, title));
    }

    public void setupToolbarWithTitle(String title) {
        setupToolbar(title, false);
    }

    void setupToolbar(String title, boolean isWizard) {
        setupToolbarFull(title, isWizard, false);
    }

    void setupToolbarFull(String title, boolean isWizard, boolean hideBack) {
        Toolbar toolbar = findViewById(R.id.toolbar_all);
        // A null title keeps the toolbar's current title, whereas an empty string clears it.
        if (title != null) {
            toolbar.setTitle(title);
        }
        if (isWizard) {
            toolbar.setNavigationIcon(R.drawable.all_close);
            toolbar.setNavigationContentDescription(R.string.all_closecontentdescription);
        }
        setSupportActionBar(toolbar);
        // Up display is enabled for every toolbar; getSupportActionBar is non-null here because
        // setSupportActionBar ran on the line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Runs after Up is enabled, so the navigation icon stays removed even though Up display is
        // on.
        if (hideBack) {
            toolbar.setNavigationIcon(null);
        }

        // Colorizing runs last, after the title and icon have taken their final values.
        colorManager.colorizeToolbar(toolbar);
    }

    public void showLoginResultMessage(ConsumerLoginResult loginResult, String title) {
        // Three outcomes are possible. An "Enduring" message shows a non-cancelable info dialog
        // and stays on this screen. Any other non-empty message shows a toast and goes home. A
        // null or empty message goes straight home.
        if (loginResult.getMessage() != null && !loginResult.getMessage().isEmpty()) {
            if ("Enduring".equals(loginResult.messageDisplayStyle)) {
                InfoDialogFragment dialogFragment = new InfoDialogFragment();
                dialogFragment.setup(title, loginResult.getMessage(), true);
                dialogFragment.setCancelable(false);
                showDialogFragment(dialogFragment);
            } else {
                showToast(loginResult.getMessage());
                navigateToHome();
            }
        } else {
            navigateToHome();
        }
    }

    void commitDialogFragment(DialogFragment dialogFragment) {
        if (isFinishing()) {
            return;
        }

        // The current tagged dialog is removed first, so the new one is added alone under the same
        // tag.
        dismissDialog();
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction().add(dialogFragment, "Dialog");
        // A commit after the state has been saved throws IllegalStateException; it is caught and
        // printed, and the dialog is then not shown.
        try {
            fm.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger2.d("ActivityLifecycle", this, "onCreate TaskId: " + getTaskId());

        // If both flags are true, portrait wins because it is checked first.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (getResources().getBoolean(R.bool.landscape_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Unless screen capture is allowed in the settings, FLAG_SECURE blocks screenshots and
        // recent-apps previews of this window.
        if (!SettingsManager.getInstance().getBoolean(SettingsManager.ALLOW_SCREEN_CAPTURE)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        Logger2.d("ActivityLifecycle", this, "onDestroy TaskId: " + getTaskId());
    }


    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger2.d("ActivityLifecycle", this, "onNewIntent TaskId: " + getTaskId());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Home/Up item is acted on, yet the method returns true for every item, so no
        // selection reaches the superclass handler.
        if (item.getItemId() == android.R.id.home) {
            boolean success = false;
            Intent intent = NavUtils.getParentActivityIntent(this);
            // With no declared parent activity, the screen's logout-on-back rule is checked first.
            // If it does not apply, a BackNavigable activity steps back, and otherwise the
            // activity finishes.
            if (intent == null) {
                if (this instanceof ScreenActivity) {
                    ScreenActivity screenActivity = (ScreenActivity) this;
                    Screen screen = screenActivity.getScreen();
                    // Here success means the bound screen asks for logout on back; logout then
                    // replaces any back step or finish.
                    success = ResourceQuery.getShouldScreenLogoutOnBackPressed(screen);
                    if (success) {
                        logoutWithoutMessage();
                    }
                }

                if (!success) {
                    if (this instanceof BackNavigable) {
                        BackNavigable backNavigable = (BackNavigable) this;
                        if (backNavigable.canGoBack()) {
                            backNavigable.goBack();
                        } else {
                            // An investments activity that cannot step back any further runs the
                            // investments logout before finishing.
                            if (this instanceof HsaInvestmentsActivity) {
                                HsaInvestmentsFragment.InvestmentLogout(this);
                            }

                            finish();
                        }
                    } else {
                        finish();
                    }
                }
            } else {
                // When this activity sits in another app's task, the parent back stack is rebuilt
                // in a new task instead of simply navigating up.
                if (NavUtils.shouldUpRecreateTask(this, intent)) {
                    TaskStackBuilder.create(this).addNextIntentWithParentStack(intent).startActivities();
                } else {
                    NavUtils.navigateUpTo(this, intent);
                }
            }
        }

        return true;
    }

    @Override protected void onPause() {
        Logger2.d("ActivityLifecycle", this, "onPause TaskId: " + getTaskId());
        super.onPause();
    }

    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Logger2.d("ActivityLifecycle", this, "onRestoreInstanceState TaskId: " + getTaskId());

        // Drops the saved-dialogs entry from the restored state after the superclass has read it,
        // so later restore steps find no saved dialogs to recreate.
        final String key = "android:savedDialogs";
        Bundle dialogsBundle = savedInstanceState.getBundle(key);
        if (dialogsBundle != null) {
            savedInstanceState.remove(key);
        }
    }

    @Override protected void onResume() {
        Logger2.d("ActivityLifecycle", this, "onResume TaskId: " + getTaskId());
        super.onResume();
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger2.d("ActivityLifecycle", this, "onSaveInstanceState TaskId: " + getTaskId());
    }

    @Override protected void onStart() {
        super.onStart();
        Logger2.d("ActivityLifecycle", this, "onStart TaskId: " + getTaskId());
    }

    @Override protected void onStop() {
        super.onStop();
        Logger2.d("ActivityLifecycle", this, "onStop TaskId: " + getTaskId());
    }

    public void showDialogFragment(DialogFragment dialogFragment) {
        // Removes the current tagged dialog so only the new one holds the "Dialog" tag.
        dismissDialog();

        try {
            // show can throw if the state has already been saved; the exception is caught and
            // printed, and no dialog appears.
            dialogFragment.show(getSupportFragmentManager(), "Dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissDialog() {
        // Only the fragment tagged "Dialog" is removed, and the removal commits asynchronously.
        Fragment dialogFragment = getSupportFragmentManager().findFragmentByTag("Dialog");
        if (dialogFragment != null) {
            final FragmentTransaction fm = getSupportFragmentManager().beginTransaction().remove(dialogFragment);
            try {
                fm.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void logout(String message) {
        BaseActivity.performLogout(this, message, analyticsManager);
    }
}
