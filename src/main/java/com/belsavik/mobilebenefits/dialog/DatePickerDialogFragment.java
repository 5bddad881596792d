/*
 * Shows a date picker for an IListItemInputDatePicker passed in the fragment arguments, starting
 * from its stored date or from today. Setting a date writes it back into that input and then calls
 * onDateSet on a DateSetCallback. That callback is either the fragment just before this one or the
 * host activity, depending on the flag given to newInstance. Each date change also counts as user
 * interaction on the host activity.
 */
package com.belsavik.mobilebenefits.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.DatePickerInput;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.IListItemInputDatePicker;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.SimpleDate;

import java.util.Calendar;
import java.util.List;

public class DatePickerDialogFragment extends DialogFragment {
    public interface DateSetCallback {
        void onDateSet();
    }

    private static final String IS_CALLED_FROM_FRAGMENT_KEY = "IsCalledFromFragment";
    private static final String SIMPLE_DATE_PICKER_KEY = "IListItemInputDatePicker";

    public static DatePickerDialogFragment newInstance(IListItemInputDatePicker listItemInputDatePicker, boolean isCalledFromFragment) {
        Bundle args = new Bundle();
        // Kept in the arguments, so the input and the flag survive re-creation of the fragment;
        // putSerializable requires the input to be Serializable.
        args.putSerializable(SIMPLE_DATE_PICKER_KEY, listItemInputDatePicker);
        args.putBoolean(IS_CALLED_FROM_FRAGMENT_KEY, isCalledFromFragment);
        DatePickerDialogFragment fragment = new DatePickerDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SimpleDate date;
        IListItemInputDatePicker input = (IListItemInputDatePicker) getArguments().getSerializable(SIMPLE_DATE_PICKER_KEY);
        // A missing input is replaced by a fresh DatePickerInput; the chosen date is then kept
        // only in that object, though the callbacks still fire.
        if (input == null) {
            input = new DatePickerInput();
        }

        DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener(input);
        DatePicker.OnDateChangedListener dateChangeListener = new DateChangedListener();

        DatePickerDialogFragment.DatePickerWithChangeListener picker;
        // With no stored date, the picker opens on today.
        if (input.getSimpleDate() != null) {
            date = input.getSimpleDate();
        } else {
            date = SimpleDate.today();
        }
        picker = new DatePickerWithChangeListener(dateSetListener, date, dateChangeListener);
        return picker;
    }

    private class DateSetListener implements DatePickerDialog.OnDateSetListener {
        private final IListItemInputDatePicker inputDatePicker;

        DateSetListener(final IListItemInputDatePicker inputDatePicker) {
            this.inputDatePicker = inputDatePicker;
        }

        public void onDateSet(final DatePicker picker, final int year, final int month, final int day) {
            // month is the zero-based value the picker reports, passed unchanged to
            // SimpleDate.create.
            SimpleDate simpleDate = SimpleDate.create(year, month, day);
            this.inputDatePicker.setSimpleDate(simpleDate);

            if (getArguments().getBoolean(IS_CALLED_FROM_FRAGMENT_KEY)) {
                // Relies on this dialog being last in the fragment list with the caller just
                // before it. With [host, this dialog] the index is 0; with only this dialog it is
                // -1, and nothing is called.
                List<Fragment> fragmentList = getFragmentManager().getFragments();
                int index = fragmentList.size() - 2;

                if (index >= 0 && fragmentList.get(index) instanceof DateSetCallback) {
                    ((DateSetCallback) fragmentList.get(index)).onDateSet();
                }
            } else if (getActivity() instanceof DateSetCallback){
                ((DateSetCallback) getActivity()).onDateSet();
            }
        }
    }

    private class DateChangedListener implements DatePicker.OnDateChangedListener {
        public void onDateChanged(final DatePicker datePicker, final int year, final int month, final int day) {
            // getActivity is null when the fragment is detached, so changes that arrive then are
            // not reported.
            if (getActivity() != null) {
                getActivity().onUserInteraction();
            }
        }
    }

    private class DatePickerWithChangeListener extends DatePickerDialog {
        DatePicker.OnDateChangedListener changeListener;

        DatePickerWithChangeListener(
                OnDateSetListener listener, SimpleDate simpleDate,
                DatePicker.OnDateChangedListener dateChangeListener) {
            // Calendar.MONTH is zero-based, as DatePickerDialog expects, so March passes 2 with no
            // adjustment; requireActivity throws if the fragment is not attached.
            super(requireActivity(), listener, simpleDate.getCalendar().get(Calendar.YEAR),
                    simpleDate.getCalendar().get(Calendar.MONTH),
                    simpleDate.getCalendar().get(Calendar.DAY_OF_MONTH));

            this.changeListener = dateChangeListener;
        }

        @Override
        public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
            // super runs first, so the dialog's own handling of the change happens before the
            // extra listener.
            super.onDateChanged(view, year, month, dayOfMonth);

            if (changeListener != null) {
                changeListener.onDateChanged(view, year, month, dayOfMonth);
            }
        }
    }
}
