package com.belsavik.mobilebenefits.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import com.belsavik.mobilebenefits.ppdbp.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceHelper;

import java.util.List;

import adapter.ScreenListAdapter;
import app.protection.IntentFactory;

/**
 * The contact screen's lists (phone numbers, email addresses...) in a ListView. Tapping a phone
 * item opens the dialer with its number, an email item a new mail to its address; any other item
 * runs the click behaviour the owning activity has for it.
 */
public class ContactUsFragment extends ScreenListsFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contactus;
    }

    @Override
    protected int getListViewId() {
        return R.id.listview_contactus;
    }

    @Override
    protected void prepareLists(FragmentActivity activity, List<ScreenList> lists) {
        if (activity instanceof IOwningActivity) {
            IOwningActivity owningActivity = (IOwningActivity) activity;
            ResourceHelper.setListsBehaviors(lists, owningActivity.getListItemOnClickBehaviorTypeToBehaviorMap(),
                    owningActivity.getOnFocusChangeListenerTypeToListenerMap(), getString(R.string.CommunicationLh1AcceptHeaderScreen));
        }
    }

    @Override
    protected void onListItemClick(ScreenListAdapter adapter, AdapterView<?> parent, View view, int position, long id) {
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
