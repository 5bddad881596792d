package com.belsavik.mobilebenefits.activity;

import static testsupport.AppDriver.await;
import static testsupport.Screens.*;
import static testsupport.AppDriver.idle;
import static testsupport.AppDriver.logInToHome;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import benefitsserver.BenefitsServer;
import com.belsavik.mobilebenefits.ppdbp.R;
import com.belsavik.mobilebenefits.presentation.screen.agreements.ViewAgreementDtoActivity;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The server-driven screens, reached from Home after a password login, as a user goes through
 * them: an account's list, a new expense (required fields left empty, then filled, a date and a
 * category picked in their dialogs, with two receipt images attached and uploaded; a photo from the
 * camera; a receipt from the receipt organizer) that the account lists and opens with its receipts,
 * accepting a document (listed in "My agreements"), a chart, the contact
 * screen, a claim waiting for a receipt, web pages (Home's news in the web view; before login, the
 * plan summary outside the app), the FSA account and an expense's details, the payment forms
 * (refused with the server's reasons, then kept) and the dashboard that lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {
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
        testsupport.Singletons.reset();
    }

    /** An activity the given one started, with the intent it was started with. */
    private static final class Started {
        final Intent intent;
        final int requestCode;
        final Activity activity;

        Started(Intent intent, int requestCode, Activity activity) {
            this.intent = intent;
            this.requestCode = requestCode;
            this.activity = activity;
        }

        Activity get() {
            return activity;
        }
    }

    /** Runs the activity the given one starts next, as the system would. */
    @SuppressWarnings("unchecked")
    private static Started follow(Activity from) throws InterruptedException {
        ShadowActivity shadow = shadowOf(from);
        await(() -> shadow.peekNextStartedActivity() != null);
        ShadowActivity.IntentForResult forResult = shadow.peekNextStartedActivityForResult();
        Intent next = shadow.getNextStartedActivity();
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return new Started(next, forResult == null ? -1 : forResult.requestCode, Robolectric.buildActivity(type, next).setup().get());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean screenShows(Activity activity, String text) {
        ListView list = activity.findViewById(R.id.listview_screen);
        return list != null && list.getAdapter() != null && screenTexts(activity).contains(text);
    }

    private static Dialog shownDialog(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing())
                return ((DialogFragment) fragment).getDialog();
        }
        return null;
    }

    private static String dialogMessage(Dialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? String.join("\n", texts(dialog.getWindow().getDecorView())) : message.getText().toString();
    }

    /** Taps the row and picks the choice of the list dialog it shows (upload options, a chooser) showing the text. */
    private static void chooseFromList(FragmentActivity form, String row, String choice) throws InterruptedException {
        tapRow(form, row);
        await(() -> shownDialog(form) != null);
        Dialog options = shownDialog(form);
        ListView choices = options instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) options).getListView()
                : ((android.app.AlertDialog) options).getListView();
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            if (choice.equals(String.valueOf(choices.getAdapter().getItem(i))))
                choices.performItemClick(null, i, i);
        }
        idle();
    }

    /** Answers the document picker the form started with the image under the display name. */
    private void pickDocument(Activity form, String name, byte[] image) throws Exception {
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        assertNotNull(picker);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertEquals(picker.intent, shadowOf(form).getNextStartedActivity());
        PickedDocuments.file = new File(context.getCacheDir(), "picked-1");
        Files.write(PickedDocuments.file.toPath(), image);
        Robolectric.buildContentProvider(PickedDocuments.class).create(PickedDocuments.AUTHORITY);
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://" + PickedDocuments.AUTHORITY + "/document/" + name)));
        idle();
    }

    /** The form for a new expense, from the HSA account's "Add an expense". */
    private ScreenActivity newExpense(HomeActivity home) throws InterruptedException {
        Activity account = openAccount(home);
        tapRow(account, "Add an expense");
        ScreenActivity form = (ScreenActivity) follow(account).get();
        assertEquals(ExpenseOptionsActivity.class, form.getClass());
        await(() -> screenShows(form, "Submit"));
        return form;
    }

    @Test
    public void anAccountListsItsItemsAndANewExpenseWithAReceiptShowsInIt() throws Exception {
        HomeActivity home = logInToHome();
        Activity account = openAccount(home);
        assertTrue(screenTexts(account).containsAll(List.of(
                "Expenses", "Pharmacy", "$24.50", "Dental cleaning", "$95.00", "Add an expense", "Contact us")));

        ScreenActivity form = newExpense(home);

        // Only the amount: the description and the date of service are required, so the app says
        // so and sends nothing.
        List<View> rows = rows(form);
        find(rows.get(indexOf(rows, "Amount")), EditText.class, null).setText("42.10");
        idle();
        find(rows.get(indexOf(rows, "Submit")), Button.class, "Submit").performClick();
        idle();
        Dialog error = shownDialog(form);
        assertNotNull(error);
        assertTrue(dialogMessage(error), dialogMessage(error).contains("Description is required.\nDate of service is required."));
        error.dismiss();
        idle();
        assertFalse(form.isFinishing());

        // The date of service from the date dialog, the category from the chooser.
        pickDate(form);
        chooseFromList(form, "Category", "Dental");
        assertTrue(screenTexts(form).toString(), screenTexts(form).containsAll(List.of("03/05/2024", "Dental")));

        // Two receipt images from the document picker are attached to the form.
        chooseFromList(form, "Attach a receipt", context.getString(R.string.singlechoicelistdialog_uploadstorageaccessframework));
        pickDocument(form, "receipt-pharmacy.jpg", IMAGE);
        await(() -> screenShows(form, "receipt-pharmacy.jpg"));
        chooseFromList(form, "Attach a receipt", context.getString(R.string.singlechoicelistdialog_uploadstorageaccessframework));
        pickDocument(form, "receipt-drops.jpg", IMAGE);
        await(() -> screenShows(form, "receipt-drops.jpg"));

        // With the description too, the receipts are uploaded, the expense sent with it, and the
        // app goes back Home.
        submit(form, "Eye drops");

        // The account lists the new expense; it opens what was kept, each receipt a row that
        // opens the image that was picked in the phone's viewer.
        Activity again = openAccount(home);
        assertTrue(screenTexts(again).toString(), screenTexts(again).containsAll(List.of("Eye drops", "$42.10", "Receipts attached: 2", "Dental", "2024-03-05", "Pharmacy")));
        tapRow(again, "Eye drops");
        Activity expense = follow(again).get();
        await(() -> screenShows(expense, "receipt-drops.jpg"));
        assertTrue(screenTexts(expense).toString(), screenTexts(expense).containsAll(List.of(
                "Description", "Eye drops", "Date of service", "2024-03-05", "$42.10", "Category", "Dental", "receipt-pharmacy.jpg")));
        viewInGallery(expense, "receipt-pharmacy.jpg");
    }

    /** Sets the date of service through the form's date dialog. */
    private static void pickDate(ScreenActivity form) throws InterruptedException {
        tapRow(form, "Date of service");
        await(() -> shownDialog(form) instanceof android.app.DatePickerDialog);
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) shownDialog(form);
        date.getDatePicker().updateDate(2024, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Sends the new expense with the description and an amount; the app goes back Home. */
    private static void submit(ScreenActivity form, String description) throws InterruptedException {
        List<View> rows = rows(form);
        find(rows.get(indexOf(rows, "Description")), EditText.class, null).setText(description);
        find(rows.get(indexOf(rows, "Amount")), EditText.class, null).setText("42.10");
        idle();
        find(rows.get(indexOf(rows, "Submit")), Button.class, "Submit").performClick();
        await(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Your expense was added.", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the file's row on a phone with a gallery: it opens there as a JPEG of the bytes sent. */
    private void viewInGallery(Activity expense, String file) throws Exception {
        android.content.ComponentName viewer = new android.content.ComponentName("com.example.gallery", "com.example.gallery.View");
        android.content.IntentFilter images = new android.content.IntentFilter(Intent.ACTION_VIEW);
        images.addCategory(Intent.CATEGORY_DEFAULT);
        images.addDataType("image/*");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(viewer, images);
        tapRow(expense, file);
        await(() -> shadowOf(expense).peekNextStartedActivity() != null);
        Intent view = shadowOf(expense).getNextStartedActivity();
        assertEquals("image/jpeg", view.getType());
        try (InputStream in = context.getContentResolver().openInputStream(view.getData())) {
            assertArrayEquals(IMAGE, in.readAllBytes());
        }
    }

    @Test
    public void aPhotoTakenWithTheCameraIsAttachedToANewExpense() throws Exception {
        HomeActivity home = logInToHome();
        ScreenActivity form = newExpense(home);
        shadowOf(ApplicationProvider.<android.app.Application>getApplicationContext()).grantPermissions(android.Manifest.permission.CAMERA);
        chooseFromList(form, "Attach a receipt", context.getString(R.string.singlechoicelistdialog_uploadcamera));
        ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(camera.intent, shadowOf(form).getNextStartedActivity());
        try (java.io.OutputStream photo = context.getContentResolver().openOutputStream(
                (Uri) camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT))) {
            photo.write(IMAGE);
        }
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        idle();
        // Within the product instance's maximum file size, the photo is attached.
        await(() -> screenShows(form, "Image 1.jpg"));
        assertNull(shownDialog(form));

        // Sent with the expense, the photo (sent with no type) opens from the kept expense in the
        // phone's gallery as a JPEG.
        pickDate(form);
        submit(form, "Crutches");
        Activity account = openAccount(home);
        tapRow(account, "Crutches");
        Activity expense = follow(account).get();
        await(() -> screenShows(expense, "Crutches"));
        // The camera's file goes up under its slot name, the receipts' last row.
        List<String> texts = screenTexts(expense);
        viewInGallery(expense, texts.get(texts.size() - 1));
    }

    @Test
    public void aReceiptFromTheReceiptOrganizerIsAttachedToANewExpense() throws Exception {
        ScreenActivity form = newExpense(logInToHome());
        chooseFromList(form, "Attach a receipt", context.getString(R.string.all_receiptorganizertitle));
        Started started = follow(form);
        assertEquals(145, started.requestCode);
        ReceiptOrganizerActivity organizer = (ReceiptOrganizerActivity) started.get();
        await(() -> screenShows(organizer, "pharmacy-receipt.jpg"));
        tapRow(organizer, "pharmacy-receipt.jpg");
        await(organizer::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(organizer).getResultCode());
        shadowOf(form).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(organizer).getResultIntent());
        await(() -> screenShows(form, "pharmacy-receipt.jpg"));
    }

    private static int indexOf(List<View> rows, String text) {
        for (int i = 0; i < rows.size(); i++) {
            if (texts(rows.get(i)).contains(text))
                return i;
        }
        throw new AssertionError("No row " + text);
    }

    @Test
    public void aDocumentIsAcceptedAndTheContactScreenOpens() throws Exception {
        HomeActivity home = logInToHome();
        Activity account = openAccount(home);

        tapRow(account, "Review the HSA agreement");
        AcceptDocumentActivity document = (AcceptDocumentActivity) follow(account).get();
        await(() -> {
            Button accept = document.findViewById(R.id.button_acceptdocument_accept);
            return accept != null && accept.getVisibility() == View.VISIBLE;
        });
        assertTrue(((TextView) document.findViewById(R.id.textview_acceptdocument_document)).getText().toString()
                .contains("qualified medical expenses"));
        Button accept = document.findViewById(R.id.button_acceptdocument_accept);
        assertEquals("I accept", accept.getText().toString());
        accept.performClick();
        await(document::isFinishing);
        assertEquals("Thank you for accepting the agreement.", ShadowToast.getTextOfLatestToast());

        // The account screen, fetched again, shows the acceptance the server kept; "My agreements"
        // lists it after the earlier ones and opens it with the day it was accepted.
        Activity again = openAccount(home);
        assertTrue(screenTexts(again).contains("HSA agreement accepted"));
        tapRow(again, "My agreements");
        Activity agreements = follow(again).get();
        await(() -> screenShows(agreements, "Health Savings Account agreement"));
        assertEquals(List.of("HSA custodial agreement", "Electronic communications consent", "Health Savings Account agreement"),
                screenTexts(agreements).subList(1, 4));
        tapRow(agreements, "Health Savings Account agreement");
        Activity record = follow(agreements).get();
        assertEquals(ViewAgreementDtoActivity.class, record.getClass());
        String today = java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("MMMM d, yyyy", java.util.Locale.US));
        await(() -> screenShows(record, "Accepted on " + today));
        assertTrue(screenShows(record, "You agree that the account is used for qualified medical expenses."));

        tapRow(again, "Contact us");
        ContactUsActivity contact = (ContactUsActivity) follow(again).get();
        await(() -> {
            ListView list = contact.findViewById(R.id.listview_contactus);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });
        ListView list = contact.findViewById(R.id.listview_contactus);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            shown.addAll(texts(list.getAdapter().getView(i, null, list)));
        assertTrue(shown.toString(), shown.containsAll(List.of("Call us", "1-800-555-0134", "Email us", "help@benefits.example")));
    }

    @Test
    public void theNewsFromHomeShowInTheWebViewAndThePlanSummaryOpensOutsideTheApp() throws Exception {
        // Before login, the plan resources' summary is a page outside the app, opened once the
        // user agrees to leave it.
        LoginActivity login = testsupport.AppDriver.launchLogin();
        login.findViewById(R.id.button_login_preloginresources).performClick();
        ScreenActivity resources = (ScreenActivity) follow(login).get();
        await(() -> screenShows(resources, "Plan summary"));
        tapRow(resources, "Plan summary");
        await(() -> shownDialog(resources) != null);
        ((androidx.appcompat.app.AlertDialog) shownDialog(resources)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent page = shadowOf(resources).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(context.getString(R.string.ConsumerServiceUri) + "pages/plan-summary", page.getDataString());

        // After login, Home's news link is a page of the service, shown in the app's web view.
        WebViewActivity news = (WebViewActivity) openFromHome(logInToHome(), R.id.recyclerview_home_quicklinks, "Read benefits news");
        assertEquals("Benefits news", ((Toolbar) news.findViewById(R.id.toolbar_all)).getTitle().toString());
        assertEquals(context.getString(R.string.ConsumerServiceUri) + "pages/benefits-news",
                shadowOf((WebView) news.findViewById(R.id.webview_webview_page)).getLastLoadedUrl());
    }

    @Test
    public void theFsaAccountListsItsRowsAndAnExpenseOpensItsDetails() throws Exception {
        Activity account = openFromHome(logInToHome(), R.id.recyclerview_home_accounts, "Flexible Spending Account");
        await(() -> screenShows(account, "Eye exam"));
        assertTrue(screenTexts(account).containsAll(List.of("Annual election", "$2,500.00", "Expenses", "$120.00")));
        tapRow(account, "Eye exam");
        Activity details = follow(account).get();
        await(() -> screenShows(details, "Clear View Optometry"));
        assertTrue(screenTexts(details).containsAll(List.of("Date of service", "January 22", "Reimbursed from your FSA")));
    }

    /** A payment form from Home's quick links. */
    private static ScreenActivity paymentForm(HomeActivity home, String link) throws InterruptedException {
        ScreenActivity form = (ScreenActivity) openFromHome(home, R.id.recyclerview_home_quicklinks, link);
        await(() -> screenShows(form, "Submit"));
        return form;
    }

    /** Types the values into the form's fields (label, value, ...) and taps Submit. */
    private static void submit(Activity form, String... fields) {
        List<View> rows = rows(form);
        for (int i = 0; i < fields.length; i += 2)
            find(rows.get(indexOf(rows, fields[i])), EditText.class, null).setText(fields[i + 1]);
        idle();
        find(rows.get(indexOf(rows, "Submit")), Button.class, "Submit").performClick();
    }

    @Test
    public void thePaymentFormsKeepWhatIsSentAndTheDashboardListsIt() throws Exception {
        HomeActivity home = logInToHome();
        // Sent empty, the request is refused with the server's reason for each missing field.
        ScreenActivity reimburse = paymentForm(home, "Reimburse myself");
        submit(reimburse);
        await(() -> shownDialog(reimburse) != null);
        assertEquals("Enter what the expense was for.\nEnter the amount to reimburse.", dialogMessage(shownDialog(reimburse)));
        shownDialog(reimburse).dismiss();
        submit(reimburse, "Description", "Eye drops", "Amount", "18.00");
        await(reimburse::isFinishing);
        assertEquals("Your reimbursement request was sent.", ShadowToast.getTextOfLatestToast());
        ScreenActivity pay = paymentForm(home, "Pay a provider");
        submit(pay, "Provider", "City Lab", "Amount", "40.00");
        await(pay::isFinishing);
        ScreenActivity contribute = paymentForm(home, "Contribute to my HSA");
        submit(contribute, "Amount", "75.00");
        await(contribute::isFinishing);

        // The dashboard lists what the server kept of each.
        Activity dashboard = openFromHome(home, R.id.recyclerview_home_quicklinks, "View my dashboard");
        assertEquals(ResourceDetailActivity.class, dashboard.getClass());
        await(() -> screenShows(dashboard, "Eye drops"));
        assertTrue(screenTexts(dashboard).toString(), screenTexts(dashboard).containsAll(List.of(
                "$18.00", "City Lab", "$40.00", "Your contribution", "$75.00", "Payroll contribution")));
    }

    @Test
    public void aChartFromHomeShowsTheServersSeries() throws Exception {
        HomeActivity home = logInToHome();
        RecyclerView charts = home.findViewById(R.id.recyclerview_home_charts);
        assertNotNull(charts);
        charts.getChildAt(0).performClick();
        ChartActivity chart = (ChartActivity) follow(home).get();
        await(() -> texts(chart.getWindow().getDecorView()).contains("Contributions"));
        List<String> shown = texts(chart.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("HSA contributions", "Contributions", "Employer")));
    }

    @Test
    public void aReceiptsNeededMessageOpensTheClaimsWaitingForOneAndAReceiptIsAddedToTheClaim() throws Exception {
        HomeActivity home = logInToHome();
        RecyclerView tasks = home.findViewById(R.id.recyclerview_home_tasks);
        assertNotNull(tasks);
        tasks.getChildAt(0).performClick();
        ClaimsRequiringReceiptsActivity claims = (ClaimsRequiringReceiptsActivity) follow(home).get();
        await(() -> {
            ListView list = claims.findViewById(R.id.listview_claimsrequiringreceipts);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });
        ListView list = claims.findViewById(R.id.listview_claimsrequiringreceipts);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            shown.addAll(texts(list.getAdapter().getView(i, null, list)));
        assertTrue(shown.toString(), shown.containsAll(List.of("Claims waiting for a receipt", "Pharmacy", "$24.50", "March 3")));

        // The claim opens; a receipt from the document picker is uploaded to it and the claim,
        // fetched again, lists it.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof ListItem)
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        }
        Activity claim = follow(claims).get();
        await(() -> screenShows(claim, "Add a receipt"));
        chooseFromList((FragmentActivity) claim, "Add a receipt", context.getString(R.string.singlechoicelistdialog_uploadstorageaccessframework));
        pickDocument(claim, "receipt-claim.jpg", IMAGE);
        await(() -> screenShows(claim, "receipt-claim.jpg"));
        assertEquals("Your receipt was added to the claim.", ShadowToast.getTextOfLatestToast());
    }

    private static final byte[] IMAGE = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4, 5, 6, (byte) 0xFF, (byte) 0xD9};

    /** The documents provider of the phone's picker: one picked image, under its display name. */
    public static class PickedDocuments extends android.content.ContentProvider {
        static final String AUTHORITY = "com.example.pickeddocuments";
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(
                    new String[] {android.provider.OpenableColumns.DISPLAY_NAME, android.provider.OpenableColumns.SIZE});
            cursor.addRow(new Object[] {uri.getLastPathSegment(), file.length()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return android.os.ParcelFileDescriptor.open(file, android.os.ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
