package com.belsavik.mobilebenefits.investment;

import static testsupport.AppDriver.await;
import static testsupport.AppDriver.logInToHome;
import static testsupport.Screens.next;
import static testsupport.Screens.openFromHome;
import static testsupport.Screens.screenTexts;
import static testsupport.Screens.tapRow;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.MotionEvent;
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
import com.belsavik.mobilebenefits.activity.InvestmentsDashboardActivity;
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
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The brokerage screens against the stand-in server, reached as a user does: Home's investments
 * link, the investments dashboard's account row, the overview (account tab, holdings, performance
 * headed by the latest balance); all activities page by date window, filter and search; a holding's buy
 * over the purchasing power shows the server's message and a valid buy is placed and listed; a
 * holding's history chart shows its latest price, its change signed as its arrow, its points per range.
 */
@RunWith(RobolectricTestRunner.class)
public class InvestmentsTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private BenefitsServer server;

    @Before
    public void startServer() throws Exception {
        testsupport.Singletons.reset();
        server = BenefitsServer.start(Uri.parse(context.getString(R.string.ConsumerServiceUri)).getPort());
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // The login filled the settings singleton (time-out minutes among them); the next test's
        // application must not start from it.
        testsupport.Singletons.reset();
    }

    /** Logs in, taps Home's investments link and the dashboard's account row: the brokerage overview. */
    private static BrokerageActivity openBrokerage() throws Exception {
        InvestmentsDashboardActivity dashboard = (InvestmentsDashboardActivity) openFromHome(logInToHome(), R.id.recyclerview_home_quicklinks, "My investments");
        await(() -> screenTexts(dashboard).contains("HSA Investment Account"));
        tapRow(dashboard, "HSA Investment Account");
        return (BrokerageActivity) next(dashboard);
    }

    /** The overview's holdings, laid out once loaded. */
    private static RecyclerView holdings(BrokerageActivity brokerage) throws InterruptedException {
        RecyclerView holdings = brokerage.findViewById(R.id.recyclerview_holdings);
        await(() -> holdings.getAdapter() != null && holdings.getAdapter().getItemCount() == 2);
        holdings.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        holdings.layout(0, 0, 1000, 1000);
        return holdings;
    }

    /** Taps the holding of the symbol on the overview and runs the instrument details it opens. */
    private static Activity openHolding(BrokerageActivity brokerage, String symbol) throws InterruptedException {
        RecyclerView holdings = holdings(brokerage);
        for (int i = 0; i < holdings.getChildCount(); i++) {
            if (((TextView) holdings.getChildAt(i).findViewById(R.id.textview_symbol)).getText().toString().equals(symbol))
                holdings.getChildAt(i).performClick();
        }
        return next(brokerage);
    }

    private static BrokerageAllActivitiesActivity openAllActivities(BrokerageActivity brokerage) throws InterruptedException {
        brokerage.findViewById(R.id.button_brokerage_allactivities).performClick();
        return (BrokerageAllActivitiesActivity) next(brokerage);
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
        BrokerageActivity brokerage = openBrokerage();
        await(() -> brokerage.findViewById(R.id.textview_brokerage_investmenttab).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, brokerage.findViewById(R.id.textview_brokerage_infotip).getVisibility());

        RecyclerView holdings = holdings(brokerage);
        // Sorted by the daily change, highest first.
        assertEquals("VTI", ((TextView) holdings.getChildAt(0).findViewById(R.id.textview_symbol)).getText().toString());
        assertEquals("$254.30", ((TextView) holdings.getChildAt(0).findViewById(R.id.textview_price)).getText().toString());
        assertEquals("-0.30%", ((TextView) holdings.getChildAt(1).findViewById(R.id.textview_change_percent)).getText().toString());

        // The one-week performance gives the headline (the latest balance) and the first chart,
        // whose range starts on its oldest point; each range loads in turn.
        await(() -> chartPoints(brokerage).size() == 3);
        assertEquals("2,210.50", text(brokerage, R.id.textview_investmentchart_price));
        assertEquals("▲ 13.10 Today", text(brokerage, R.id.textview_investmentchart_change));
        assertEquals("Jun 3, 2024", text(brokerage, R.id.textview_investmentchart_pointlabel));
        assertEquals("▲ 20.50", text(brokerage, R.id.textview_investmentchart_pointchange));
        // A touch near the right edge picks the nearest point: the latest.
        LineChartView chart = brokerage.findViewById(R.id.chartview_investmentchart_line);
        chart.layout(0, 0, 1000, 200);
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 950f, 100f, 0));
        assertEquals("Jun 7, 2024", text(brokerage, R.id.textview_investmentchart_pointlabel));
        brokerage.findViewById(R.id.textview_investmentchart_threeyears).performClick();
        await(() -> chartPoints(brokerage).size() == 4);
        assertEquals(2210.5, chartPoints(brokerage).get(0).getValue(), 0.001);
        assertEquals("▲ 1,410.50", chartPoints(brokerage).get(3).getLabel().getChange());
    }

    @Test
    public void allActivitiesPageByDateFilterAndSearch() throws Exception {
        BrokerageAllActivitiesActivity activity = openAllActivities(openBrokerage());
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

        // A search keeps the activities whose title or subtitle holds it, in any case; reset
        // lists all again.
        activity.onQueryTextSubmit("bnd");
        await(() -> listed(list, 3));
        assertEquals(List.of("Dividend BND 2024-05-28T12:00:00", "Buy BND 2024-05-15T15:10:00", "Buy BND 2024-01-09T14:20:00"), titles(list));
        viewModel.resetFilters();
        await(() -> listed(list, 7));

        // A rotation keeps one list: the restored fragment is not joined by a second one.
        ActivityController<BrokerageAllActivitiesActivity> rotated =
                Robolectric.buildActivity(BrokerageAllActivitiesActivity.class, activity.getIntent()).setup().recreate();
        assertEquals(1, rotated.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof BrokerageAllActivitiesFragment).count());
    }

    @Test
    public void aBuyOverPurchasingPowerIsRefusedAndAValidBuyIsPlacedAndListed() throws Exception {
        BrokerageActivity brokerage = openBrokerage();
        Activity details = openHolding(brokerage, "VTI");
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

        BrokerageAllActivitiesFragment list = activitiesList(openAllActivities(brokerage));
        await(() -> listed(list, 8));
        AccountTransaction placed = list.getAdapter().snapshot().getItems().get(0);
        assertEquals("Buy VTI", placed.getTitle());
        assertEquals("$100.00", placed.getSubtitle());
        assertEquals(OrderStatus.Pending, placed.getStatus());
    }

    @Test
    public void theHistoryChartShowsTheInstrumentsPointsPerRange() throws Exception {
        Activity details = openHolding(openBrokerage(), "BND");
        await(() -> chartPoints(details).size() == 2);
        assertEquals("BND · Vanguard Total Bond Market ETF", text(details, R.id.textview_investmentchart_title));
        // The headline: the latest price and the instrument's fall of the day, signed as its arrow.
        assertEquals("72.15", text(details, R.id.textview_investmentchart_price));
        assertEquals("▼ 0.22 (-0.30%) Today", text(details, R.id.textview_investmentchart_change));
        // The oldest point shows the move from it to the latest price; the latest shows none.
        assertEquals("▼ $0.25 (-0.35%)", text(details, R.id.textview_investmentchart_pointchange));
        assertEquals("", chartPoints(details).get(0).getLabel().getChange());

        details.findViewById(R.id.textview_investmentchart_all).performClick();
        await(() -> chartPoints(details).size() == 2 && chartPoints(details).get(1).getValue() == 82.0);
        assertEquals("Jan 2, 2015", chartPoints(details).get(1).getLabel().getLabel());
    }
}
