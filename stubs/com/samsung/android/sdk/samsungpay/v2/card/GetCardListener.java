// Stand-in for the closed Samsung Pay SDK card-list callback (com.samsung.android.sdk.samsungpay.v2.card.GetCardListener).
package com.samsung.android.sdk.samsungpay.v2.card;

import android.os.Bundle;

import java.util.List;

public interface GetCardListener {
    void onSuccess(List<Card> cards);

    void onFail(int errorCode, Bundle errorData);
}
