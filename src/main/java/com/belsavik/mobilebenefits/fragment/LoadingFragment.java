package com.belsavik.mobilebenefits.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belsavik.mobilebenefits.DialogMessageType;
import com.belsavik.mobilebenefits.ppdbp.R;

import app.protection.MessageResolver;

/** A spinner with the text of loadingViewType, shown in a fragment container while a call runs. */
public class LoadingFragment extends Fragment {
    public DialogMessageType loadingViewType = DialogMessageType.Loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loading, container, false);
        TextView label = view.findViewById(R.id.textview_loading_label);
        label.setText(MessageResolver.getMessage(requireContext(), loadingViewType));
        return view;
    }
}
