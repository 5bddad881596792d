/*
 * Shows an AcceptDocumentFragment in the shared fragment-container layout. The toolbar title and
 * the fragment's arguments depend on the NavigationTarget and the other extras read from the
 * launching intent through IntentFactory. createContentFragment overrides the parent's hook and
 * builds the fragment with its Bundle; onCreate sets the layout and toolbar first and then calls
 * addContentFragment. The fragment can later call hideLoadingView and showSubmittingView to fade
 * the container's loading overlay out or in. Both methods look the views up by id on every call
 * and do nothing once the activity is finishing.
 */
package com.belsavik.mobilebenefits.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.transition.Fade;
import androidx.transition.TransitionManager;

import com.belsavik.mobilebenefits.DialogMessageType;
import com.belsavik.mobilebenefits.NavigationTarget;
import com.belsavik.mobilebenefits.fragment.AcceptDocumentFragment;
import com.belsavik.mobilebenefits.ppdbp.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Form;

import app.protection.IntentFactory;
import app.protection.MessageResolver;

public class AcceptDocumentActivity extends DtoNonLoginActivity {
    @Override public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);

        final NavigationTarget navigationTarget = IntentFactory.getNavigationTarget(this);
        // Only the two HSA disclaimer targets get an empty toolbar title; every other target uses
        // the generic accept-document title. For example, RepaymentDisclaimer shows
        // acceptdocument_title here, while its fragment still receives the repayment-specific
        // title below.
        String title = !(navigationTarget == NavigationTarget.HsaContributionDisclaimer || navigationTarget == NavigationTarget.HsaDistributionDisclaimer)
                            ? (getString(R.string.acceptdocument_title))
                            : "";

        setupToolbarWithTitle(title);
        
        addContentFragment(savedInstanceState);
    }
    
    @Override
    protected Fragment createContentFragment() {
        Fragment fragment = new AcceptDocumentFragment();

        // The form and target both come from the launching intent. Only the disclaimer branches
        // below forward the form; the final else branch drops it.
        Form previousScreenAsForm = IntentFactory.getForm(this);
        NavigationTarget navigationTarget = IntentFactory.getNavigationTarget(this);

        // Every branch puts "TitleId" and "DocumentUri". toString is called directly on the URI
        // extra, so that extra must be present for any target.
        Bundle bundle = new Bundle();
        // The contribution and distribution branches put the same values: an empty title and the
        // previous screen's form. This matches the empty toolbar title chosen in onCreate.
        if (navigationTarget == NavigationTarget.HsaContributionDisclaimer) {
            bundle.putString("TitleId", "");
            bundle.putString("DocumentUri", IntentFactory.getUriExtra(this).toString());
            bundle.putSerializable("PreviousScreenAsForm", previousScreenAsForm);
        } else if (navigationTarget == NavigationTarget.HsaDistributionDisclaimer) {
            bundle.putString("TitleId", "");
            bundle.putString("DocumentUri", IntentFactory.getUriExtra(this).toString());
            bundle.putSerializable("PreviousScreenAsForm", previousScreenAsForm);
        } else if (navigationTarget == NavigationTarget.RepaymentDisclaimer) {
            // The repayment disclaimer takes its title from a string resource rather than from the
            // intent's title extra.
            bundle.putString("TitleId", getString(R.string.acceptdocument_repaymentdisclaimerrtitle));
            bundle.putString("DocumentUri", IntentFactory.getUriExtra(this).toString());
            bundle.putSerializable("PreviousScreenAsForm", previousScreenAsForm);
        } else if ((navigationTarget == NavigationTarget.InvestmentsRealignDisclaimer ||
                navigationTarget == NavigationTarget.InvestmentsRealignAndUpdateDisclaimer) ||
                navigationTarget == NavigationTarget.InvestmentsTransferDollarToDollarDisclaimer ||
                navigationTarget == NavigationTarget.InvestmentsTransferDollarToPercentDisclaimer ||
                navigationTarget == NavigationTarget.InvestmentsTransferPercentToPercentDisclaimer ||
                navigationTarget == NavigationTarget.InvestmentsOneTimeTransferSellCurrentElectionsDisclaimer ||
                navigationTarget == NavigationTarget.InvestmentsOneTimeTransferBuyCurrentElectionsDisclaimer ||
                navigationTarget == NavigationTarget.InvestmentsOneTimeTransferSellCustomDisclaimer ||
                navigationTarget == NavigationTarget.InvestmentsOneTimeTransferBuyCustomDisclaimer) {
            bundle.putString("TitleId", IntentFactory.getTitleExtra(this));
            bundle.putString("DocumentUri", IntentFactory.getUriExtra(this).toString());
            bundle.putSerializable("PreviousScreenAsForm", previousScreenAsForm);
            // Only this branch sets the two boolean arguments, always to true. For every other
            // target they are simply absent from the Bundle.
            bundle.putBoolean("ArgumentKey_IsExpectedReturnTypeAgreementDto", true);
            bundle.putBoolean("ArgumentKey_ShouldGoToInvestmentsSuccessWhenFinished", true);
        } else {
            // Any other target gets only a title and a URI, with no previous-screen form.
            bundle.putString("TitleId", IntentFactory.getTitleExtra(this));
            bundle.putString("DocumentUri", IntentFactory.getUriExtra(this).toString());
        }
        fragment.setArguments(bundle);

        return fragment;
    }

    public void hideLoadingView() {
        // Skips the view change once finish has begun, so a late call from the fragment does not
        // animate a closing screen.
        if (isFinishing()) {
            return;
        }

        ConstraintLayout loadingView = findViewById(R.id.constraintlayout_fragmentcontainer_loading);
        FrameLayout rootView = findViewById(R.id.framelayout_fragmentcontainer_root);

        // If either view is missing from the current layout, the overlay is left as it is.
        if (loadingView == null || rootView == null) {
            return;
        }

        // The Fade targets only the loading view, so only its visibility change animates inside
        // rootView.
        TransitionManager.beginDelayedTransition(rootView, new Fade().addTarget(loadingView));
        loadingView.setVisibility(View.GONE);
    }

    public void showSubmittingView() {
        if (isFinishing()) {
            return;
        }

        FrameLayout rootView = findViewById(R.id.framelayout_fragmentcontainer_root);
        ConstraintLayout loadingView = findViewById(R.id.constraintlayout_fragmentcontainer_loading);
        TextView loadingTextView = findViewById(R.id.textview_fragmentcontainer_loadinglabel);

        if (loadingView == null || loadingTextView == null) {
            return;
        }

        TransitionManager.beginDelayedTransition(rootView, new Fade().addTarget(loadingView));
        loadingView.setVisibility(View.VISIBLE);
        // The label always shows the SubmittingHsaDistribution message, whichever navigation
        // target opened this screen.
        loadingTextView.setText(MessageResolver.getMessage(this, DialogMessageType.SubmittingHsaDistribution));
    }

}
