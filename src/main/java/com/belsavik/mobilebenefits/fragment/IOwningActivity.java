package com.belsavik.mobilebenefits.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.BaseAdapter;

import com.belsavik.mobilebenefits.webservice.ServiceResponse;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.IListItemOnClickBehavior;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItemOnClickBehaviorType;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.OnFocusChangeListenerType;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.protection.FileSlotManager;

/**
 * What a screen fragment asks of the activity that hosts it (ScreenActivity): the list-item click
 * behaviours, the focus listeners and validation texts for binding, the file slots and pickers of
 * receipt and document uploads, and the dialogs and results of a form submit.
 */
public interface IOwningActivity {

    Map<ListItemOnClickBehaviorType, IListItemOnClickBehavior> getListItemOnClickBehaviorTypeToBehaviorMap();

    HashMap<OnFocusChangeListenerType, View.OnFocusChangeListener> getOnFocusChangeListenerTypeToListenerMap();

    HashMap<String, String> getInputValidationResultToInputValidationErrorMessageFormatMap();

    String getPostLinkedResourceUnsuccessfulMessage(String screenContent);

    void handleObjectFromUnsuccessfulRequest(ServiceResponse<?> serviceResponse);

    void handlePostFragmentFormUnsuccessful(Screen screen);

    void showPostFormUnsuccessfulDialog(Screen screen);

    void bindFragmentScreen(Screen screen);

    void complete(String successMessage, Screen screen);

    void finishSuccessfully();

    void showToast(ConsumerLoginResult loginResult);

    void showInfoDialogFragment(String message);

    void showInfoDialogFragmentAllowingStateLoss(String message, boolean closeOnDismissed);

    void showInputChooserDialog(ListItem listItem, BaseAdapter adapter);

    void showInputDatePickerDialog(ListItem listItem, boolean monthRestrictions);

    void showReceiptActionsDialog(ListItem listItem);

    void displayFile(File file, String mediaType, int requestCode);

    void displayErrorDialogFileOpenFailed();

    void displayErrorDialogMaxFileSizeExceedFailed();

    void setDisplaySubmittingReceiptLoadingView(boolean displaySubmittingReceiptLoadingView);

    Uri getAndClearPostReceiptUri();

    File getCapturedImage();

    Intent getCameraRollIntentUsingFileSlot();

    Intent getCameraRollIntentUsingTempFile();

    Intent getReceiptOrganizerIntentUsingFileSlot(Uri inputUri);

    Intent getReceiptOrganizerIntentUsingTempFile(Uri inputUri);

    FileSlotManager.FileSlot getCurrentFileSlot();

    void clearCurrentFileSlot();

    File getFileForFileSlot(FileSlotManager.FileSlot fileSlot);

    File getFileForNextAvailableFileSlot();

    void unreserveFileSlot(FileSlotManager.FileSlot fileSlot);

    void deleteAndUnreserveManagedFileSlotsForScreen(Screen screen);

    void removeListItemFromScreenAndClearFileSlot(ListItem listItem);

    void setHasAttachedReceiptListItemHasAtLeastOneAttachedReceipt(List<ScreenList> lists);

    void removeClaimOptionHasAttachedReceiptListItemIfNecessary(List<ScreenList> lists);
}
