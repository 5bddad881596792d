// Stand-in for the closed Samsung Pay SDK add-card callback (com.samsung.android.sdk.samsungpay.v2.card.AddCardListener).
package com.samsung.android.sdk.samsungpay.v2.card;

import android.os.Bundle;

public interface AddCardListener {
    void onSuccess(int status, Card card);

    void onFail(int errorCode, Bundle errorData);

    void onProgress(int currentCount, int totalCount, Bundle bundle);
}
