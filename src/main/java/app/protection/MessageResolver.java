package app.protection;

import android.content.Context;

import com.belsavik.mobilebenefits.DialogMessageType;
import com.belsavik.mobilebenefits.RoutingStep;
import com.belsavik.mobilebenefits.ppdbp.R;

/**
 * The texts of the loading views and dialogs, and which wait a screen or list item calls for.
 * Waits that count items (documents, receipts) show the horizontal progress bar.
 */
public class MessageResolver {

    private MessageResolver() {
    }

    public static String getLoadingText(Context context, RoutingStep step) {
        switch (step) {
            case LoggingIn:
                return context.getString(R.string.messageresolver_loggingin);
        }
        throw new IllegalArgumentException("Unexpected RoutingStep " + step);
    }

    /** No routing step counts items: each shows the spinner. */
    public static boolean isHorizontalProgress(RoutingStep step) {
        return false;
    }

    public static String getMessage(Context context, DialogMessageType type) {
        switch (type) {
            case LoggingIn:
                return context.getString(R.string.messageresolver_loggingin);
            case SubmittingHsaDistribution:
                return context.getString(R.string.messageresolver_submittinghsadistribution);
            case SubmittingDocumentWithCount:
                return context.getString(R.string.messageresolver_submittingdocuments);
            case SubmittingReceiptWithCount:
            case SubmittingReceipt:
                return context.getString(R.string.messageresolver_submittingreceipt);
            case DeletingExpense:
                return context.getString(R.string.messageresolver_deletingexpense);
            case GettingUrlForExternalBrowser:
                return context.getString(R.string.messageresolver_gettingurlforexternalbrowser);
            case Loading:
            default:
                return context.getString(R.string.loadingdialog_defaultmessage);
        }
    }

    /**
     * The wait shown while a form of this screen content is submitted; null for screens with no
     * wait of their own (the generic loading view).
     */
    public static DialogMessageType getMessageTypeForScreen(String screenContent) {
        if (screenContent == null)
            return null;
        if (screenContent.startsWith("HsaDistribution"))
            return DialogMessageType.SubmittingHsaDistribution;
        switch (screenContent) {
            case "ClaimOptions":
            case "ClaimDetails":
            case "DashboardExpenseForm":
                return DialogMessageType.SubmittingReceipt;
            case "LoginInformationOptions":
            case "SecurityQuestionsOptions":
            case "RsaSecurityChallengeOptionsLogin":
                return DialogMessageType.LoggingIn;
            default:
                return null;
        }
    }

    /** The wait shown while a confirmed list item posts: an SSO link opens an address from the server. */
    public static DialogMessageType getMessageTypeForListItem(String listItemContent) {
        if (listItemContent != null && listItemContent.contains("Sso"))
            return DialogMessageType.GettingUrlForExternalBrowser;
        if (listItemContent != null && listItemContent.startsWith("DeleteExpense"))
            return DialogMessageType.DeletingExpense;
        return DialogMessageType.Loading;
    }
}
