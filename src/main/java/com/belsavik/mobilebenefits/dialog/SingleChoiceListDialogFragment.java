package com.belsavik.mobilebenefits.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.List;

/**
 * A titled list of choices; tapping one runs that choice's listener with the tapped index. When
 * cancelable, a Cancel button is shown and back or an outside tap closes the list.
 */
public class SingleChoiceListDialogFragment extends DialogFragment {

    /**
     * One entry of the list: its text and what tapping it does.
     */
    public static class Choice {
        private final String text;
        private final DialogInterface.OnClickListener listener;

        public Choice(String text, DialogInterface.OnClickListener listener) {
            this.text = text;
            this.listener = listener;
        }
    }

    private String title;
    private List<Choice> choices;

    public void setChoices(String title, List<Choice> choices, boolean cancelable) {
        this.title = title;
        this.choices = choices;
        setCancelable(cancelable);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The choices are not kept across recreation; without them the fragment dismisses itself.
        if (choices == null) {
            dismissAllowingStateLoss();
            return new Dialog(requireContext());
        }

        CharSequence[] texts = new CharSequence[choices.size()];
        for (int i = 0; i < choices.size(); i++) {
            texts[i] = choices.get(i).text;
        }

        DialogInterface.OnClickListener itemListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogInterface.OnClickListener listener = choices.get(which).listener;
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setTitle(title)
                .setItems(texts, itemListener)
                .setCancelable(isCancelable());
        if (isCancelable()) {
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        return builder.create();
    }
}
