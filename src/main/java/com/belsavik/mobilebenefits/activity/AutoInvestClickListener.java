package com.belsavik.mobilebenefits.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

/**
 * Binds a screen, its input views and two number/text pairs at construction; each click forwards
 * all of them with the clicked view to the static handler.
 */
public final class AutoInvestClickListener implements View.OnClickListener {

    public final InvestmentsAutoInvestSettingsActivity activity;
    public final Screen screen;
    public final SwitchCompat switchCompat;
    public final TextInputLayout inputLayout;
    public final TextInputEditText editText;
    public final int number;
    public final String text;
    public final int otherNumber;
    public final String otherText;
    public final LinearLayout layout;

    @Override
    public final void onClick(View view) {
        InvestmentsAutoInvestSettingsActivity.onAutoInvestClicked(this.activity, this.screen, this.switchCompat, this.inputLayout, this.editText, this.number, this.text, this.otherNumber, this.otherText, this.layout, view);
    }

    public AutoInvestClickListener(InvestmentsAutoInvestSettingsActivity activity, Screen screen, SwitchCompat switchCompat, TextInputLayout inputLayout, TextInputEditText editText, int number, String text, int otherNumber, String otherText, LinearLayout layout) {
        this.activity = activity;
        this.screen = screen;
        this.switchCompat = switchCompat;
        this.inputLayout = inputLayout;
        this.editText = editText;
        this.number = number;
        this.text = text;
        this.otherNumber = otherNumber;
        this.otherText = otherText;
        this.layout = layout;
    }
}
