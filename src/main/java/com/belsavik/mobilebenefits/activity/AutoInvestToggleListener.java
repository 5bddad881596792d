/*
 * Relays check changes of a compound button to
 * InvestmentsAutoInvestSettingsActivity.onAutoInvestCheckedChanged, together with the amount
 * layout, label, amount row and divider captured at construction.
 */
package com.belsavik.mobilebenefits.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

public final class AutoInvestToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final InvestmentsAutoInvestSettingsActivity activity;
    public final TextInputLayout amountLayout;
    public final TextView label;
    public final LinearLayout amountRow;
    public final View divider;

    public AutoInvestToggleListener(InvestmentsAutoInvestSettingsActivity activity, TextInputLayout amountLayout, TextView label, LinearLayout amountRow, View divider) {
        this.activity = activity;
        this.amountLayout = amountLayout;
        this.label = label;
        this.amountRow = amountRow;
        this.divider = divider;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The button and its new checked state come after the captured views, so the handler gets
        // both the widgets to update and the state that triggered the change.
        InvestmentsAutoInvestSettingsActivity.onAutoInvestCheckedChanged(this.activity, this.amountLayout, this.label, this.amountRow, this.divider, compoundButton, isChecked);
    }
}
