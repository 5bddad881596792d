/*
 * Builds the home screen from a server-supplied Screen. onCreateView inflates the layout, styles
 * its cards through the inherited colorManager and attaches four RecyclerView adapters for
 * accounts, quick links, tasks and charts, then binds the screen and starts watching
 * card-provisioning status. bindScreen stores the Screen and, once the view exists, each setup
 * method looks up named lists or items through ResourceQuery and turns them into adapter rows
 * whose click listeners route back to HomeActivity to open items, screens or dialogs. Quick links
 * are added only when StartupBundleLoader reports the post-login bundle ready, so they can arrive
 * after the other sections. The wallet card's visibility follows provisioning status, and its
 * button hands off to HomeActivity.startDalviRix with a callback that drives a progress indicator
 * and a confirmation snackbar.
 */
package com.belsavik.mobilebenefits.fragment;

import app.util.AccessibilityHelper;

import app.bundle.BundleManager;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import provisioning.CardProvisioningManager;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.snackbar.Snackbar;
import com.belsavik.mobilebenefits.MobileBenefits;
import com.belsavik.mobilebenefits.NavigationTarget;
import com.belsavik.mobilebenefits.activity.BaseActivity;
import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.dialog.InfoDialogFragment;
import com.belsavik.mobilebenefits.dialog.PostToUriWithConfirmDialogFragment;
import com.belsavik.mobilebenefits.DialogMessageType;
import com.belsavik.mobilebenefits.ppdbp.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Line;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItemMessage;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.FeatureFlagBundle;

import java.util.List;

import wallet.WalletProvisioner;

import adapter.AccountAdapter;
import adapter.ChartsAdapter;
import adapter.QuickLinksAdapter;
import adapter.TaskAdapter;

import app.protection.SettingsManager;

import banner.PartnerBannerLoader;

import startup.StartupBundleCallback;
import startup.StartupBundleLoader;

/**
 * view, screen and colorManager are inherited fields, as is the no-argument bindScreen called from
 * onCreateView.
 */
public class HomeFragment extends Hilt_HomeFragment {
    /**
     * Observed in enableDalviRixIfAvailable without a null check, so it must be set before
     * onCreateView runs.
     */
    CardProvisioningManager dalviRixManager;
    /**
     * Supplies the feature-flag bundle that gates the outbound SSO quick links; it is read only
     * after the startup bundle callback fires.
     */
    protected BundleManager bundleManager;
    /**
     * The four adapters are created in onCreateView and the setup methods only append to them, so
     * each must exist before bindScreen fills it.
     */
    private TaskAdapter mTaskAdapter;
    private AccountAdapter mAccountAdapter;
    private QuickLinksAdapter mQuickLinksAdapter;
    private ChartsAdapter mChartsAdapter;
    /**
     * Kept as fields because setupCharts hides the whole card when there is nothing to show and
     * sets this title from the list.
     */
    private MaterialCardView mChartsCardView;
    private TextView mChartsTitle;

    /**
     * This screen shows its content in RecyclerViews, so there is no ListView to hand back.
     */
    @Override
    public ListView getListView() {
        return null;
    }

    /**
     * No BaseAdapter is built from screen lists; bindScreen fills the adapters made in
     * onCreateView instead.
     */
    @Override
    BaseAdapter getNewBaseAdapter(List<ScreenList> screenLists) {
        return null;
    }

    /**
     * Stores the screen before checking the view, so it is kept even when the layout is not
     * inflated yet; sections are filled in a fixed order and the superclass bindScreen runs last
     * with the same screen.
     */
    @Override
    public void bindScreen(Screen screenContent) {
        // A null screen leaves any previously stored screen in place.
        if (screenContent == null)
            return;
        this.screen = screenContent;
        // The setup methods call findViewById on view, so with no view only the screen is
        // recorded.
        if (view == null)
            return;

        setupAccounts(screenContent);
        setupSmartScan(screenContent);
        setupQuickLinks(screenContent);
        setupTasks(screenContent);
        setupCharts(screenContent);
        setupHeaderLogo();

        super.bindScreen(screenContent);
    }

    /**
     * Finds the banner ImageView and asks PartnerBannerLoader to fill it, passing the application
     * context rather than the fragment's.
     */
    private void setupHeaderLogo() {
        ImageView headerLogo = view.findViewById(R.id.imageview_home_partnerbanner);
        PartnerBannerLoader.INSTANCE.loadPartnerBanner(MobileBenefits.getAppContext(), headerLogo);
    }

    private void setupTasks(Screen screenContent) {
        // A NoMessageCenterMessagesItem takes priority: when present, its first line's name
        // becomes a single placeholder row and the message list is not read.
        ListItem noTaskListItem = ResourceQuery.getFirstListItem("NoMessageCenterMessagesItem", screenContent);
        if (noTaskListItem != null) {
            Line line = noTaskListItem.lines.get(0);
            mTaskAdapter.addItem(new TaskAdapter.TaskItem(line.name));
        } else {
            ScreenList messageCenterMessageList = ResourceQuery.getFirstList("MessageCenterMessageList", screenContent);
            // With neither a placeholder nor a message list the task section stays unchanged.
            if (messageCenterMessageList == null)
                return;
            for (final ListItem listItem : messageCenterMessageList.listItems) {
                String primaryText = null;
                String secondaryText;
                if (listItem.lines.size() == 2) {
                    primaryText = listItem.lines.get(0).name;
                    secondaryText = listItem.lines.get(1).name;
                }
                else {
                    secondaryText = listItem.lines.get(0).name;
                }

                // The listener casts the host to HomeActivity at click time, so the fragment must
                // be hosted by HomeActivity.
                View.OnClickListener onClickListener = view -> ((HomeActivity)getActivity()).openListItem(listItem);

                mTaskAdapter.addItem(new TaskAdapter.TaskItem(primaryText, secondaryText, onClickListener));
            }
        }
    }

    private void setupCharts(Screen screenContent) {
        ScreenList chartsList = ResourceQuery.getFirstList("Charts", screenContent);
        // The CHARTS_ENABLED setting can hide the card even when the screen supplies charts.
        boolean showCharts = SettingsManager.getInstance().getBoolean(SettingsManager.CHARTS_ENABLED);

        // A missing list, an empty list or a disabled setting hides the whole card, and the title
        // and rows are then never set.
        if (chartsList == null || chartsList.listItems.isEmpty() || !showCharts) {
            mChartsCardView.setVisibility(View.GONE);
            return;
        }

        // Charts Card View Population
        mChartsTitle.setText(chartsList.title);
        for (final ListItem chartListItem : chartsList.listItems) {
            int iconId = getIconByChartType(chartListItem.lines.get(0).valueImageTag);
            String a11yDescription = AccessibilityHelper.describe(chartListItem.screenTitle);
            ChartsAdapter.ChartItem chartItem = new ChartsAdapter.ChartItem(
                    iconId,
                    a11yDescription,
                    chartListItem.lines.size() > 0 ? chartListItem.lines.get(0).name : null,
                    chartListItem.lines.size() > 1 ? chartListItem.lines.get(1).name : null,
                    view -> {
                        // Skips navigation if the fragment is no longer attached when the row is
                        // tapped.
                        if (getActivity() != null)
                            ((HomeActivity)getActivity()).openListItem(chartListItem);
                    }
            );
            mChartsAdapter.addItem(chartItem);
        }
    }

    private void setupAccounts(Screen screenContent) {
        List<ListItem> accountListItems = ResourceQuery.getListItems("Account", screenContent);
        // Real accounts come first; the NoAccounts placeholder is read only when the Account list
        // is null or empty.
        if (accountListItems != null && !accountListItems.isEmpty()) {
            for (final ListItem listItem : accountListItems) {
                Line firstLine = listItem.lines.get(0);
                String secondaryText = "";
                if (listItem.lines.size() == 2 && listItem.lines.get(1) != null)
                    secondaryText = listItem.lines.get(1).name;

                View.OnClickListener onClickListener = view -> ((HomeActivity)getActivity()).openListItem(listItem);

                mAccountAdapter.addItem(new AccountAdapter.AccountItem(firstLine.name, firstLine.value, secondaryText, onClickListener));
            }
        } else {
            ListItem noAccountListItem = ResourceQuery.getFirstListItem("NoAccounts", screenContent);
            if (noAccountListItem != null) {
                Line firstLine = noAccountListItem.lines.get(0);
                mAccountAdapter.addItem(new AccountAdapter.AccountItem(firstLine.name));
            }
        }
    }

    private void setupSmartScan(Screen screenContent) {
        MaterialCardView smartScanCardView = view.findViewById(R.id.cardview_home_smartscan);
        ListItem smartScanItem = ResourceQuery.getFirstListItem("SmartScanEobExpenseCategories", screenContent);
        // Without a SmartScanEobExpenseCategories item the card is hidden and nothing else is
        // bound.
        if (smartScanItem == null) {
            smartScanCardView.setVisibility(View.GONE);
            return;
        }

        colorManager.styleCard(smartScanCardView);
        String smartScanTitle = ResourceQuery.getFirstLineName(smartScanItem);
        TextView textviewSmartScanHeading = view.findViewById(R.id.textview_home_smartscanheader);
        textviewSmartScanHeading.setText(smartScanTitle);
        colorManager.styleBodyText(textviewSmartScanHeading);

        TextView textviewSmartScanText = view.findViewById(R.id.textview_home_smartscantext);
        textviewSmartScanText.setText(smartScanItem.lines.get(1).name);
        colorManager.styleBodyText(textviewSmartScanText);

        View.OnClickListener onClickListener;
        // When the item carries a message, tapping shows it in an info dialog instead of
        // navigating; the dialog and activity are captured once, at bind time.
        if (smartScanItem.listItemMessage != null) {
            final InfoDialogFragment dialog = new InfoDialogFragment();
            dialog.setTitleAndMessage(smartScanItem.listItemMessage.title, smartScanItem.listItemMessage.text);
            // requireActivity throws IllegalStateException when no activity is attached.
            final HomeActivity activity = (HomeActivity)requireActivity();
            onClickListener = subv -> activity.showDialogFragment(dialog);
        }
        else {
            // Without a message, the item's uri string is parsed at click time and opened as a
            // Generic screen under the item's screenTitle.
            onClickListener = view -> ((BaseActivity)requireActivity()).openScreen(
                    Uri.parse(smartScanItem.uri),
                    smartScanItem.screenTitle,
                    NavigationTarget.Generic);
        }

        MaterialButton smartScanStartButton = view.findViewById(R.id.button_home_smartscanstart);
        smartScanStartButton.setText(smartScanItem.lines.get(2).name);
        colorManager.styleButton(smartScanStartButton);
        // The button and the whole card share one listener, so both act the same.
        smartScanStartButton.setOnClickListener(onClickListener);
        smartScanCardView.setOnClickListener(onClickListener);
    }

    private void setupQuickLinks(Screen screenContent) {
        // Rows are added from the callback rather than now, so quick links may appear after the
        // rest of the screen is bound.
        StartupBundleLoader.load(getContext(), new StartupBundleCallback() {
            @Override
            public void onPostLoginStartupBundleReady(StartupBundleLoader sbl) {
                // Each helper appends zero or more rows, so the order of these calls sets the
                // order of the links.
                setupReimburseMyselfQuickLink(screenContent);
                setupSendPaymentQuickLink(screenContent);
                setupContributeToHsaQuickLink(screenContent);
                setupHsaInvestmentsQuickLink(screenContent);
                setupScanExpenseQuickLink(screenContent);
                setupDashboardQuickLink(screenContent);
                setupReceiptOrganizerQuickLink(screenContent);
                setupCustomIWantToButtonQuickLink(screenContent);
                setupOutboundSsoQuickLink(screenContent);
            }
        });
    }

    private void setupReimburseMyselfQuickLink(Screen screenContent) {
        ListItem reimburseMyselfListItem = ResourceQuery.getFirstListItem("ReimburseMyself", screenContent);
        if (reimburseMyselfListItem == null)
            return;

        String itemTitle = ResourceQuery.getFirstLineName(reimburseMyselfListItem);
        mQuickLinksAdapter.addItem(new QuickLinksAdapter.QuickLinkItem(
                R.drawable.quicklinks_reimbursemyself,
                AccessibilityHelper.describeWithHint(itemTitle, SettingsManager.getInstance().getString(SettingsManager.QUICK_LINK_HINT)),
                itemTitle,
                view -> onPaymentTypeButtonClick(reimburseMyselfListItem)));
    }

    private void setupScanExpenseQuickLink(Screen screenContent) {

        ScreenList scanExpenseScreenList = ResourceQuery.getFirstList("ScanAnEligibleExpense", screenContent);
        ListItem scanExpenseListItem = ResourceQuery.getFirstListItem("ScanAnEligibleExpenseItem", screenContent);
        // Needs the list for its title, the item for its action and at least one camera; if any is
        // missing no link is added.
        if (scanExpenseScreenList == null || scanExpenseListItem == null || !hasCameraDevice())
            return;

        // A list with no title gives an empty label rather than null.
        String scanAnExpenseTitle = (scanExpenseScreenList.title != null) ? scanExpenseScreenList.title : "";

        mQuickLinksAdapter.addItem(new QuickLinksAdapter.QuickLinkItem(
                R.drawable.quicklinks_scanexpense,
                AccessibilityHelper.describeWithHint(scanAnExpenseTitle, SettingsManager.getInstance().getString(SettingsManager.QUICK_LINK_HINT)),
                scanAnExpenseTitle,
                view -> onScanExpense(scanExpenseListItem)));
    }

    private void setupSendPaymentQuickLink(Screen screenContent) {
        ListItem sendPaymentListItem = ResourceQuery.getFirstListItem("SendPayment", screenContent);
        if (sendPaymentListItem == null)
            return;

        String itemTitle = ResourceQuery.getFirstLineName(sendPaymentListItem);
         // Taps go through onPaymentTypeButtonClick, which may show the item's message in a dialog
         // instead of opening it.
         mQuickLinksAdapter.addItem(new QuickLinksAdapter.QuickLinkItem(
                 R.drawable.quicklinks_sendpayment,
                 AccessibilityHelper.describeWithHint(itemTitle, SettingsManager.getInstance().getString(SettingsManager.QUICK_LINK_HINT)),
                 itemTitle,
                 view -> onPaymentTypeButtonClick(sendPaymentListItem)));
    }

    private void setupContributeToHsaQuickLink(Screen screenContent) {
        ListItem contributeToHsaListItem = ResourceQuery.getFirstListItem("ContributeToHsa", screenContent);
        if (contributeToHsaListItem == null)
            return;

        String itemTitle = ResourceQuery.getFirstLineName(contributeToHsaListItem);
        // Built like the reimburse and send-payment links, sharing the same message-or-open click
        // handling.
        mQuickLinksAdapter.addItem(new QuickLinksAdapter.QuickLinkItem(
                R.drawable.quicklinks_contributetohsa,
                AccessibilityHelper.describeWithHint(itemTitle, SettingsManager.getInstance().getString(SettingsManager.QUICK_LINK_HINT)),
                itemTitle,
                view -> onPaymentTypeButtonClick(contributeToHsaListItem)));
    }

    private void setupHsaInvestmentsQuickLink(Screen screenContent) {
        ListItem hsaInvestmentsListItem = ResourceQuery.getFirstListItem("HsaInvestmentUrl", screenContent);
        // HsaInvestmentUrl is the gate: without it no investments link is added, even if
        // InvestmentsDashboardUrl is present.
        if (hsaInvestmentsListItem == null)
            return;

        ListItem investmentsListItem = ResourceQuery.getFirstListItem("InvestmentsDashboardUrl", screenContent);
        if (investmentsListItem != null) {
            Uri linkUri = Uri.parse(ResourceQuery.getFirstLineValue(investmentsListItem));
            String itemTitle = ResourceQuery.getFirstLineName(investmentsListItem);
            mQuickLinksAdapter.addItem(new QuickLinksAdapter.QuickLinkItem(
                    R.drawable.quicklinks_hsainvestments,
                    AccessibilityHelper.describeWithHint(itemTitle, SettingsManager.getInstance().getString(SettingsManager.QUICK_LINK_HINT)),
                    itemTitle,
                    view -> {
                        // Although the variable is typed BaseActivity, the cast still requires the
                        // host to be a HomeActivity.
                        BaseActivity activity = (HomeActivity) getActivity();
                        if (activity == null)
                            return;

                        activity.openScreen(linkUri, itemTitle, NavigationTarget.InvestmentsDashboard);
                    }));
        } else {
            // The fallback opens the HsaInvestments target with no URI, reading the title again at
            // click time.
            String itemTitle = ResourceQuery.getFirstLineName(hsaInvestmentsListItem);
            mQuickLinksAdapter.addItem(new QuickLinksAdapter.QuickLinkItem(
                    R.drawable.quicklinks_hsainvestments,
                    AccessibilityHelper.describeWithHint(itemTitle, SettingsManager.getInstance().getString(SettingsManager.QUICK_LINK_HINT)),
                    itemTitle,
                    view -> {
                        BaseActivity activity = (HomeActivity)getActivity();
                        if (activity == null)
                            return;

                        activity.openScreen(null, ResourceQuery.getFirstLineName(hsaInvestmentsListItem), NavigationTarget.HsaInvestments);
                    }));
        }

    }

    private void setupDashboardQuickLink(Screen screenContent) {
        ListItem dashboardListItem = ResourceQuery.getFirstListItem("Dashboard", screenContent);
        if (dashboardListItem == null)
            return;

        String itemTitle = ResourceQuery.getFirstLineName(dashboardListItem);
        mQuickLinksAdapter.addItem(new QuickLinksAdapter.QuickLinkItem(
                R.drawable.quicklinks_dashboard,
                AccessibilityHelper.describeWithHint(itemTitle, SettingsManager.getInstance().getString(SettingsManager.QUICK_LINK_HINT)),
                itemTitle,
                view -> ((HomeActivity)getActivity()).openListItem(dashboardListItem)));
    }

        private void setupReceiptOrganizerQuickLink(Screen screenContent) {
        ListItem organizerListItem = ResourceQuery.getFirstListItem("ReceiptOrganizerItem", screenContent);
        if (organizerListItem == null)
            return;

        String itemTitle = organizerListItem.screenTitle;
        mQuickLinksAdapter.addItem(new QuickLinksAdapter.QuickLinkItem(
                R.drawable.quicklinks_receiptorganizer,
                AccessibilityHelper.describeWithHint(itemTitle, SettingsManager.getInstance().getString(SettingsManager.QUICK_LINK_HINT)),
                itemTitle,
                view -> ((HomeActivity)getActivity()).openScreen(organizerListItem.getUri(), organizerListItem.screenTitle, NavigationTarget.ReceiptOrganizer)));
    }

    private void setupCustomIWantToButtonQuickLink(Screen screenContent) {
        ListItem customListItem = ResourceQuery.getFirstListItem("CustomIWantToButton", screenContent);
        if (customListItem == null)
            return;

        String itemTitle = ResourceQuery.getFirstLineName(customListItem);
        int iconResource = getImageResourceId(customListItem);

        mQuickLinksAdapter.addItem(new QuickLinksAdapter.QuickLinkItem(
                iconResource,
                AccessibilityHelper.describeWithHint(itemTitle, SettingsManager.getInstance().getString(SettingsManager.QUICK_LINK_HINT)),
                itemTitle,
                view -> ((HomeActivity)getActivity()).openCustomQuickLink(customListItem)
        ));
    }

    private void setupOutboundSsoQuickLink(Screen screenContent) {
        FeatureFlagBundle featureFlagBundle = bundleManager.getFeatureFlagBundle();
        // Outbound SSO links appear only when the feature-flag bundle exists and has
        // outboundSsoFeatureEnabled set.
        if (featureFlagBundle == null || !featureFlagBundle.outboundSsoFeatureEnabled)
            return;
        // Unlike the other helpers this uses every matching item, not just the first, so one row
        // is added per non-null entry.
        List<ListItem> outboundSsoListItem = ResourceQuery.getListItems("OutboundSsoIWantToButton", screenContent);
        for (final ListItem listItem : outboundSsoListItem) {
            if (listItem != null) {
                String itemTitle = ResourceQuery.getFirstLineName(listItem);
                int iconResource = getImageResourceId(listItem);
                mQuickLinksAdapter.addItem(new QuickLinksAdapter.QuickLinkItem(
                        iconResource,
                        AccessibilityHelper.describeWithHint(itemTitle, SettingsManager.getInstance().getString(SettingsManager.QUICK_LINK_HINT)),
                        itemTitle,
                        view -> onOutboundSsoButtonClick(listItem))
                );
            }
        }
    }

    /**
     * Switching on a String uses equals, so tags are case-sensitive and imageTag must be non-null,
     * since a switch on a null String throws NullPointerException.
     */
    private int getIconByChartType(String imageTag) {
        switch (imageTag) {
            case "PercentageChart":
                return R.drawable.lmlline_percentagechart;
            case "PieChart":
                return R.drawable.lmlline_piechart;
        }

        // Any other tag returns android.R.color.transparent in place of an icon drawable.
        return android.R.color.transparent;
    }

    /**
     * Tags "1" to "4" map to four fixed icons and every other tag falls back to the
     * eligible-expenses icon. Example: tag "3" gives the wallet drawable, tag "7" the
     * eligible-expenses one.
     */
    private int getImageResourceId(ListItem listItem) {
        switch (listItem.lines.get(0).valueImageTag)
        {
            case "1":
                return R.drawable.quicklinks_globe;
            case "2":
                return R.drawable.quicklinks_externallink;
            case "3":
                return R.drawable.quicklinks_wallet;
            case "4":
                return R.drawable.quicklinks_document;
            default:
                return R.drawable.quicklinks_eligibleexpenses;
        }
    }

    private void onScanExpense(ListItem listItem) {
        // Does nothing if the fragment is detached at click time.
        HomeActivity activity = (HomeActivity)getActivity();
        if (activity != null)
            activity.openListItem(listItem);
    }

    private void onPaymentTypeButtonClick(ListItem listItem) {
        HomeActivity activity = (HomeActivity)getActivity();
        if (activity == null)
            return;

        // Without a message the item is opened directly; with one, the tap only shows that title
        // and text in an info dialog.
        if (listItem.listItemMessage == null) {
            activity.openListItem(listItem);
        } else {
            final InfoDialogFragment dialog = new InfoDialogFragment();
            dialog.setTitleAndMessage(listItem.listItemMessage.title, listItem.listItemMessage.text);
            activity.showDialogFragment(dialog);
        }
    }

    private void onOutboundSsoButtonClick(ListItem listItem) {
        HomeActivity activity = (HomeActivity)getActivity();
        if (activity == null)
            return;

        // Without a message the item is opened directly; with one, the item's URI, message and
        // content go to a PostToUriWithConfirmDialogFragment of type GettingUrlForExternalBrowser
        // instead.
        if (listItem.listItemMessage == null) {
            activity.openListItem(listItem);
        } else {
            final PostToUriWithConfirmDialogFragment dialog = new PostToUriWithConfirmDialogFragment();
            dialog.setup(
                    listItem.getUri(),
                    listItem.listItemMessage.title,
                    listItem.listItemMessage.text,
                    DialogMessageType.GettingUrlForExternalBrowser,
                    listItem.content
            );

            activity.showDialogFragment(dialog);
        }
    }

    /**
     * Returns false when detached, when the camera service is missing or when listing camera ids
     * throws; any Throwable is printed and treated as no camera.
     */
    private boolean hasCameraDevice() {
        boolean hasCameraDevice = false;

        Context context = getContext();
        if (context != null) {
            CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            if (cameraManager != null) {
                try {
                    // One or more camera ids counts as a device.
                    hasCameraDevice = cameraManager.getCameraIdList().length > 0;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        return hasCameraDevice;
    }

    private void enableDalviRixIfAvailable() {
        // Show or hide the wallet card whenever the provisioning status changes
        dalviRixManager.observeStatus(status -> {
            if (dalviRixManager.isAvailable()) {
                view.findViewById(R.id.cardview_home_provisioning).setVisibility(View.VISIBLE);
                // setOnClickListener replaces any earlier listener, so repeated available
                // notifications leave one handler.
                view.findViewById(R.id.imagebutton_addtosamsungwallet).setOnClickListener(clickedView -> {
                    handleAddToWalletClicked();
                });
            }
            else
                view.findViewById(R.id.cardview_home_provisioning).setVisibility(View.GONE);
        });
    }

    /**
     * Starts provisioning through HomeActivity; requireActivity throws if the fragment is detached
     * when the button is tapped.
     */
    public void handleAddToWalletClicked() {
        ((HomeActivity)requireActivity()).startDalviRix(new WalletProvisioner.ProvisioningCallback() {
            @Override
            public void onAuthenticatingUser(boolean isInProgress) {
                // While authenticating the progress bar replaces the button, and when it ends the
                // button returns.
                view.findViewById(R.id.progressbar_loadingindicator).setVisibility(isInProgress ? View.VISIBLE : View.GONE);
                view.findViewById(R.id.imagebutton_addtosamsungwallet).setVisibility(isInProgress ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onProvisioningCard(boolean isAdded) {
                // A false result leaves the card and button as they are.
                if (isAdded) {
                    view.findViewById(R.id.cardview_home_provisioning).setVisibility(View.GONE);
                    Snackbar snackbar = Snackbar.make(view, R.string.provisioning_addedtowalletmessage, Snackbar.LENGTH_INDEFINITE);
                    // The OK action lets the user dismiss the message before the timed dismissal.
                    snackbar.setAction(android.R.string.ok, view -> snackbar.dismiss()).show();
                    //dismiss the indefinite snackbar after a delay so it does not hang around forever
                    view.postDelayed(() -> {
                        snackbar.dismiss();
                    }, 10000);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the inherited view field that bindScreen checks; until this runs, bindScreen only
        // stores the screen.
        view = inflater.inflate(R.layout.fragment_home, container, false);

        // Each section gets the same setup: style header and card, build its adapter with the
        // shared colorManager, then give its RecyclerView a vertical divider and a layout manager.
        colorManager.styleHeader(view.findViewById(R.id.textview_home_accounts));
        colorManager.styleCard(view.findViewById(R.id.cardview_home_accounts));
        mAccountAdapter = new AccountAdapter(this.colorManager);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        RecyclerView recyclerViewAccounts = view.findViewById(R.id.recyclerview_home_accounts);
        recyclerViewAccounts.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerViewAccounts.setLayoutManager(linearLayoutManager);
        recyclerViewAccounts.setAdapter(mAccountAdapter);

        colorManager.styleHeader(view.findViewById(R.id.textview_home_quicklinks));
        colorManager.styleCard(view.findViewById(R.id.cardview_home_quicklinks));
        mQuickLinksAdapter = new QuickLinksAdapter(this.colorManager);
        // A fresh LinearLayoutManager is needed per RecyclerView, since one layout manager cannot
        // be attached to two of them.
        linearLayoutManager = new LinearLayoutManager(getActivity());
        RecyclerView recyclerViewQuickLinks = view.findViewById(R.id.recyclerview_home_quicklinks);
        recyclerViewQuickLinks.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerViewQuickLinks.setLayoutManager(linearLayoutManager);
        recyclerViewQuickLinks.setAdapter(mQuickLinksAdapter);

        colorManager.styleHeader(view.findViewById(R.id.textview_home_tasks));
        colorManager.styleCard(view.findViewById(R.id.cardview_home_tasks));
        mTaskAdapter = new TaskAdapter(this.colorManager);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        RecyclerView recyclerViewTask = view.findViewById(R.id.recyclerview_home_tasks);
        recyclerViewTask.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerViewTask.setLayoutManager(linearLayoutManager);
        recyclerViewTask.setAdapter(mTaskAdapter);

        mChartsCardView = view.findViewById(R.id.cardview_home_charts);
        mChartsTitle = view.findViewById(R.id.textview_home_charts);
        colorManager.styleHeader(mChartsTitle);
        colorManager.styleCard(mChartsCardView);
        mChartsAdapter = new ChartsAdapter(this.colorManager);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        RecyclerView recyclerViewCharts = view.findViewById(R.id.recyclerview_home_charts);
        recyclerViewCharts.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerViewCharts.setLayoutManager(linearLayoutManager);
        recyclerViewCharts.setAdapter(mChartsAdapter);

        View partnerBannerView = view.findViewById(R.id.imageview_home_partnerbanner);
        // The banner's content description joins the configured PARTNER_BANNER_TITLE and
        // PARTNER_BANNER_HINT strings before setAsImage is applied to the same view.
        partnerBannerView.setContentDescription(
                AccessibilityHelper.describeWithHint(
                        SettingsManager.getInstance().getString(SettingsManager.PARTNER_BANNER_TITLE),
                        SettingsManager.getInstance().getString(SettingsManager.PARTNER_BANNER_HINT)));
        AccessibilityHelper.setAsImage(view.findViewById(R.id.imageview_home_partnerbanner));

        // HomeFragment is over-riding bindScreen to bind to different adapters.
        bindScreen();
        // Runs after inflation because the status observer looks up the wallet card and button on
        // view.
        enableDalviRixIfAvailable();

        return view;
    }
}
