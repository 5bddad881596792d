package com.belsavik.mobilebenefits.webservice.datacontract.helper;

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Line;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Finds the lists and list items of a screen by their content name, and reads what a screen asks
 * of navigation. Every query takes null input and then finds nothing.
 */
public class ResourceQuery {

    /** Screens that end the session when left with back: leaving them unanswered is not allowed. */
    private static final List<String> LOGOUT_ON_BACK_SCREENS = Arrays.asList(
            "MobileAgreementOptions", "RsaSecurityChallengeOptionsLogin");

    /** Screens whose completion returns to the home screen instead of the previous screen. */
    private static final List<String> NAVIGATE_HOME_SCREENS = Arrays.asList(
            "ClaimOptions", "DashboardExpenseForm", "ExpenseOptions", "ExpenseOptionsUpdate", "UploadIdvDocuments");

    private ResourceQuery() {
    }

    public static List<ScreenList> getLists(String content, Screen screen) {
        List<ScreenList> found = new ArrayList<>();
        if (screen == null || screen.lists == null) {
            return found;
        }
        for (ScreenList list : screen.lists) {
            if (content.equals(list.content)) {
                found.add(list);
            }
        }
        return found;
    }

    public static ScreenList getFirstList(String content, Screen screen) {
        List<ScreenList> lists = getLists(content, screen);
        return lists.isEmpty() ? null : lists.get(0);
    }

    /** The items with this content across all lists of the screen, in order. */
    public static List<ListItem> getListItems(String content, Screen screen) {
        List<ListItem> found = new ArrayList<>();
        if (screen == null || screen.lists == null) {
            return found;
        }
        for (ScreenList list : screen.lists) {
            if (list.listItems == null) {
                continue;
            }
            for (ListItem listItem : list.listItems) {
                if (content.equals(listItem.content)) {
                    found.add(listItem);
                }
            }
        }
        return found;
    }

    public static ListItem getFirstListItem(String content, Screen screen) {
        List<ListItem> listItems = getListItems(content, screen);
        return listItems.isEmpty() ? null : listItems.get(0);
    }

    public static ListItem getFirstListItem(String content, ScreenList list) {
        if (list == null || list.listItems == null) {
            return null;
        }
        for (ListItem listItem : list.listItems) {
            if (content.equals(listItem.content)) {
                return listItem;
            }
        }
        return null;
    }

    public static ScreenList getFirstListContainingListItem(String content, List<ScreenList> lists) {
        if (lists == null) {
            return null;
        }
        for (ScreenList list : lists) {
            if (getFirstListItem(content, list) != null) {
                return list;
            }
        }
        return null;
    }

    /** Removes every item with this content from the list items. */
    public static void removeListItem(String content, List<ListItem> listItems) {
        if (listItems == null) {
            return;
        }
        Iterator<ListItem> iterator = listItems.iterator();
        while (iterator.hasNext()) {
            if (content.equals(iterator.next().content)) {
                iterator.remove();
            }
        }
    }

    private static Line getFirstLine(ListItem listItem) {
        if (listItem == null || listItem.lines == null || listItem.lines.isEmpty()) {
            return null;
        }
        return listItem.lines.get(0);
    }

    public static String getFirstLineName(ListItem listItem) {
        Line line = getFirstLine(listItem);
        return line == null ? null : line.name;
    }

    public static String getFirstLineValue(ListItem listItem) {
        Line line = getFirstLine(listItem);
        return line == null ? null : line.value;
    }

    public static boolean getShouldScreenLogoutOnBackPressed(Screen screen) {
        return screen != null && LOGOUT_ON_BACK_SCREENS.contains(screen.content);
    }

    public static boolean getShouldScreenNavigateToHome(Screen screen) {
        return screen != null && NAVIGATE_HOME_SCREENS.contains(screen.content);
    }
}
