/*
 * Runs the sign-in screen. Each resume fetches a startup bundle using a protection token. The
 * bundle, or its absence, decides between external login, passcode login, username/password login,
 * or an offline retry screen. Passcode login is a small state machine over LoginStage, fed by one
 * hidden text field: Create and Reenter collect a four-digit code twice, and Enter unlocks with a
 * stored one. Server calls go through AuthenticatedRequest, which hands each handler either a
 * token or a bypass flag; bypass turns the call into an error. A successful login stores the login
 * result and idp token, requests the consumer session, then opens the home screen. The passcode
 * strings, loginStage, the inactivity timer and skipNextResume are shared by the lifecycle
 * callbacks, watchers and service callbacks.
 */
package com.belsavik.mobilebenefits.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belsavik.mobilebenefits.DeviceFeatureRequester;
import com.belsavik.mobilebenefits.Logger2;
import com.belsavik.mobilebenefits.LoginSessionResult;
import com.belsavik.mobilebenefits.MobileBenefits;
import com.belsavik.mobilebenefits.RoutingStep;
import com.belsavik.mobilebenefits.dialog.AccessBlockDialogFragment;
import com.belsavik.mobilebenefits.dialog.ChangePasscodeDialogFragment;
import com.belsavik.mobilebenefits.dialog.FingerprintAdDialogFragment;
import com.belsavik.mobilebenefits.dialog.FingerprintAuthenticationDialogFragment;
import com.belsavik.mobilebenefits.dialog.InfoDialogFragment;
import com.belsavik.mobilebenefits.dialog.LoadingDialogFragment;
import com.belsavik.mobilebenefits.dialog.LoginInfoDialogFragment;
import com.belsavik.mobilebenefits.dialog.RootedDevicesNotAllowedDialogFragment;
import com.belsavik.mobilebenefits.fragment.HsaInvestmentsFragment;
import com.belsavik.mobilebenefits.ppdbp.R;
import com.belsavik.mobilebenefits.presentation.screen.cyrodex.CyroDexOptionsActivity;
import com.belsavik.mobilebenefits.webservice.ServiceCallback;
import com.belsavik.mobilebenefits.webservice.ServiceClient;
import com.belsavik.mobilebenefits.webservice.ServiceResponse;
import com.belsavik.mobilebenefits.webservice.StartupCallback;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.ExternalLinkBundle;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.ForgotUsernamePasswordBundle;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.NewUserBundle;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.PreLoginResourcesBundle;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.StartupBundle;
import com.belsavik.timeout.AlarmScheduler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

import banner.PartnerBannerLoader;
import fingerprint.FingerprintAvailability;
import fingerprint.FingerprintHelper;
import app.protection.AppInitializer;
import app.protection.AuthStore;
import app.protection.CredentialManager;
import app.protection.DeviceSecurityChecker;
import app.protection.WelrorelProtectionClient;
import app.protection.IntentFactory;
import helpers.LoginResultStore;
import app.protection.MessageResolver;
import app.protection.PermissionHelper;
import app.protection.RootDeviceManager;
import helpers.SecurityFeatures;
import helpers.SessionActivityTracker;
import app.protection.SettingsManager;
import network.RequestHeaders;
import javax.inject.Provider;
import provisioning.CardProvisioningManager;
import session.SessionCleaner;
import startup.StartupBundleLoader;
import app.util.AccessibilityHelper;
import app.util.AuthenticatedRequest;
import support.UiText;
import ui.ShowKeyboardTask;

public class LoginActivity extends Hilt_LoginActivity implements StartupCallback<StartupBundle> {

    /**
     * Consulted only by checkAccessBlock, and only when the startup bundle's access-block settings
     * are present and enabled.
     */
    protected DeviceSecurityChecker accessBlockChecker;
    protected SessionCleaner sessionCleaner;
    /**
     * Used in onResume to cancel both the external and internal timeout alarms whenever this
     * screen becomes visible.
     */
    protected AlarmScheduler timeoutManager;
    /**
     * Resolved with get() every time a startup bundle arrives in onCallback, and the returned
     * manager is started before the login flow begins.
     */
    protected Provider<CardProvisioningManager> cardProvisioningManagerProvider;

    /**
     * One-shot flag: when true, the next onResume skips the startup reload and clears the flag. It
     * is set before flows that leave and return to this activity (permission prompt, request codes
     * 128 and 144), so the returning resume does not rebuild the screen and drop the flow in
     * progress.
     */
    private boolean skipNextResume = false;
    /**
     * True only when created fresh from the launcher with no saved state. It enables the fade-in
     * in setContentView and the automatic fingerprint prompt. It is cleared after the first
     * startup bundle has been handled.
     */
    private boolean firstLaunch;
    /**
     * Digits typed in the Create or Enter stage. null means nothing typed; getPasscode turns null
     * into "" so callers can measure and compare without null checks.
     */
    private String passcode;
    /**
     * Digits typed in the Reenter stage, compared against passcode once four have been entered.
     */
    private String reenteredPasscode;
    /**
     * Stays null until the first startup bundle arrives, so every start and cancel path checks for
     * null first.
     */
    private CountDownTimer inactivityTimer;

    /**
     * Current stage. It is read by back-key handling, fingerprint button setup and
     * handlePasscodeEntry, so it must be set before the views for a stage are built.
     */
    private LoginStage loginStage;
    /**
     * Set when the Reenter digits differ from the Create digits; showStage reads it to show the
     * mismatch message on the Create screen that follows.
     */
    private boolean passcodeMismatch;
    /**
     * Goes to Enter when a passcode is already stored, and otherwise to Setup, where username and
     * password establish one.
     */
    public void showStartupStage() {
        showStage(defaultLoginStage());
    }

    /**
     * The four passcode squares; ordinals 0 to 3 correspond to passcode lengths 1 to 4.
     */
    private enum PasscodeSlot { One, Two, Three, Four }

    /**
     * Keeps the save-username switch disabled while the username is empty, and unchecks it, so
     * clearing the field also turns the switch off.
     */
    private final TextWatcher usernameWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            boolean isUserNameEmpty = isUsernameEmpty();
            setSaveUsernameEnabled(!isUserNameEmpty);
            if (isUserNameEmpty)
                setSavedUsernameChecked(false);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable s) {}
    };

    /**
     * Re-evaluates the primary button on every edit, so it is enabled only while both username and
     * password are non-empty.
     */
    private final TextWatcher fieldsWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateLoginButtonState();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable s) {}
    };

    /**
     * Counts typing in either credential field as activity, restarting the inactivity countdown.
     */
    private final TextWatcher interactionWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            resetInactivityTimer();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable s) {}
    };

    /**
     * Passes the full text of the hidden passcode field on every change. resetPasscodeField
     * detaches this watcher while clearing the field, so the clear is not processed as an entry.
     */
    private final TextWatcher passcodeWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            handlePasscodeEntry(s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable s) {}
    };

    /**
     * Setup signs in with username and password to obtain an idp token. Create and Reenter choose
     * and confirm a four-digit passcode. Enter unlocks with the stored one.
     */
    public enum LoginStage {
        Initializing, Setup, Create, Reenter, Enter
    }

    /**
     * Used only on the offline screen: reloads the startup bundle and rebuilds the screen from the
     * result.
     */
    private class RetryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) { loadStartupResources(); }
    }

    /**
     * Toggling the switch only restarts the inactivity timer; the switch state is read later, by
     * saveUsernameIfEnabled.
     */
    class SaveUsernameClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            resetInactivityTimer();
        }
    }

    /**
     * Setup-stage button: submits the credentials behind a loading dialog, then clears the fields.
     */
    private class PrimaryLoginClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) { submitLoginAndReset(); }
    }

    /**
     * Saved-user screen button: submits, keeps the username and swaps in the full loading screen.
     */
    private class LoginClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) { retryLogin(); }
    }

    /**
     * Submits the Setup form when Enter is released in the password field, but only while both
     * fields are filled. Returning false leaves the key event to normal handling.
     */
    private class ValidPasswordEnterListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (isLoginInputValid() && KeyEvent.KEYCODE_ENTER == keyCode && KeyEvent.ACTION_UP == event.getAction()) {
                submitLoginAndReset();
            }
            return false;
        }
    }

    /**
     * Saved-user variant: submits on Enter release without checking that the fields are filled.
     */
    private class PasswordEnterListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (KeyEvent.KEYCODE_ENTER == keyCode && KeyEvent.ACTION_UP == event.getAction()) {
                retryLogin();
            }
            return false;
        }
    }

    /**
     * Final step of every successful login. The data is a LoginSessionResult because
     * requestVerifiedLogin asks for that class. The session is started, the settings are told the
     * login completed, and the home intent is launched. On failure an error dialog is shown, and
     * any exception it throws is printed rather than propagated.
     */
    private class ConsumerDataCallback<T, A extends LoginActivity> extends ServiceCallback<T, A> {
        ConsumerDataCallback(A activity) { super(activity); }

        @Override
        public void handleGetDataIsSuccessful(ServiceResponse<T> response, A activity) {
            // Cast is valid because the only caller path requests LoginSessionResult.class for
            // this callback.
            LoginSessionResult loginSessionResult = (LoginSessionResult) response.data;
            CredentialManager.getInstance().startSession(LoginActivity.this, loginSessionResult.getSessionData());

            AppInitializer.getSettings(LoginActivity.this).onLoginCompleted();

            Intent intent = IntentFactory.createHomeIntent(activity);
            activity.startActivity(intent);
        }

        @Override
        public void handleGetDataIsUnsuccessful(ServiceResponse<T> response, A activity) {
            try {
                activity.showLoginError(response);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the passcode-setup call: the byte[] response is stored as an encrypted credential
     * and the session request follows; on failure an error dialog is shown.
     */
    private class SerializableDataCallback<T extends Serializable, A extends LoginActivity> extends ServiceCallback<T, A> {
        SerializableDataCallback(A activity) { super(activity); }

        @Override
        public void handleGetDataIsSuccessful(ServiceResponse<T> response, A activity) {
            activity.storeEncryptedData(response);
        }

        @Override
        public void handleGetDataIsUnsuccessful(ServiceResponse<T> response, A activity) {
            activity.showLoginError(response);
        }
    }

    /**
     * Callback for the fingerprint credential sign-in. Success takes the normal login-result path.
     * On failure the server message is shown, unless the status says the fingerprint token is
     * missing, revoked or invalid; then fingerprint login is revoked on this device and a fixed
     * message is used instead.
     */
    private class FingerprintLoginCallback<T, A extends LoginActivity> extends ServiceCallback<T, A> {
        FingerprintLoginCallback(A activity) { super(activity); }

        @Override
        public void handleGetDataIsSuccessful(ServiceResponse<T> response, A activity) {
            activity.handleFingerprintLoginSuccess(response);
        }

        @Override
        public void handleGetDataIsUnsuccessful(ServiceResponse<T> response, A activity) {
            String revokeMessage = response.result.getMessage();

            // These three statuses all mean the stored fingerprint token can no longer be used, so
            // they share the revoke branch.
            if ("MobileIdpFingerprintTokenNotFound".equals(response.result.getStatus()) ||
                    "MobileIdpFingerprintTokenRevoked".equals(response.result.getStatus()) ||
                    "InvalidToken".equals(response.result.getStatus())) {
                revokeMessage = getString(R.string.login_revokeanddeleteidpfingerprinttokenmessage);
                FingerprintAvailability.getInstance().revoke(LoginActivity.this);
            }

            // Opens a follow-up screen when the failure carries auth info with one; otherwise
            // shows the message in a dialog.
            LoginActivity.this.handleLoginSuccessScreen(response, revokeMessage);
        }
    }

    /**
     * Shared by passcode unlock, username sign-in and the external login result. Success stores
     * the login result; failure goes to showScreenError, which may open a server-supplied screen.
     */
    private class LoginResultCallback<T, A extends LoginActivity> extends ServiceCallback<T, A> {
        LoginResultCallback(A activity) { super(activity); }
        @Override
        public void handleGetDataIsSuccessful(ServiceResponse<T> response, A activity) {
            activity.handleFingerprintLoginSuccess(response);
        }
        @Override
        public void handleGetDataIsUnsuccessful(ServiceResponse<T> response, A activity) { activity.showScreenError(response); }
    }

    /**
     * Callback for the Setup-stage sign-in. Success moves on to passcode creation instead of
     * starting a session. Failure first clears both fields and then reports the error.
     */
    private class UserPassSignInCallback<T, A extends LoginActivity> extends ServiceCallback<T, A> {
        UserPassSignInCallback(A activity) { super(activity); }
        @Override
        public void handleGetDataIsSuccessful(ServiceResponse<T> response, A activity) {
            activity.handleSetupSuccess(response);
        }
        @Override
        public void handleGetDataIsUnsuccessful(ServiceResponse<T> response, A activity) {
            LoginActivity.this.handleErrorWithReset(response, activity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A saved state means recreation, and the launcher category means a fresh start from the
        // home screen; only the fresh case counts as first launch.
        firstLaunch = (null == savedInstanceState && null != intent && intent.hasCategory(Intent.CATEGORY_LAUNCHER));

        // Runs before any startup request is made; an unresolvable Play services error does not
        // stop startup.
        checkPlayServices(this);
    }

    /**
     * Shows the Play services resolution dialog (request code 143) only when the result is not
     * SUCCESS and the user can resolve it; otherwise nothing is shown.
     */
    private void checkPlayServices(LoginActivity loginActivity) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(loginActivity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                Dialog dialog = apiAvailability.getErrorDialog(loginActivity, resultCode, 143);
                dialog.show();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Records whether the current intent carries the timeout flag, under the same key that
        // hasTimeoutExtra reads from the intent.
        outState.putBoolean("TIMEOUT_EVENT_KEY", hasTimeoutExtra());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Normal resumes rebuild the screen from a new startup bundle; a resume right after a
        // flagged flow only consumes the flag.
        if (!skipNextResume) {
            loadStartupResources();
        } else
            skipNextResume = false;

        // The timeout toast is shown once. Replacing the intent with an empty one makes
        // hasTimeoutExtra false from then on, so later resumes do not repeat it.
        if (hasTimeoutExtra()) {
            showTimeoutMessage();
            setIntent(new Intent());
        }

        // Timeout alarms have no purpose while the login screen is in front, so both kinds are
        // cancelled on every resume.
        cancelTimeoutAlarms();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Partially typed passcodes are dropped whenever the screen is left.
        if (SecurityFeatures.getInstance().isPasscodeLoginEnabled()) {
            resetPasscodes();
        }

        // false keeps saved credentials and passcode data; only the tracker, cookies, startup
        // loader and session cleaner are reset.
        resetSession(false);

        cancelInactivityTimer();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes with any bit above the low 16 set are passed to the superclass; only plain
        // codes are handled here.
        if (requestCode >> 16 != 0) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == RESULT_OK && requestCode == 128) {
            if (!SecurityFeatures.getInstance().isDeviceTrackingEnabled()) {
                skipNextResume = true;
                routeStartup();
            }
        }
        else if (requestCode == 144) {
            if (resultCode == RESULT_CANCELED) {
                finish();
            } else if (resultCode == RESULT_OK) {
                    skipNextResume = true;
                    String url = UiText.externalLoginUrl(this).toString();
                    AuthenticatedRequest.runWithToken(this, WelrorelProtectionClient.fromActivity(this), url,
                            (headers, token, bypass) -> fetchLoginResult(url, headers, token, bypass));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps backwards through passcode creation: Reenter returns to Create, and Create
        // returns to the startup stage. Other stages use the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (SecurityFeatures.getInstance().isPasscodeLoginEnabled()) {
                if (LoginStage.Create == getLoginStage()) {
                    showStartupStage();
                    return true;
                }
                if (LoginStage.Reenter == getLoginStage()) {
                    showStage(LoginStage.Create);
                    return true;
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            // The search key is consumed so it has no effect on this screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs whatever the permission outcome is. The flag stops the resume that follows the
        // permission dialog from reloading startup.
        DeviceFeatureRequester.requestDeviceData(this);
        skipNextResume = true;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Only this resource-id overload triggers the fade; loadStartupResources and
        // showLoadingScreen pass a View and bypass it.
        super.setContentView(layoutResID);

        if(firstLaunch) {
            View v = null;

            if(layoutResID == R.layout.activity_login_userpass) {
                v = findViewById(R.id.relativelayout_login_userpass);
            }
            else if(layoutResID == R.layout.activity_login_passcode) {
                v = findViewById(R.id.relativelayout_login_passcode);
            }

            // On a first launch, the root of either login layout fades from transparent to opaque
            // over 500 ms.
            if(null != v) {
                v.setAlpha(0);
                v.animate().setDuration(500).alpha(1).start();
            }
        }
    }

    @Override
    public void onCallback(ServiceResponse<StartupBundle> response) {
        // A null response or null data means the bundle could not be loaded. The offline screen
        // shows the server's message if it has one, otherwise the default offline text.
        if (null == response || null == response.data) {

            final String offlineMessage;

            if (null != response && null != response.result && !TextUtils.isEmpty(response.result.getMessage())) {
                offlineMessage = response.result.getMessage();
            } else {
                offlineMessage = getString(R.string.login_offlinemessage);
            }

            showOfflineScreen(offlineMessage);

            return;
        }

        // The bundle is published before startLoginFlow, because the flow and the button binders
        // read it back from StartupBundleStore.
        StartupBundleStore.setStartupBundle(response.data);

        storeStartupBundle(response.data);

        cardProvisioningManagerProvider.get().start();

        // firstLaunch is cleared only after this call, so the first screen still fades in and may
        // auto-start fingerprint login.
        startLoginFlow();

        firstLaunch = false;

        // A new countdown is built for every bundle, since its duration comes from the settings
        // that were just saved.
        startInactivityTimerSetup();
    }

    private void storeStartupBundle(StartupBundle startupBundle) {
        AppInitializer.getSettings(this).saveStartupBundle(startupBundle);

        // The credential cache is cleared only when external auth is off after saving this bundle.
        if (!SettingsManager.getInstance().getBoolean(SettingsManager.EXTERNAL_AUTH_ENABLED)) {
            CredentialManager.getInstance().clearCache();
        }
    }

    private void loadStartupResources() {
        // Blanks the previous screen while the bundle loads; the View overload skips the fade-in.
        setContentView(new View(this));

        // The startup URL is built from the startup key stored in settings.
        Uri startupUrl = UiText.startupUrl(this, AppInitializer.getSettings(LoginActivity.this).getStartupKey());

        // The token step calls back with a token or a bypass flag. loadStartupScreen then fetches
        // with this activity as the callback, so the bundle arrives in onCallback.
        AuthenticatedRequest.run(this, WelrorelProtectionClient.fromActivity(this), (protectionToken, bypass) -> loadStartupScreen(startupUrl, protectionToken, bypass));
    }

    // This function will display the Login screen without loading a partner bundle from the server
    private void showOfflineScreen(String offlineMessage) {

        // Clears saved login data too, so the retry starts from a clean session.
        resetSession(true);

        setContentView(R.layout.activity_login_userpass);

        TextInputEditText textviewUsername = findViewById(R.id.textinputedittext_login_username);

        TextInputEditText textviewPassword = findViewById(R.id.textinputedittext_login_password);

        ImageView imageviewPartnerBanner = getBannerView();

        imageviewPartnerBanner.setContentDescription(AccessibilityHelper.joinDescriptions(
                SettingsManager.getInstance().getString(SettingsManager.BANNER_TEXT_PRIMARY),
                SettingsManager.getInstance().getString(SettingsManager.BANNER_TEXT_SECONDARY)
        ));

        MaterialButton buttonLogin = findViewById(R.id.button_login_primarybutton);

        Switch switchSaveUsername = findViewById(R.id.switch_login_saveusername);

        TextView textviewOfflineMessage = findViewById(R.id.textview_login_offlinemessage);

        textviewOfflineMessage.setText(offlineMessage);

        textviewOfflineMessage.setVisibility(View.VISIBLE);

        // The username/password layout is reused: the button becomes Retry, and the inputs and
        // save switch are hidden.
        buttonLogin.setText(R.string.login_primarybuttonretry);

        buttonLogin.setOnClickListener(new RetryClickListener());

        textviewUsername.setVisibility(View.GONE);

        textviewPassword.setVisibility(View.GONE);

        switchSaveUsername.setVisibility(View.GONE);

        // These binders are still run. Each one hides its own button when the stored bundle has no
        // usable data for it, and otherwise shows it.
        bindExternalLinkButton();

        bindPreLoginResourcesButton();

        bindPreLoginInfoButton();

        applyPartnerBanner();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();

        // Any touch or key press restarts the full inactivity countdown.
        resetInactivityTimer();
    }

    /**
     * Completion hook passed to the fingerprint token task; it only calls finish on the callback
     * it is given.
     */
    private static void runHandlerTask(FingerprintHelper.FingerprintTokenCallback fingerprintTokenCallback) {
        fingerprintTokenCallback.finish();
    }

    private void setStage(LoginStage loginStage) {
        this.loginStage = loginStage;
    }

    /**
     * Attaches one watcher to both the username and password fields.
     */
    private void addPasswordWatchers(TextWatcher textWatcher) {
        ((TextInputEditText) findViewById(R.id.textinputedittext_login_username)).addTextChangedListener(textWatcher);
        ((TextInputEditText) findViewById(R.id.textinputedittext_login_password)).addTextChangedListener(textWatcher);
    }

    private void showStage(LoginStage loginStage) {
        setStage(loginStage);

        // Passcode creation keeps the session and only restarts the timer. Setup and Enter are
        // back-at-login states, so they clear the saved login data.
        if (LoginStage.Create == loginStage || LoginStage.Reenter == loginStage)
        {
            resetInactivityTimer();
        }
        else if (LoginStage.Setup == loginStage || LoginStage.Enter == loginStage)
        {
            resetSession(true); // When we get back to a login state reset the session. This is necessary to handle "back to login" scenarios
        }

        if (LoginStage.Setup == loginStage) {
            // The layout is set first, because every following findViewById and binder targets the
            // new view hierarchy.
            setContentView(R.layout.activity_login_userpass);

            setupFingerprintViews();

            setupUserPassViews();

            TextInputEditText textviewUsername = findViewById(R.id.textinputedittext_login_username);
            TextInputEditText textviewPassword = findViewById(R.id.textinputedittext_login_password);

            ImageView imageviewPartnerBanner = findViewById(R.id.imageview_all_partnerbanner);
            imageviewPartnerBanner.setContentDescription(AccessibilityHelper.joinDescriptions(
                    SettingsManager.getInstance().getString(SettingsManager.BANNER_TEXT_PRIMARY),
                    SettingsManager.getInstance().getString(SettingsManager.BANNER_TEXT_SECONDARY)
            ));

            bindForgotButtons();

            bindNewUserButton();

            // Reads loginStage, which setStage has already updated, to decide whether fingerprint
            // buttons may appear.
            setupFingerprintButtons();

            MaterialButton buttonLogin = findViewById(R.id.button_login_primarybutton);
            buttonLogin.setOnClickListener(new PrimaryLoginClickListener());

            textviewPassword.setOnKeyListener(new ValidPasswordEnterListener());

            // The same watcher is added to both fields, so either edit re-checks whether both are
            // filled.
            textviewUsername.addTextChangedListener(fieldsWatcher);
            textviewPassword.addTextChangedListener(fieldsWatcher);

            // A mismatch from an earlier creation attempt must not show on the username/password
            // screen.
            setPasscodeMismatch(false);

            // Runs after the watchers are attached: clearing both fields leaves the primary button
            // disabled and focus in the username field.
            resetFields();

            addPasswordWatchers(interactionWatcher);

            bindExternalLinkButton();

            bindPreLoginResourcesButton();

            bindPreLoginInfoButton();

            applyPartnerBanner();
        }
        else if (LoginStage.Create == loginStage || LoginStage.Reenter == loginStage || LoginStage.Enter == loginStage) {
            // Create, Reenter and Enter share one layout: four squares over a hidden input field.
            setContentView(R.layout.activity_login_passcode);

            setupFingerprintViews();

            setupPasscodeViews();

            // On displays 320 pixels tall or less, the banner is hidden to leave room for the
            // squares.
            hideBannerIfShort();

            setupFingerprintButtons();

            getBannerView().setContentDescription(AccessibilityHelper.joinDescriptions(
                    SettingsManager.getInstance().getString(SettingsManager.BANNER_TEXT_PRIMARY),
                    SettingsManager.getInstance().getString(SettingsManager.BANNER_TEXT_SECONDARY)
            ));

            updatePasscodeInstructions(loginStage);

            // Reenter is left out so the Create digits survive for the comparison; Enter and
            // Create start empty.
            if (LoginStage.Enter == loginStage || LoginStage.Create == loginStage)
                resetPasscodes();

            // Clears the hidden field without feeding the clear back through the watcher.
            resetPasscodeField();

            // If the keyboard could not be shown right away, try again shortly
            boolean focused = focusPasscodeInput();
            // If showing the keyboard failed, one retry is posted 100 ms later through
            // ShowKeyboardTask on the passcode field.
            if (!focused) {
                EditText editTextPasscode = findViewById(R.id.edittext_login_passcode);
                Runnable task = new ShowKeyboardTask(this, editTextPasscode);
                Handler handler = new Handler();
                handler.postDelayed(task, 100);
            }

            ((TextView) findViewById(R.id.textview_login_reenteredpasscodemismatch)).setVisibility(passcodeMismatch ? View.VISIBLE : View.GONE);

            MaterialButton change_button = findViewById(R.id.button_login_resetpasscode);
            // Changing the passcode is offered only in Enter, where a passcode already exists.
            change_button.setVisibility((loginStage != LoginStage.Enter) ? View.GONE : View.VISIBLE);
            change_button.setOnClickListener((View v) -> showChangePasscodeDialog(v));
            // Tapping the squares refocuses the hidden field so the keyboard can reappear.
            findViewById(R.id.linearlayout_login_passcodesquares).setOnClickListener(v -> focusPasscodeField(v));

            bindExternalLinkButton();

            bindPreLoginResourcesButton();

            bindPreLoginInfoButton();

            applyPartnerBanner();
        }
    }

    private TextView getPasscodeInstructions() {
        return findViewById(R.id.textview_login_passcodeinstructions);
    }

    private void updatePasscodeInstructions(LoginStage stage) {
        TextView instructions = getPasscodeInstructions();
        // Skips the update when the current layout has no instructions view.
        if (instructions != null) {
            instructions.setText(getInstructionResId(stage));
        }
    }

    private void bindExternalLinkButton() {
        final MaterialButton externalLinkButton = findViewById(R.id.button_login_externallink);

        final ExternalLinkBundle externalLinkBundle = StartupBundleStore.getExternalLinkBundle();

        // The validity rule belongs to ExternalLinkBundle; an invalid or missing bundle hides the
        // button.
        if (!ExternalLinkBundle.IsExternalLinkBundleValid(externalLinkBundle)) {
            externalLinkButton.setVisibility(View.GONE);
            return;
        }

        externalLinkButton.setVisibility(View.VISIBLE);

        externalLinkButton.setOnClickListener((View v) -> openExternalLink(externalLinkBundle, v));

        externalLinkButton.setText(externalLinkBundle.label);
    }

    private void bindPreLoginInfoButton() {
        // Always bound and left visible; it opens the pre-login info screen with an empty Screen.
        MaterialButton preLoginInfoButton = findViewById(R.id.button_login_prelogininfo);
        preLoginInfoButton.setOnClickListener(v -> openPreLoginInfo(v));
    }

    private void bindPreLoginResourcesButton() {
        final MaterialButton preLoginResourcesButton = findViewById(R.id.button_login_preloginresources);

        final PreLoginResourcesBundle loginResourcesBundle = StartupBundleStore.getPreLoginResourcesBundle();

        // All three of bundle, label and URL are required; if any one is null the button is
        // hidden.
        if (loginResourcesBundle == null || loginResourcesBundle.label == null || loginResourcesBundle.resourcesScreenUrl == null) {
            preLoginResourcesButton.setVisibility(View.GONE);
            return;
        }

        preLoginResourcesButton.setText(loginResourcesBundle.label);
        preLoginResourcesButton.setVisibility(View.VISIBLE);

        preLoginResourcesButton.setOnClickListener((View v) -> openPreLoginResources(loginResourcesBundle, v));
    }

    private void bindForgotButtons() {

        ForgotUsernamePasswordBundle forgotUsernamePasswordBundle = StartupBundleStore.getForgotUsernamePasswordBundle();

        // With no bundle, the button keeps the visibility set in the layout.
        if (forgotUsernamePasswordBundle == null) {
            return;
        }

        //define the buttons we need
        boolean hasForgotUsernameUrl = forgotUsernamePasswordBundle.forgotUsernamePortalUrl != null && !forgotUsernamePasswordBundle.forgotUsernamePortalUrl.isEmpty() && Uri.parse(forgotUsernamePasswordBundle.forgotUsernamePortalUrl) != null;
        boolean hasForgotPasswordUrl = forgotUsernamePasswordBundle.forgotPasswordPortalUrl != null && !forgotUsernamePasswordBundle.forgotPasswordPortalUrl.isEmpty() && Uri.parse(forgotUsernamePasswordBundle.forgotPasswordPortalUrl) != null;

        // One button serves all three cases; only its text, description and target change.
        MaterialButton forgotUsernamePasswordButton = findViewById(R.id.button_login_forgotusernameorpassword);

        if (hasForgotUsernameUrl && hasForgotPasswordUrl) { // If we have both then show the generic forgot username/password button that opens login assistance
            forgotUsernamePasswordButton.setText(getString(R.string.login_forgotusernameorpassword));
            forgotUsernamePasswordButton.setContentDescription(getString(R.string.login_forgotusernameorpassword));
            forgotUsernamePasswordButton.setVisibility(View.VISIBLE);
            forgotUsernamePasswordButton.setOnClickListener((View v) -> openLoginAssistance(v));
        } else if (hasForgotUsernameUrl) { // If we only have forgot username url then show the forgot username button
            forgotUsernamePasswordButton.setText(getString(R.string.login_forgotusername));
            forgotUsernamePasswordButton.setContentDescription(getString(R.string.login_forgotusername));
            forgotUsernamePasswordButton.setVisibility(View.VISIBLE);
            forgotUsernamePasswordButton.setOnClickListener((View v) -> openForgotUsernamePortal(forgotUsernamePasswordBundle, v));
        } else if (hasForgotPasswordUrl) { // If we only have forgot password url then show the forgot password button
            forgotUsernamePasswordButton.setText(getString(R.string.login_forgotpassword));
            forgotUsernamePasswordButton.setContentDescription(getString(R.string.login_forgotpassword));
            forgotUsernamePasswordButton.setVisibility(View.VISIBLE);
            forgotUsernamePasswordButton.setOnClickListener((View v) -> openForgotPasswordPortal(forgotUsernamePasswordBundle, v));
        } else {
            forgotUsernamePasswordButton.setVisibility(View.GONE);
        }
    }

    private void bindNewUserButton() {

        NewUserBundle newUserBundle = StartupBundleStore.getNewUserBundle();

        boolean hasNewUserUrl = newUserBundle != null && newUserBundle.newUserPortalUrl != null;

        // Returns without touching the row when there is no portal URL, so its layout visibility
        // stays in place.
        if (!hasNewUserUrl) {
            return;
        }

        LinearLayout newUserLinearLayout = findViewById(R.id.linearlayout_login_newuser);
        // Only the presence of a portal URL is checked; the button itself opens the in-app
        // new-user screen, not that URL.
        newUserLinearLayout.setVisibility(View.VISIBLE);

        MaterialButton newUserButton = findViewById(R.id.button_login_newuser);
        newUserButton.setOnClickListener((View v) -> openNewUser(v));
    }

    private void handlePreLoginResources(PreLoginResourcesBundle preLoginResourcesBundle, FrameLayout progressFrame, String protectionToken, boolean bypass) {
        String resourcesScreenUrl = preLoginResourcesBundle.resourcesScreenUrl;

        // Without a token the resources cannot be fetched, so an offline-mode info dialog is shown
        // instead.
        if (bypass) {
            InfoDialogFragment infoDialogFragment = new InfoDialogFragment();
            infoDialogFragment.setOfflineMode();
            showDialogFragment(infoDialogFragment);
            return;
        }

        // The response is delivered to handleResourcesResult, which hides the progress frame
        // passed in here.
        ServiceClient.fetch(resourcesScreenUrl, Screen.class, false, response -> handleResourcesResult(progressFrame, response), protectionToken);
    }

    private void showSavedUserLogin() {
        // Used in username/password-only mode; it shares Setup's layout but submits through
        // retryLogin.
        resetSession(true); // When we get back to a login state reset the session. This is necessary to handle "back to login" scenarios

        setContentView(R.layout.activity_login_userpass);

        setupFingerprintViews();

        setupUserPassViews();

        TextInputEditText textviewUsername = findViewById(R.id.textinputedittext_login_username);
        TextInputEditText textviewPassword = findViewById(R.id.textinputedittext_login_password);

        textviewUsername.addTextChangedListener(fieldsWatcher);
        textviewPassword.addTextChangedListener(fieldsWatcher);

        MaterialButton buttonLogin = findViewById(R.id.button_login_primarybutton);
        Switch checkBoxSaveUsername = findViewById(R.id.switch_login_saveusername);

        bindForgotButtons();

        bindNewUserButton();

        setupFingerprintButtons();

        buttonLogin.setText(R.string.login_primarybuttonlogin);
        buttonLogin.setOnClickListener(new LoginClickListener());
        // Starts disabled; fieldsWatcher enables it once both fields have text, including a
        // restored username.
        buttonLogin.setEnabled(false);

        textviewPassword.setOnKeyListener(new PasswordEnterListener());

        // When saving is allowed, the switch reflects the stored choice. usernameWatcher is added
        // before the saved name is filled in, so restoring a name also enables the switch. Focus
        // moves to the password field.
        if (getLoginFeatures().isSaveUsernameAllowed()) {
            boolean isSaveUsername = AppInitializer.getSettings(this).isUsernameSaved();

            checkBoxSaveUsername.setVisibility(View.VISIBLE);
            checkBoxSaveUsername.setOnClickListener(new SaveUsernameClickListener());
            setSavedUsernameChecked(isSaveUsername);

            textviewUsername.addTextChangedListener(usernameWatcher);

            if (isSaveUsername) {
                String savedUsername = AppInitializer.getSettings(this).getSavedUsername();
                textviewUsername.setText(savedUsername);
                textviewPassword.requestFocus();
            }
        } else {
            // When saving is not allowed, any previously saved username is deleted.
            AppInitializer.getSettings(this).clearSavedUsername();
        }

        // Typing in either field counts as activity for the inactivity timer.
        addPasswordWatchers(interactionWatcher);

        bindExternalLinkButton();

        bindPreLoginResourcesButton();

        bindPreLoginInfoButton();

        applyPartnerBanner();
    }

    private void applyPartnerBanner() {
        // Loaded with the application context into this layout's banner view.
        PartnerBannerLoader.INSTANCE.loadPartnerBanner(MobileBenefits.getAppContext(), getBannerView());
    }

    private void startInactivityTimerSetup() {
        int maxInactivityTimeMinutes = SettingsManager.getInstance().getInt(SettingsManager.MAX_INACTIVITY_MINUTES);

        // The duration is in milliseconds; the long literals keep the product in long arithmetic
        // (15 minutes gives 900,000 ms). Long.MAX_VALUE as the interval means only onFinish
        // matters. A value of 0 finishes as soon as the timer starts.
        inactivityTimer = new CountDownTimer(maxInactivityTimeMinutes * 60L * 1000L, Long.MAX_VALUE) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                String savedUsername = AppInitializer.getSettings(LoginActivity.this).getSavedUsername();
                TextInputEditText textViewUsername = findViewById(R.id.textinputedittext_login_username);
                TextInputEditText textViewPassword = findViewById(R.id.textinputedittext_login_password);
                // The fields exist only in the username/password layout; on the passcode or
                // loading screens both lookups return null and nothing is changed.
                if (textViewUsername != null && textViewPassword != null) {
                    textViewPassword.setText("");
                    textViewPassword.clearFocus();
                    // Expiry clears the password and puts back the saved username, or the string
                    // the settings return when none is saved.
                    textViewUsername.setText(savedUsername);
                    textViewUsername.clearFocus();
                }
            }
        };

        // Starts immediately after creation, so the countdown runs from the moment the bundle is
        // handled.
        startInactivityTimer();
    }

    private void cancelInactivityTimer() {
        // No timer exists before the first startup bundle.
        if (inactivityTimer != null) {
            inactivityTimer.cancel();
        }
    }

    private void showTimeoutMessage() {
        Context context = this;
        Toast.makeText(context, getString(R.string.all_logoutmessage_timeout), Toast.LENGTH_LONG).show();
    }

    public void startLoginFlow() {
                // Gate first: access-block rules when that feature is enabled, otherwise the
                // rooted-device check. A failed gate shows the offline screen with an empty
                // message, behind the dialog the check opened.
                if(StartupBundleStore.getAccessBlockSettings() != null && StartupBundleStore.getAccessBlockSettings().accessBlockFeatureEnabled) {
                    if (!checkAccessBlock()) {
                        showOfflineScreen("");
                        return;
                    }
                }
                else {
                    if (!checkDeviceAllowed()) {
                        showOfflineScreen("");
                        return;
                    }
                }

                // With device tracking on, device data is requested right away if both permissions
                // are granted; otherwise the disclosure is shown, and onRequestPermissionsResult
                // requests the data later.
                if (SecurityFeatures.getInstance().isDeviceTrackingEnabled()) {
                    if (PermissionHelper.isPermissionGranted(this,  android.Manifest.permission.READ_PHONE_STATE) &&
                            PermissionHelper.isPermissionGranted(this,android.Manifest.permission.ACCESS_FINE_LOCATION) ) {
                        DeviceFeatureRequester.requestDeviceData(this);
                    } else {
                        PermissionHelper.showPhoneLocationDisclosure(this);
                    }

                }
        // External auth takes priority and its result returns through onActivityResult with code
        // 144. Otherwise the passcode flow, then username/password, is chosen; with neither
        // enabled the offline screen is shown.
        if(SettingsManager.getInstance().getBoolean(SettingsManager.EXTERNAL_AUTH_ENABLED))
        {
            resetSession(true);
            startActivityForResult(IntentFactory.createExternalLoginIntent(this), 144);}
        else if(SecurityFeatures.getInstance().isPasscodeLoginEnabled()) {
            showStartupStage();
        } else if (SecurityFeatures.getInstance().isUsernamePasswordLoginEnabled()) {
            showSavedUserLogin();
        } else {
            showOfflineScreen("");
        }
    }

    private boolean checkAccessBlock() {
        // A block stops the flow. A warning shows the same dialog type but still returns true, so
        // login continues.
        if(accessBlockChecker.isAccessBlocked()) {
            showDialogFragment(new AccessBlockDialogFragment(accessBlockChecker.getBlockedInfo()));
            return false;
        }

        if(accessBlockChecker.hasAccessWarning()) {
            showDialogFragment(new AccessBlockDialogFragment(accessBlockChecker.getWarningInfo()));
        }

        return true;
    }

    private boolean checkDeviceAllowed() {
        // Rooted devices are rejected only when settings do not allow them; the root check runs
        // only in that case.
        if (!SettingsManager.getInstance().getBoolean(SettingsManager.ROOTED_DEVICES_ALLOWED) && new RootDeviceManager().isRooted(this)) {
            showDialogFragment(new RootedDevicesNotAllowedDialogFragment());
            return false;
        }
        return true;
    }

    void showScreenError(ServiceResponse<?> response) {
        // Uses the server message, but a failure that carries a screen opens that screen instead
        // of a dialog.
        handleLoginSuccessScreen(response, response.result.getMessage());
    }

    private boolean isUsernameEmpty() {
        return TextUtils.isEmpty(((TextInputEditText) findViewById(R.id.textinputedittext_login_username)).getText());
    }

    private boolean isPasswordEmpty() {
        return TextUtils.isEmpty(((TextInputEditText) findViewById(R.id.textinputedittext_login_password)).getText());
    }

    private void submitCredentials() {
        // Both values are copied into CredentialManager before any sign-in request is started.
        String username = ((TextInputEditText) findViewById(R.id.textinputedittext_login_username)).getText().toString();
        String password = ((TextInputEditText) findViewById(R.id.textinputedittext_login_password)).getText().toString();

        CredentialManager.getInstance().setCredentials(username, password);
    }

    private void setSavedUsernameChecked(boolean value) {
        ((Switch)findViewById(R.id.switch_login_saveusername)).setChecked(value);
    }

    private void setSaveUsernameEnabled(boolean value) {
        ((Switch)findViewById(R.id.switch_login_saveusername)).setEnabled(value);
    }

    private void saveUsernameIfEnabled() {
        // Saves the switch state together with the current username; returns without saving when
        // the feature is not allowed.
        if (getLoginFeatures().isSaveUsernameAllowed()) {
            String username = ((TextInputEditText) findViewById(R.id.textinputedittext_login_username)).getText().toString();
            AppInitializer.getSettings(this).saveUsername(((Switch) findViewById(R.id.switch_login_saveusername)).isChecked(), username);
        }
    }

    void resetFields()
    {
        TextInputEditText textViewUsername = findViewById(R.id.textinputedittext_login_username);
        TextInputEditText textViewPassword = findViewById(R.id.textinputedittext_login_password);
        View loginButton = findViewById(R.id.button_login_primarybutton);

        // The button is disabled directly, because the clears that follow leave both fields empty
        // anyway.
        loginButton.setEnabled(false);
        textViewPassword.setText("");
        textViewUsername.setText("");
        textViewUsername.requestFocus();
    }

    private void submitLoginWithDialog() {
        // Credentials are copied before the dialog and request start, so clearing the fields
        // afterwards does not affect the call.
        submitCredentials();
        showDialogFragment(LoadingDialogFragment.newInstance(getString(R.string.login_dialogmessageverifyinglogin)));
        requestIdpLoginFromPassword();
    }

    private void submitLoginAndReset() {
        submitLoginWithDialog();
        // Clearing right after starting the request is possible because submitCredentials has
        // already copied the values.
        resetFields();

        resetInactivityTimer();
    }

    private void retryLogin() {
        submitCredentials();
        ((TextInputEditText) findViewById(R.id.textinputedittext_login_password)).setText("");
        resetInactivityTimer();
        saveUsernameIfEnabled();
        // Replaces the whole layout with the loading view before the request is started.
        showLoadingScreen();
        requestPasswordSignIn();
    }

    private boolean isLoginInputValid() {
        // true only when neither field is empty.
        return !(isUsernameEmpty() || isPasswordEmpty());
    }

    private void updateLoginButtonState() {
        boolean isEnabled = isLoginInputValid();
        View loginButton = findViewById(R.id.button_login_primarybutton);

        loginButton.setEnabled(isEnabled); // Updates the button state
    }

    private void setupUserPassViews() {
        // Applies the colour manager's styling to each view of the username/password layout.
        colorManager.setLoginBackground(findViewById(R.id.relativelayout_login_userpass));
        colorManager.applyInputLayout((TextInputLayout) findViewById(R.id.textinputlayout_login_username));
        colorManager.applyInputLayout((TextInputLayout) findViewById(R.id.textinputlayout_login_password));
        colorManager.styleButton((MaterialButton) findViewById(R.id.button_login_primarybutton));
        colorManager.styleBodyText((TextView) findViewById(R.id.switch_login_saveusername));
        colorManager.setButtonTextColor((MaterialButton) findViewById(R.id.button_login_forgotusernameorpassword));
        colorManager.setLoginNewUserBackground(findViewById(R.id.linearlayout_login_newuser));
        colorManager.setLoginNewUserText((MaterialButton) findViewById(R.id.button_login_newuser));
    }

    private void setupPasscodeViews() {
        // Applies the colour manager's styling to the passcode layout, including all four squares.
        colorManager.setLoginBackground(findViewById(R.id.relativelayout_login_passcode));
        colorManager.styleBodyText((TextView) findViewById(R.id.textview_login_passcodeinstructions));
        colorManager.styleCard((MaterialCardView) findViewById(R.id.cardview_login_passcodesquare1));
        colorManager.styleCard((MaterialCardView) findViewById(R.id.cardview_login_passcodesquare2));
        colorManager.styleCard((MaterialCardView) findViewById(R.id.cardview_login_passcodesquare3));
        colorManager.styleCard((MaterialCardView) findViewById(R.id.cardview_login_passcodesquare4));
        colorManager.styleBodyText((TextView) findViewById(R.id.textview_login_reenteredpasscodemismatch));
        colorManager.setButtonTextColor((MaterialButton) findViewById(R.id.button_login_resetpasscode));
    }

    private LoginStage defaultLoginStage() {
        // A stored passcode is the only thing that decides between Enter and Setup.
        boolean hasSavedCredentials = hasSavedCredentials();

        if (hasSavedCredentials) {
            return LoginStage.Enter;
        }
        return LoginStage.Setup;
    }

    private void routeStartup() {
        // Chosen after request 128 succeeds. A stored passcode unlocks with the passcode; passcode
        // mode without one starts the Setup-style sign-in; otherwise the username/password sign-in
        // runs.
        if (SecurityFeatures.getInstance().isPasscodeLoginEnabled()) {
            if (AppInitializer.getSettings(this).hasPasscode()) {
                requestPasscodeSignIn();
            } else {
                requestIdpLoginFromPassword();
            }
        } else {
            requestPasswordSignIn();
        }
    }

    private void handleResourcesResult(FrameLayout progressFrame, ServiceResponse response) {
        progressFrame.setVisibility(View.GONE);

        // Any error shows the server's result in an info dialog instead of opening the response. The
        // progress frame is hidden in both cases.
        if (response.error != null) {
            response.toErrorResponse();
            InfoDialogFragment infoDialogFragment = new InfoDialogFragment();
            infoDialogFragment.setLoginResult(response.result);
            showDialogFragment(infoDialogFragment);
            return;
        }

        // On success the data is a Screen, because handlePreLoginResources requests Screen.class.
        Intent intent = IntentFactory.createScreenIntent(LoginActivity.this, (Screen) response.data, ScreenActivity.class);
        startActivity(intent);
    }

    private void showChangePasscodeDialog(View view) {
        // The view argument is unused; the dialog is shown over the Enter stage.
        ChangePasscodeDialogFragment fragment = new ChangePasscodeDialogFragment();
        showDialogFragment(fragment);
    }

    private void loginWithPasscode() {
        // The passcode is handed to CredentialManager before the loading screen and request;
        // handlePasscodeEntry clears its own copy right after.
        CredentialManager.getInstance().setPasscode(getPasscode());
        showLoadingScreen();
        requestPasscodeSignIn();
    }

    private void resetPasscodeField() {
        EditText textPasscode = findViewById(R.id.edittext_login_passcode);
        // Detaching around setText("") stops the watcher from receiving an empty entry.
        textPasscode.removeTextChangedListener(passcodeWatcher);
        textPasscode.setText("");
        textPasscode.addTextChangedListener(passcodeWatcher);
    }

    // Focuses the passcode field and shows the keyboard; returns whether the keyboard was shown
    private boolean focusPasscodeInput() {
        View editTextPasscode = findViewById(R.id.edittext_login_passcode);
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean focused = editTextPasscode.requestFocus();

        // The keyboard is shown only when focus succeeded and the input method is active for this
        // view; any other case returns false, and showStage then posts a delayed retry.
        if (focused && imm.isActive(editTextPasscode)) {
            focused = imm.showSoftInput(editTextPasscode, InputMethodManager.SHOW_IMPLICIT);
        } else {
            focused = false;
        }
        return focused;
    }

    private void focusPasscodeField(View view) {
        focusPasscodeInput();
    }

    private void clearPasscode() {
        setPasscode(null);
    }

    /**
     * Clears both the chosen and the re-entered passcode.
     */
    private void resetPasscodes() { clearPasscode(); clearReenteredPasscode(); }

    private void clearReenteredPasscode() {
        setReenteredPasscode(null);
    }

    private void cancelTimeoutAlarms() {
        // Cancels the external and internal alarm types alike.
        Logger2.log("Timeout", "Cancel All Timeout Alarms");
        timeoutManager.handleAlarmAction(AlarmScheduler.AlarmAction.Cancel, AlarmScheduler.ReceiverType.External);
        timeoutManager.handleAlarmAction(AlarmScheduler.AlarmAction.Cancel, AlarmScheduler.ReceiverType.Internal);
    }

    private void resetInactivityTimer() {
        // Cancel then start restarts the full duration rather than resuming the old countdown.
        cancelInactivityTimer();
        startInactivityTimer();
    }

    private void startInactivityTimer() {
        if (inactivityTimer != null) {
            inactivityTimer.start();
        }
    }

    private void resetSession(boolean clearSavedLogin) {
        // Every call resets the activity tracker, flushes cookies and clears the startup loader
        // and session cleaner. true also clears credentials, passcode data, the active-session
        // flag, the credential cache and the stored login result.
        SessionActivityTracker.getInstance(this).reset();

        if (clearSavedLogin) {
            CredentialManager.getInstance().clear();
            AppInitializer.getSettings(this).clearCredentials();
            AppInitializer.getSettings(this).clearPasscodeData();
            AppInitializer.getSettings(this).setSessionActive(false);
            CredentialManager.getInstance().clearCache();
            LoginResultStore.clear();
        }
        HsaInvestmentsFragment.flushCookies();
        StartupBundleLoader.clear();
        sessionCleaner.clear();
    }

    private String getPasscode() {
        // Lazy "" keeps length checks and equals calls free of null handling.
        if (passcode == null) {
            setPasscode("");
        }
        return passcode;
    }

    private void setPasscode(String passcode) {
        this.passcode = passcode;
    }

    private String getReenteredPasscode() {
        if (reenteredPasscode == null) {
            setReenteredPasscode("");
        }
        return reenteredPasscode;
    }

    private void setReenteredPasscode(String passcode) {
        this.reenteredPasscode = passcode;
    }

    private LoginStage getLoginStage() { return loginStage; }

    private void setPasscodeMismatch(boolean value) { passcodeMismatch = value; }

    private int getSquareId(PasscodeSlot passcodeSlot) {
        switch (passcodeSlot) {
            case One: return R.id.cardview_login_passcodesquare1;
            case Two: return R.id.cardview_login_passcodesquare2;
            case Three: return R.id.cardview_login_passcodesquare3;
            case Four: return R.id.cardview_login_passcodesquare4;
        }
        // Every constant returns above, so this line is reached only if a constant is added
        // without a case.
        throw new IllegalArgumentException();
    }

    private int getInstructionResId(LoginStage stage) {
        switch (stage) {
            case Create: return R.string.login_passcodeinstructionscreate;
            case Reenter: return R.string.login_passcodeinstructionsreenter;
        }
        // Create and Reenter have their own text; every other stage gets the Enter instructions.
        return R.string.login_passcodeinstructionsenter;
    }

    private void loadStartupScreen(Uri startupUrl, String protectionToken, boolean bypass) {
        // With bypass the bundle cannot be fetched, so the offline screen is shown with the
        // default message.
        if (bypass) {
            showOfflineScreen(getString(R.string.login_offlinemessage));
            return;
        }

        String url = startupUrl.toString();

        // Passing this activity as the callback routes the StartupBundle response into onCallback.
        ServiceClient.fetch(url, StartupBundle.class, false, this, protectionToken);
    }

    private void showLoadingScreen() {
        View loadingView = getLayoutInflater().inflate(R.layout.fragment_loading, null);

        String routingStepText = MessageResolver.getLoadingText(this, RoutingStep.LoggingIn);
        TextView status = loadingView.findViewById(R.id.textview_loading_label);
        status.setText(routingStepText);
        // Replaces the current layout, so credential and passcode views are gone until a stage is
        // shown again.
        setContentView(loadingView);
        ProgressBar horizontalProgressBar = loadingView.findViewById(R.id.progressbar_loading_horizontal);
        ProgressBar normalProgressBar = loadingView.findViewById(R.id.progressbar_loading_normal);

        // MessageResolver decides per routing step whether the horizontal or the round bar is
        // shown; the other is hidden.
        boolean isHorizontal = MessageResolver.isHorizontalProgress(RoutingStep.LoggingIn);
        if (isHorizontal) {
            normalProgressBar.setVisibility(View.GONE);
            horizontalProgressBar.setVisibility(View.VISIBLE);
        } else {
            normalProgressBar.setVisibility(View.VISIBLE);
            horizontalProgressBar.setVisibility(View.GONE);
        }
    }

    private void requestPasswordSignIn() {
        // Username sign-in: the password login URL with LoginResultCallback.
        String urlAddress = UiText.passwordLoginUrl(this).toString();
        AuthenticatedRequest.run(this, WelrorelProtectionClient.fromActivity(this), (token, bypass) -> requestUsernameSignIn(urlAddress, token, bypass));
    }

    private void requestIdpLoginFromPassword() {
        // Setup sign-in: the same password login URL, but UserPassSignInCallback moves on to
        // passcode creation instead of starting a session.
        String urlAddress = UiText.passwordLoginUrl(this).toString();
        AuthenticatedRequest.run(this, WelrorelProtectionClient.fromActivity(this), (token, bypass) -> requestIdpSignIn(urlAddress, token, bypass));
    }

    private void requestPasscodeVerify() {
        // Fingerprint credential sign-in, whose failures can revoke fingerprint login through
        // FingerprintLoginCallback.
        String urlAddress = UiText.fingerprintLoginUrl(this).toString();
        AuthenticatedRequest.run(this, WelrorelProtectionClient.fromActivity(this), (token, bypass) -> requestCredentialLogin(urlAddress, token, bypass));
    }

    private void requestPasscodeSignIn() {
        // Unlocks with the passcode previously stored in CredentialManager.
        String urlAddress = UiText.passcodeLoginUrl(this).toString();
        AuthenticatedRequest.run(this, WelrorelProtectionClient.fromActivity(this), (token, bypass) -> requestPasscodeUnlock(urlAddress, token, bypass));
    }

    private void requestVerifiedLogin(String url, ConsumerDataCallback callback, String token, boolean bypass) {
        if (bypass) {
            // With bypass, each request handler below reports an error instead of calling the
            // server.
            showLoginError(new ServiceResponse<>().toErrorResponse());
        } else {
            // Headers are built from CredentialManager state for this URL.
            ServiceClient.fetchWithAuth(url, LoginSessionResult.class, true, callback, token,
                    CredentialManager.getInstance().buildRequestHeaders(this, url));
        }
    }

    private void fetchLoginResult(String url, RequestHeaders headers, String token, boolean bypass) {
        if (bypass) {
            showLoginError(new ServiceResponse<>().toErrorResponse());
        } else {
            // The external flow supplies the headers itself, so none are built here.
            ServiceClient.fetchWithHeaders(url, ConsumerLoginResult.class, false, new LoginResultCallback<>(this), token, headers);
        }
    }

    private void fetchSecureData(String url, SerializableDataCallback callback, String passcode, String token, boolean bypass) {
        if (bypass) {
            showLoginError(new ServiceResponse<>().toErrorResponse());
        } else {
            // Requests a byte[] and sends the chosen passcode along with the token.
            ServiceClient.fetchWithPasscode(url, byte[].class, true, callback, passcode, token,
                    CredentialManager.getInstance().buildRequestHeaders(this, url));
        }
    }

    private void requestCredentialLogin(String url, String token, boolean bypass) {
        if (bypass) {
            showLoginError(new ServiceResponse<>().toErrorResponse());
        } else {
            ServiceClient.fetchWithAuth(url, ConsumerLoginResult.class, true, new FingerprintLoginCallback<>(this), token,
                    CredentialManager.getInstance().buildRequestHeaders(this, url));
        }
    }

    private void requestPasscodeUnlock(String url, String token, boolean bypass) {
        if (bypass) {
            showLoginError(new ServiceResponse<>().toErrorResponse());
        } else {
            ServiceClient.fetchWithAuth(url, ConsumerLoginResult.class, true, new LoginResultCallback<>(this), token,
                    CredentialManager.getInstance().buildRequestHeaders(this, url));
        }
    }

    private void requestUsernameSignIn(String url, String token, boolean bypass) {
        if (bypass) {
            showLoginError(new ServiceResponse<>().toErrorResponse());
        } else {
            ServiceClient.fetchWithAuth(url, ConsumerLoginResult.class, true, new LoginResultCallback<>(this), token,
                    CredentialManager.getInstance().buildRequestHeaders(this, url));
        }
    }

    private void requestIdpSignIn(String url, String token, boolean bypass) {
        if (bypass) {
            // Bypass in Setup also clears the credential fields, as a server failure would.
            handleErrorWithReset(new ServiceResponse<>().toErrorResponse(), this);
        } else {
            ServiceClient.fetchWithAuth(url, ConsumerLoginResult.class, true, new UserPassSignInCallback<>(this), token,
                    CredentialManager.getInstance().buildRequestHeaders(this, url));
        }
    }

    private void storeConsumerLogin(String token, ConsumerLoginResult loginResult) {
        // The login result and idp token are stored before the session request that reads them is
        // started.
        LoginResultStore.getInstance().setLoginResult(loginResult);
        CredentialManager.getInstance().setIdpToken(token);
        continueAfterLogin();
    }

    private void continueAfterLogin() {
        // Shows the loading screen, then requests the consumer session; ConsumerDataCallback opens
        // the home screen on success.
        showLoadingScreen();

        String url = UiText.consumerSessionUrl(this).toString();
        ConsumerDataCallback callback = new ConsumerDataCallback(this);

        AuthenticatedRequest.run(this, WelrorelProtectionClient.fromActivity(this), (token, bypass) -> requestVerifiedLogin(url, callback, token, bypass));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent lets hasTimeoutExtra see its timeout flag on the next onResume.
        setIntent(intent);
    }

    void handleFingerprintLoginSuccess(ServiceResponse<?> response) {
        // Shared success path for passcode, username, external and fingerprint sign-ins; the
        // session request starts before any fingerprint token work.
        ConsumerLoginResult loginResult = response.result;
        storeConsumerLogin(loginResult.idpToken, loginResult);

        // A returned fingerprint token is handed to a background task on the thread-pool executor;
        // runHandlerTask is its completion hook.
        if (response.result.idpFingerprintToken != null) {

            FingerprintHelper.FingerprintTokenState fingerprintTokenState = new FingerprintHelper.FingerprintTokenState();
            fingerprintTokenState.activity = this;
            fingerprintTokenState.token = response.result.idpFingerprintToken;
            FingerprintHelper.FingerprintTokenTask fingerprintTokenTask = new FingerprintHelper.FingerprintTokenTask(fingerprintTokenState, LoginActivity::runHandlerTask);

            fingerprintTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    void handleSetupSuccess(ServiceResponse<?> response) {
        // Setup success stores the result and idp token but starts no session; the user must first
        // create a passcode.
        LoginResultStore.getInstance().setLoginResult(response.result);
        dismissDialog();
        CredentialManager.getInstance().setIdpToken(response.result.idpToken);
        showStage(LoginStage.Create);
    }

    public void handleErrorWithReset(ServiceResponse<?> response, LoginActivity loginActivity) {
        // Clears both credential fields before reporting the error.
        loginActivity.resetFields();
        loginActivity.showScreenError(response);
    }

    void showLoginError(ServiceResponse<?> response) {
        // Shows the server message together with the response status.
        showLoginInfoDialog(response, response.result.getMessage());
    }

    private void setupFingerprintViews() {
        // Styles the fingerprint, external-link, resources and info buttons on whichever layout is
        // current.
        colorManager.setButtonTextColor((MaterialButton) findViewById(R.id.button_login_enablefingerprintlogin));
        colorManager.styleBodyText((TextView) findViewById(R.id.textview_login_logintoenablefingerprint));
        colorManager.setButtonTextColor((MaterialButton) findViewById(R.id.button_login_loginwithfingerprint));
        colorManager.setButtonTextColor((MaterialButton) findViewById(R.id.button_login_externallink));
        colorManager.setButtonTextColor((MaterialButton) findViewById(R.id.button_login_preloginresources));
        colorManager.setIconTint((MaterialButton) findViewById(R.id.button_login_prelogininfo));
    }

    private void setupFingerprintButtons() {

        final View fingerprintAdLayout = findViewById(R.id.linearlayout_login_fingerprintad);
        final MaterialButton enableFingerprintButton = findViewById(R.id.button_login_enablefingerprintlogin);
        final TextView loginToEnableFingerprintTextView = findViewById(R.id.textview_login_logintoenablefingerprint);
        final MaterialButton useFingerprintButton = findViewById(R.id.button_login_loginwithfingerprint);

        // Both are hidden first, so an early return leaves no fingerprint option visible.
        fingerprintAdLayout.setVisibility(View.GONE);
        useFingerprintButton.setVisibility(View.GONE);

        // Fingerprint login is never offered while a passcode is being chosen or confirmed.
        if (LoginStage.Create == getLoginStage() || LoginStage.Reenter == getLoginStage()) return;

        useFingerprintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Cipher cipher = FingerprintHelper.getCipher();

                // A null cipher means fingerprint login cannot proceed; fingerprint login is
                // revoked and the flow restarts without it.
                if (null == cipher) {
                    revokeFingerprintAndRestart();
                    return;
                }

                FingerprintAuthenticationDialogFragment authenticationDialogFragment = new FingerprintAuthenticationDialogFragment();
                authenticationDialogFragment.setCallback(
                        new FingerprintAuthenticationDialogFragment.AuthenticationCallback() {
                            @Override
                            public void onAuthenticated(final Cipher cipher) {
                                FingerprintHelper.FingerprintAuthState state = new FingerprintHelper.FingerprintAuthState();

                                state.activity = LoginActivity.this;
                                state.cipher = cipher;

                                FingerprintHelper.FingerprintAuthTask fingerprintAuthTask = new FingerprintHelper.FingerprintAuthTask(
                                        state,
                                        new FingerprintHelper.FingerprintAuthCallback() {
                                            @Override
                                            public void onResult(FingerprintHelper.FingerprintAuthResult result) {
                                                // A missing decrypted credential also revokes
                                                // fingerprint login and restarts the flow.
                                                if (null == result.credential) {
                                                    revokeFingerprintAndRestart();
                                                    return;
                                                }

                                                showLoadingScreen();

                                                CredentialManager.getInstance().setFingerprintCredential(result.credential);

                                                // The decrypted credential is stored before the
                                                // fingerprint sign-in request is built.
                                                requestPasscodeVerify();
                                            }
                                        });

                                fingerprintAuthTask.execute();
                            }
                        }, cipher);

                showDialogFragment(authenticationDialogFragment);
            }
        });

        enableFingerprintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogFragment(new FingerprintAdDialogFragment());
            }
        });

        // Four cases: no fingerprint support hides everything; enabled fingerprint login shows the
        // button; enrolled but not enabled shows the promotion with its text; otherwise the
        // promotion is shown with the text kept invisible but still taking space.
        if (!FingerprintAvailability.getInstance().isAvailable(this)) {
            fingerprintAdLayout.setVisibility(View.GONE);
            useFingerprintButton.setVisibility(View.GONE);
        } else if (AppInitializer.getSettings(this).isFingerprintLoginEnabled()) {
            fingerprintAdLayout.setVisibility(View.GONE);
            useFingerprintButton.setVisibility(View.VISIBLE);

            // On a first launch the fingerprint prompt opens by itself; onCallback clears
            // firstLaunch only after this first screen is built.
            if (firstLaunch) {
                useFingerprintButton.callOnClick();
            }
        } else if (FingerprintAvailability.getInstance().fingerprintsEnrolled) {
            fingerprintAdLayout.setVisibility(View.VISIBLE);
            loginToEnableFingerprintTextView.setText(R.string.login_logintoenablefingerprint);
            loginToEnableFingerprintTextView.setVisibility(View.VISIBLE);
            useFingerprintButton.setVisibility(View.GONE);
        } else {
            fingerprintAdLayout.setVisibility(View.VISIBLE);
            loginToEnableFingerprintTextView.setVisibility(View.INVISIBLE);
            useFingerprintButton.setVisibility(View.GONE);
        }
    }

    private boolean isPasscodeFourDigits() {
        String p = getPasscode();
        return isFourDigits(p);
    }

    private boolean isReenteredPasscodeFourDigits() { return isFourDigits(getReenteredPasscode()); }

    /**
     * Counts characters only; true at exactly four.
     */
    private boolean isFourDigits(String passcode) { return (4 == passcode.length()); }

    private boolean isTallScreen() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);

        // Raw pixel height, compared with 320: a 320 px display hides the banner, a 321 px one
        // keeps it.
        int height = displayMetrics.heightPixels;

        int maxHeight = 320;

        return height > maxHeight;
    }

    private void hideBannerIfShort() {
        if (!isTallScreen()) {
            getBannerView().setVisibility(View.GONE);
        }
    }

    /**
     * Both getters return "" rather than null, so equals cannot fail on a null value.
     */
    private boolean passcodesMatch() { return getPasscode().equals(getReenteredPasscode()); }

    private void revokeFingerprintAndRestart() {
        // Revokes fingerprint login, then reruns startLoginFlow, including its gate and permission
        // checks.
        FingerprintAvailability.getInstance().revoke(this);

        startLoginFlow();
    }

    private boolean hasSavedCredentials() { return AppInitializer.getSettings(this).hasPasscode(); }

    private boolean hasTimeoutExtra() {
        Intent intent = getIntent();

        // No intent means no timeout.
        if (null == intent) return false;

        boolean timedOut = intent.getBooleanExtra("TIMEOUT_EVENT_KEY", false);
        return timedOut;
    }

    private ImageView getBannerView() {
        return findViewById(R.id.imageview_all_partnerbanner);
    }

    private void updateSquaresForPasscode() {
        PasscodeSlot passcodeSlot = getPasscodeSlot();
        updateSquares(passcodeSlot);
    }

    private void updateSquaresForReentered() {
        PasscodeSlot passcodeSlot = getReenteredPasscodeSlot();
        updateSquares(passcodeSlot);
    }

    private void updateSquares(PasscodeSlot passcodeSlot) {
        // Fills squares up to the slot and clears the rest: a slot of Two fills One and Two and
        // clears Three and Four. A null slot fills none and clears all four.
        List<PasscodeSlot> visiblePasscodeSlots = passcodeSlotsUpTo(passcodeSlot);
        setSquareVisibility(visiblePasscodeSlots, true);
        List<PasscodeSlot> hiddenPasscodeSlots = slotsAfter(passcodeSlot);
        setSquareVisibility(hiddenPasscodeSlots, false);
    }

    private void setSquareVisibility(List<PasscodeSlot> passcodeSlots, Boolean visible) {
        // A null list is skipped; each square's colour is animated to the filled or cleared state.
        if (null != passcodeSlots) {
            for (PasscodeSlot passcodeSlot : passcodeSlots) {
                MaterialCardView cardView = findViewById(getSquareId(passcodeSlot));
                colorManager.animateCardColor(cardView, visible);
            }
        }
    }

    private PasscodeSlot getPasscodeSlot() {
        return slotForLength(getPasscode());
    }

    private PasscodeSlot getReenteredPasscodeSlot() {
        return slotForLength(getReenteredPasscode());
    }

    private PasscodeSlot slotForLength(String passcode) {
        PasscodeSlot passcodeSlot = null;

        // Empty or null text maps to null (no square filled). Lengths 1 to 4 map to their slot,
        // and any longer length throws IllegalArgumentException.
        if (!TextUtils.isEmpty(passcode)) {
            switch (passcode.length()) {
                case 1:
                    passcodeSlot = PasscodeSlot.One;
                    break;
                case 2:
                    passcodeSlot = PasscodeSlot.Two;
                    break;
                case 3:
                    passcodeSlot = PasscodeSlot.Three;
                    break;
                case 4:
                    passcodeSlot = PasscodeSlot.Four;
                    break;
                default:
                    throw new IllegalArgumentException();
            }
        }
        return passcodeSlot;
    }

    private List<PasscodeSlot> passcodeSlotsUpTo(PasscodeSlot passcodeSlot) {
        List<PasscodeSlot> passcodeSlots = new ArrayList<PasscodeSlot>();

        // A null slot yields an empty list; otherwise constants are added in order until one lies
        // past the slot.
        if (null != passcodeSlot) {
            for (PasscodeSlot p : PasscodeSlot.values()) {
                if (p.ordinal() > passcodeSlot.ordinal()) break;
                passcodeSlots.add(p);
            }
        }
        return passcodeSlots;
    }

    private List<PasscodeSlot> slotsAfter(PasscodeSlot passcodeSlot) {
        List<PasscodeSlot> passcodeSlots = new ArrayList<PasscodeSlot>();

        for (PasscodeSlot p : PasscodeSlot.values()) {
            // A null slot keeps all four constants; otherwise only those after the slot are kept.
            if (null != passcodeSlot && p.ordinal() <= passcodeSlot.ordinal()) continue;
            passcodeSlots.add(p);
        }
        return passcodeSlots;
    }

    private void handlePasscodeEntry(String passcode) {
        // Every keystroke counts as activity.
        resetInactivityTimer();


        // Enter: at four characters the login starts, and the local copy is cleared because
        // CredentialManager now holds it.
        if (LoginStage.Enter == getLoginStage()) {
            setPasscode(passcode);
            updateSquaresForPasscode();

            if (isPasscodeFourDigits()) {
                loginWithPasscode();
                clearPasscode();
            }
        } else if (LoginStage.Create == getLoginStage()) {
            setPasscode(passcode);
            updateSquaresForPasscode();

            if (isPasscodeFourDigits()) {
                // The Create passcode is kept in the passcode field, and Reenter fills
                // reenteredPasscode. showStage(Reenter) does not reset passcodes, which is what
                // allows the comparison that follows. The mismatch message belongs to Create only.
                setPasscodeMismatch(false);
                showStage(LoginStage.Reenter);
            }
        } else if (LoginStage.Reenter == getLoginStage()) {
            setReenteredPasscode(passcode);
            updateSquaresForReentered();

            // At four characters the two codes are compared. Create 1234 with Reenter 1234 stores
            // data through the server. Create 1234 with Reenter 1243 sets the mismatch flag and
            // returns to Create, which clears both codes. The re-entered copy is cleared either
            // way.
            if (isReenteredPasscodeFourDigits()) {
                if (passcodesMatch()) {
                    setPasscodeMismatch(false);
                    loginWithStoredData();
                } else {
                    setPasscodeMismatch(true);
                    showStage(LoginStage.Create);
                }
                clearReenteredPasscode();
            }
        }
    }

    private void loginWithStoredData() {
        // The passcode is read into a local first, so the request sends the value chosen now
        // whatever happens to the field later.
        String passcode = getPasscode();
        // The setup URL is built from the device key kept in settings.
        String url = UiText.passcodeSetupUrl(this, AppInitializer.getSettings(this).getDeviceKey()).toString();
        SerializableDataCallback callback = new SerializableDataCallback(this);
        AuthenticatedRequest.run(this, WelrorelProtectionClient.fromActivity(this), (token, bypass) -> fetchSecureData(url, callback, passcode, token, bypass));
    }

    void storeEncryptedData(ServiceResponse<?> response) {
        // The cast holds because fetchSecureData requests byte[].class.
        byte[] storedData = (byte[])(response.data);
        AppInitializer.getSettings(this).saveEncryptedCredential(storedData);
        continueAfterLogin();
    }

    private void handleLoginSuccessScreen(ServiceResponse<?> response, String message) {
        // No dialog or screen is started once the activity is finishing.
        if (isFinishing()) return;
        AuthStore.getInstance().setAuthInfo(response.result.authInfoBundle);
        Screen screen = AuthStore.getInstance().getScreen();
        // If the auth info yields a screen, the dialog is dismissed and that screen is started for
        // a result, with the auth info type as the request code. A special content value picks a
        // dedicated activity and adds a string extra marking this as a login. Otherwise the
        // message is shown.
        if (null != screen) {
            dismissDialog();
            Intent intent;
            if ("CyroDexOptions".equals(screen.content)) {
                intent = IntentFactory.createScreenIntent(this, screen, CyroDexOptionsActivity.class);
                intent.putExtra("extras:transactionMonitoringIsLogin", String.valueOf(true));
            } else {
                intent = IntentFactory.createScreenIntent(this, screen, ScreenActivity.class);
            }
            startActivityForResult(intent, AuthStore.getInstance().getAuthInfoType());
        } else {
            showLoginInfoDialog(response, message);
        }
    }

    private void showLoginInfoDialog(ServiceResponse<?> response, String message) {
        // Shows the message with the response status; nothing is shown if the activity is
        // finishing.
        if (isFinishing()) return;
        LoginInfoDialogFragment loginInfoDialogFragment = new LoginInfoDialogFragment();
            loginInfoDialogFragment.setMessage(message, response.result.getStatus());
            showDialogFragment(loginInfoDialogFragment);
    }

    private void openExternalLink(ExternalLinkBundle externalLinkBundle, View view) {
        // The view argument is unused; the base activity's handler opens the bundle.
        openExternalLinkBundle(externalLinkBundle);
    }

    private void openPreLoginInfo(View view) {
        // An empty Screen is passed because the info screen needs no server data.
        Intent intent = IntentFactory.createScreenIntent(view.getContext(), new Screen(), PreLoginInfoActivity.class);
        startActivity(intent);
    }

    private void openPreLoginResources(PreLoginResourcesBundle loginResourcesBundle, View v) {
        FrameLayout frameLayout = findViewById(R.id.framelayout_login_progressbar);
        // The progress frame is shown before the token request; handleResourcesResult hides it
        // when the fetch completes.
        frameLayout.setVisibility(View.VISIBLE);
        AuthenticatedRequest.run(this, WelrorelProtectionClient.fromActivity(this), (protectionToken, bypass) -> handlePreLoginResources(loginResourcesBundle, frameLayout, protectionToken, bypass));
    }

    private void openForgotUsernamePortal(ForgotUsernamePasswordBundle forgotUsernamePasswordBundle, View view) {
        // Parses the stored portal URL and opens it in a browser.
        Uri forgotUsernameUri = Uri.parse(forgotUsernamePasswordBundle.forgotUsernamePortalUrl);
        Intent intentExternalPortal = IntentFactory.createBrowserIntent(forgotUsernameUri);
        startActivity(intentExternalPortal);
    }

    private void openForgotPasswordPortal(ForgotUsernamePasswordBundle forgotUsernamePasswordBundle, View view) {
        // Same as the username portal, using the password portal URL.
        Uri forgotPasswordUri = Uri.parse(forgotUsernamePasswordBundle.forgotPasswordPortalUrl);
        Intent intentExternalPortal = IntentFactory.createBrowserIntent(forgotPasswordUri);
        startActivity(intentExternalPortal);
    }

    private void openNewUser(View view) {
        // Opens the in-app new-user screen with an empty Screen.
        Screen screen = new Screen();
        Intent intentNewUser = IntentFactory.createScreenIntent(view.getContext(), screen, NewUserActivity.class);
        startActivity(intentNewUser);
    }

    private void openLoginAssistance(View view) {
        // Shown when both portal URLs exist; the assistance screen is opened with an empty Screen.
        Screen screen = new Screen();
        Intent login_assistance = IntentFactory.createScreenIntent(view.getContext(), screen, LoginAssistanceActivity.class);
        startActivity(login_assistance);
    }

}
