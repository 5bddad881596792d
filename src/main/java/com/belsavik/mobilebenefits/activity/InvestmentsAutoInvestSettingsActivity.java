package com.belsavik.mobilebenefits.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Action;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceHelper;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * The server-driven screen that ScreenRouter opens for NavigationTarget.InvestmentsAutoInvestSettings.
 * Its auto-invest switch and amount field forward to the static handlers below
 * (AutoInvestToggleListener, AutoInvestClickListener).
 */
public class InvestmentsAutoInvestSettingsActivity extends ScreenActivity {

    /**
     * Save click: with auto-invest on, the amount must lie between the minimum and the maximum,
     * else the amount field shows the matching message; a valid screen is posted to its submit
     * action.
     */
    static void onAutoInvestClicked(InvestmentsAutoInvestSettingsActivity activity, Screen screen, SwitchCompat autoInvestSwitch,
                                    TextInputLayout amountLayout, TextInputEditText amountText, int minimum, String belowMinimumMessage,
                                    int maximum, String aboveMaximumMessage, LinearLayout amountRow, View clicked) {
        if (autoInvestSwitch.isChecked()) {
            BigDecimal amount;
            try {
                amount = new BigDecimal(String.valueOf(amountText.getText()).replace("$", "").replace(",", "").trim());
            } catch (NumberFormatException e) {
                amount = null;
            }
            if (amount == null || amount.compareTo(BigDecimal.valueOf(minimum)) < 0) {
                amountLayout.setError(belowMinimumMessage);
                return;
            }
            if (amount.compareTo(BigDecimal.valueOf(maximum)) > 0) {
                amountLayout.setError(aboveMaximumMessage);
                return;
            }
        }
        amountLayout.setError(null);
        if (screen.actions == null)
            return;
        for (Action action : screen.actions) {
            if (ResourceHelper.ACTION_BEHAVIOR_SUBMIT.equals(action.behavior)) {
                submitFormWithUris(activity, action.getUri(), new ArrayList<String>());
                return;
            }
        }
    }

    /** Auto-invest switch: the amount field, its label, row and divider show only while it is on. */
    static void onAutoInvestCheckedChanged(InvestmentsAutoInvestSettingsActivity activity, TextInputLayout amountLayout, TextView label,
                                           LinearLayout amountRow, View divider, CompoundButton button, boolean isChecked) {
        int visibility = isChecked ? View.VISIBLE : View.GONE;
        amountLayout.setVisibility(visibility);
        label.setVisibility(visibility);
        amountRow.setVisibility(visibility);
        divider.setVisibility(visibility);
        if (!isChecked)
            amountLayout.setError(null);
    }
}
