/*
 * Keeps click handling for the auto-invest settings outside the activity class. The activity
 * builds a listener with everything the static handler needs, and the listener adds no logic of
 * its own.
 */
package com.belsavik.mobilebenefits.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

/**
 * Binds a screen, its input views and the amount limits with their messages at construction;
 * each click forwards all of them with the clicked view to the static handler.
 */
public final class AutoInvestClickListener implements View.OnClickListener {

    /**
     * All captured values are final, so changing a limit, a message or a view means registering a
     * new listener instance.
     */
    public final InvestmentsAutoInvestSettingsActivity activity;
    public final Screen screen;
    public final SwitchCompat autoInvestSwitch;
    public final TextInputLayout amountLayout;
    public final TextInputEditText amountText;
    /**
     * The bounds are taken as given, with no check here that minimum is not above maximum.
     */
    public final int minimum;
    public final String belowMinimumMessage;
    public final int maximum;
    public final String aboveMaximumMessage;
    public final LinearLayout amountRow;

    @Override
    public final void onClick(View view) {
        // Arguments go in constructor order with the clicked view last, so this call must change
        // along with the handler's parameter list.
        InvestmentsAutoInvestSettingsActivity.onAutoInvestClicked(this.activity, this.screen, this.autoInvestSwitch, this.amountLayout, this.amountText, this.minimum, this.belowMinimumMessage, this.maximum, this.aboveMaximumMessage, this.amountRow, view);
    }

    public AutoInvestClickListener(InvestmentsAutoInvestSettingsActivity activity, Screen screen, SwitchCompat autoInvestSwitch, TextInputLayout amountLayout, TextInputEditText amountText, int minimum, String belowMinimumMessage, int maximum, String aboveMaximumMessage, LinearLayout amountRow) {
        this.activity = activity;
        this.screen = screen;
        this.autoInvestSwitch = autoInvestSwitch;
        this.amountLayout = amountLayout;
        this.amountText = amountText;
        this.minimum = minimum;
        this.belowMinimumMessage = belowMinimumMessage;
        this.maximum = maximum;
        this.aboveMaximumMessage = aboveMaximumMessage;
        this.amountRow = amountRow;
    }
}
