package com.belsavik.mobilebenefits.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Captures the views at construction so the static handler receives the same instances on every
 * toggle, plus the button and new state.
 */
public final class AutoInvestToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final InvestmentsAutoInvestSettingsActivity activity;
    public final TextInputLayout inputLayout;
    public final TextView textView;
    public final LinearLayout layout;
    public final View view;

    public AutoInvestToggleListener(InvestmentsAutoInvestSettingsActivity activity, TextInputLayout inputLayout, TextView textView, LinearLayout layout, View view) {
        this.activity = activity;
        this.inputLayout = inputLayout;
        this.textView = textView;
        this.layout = layout;
        this.view = view;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        InvestmentsAutoInvestSettingsActivity.onAutoInvestCheckedChanged(this.activity, this.inputLayout, this.textView, this.layout, this.view, compoundButton, isChecked);
    }
}
