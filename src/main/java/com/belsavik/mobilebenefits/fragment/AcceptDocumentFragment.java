package com.belsavik.mobilebenefits.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belsavik.mobilebenefits.NavigationTarget;
import com.belsavik.mobilebenefits.activity.AcceptDocumentActivity;
import com.belsavik.mobilebenefits.activity.BaseActivity;
import com.belsavik.mobilebenefits.activity.NonLoginActivity;
import com.belsavik.mobilebenefits.dialog.InfoDialogFragment;
import com.belsavik.mobilebenefits.ppdbp.R;
import com.belsavik.mobilebenefits.webservice.ServiceCallback;
import com.belsavik.mobilebenefits.webservice.ServiceClient;
import com.belsavik.mobilebenefits.webservice.ServiceResponse;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Action;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Form;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Line;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceHelper;

import java.util.concurrent.CancellationException;

import app.protection.ScreenRouter;
import app.protection.WelrorelProtectionClient;
import app.util.AuthenticatedRequest;
import network.RequestHeaders;

/**
 * A document (terms, a disclaimer, an agreement) the user accepts. The document is the server
 * Screen at DocumentUri: its heading and the lines or HTML of its list items are the text, shown
 * under the TitleId title. Accept posts PreviousScreenAsForm (the form of the screen that led
 * here; an empty form when none was passed) to the uri of the document's submit action.
 * <p>
 * With ArgumentKey_IsExpectedReturnTypeAgreementDto the answer is an agreement record instead of
 * a consumer result, so only its success counts. With
 * ArgumentKey_ShouldGoToInvestmentsSuccessWhenFinished an accepted document goes on to the
 * investments success screen; otherwise to the result's link, or home with the result's message.
 */
public class AcceptDocumentFragment extends Fragment {
    private static final String ARGUMENT_TITLE = "TitleId";
    private static final String ARGUMENT_DOCUMENT_URI = "DocumentUri";
    private static final String ARGUMENT_PREVIOUS_SCREEN_AS_FORM = "PreviousScreenAsForm";
    private static final String ARGUMENT_IS_EXPECTED_RETURN_TYPE_AGREEMENT_DTO = "ArgumentKey_IsExpectedReturnTypeAgreementDto";
    private static final String ARGUMENT_SHOULD_GO_TO_INVESTMENTS_SUCCESS_WHEN_FINISHED = "ArgumentKey_ShouldGoToInvestmentsSuccessWhenFinished";

    private Screen document;
    private Action acceptAction;
    private boolean loadingDocument;

    private ScrollView documentScrollView;
    private TextView titleView;
    private TextView documentView;
    private ProgressBar loadingProgressBar;
    private Button acceptButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_acceptdocument, container, false);
        documentScrollView = view.findViewById(R.id.scrollview_acceptdocument_document);
        titleView = view.findViewById(R.id.textview_acceptdocument_title);
        documentView = view.findViewById(R.id.textview_acceptdocument_document);
        loadingProgressBar = view.findViewById(R.id.progressbar_acceptdocument_loading);
        acceptButton = view.findViewById(R.id.button_acceptdocument_accept);

        documentView.setMovementMethod(LinkMovementMethod.getInstance());
        acceptButton.setOnClickListener(v -> accept());

        // The HSA disclaimers pass an empty title, so nothing shows above their text.
        String title = requireArguments().getString(ARGUMENT_TITLE);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (document != null) {
            bindDocument(document);
        } else if (!loadingDocument) {
            loadDocument();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        documentScrollView = null;
        titleView = null;
        documentView = null;
        loadingProgressBar = null;
        acceptButton = null;
    }

    private void loadDocument() {
        loadingDocument = true;
        String documentUri = requireArguments().getString(ARGUMENT_DOCUMENT_URI);
        DocumentCallback callback = new DocumentCallback(this);
        FragmentActivity activity = requireActivity();
        AuthenticatedRequest.execute(activity, WelrorelProtectionClient.fromActivity(activity), documentUri, (headers, protectionToken, cancelled)
                -> fetchDocument(documentUri, callback, headers, protectionToken, cancelled));
    }

    private static void fetchDocument(String documentUri, DocumentCallback callback, RequestHeaders headers, String protectionToken, boolean cancelled) {
        if (cancelled) {
            callback.onCallback(new ServiceResponse<Screen>().cancelled());
        } else {
            ServiceClient.get(documentUri, Screen.class, true, callback, protectionToken, headers);
        }
    }

    private void onDocumentLoaded(Screen screen) {
        loadingDocument = false;
        document = screen;
        // The submit action accepts; a document without one accepts through the first action
        // that has an address.
        acceptAction = ResourceHelper.getFirstSubmitAction(screen);
        if (acceptAction == null && screen.actions != null) {
            for (Action action : screen.actions) {
                if (action.uri != null) {
                    acceptAction = action;
                    break;
                }
            }
        }
        if (documentView != null) {
            bindDocument(screen);
        }
    }

    /** The document could not be had: its message is shown, and closing it leaves the screen. */
    private void onDocumentUnsuccessful(ServiceResponse<Screen> response) {
        loadingDocument = false;
        if (loadingProgressBar != null) {
            loadingProgressBar.setVisibility(View.GONE);
        }
        InfoDialogFragment dialog = new InfoDialogFragment();
        dialog.setMessage(response.result != null ? response.result.getMessage() : null, true, true);
        ((BaseActivity) requireActivity()).showDialogFragment(dialog);
    }

    private void bindDocument(Screen screen) {
        documentView.setText(documentText(screen));
        loadingProgressBar.setVisibility(View.GONE);
        documentScrollView.setVisibility(View.VISIBLE);

        if (acceptAction != null) {
            if (!TextUtils.isEmpty(acceptAction.name)) {
                acceptButton.setText(acceptAction.name);
            }
            acceptButton.setVisibility(View.VISIBLE);
        } else {
            acceptButton.setVisibility(View.GONE);
        }
    }

    /**
     * The heading and subheading, then each list item: its HTML when it has some, else its lines
     * (name, then value), one paragraph per item.
     */
    private static CharSequence documentText(Screen screen) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        appendParagraph(text, screen.heading);
        appendParagraph(text, screen.subheading);
        if (screen.lists != null) {
            for (ScreenList list : screen.lists) {
                appendParagraph(text, list.title);
                for (ListItem listItem : list.listItems) {
                    if (!TextUtils.isEmpty(listItem.htmlContent)) {
                        appendParagraph(text, Html.fromHtml(listItem.htmlContent, Html.FROM_HTML_MODE_LEGACY));
                    } else if (listItem.lines != null) {
                        SpannableStringBuilder item = new SpannableStringBuilder();
                        for (Line line : listItem.lines) {
                            appendLine(item, line.name);
                            appendLine(item, line.value);
                        }
                        appendParagraph(text, item);
                    }
                }
            }
        }
        return text;
    }

    private static void appendParagraph(SpannableStringBuilder text, CharSequence paragraph) {
        if (TextUtils.isEmpty(paragraph)) {
            return;
        }
        if (text.length() > 0) {
            text.append("\n\n");
        }
        text.append(paragraph);
    }

    private static void appendLine(SpannableStringBuilder text, CharSequence line) {
        if (TextUtils.isEmpty(line)) {
            return;
        }
        if (text.length() > 0) {
            text.append("\n");
        }
        text.append(line);
    }

    private void accept() {
        if (acceptAction == null) {
            return;
        }
        AcceptDocumentActivity activity = (AcceptDocumentActivity) requireActivity();
        activity.showSubmittingView();

        Form form = (Form) requireArguments().getSerializable(ARGUMENT_PREVIOUS_SCREEN_AS_FORM);
        byte[] data = (form != null ? form : new Form()).toByteArray();
        // An agreement record is read as the raw body (it is no consumer result); any other
        // answer as a ConsumerLoginResult.
        Class<?> returnType = requireArguments().getBoolean(ARGUMENT_IS_EXPECTED_RETURN_TYPE_AGREEMENT_DTO)
                ? byte[].class
                : ConsumerLoginResult.class;
        postAcceptance(activity, acceptAction.uri, data, returnType, acceptAction.monitorTransaction);
    }

    private <T> void postAcceptance(AcceptDocumentActivity activity, String acceptUri, byte[] data, Class<T> returnType, boolean monitorTransaction) {
        AcceptCallback<T> callback = new AcceptCallback<>(this);
        AuthenticatedRequest.execute(activity, WelrorelProtectionClient.fromActivity(activity), acceptUri, (headers, protectionToken, cancelled)
                -> sendAcceptance(acceptUri, data, returnType, monitorTransaction, callback, headers, protectionToken, cancelled));
    }

    private static <T> void sendAcceptance(String acceptUri, byte[] data, Class<T> returnType, boolean monitorTransaction, AcceptCallback<T> callback, RequestHeaders headers, String protectionToken, boolean cancelled) {
        if (cancelled) {
            callback.onCallback(new ServiceResponse<T>().cancelled());
        } else {
            ServiceClient.postForm(acceptUri, data, returnType, true, monitorTransaction, callback, protectionToken, headers);
        }
    }

    private void onAccepted(ServiceResponse<?> response) {
        NonLoginActivity activity = (NonLoginActivity) requireActivity();
        if (requireArguments().getBoolean(ARGUMENT_SHOULD_GO_TO_INVESTMENTS_SUCCESS_WHEN_FINISHED)) {
            // The investments success screen is the one the accept action leads to.
            activity.openScreen(acceptAction.getUri(), acceptAction.screenTitle, NavigationTarget.InvestmentsSuccess);
        } else {
            ConsumerLoginResult loginResult = response.result;
            if (loginResult != null && loginResult.hasLinkUri()) {
                activity.openScreen(Uri.parse(loginResult.link.uri), loginResult.link.screenTitle, ScreenRouter.getNavigationTarget(loginResult.link.content));
            } else {
                if (loginResult != null) {
                    activity.displayToast(loginResult.getMessage());
                }
                activity.navigateToHome();
            }
        }
        activity.finish();
    }

    /** The document stays on screen; a cancelled sign-in shows nothing, any other failure its message. */
    private void onAcceptUnsuccessful(ServiceResponse<?> response) {
        AcceptDocumentActivity activity = (AcceptDocumentActivity) requireActivity();
        activity.hideLoadingView();
        if (response.error instanceof CancellationException) {
            return;
        }
        InfoDialogFragment dialog = new InfoDialogFragment();
        dialog.setLoginResult(response.result);
        activity.showDialogFragment(dialog);
    }

    /** Delivers the document to the fragment while it is still attached to its activity. */
    private static class DocumentCallback extends ServiceCallback<Screen, AcceptDocumentFragment> {
        DocumentCallback(AcceptDocumentFragment fragment) {
            super(fragment);
        }

        @Override
        public void handleGetDataIsSuccessful(ServiceResponse<Screen> response, AcceptDocumentFragment fragment) {
            if (!fragment.isAdded()) {
                return;
            }
            if (response.data == null) {
                fragment.onDocumentUnsuccessful(response.toErrorResponse());
            } else {
                fragment.onDocumentLoaded(response.data);
            }
        }

        @Override
        public void handleGetDataIsUnsuccessful(ServiceResponse<Screen> response, AcceptDocumentFragment fragment) {
            if (fragment.isAdded()) {
                fragment.onDocumentUnsuccessful(response);
            }
        }
    }

    private static class AcceptCallback<T> extends ServiceCallback<T, AcceptDocumentFragment> {
        AcceptCallback(AcceptDocumentFragment fragment) {
            super(fragment);
        }

        @Override
        public void handleGetDataIsSuccessful(ServiceResponse<T> response, AcceptDocumentFragment fragment) {
            if (fragment.isAdded()) {
                fragment.onAccepted(response);
            }
        }

        @Override
        public void handleGetDataIsUnsuccessful(ServiceResponse<T> response, AcceptDocumentFragment fragment) {
            if (fragment.isAdded()) {
                fragment.onAcceptUnsuccessful(response);
            }
        }
    }
}
