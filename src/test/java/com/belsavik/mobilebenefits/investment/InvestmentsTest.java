package com.belsavik.mobilebenefits.investment;

import static testsupport.AppDriver.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import b9.ActivitiesDateRange;
import benefitsserver.BenefitsServer;
import chart.ChartPoint;
import chart.LineChartView;
import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.LoginActivity;
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.AccountTransaction;
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.OrderStatus;
import com.belsavik.mobilebenefits.investment.view.brokerage.BrokerageActivity;
import com.belsavik.mobilebenefits.investment.view.brokerage.activity.BrokerageAllActivitiesActivity;
import com.belsavik.mobilebenefits.investment.view.brokerage.activity.BrokerageAllActivitiesFragment;
import com.belsavik.mobilebenefits.investment.viewmodel.brokerage.activity.BrokerageActivitiesViewModel;
import com.belsavik.mobilebenefits.ppdbp.R;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The brokerage screens of a signed-in user against the stand-in server: the overview decides the
 * account tab and shows holdings and performance; all activities page by date window and filter;
 * a buy over the purchasing power shows the server's message and a valid buy is placed and listed;
 * the instrument history chart shows the instrument's points per range.
 */
@RunWith(RobolectricTestRunner.class)
public class InvestmentsTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private BenefitsServer server;

    @Before
    public void logIn() throws Exception {
        testsupport.Singletons.reset();
        server = BenefitsServer.start(Uri.parse(context.getString(R.string.ConsumerServiceUri)).getPort());
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        await(() -> login.findViewById(R.id.button_login_primarybutton) != null);
        ((EditText) login.findViewById(R.id.textinputedittext_login_username)).setText("alex.morgan");
        ((EditText) login.findViewById(R.id.textinputedittext_login_password)).setText("Benefits#2024");
        idle();
        login.findViewById(R.id.button_login_primarybutton).performClick();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // The login filled the settings singleton (time-out minutes among them); the next test's
        // application must not start from it.
        testsupport.Singletons.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> titles(BrokerageAllActivitiesFragment fragment) {
        List<String> titles = new ArrayList<>();
        for (AccountTransaction transaction : fragment.getAdapter().snapshot().getItems())
            titles.add(transaction.getTitle() + " " + transaction.getDate());
        return titles;
    }

    private static BrokerageAllActivitiesFragment activitiesList(BrokerageAllActivitiesActivity activity) throws InterruptedException {
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("BrokerageAllActivitiesFragment") != null);
        return (BrokerageAllActivitiesFragment) activity.getSupportFragmentManager().findFragmentByTag("BrokerageAllActivitiesFragment");
    }

    /** Scrolls the list to its end, as the user does, so the next page loads; true at count items. */
    private static boolean listed(BrokerageAllActivitiesFragment list, int count) {
        RecyclerView view = list.getView().findViewById(R.id.recyclerview_brokerageallactivities);
        if (list.getAdapter().getItemCount() > 0)
            view.scrollToPosition(list.getAdapter().getItemCount() - 1);
        return list.getAdapter().snapshot().getItems().size() == count;
    }

    private static List<ChartPoint> chartPoints(Activity activity) {
        return ((LineChartView) activity.findViewById(R.id.chartview_investmentchart_line)).getPoints();
    }

    @Test
    public void theOverviewShowsTheAccountTabHoldingsAndPerformance() throws Exception {
        BrokerageActivity brokerage = Robolectric.buildActivity(BrokerageActivity.class).setup().get();
        await(() -> brokerage.findViewById(R.id.textview_brokerage_investmenttab).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, brokerage.findViewById(R.id.textview_brokerage_infotip).getVisibility());

        RecyclerView holdings = brokerage.findViewById(R.id.recyclerview_holdings);
        await(() -> holdings.getAdapter() != null && holdings.getAdapter().getItemCount() == 2);
        holdings.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        holdings.layout(0, 0, 1000, 1000);
        // Sorted by the daily change, highest first.
        assertEquals("VTI", ((TextView) holdings.getChildAt(0).findViewById(R.id.textview_symbol)).getText().toString());
        assertEquals("$254.30", ((TextView) holdings.getChildAt(0).findViewById(R.id.textview_price)).getText().toString());
        assertEquals("-0.30%", ((TextView) holdings.getChildAt(1).findViewById(R.id.textview_change_percent)).getText().toString());

        // The one-week performance gives the headline and the first chart; each range loads in turn.
        await(() -> chartPoints(brokerage).size() == 3);
        assertEquals("2,190.00", text(brokerage, R.id.textview_investmentchart_price));
        assertEquals("▲ 13.10 Today", text(brokerage, R.id.textview_investmentchart_change));
        assertEquals("Jun 7, 2024", text(brokerage, R.id.textview_investmentchart_pointlabel));
        brokerage.findViewById(R.id.textview_investmentchart_threeyears).performClick();
        await(() -> chartPoints(brokerage).size() == 4);
        assertEquals(800.0, chartPoints(brokerage).get(0).getValue(), 0.001);
        assertEquals("▲ 610.50", chartPoints(brokerage).get(3).getLabel().getValue2());
    }

    @Test
    public void allActivitiesPageByDateAndFilter() throws Exception {
        BrokerageAllActivitiesActivity activity = Robolectric.buildActivity(BrokerageAllActivitiesActivity.class).setup().get();
        BrokerageAllActivitiesFragment list = activitiesList(activity);
        // Pages of three, each ending at the last date of the one before, until an empty page.
        await(() -> listed(list, 7));
        assertEquals("Buy VTI 2024-06-03T14:30:00", titles(list).get(0));
        assertEquals("Buy BND 2024-01-09T14:20:00", titles(list).get(6));

        BrokerageActivitiesViewModel viewModel = new ViewModelProvider(activity).get(BrokerageActivitiesViewModel.class);
        viewModel.filterByStatus(OrderStatus.Filled);
        await(() -> listed(list, 4));

        java.util.Calendar may = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        may.clear();
        may.set(2024, java.util.Calendar.MAY, 1);
        viewModel.filterByPeriod(new ActivitiesDateRange(may.getTimeInMillis(), null));
        await(() -> listed(list, 2));
        assertEquals(List.of("Buy VTI 2024-06-03T14:30:00", "Buy BND 2024-05-15T15:10:00"), titles(list));

        viewModel.resetFilters();
        await(() -> listed(list, 7));
    }

    private static Intent holdingIntent(Context context, String symbol) {
        com.squareup.moshi.JsonAdapter<com.belsavik.mobilebenefits.investment.model.dto.brokerage.Holding> adapter =
                new com.squareup.moshi.Moshi.Builder().build().adapter(com.belsavik.mobilebenefits.investment.model.dto.brokerage.Holding.class);
        try {
            return com.belsavik.mobilebenefits.investment.view.instrumentdetails.InstrumentDetailsActivity.Companion.intent(
                    context, adapter.fromJson("{\"symbol\":\"" + symbol + "\",\"price\":254.3}"));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aBuyOverPurchasingPowerIsRefusedAndAValidBuyIsPlacedAndListed() throws Exception {
        Activity details = Robolectric.buildActivity(
                com.belsavik.mobilebenefits.investment.view.instrumentdetails.InstrumentDetailsActivity.class,
                holdingIntent(context, "VTI")).setup().get();
        await(() -> text(details, R.id.textview_buy_purchasingpower).equals("Purchasing power: $500.00"));

        ((EditText) details.findViewById(R.id.edittext_buy_amount)).setText("900");
        details.findViewById(R.id.button_buy_review).performClick();
        await(() -> details.findViewById(R.id.textview_buy_message).getVisibility() == View.VISIBLE);
        assertEquals("The amount exceeds your purchasing power of $500.00.", text(details, R.id.textview_buy_message));
        assertEquals(View.GONE, details.findViewById(R.id.button_buy_confirm).getVisibility());

        ((EditText) details.findViewById(R.id.edittext_buy_amount)).setText("100");
        details.findViewById(R.id.button_buy_review).performClick();
        await(() -> details.findViewById(R.id.button_buy_confirm).getVisibility() == View.VISIBLE);
        assertEquals("Buy VTI for $100.00", text(details, R.id.button_buy_confirm));
        details.findViewById(R.id.button_buy_confirm).performClick();
        await(() -> text(details, R.id.textview_buy_message).equals("Your order was placed."));
        await(() -> text(details, R.id.textview_buy_purchasingpower).equals("Purchasing power: $400.00"));

        BrokerageAllActivitiesActivity activity = Robolectric.buildActivity(BrokerageAllActivitiesActivity.class).setup().get();
        BrokerageAllActivitiesFragment list = activitiesList(activity);
        await(() -> listed(list, 8));
        AccountTransaction placed = list.getAdapter().snapshot().getItems().get(0);
        assertEquals("Buy VTI", placed.getTitle());
        assertEquals("$100.00", placed.getSubtitle());
        assertEquals(OrderStatus.Pending, placed.getStatus());
    }

    @Test
    public void theHistoryChartShowsTheInstrumentsPointsPerRange() throws Exception {
        Activity details = Robolectric.buildActivity(
                com.belsavik.mobilebenefits.investment.view.instrumentdetails.InstrumentDetailsActivity.class,
                holdingIntent(context, "VTI")).setup().get();
        await(() -> chartPoints(details).size() == 3);
        assertEquals("VTI · Vanguard Total Stock Market ETF", text(details, R.id.textview_investmentchart_title));
        assertEquals(250.1, chartPoints(details).get(0).getValue(), 0.001);
        // The headline takes the instrument's change of the day.
        assertEquals("▲ 1.90 (+0.75%) Today", text(details, R.id.textview_investmentchart_change));
        assertEquals("▲ $1.90 (+0.75%)", chartPoints(details).get(2).getLabel().getValue2());

        details.findViewById(R.id.textview_investmentchart_all).performClick();
        await(() -> !chartPoints(details).isEmpty() && chartPoints(details).get(0).getValue() == 105.4);
        assertEquals("Jan 2, 2015", chartPoints(details).get(0).getLabel().getLabel());
    }
}
