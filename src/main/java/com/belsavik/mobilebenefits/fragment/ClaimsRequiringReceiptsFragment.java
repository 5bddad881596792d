package com.belsavik.mobilebenefits.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.belsavik.mobilebenefits.activity.BaseActivity;
import com.belsavik.mobilebenefits.ppdbp.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;

import adapter.ScreenListAdapter;

/**
 * The claims that still need receipts: the screen's list items in a ListView. Tapping a claim
 * opens it through the owning activity (BaseActivity.openListItem), where its receipts are added.
 */
public class ClaimsRequiringReceiptsFragment extends ScreenListsFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_claimsrequiringreceipts;
    }

    @Override
    protected int getListViewId() {
        return R.id.listview_claimsrequiringreceipts;
    }

    @Override
    protected void onListItemClick(ScreenListAdapter adapter, AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof ListItem && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).openListItem((ListItem) item);
        }
    }
}
