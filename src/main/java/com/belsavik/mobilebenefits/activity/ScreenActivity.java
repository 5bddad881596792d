/*
 * Shows a server-described screen as a list, handles its form submission, and attaches files to it
 * from the camera, the gallery, the document picker or the receipt organizer. onCreate restores or
 * loads a Screen, and bindScreen builds the list adapter and wires each row to an
 * IListItemOnClickBehavior. Behaviors start pickers or authenticated requests, and the results
 * come back through onActivityResult, the Activity Result launchers or ServiceCallback subclasses
 * that branch on the screen's content string. Picked files go into numbered file slots:
 * getFileForNextAvailableFileSlot reserves a slot and records it as currentFileSlot, and the
 * result handler reads that slot and then clears it. On submit, slot files are uploaded one at a
 * time before a finalize post. The screen, file slot manager, current slot, direct-post receipt
 * URI and loader flag are written to the instance state and restored after recreation.
 */
package com.belsavik.mobilebenefits.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import adapter.ListSelectionAdapter;
import adapter.ScreenListAdapter;
import adapter.SectionedListAdapter;
import adapter.SimpleListAdapter;

import network.RequestHeaders;

import callback.FingerprintExchangeListener;

import dalvirix.DalviRixManager;

import com.belsavik.mobilebenefits.DialogMessageType;
import com.belsavik.mobilebenefits.LoginSessionResult;
import com.belsavik.mobilebenefits.NavigationTarget;
import com.belsavik.mobilebenefits.dialog.ChooserDialogFragment;
import com.belsavik.mobilebenefits.dialog.DatePickerDialogFragment;
import com.belsavik.mobilebenefits.dialog.DeleteExpenseDialogFragment;
import com.belsavik.mobilebenefits.dialog.InfoDialogFragment;
import com.belsavik.mobilebenefits.dialog.LoadingDialogFragment;
import com.belsavik.mobilebenefits.dialog.PostToUriWithConfirmDialogFragment;
import com.belsavik.mobilebenefits.dialog.SingleChoiceListDialogFragment;
import com.belsavik.mobilebenefits.dialog.UnsuccessfulPostDialogFragment;
import com.belsavik.mobilebenefits.dialog.YesNoDialogFragment;
import com.belsavik.mobilebenefits.fragment.IOnActionButtonClickListener;
import com.belsavik.mobilebenefits.fragment.IOwningActivity;
import com.belsavik.mobilebenefits.onclicklistener.DialogActionListener;
import com.belsavik.mobilebenefits.onclicklistener.DialogClickListener;
import com.belsavik.mobilebenefits.onclicklistener.ViewActionListener;
import com.belsavik.mobilebenefits.ppdbp.R;
import com.belsavik.mobilebenefits.webservice.LoadingView;
import com.belsavik.mobilebenefits.webservice.ServiceCallback;
import com.belsavik.mobilebenefits.webservice.ServiceClient;
import com.belsavik.mobilebenefits.webservice.ServiceResponse;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Action;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ChooserInputValueSet;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ExternalUrl;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Form;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.IListItemOnClickBehavior;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Input;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Link;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.LinkedResourceInput;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItemMessage;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItemOnClickBehaviorType;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.OnFocusChangeListenerType;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceHelper;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import fingerprint.FingerprintHelper;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import notifications.NotificationPreferences;

import startup.StartupBundle;
import startup.StartupBundleCallback;
import startup.StartupBundleLoader;

import app.protection.AppInitializer;
import app.protection.AuthStore;
import app.protection.CredentialManager;
import app.protection.WelrorelProtectionClient;
import app.protection.FileSlotManager;
import app.protection.IntentFactory;
import helpers.LoginResultStore;
import app.protection.MessageResolver;
import app.protection.RateTheAppManager;
import app.protection.ReceiptFileStore;
import app.protection.ReceiptSubmission;
import app.protection.ScreenRouter;
import app.protection.SettingsManager;

import app.util.AuthenticatedRequest;
import app.util.CacheFiles;
import app.util.CameraPermissionDialogs;
import util.UriUtils;

public class ScreenActivity extends NavigationActivity implements IOwningActivity, IOnActionButtonClickListener, DatePickerDialogFragment.DateSetCallback

{

	/**
	 * This class only reads the field, in ScreenLoadCallback, to flag a refresh after a
	 * notification-preferences screen loads, so it must be set before such a screen arrives.
	 */
	protected DalviRixManager dalviRixManager;
	protected NotificationPreferences notificationPreferences;
	/**
	 * Created once in bindScreenLists and kept across rebinds, so later bindings only swap its
	 * lists. The same object also acts as the ListView's item-click and scroll listener.
	 */
	private BaseAdapter listAdapter;
    /**
     * Created lazily by getOrCreateFileSlotManager, serialized in onSaveInstanceState, and set
     * back to null by resetFileSlots so the next use starts with a fresh manager.
     */
    private FileSlotManager fileSlotManager;
	/**
	 * Holds the slot reserved for the capture or pick in progress. getFileForNextAvailableFileSlot
	 * sets it before the picker starts; handleCameraResult, handleReceiptPickerResult and
	 * handleReceiptFileResult read it and then clear it.
	 */
	private FileSlotManager.FileSlot currentFileSlot; // could be null
	/**
	 * Built lazily by its getter and passed to ResourceHelper.setListsBehaviors on each list
	 * preparation.
	 */
	private HashMap<OnFocusChangeListenerType, View.OnFocusChangeListener> focusChangeListenerMap;

	/**
	 * Built lazily in getListItemOnClickBehaviorTypeToBehaviorMap, with one behavior instance per
	 * type that is reused for every row of that type.
	 */
	private Map<ListItemOnClickBehaviorType, IListItemOnClickBehavior> listItemBehaviorMap;
    /**
     * Bundle key under which onSaveInstanceState stores postReceiptUri and onRestoreInstanceState
     * reads it back.
     */
    private final String postReceiptUriKey = "postReceiptUri";
    /**
     * Target for a single receipt that is posted straight away instead of being kept in a file
     * slot. NewReceiptBehavior or the 147 storage-picker path sets it. When it is non-null,
     * handleReceiptPickerResult takes the direct-post branch. uploadCapturedFile consumes it
     * through getAndClearPostReceiptUri.
     */
    private Uri postReceiptUri = null;
    /**
     * Bundle key for displaySubmittingReceipt.
     */
    private final String displayBlankScreenKey = "displayBlankScreen";
    /**
     * When true after recreation and no screen was saved, onCreate shows the submitting-receipt
     * loader instead of loading or binding a screen. onCameraCaptureResult resets it before
     * handling a capture.
     */
    private boolean displaySubmittingReceipt = false;

	/**
	 * The launchers are registered as field initializers because the Activity Result API requires
	 * registration before the activity is started. This pair works with the shared temp file: the
	 * permission result goes to onTempCameraPermission, which launches TakePicture, and the
	 * capture result goes to onCameraCaptureResult.
	 */
	private final ActivityResultLauncher<String> tempCameraPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), (Boolean granted) -> onTempCameraPermission(granted));
	private final ActivityResultLauncher<Uri> tempCameraLauncher = registerForActivityResult(new ActivityResultContracts.TakePicture(), this::onCameraCaptureResult);

	/**
	 * This pair works with file slots: once permission is granted, a slot is reserved and
	 * TakePicture writes into it, and handleCameraResult then decides whether that slot keeps its
	 * file.
	 */
	private final ActivityResultLauncher<String> fileSlotCameraPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), (Boolean granted) -> onFileSlotCameraPermission(granted));
	private final ActivityResultLauncher<Uri> fileSlotCameraLauncher = registerForActivityResult(new ActivityResultContracts.TakePicture(), (Boolean saved) -> handleCameraResult(saved));

	/**
	 * Original display name and MIME type for slots filled through the storage-access picker.
	 * During upload, handleFormSubmitResult sends these values; a slot with no entry, such as one
	 * filled by the camera, is sent under its file's own name with a null content type.
	 */
	private final Map<FileSlotManager.FileSlot, CacheFiles.FileInfo> fileSlotNames = new HashMap<>();


	/**
	 * On grant, exposes the temp receipt file through the FileProvider authority and has the
	 * camera write to it. The authority string must match the provider declared for the app, or
	 * getUriForFile throws. On denial, the shared explanation dialog is shown.
	 */
	private void onTempCameraPermission(boolean permissionGranted) {

		if (permissionGranted) {
			Uri uri = FileProvider.getUriForFile(this, "com.belsavik.mobilebenefits.ppdbp.fileprovider", ReceiptFileStore.getInstance(this).getTempFile());
			tempCameraLauncher.launch(uri);
		} else {
			CameraPermissionDialogs.showPermissionDeniedDialog(this, getSupportFragmentManager());
		}

	}

	/**
	 * Calling getFileForNextAvailableFileSlot here reserves a slot and records it as
	 * currentFileSlot, so handleCameraResult later knows which slot the photo went into. On
	 * denial, no slot is reserved.
	 */
	private void onFileSlotCameraPermission(boolean permissionGranted) {

		if (permissionGranted) {
			Uri uri = FileProvider.getUriForFile(this, "com.belsavik.mobilebenefits.ppdbp.fileprovider", getFileForNextAvailableFileSlot());
			fileSlotCameraLauncher.launch(uri);
		} else {
			CameraPermissionDialogs.showPermissionDeniedDialog(this, getSupportFragmentManager());
		}
	}

	public ScreenActivity() {
	}

	@Override
    public void hideLoadingView() {

	}

	/**
	 * Picks the error text shown when a linked-resource upload fails, based on the screen content.
	 * For example, "ExpenseOptions" gives the expense message. Other contents return null:
	 * ReceiptUploadCallback then falls back to the generic error, and handleFormSubmitFinished
	 * shows nothing.
	 */
	@Override
	public String getPostLinkedResourceUnsuccessfulMessage(String screenContent) {

		String message = null;

		if ("ClaimOptions".equals(screenContent)) {
			message = getString(R.string.screen_claimreceipterrordialogmessage);
		} else if ("DashboardExpenseForm".equals(screenContent) || "ExpenseOptions".equals(screenContent)) {
			message = getString(R.string.screen_expensereceipterrordialogmessage);
		} else if ("ExpenseOptionsUpdate".equals(screenContent)) {
			message = getString(R.string.screen_expenseupdatereceipterrordialogmessage);
		} else if ("UploadIdvDocuments".equals(screenContent)){
			message = getString(R.string.screen_documentserrordialogmessage);
		}

		return message;
	}

	/**
	 * Completes the current screen through complete, which may show a toast and then either goes
	 * home or finishes.
	 */
	public void completeWithMessage(String successMessage) {

		complete(successMessage, getScreen());
	}

	/**
	 * Deletes every file the receipt store holds and drops the manager, so all reservations are
	 * forgotten and the next slot request builds a new manager.
	 */
	public void resetFileSlots() {

        ReceiptFileStore.getInstance(this).deleteAllFiles();
		setFileSlotManager(null);
	}

	/**
	 * One step of the upload loop. Each call takes the next pending slot and uploads it, and the
	 * callback calls back in through continueSubmission until no slot is left. For example, with
	 * three slots there are three uploads and then a fourth call that finds no slot, finishes, and
	 * posts the finalize form.
	 */
	public void handleFormSubmitResult(
            ReceiptSubmission receiptSubmission,
            String unsuccessfulMessage,
            ConsumerLoginResult loginResult) {

		FileSlotManager.FileSlot fileSlot = receiptSubmission.getNextFileSlot();

		if (fileSlot == null) { // finished uploading all linked resources
			if (loginResult.linkedResourceUriAsText == null) { // if linked resource output, then not a linked resource upload completion
				handleFormSubmitFinished(receiptSubmission, unsuccessfulMessage, loginResult);
			}
            // The finalize post runs only after every slot has been tried. It carries the linked
            // resource ids that ReceiptUploadCallback collected from each successful upload, sent
            // as repeated form fields by buildAndSubmitForm.
            if (loginResult.getFinalizeUri() != null) {
                buildAndSubmitForm(ResourceHelper.parseUri(loginResult.getFinalizeUri()), receiptSubmission.getLinkedResourceIds());
            }
		} else {
			// Position and total go into the loader as the counted form of its message.
			int position = receiptSubmission.getCurrentPosition();
			int total = receiptSubmission.getTotal();

			DialogMessageType messageType = DialogMessageType.SubmittingDocumentWithCount;
			// Claims-requiring-receipts screens say "receipt"; every other screen uses the
			// document wording.
			if ("ClaimsRequiringReceipts".equals(screen.content)) {
				messageType = DialogMessageType.SubmittingReceiptWithCount;
			}

			LoadingView loadingView = displayLoadingView(messageType, position, total);

			// The callback keeps the submission, error text and login result, so its success or
			// failure can continue or stop this same loop.
			ReceiptUploadCallback callback = new ReceiptUploadCallback(ScreenActivity.this, receiptSubmission, unsuccessfulMessage, loginResult);
			File fileForFileSlot = getFileForFileSlot(fileSlot);
			// Files added through the storage picker keep the name and type recorded in
			// fileSlotNames; any other slot is sent under the slot file's own name.
			String filename = fileSlotNames.containsKey(fileSlot) ? fileSlotNames.get(fileSlot).getFilename() : fileForFileSlot.getName();

            String finalContentType  = fileSlotNames.containsKey(fileSlot) ?  fileSlotNames.get(fileSlot).getMimeType() : null;
            // AuthenticatedRequest first obtains request headers and a protection token for the
            // target URI; the upload itself runs in the lambda once those are ready.
            AuthenticatedRequest.execute(ScreenActivity.this, WelrorelProtectionClient.fromActivity(ScreenActivity.this),  loginResult.getLinkedResourceUri().toString(), (headers, protectionToken, userRequestCancelled)
                    -> ScreenActivity.this.handleReceiptUploadResult(receiptSubmission, unsuccessfulMessage, loginResult, fileForFileSlot, filename, finalContentType, callback, loadingView, headers, protectionToken, userRequestCancelled));


		}
	}

	/**
	 * A cancelled authentication does not stop the loop: the slot is counted as a failed upload
	 * and continueSubmission moves on, so the remaining files are still attempted. Otherwise the
	 * file is posted to the login result's linked-resource URI text.
	 */
	private void handleReceiptUploadResult(ReceiptSubmission receiptSubmission, String unsuccessfulMessage, ConsumerLoginResult loginResult, File fileForFileSlot, String filename, String finalContentType, ReceiptUploadCallback callback, LoadingView loadingView, RequestHeaders headers, String protectionToken, boolean userRequestCancelled) {

		if (userRequestCancelled) {
			continueSubmission(receiptSubmission, unsuccessfulMessage, false, loginResult);
		} else {
			ServiceClient.uploadFile(loginResult.linkedResourceUriAsText, fileForFileSlot, filename, finalContentType, ConsumerLoginResult.class, true, callback, loadingView, protectionToken, headers);
		}
	}

	/**
	 * Clears the stored authentication and the initializer state before logging out with the
	 * service's message.
	 */
	protected void handleLoginResult(ConsumerLoginResult loginResult) {
		AuthStore.getInstance().clear();
		AppInitializer.getInstance(this).reset();

		BaseActivity.performLogout(this, loginResult.getMessage(), analyticsManager);
	}

	/**
	 * Dispatches on media type: a null file shows the open-failed error, PDFs go to the in-app
	 * PdfActivity, and anything else goes to an external viewer that reports back under
	 * requestCode.
	 */
	public void openFileForView(File file, String mediaType, String pdfTitle, int requestCode) {

		if (file == null) {
			displayErrorDialogFileOpenFailed();
		} else {
			// if a PDF we will open with PDFView

			if (PdfActivity.isPdfMediaType(mediaType)) {
				openPdfViewer(file, pdfTitle);
			} else {
				// otherwise, we will open with an OS file viewer
				openFileWithViewer(file, mediaType, requestCode);
			}
		}
	}

	/**
	 * Checks resolveActivity first, so a device with no app for this type gets an explanatory
	 * dialog instead of an ActivityNotFoundException from startActivityForResult.
	 */
	private void openFileWithViewer(File file, String mediaType, int requestCode) {
		Intent intent = IntentFactory.createViewFileIntent(this, file, mediaType, true);
		if (intent.resolveActivity(getPackageManager()) == null) {
			UnsuccessfulPostDialogFragment unsuccessfulPostDialogFragment = new UnsuccessfulPostDialogFragment();
			unsuccessfulPostDialogFragment.setMessage(getString(R.string.screen_cantopendocument));
			showDialogFragment(unsuccessfulPostDialogFragment);
			return;
		}
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Copies this activity's intent extras onto the PDF intent so the viewer receives the same
	 * context this screen was opened with.
	 */
	private void openPdfViewer(File file, String pdfTitle) {
		startActivity(IntentFactory.createPdfIntent(this, file.getPath(), pdfTitle).putExtras(getIntent()));
	}

	/**
	 * The order keeps the slot and the list consistent: the slot's file is deleted, the slot is
	 * freed for reuse, the row is removed from the stored screen, and the lists are rebuilt from
	 * it.
	 */
	@Override
	public void removeListItemFromScreenAndClearFileSlot(ListItem listItem) {

		FileSlotManager.FileSlot fileSlot = listItem.getFileSlot();

		ReceiptFileStore.getInstance(ScreenActivity.this).deleteFileForFileSlot(getOrCreateFileSlotManager(), fileSlot);
		unreserveFileSlot(fileSlot);
		ResourceHelper.removeLinkedResourceListItem(getScreen(), listItem);
		refreshListAdapter();
	}

	/**
	 * Asks the adapter which row is selected and scrolls there. This is used after validation
	 * errors so the first failing input is in view; it does nothing while no adapter exists.
	 */
	public void scrollToSelectedItem() {
        ListSelectionAdapter listAdapter = getCustomListAdapter();
		if (listAdapter == null) {
			return;
		}

		ListView listView = (ListView) findViewById(R.id.listview_screen);
		int selectedPosition = listAdapter.getSelectedPosition(listView);
		listView.setSelection(selectedPosition);
	}

	/**
	 * Sets RESULT_OK for the caller before leaving through finishScreen.
	 */
	@Override
	public void finishSuccessfully() {
		setResult(RESULT_OK);
		finishWithResult(RESULT_OK);
	}

	private void finishWithResult(int resultCode) {
		finishScreen(getScreen(), resultCode);
	}

	/**
	 * Removes slot files first if the screen can submit as a form, so abandoned attachments do not
	 * stay on disk. A cancel on a screen flagged to log out on back logs out instead. It calls
	 * super.onBackPressed rather than this class's onBackPressed, which would loop back here. If
	 * that call throws, the app goes home with a clear-top intent.
	 */
	private void finishScreen(Screen screen, int resultCode) {
		clearFileSlotsIfSubmittable(screen);
		if (resultCode == RESULT_CANCELED && ResourceQuery.getShouldScreenLogoutOnBackPressed(getScreen())) {
			logout();
			return;
		}
		try {
			super.onBackPressed();
		} catch (Exception e) {
			e.printStackTrace();
			Intent intent = IntentFactory.createHomeIntent(this);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	/**
	 * Lazily builds a map with one entry, which attaches ClaimOptionsFocusListener to the
	 * claim-options description field.
	 */
	@Override
	public HashMap<OnFocusChangeListenerType, View.OnFocusChangeListener> getOnFocusChangeListenerTypeToListenerMap() {
		if (focusChangeListenerMap == null) {
			focusChangeListenerMap = new HashMap<>();
			focusChangeListenerMap.put(OnFocusChangeListenerType.ClaimOptionsDescriptionTextField, new ClaimOptionsFocusListener());
		}
		return focusChangeListenerMap;
	}

	/**
	 * The logging-in flag is read and cleared in one step, so only the first load after login says
	 * "logging in" and later loads show the plain loading message.
	 */
	void showScreenLoading() {

        DialogMessageType messageType;
		if (IntentFactory.isLoggingIn(this)) {
			messageType = DialogMessageType.LoggingIn;
			IntentFactory.clearLoggingIn(this);
		} else {
			messageType = DialogMessageType.Loading;
		}
        displayLoadingView(messageType);
	}

	/**
	 * A one-shot read: the URI is returned and the field is reset, so a second call returns null
	 * until something sets it again.
	 */
	@Override
	public Uri getAndClearPostReceiptUri() {
		Uri uriToReturn = postReceiptUri;
		postReceiptUri = null;
		return uriToReturn;
	}

	/**
	 * Building this intent reserves the next file slot and makes it current, so the camera-roll
	 * picker's result can be stored in that slot. The confirm text says "document" on the
	 * ID-document screen and "receipt" elsewhere.
	 */
	@Override
	public Intent getCameraRollIntentUsingFileSlot() {

        return IntentFactory.createCameraRollIntent(this, getFileForNextAvailableFileSlot(),
				getString("UploadIdvDocuments".equals(screen.content) ?
						R.string.cameraroll_dialogdocumentconfirmmessage
						: R.string.cameraroll_dialogreceiptconfirmmessage)
        );
	}

	/**
	 * Same as the slot version, but the picked image goes into the shared temp file, so no slot is
	 * reserved.
	 */
	@Override
	public Intent getCameraRollIntentUsingTempFile() {

        return IntentFactory.createCameraRollIntent(this, ReceiptFileStore.getInstance(this).getTempFile(),
				getString("UploadIdvDocuments".equals(screen.content) ?
						R.string.cameraroll_dialogdocumentconfirmmessage
						: R.string.cameraroll_dialogreceiptconfirmmessage)
        );
	}

	@Override
	public File getCapturedImage() {
		return ReceiptFileStore.getInstance(this).getCapturedImageFile();
	}


	/**
	 * Routes by the upload mode: 126 uses the file-slot permission launcher and 125 uses the
	 * temp-file launcher. Any other code requests nothing.
	 */
	private void requestCameraPermission(int requestCode) {
		if (requestCode == 126) {
			fileSlotCameraPermissionLauncher.launch(Manifest.permission.CAMERA);
		} else if (requestCode == 125) {
			tempCameraPermissionLauncher.launch(Manifest.permission.CAMERA);
		}
	}

	/**
	 * Handles downloads of a file row. The bytes are saved with the response's content type and
	 * opened with request code 123; when the viewer returns, onActivityResult deletes the
	 * temporary files.
	 */
	private static class FileDownloadCallback<T, A extends ScreenActivity> extends ServiceCallback<T, A> {
		FileDownloadCallback(A activity) {
			super(activity);
		}

		@Override
		public void handleGetDataIsSuccessful(ServiceResponse<T> response, A activity) {
			activity.dismissDialog();
			byte[] data = (byte[]) response.data;
            File docFile = ReceiptFileStore.getInstance(activity).saveFile(data, response.contentType);
            activity.displayFile(docFile, response.contentType, 123);
		}

		@Override
		public void handleGetDataIsUnsuccessful(ServiceResponse<T> response, A activity) {
			activity.handleObjectFromUnsuccessfulRequest(response);
		}
	}
	/**
	 * Receives the next page of a paged list. It removes the "NextPage" loading row from the first
	 * list that has one, appends the new rows there and refreshes. If no list has that row, the
	 * page's items are not added, but the adapter is still refreshed. It then re-attaches the
	 * item-click listener that NextPageBehavior removed.
	 */
	private static class NextPageCallback<T, A extends ScreenActivity> extends ServiceCallback<T, A> {
		NextPageCallback(A activity) {
			super(activity);
		}

		@Override
		public void handleGetDataIsSuccessful(ServiceResponse<T> response, A activity) {
			activity.dismissDialog();
			ScreenList screenList = (ScreenList) response.data;
			List<ListItem> listItems = screenList.listItems;

			Screen screen = activity.getScreen();
			ScreenList screenListContainingNextPage = ResourceQuery.getFirstListContainingListItem("NextPage", screen.lists);
			if (screenListContainingNextPage != null) {
				List<ListItem> screenListItems = screenListContainingNextPage.listItems;
				ResourceQuery.removeListItem("NextPage", screenListItems);
				screenListItems.addAll(listItems);
			}

			activity.refreshListAdapter();

			ListView listView = (ListView) activity.findViewById(R.id.listview_screen);
			listView.setOnItemClickListener(activity.getItemClickListener());
		}

		@Override
		public void handleGetDataIsUnsuccessful(ServiceResponse<T> response, A activity) {
			activity.handleObjectFromUnsuccessfulRequest(response);
		}
	}

	/**
	 * Binds a freshly loaded screen. For a notification-preferences screen it also marks
	 * dalviRixManager as needing a refresh, so that field must already be set.
	 */
	private static class ScreenLoadCallback<T, A extends ScreenActivity> extends ServiceCallback<T, A> {
		ScreenLoadCallback(A activity) {
			super(activity);
		}

		@Override
		public void handleGetDataIsSuccessful(ServiceResponse<T> response, A activity) {
			Screen screen = (Screen) response.data;
			activity.bindScreen(screen, false);
            if ("NotificationPreferences".equals(screen.content)) {
                activity.dalviRixManager.setRefreshNeeded(true);
            }
		}

		@Override
		public void handleGetDataIsUnsuccessful(ServiceResponse<T> response, A activity) {
			activity.handleObjectFromUnsuccessfulRequest(response);
		}
	}

	/**
	 * After a direct receipt post succeeds, deletes the temp files, shows the service's message
	 * and reloads the screen so the new receipt appears.
	 */
	private static class ReceiptPostCallback<T, A extends ScreenActivity> extends ServiceCallback<T, A> {
		ReceiptPostCallback(A activity) {
			super(activity);
		}

		@Override
		public void handleGetDataIsSuccessful(ServiceResponse<T> response, A activity) {
			ReceiptFileStore.getInstance(activity).deleteTemporaryFiles();
			activity.showToast((ConsumerLoginResult) response.data);
			activity.reloadCurrentScreen();
		}

		@Override
		public void handleGetDataIsUnsuccessful(ServiceResponse<T> response, A activity) {
			activity.handleObjectFromUnsuccessfulRequest(response);
		}
	}

    /**
     * Handles a photo taken into the temp file. A success whose file exists is uploaded as JPEG
     * with no explicit name; a missing file shows the open error; a cancel does nothing more. The
     * upload consumes postReceiptUri, which NewReceiptBehavior sets beforehand.
     */
    protected void onCameraCaptureResult(boolean success) {
		setDisplaySubmittingReceiptLoadingView(false);
        if (success) {
			File file = getCapturedImage();

            if (file.exists()) {
                uploadCapturedFile(file, null, "image/jpeg");
            } else {
                displayErrorDialogFileOpenFailed();
            }
        }
    }

	/**
	 * Handles a photo taken into a file slot. A file within the configured maximum size becomes a
	 * linked-resource row; an oversized file keeps its slot but shows an error; a cancel frees the
	 * slot. In every case the current slot is cleared afterwards.
	 */
	private void handleCameraResult(boolean success) {
		FileSlotManager.FileSlot fileSlot = getCurrentFileSlot();
		if (success) {
			File file = getFileForFileSlot(fileSlot);
			if (file.exists()) {
				long maximumFileSize = SettingsManager.getInstance().getLong(SettingsManager.MAXIMUM_FILE_SIZE);
				if (file.length() <= maximumFileSize) {
					ResourceHelper.addLinkedResourceListItem(getScreen(), fileSlot, fileSlotNames);
					refreshListAdapter();
				} else {
					displayErrorDialogMaxFileSizeExceedFailed();
				}
			} else {
				displayErrorDialogFileOpenFailed();
			}
		} else {
			unreserveFileSlot(fileSlot);
		}
		clearCurrentFileSlot();
	}

    /**
     * These three adapt a dialog choice to its action and ignore the dialog and position
     * arguments.
     */
    private void onStorageAccessOption(int requestCode, DialogInterface dialogInterface, int i) {
        startStorageAccessPicker(requestCode);
    }

    private void onCameraRollOption(int requestCode, DialogInterface dialogInterface, int i) {
        startCameraRollPicker(requestCode);
    }

    private void onCameraOption(int requestCode, DialogInterface dialogInterface, int i) {
        requestCameraWithPermission(requestCode);
    }

	private BaseAdapter getListAdapter() {
		return listAdapter;
	}

	private void setListAdapter(BaseAdapter adapter) {
		listAdapter = adapter;
	}

	/**
	 * Central handler for failed requests, ignored once the activity is finishing. The three
	 * permission statuses open the elevate-permissions screen with request code 140. Any other
	 * failure follows the result's link if it has a URI, or otherwise shows the result in an info
	 * dialog.
	 */
	@Override
	public void handleObjectFromUnsuccessfulRequest(ServiceResponse<?> serviceResponse) {
		if (isFinishing()) {
			return;
		}

		String status = serviceResponse.result.getStatus();
		if ("HSATransactionPermissionsRequired".equals(status) || "SecurityQuestionsPermissionsRequired".equals(status) || "UsernamePasswordPermissionsRequired".equals(status)) {
			launchScreenForResult(UriUtils.getElevatePermissionsUri(this, status), getString(R.string.elevatepermissions_title), NavigationTarget.Generic, null, null, 140, null);
		} else {

			ConsumerLoginResult loginResult = serviceResponse.result;
			Link link = loginResult.link;
			if (link != null && link.uri != null) {
				startLinkScreen(link);
			} else {
				InfoDialogFragment dialog = new InfoDialogFragment();
				dialog.setLoginResult(loginResult);
				showDialogFragment(dialog);
			}
		}
	}

	/**
	 * Displays a file with no PDF title.
	 */
	@Override
	public void displayFile(File file, String mediaType, int requestCode) {
        openFileForView(file, mediaType, null, requestCode);
	}

	/**
	 * Shows the screen's submit-failure message, if it has one, and then rebinds the stored screen
	 * so the user's inputs stay on screen.
	 */
	public void reloadScreenAfterFailure() {
		showPostFormUnsuccessfulDialog(getScreen());
		bindScreen(screen, false);
	}

	/**
	 * Builds and posts a form. Some screens merge the form carried in the intent with this
	 * screen's inputs, two screens post only the intent's form, and all others post their own
	 * inputs. Each non-null content URI is added as a repeated receipt-image field. RSA
	 * transaction-monitoring screens post to the URI from the intent instead of screenFormUri.
	 */
	private void buildAndSubmitForm(Uri screenFormUri, List<String> contentUris) {
		Form form = null;
		if ("RsaSecurityChallengeOptionsTransactionMonitoring".equals(screen.content) || "AddBankInstitutionInformationForm".equals(screen.content) || "AddUpdateBankAccountMicroDepositActivationNotice".equals(screen.content)) {
            form = Form.concat(IntentFactory.getForm(this), screen.getScreenAsForm());
        } else if ("DashboardExpensePayEobSummary".equals(screen.content) || "HsaDistributionAdvanceAccountAffirmation".equals(screen.content)) {
			form = IntentFactory.getForm(this);
		} else {
			form = screen.getScreenAsForm();
		}

		for (String contentUri: contentUris) {
			if (contentUri != null) {
				form.addKeyValuePair("ClaimOptionTemporaryReceiptImageLinkedResource", contentUri);
			}
		}
		Uri postUri;
		if ("RsaSecurityChallengeOptionsTransactionMonitoring".equals(screen.content)) {
			postUri = IntentFactory.getPostUri(this);
		} else {
			postUri = screenFormUri;
		}

        // The micro-deposit notice passes a null message type, so submitFormBytes falls back to
        // the generic screen loader unless the submit action has its own processing message.
        DialogMessageType loadingMessageType = null;
		if ("AddUpdateBankAccountMicroDepositActivationNotice".equals(screen.content)) {
            loadingMessageType = null;
        } else {
            String postingFormContent = screen.content;
            loadingMessageType = MessageResolver.getMessageTypeForScreen(postingFormContent);
        }

		submitFormBytes(form.toByteArray(), postUri, loadingMessageType);
	}

	/**
	 * Waits for the startup bundle, then finds the screen's attachment input. Unsupported screen
	 * content throws, and a missing input fails requireNonNull. With no receipt organizer, no
	 * camera roll and no cloud storage there is nothing to choose from, so the camera starts at
	 * once; otherwise the options dialog is shown.
	 */
	private void prepareUploadOptions(int requestCode) {
		StartupBundleLoader.load(this, new StartupBundleCallback() {
			@Override
			public void onPostLoginStartupBundleReady(StartupBundleLoader startupBundleLoader) {
				String inputTag;
				switch (screenOf(ScreenActivity.this).content) {
					case "ClaimOptions":
						inputTag = "ClaimOptionHasAttachedReceipt";
						break;
					case "DashboardExpenseForm":
						inputTag = "DashboardExpenseFormHasAttachedReceipt";
						break;
					case "UploadIdvDocuments":
						inputTag = "UploadIdvDocument";
						break;
					case "ClaimDetails":
						inputTag = "NewReceipt";
						break;
					default:
						throw new IllegalArgumentException("Unexpected ScreenContent type");
				}
				ListItem listItem = ResourceQuery.getFirstListItem(inputTag, screenOf(ScreenActivity.this));
				Objects.requireNonNull(listItem);
				LinkedResourceInput linkedResource = listItem.input.linkedResource;
				Uri receiptOrganizerUri = startupBundleLoader.getBundle().getReceiptOrganizerUri();
				boolean cameraRollEnabled = startupBundleLoader.getBundle().cameraRollEnabled;
				boolean allowsCloudStorage = linkedResource.allowedDataSources.contains("CloudStorage");
				if (receiptOrganizerUri == null && !cameraRollEnabled && !allowsCloudStorage) {
					ScreenActivity.this.requestCameraWithPermission(requestCode);
				} else {
					showUploadOptionsDialog(ScreenActivity.this, requestCode, cameraRollEnabled, receiptOrganizerUri);
				}
			}
		});
	}

	/**
	 * Builds the choice list in a fixed order: cloud storage or the camera roll (cloud storage
	 * wins, so both never appear), then the camera, then the receipt organizer except on the
	 * ID-document screen. For example, ClaimOptions with cloud allowed, the camera roll on and an
	 * organizer URI lists storage, camera, organizer.
	 */
	private void buildUploadOptionsDialog(int requestCode, boolean cameraRollEnabled, Uri receiptOrganizerUri) {

		SingleChoiceListDialogFragment dialog = new SingleChoiceListDialogFragment();

		ArrayList<SingleChoiceListDialogFragment.Choice> imageActions = new ArrayList<>();
		boolean isIdvDocument = "UploadIdvDocuments".equals(screen.content);

		String inputTag;
		// This switch maps the same screens as prepareUploadOptions. An unlisted screen content
		// throws here.
		switch (screen.content) {
			case "ClaimOptions":
				inputTag = "ClaimOptionHasAttachedReceipt";
				break;
			case "DashboardExpenseForm":
				inputTag = "DashboardExpenseFormHasAttachedReceipt";
				break;
			case "UploadIdvDocuments":
				inputTag = "UploadIdvDocument";
				break;
			case "ClaimDetails":
				inputTag = "NewReceipt";
				break;
			default:
				throw new IllegalArgumentException("Unexpected ScreenContent type");
		}
		ListItem listItem = ResourceQuery.getFirstListItem(inputTag, screen);
		Objects.requireNonNull(listItem);

		if (listItem.input.linkedResource.allowedDataSources.contains("CloudStorage")) {
			DialogInterface.OnClickListener storageAccessListener = (dialog1, which) -> onStorageAccessOption(requestCode, dialog1, which);
			imageActions.add(new SingleChoiceListDialogFragment.Choice(getString(R.string.singlechoicelistdialog_uploadstorageaccessframework), storageAccessListener));
		} else if (cameraRollEnabled) {
			DialogInterface.OnClickListener cameraRollListener = (dialog1, which) -> onCameraRollOption(requestCode, dialog1, which);
			imageActions.add(new SingleChoiceListDialogFragment.Choice(getString(R.string.singlechoicelistdialog_uploadphotos), cameraRollListener));
		}

		DialogInterface.OnClickListener captureListener = (dialog1, which) -> onCameraOption(requestCode, dialog1, which);
		imageActions.add(new SingleChoiceListDialogFragment.Choice(getString(R.string.singlechoicelistdialog_uploadcamera), captureListener));

		if (!isIdvDocument && receiptOrganizerUri != null) {
			DialogInterface.OnClickListener receiptOrganizerListener = (dialog2, i) -> onReceiptOrganizerOption(requestCode, receiptOrganizerUri, dialog2, i);
			imageActions.add(new SingleChoiceListDialogFragment.Choice(getString(R.string.all_receiptorganizertitle), receiptOrganizerListener));
		}

		dialog.setChoices(getString(isIdvDocument ? R.string.singlechoicelistdialog_documentuploadtitle
				: R.string.singlechoicelistdialog_receiptuploadtitle), imageActions, true);

		showDialogFragment(dialog);
	}

	/**
	 * Only form-submittable screens own slot files, so only they get their slot files deleted and
	 * unreserved when leaving.
	 */
	private void clearFileSlotsIfSubmittable(Screen screen) {


        if (ResourceHelper.getIsScreenSubmittableAsForm(screen)) {
			deleteAndUnreserveManagedFileSlotsForScreen(screen);
        }
    }

	public Screen getScreen() {
		return screen;
	}

	/**
	 * Each assignment also asks the startup bundle whether the rate-the-app prompt is due. The
	 * field is set at once, without waiting for that callback.
	 */
	private void setScreen(Screen screen) {
		StartupBundleLoader.load(this, new StartupBundleCallback(true) {
			@Override
			public void onPostLoginStartupBundleReady(StartupBundleLoader startupBundleLoader) {
				Uri uri = startupBundleLoader.getBundle().getRateTheAppUri();
				RateTheAppManager rateTheAppManager = RateTheAppManager.getInstance(ScreenActivity.this);
				BaseActivity activity = ScreenActivity.this;
				rateTheAppManager.showPromptIfDue(activity, uri, activity.analyticsManager);
			}
		});
		this.screen = screen;
	}

	/**
	 * Stores the login result, marks the session as elevated and keeps the IdP token, then fetches
	 * the elevated session. SessionStartCallback saves the token, finishes this screen and opens
	 * home.
	 */
	protected void handleElevatedLogin(ConsumerLoginResult loginResult) {

		LoginResultStore.getInstance().setLoginResult(loginResult);
		AuthStore.getInstance().setElevatedLogin();
		CredentialManager.getInstance().setIdpToken(loginResult.idpToken);

		ScreenFormCallback.SessionStartCallback callback = new ScreenFormCallback.SessionStartCallback<>(this);
		String uri = UriUtils.getElevatedLoginUri(this).toString();

        AuthenticatedRequest.execute(this, WelrorelProtectionClient.fromActivity(this), uri, (headers, protectionToken, userRequestCancelled)
                -> ScreenActivity.this.fetchFormResult(uri, callback, headers, protectionToken, userRequestCancelled));

	}

	/**
	 * Posts one file to the stored postReceiptUri. The URI must already be set, because toString
	 * is called on it directly, and it is consumed here. ReceiptPostCallback reloads the screen on
	 * success.
	 */
	private void uploadCapturedFile(File file, String fileName, String contentType) {
		LoadingView loadingView = displayLoadingView(DialogMessageType.SubmittingReceipt);
		String postUri = getAndClearPostReceiptUri().toString();
		ReceiptPostCallback callback = new ReceiptPostCallback<>(this);
		AuthenticatedRequest.execute(this, WelrorelProtectionClient.fromActivity(this), postUri, (headers, protectionToken, userRequestCancelled)
				-> uploadReceiptToUri(postUri, file, fileName, contentType, callback, loadingView, headers, protectionToken, userRequestCancelled));
	}

	/**
	 * A cancelled authentication is reported as a cancelled response through the shared failure
	 * handler; otherwise the file goes up with the given name and type.
	 */
	private void uploadReceiptToUri(String postUri, File file, String fileName, String contentType, ReceiptPostCallback callback, LoadingView loadingView, RequestHeaders headers, String protectionToken, boolean userRequestCancelled) {
		if (userRequestCancelled) {
			handleObjectFromUnsuccessfulRequest(new ServiceResponse<>().cancelled());
		} else {
			ServiceClient.uploadFile(postUri, file, fileName, contentType, ConsumerLoginResult.class, true, callback, loadingView, protectionToken, headers);
		}
	}

	/**
	 * Posts to the receipt-organizer URI with no body, after authentication; a cancel is reported
	 * as a cancelled response.
	 */
	private void postReceiptToUri(Uri uri, ReceiptPostCallback callback, RequestHeaders headers, String protectionToken, boolean userRequestCancelled) {
		if (userRequestCancelled) {
			handleObjectFromUnsuccessfulRequest(new ServiceResponse<>().cancelled());
		} else {
			ServiceClient.post(uri.toString(), ConsumerLoginResult.class, true, callback, protectionToken, headers);
		}
	}

	/**
	 * Fetches the elevated login session unless authentication was cancelled.
	 */
	private void fetchFormResult(String uri, ScreenFormCallback.SessionStartCallback sessionCallback, RequestHeaders headers, String protectionToken, boolean userRequestCancelled) {
		if (userRequestCancelled) {
			handleObjectFromUnsuccessfulRequest(new ServiceResponse<>().cancelled());
		} else {
			ServiceClient.get(uri, LoginSessionResult.class, true, sessionCallback, protectionToken, headers);
		}
	}

    /**
     * Rebuilds the whole view tree, so headers are added fresh each time while the adapter is
     * reused. The order matters: the screen is stored before the lists are prepared from it, and
     * headers are added before setupListAdapter attaches the adapter.
     */
    public void bindScreen(Screen screen, boolean skipStartupBundle) {

        setContentView(R.layout.activity_screen);

		setupToolbarWithTitle(screen.title);

		setScreen(screen);

		ListView listView = (ListView) findViewById(R.id.listview_screen);

		colorManager.styleListView(listView);

		addBannerHeader(screen, listView);

		addLmlHeader(screen,listView);

		bindScreenLists(screen);

		setupListAdapter(listView);
	}

	/**
	 * Adds the banner as a header that cannot be selected, for screens that ask for one.
	 */
	private void addBannerHeader(Screen screen, ListView listView) {
		if (screen.getDisplayBanner()) {
			listView.addHeaderView(getLayoutInflater().inflate(R.layout.view_lmlbanner, null), null, false);
		}
	}

	/**
	 * Adds the heading and subheading header only when the screen has a heading; the subheading
	 * text is set even if it is null.
	 */
	private void addLmlHeader(Screen screen, ListView listView) {
		if (screen.heading != null) {
			listView.addHeaderView(getLayoutInflater().inflate(R.layout.view_lmlheader, null), null, false);
			colorManager.styleHeader(findViewById(R.id.linearlayout_lmlheader));
			TextView headingView = (TextView) findViewById(R.id.textview_lmlheader_heading);
			headingView.setText(screen.heading);
			colorManager.styleHeading(headingView);
			TextView subheadingView = (TextView) findViewById(R.id.textview_lmlheader_subheading);
			subheadingView.setText(screen.subheading);
			colorManager.styleSubheading(subheadingView);
		}
	}

    /**
     * The adapter must also implement both listener interfaces, because it is cast to each. With
     * no adapter, when the screen has never had lists, the list view stays empty.
     */
    private void setupListAdapter(ListView listView) {

        BaseAdapter adapter = getListAdapter();
        if (adapter != null) {
            listView.setOnItemClickListener((AdapterView.OnItemClickListener)adapter);
            listView.setAdapter(adapter);
            listView.setOnScrollListener((AbsListView.OnScrollListener)adapter);
        }
    }

    /**
     * A screen without lists leaves the current adapter untouched. The adapter class is chosen
     * only on the first binding with lists, and later bindings reuse it even if the list shape
     * changes. Both adapter classes are then treated as ScreenListAdapter.
     */
    private void bindScreenLists(Screen screen) {
        List<ScreenList> lists = prepareScreenLists(screen);

        if (lists != null) {

            List<ScreenList> passThruLists = passThroughLists(lists);

            BaseAdapter adapter = getListAdapter();
            if (adapter == null) {
                adapter = createListAdapter(passThruLists);
                setListAdapter(adapter);
            }

            ((ScreenListAdapter) adapter).setLists(this, passThruLists);
        }
    }

	/**
	 * Actions are added as rows on the stored screen, while the attached-receipt adjustments and
	 * click behaviors are applied only to the cloned lists. This keeps behavior objects and
	 * display-only changes out of the stored screen, which may be serialized. An empty or null
	 * list set returns null.
	 */
	private List<ScreenList> prepareScreenLists(Screen screen) {
		List<ScreenList> lists = screen.lists;
		List<ScreenList> clonedLists;
		if (lists != null && lists.size() > 0) {
			ResourceHelper.addActionsAsListItems(screen, () -> createSubmitClickListener(), () -> createDismissOrHomeClickListener(), () -> createActionNavigateClickListener());
			clonedLists = screen.getClonedLists();
			setHasAttachedReceiptListItemHasAtLeastOneAttachedReceipt(clonedLists);
			removeClaimOptionHasAttachedReceiptListItemIfNecessary(clonedLists);
			ResourceHelper.setListsBehaviors(clonedLists, getListItemOnClickBehaviorTypeToBehaviorMap(),
					getOnFocusChangeListenerTypeToListenerMap(), getString(R.string.CommunicationLh1AcceptHeaderScreen));
		} else {
			clonedLists = null;
		}
		return clonedLists;
	}

	/**
	 * A single list with no title gets the flat adapter; anything else gets the sectioned one. For
	 * example, one titled list or two untitled lists both give SectionedListAdapter.
	 */
	private BaseAdapter createListAdapter(List<ScreenList> lists) {
		return 1 == lists.size() && lists.get(0).title == null ? new SimpleListAdapter(this, colorManager) : new SectionedListAdapter(this, colorManager);
	}

	private DialogClickListener createDismissOrHomeClickListener() {
		return new DismissOrHomeClickListener();
	}

	private DialogActionListener createActionNavigateClickListener() {
		return new ActionNavigateClickListener();
	}

	private ViewActionListener createSubmitClickListener() {
		return new SubmitClickListener();
	}

    /**
     * Dispatches the results of activities started with request codes. The order of branches
     * matters: code 124 on a submittable form is caught before the generic 124/140 reload, and a
     * cancelled 140 is caught before that reload too. For example, 140 with RESULT_OK on a
     * submittable form matches no branch and does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode >> 16 != 0) { // request codes from fragments carry an index in the upper 16 bits
            super.onActivityResult(requestCode, resultCode, intent);
        } else {
            boolean isFormSubmittable = ResourceHelper.getIsScreenSubmittableAsForm(getScreen());

            // Code 123 marks a downloaded file's viewer returning; the downloaded temporary copy
            // is deleted.
            if (123 == requestCode) {
                ReceiptFileStore.getInstance(ScreenActivity.this).deleteTemporaryFiles();
            } else if (125 == requestCode) {
                onCameraCaptureResult(resultCode == RESULT_OK);
			} else if (146 == requestCode || 147 == requestCode) {
                handleReceiptFileResult(resultCode, requestCode, intent);
            } else if (141 == requestCode) {
                if (RESULT_OK == resultCode) {
                    loadCurrentScreen();
                } else {
                    finish();
                }
            } else if (isFormSubmittable && 124 == requestCode) {
                // The screen is rebound before the answer is replayed, so the callback works on
                // the current screen's state.
                bindScreen(getScreen(), false);
                // A passed challenge hands back the service's answer to this form's submit.
                ConsumerLoginResult answer = RESULT_OK == resultCode ? IntentFactory.getLoginResult(intent) : null;
                if (answer != null) {
                    ServiceResponse<ConsumerLoginResult> response = new ServiceResponse<>();
                    response.data = response.result = answer;
                    new ScreenFormCallback<ConsumerLoginResult, ScreenActivity>(this).handleGetDataIsSuccessful(response, this);
                }
			} else if (140 == requestCode && RESULT_CANCELED == resultCode) {
				onBackPressed();
            } else if (!isFormSubmittable && (124 == requestCode || 140 == requestCode)) {
                loadCurrentScreen();

            } else if (126 == requestCode) {
                handleCameraResult(resultCode == RESULT_OK);
			} else if (requestCode == 143) {
				super.onActivityResult(requestCode, resultCode, intent);
			} else if (145 == requestCode) {
                handleReceiptPickerResult(resultCode, intent);
            }
		}
	}

	/**
	 * Works in one of two modes, chosen by postReceiptUri. When it is set, an OK result posts the
	 * selected organizer item to a URI built from it and the stored target; a non-OK result leaves
	 * the stored URI in place. Otherwise the organizer wrote into the current slot: a file that
	 * exists becomes a row, a cancel frees the slot, and the current slot is cleared afterwards.
	 */
	private void handleReceiptPickerResult(int resultCode, Intent intent) {
		if (postReceiptUri != null) {
			if (RESULT_OK == resultCode) {
				Uri uri = UriUtils.buildReceiptUri((Uri) intent.getParcelableExtra("SelectedListItemUri"), getAndClearPostReceiptUri());
				ReceiptPostCallback callback = new ReceiptPostCallback<>(this);
				AuthenticatedRequest.execute(this, WelrorelProtectionClient.fromActivity(this), uri.toString(), (headers, protectionToken, userRequestCancelled)
						-> postReceiptToUri(uri, callback, headers, protectionToken, userRequestCancelled));
			}
		} else {
			FileSlotManager.FileSlot fileSlot = getCurrentFileSlot();
			if (RESULT_OK == resultCode) {
				Uri selectedUri = (Uri) intent.getParcelableExtra("SelectedListItemUri");
				if (getFileForFileSlot(fileSlot).exists()) {
					String fileName = intent.getStringExtra("FileName");
					String contentType = intent.getStringExtra("ContentType");
					ResourceHelper.addReceiptOrganizerLinkedResourceListItem(getScreen(), fileSlot, selectedUri, fileName, contentType);
					refreshListAdapter();
				} else {
					displayErrorDialogFileOpenFailed();
				}
			} else if (resultCode == RESULT_CANCELED) {
				unreserveFileSlot(fileSlot);
			}
			clearCurrentFileSlot();
		}
	}

	/**
	 * Handles a file chosen in the document picker, using the screen's attachment input for size
	 * limits and messages. Only RESULT_OK does anything, and a null intent is ignored. Code 147
	 * copies the file to temp storage and uploads it straight to the input's URI. Code 146 copies
	 * it into a newly reserved slot and adds a row.
	 */
	private void handleReceiptFileResult(int resultCode, int requestCode, Intent intent) {
		if (intent == null) {
			return;
		}
		String inputTag;
		switch (screen.content) {
			case "ClaimOptions":
				inputTag = "ClaimOptionHasAttachedReceipt";
				break;
			case "DashboardExpenseForm":
				inputTag = "DashboardExpenseFormHasAttachedReceipt";
				break;
			case "UploadIdvDocuments":
				inputTag = "UploadIdvDocument";
				break;
			case "ClaimDetails":
				inputTag = "NewReceipt";
				break;
			default:
				throw new IllegalArgumentException("Unexpected ScreenContent type");
		}
		ListItem listItem = ResourceQuery.getFirstListItem(inputTag, screen);
		Objects.requireNonNull(listItem);
		LinkedResourceInput linkedResource = listItem.input.linkedResource;
		if (resultCode == RESULT_OK) {
			Uri data = intent.getData();
			Objects.requireNonNull(data);
			CacheFiles cacheFiles = CacheFiles.INSTANCE;
			String fileName = cacheFiles.getDisplayName(this, data);
			String mimeType = cacheFiles.getMimeType(this, data);
			// For code 147, a failed copy or an oversized file only shows the input's message, and
			// nothing is uploaded.
			if (requestCode != 146) {
				if (requestCode != 147) {
					throw new IllegalArgumentException("Unknown request code");
				}
				postReceiptUri = Uri.parse(linkedResource.uri);
				File file = cacheFiles.copyUriToTempFile(this, data);
				if (file == null) {
					new AlertDialog.Builder(this).setMessage(linkedResource.fileUploadGenericErrorMessage)
							.setPositiveButton(android.R.string.ok, (dialog, which) -> ignoreReceiptCopyError(dialog, which)).show();
				} else if (file.length() > linkedResource.maximalFileSize) {
					new AlertDialog.Builder(this).setMessage(linkedResource.fileSizeErrorMessage)
							.setPositiveButton(android.R.string.ok, (dialog, which) -> ignoreReceiptSizeError(dialog, which)).show();
				} else {
					uploadCapturedFile(file, fileName, mimeType);
				}
			} else {
				// The slot is reserved only here, after a successful pick, so a cancelled pick
				// needs no cleanup. Calling getCurrentFileSlot on the next line depends on this
				// call having just set the current slot.
				File file = cacheFiles.copyUriToFile(this, data, getFileForNextAvailableFileSlot());
				FileSlotManager.FileSlot fileSlot = getCurrentFileSlot();
				if (file == null) {
					unreserveFileSlot(fileSlot);
					new AlertDialog.Builder(this).setMessage(linkedResource.fileUploadGenericErrorMessage)
							.setPositiveButton(android.R.string.ok, (dialog, which) -> ignoreFileSlotCopyError(dialog, which)).show();
				} else if (file.length() > linkedResource.maximalFileSize) {
					unreserveFileSlot(fileSlot);
					new AlertDialog.Builder(this).setMessage(linkedResource.fileSizeErrorMessage.replace("{0}", fileName))
							.setPositiveButton(android.R.string.ok, (dialog, which) -> ignoreFileSlotSizeError(dialog, which)).show();
				} else {
					// The name and type are recorded so that the later upload sends the user's
					// original file name instead of the slot file's name.
					fileSlotNames.put(fileSlot, new CacheFiles.FileInfo(fileName, mimeType));
					ResourceHelper.addStorageAccessFrameworkListItem(getScreen(), fileSlot, fileName, mimeType);
					refreshListAdapter();
				}
				clearCurrentFileSlot();
			}
		}
	}

	public void reloadCurrentScreen() {
		loadCurrentScreen();
	}

	/**
	 * Back is treated as a cancelled finish, which may log out instead of going back.
	 */
	@Override
	public void onBackPressed() {
		finishWithResult(RESULT_CANCELED);
	}

	/**
	 * Action buttons run the same click behavior that a tap on the row would run.
	 */
	@Override
	public void onActionButtonClick(ListItem listItem) {
		listItem.executeOnClickBehavior();
	}

    /**
     * Decides what to show, in priority order: a saved screen is bound directly; a pending receipt
     * submission shows only its loader; otherwise a screen passed in the intent is bound, then a
     * saved URI is fetched, and as a last resort the intent's URI is loaded. The file slot manager
     * and current slot are restored here so that result handlers running before the screen loads
     * still find them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Screen screen = null;
		String screenUri = null;

        if (savedInstanceState != null) {

            setDisplaySubmittingReceiptLoadingView(savedInstanceState.getBoolean(displayBlankScreenKey));

            screen = (Screen) savedInstanceState.getSerializable(screenKey);
			screenUri = savedInstanceState.getString(screenUriKey);
            Serializable serializableFileSlotManager = savedInstanceState.getSerializable(fileSlotManagerKey);
            if (serializableFileSlotManager != null) {
                restoreFileSlotManager(serializableFileSlotManager);
            }
            Serializable serializableFileSlot = savedInstanceState.getSerializable(currentFileSlotKey);
            if (serializableFileSlot != null) {
                restoreCurrentFileSlot(serializableFileSlot);
            }
        }

        if (screen != null) {
            bindScreen(screen, true);
        } else {
            if (isDisplaySubmittingReceipt()) {
                displayLoadingView(DialogMessageType.SubmittingReceipt);

            } else {
                Screen previousScreen = IntentFactory.getScreen(this);
                if (previousScreen == null) {
					if (screenUri != null) {
						loadScreenByUri(screenUri);
					} else {
						loadCurrentScreen();
					}
				} else {
                    bindScreen(previousScreen, false);
                }
            }
		}
    }

	/**
	 * Shows the loader, then fetches the screen at the saved URI once authentication is ready.
	 */
	private void loadScreenByUri(String screenUri) {
		showScreenLoading();
		AuthenticatedRequest.execute(this, WelrorelProtectionClient.fromActivity(this), screenUri, (headers, protectionToken, userRequestCancelled)
				-> fetchScreenByUri(screenUri, headers, protectionToken, userRequestCancelled));
	}

	/**
	 * When authentication is cancelled, no request is made.
	 */
	private void fetchScreenByUri(String screenUri, RequestHeaders headers, String protectionToken, boolean userRequestCancelled) {
		if (!userRequestCancelled) {
			ServiceClient.get(screenUri, Screen.class, true, response -> onScreenLoadedByUri(response), protectionToken, headers);
		}
	}

	/**
	 * A response with no screen data ends the session with an empty message; otherwise the loaded
	 * screen is stored and bound.
	 */
	private void onScreenLoadedByUri(ServiceResponse response) {
		if (response != null) {
			Object data = response.data;
			if (data != null) {
				screen = (Screen) data;
				hideLoadingView();
				bindScreen(screen, true);
				return;
			}
		}
		BaseActivity.performLogout(this, "", analyticsManager);
	}

	/**
	 * Redraws the rows after the date picker has written its value into the row's input.
	 */
	@Override
	public void onDateSet() {

		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Runs after onCreate and only fills state that is still null, so nothing onCreate restored is
	 * replaced. The receipt URI and the loader flag are always overwritten from the bundle.
	 */
	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (getScreen() == null) {
            Serializable serializableScreen = savedInstanceState.getSerializable(screenKey);
            if (serializableScreen != null) {
                restoreScreen(serializableScreen);
            }
        }
        if (getFileSlotManager() == null) {
            Serializable serializableFileSlotManager = savedInstanceState.getSerializable(fileSlotManagerKey);
            if (serializableFileSlotManager != null) {
                restoreFileSlotManager(serializableFileSlotManager);
            }
        }
        if (getCurrentFileSlot() == null) {
            Serializable serializableFileSlot = savedInstanceState.getSerializable(currentFileSlotKey);
            if (serializableFileSlot != null) {
                restoreCurrentFileSlot(serializableFileSlot);
            }
        }

        postReceiptUri = (Uri) savedInstanceState.getParcelable(postReceiptUriKey);

        setDisplaySubmittingReceiptLoadingView(savedInstanceState.getBoolean(displayBlankScreenKey));
    }

    /**
     * Goes through setScreen, so the rate-the-app check also runs; the screen is stored but not
     * bound here.
     */
    protected void restoreScreen(Serializable serializableScreen) {
        setScreen((Screen) serializableScreen);
    }

    /**
     * Saves the screen, the slot manager, any in-progress slot, the direct-post URI and the loader
     * flag, which together let onCreate and onRestoreInstanceState resume a half-finished
     * attachment flow.
     */
    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveScreenState(outState);

		FileSlotManager fileSlotManager = getFileSlotManager();
		if (fileSlotManager != null) {
			outState.putSerializable(fileSlotManagerKey, fileSlotManager);
		}

		FileSlotManager.FileSlot fileSlot = getCurrentFileSlot();
		if (fileSlot != null) {
			outState.putSerializable(currentFileSlotKey, fileSlot);
		}
		outState.putParcelable(postReceiptUriKey, postReceiptUri);

        outState.putBoolean(displayBlankScreenKey, isDisplaySubmittingReceipt());
	}

	/**
	 * A form screen is saved whole so the user's entries survive recreation; any other screen
	 * saves only its URI and is fetched again.
	 */
	void saveScreenState(Bundle outState) {
		if (ResourceHelper.getIsScreenSubmittableAsForm(getScreen())) {
			outState.putSerializable(screenKey, getScreen());
		}else if(getScreen() != null && getScreen().uri != null) {
			outState.putString(screenUriKey, getScreen().uri);
		}
	}


	/**
	 * Dismisses the options dialog, then runs the shared permission flow; the callback starts the
	 * launcher that matches requestCode.
	 */
	protected void requestCameraWithPermission(int requestCode) {
		dismissDialog();
		CameraPermissionDialogs.requestCameraPermission(ScreenActivity.this, getSupportFragmentManager(),
				shouldShowRequestPermissionRationale(Manifest.permission.CAMERA), () -> requestCameraPermission(requestCode));
	}

	/**
	 * The screen currently shown; its content string selects most of the branching in this class.
	 */
	private Screen screen = null;
	private final String currentFileSlotKey = "currentFileSlot";
	private final String fileSlotManagerKey = "fileSlotManager";
	private final String screenKey = "screen";
	private final String screenUriKey = "screenUri";


	/**
	 * Rebuilds the lists from the stored screen into the existing adapter, so changes made to that
	 * screen, such as added or removed attachment rows, appear.
	 */
	void refreshListAdapter() {

		bindScreenLists(getScreen());
	}

    /**
     * Assumes the current adapter implements ListSelectionAdapter; a null adapter is returned as
     * null.
     */
    private ListSelectionAdapter getCustomListAdapter() {
        return (ListSelectionAdapter) getListAdapter();
    }

	private SectionedListAdapter getSectionedListAdapter() {
		return (SectionedListAdapter) getListAdapter();
	}

	/**
	 * Converts a section index and an item index inside that section into the flat ListView
	 * position, and scrolls to it.
	 */
	private void selectListPosition(int adapterPosition, int itemPosition) {
		ListView listView = (ListView) findViewById(R.id.listview_screen);
		listView.setSelection(getSectionedListAdapter().getPositionForItem(listView, adapterPosition, itemPosition));
	}

	AdapterView.OnItemClickListener getItemClickListener() {

		return (AdapterView.OnItemClickListener) getListAdapter(); // the abstract list adapter handles both adapter and listener.
	}

	/**
	 * Turns the tapped "next page" row into a loading row and detaches the list's click listener
	 * so it cannot be tapped twice. It then fetches the next ScreenList, which NextPageCallback
	 * appends before re-attaching the listener.
	 */
	private class NextPageBehavior implements IListItemOnClickBehavior {
		@Override
		public void execute(ListItem listItem) {
			((ListView) findViewById(R.id.listview_screen)).setOnItemClickListener(null);
			String uriToLoad = listItem.getUri().toString();

			ResourceHelper.convertToNextPageLoadingListItem(listItem, getString(R.string.all_loading));

			adapterOf(ScreenActivity.this).notifyDataSetChanged();

			NextPageCallback nextPageCallback = new NextPageCallback<>(ScreenActivity.this);

			AuthenticatedRequest.execute(ScreenActivity.this, WelrorelProtectionClient.fromActivity(ScreenActivity.this), uriToLoad, (headers, protectionToken, userRequestCancelled)
					-> fetchNextPage(uriToLoad, nextPageCallback, headers,
					protectionToken, userRequestCancelled)
			);

		}

		/**
		 * A cancelled authentication is reported through the shared failure handler instead of
		 * loading the page.
		 */
		private void fetchNextPage(String uriToLoad, NextPageCallback nextPageCallback, RequestHeaders headers, String protectionToken, boolean userRequestCancelled) {
			if (userRequestCancelled) {
				handleObjectFromUnsuccessfulRequest(new ServiceResponse<>().cancelled());
			} else {
				ServiceClient.get(uriToLoad, ScreenList.class, true, nextPageCallback, protectionToken, headers);
			}
		}
	}

	/**
	 * Parses the row's mailto URI and opens a mail composer built from it.
	 */
	private class MailToBehavior implements IListItemOnClickBehavior {
		@Override
		public void execute(ListItem listItem) {
			MailTo mailTo = MailTo.parse(listItem.uri);
			Intent intent = IntentFactory.createMailToIntent(ScreenActivity.this.getApplicationContext(), mailTo);
			startActivity(intent);
		}
	}

	/**
	 * Opens the row's URI with a generic view intent.
	 */
	private class TelBehavior implements IListItemOnClickBehavior {
		@Override
		public void execute(ListItem listItem) {
			startActivity(IntentFactory.createViewIntent(listItem.getUri()));

		}
	}

	private class ContainsMediaTypeBehavior implements IListItemOnClickBehavior {
		@Override
		public void execute(ListItem listItem) {
			openListItem(listItem);
		}
	}

	/**
	 * Sets the row's linked-resource URI as the direct-post target, then offers the upload options
	 * in temp-file mode (125), so the chosen file is sent straight away instead of being stored in
	 * a slot.
	 */
	private class NewReceiptBehavior implements IListItemOnClickBehavior {
		@Override
		public void execute(ListItem listItem) {
			setPostReceiptUri(ScreenActivity.this, Uri.parse(listItem.input.linkedResource.uri));
		    triggerUploadOptions(ScreenActivity.this, 125);
		}
	}

	/**
	 * Shows a download message that depends on the first content type of the row, then fetches the
	 * raw bytes, which FileDownloadCallback saves and opens.
	 */
	private class DownloadFileBehavior implements IListItemOnClickBehavior {
		@Override
		public void execute(ListItem listItem) {
			showDialogFragment(LoadingDialogFragment.newInstance(getString(getDownloadMessageRes(listItem.uriContentTypes.get(0).mediaType))));
			FileDownloadCallback callback = new FileDownloadCallback<>(ScreenActivity.this);
			String uriAsText = listItem.getUri().toString();
			AuthenticatedRequest.execute(ScreenActivity.this, WelrorelProtectionClient.fromActivity(ScreenActivity.this), uriAsText, (headers, protectionToken, userRequestCancelled)
					-> fetchFile(uriAsText, callback, headers,
					protectionToken, userRequestCancelled));

		}

		/**
		 * Only application/pdf gets the PDF wording; any other type uses the receipt wording.
		 */
		private int getDownloadMessageRes(String mediaType) {
			return "application/pdf".equals(mediaType) ? R.string.screen_downloadingpdfdialogmessage : R.string.screen_downloadingreceiptdialogmessage;
		}

		private void fetchFile(String uriToLoad, FileDownloadCallback callback, RequestHeaders headers, String protectionToken, boolean userRequestCancelled) {
			if (userRequestCancelled) {
				handleObjectFromUnsuccessfulRequest(new ServiceResponse<>().cancelled());
			} else {
				ServiceClient.get(uriToLoad, byte[].class, true, callback, protectionToken, headers);
			}
		}
	}

	/**
	 * A message with an image tag shows that image in an alert dialog. Only the routing-number tag
	 * is known, and any other tag throws. A message with no image tag shows its title and text in
	 * an info dialog.
	 */
	private class ShowMessageBehavior implements IListItemOnClickBehavior {

		@Override
		public void execute(ListItem listItem) {
			ListItemMessage listItemMessage = listItem.listItemMessage;
			if (listItemMessage.imageTag != null) {
				ImageView imgView = new ImageView(ScreenActivity.this);
				if ("WhereToFindRoutingNumberImage".equals(listItemMessage.imageTag)) {
					imgView.setImageDrawable(getDrawable(R.drawable.routing_number_help_image));
					imgView.setPadding(10, 0, 10, 0);
				} else {
					throw new IllegalArgumentException("Unknown ListItemMessage ImageTag");
				}

                AlertDialog.Builder routingNumberImageDialogBuilder = new AlertDialog.Builder(ScreenActivity.this);
                routingNumberImageDialogBuilder.setTitle(listItemMessage.title)
						.setView(imgView)
						.setPositiveButton(android.R.string.ok, null)
						.show();
			} else {
				InfoDialogFragment infoDialogFragment = new InfoDialogFragment();
				infoDialogFragment.setTitleAndMessage(listItemMessage.title, listItemMessage.text);
				showDialogFragment(infoDialogFragment);
			}
		}
	}

	/**
	 * Opens the date picker for this row without month restrictions.
	 */
	private class DatePickerBehavior implements IListItemOnClickBehavior {
		@Override
		public void execute(ListItem listItem) {
			showInputDatePickerDialog(listItem, false);
		}
	}

	/**
	 * Passes the adapter so the chooser can redraw rows after a value is picked.
	 */
	private class ChooserBehavior implements IListItemOnClickBehavior {
		@Override
		public void execute(ListItem listItem) {
            BaseAdapter adapter = adapterOf(ScreenActivity.this);
            showInputChooserDialog(listItem, adapter);
		}
	}

	/**
	 * Offers the upload options in file-slot mode (126), so the chosen file becomes a row that is
	 * uploaded at submit.
	 */
	private class AddLinkedResourceBehavior implements IListItemOnClickBehavior {
		@Override
		public void execute(ListItem listItem) {
			triggerUploadOptions(ScreenActivity.this, 126);
		}
	}

	/**
	 * Shows the view and remove actions for a locally attached file.
	 */
	private class ShowLocalImageBehavior implements IListItemOnClickBehavior {
		@Override
		public void execute(ListItem listItem) {
			showReceiptActionsDialog(listItem);
		}
	}

	/**
	 * Confirms through the delete-expense dialog before anything is posted to the row's URI.
	 */
	private class PostToUriBehavior implements IListItemOnClickBehavior {
		@Override
		public void execute(ListItem listItem) {
			DeleteExpenseDialogFragment deleteExpenseDialogFragment = new DeleteExpenseDialogFragment();
			deleteExpenseDialogFragment.setUri(listItem.getUri());
			showDialogFragment(deleteExpenseDialogFragment);
		}
	}

	/**
	 * Builds a confirm dialog from the row's message and a loading type chosen from the row's
	 * content, and hands the post to that dialog.
	 */
	private class PostToUriWithConfirmBehavior implements IListItemOnClickBehavior {
		@Override
		public void execute(ListItem listItem) {
			ListItemMessage listItemMessage = listItem.listItemMessage;
			DialogMessageType messageType = MessageResolver.getMessageTypeForListItem(listItem.content);
			PostToUriWithConfirmDialogFragment dialog = new PostToUriWithConfirmDialogFragment();
			dialog.setup(listItem.getUri(), listItemMessage.title, listItemMessage.text, messageType, listItem.content);
			showDialogFragment(dialog);
		}
	}

	/**
	 * Asks before leaving the app; only the OK button dismisses the dialog and opens the link.
	 */
	private class ExternalLinkBehavior implements IListItemOnClickBehavior {
		@Override
		public void execute(ListItem listItem) {
            YesNoDialogFragment yesNoDialogFragment = new YesNoDialogFragment();
			yesNoDialogFragment.setup(listItem.screenTitle, getString(R.string.externallink_dialogmessage),
                    (dialog, which) -> dismissAndOpenLink(listItem, dialog, which),
					getString(android.R.string.ok), getString(android.R.string.cancel)
			);
			showDialogFragment(yesNoDialogFragment);
		}

		private void dismissAndOpenLink(ListItem listItem, DialogInterface dialog, int which) {
			dialog.dismiss();
			startActivity(IntentFactory.createViewIntent(listItem.getUri()));
		}
	}

    /**
     * Like ExternalLinkBehavior, but the dialog title is the row's first line name and the raw uri
     * string is parsed when opening.
     */
    private class UrlControlBehavior implements IListItemOnClickBehavior {

        private void openUrlLink(ListItem listItem, DialogInterface dialog, int which) {
            startActivity(IntentFactory.createViewIntent(Uri.parse(listItem.uri)));
        }

        @Override
        public void execute(ListItem listItem) {

            YesNoDialogFragment yesNoDialogFragment = new YesNoDialogFragment();
            yesNoDialogFragment.setup(ResourceQuery.getFirstLineName(listItem), getString(R.string.externallink_dialogmessage),
                    (dialog, which) -> openUrlLink(listItem, dialog, which),
                    getString(android.R.string.ok), getString(android.R.string.cancel)
            );
            showDialogFragment(yesNoDialogFragment);
        }
    }

	/**
	 * Reads the section and item positions that the adapter stored as view tags. When the
	 * description field gains focus, the list scrolls to that row.
	 */
	private class ClaimOptionsFocusListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {

			if (hasFocus) {
				int adapterPosition = (Integer) v.getTag(R.id.keyAdapterSectionPosition);
                int itemPosition = (int) v.getTag(R.id.keyItemPositionWithinAdapter);
                scrollToFocusedItem(ScreenActivity.this, adapterPosition, itemPosition);
			}
		}
	}


	/**
	 * Records whether the last file went up and runs the next step of the upload loop.
	 */
	void continueSubmission(ReceiptSubmission receiptSubmission, String unsuccessfulMessage, boolean uploadSucceeded, ConsumerLoginResult loginResult) {
        receiptSubmission.setUploadSucceeded(uploadSucceeded);
        handleFormSubmitResult(receiptSubmission, unsuccessfulMessage, loginResult);
	}


	/**
	 * These no-op listeners let the OK buttons only dismiss their dialogs.
	 */
	private static void ignoreFileSlotCopyError(DialogInterface dialogInterface, int i) {}

	private static void ignoreFileSlotSizeError(DialogInterface dialogInterface, int i) {}

	/**
	 * These static helpers let callbacks and inner classes reach private state and methods of a
	 * given activity instance.
	 */
	static Screen screenOf(ScreenActivity screenActivity) {
		return screenActivity.screen;
	}

	private static void ignoreReceiptCopyError(DialogInterface dialogInterface, int i) {}

	static void setPostReceiptUri(ScreenActivity screenActivity, Uri uri) {
		screenActivity.postReceiptUri = uri;
	}

	private static void ignoreReceiptSizeError(DialogInterface dialogInterface, int i) {}

	/**
	 * Returns its argument unchanged.
	 */
	private List<ScreenList> passThroughLists(List<ScreenList> lists) {
		return lists;
	}

	static BaseAdapter adapterOf(ScreenActivity activity) {
		return activity.getListAdapter();
	}

	static void triggerUploadOptions(ScreenActivity activity, int requestCode) {
		activity.prepareUploadOptions(requestCode);
	}

	static void submitFormWithUris(ScreenActivity screenActivity, Uri postUri, List contentUris) {
		screenActivity.buildAndSubmitForm(postUri, contentUris);
	}

	static void scrollToFocusedItem(ScreenActivity activity, int adapterPosition, int focusedOnChildViewItemPosition) {
		activity.selectListPosition(adapterPosition, focusedOnChildViewItemPosition);
	}

	static void showUploadOptionsDialog(ScreenActivity activity, int requestCode, boolean cameraRollEnabled, Uri uri) {
		activity.buildUploadOptionsDialog(requestCode, cameraRollEnabled, uri);
	}

	/**
	 * Handles the service's reply to a form post, branching first on the screen's content. The
	 * branches are checked in order, so IntentFactory.shouldRemoveLogin is consulted only after
	 * every earlier content check has failed. Validation and challenge statuses go to
	 * handleGetDataIsUnsuccessful.
	 */
	private static class ScreenFormCallback<T, A extends ScreenActivity> extends ServiceCallback<T, A> {
		public ScreenFormCallback(A activity) {
			super(activity);
		}

		/**
		 * Loads the elevated login session once authentication is ready, or reports a cancel
		 * through the activity's failure handler.
		 */
		private static void loadElevatedResult(ScreenActivity activity, String uri, SessionCallback callback, RequestHeaders headers, String protectionToken, boolean userRequestCancelled) {
			if (userRequestCancelled) {
				activity.handleObjectFromUnsuccessfulRequest(new ServiceResponse<>().cancelled());
			} else {
				ServiceClient.get(uri, LoginSessionResult.class, true, callback, protectionToken, headers);
			}
		}

		@Override
		public void handleGetDataIsSuccessful(ServiceResponse<T> response, A activity) {
			Screen screen = activity.getScreen();
			String screenContent = screen.content;
			ConsumerLoginResult loginResult = (ConsumerLoginResult) response.data;
			Objects.requireNonNull(loginResult);
			boolean hasLinkUri = loginResult.hasLinkUri();

			if ("MobileAgreementOptions".equals(screenContent)) {
				activity.finishSuccessfully();

			} else if ("HsaDistributionOptions".equals(screenContent)) {
				// Distribution options move on to the next screen with this screen's inputs. The
				// disclaimer target is used only when the link points at the distribution
				// disclaimer content.
				Uri linkUri = Uri.parse(response.result.link.uri);
				if (hasLinkUri && ("HsaDistributionDisclaimer".equals(loginResult.link.content))) {
					activity.openScreenWithForm(linkUri, response.result.link.screenTitle, NavigationTarget.HsaDistributionDisclaimer, screen.getScreenAsForm());
				} else {
					activity.openScreenWithForm(linkUri, response.result.link.screenTitle, NavigationTarget.Generic, screen.getScreenAsForm());
				}

			} else if ("HsaContributionOptions".equals(screenContent)) {
				Uri linkUri = Uri.parse(response.result.link.uri);
				activity.openScreenWithForm(linkUri, response.result.link.screenTitle,NavigationTarget.HsaContributionDisclaimer, screen.getScreenAsForm());

			} else if ("DashboardExpensePayEobForm".equals(screenContent)) {
				Uri linkUri = Uri.parse(response.result.link.uri);
				activity.openScreenWithForm(linkUri, response.result.link.screenTitle,NavigationTarget.Generic, screen.getScreenAsForm());

			} else if ("DashboardExpensePayEobSummary".equals(screenContent) && hasLinkUri) {
                Uri linkUri = Uri.parse(response.result.link.uri);
                if ("DashboardExpensePayEobDisclaimer".equals(loginResult.link.content)) {
                    activity.openScreenWithForm(linkUri, response.result.link.screenTitle,NavigationTarget.HsaDistributionDisclaimer, IntentFactory.getForm(activity));
                } else {
                    activity.openScreenWithForm(linkUri, response.result.link.screenTitle,NavigationTarget.Generic, IntentFactory.getForm(activity));
                }
            } else if ("HsaDistributionAdvanceAccountAffirmation".equals(screenContent)) {
				Uri linkUri = Uri.parse(response.result.link.uri);
                activity.openScreenWithForm(linkUri, response.result.link.screenTitle, NavigationTarget.HsaDistributionDisclaimer, IntentFactory.getForm(activity));

			} else if ("ElevatePermissionsOptions".equals(screenContent)) {
                LoginResultStore.getInstance().setLoginResult(response.result);
				CredentialManager.getInstance().setIdpToken(response.result.idpToken);
				SessionCallback<T, A> callback = new SessionCallback<>(activity);
                String uri = UriUtils.getElevatedLoginUri(activity).toString();

                AuthenticatedRequest.execute(activity, WelrorelProtectionClient.fromActivity(activity), uri, (headers, protectionToken, userRequestCancelled)
                        -> loadElevatedResult(activity, uri, callback, headers,
                        protectionToken, userRequestCancelled));


            } else if ("RsaSecurityChallengeOptionsLogin".equals(screenContent)) {
				activity.handleElevatedLogin(loginResult);
            } else if ("LoginInformationOptions".equals(screenContent) || IntentFactory.shouldRemoveLogin(activity)) {
				activity.handleLoginResult(loginResult);
			} else if ("SecurityQuestionsOptions".equals(screenContent)) {
				AuthStore.getInstance().clearElevatedLogin();

				if (loginResult.getMessage() != null && !loginResult.getMessage().isEmpty()) {
					Toast.makeText(activity, loginResult.getMessage(), Toast.LENGTH_LONG).show();
				}
				activity.finishSuccessfully();
			} else if ("IdpFingerprintTokenAgreementForm".equals(screenContent)) {
                FingerprintHelper.FingerprintTokenState fingerprintTokenState = new FingerprintHelper.FingerprintTokenState();
                fingerprintTokenState.activity = activity;
                fingerprintTokenState.token = loginResult.idpFingerprintToken;
                new FingerprintHelper.FingerprintTokenTask(fingerprintTokenState, new FingerprintExchangeListener(loginResult, activity)).execute(new Void[0]);

            } else if ("UploadIdvDocuments".equals(screenContent)) {
				if ((loginResult.linkedResourceUriAsText != null && loginResult.getFinalizeUri() != null)) {
					handleReceiptSubmissionResult(activity, screen, loginResult);
				} else{
					if (!TextUtils.isEmpty(loginResult.getMessage())){
						activity.showToast(loginResult);
					}
					activity.navigateToHome();
				}

			} else if ("RepaymentOptions".equals(screenContent)) {
				Uri uri = Uri.parse(response.result.link.uri);
				activity.openScreenWithForm(uri, response.result.link.screenTitle, NavigationTarget.RepaymentDisclaimer, screen.getScreenAsForm());
            } else if ("InvestmentsAutoInvestSettings".equals(screenContent)) {

                if (!TextUtils.isEmpty(loginResult.getMessage())) {
                    activity.showToast(loginResult);
                }

                StartupBundleLoader.load(activity, new StartupBundleCallback() {
                    @Override
                    public void onPostLoginStartupBundleReady(StartupBundleLoader startupBundleLoader) {
                        Uri uri = startupBundleLoader.getBundle().getInvestmentsUri();
                        activity.openUri(uri);
                    }
                });

            } else if ("AddBankAccountInformationForm".equals(screenContent)) {
				Uri uri = Uri.parse(response.result.link.uri);
				activity.openScreenWithForm(uri, response.result.link.screenTitle, NavigationTarget.BankInstitutionInformation, screen.getScreenAsForm());

			} else if ("UpdateBankAccountForm".equals(screenContent) || "BankAccountRemovalConfirmation".equals(screenContent)) {
				if (response.result.link == null) {
					StartupBundleLoader.load(activity, new StartupBundleCallback() {
						@Override
						public void onPostLoginStartupBundleReady(StartupBundleLoader startupBundleLoader) {

							StartupBundle startupBundle = startupBundleLoader.getBundle();
							activity.navigateToScreen(Uri.parse(startupBundle.bankAccountsUri), startupBundle.bankAccountsTitle);
							activity.showToast(loginResult);
						}
					});
				} else {
					Uri uri = Uri.parse(response.result.link.uri);
					activity.openScreenWithForm(uri, response.result.link.screenTitle, NavigationTarget.BankInstitutionInformation, screen.getScreenAsForm());
				}
			} else if ("AddBankInstitutionInformationForm".equals(screenContent)) {
                Uri uri = Uri.parse(response.result.link.uri);
                activity.openScreenWithForm(uri, response.result.link.screenTitle, NavigationTarget.BankInstitutionInformation, Form.concat(IntentFactory.getForm(activity), screen.getScreenAsForm()));
            } else if ("AddUpdateBankAccountMicroDepositActivationNotice".equals(screenContent)) {
                StartupBundleLoader.load(activity, new StartupBundleCallback() {
                    @Override
                    public void onPostLoginStartupBundleReady(StartupBundleLoader startupBundleLoader) {

                        StartupBundle startupBundle = startupBundleLoader.getBundle();
                        activity.navigateToScreen(Uri.parse(startupBundle.bankAccountsUri), startupBundle.bankAccountsTitle);
                        activity.showToast(loginResult);

                    }
                });
			} else if ("RsaSecurityChallengeOptionsTransactionMonitoring".equals(screenContent)) {
				activity.handleLoginNavigation(loginResult);

			} else if ("NotificationPreferenceDetails".equals(screenContent) || "ExternalNotificationPreferenceDetails".equals(screenContent)) {
                activity.completeWithMessage(loginResult.getMessage());

			} else if ("Agreements".equals(screenContent)) {
				if (loginResult.hasLinkUri()) {
					AppInitializer.getInstance(activity).setAgreementLink(loginResult.link);
				}

                activity.completeWithMessage(loginResult.getMessage());

            } else {

				if (loginResult.linkedResourceUriAsText == null) {
					handleReceiptSubmissionResult(activity, screen, loginResult);
				} else {
					activity.deleteAndUnreserveManagedFileSlotsForScreen(screen);
					activity.resetFileSlots();

					if (ResourceHelper.getShouldIndicateSuccessfulTransactionForRateTheApp(screenContent)) {
						RateTheAppManager.getInstance(activity).recordSuccessfulAction();
					}

					if (loginResult.hasLinkUri()) {
						activity.openScreen(Uri.parse(loginResult.link.uri), loginResult.link.screenTitle, null);
					} else {

						if (!TextUtils.isEmpty(loginResult.getMessage())){
							activity.showToast(loginResult);
						}
						activity.navigateToHome();
					}
				}
			}
		}

		/**
		 * Collects the screen's local attachment slots into a submission and starts the upload
		 * loop with the screen's upload error text.
		 */
		private void handleReceiptSubmissionResult(A activity, Screen screen, ConsumerLoginResult loginResult) {
			List<FileSlotManager.FileSlot> fileSlots = ResourceHelper.getUploadReceiptsListLocalReceiptFileSlots(screen);
			ReceiptSubmission receiptSubmission = ReceiptSubmission.create(fileSlots);
			String unsuccessfulMessage = activity.getPostLinkedResourceUnsuccessfulMessage(screen.content);

			activity.handleFormSubmitResult(receiptSubmission, unsuccessfulMessage, loginResult);
		}



		/**
		 * Handles failed form posts by status. A transaction-monitoring challenge opens a
		 * challenge screen carrying the form to resend and the URI to send it to: the
		 * remove-bank-account link on the bank details screen, or the screen's first submit action
		 * otherwise.
		 */
		@Override
		public void handleGetDataIsUnsuccessful(ServiceResponse<T> response, A activity) {

			Screen screen = activity.getScreen();
			ConsumerLoginResult loginResult = response.result;
			if ("TransactionMonitoringChallenge".equals(loginResult.getStatus())) {
                Form transactionForm;
                String saveChallengeUri;
                if ("AddUpdateBankAccountMicroDepositActivationNotice".equals(screen.content)) {
                    transactionForm = IntentFactory.getForm(activity);
                } else {
                    transactionForm = screen.getScreenAsForm();
                }

                if ("BankAccountDetails".equals(screen.content)) {
                    ListItem listItem = ResourceQuery.getFirstListItem("BankAccountDetailsRemoveBankAccountLink", screen);
                    Objects.requireNonNull(listItem);
                    saveChallengeUri = listItem.uri;
                } else {
                    Action submitAction = ResourceHelper.getFirstSubmitAction(screen);
                    Objects.requireNonNull(submitAction);
                    saveChallengeUri = submitAction.uri;
                }

                Uri uri = Uri.parse(loginResult.link.uri);

				boolean isLoginScreen = "LoginInformationOptions".equals(screen.content);

				activity.openTransactionScreen(uri, loginResult.link.screenTitle,ScreenRouter.getNavigationTarget(loginResult.link.content),transactionForm,saveChallengeUri,false,isLoginScreen, screen.content);

			} else if ("TransactionMonitoringLogOut".equals(loginResult.getStatus())) {
                BaseActivity.loginWithStartupBundle(activity.getApplicationContext(), response.result.getMessage(), activity.analyticsManager, activity.configurationManager, activity.authStateHolder);

			} else if ("FormValidationFailed".equals(loginResult.getStatus()) || "BankAccountActivationFailedTryToInitiateActivationProcessAgain".equals(loginResult.getStatus())) {
				ResourceHelper.setValidationFailureReasons(screen, loginResult.reasons);
				activity.bindScreen(screen, false);
				activity.scrollToSelectedItem();

				InfoDialogFragment infoDialogFragment = new InfoDialogFragment();
				String summaryMessage = screen.getInputValidationErrorMessage();
				String message = summaryMessage != null && !summaryMessage.isEmpty() ? summaryMessage : loginResult.getMessage();
				infoDialogFragment.setMessage(message, false, false);
				activity.showDialogFragment(infoDialogFragment);

			} else if ("TwoFactorAuthAnswerStatusAnswerIncorrect".equals(loginResult.getStatus())
                    || "TransactionMonitoringBlock".equals(loginResult.getStatus())
                    || "RsaSecurityChallengeOptionsTransactionMonitoring".equals(screen.content)
                    || "RsaSecurityChallengeOptionsLogin".equals(screen.content)) {
                InfoDialogFragment infoDialogFragment = new InfoDialogFragment();
				infoDialogFragment.setMessage(loginResult.getMessage(), false, false);
				activity.showDialogFragment(infoDialogFragment);
				activity.bindScreen(screen, false);

			} else if ("TwoFactorAuthLoginStatusAccountLockedOut".equals(loginResult.getStatus())) {
				InfoDialogFragment infoDialogFragment = new InfoDialogFragment();
				infoDialogFragment.setMessage(loginResult.getMessage(), true, false);
				activity.showDialogFragment(infoDialogFragment);

			} else if ("InvalidToken".equals(loginResult.getStatus())) {
				InfoDialogFragment infoDialogFragment = new InfoDialogFragment();
				infoDialogFragment.setInvalidTokenMessage(loginResult.getMessage());
				activity.showDialogFragment(infoDialogFragment);
			} else if ("AddUpdateBankAccountVerificationServiceUnavailable".equals(loginResult.getStatus()) || "AddUpdateBankAccountActivationFailedAttemptsLimitNotReached".equals(loginResult.getStatus())) {
                InfoDialogFragment infoDialogFragment = new InfoDialogFragment();
                infoDialogFragment.setLoginResult(loginResult);
                activity.showDialogFragment(infoDialogFragment);
                activity.bindScreen(activity.getScreen(), false);
            } else {
                activity.reloadScreenAfterFailure();
            }
        }


		/**
		 * Saves the elevated token and finishes this screen successfully; failures go to the
		 * shared handler.
		 */
		private static class SessionCallback<T, A extends ScreenActivity> extends ServiceCallback<T, A> {
			SessionCallback(A activity) {
				super(activity);
			}

			@Override
			public void handleGetDataIsSuccessful(ServiceResponse<T> response, A activity) {
				LoginSessionResult successfulResponse = (LoginSessionResult) response.data;
                CredentialManager.getInstance().saveElevatedToken(activity, successfulResponse.getToken());
                activity.finishSuccessfully();
            }

			@Override
			public void handleGetDataIsUnsuccessful(ServiceResponse<T> response, A activity) {
				activity.handleObjectFromUnsuccessfulRequest(response);
			}
		}

		/**
		 * Like SessionCallback, but after finishing it also opens the home screen.
		 */
		private static class SessionStartCallback<T, A extends ScreenActivity> extends ServiceCallback<T, A> {
			SessionStartCallback(A activity) {
				super(activity);
			}

			@Override
			public void handleGetDataIsSuccessful(ServiceResponse<T> response, A activity) {
				LoginSessionResult successfulResponse = (LoginSessionResult) response.data;
				CredentialManager.getInstance().saveElevatedToken(activity, successfulResponse.getToken());
				activity.finishSuccessfully();
				activity.startActivity(IntentFactory.createHomeIntent(activity));
			}

			@Override
			public void handleGetDataIsUnsuccessful(ServiceResponse<T> response, A activity) {
				activity.handleObjectFromUnsuccessfulRequest(response);
			}
		}

	}


	/**
	 * Handles one file upload in the loop. Success records the linked resource id for the finalize
	 * post and moves on to the next slot. Failure marks the submission as failed, rebinds the
	 * screen and shows a dialog that cannot be cancelled. It does not continue the loop, so the
	 * remaining slots are not sent and no finalize post is made.
	 */
	private static class ReceiptUploadCallback<T, A extends ScreenActivity> extends ServiceCallback<T, A> {
		private final ReceiptSubmission receiptSubmission;
		private final String unsuccessfulMessage;
		private final ConsumerLoginResult loginResult;

		ReceiptUploadCallback(A activity, ReceiptSubmission receiptSubmission, String unsuccessfulMessage, ConsumerLoginResult loginResult) {
			super(activity);
			this.receiptSubmission = receiptSubmission;
			this.unsuccessfulMessage = unsuccessfulMessage;
			this.loginResult = loginResult;
		}

		@Override
		public void handleGetDataIsSuccessful(ServiceResponse<T> response, A activity) {
			receiptSubmission.addLinkedResourceId(response.result.linkedResourceId);
			activity.continueSubmission(receiptSubmission, unsuccessfulMessage, true, loginResult);
		}

		@Override
		public void handleGetDataIsUnsuccessful(ServiceResponse<T> response, A activity) {
			receiptSubmission.markFailed();
			activity.bindScreen(activity.getScreen(), true);
			AlertDialog.Builder errorDialogBuilder = new AlertDialog.Builder(activity).setTitle(R.string.all_titleerror);
			errorDialogBuilder
					.setMessage(unsuccessfulMessage == null ? activity.getString(R.string.all_genericerrormessage) : unsuccessfulMessage)
					.setPositiveButton(android.R.string.ok, (DialogInterface.OnClickListener) (dialog, which) -> ignoreDialogClick(dialog, which))
					.setCancelable(false)
					.create()
					.show();
		}

		private static void ignoreDialogClick(DialogInterface dialogInterface, int i) {}
	}

	/**
	 * Only the NotSpecified validation result has a message format; a new map is built on every
	 * call.
	 */
	@Override
	public HashMap<String, String> getInputValidationResultToInputValidationErrorMessageFormatMap() {
		HashMap<String, String> inputValidationResultToErrorMessageFormatMap = new HashMap<>();
		inputValidationResultToErrorMessageFormatMap.put("NotSpecified", getString(R.string.screen_validationnotspecified));
		return inputValidationResultToErrorMessageFormatMap;
	}

	@Override
	public void setDisplaySubmittingReceiptLoadingView(boolean displaySubmittingReceiptLoadingView) {
		this.displaySubmittingReceipt = displaySubmittingReceiptLoadingView;
	}

	private boolean isDisplaySubmittingReceipt() {
		return displaySubmittingReceipt;
	}

	/**
	 * Removes the files behind the screen's local attachment slots and then drops those slots from
	 * the manager, creating the manager if there is none yet.
	 */
	@Override
	public void deleteAndUnreserveManagedFileSlotsForScreen(Screen screen) {

		List<FileSlotManager.FileSlot> claimReceiptFileSlots = ResourceHelper.getUploadReceiptsListLocalReceiptFileSlots(screen);
		deleteFilesForFileSlots(claimReceiptFileSlots);

		getOrCreateFileSlotManager().deleteFileSlots(claimReceiptFileSlots);


	}

	/**
	 * A null slot list does nothing; each listed slot's file is deleted through the receipt store.
	 */
	private void deleteFilesForFileSlots(List<FileSlotManager.FileSlot> fileSlots) {

		if (fileSlots == null) {
			return;
		}

		for (FileSlotManager.FileSlot fileSlot : fileSlots) {
			ReceiptFileStore.getInstance(this).deleteFileForFileSlot(getOrCreateFileSlotManager(), fileSlot);
		}
	}

	/**
	 * After a login-type reply, a link is followed if one exists. Otherwise the content of the
	 * previous screen decides: the bank account screens go back to the bank accounts list, the
	 * DalviRix auth screen finishes successfully, and anything else goes home.
	 */
	protected void handleLoginNavigation(ConsumerLoginResult loginResult) {
		if (loginResult.hasLinkUri()) {
			openScreen(Uri.parse(loginResult.link.uri), loginResult.link.screenTitle, null);
		} else{
			String loginScreen = IntentFactory.getPreviousScreenContent(this);

			if (!TextUtils.isEmpty(loginResult.getMessage())){
				showToast(loginResult);
			}

			if ("AddUpdateBankAccountMicroDepositActivationNotice".equals(loginScreen) || "UpdateBankAccountForm".equals(loginScreen) || "BankAccountRemovalConfirmation".equals(loginScreen)) {
				StartupBundleLoader.load(this, new StartupBundleCallback() {
					@Override
					public void onPostLoginStartupBundleReady(StartupBundleLoader startupBundleLoader) {

						StartupBundle startupBundle = startupBundleLoader.getBundle();
						ScreenActivity.this.navigateToScreen(Uri.parse(startupBundle.bankAccountsUri), startupBundle.bankAccountsTitle);
					}
				});
			} else if("DalviRixAuth".equals(loginScreen)){
				finishSuccessfully();
			}else {
				navigateToHome();
			}

		}
	}

	private FileSlotManager getFileSlotManager() {
		return fileSlotManager;
	}

	private void setFileSlotManager(FileSlotManager fileSlotManager) {
		this.fileSlotManager = fileSlotManager;
	}

	/**
	 * Creates the manager on first use, so callers never receive null.
	 */
	private FileSlotManager getOrCreateFileSlotManager() {
		if (getFileSlotManager() == null) {
			setFileSlotManager(FileSlotManager.create());
		}
		return getFileSlotManager();
	}

	private void restoreFileSlotManager(Serializable serializableFileSlotManager) {
		setFileSlotManager((FileSlotManager) serializableFileSlotManager);
	}

	/**
	 * Reserves the next slot for the organizer to write into, and passes the input URI along.
	 */
	@Override
	public Intent getReceiptOrganizerIntentUsingFileSlot(Uri inputUri) {

		return IntentFactory.createReceiptOrganizerIntent(this, getFileForNextAvailableFileSlot(), inputUri);
	}

	/**
	 * Temp-file variant, used when the receipt is posted directly.
	 */
	@Override
	public Intent getReceiptOrganizerIntentUsingTempFile(Uri inputUri) {

		return IntentFactory.createReceiptOrganizerIntent(this, ReceiptFileStore.getInstance(this).getTempFile(), inputUri);
	}

	/**
	 * Uses the state-loss-tolerant dialog path, because this can run from a capture result
	 * delivered before the activity's state is restored.
	 */
	@Override
	public void displayErrorDialogMaxFileSizeExceedFailed() {
		showInfoDialogFragmentAllowingStateLoss(getString(R.string.screen_errordialogmaxfilesizeexceedfaileddialogmessage), false);
	}

	/**
	 * Reloads the screen from its intent URI before showing the message, so any half-added
	 * attachment row is replaced by the server's version.
	 */
	@Override
	public void displayErrorDialogFileOpenFailed() {

		loadCurrentScreen();
		showInfoDialogFragment(getString(R.string.all_cannotopenfileerrormessage));
	}


    /**
     * Builds the map from each click behavior type to its handler once; it is passed to
     * ResourceHelper.setListsBehaviors on every list preparation.
     */
    @Override
    public Map<ListItemOnClickBehaviorType, IListItemOnClickBehavior> getListItemOnClickBehaviorTypeToBehaviorMap() {
        if (listItemBehaviorMap == null) {
            listItemBehaviorMap = new HashMap<>();
			listItemBehaviorMap.put(ListItemOnClickBehaviorType.NextPage, new NextPageBehavior());
			listItemBehaviorMap.put(ListItemOnClickBehaviorType.MailTo, new MailToBehavior());
			listItemBehaviorMap.put(ListItemOnClickBehaviorType.Tel, new TelBehavior());
			listItemBehaviorMap.put(ListItemOnClickBehaviorType.ContainsMediaType, new ContainsMediaTypeBehavior());
			listItemBehaviorMap.put(ListItemOnClickBehaviorType.NewReceipt, new NewReceiptBehavior());
			listItemBehaviorMap.put(ListItemOnClickBehaviorType.DownloadFile, new DownloadFileBehavior());
			listItemBehaviorMap.put(ListItemOnClickBehaviorType.ShowMessage, new ShowMessageBehavior());
			listItemBehaviorMap.put(ListItemOnClickBehaviorType.InputDatePicker, new DatePickerBehavior());
            listItemBehaviorMap.put(ListItemOnClickBehaviorType.InputChooser, new ChooserBehavior());
            listItemBehaviorMap.put(ListItemOnClickBehaviorType.AddLinkedResource, new AddLinkedResourceBehavior());
            listItemBehaviorMap.put(ListItemOnClickBehaviorType.ShowLocalImageFile, new ShowLocalImageBehavior());
            listItemBehaviorMap.put(ListItemOnClickBehaviorType.PostToUri, new PostToUriBehavior());
			listItemBehaviorMap.put(ListItemOnClickBehaviorType.PostToUriWithConfirm, new PostToUriWithConfirmBehavior());
            listItemBehaviorMap.put(ListItemOnClickBehaviorType.ExternalLink, new ExternalLinkBehavior());
            listItemBehaviorMap.put(ListItemOnClickBehaviorType.UrlControl, new UrlControlBehavior());
		}
        return listItemBehaviorMap;
    }

	/**
	 * Shows nothing when the screen has no submit-failure message or an empty one.
	 */
	@Override
	public void showPostFormUnsuccessfulDialog(Screen screen) {

		String summaryMessage = screen.getSubmitFailureMessage();

		if (summaryMessage != null && !summaryMessage.isEmpty()) {
			UnsuccessfulPostDialogFragment unsuccessfulPostDialogFragment = new UnsuccessfulPostDialogFragment();
			unsuccessfulPostDialogFragment.setMessage(summaryMessage);
			showDialogFragment(unsuccessfulPostDialogFragment);
		}
	}



	@Override
	public void showToast(ConsumerLoginResult loginResult){

		displayToast(loginResult.getMessage());
	}

	@Override
	public void handlePostFragmentFormUnsuccessful(Screen screen) {
		showPostFormUnsuccessfulDialog(screen);
		bindFragmentScreen(screen);
	}

	@Override
	public void bindFragmentScreen(Screen screen) {
		bindScreen(screen, false);
	}

	/**
	 * monthRestrictions is passed through to the picker fragment unchanged.
	 */
	@Override
	public void showInputDatePickerDialog(ListItem listItem, boolean monthRestrictions){
		showDialogFragment(DatePickerDialogFragment.newInstance(listItem.getListItemInputDatePicker(), monthRestrictions));
	}

	/**
	 * Dialog clicks dismiss the dialog before navigating, and view clicks navigate directly. The
	 * "SmartScanWhatIsAnEob" action opens as HTML; every other action opens as a generic screen.
	 */
	private class ActionNavigateClickListener extends DialogActionListener{

		@Override
		public void onClick(DialogInterface dialog, int buttonClicked) {

			dialog.dismiss();

			navigateToUri(getAction());
		}

		@Override
		public void onClick(View v) {

			navigateToUri(getAction());
		}

		@Override
		public void navigateToUri(Action action) {
            if ("SmartScanWhatIsAnEob".equals(action.actionContent)) {
                openScreen(action.getUri(), action.screenTitle, NavigationTarget.Html);
            } else {
                openScreen(action.getUri(), action.screenTitle, NavigationTarget.Generic);
            }
		}
	}

	/**
	 * A dialog click only dismisses the dialog. A view click opens the SmartScan screen for the
	 * multiple-claims action and goes home otherwise.
	 */
	private class DismissOrHomeClickListener extends DialogClickListener{

		@Override
		public void onClick(DialogInterface dialog, int which) {

			dialog.dismiss();
		}

		@Override
		public void onClick(View v) {
			Action actionForListItem = getAction();

			if(actionForListItem != null && "SmartScanMultipleClaims".equals(actionForListItem.actionContent))
			    openSmartScanScreen(actionForListItem.getUri(), actionForListItem.screenTitle);
			else
                navigateToHome();
		}
	}



	/**
	 * Shows the message in an info dialog whose first flag is set, unlike showInfoDialogFragment.
	 */
	public void showInfoMessage(String errorMessage){

		InfoDialogFragment infoDialogFragment = new InfoDialogFragment();
		infoDialogFragment.setMessage(errorMessage, true, false);
		showDialogFragment(infoDialogFragment);
	}

	/**
	 * A view click validates the screen and submits it, uploading any attached files first. A
	 * dialog click instead posts straight to the action's URI with no form; on success it shows
	 * the message, records a logout and opens the login screen.
	 */
	private class SubmitClickListener extends ViewActionListener {

		/**
		 * A reply with no error counts as success; otherwise only the error message is shown.
		 */
		private void handleSubmitResult(ServiceResponse response) {

			if(!response.hasError()){
				showToast(response.result);
				analyticsManager.trackLogout();
				Intent intent = IntentFactory.createLoginIntent(ScreenActivity.this);
				startActivity(intent);
			} else {
				displayToast(response.error.getMessage());
			}
		}

		private void fetchSubmitResult(String uri, RequestHeaders headers, String protectionToken, boolean userRequestCancelled) {
			if (userRequestCancelled) {
				handleObjectFromUnsuccessfulRequest(new ServiceResponse<>().cancelled());
			} else {
				ServiceClient.post(uri, ConsumerLoginResult.class, false, response -> handleSubmitResult(response), protectionToken, headers);
			}
		}

		@Override
		public void onClick(View v) {
			Screen currentScreen = getScreen();
			// Marks every row to show its validation message, so the refresh below displays the
			// errors next to the failing inputs.
			currentScreen.setAllListItemsShouldShowValidationErrorMessageAndSetValidationErrorMessage(true, getInputValidationResultToInputValidationErrorMessageFormatMap());

			if (currentScreen.getHasInputValidationError()) {
				refreshListAdapter();
				scrollToSelectedItem();

				InfoDialogFragment infoDialogFragment = new InfoDialogFragment();
				infoDialogFragment.setMessage(currentScreen.getInputValidationErrorMessage(), false, false);
				showDialogFragment(infoDialogFragment);

			} else {

				// get the list of fileslots for any linked resource area that have a file (a local receipt file slot) and build up a list of receipt files to be uploaded
				List<FileSlotManager.FileSlot> listOfLocalReceiptFileSlots = ResourceHelper.getUploadReceiptsListLocalReceiptFileSlots(currentScreen);

                // The upload loop runs only when local files exist on a non-document screen. The
                // upload target is taken from the screen's attached receipt item, and the
                // submit action becomes the finalize URI.
                if (listOfLocalReceiptFileSlots != null && !listOfLocalReceiptFileSlots.isEmpty() && !"UploadIdvDocuments".equals(currentScreen.content)) {
                    // The synthetic login result acts as the server reply for the loop: it carries
                    // the upload URI and the finalize URI, which is this submit action.
                    ReceiptSubmission receiptSubmission = ReceiptSubmission.create(listOfLocalReceiptFileSlots);
					ConsumerLoginResult loginResult = new ConsumerLoginResult();

					// Only the dashboard expense form uses its own attachment tag; every other
					// screen reaching here looks up the claim-option tag. The item must exist, or
					// the chained field access throws.
					String attachedReceiptTag = "DashboardExpenseForm".equals(currentScreen.content) ? "DashboardExpenseFormHasAttachedReceipt" : "ClaimOptionHasAttachedReceipt";
					loginResult.linkedResourceUriAsText = ResourceQuery.getFirstListItem(attachedReceiptTag, currentScreen).input.linkedResource.uri;
                    loginResult.setFinalizeUri(getAction().uri);

					String unsuccessfulMessage = getPostLinkedResourceUnsuccessfulMessage(currentScreen.content);
					handleFormSubmitResult(receiptSubmission, unsuccessfulMessage, loginResult);
				} else {
					// With no attached files, or on the ID-document screen, the form is posted
					// directly with no content URIs.
					submitFormWithUris(ScreenActivity.this, getAction().getUri(), new ArrayList<String>());
				}

			}
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
            String uri = getAction().uri;
			AuthenticatedRequest.execute(ScreenActivity.this, WelrorelProtectionClient.fromActivity(ScreenActivity.this), uri, (headers, protectionToken, userRequestCancelled)
					-> fetchSubmitResult(uri, headers, protectionToken, userRequestCancelled));
		}

	}


	/**
	 * Ends the upload loop. All receipt files are deleted first, whatever the outcome. If any
	 * upload failed, only the upload error text is shown, when there is one. If none failed, the
	 * reply's link is opened and then complete runs. Finally the screen's slots are unreserved.
	 */
	private void handleFormSubmitFinished(ReceiptSubmission receiptSubmission, String unsuccessfulMessage, ConsumerLoginResult loginResult) {

        ReceiptFileStore.getInstance(ScreenActivity.this).deleteAllFiles();

        if (receiptSubmission.hasFailures()) {
			if (unsuccessfulMessage != null) {
				showInfoDialogFragment(unsuccessfulMessage);
			}

		} else {
			if (loginResult.hasLinkUri()) {
				openScreen(Uri.parse(loginResult.link.uri), loginResult.link.screenTitle, null);
			}
			completeWithMessage(loginResult.getMessage());
		}

		Screen screen = getScreen();
		deleteAndUnreserveManagedFileSlotsForScreen(screen);
	}

	/**
	 * Counts a successful claim toward the rate-the-app prompt, shows a non-empty message as a
	 * toast, and then goes home if the screen asks for it or finishes successfully otherwise.
	 */
	@Override
	public void complete(String successMessage, Screen screen) {
		if (screen != null) {
			if ("ClaimOptions".equals(screen.content)) {
				RateTheAppManager.getInstance(ScreenActivity.this).recordSuccessfulAction();
			}
		}

		if (!TextUtils.isEmpty(successMessage)) {
			displayToast(successMessage);
		}

		if (ResourceQuery.getShouldScreenNavigateToHome(screen)) {
			navigateToHome();
		} else {
			ScreenActivity.this.finishSuccessfully();
		}
	}

	@Override
	public FileSlotManager.FileSlot getCurrentFileSlot() {
		return currentFileSlot;
	}

	private void setCurrentFileSlot(FileSlotManager.FileSlot fileSlot) {

		this.currentFileSlot = fileSlot;
	}

	private void restoreCurrentFileSlot(Serializable serializableFileSlot) {
		setCurrentFileSlot((FileSlotManager.FileSlot) serializableFileSlot);
	}

	@Override
	public void clearCurrentFileSlot() {

		setCurrentFileSlot(null);
	}

	/**
	 * Resolves a slot to its file path through the manager, creating the manager if needed.
	 */
	@Override
	public File getFileForFileSlot(FileSlotManager.FileSlot fileSlot) {
		return ReceiptFileStore.getInstance(this).getFileForFileSlot(fileSlot, getOrCreateFileSlotManager());
	}

    @Override
    public void setHasAttachedReceiptListItemHasAtLeastOneAttachedReceipt(List<ScreenList> lists) {
        ResourceHelper.setHasAttachedReceiptListItemHasAtLeastOneAttachedReceipt(lists);
    }

    @Override
    public void removeClaimOptionHasAttachedReceiptListItemIfNecessary(List<ScreenList> lists) {
        // Passes the currently reserved slots so the helper can decide whether the
        // attached-receipt row stays.
        ResourceHelper.removeClaimOptionHasAttachedReceiptListItemIfNecessary(lists, getOrCreateFileSlotManager().getReservedFileSlots());
    }

    /**
     * Reserves a slot, deletes any leftover file from an earlier use of it, and makes it current.
     * The result handler relies on this to find out which slot the picker wrote into.
     */
    @Override
    public File getFileForNextAvailableFileSlot() {
        FileSlotManager fileSlotManager = getOrCreateFileSlotManager();
        FileSlotManager.FileSlot fileSlot = fileSlotManager.reserveNextAvailableFileSlot();
        ReceiptFileStore.getInstance(ScreenActivity.this).deleteFileForFileSlot(fileSlotManager, fileSlot);
        File file = getFileForFileSlot(fileSlot);
        setCurrentFileSlot(fileSlot);
        return file;
    }

    /**
     * Returns the slot to the manager's pool so a later pick can reuse it.
     */
    @Override
    public void unreserveFileSlot(FileSlotManager.FileSlot fileSlot) {

		getOrCreateFileSlotManager().unreserveFileSlot(fileSlot);
    }

	/**
	 * Posts form bytes with a loader chosen in order: the submit action's processing message, then
	 * loadingMessageType, then the generic screen loader. Transaction monitoring follows the
	 * submit action's flag, and is false when the screen has no submit action.
	 */
	public void submitFormBytes(byte[] data, Uri postLinkedResourceUri, DialogMessageType loadingMessageType) {

		Action submitAction = ResourceHelper.getFirstSubmitAction(screen);
		boolean monitorTransaction = false;
		String processingMessage;

		if (submitAction == null) {
			monitorTransaction = false;
		} else {
			monitorTransaction = submitAction.monitorTransaction;
		}

		if (submitAction != null && (processingMessage = submitAction.processingMessage) != null) {
			displayLoadingView(processingMessage);
		} else if (loadingMessageType != null) {
			displayLoadingView(loadingMessageType);
		} else {
			showScreenLoading();
		}


		ScreenFormCallback callback = new ScreenFormCallback<>(ScreenActivity.this);
		boolean finalMonitorTransaction = monitorTransaction;
		AuthenticatedRequest.execute(ScreenActivity.this, WelrorelProtectionClient.fromActivity(ScreenActivity.this), postLinkedResourceUri.toString(), (headers, protectionToken, userRequestCancelled)
				-> sendScreenRequest(loadingMessageType, postLinkedResourceUri, data, finalMonitorTransaction,
				callback, headers, protectionToken, userRequestCancelled)
		);
	}

	/**
	 * A cancelled authentication reloads the screen with the failure message. The external-browser
	 * message type posts expecting an ExternalUrl; every other type posts the form and expects a
	 * login result.
	 */
	private void sendScreenRequest(DialogMessageType loadingMessageType, Uri postLinkedResourceUri, byte[] data, boolean monitorTransaction, ScreenFormCallback callback, RequestHeaders headers, String protectionToken, boolean userRequestCancelled) {
		if (userRequestCancelled) {
			reloadScreenAfterFailure();
		} else if (loadingMessageType == DialogMessageType.GettingUrlForExternalBrowser) {
			ServiceClient.postBytes(postLinkedResourceUri.toString(), data, ExternalUrl.class, true, new ExternalUrlCallback<>(this), protectionToken, headers);
		} else {
			ServiceClient.postForm(postLinkedResourceUri.toString(), data, ConsumerLoginResult.class, true, monitorTransaction, callback, protectionToken, headers);
		}

	}

	/**
	 * Opens the returned URL in a browser and rebinds the screen. A missing URL, no app to open
	 * it, or a failed request each show an error message instead.
	 */
	private static class ExternalUrlCallback<T, A extends ScreenActivity> extends ServiceCallback<T, A> {

		ExternalUrlCallback(A activity) {
			super(activity);
		}

		@Override
		public void handleGetDataIsSuccessful(ServiceResponse<T> response, A activity) {
			//  retrieve url from the service response and open it in a browser
			ExternalUrl urlObj = (ExternalUrl) response.data;

			if (urlObj != null && urlObj.getUrl() != null) {
				try {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlObj.getUrl())));
					activity.bindScreen(activity.getScreen(), false);

				} catch(ActivityNotFoundException e) {
					activity.showInfoMessage(activity.getString(R.string.all_error_tryagain));
				}
			} else {
				activity.showInfoMessage(activity.getString(R.string.all_genericerrormessage));
			}
		}

		@Override
		public void handleGetDataIsUnsuccessful(ServiceResponse<T> response, A activity) {
			activity.showInfoMessage(activity.getString(R.string.all_error_tryagain));
		}
	}

	/**
	 * Shows a chooser built from the row input's value set, titled with the input's title.
	 */
	@Override
	public void showInputChooserDialog (final ListItem listItem, BaseAdapter adapter){
		Input input = listItem.input;
        ChooserInputValueSet valueSet = input.chooser.valueSet;
		String inputTitle = input.title;

        ChooserDialogFragment chooserDialog = new ChooserDialogFragment();
        chooserDialog.setup(inputTitle, valueSet, adapter);

		showDialogFragment(chooserDialog);
	}


	/**
	 * Commits the dialog in a way that tolerates saved state; closeOnDismissed is passed through.
	 */
	@Override
	public void showInfoDialogFragmentAllowingStateLoss(String message, boolean closeOnDismissed){

        InfoDialogFragment infoDialogFragment = new InfoDialogFragment();
        infoDialogFragment.setMessage(message, false, closeOnDismissed);
        commitDialogFragment(infoDialogFragment);
	}

	/**
	 * Passes true for close-on-dismiss.
	 */
	@Override
	public void showInfoDialogFragment(String message) {

		InfoDialogFragment infoDialogFragment = new InfoDialogFragment();
		infoDialogFragment.setMessage(message, false, true);
		showDialogFragment(infoDialogFragment);
	}

    private void onReceiptOrganizerOption(int requestCode, Uri linkedResourceUri, DialogInterface dialogInterface, int i) {
        startReceiptOrganizerPicker(requestCode, linkedResourceUri);
    }

    /**
     * 126 builds the intent that reserves a slot for the picked image; 125 targets the temp file.
     * Other codes start nothing.
     */
    private void startCameraRollPicker(int requestCode) {

        dismissDialog();

        if (requestCode == 126) {

            Intent intent = getCameraRollIntentUsingFileSlot();
            startActivityForResult(intent, requestCode);
        } else if (requestCode == 125) {

            Intent intent = getCameraRollIntentUsingTempFile();
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Both modes report back under 145; handleReceiptPickerResult tells them apart by whether
     * postReceiptUri is set.
     */
    private void startReceiptOrganizerPicker(int requestCode, Uri linkedResourceUri) {

        dismissDialog();
        if (requestCode == 126) {
            startActivityForResult(getReceiptOrganizerIntentUsingFileSlot(linkedResourceUri), 145);
        } else if (requestCode == 125) {
            startActivityForResult(getReceiptOrganizerIntentUsingTempFile(linkedResourceUri), 145);
        }
    }

    /**
     * Opens the slot's file with the row's first media type and first line name as the PDF title,
     * then closes the actions dialog.
     */
    private void onReceiptActionView(ListItem listItem, SingleChoiceListDialogFragment singleChoiceListDialogFragment, DialogInterface dialog, int which) {
		openFileForView(getFileForFileSlot(listItem.getFileSlot()), listItem.uriContentTypes.get(0).mediaType, ResourceQuery.getFirstLineName(listItem), 127);
		singleChoiceListDialogFragment.dismiss();

	}

    /**
     * Removes the attachment and its slot file, then closes the actions dialog.
     */
    private void onReceiptActionRemove(ListItem listItem, SingleChoiceListDialogFragment singleChoiceListDialogFragment, DialogInterface dialog, int which) {
		removeListItemFromScreenAndClearFileSlot(listItem);
		singleChoiceListDialogFragment.dismiss();
	}

	/**
	 * Offers View and Remove for an attached file, with the title worded for documents on the
	 * ID-document screen and for receipts elsewhere.
	 */
	@Override
	public void showReceiptActionsDialog(final ListItem listItem) {

        final SingleChoiceListDialogFragment singleChoiceListDialogFragment = new SingleChoiceListDialogFragment();
        DialogInterface.OnClickListener onViewClickListener = (dialog, which) -> onReceiptActionView(listItem, singleChoiceListDialogFragment, dialog, which);
        DialogInterface.OnClickListener onRemoveClickListener = (dialog, which) -> onReceiptActionRemove(listItem, singleChoiceListDialogFragment, dialog, which);

		ArrayList<SingleChoiceListDialogFragment.Choice> actions = new ArrayList<>();
        actions.add(new SingleChoiceListDialogFragment.Choice(getString(R.string.singlechoicelistdialog_actionview), onViewClickListener));
        actions.add(new SingleChoiceListDialogFragment.Choice(getString(R.string.singlechoicelistdialog_actionremove), onRemoveClickListener));


		int singleChoiceListDialogFragmentActionTitleRes = R.string.singlechoicelistdialog_receiptactiontitle;

		if ("UploadIdvDocuments".equals(screen.content)) {
			singleChoiceListDialogFragmentActionTitleRes = R.string.singlechoicelistdialog_documentactiontitle;
		}
		singleChoiceListDialogFragment.setChoices(getString(singleChoiceListDialogFragmentActionTitleRes), actions, true);

		showDialogFragment(singleChoiceListDialogFragment);
	}

	/**
	 * Loads the screen named by the intent's URI. It uses a GET when there is no form, when a GET
	 * is requested, or for the two bank navigation targets; otherwise it posts the intent's form.
	 * A missing URI binds a null screen.
	 */
	private void loadCurrentScreen() {
		Uri uri = IntentFactory.getUriExtra(this);
		if (uri == null) {
			bindScreen(null, false);
		} else {
			showScreenLoading();

			ScreenLoadCallback<Screen, ScreenActivity> callback = new ScreenLoadCallback<>(ScreenActivity.this);
			final Form form = IntentFactory.getForm(this);

			if (form == null || IntentFactory.isGetRequest(this) || NavigationTarget.BankInstitutionInformation.equals(IntentFactory.getNavigationTarget(this)) || NavigationTarget.BankAccountMicroDepositActivationNotice.equals(IntentFactory.getNavigationTarget(this))) {
				AuthenticatedRequest.execute(ScreenActivity.this, WelrorelProtectionClient.fromActivity(ScreenActivity.this), uri.toString(), (headers, protectionToken, userRequestCancelled)
						-> fetchScreenFromUri(uri, callback, headers, protectionToken, userRequestCancelled));
			} else {
				AuthenticatedRequest.execute(ScreenActivity.this, WelrorelProtectionClient.fromActivity(ScreenActivity.this), uri.toString(), (headers, protectionToken, userRequestCancelled)
						-> postFormForScreen(uri, form, callback, headers,
						protectionToken, userRequestCancelled)
				);
			}
		}
	}

	/**
	 * Posts the intent's form to fetch the screen, or reports a cancel through the shared failure
	 * handler.
	 */
	private void postFormForScreen(Uri uri, Form form, ScreenLoadCallback callback, RequestHeaders headers, String protectionToken, boolean userRequestCancelled) {
		if (userRequestCancelled) {
			handleObjectFromUnsuccessfulRequest(new ServiceResponse<>().cancelled());
		} else {
			ServiceClient.postBytes(uri.toString(), form.toByteArray(), Screen.class, true, callback, protectionToken, headers);
		}
	}

	/**
	 * Fetches the screen with a GET, or reports a cancel through the shared failure handler.
	 */
	private void fetchScreenFromUri(Uri uri, ScreenLoadCallback callback, RequestHeaders headers, String protectionToken, boolean userRequestCancelled) {
		if (userRequestCancelled) {
			handleObjectFromUnsuccessfulRequest(new ServiceResponse<>().cancelled());
		} else {
			ServiceClient.get(uri.toString(), Screen.class, true, callback, protectionToken, headers);
		}
	}

	/**
	 * Opens the system document picker limited to the input's allowed MIME types. Temp-file mode
	 * (125) reports back as 147 for a direct upload, and slot mode (126) as 146; any other code
	 * throws.
	 */
	private void startStorageAccessPicker(int requestCode) {
        dismissDialog();

        String inputTag = null;
        switch (screen.content) {
            case "ClaimOptions":
                inputTag = "ClaimOptionHasAttachedReceipt";
                break;
            case "DashboardExpenseForm":
                inputTag = "DashboardExpenseFormHasAttachedReceipt";
                break;
            case "UploadIdvDocuments":
                inputTag = "UploadIdvDocument";
                break;
            case "ClaimDetails":
                inputTag = "NewReceipt";
                break;
            default:
                throw new IllegalArgumentException("Unexpected ScreenContent type");
        }

        ListItem listItem = ResourceQuery.getFirstListItem(inputTag, screen);
        Objects.requireNonNull(listItem);
        List<String> allowedTypes = listItem.input.linkedResource.allowedMimeTypes;
        Intent intent = IntentFactory.createOpenDocumentIntent(allowedTypes.toArray(new String[0]));

        switch (requestCode) {

            case 125:
                startActivityForResult(intent, 147);
                break;
            case 126:
                startActivityForResult(intent, 146);
                break;
            default:
                throw new IllegalArgumentException("Unknown request code");
        }

    }

}
