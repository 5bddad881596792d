package com.belsavik.mobilebenefits.webservice.datacontract.helper;

import android.net.Uri;
import android.view.View;

import com.belsavik.mobilebenefits.onclicklistener.DialogActionListener;
import com.belsavik.mobilebenefits.onclicklistener.DialogClickListener;
import com.belsavik.mobilebenefits.onclicklistener.ViewActionListener;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Action;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ContentType;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.IListItemOnClickBehavior;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.KeyValuePair;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Line;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItemOnClickBehaviorType;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.OnFocusChangeListenerType;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import app.protection.FileSlotManager;
import app.util.CacheFiles;

/**
 * Changes a screen while it is shown: turns its actions into button rows, attaches the host's
 * click behaviours and focus listeners, adds and removes the rows of locally attached files, and
 * applies the server's validation failures.
 */
public class ResourceHelper {

    /** Action behaviours: a submit posts the screen's form, a navigation opens the action's URI. */
    public static final String ACTION_BEHAVIOR_SUBMIT = "Submit";
    public static final String ACTION_BEHAVIOR_NAVIGATE = "Navigate";

    /** The list that holds a screen's actions as rows, and the rows of attached files. */
    public static final String ACTIONS_LIST_CONTENT = "Actions";
    public static final String ACTION_LIST_ITEM_STYLE = "Action";
    public static final String LOCAL_LINKED_RESOURCE_CONTENT = "LocalLinkedResource";

    /** Screens whose successful submit counts toward the rate-the-app prompt. */
    private static final List<String> RATE_THE_APP_TRANSACTION_SCREENS = Arrays.asList(
            "ClaimOptions", "DashboardExpenseForm", "ExpenseOptions", "ExpenseOptionsUpdate",
            "HsaDistributionOptions", "HsaContributionOptions", "DashboardExpensePayEobForm");

    private ResourceHelper() {
    }

    /** Uri.parse for text that may be null. */
    public static Uri parseUri(String uri) {
        return uri == null ? null : Uri.parse(uri);
    }

    public static Action getFirstSubmitAction(Screen screen) {
        if (screen == null || screen.actions == null) {
            return null;
        }
        for (Action action : screen.actions) {
            if (ACTION_BEHAVIOR_SUBMIT.equals(action.behavior)) {
                return action;
            }
        }
        return null;
    }

    /** A screen is a form when it has a submit action. */
    public static boolean getIsScreenSubmittableAsForm(Screen screen) {
        return getFirstSubmitAction(screen) != null;
    }

    public static boolean getShouldIndicateSuccessfulTransactionForRateTheApp(String screenContent) {
        return RATE_THE_APP_TRANSACTION_SCREENS.contains(screenContent);
    }

    /**
     * Puts the screen's actions as button rows into an "Actions" list at the end of the screen,
     * replacing the one a previous bind made. A submit gets the submit listener, a navigation the
     * navigate listener, any other behaviour (close, home...) the dismiss listener.
     */
    public static void addActionsAsListItems(Screen screen, Supplier<ViewActionListener> submitListener,
                                             Supplier<DialogClickListener> dismissListener,
                                             Supplier<DialogActionListener> navigateListener) {
        List<ScreenList> lists = new ArrayList<>(screen.lists);
        lists.removeIf(list -> ACTIONS_LIST_CONTENT.equals(list.content));
        if (screen.actions != null && !screen.actions.isEmpty()) {
            ScreenList actionList = new ScreenList();
            actionList.style = ACTIONS_LIST_CONTENT;
            actionList.content = ACTIONS_LIST_CONTENT;
            for (Action action : screen.actions) {
                ListItem listItem = new ListItem();
                listItem.style = ACTION_LIST_ITEM_STYLE;
                listItem.content = action.actionContent != null ? action.actionContent : action.name;
                listItem.onClick = ListItemOnClickBehaviorType.Unspecified.name();
                listItem.uri = action.uri;
                listItem.screenTitle = action.screenTitle;
                listItem.action = action;
                Line line = new Line();
                line.name = action.name;
                listItem.lines = new ArrayList<>(Collections.singletonList(line));
                if (ACTION_BEHAVIOR_SUBMIT.equals(action.behavior)) {
                    ViewActionListener listener = submitListener.get();
                    listener.setAction(action);
                    setActionListeners(listItem, listener, listener);
                } else if (ACTION_BEHAVIOR_NAVIGATE.equals(action.behavior)) {
                    DialogActionListener listener = navigateListener.get();
                    listener.setAction(action);
                    setActionListeners(listItem, listener, listener);
                } else {
                    DialogClickListener listener = dismissListener.get();
                    listener.setAction(action);
                    setActionListeners(listItem, listener, listener);
                }
                actionList.listItems.add(listItem);
            }
            lists.add(actionList);
        }
        screen.lists = lists;
    }

    private static void setActionListeners(ListItem listItem, View.OnClickListener clickListener,
                                           android.content.DialogInterface.OnClickListener dialogListener) {
        listItem.actionClickListener = clickListener;
        listItem.actionDialogListener = dialogListener;
        listItem.onClickBehavior = item -> clickListener.onClick(null);
    }

    /**
     * Attaches to each item the host's behaviour for its click type and the focus listener of its
     * text field. An item that links to something other than a screen (its content types do not
     * include the screen media type of screenAcceptHeader) is downloaded instead of opened.
     */
    public static void setListsBehaviors(List<ScreenList> lists,
                                         Map<ListItemOnClickBehaviorType, IListItemOnClickBehavior> behaviors,
                                         Map<OnFocusChangeListenerType, View.OnFocusChangeListener> focusListeners,
                                         String screenAcceptHeader) {
        String screenMediaType = screenAcceptHeader == null ? null : screenAcceptHeader.split(";")[0].trim();
        for (ScreenList list : lists) {
            for (ListItem listItem : list.listItems) {
                if (listItem.action == null) {
                    ListItemOnClickBehaviorType type = behaviorTypeOf(listItem.onClick);
                    if (type == ListItemOnClickBehaviorType.ContainsMediaType && !hasMediaType(listItem, screenMediaType)) {
                        type = ListItemOnClickBehaviorType.DownloadFile;
                    }
                    listItem.onClickBehavior = behaviors.get(type);
                }
                for (OnFocusChangeListenerType focusType : OnFocusChangeListenerType.values()) {
                    if (listItem.input != null && listItem.input.textField != null
                            && focusType.name().equals(listItem.content + "TextField")) {
                        listItem.onFocusChangeListener = focusListeners.get(focusType);
                    }
                }
            }
        }
    }

    private static ListItemOnClickBehaviorType behaviorTypeOf(String onClick) {
        if (onClick != null) {
            for (ListItemOnClickBehaviorType type : ListItemOnClickBehaviorType.values()) {
                if (type.name().equals(onClick)) {
                    return type;
                }
            }
        }
        return ListItemOnClickBehaviorType.Unspecified;
    }

    private static boolean hasMediaType(ListItem listItem, String mediaType) {
        if (listItem.uriContentTypes == null || listItem.uriContentTypes.isEmpty()) {
            return true;
        }
        for (ContentType contentType : listItem.uriContentTypes) {
            if (contentType.mediaType != null && contentType.mediaType.split(";")[0].trim().equals(mediaType)) {
                return true;
            }
        }
        return false;
    }

    /** Turns a "next page" row into a row that only says the page is loading. */
    public static void convertToNextPageLoadingListItem(ListItem listItem, String loadingText) {
        Line line = new Line();
        line.name = loadingText;
        listItem.lines = new ArrayList<>(Collections.singletonList(line));
        listItem.onClick = ListItemOnClickBehaviorType.Unspecified.name();
        listItem.onClickBehavior = null;
    }

    /** Stores each server reason on the item whose form field it names, shown at once. */
    public static void setValidationFailureReasons(Screen screen, List<KeyValuePair> reasons) {
        if (screen == null || reasons == null) {
            return;
        }
        for (KeyValuePair reason : reasons) {
            for (ScreenList list : screen.lists) {
                for (ListItem listItem : list.listItems) {
                    if (reason.getKey() != null && (reason.getKey().equals(listItem.getInputKey()) || reason.getKey().equals(listItem.content))) {
                        listItem.validationErrorMessage = reason.getValue();
                        listItem.shouldShowValidationErrorMessage = true;
                    }
                }
            }
        }
    }

    /** The slots of the files attached on the screen, in screen order; never null. */
    public static List<FileSlotManager.FileSlot> getUploadReceiptsListLocalReceiptFileSlots(Screen screen) {
        List<FileSlotManager.FileSlot> fileSlots = new ArrayList<>();
        if (screen == null || screen.lists == null) {
            return fileSlots;
        }
        for (ScreenList list : screen.lists) {
            for (ListItem listItem : list.listItems) {
                if (listItem.fileSlot != null) {
                    fileSlots.add(listItem.fileSlot);
                }
            }
        }
        return fileSlots;
    }

    /** A file taken with the camera; its name and type come from the picker when it named one. */
    public static void addLinkedResourceListItem(Screen screen, FileSlotManager.FileSlot fileSlot,
                                                 Map<FileSlotManager.FileSlot, CacheFiles.FileInfo> fileSlotNames) {
        CacheFiles.FileInfo fileInfo = fileSlotNames == null ? null : fileSlotNames.get(fileSlot);
        String fileName = fileInfo != null ? fileInfo.getFilename() : "Image " + (fileSlot.getNumber() + 1) + ".jpg";
        String mediaType = fileInfo != null ? fileInfo.getMimeType() : "image/jpeg";
        addLocalListItem(screen, fileSlot, null, fileName, mediaType);
    }

    /** A receipt chosen in the receipt organizer; uri is the organizer's receipt. */
    public static void addReceiptOrganizerLinkedResourceListItem(Screen screen, FileSlotManager.FileSlot fileSlot, Uri uri,
                                                                 String fileName, String contentType) {
        addLocalListItem(screen, fileSlot, uri == null ? null : uri.toString(), fileName, contentType);
    }

    /** A file picked through the storage access framework. */
    public static void addStorageAccessFrameworkListItem(Screen screen, FileSlotManager.FileSlot fileSlot, String fileName,
                                                         String mimeType) {
        addLocalListItem(screen, fileSlot, null, fileName, mimeType);
    }

    /**
     * Adds a row for a local file after the linked-resource input and the files already attached
     * to it; without such an input the row goes at the end of the first list.
     */
    private static void addLocalListItem(Screen screen, FileSlotManager.FileSlot fileSlot, String uri, String fileName,
                                         String mediaType) {
        ListItem listItem = new ListItem();
        listItem.style = "Normal";
        listItem.content = LOCAL_LINKED_RESOURCE_CONTENT;
        listItem.onClick = ListItemOnClickBehaviorType.ShowLocalImageFile.name();
        listItem.uri = uri;
        listItem.fileSlot = fileSlot;
        Line line = new Line();
        line.name = fileName;
        listItem.lines = new ArrayList<>(Collections.singletonList(line));
        ContentType contentType = new ContentType();
        contentType.mediaType = mediaType;
        listItem.uriContentTypes.add(contentType);

        for (ScreenList list : screen.lists) {
            for (int i = 0; i < list.listItems.size(); i++) {
                ListItem host = list.listItems.get(i);
                if (host.input != null && host.input.linkedResource != null) {
                    int position = i + 1;
                    while (position < list.listItems.size() && list.listItems.get(position).fileSlot != null) {
                        position++;
                    }
                    list.listItems.add(position, listItem);
                    return;
                }
            }
        }
        if (!screen.lists.isEmpty()) {
            screen.lists.get(0).listItems.add(listItem);
        }
    }

    /** Removes the row of the item's file (matched by its file slot). */
    public static void removeLinkedResourceListItem(Screen screen, ListItem listItem) {
        for (ScreenList list : screen.lists) {
            list.listItems.removeIf(item -> item.fileSlot != null && item.fileSlot.equals(listItem.fileSlot));
        }
    }

    /** Marks each linked-resource input with whether the lists hold at least one attached file. */
    public static void setHasAttachedReceiptListItemHasAtLeastOneAttachedReceipt(List<ScreenList> lists) {
        boolean hasAttached = false;
        for (ScreenList list : lists) {
            for (ListItem listItem : list.listItems) {
                hasAttached |= listItem.fileSlot != null;
            }
        }
        for (ScreenList list : lists) {
            for (ListItem listItem : list.listItems) {
                if (listItem.input != null && listItem.input.linkedResource != null) {
                    listItem.input.linkedResource.hasAttachedLinkedResource = hasAttached;
                }
            }
        }
    }

    /**
     * Hides the "attach a receipt" row once as many files are reserved as its input allows, so no
     * more can be added.
     */
    public static void removeClaimOptionHasAttachedReceiptListItemIfNecessary(List<ScreenList> lists,
                                                                            List<FileSlotManager.FileSlot> reservedFileSlots) {
        for (ScreenList list : lists) {
            list.listItems.removeIf(item -> "ClaimOptionHasAttachedReceipt".equals(item.content)
                    && item.input != null && item.input.linkedResource != null
                    && item.input.linkedResource.maxNumberLinkedResources > 0
                    && reservedFileSlots.size() >= item.input.linkedResource.maxNumberLinkedResources);
        }
    }
}
