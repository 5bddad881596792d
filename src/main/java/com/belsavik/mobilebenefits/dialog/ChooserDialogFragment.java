/*
 * Shows a chooser over a ChooserInputValueSet, as a multi-choice or single-choice alert depending
 * on the set's style. Multi-choice edits a boolean array and writes it back to the set only when
 * OK is pressed. Single-choice applies a tap at once and marks that value selected. It then either
 * notifies the listener and refreshes the shared adapter, or opens a new chooser for the value's
 * nested set.
 */
package com.belsavik.mobilebenefits.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.BaseAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ChooserInputValue;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ChooserInputValueSet;

public class ChooserDialogFragment extends DialogFragment {
    /**
     * These fields are filled by setup or setupWithListener before the dialog is shown and are not
     * stored in the arguments, so they are null on a fragment the framework re-creates.
     */
    private BaseAdapter adapter;
    private ChooserValueListener listener;
    private ChooserInputValueSet valueSet;
    private String title;

    /**
     * Does not touch listener; on a fresh fragment it stays null, so leaf selections only refresh
     * the adapter.
     */
    public void setup(String title, ChooserInputValueSet valueSet, BaseAdapter adapter) {
        this.title = title;
        this.valueSet = valueSet;
        this.adapter = adapter;
    }

    public interface ChooserValueListener {
        void onValueSelected(ChooserInputValue chooserValue);
    }

    public void setupWithListener(String title, ChooserInputValueSet valueSet, BaseAdapter adapter, ChooserValueListener listener) {
        this.title = title;
        this.valueSet = valueSet;
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without a value set, for example after re-creation, the fragment dismisses itself and
        // returns a bare Dialog, because onCreateDialog must return one.
        if (valueSet == null) {
            dismissAllowingStateLoss();
            return new Dialog(requireContext());
        }

        // Style strings must match exactly. A null style throws NullPointerException from the
        // String switch, and any other value dismisses just as a missing set does.
        switch (valueSet.style)
        {
            case "MultiChoice":
                AlertDialog multiChoiceDialog = createMultiChoiceDialog();
                return multiChoiceDialog;
            case "SingleChoice":
                AlertDialog singleChoiceDialog = createSingleChoiceDialog();
                return singleChoiceDialog;
            default:
                dismissAllowingStateLoss();
                return new Dialog(requireContext());
        }
    }

    private AlertDialog createMultiChoiceDialog()
    {
        // This array is the one the item listener mutates and the confirm listener writes back;
        // the dialog's initial checks come from a separate getCheckedItems call.
        boolean[] checkedItems = valueSet.getCheckedItems();

        DialogInterface.OnMultiChoiceClickListener checkedItemsListener = new CheckedItemsListener(checkedItems);

        DialogInterface.OnClickListener confirmListener = new ChooserMultiChoiceConfirmListener((ScreenActivity) getActivity(), valueSet, (CheckedItemsListener) checkedItemsListener);
        // Cancel only dismisses, and setCheckedItems is not called.
        DialogInterface.OnClickListener cancelListener = ChooserDialogFragment::dismissDialog;

        return new AlertDialog.Builder(requireActivity())
                .setTitle(title)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, confirmListener)
                .setNegativeButton(android.R.string.cancel, cancelListener)
                .setMultiChoiceItems(valueSet.getValueNames(), valueSet.getCheckedItems(), checkedItemsListener)
                .create();
    }

    private static void dismissDialog(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }

    private class ChooserMultiChoiceConfirmListener implements DialogInterface.OnClickListener {
        private final ScreenActivity activity;
        private final ChooserInputValueSet valueSet;
        private final CheckedItemsListener checkedItemsListener;

        ChooserMultiChoiceConfirmListener(final ScreenActivity activity, final ChooserInputValueSet valueSet, final CheckedItemsListener checkedItemsListener) {
            this.activity = activity;
            this.valueSet = valueSet;
            this.checkedItemsListener = checkedItemsListener;
        }

        public void onClick(final DialogInterface dialog, final int whichButton) {
            dialog.dismiss();
            // Reports the tap to the host activity as user interaction before the choice is
            // applied.
            activity.onUserInteraction();

            boolean[] checkedItems = this.checkedItemsListener.getCheckedItems();

            // For example, with values A, B, C starting as [true, false, false], ticking C and
            // pressing OK stores [true, false, true] and then refreshes the list.
            valueSet.setCheckedItems(checkedItems);
            adapter.notifyDataSetChanged();
        }
    }

    private class CheckedItemsListener implements DialogInterface.OnMultiChoiceClickListener {

        private final boolean[] checkedItems;

        CheckedItemsListener(final boolean[] checkedItems) {
            this.checkedItems = checkedItems;
        }

        boolean[] getCheckedItems() {
            return checkedItems;
        }

        @Override
        public void onClick(final DialogInterface dialogInterface, final int which, final boolean isChecked) {
            // If getCheckedItems returned null, taps are ignored and confirming passes null to
            // setCheckedItems.
            if (checkedItems != null) {
                checkedItems[which] = isChecked;
            }
        }
    }

    private AlertDialog createSingleChoiceDialog()
    {
        // The host must be a ScreenActivity, or the cast throws ClassCastException.
        DialogInterface.OnClickListener singleChoiceListener = new ChooserSingleChoiceListener((ScreenActivity) getActivity(), valueSet, title);

        // There are no buttons: tapping an item is the confirmation, and because the dialog is not
        // cancelable, back does not close it.
        return new AlertDialog.Builder(requireActivity())
                .setTitle(title)
                .setCancelable(false)
                .setSingleChoiceItems(valueSet.getValueNames(), valueSet.getSelectedIndex(), singleChoiceListener)
                .create();
    }

    private class ChooserSingleChoiceListener implements DialogInterface.OnClickListener {
        private final ScreenActivity activity;
        private final ChooserInputValueSet valueSet;
        private final String title;

        ChooserSingleChoiceListener(ScreenActivity activity, final ChooserInputValueSet valueSet, String title) {
            this.activity = activity;
            this.valueSet = valueSet;
            this.title = title;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            activity.onUserInteraction();
            // Both the index and the per-value flags are updated; all flags are cleared first, so
            // exactly one value in this set ends up selected.
            valueSet.setSelectedIndex(which);

            for (ChooserInputValue value : valueSet.values) {
                value.selected = false;
            }
            valueSet.values.get(which).selected = true;

            // Trace: values are [A, B] and B has nested set [B1, B2]. Tapping B selects index 1
            // and opens a chooser for [B1, B2]. Tapping B1 there selects it and sends B1 to the
            // listener.
            ChooserInputValueSet nestedValueSet = valueSet.values.get(which).valueSet;
            if (nestedValueSet == null) {
                // Only leaf values reach the listener and refresh the adapter; a value with a
                // nested set leaves both to the next chooser.
                if (listener != null) {
                    listener.onValueSelected(valueSet.values.get(which));
                }
                adapter.notifyDataSetChanged();
                return;
            }

            ChooserDialogFragment chooserDialogFragment = new ChooserDialogFragment();
            // Passes on the same title, adapter and listener, so the nested chooser updates the
            // same list and reports to the same callback.
            chooserDialogFragment.setupWithListener(title, nestedValueSet, adapter, listener);

            activity.showDialogFragment(chooserDialogFragment);
        }
    }
}
