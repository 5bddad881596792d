// Stand-in for the closed Samsung Pay SDK card manager (com.samsung.android.sdk.samsungpay.v2.card.CardManager).
// The cards added through it are kept in this process, as Samsung Pay keeps them on the device.
package com.samsung.android.sdk.samsungpay.v2.card;

import android.content.Context;
import android.os.Bundle;

import com.samsung.android.sdk.samsungpay.v2.PartnerInfo;
import com.samsung.android.sdk.samsungpay.v2.SpaySdk;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CardManager extends SpaySdk {
    public static final String CARD_TYPE_CREDIT_DEBIT = "PAYMENT";
    public static final String CARD_TYPE_CREDIT = "CREDIT";
    public static final String CARD_TYPE_DEBIT = "DEBIT";
    public static final String CARD_TYPE_PREPAID = "PREPAID";
    public static final String PROVIDER_VISA = "VI";
    public static final String PROVIDER_MASTERCARD = "MC";

    private static final List<Card> CARDS = new ArrayList<>();

    public CardManager(Context context, PartnerInfo partnerInfo) {
        super(context, partnerInfo);
    }

    public void getAllCards(Bundle cardFilter, GetCardListener listener) {
        if (!isSpayInstalled()) {
            Bundle error = new Bundle();
            error.putInt(EXTRA_ERROR_REASON, ERROR_SPAY_PKG_NOT_FOUND);
            listener.onFail(ERROR_SPAY_PKG_NOT_FOUND, error);
            return;
        }
        synchronized (CARDS) {
            listener.onSuccess(new ArrayList<>(CARDS));
        }
    }

    public void addCard(AddCardInfo addCardInfo, AddCardListener listener) {
        if (!isSpayInstalled()) {
            Bundle error = new Bundle();
            error.putInt(EXTRA_ERROR_REASON, ERROR_SPAY_PKG_NOT_FOUND);
            listener.onFail(ERROR_SPAY_PKG_NOT_FOUND, error);
            return;
        }
        String payload = addCardInfo.getCardDetail() == null ? null
                : addCardInfo.getCardDetail().getString(AddCardInfo.EXTRA_PROVISION_PAYLOAD);
        if (payload == null || payload.isEmpty()) {
            listener.onFail(ERROR_NONE - 1, new Bundle());
            return;
        }
        SpaySdk.Brand brand = PROVIDER_MASTERCARD.equals(addCardInfo.getTokenizationProvider())
                ? SpaySdk.Brand.MASTERCARD : SpaySdk.Brand.VISA;
        Card card = new Card(UUID.randomUUID().toString(), brand, new Bundle());
        synchronized (CARDS) {
            CARDS.add(card);
        }
        listener.onSuccess(ERROR_NONE, card);
    }
}
