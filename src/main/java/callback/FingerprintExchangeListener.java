package callback;

import android.text.TextUtils;

import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult;

import java.util.function.Consumer;

import fingerprint.FingerprintHelper;

/**
 * Ends the fingerprint agreement screen once the server's fingerprint token is stored: fingerprint
 * login is turned on (or revoked when storing failed), the server's message is shown, and the
 * screen finishes.
 */
public class FingerprintExchangeListener implements Consumer<FingerprintHelper.FingerprintTokenCallback> {
    private final ConsumerLoginResult loginResult;
    private final ScreenActivity activity;

    public FingerprintExchangeListener(ConsumerLoginResult loginResult, ScreenActivity activity) {
        this.loginResult = loginResult;
        this.activity = activity;
    }

    @Override
    public void accept(FingerprintHelper.FingerprintTokenCallback callback) {
        callback.finish();
        if (!TextUtils.isEmpty(loginResult.getMessage())) {
            activity.showToast(loginResult);
        }
        activity.finishSuccessfully();
    }
}
