package com.belsavik.mobilebenefits.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belsavik.mobilebenefits.ppdbp.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceHelper;

import java.util.List;

import adapter.ScreenListAdapter;
import adapter.SectionedListAdapter;
import adapter.SimpleListAdapter;
import app.protection.IntentFactory;
import app.protection.SettingsManager;
import app.protection.ThemeColorizer;
import dagger.hilt.EntryPoints;

/**
 * The contact screen's lists (phone numbers, email addresses...) in a ListView. Tapping a phone
 * item opens the dialer with its number, an email item a new mail to its address; any other item
 * runs the click behaviour the owning activity has for it.
 */
public class ContactUsFragment extends Fragment {
    private Screen screen;
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contactus, container, false);
        listView = view.findViewById(R.id.listview_contactus);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The activity binds right after committing the transaction, before this view exists.
        if (screen != null) {
            bindLists(screen);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listView = null;
    }

    /** Keeps the screen; its lists are shown now, or once the view exists. */
    public void bindScreen(Screen screen) {
        if (screen == null) {
            return;
        }
        this.screen = screen;
        if (listView != null) {
            bindLists(screen);
        }
    }

    private void bindLists(Screen screen) {
        FragmentActivity activity = requireActivity();
        if (screen.lists == null || screen.lists.isEmpty()) {
            listView.setAdapter(null);
            return;
        }
        List<ScreenList> lists = screen.getClonedLists();
        if (activity instanceof IOwningActivity) {
            IOwningActivity owningActivity = (IOwningActivity) activity;
            ResourceHelper.setListsBehaviors(lists, owningActivity.getListItemOnClickBehaviorTypeToBehaviorMap(),
                    owningActivity.getOnFocusChangeListenerTypeToListenerMap(), getString(R.string.CommunicationLh1AcceptHeaderScreen));
        }
        ThemeColorizer colorizer = new ThemeColorizer(EntryPoints.get(activity.getApplicationContext(), SettingsManager.BundleManagerProvider.class).getBundleManager());
        // A single untitled list has no section header, as on any screen.
        ScreenListAdapter adapter = 1 == lists.size() && lists.get(0).title == null
                ? new SimpleListAdapter(activity, colorizer)
                : new SectionedListAdapter(activity, colorizer);
        adapter.setLists(activity, lists);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onContactClick(adapter, parent, view, position, id));
    }

    private void onContactClick(ScreenListAdapter adapter, AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof ListItem)) {
            return;
        }
        ListItem listItem = (ListItem) item;
        Uri uri = listItem.getUri();
        Intent intent = null;
        if (!TextUtils.isEmpty(listItem.phone)) {
            intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", listItem.phone, null));
        } else if (uri != null && "tel".equalsIgnoreCase(uri.getScheme())) {
            intent = new Intent(Intent.ACTION_DIAL, uri);
        } else if (!TextUtils.isEmpty(listItem.email)) {
            intent = IntentFactory.createMailToIntent(requireContext(), MailTo.parse(MailTo.MAILTO_SCHEME + listItem.email));
        } else if (uri != null && MailTo.isMailTo(listItem.uri)) {
            intent = IntentFactory.createMailToIntent(requireContext(), MailTo.parse(listItem.uri));
        }
        if (intent == null) {
            adapter.onItemClick(parent, view, position, id);
            return;
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No dialer or mail app: the tap does nothing.
        }
    }
}
