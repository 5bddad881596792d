/*
 * Turns names sent by the server into screens in two stages. getNavigationTarget maps an action
 * name to a NavigationTarget and hands any name it does not know to screenForName. screenForName
 * knows a few screen function names and returns Generic for everything else. getActivityClass then
 * picks the Activity class for a target, and ScreenActivity catches null, Generic and any target
 * it has no case for. The class holds no state, and each method is a pure static lookup, so they
 * can be called in any order and from any thread.
 */
package app.protection;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belsavik.mobilebenefits.NavigationTarget;
import com.belsavik.mobilebenefits.activity.AcceptDocumentActivity;
import com.belsavik.mobilebenefits.activity.ChartActivity;
import com.belsavik.mobilebenefits.activity.ClaimsRequiringReceiptsActivity;
import com.belsavik.mobilebenefits.activity.ContactUsActivity;
import com.belsavik.mobilebenefits.activity.DebitCardDetailsActivity;
import com.belsavik.mobilebenefits.activity.DebitCardLostStolenActivity;
import com.belsavik.mobilebenefits.activity.DebitCardsActivity;
import com.belsavik.mobilebenefits.activity.ExpenseOptionsActivity;
import com.belsavik.mobilebenefits.activity.HsaInvestmentsActivity;
import com.belsavik.mobilebenefits.activity.HsaTransactionAccountsActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsAutoInvestActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsAutoInvestLearnMoreActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsAutoInvestSettingsActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsDashboardActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsOneTimeTransferBuyAutoInvestChangeActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsOneTimeTransferBuyAutoInvestSuspendActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsOneTimeTransferBuyCurrentElectionsActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsOneTimeTransferBuyCustomActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsOneTimeTransferSellAutoInvestChangeActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsOneTimeTransferSellAutoInvestSuspendActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsOneTimeTransferSellCurrentElectionsActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsOneTimeTransferSellCustomActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsRealignActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsRealignAndUpdateActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsSuccessActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsTransferDollarToDollarSellActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsTransferDollarToPercentSellActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsTransferPercentToPercentSellActivity;
import com.belsavik.mobilebenefits.activity.NextReimbursementActivity;
import com.belsavik.mobilebenefits.activity.PostLoginResourcesActivity;
import com.belsavik.mobilebenefits.activity.ProductEligibilityLookupActivity;
import com.belsavik.mobilebenefits.activity.ProfileActivity;
import com.belsavik.mobilebenefits.activity.ReceiptOrganizerActivity;
import com.belsavik.mobilebenefits.activity.ResourceDetailActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.activity.SmartScanAreYouSureThisIsAnEobActivity;
import com.belsavik.mobilebenefits.activity.SmartScanEobCarriersActivity;
import com.belsavik.mobilebenefits.activity.SmartScanEobScanFormActivity;
import com.belsavik.mobilebenefits.activity.SmartScanEobSummaryActivity;
import com.belsavik.mobilebenefits.activity.SmartScanMultipleClaimsActivity;
import com.belsavik.mobilebenefits.activity.WebViewActivity;
import com.belsavik.mobilebenefits.investment.view.brokerage.BrokerageActivity;
import com.belsavik.mobilebenefits.presentation.screen.agreements.ViewAgreementDtoActivity;
import com.belsavik.mobilebenefits.presentation.screen.cyrodex.CyroDexOptionsActivity;
import com.belsavik.mobilebenefits.presentation.screen.cyrodex.RsaOtpChallengeActivity;

/**
 * Maps navigation targets to the activities that show them, and server function and
 * action names to navigation targets.
 */
public class ScreenRouter {
    /**
     * The result is never null, because every branch, including the null guard and the default,
     * returns a class literal. Callers can pass it straight to an Intent.
     */
    @NonNull
    public static Class<? extends Activity> getActivityClass(@Nullable NavigationTarget target) {
        // Switching on a null enum reference throws NullPointerException, so this guard must stay
        // ahead of the switch. A null target opens the same fallback screen as an unmapped one.
        if (target == null)
            return ScreenActivity.class;
        switch (target) {
            case Profile:
                return ProfileActivity.class;
            case ContactUs:
                return ContactUsActivity.class;
            // These four targets share one activity, so the target alone does not pick a distinct
            // screen class for them. ExpensesReady, Payees and BankAccounts reach here from
            // message-center and dashboard action names.
            case Dashboard:
            case BankAccounts:
            case ExpensesReady:
            case Payees:
                return ResourceDetailActivity.class;
            case HsaTransactionAccounts:
                return HsaTransactionAccountsActivity.class;
            // Only the plain NextReimbursement variant is produced by getNavigationTarget. The
            // Veba and NonVeba variants open the same activity if another caller passes them.
            case NextReimbursement:
            case NextReimbursementNonVeba:
            case NextReimbursementVeba:
                return NextReimbursementActivity.class;
            // Every disclaimer target and Agreement lands in one document-acceptance activity. For
            // example, the action "Agreement" becomes Agreement and then AcceptDocumentActivity,
            // while "ViewReadOnlyAgreement" becomes Html and opens WebViewActivity instead.
            case HsaContributionDisclaimer:
            case HsaDistributionDisclaimer:
            case RepaymentDisclaimer:
            case Agreement:
            case InvestmentsRealignDisclaimer:
            case InvestmentsRealignAndUpdateDisclaimer:
            case InvestmentsTransferDollarToDollarDisclaimer:
            case InvestmentsTransferDollarToPercentDisclaimer:
            case InvestmentsTransferPercentToPercentDisclaimer:
            case InvestmentsOneTimeTransferSellCurrentElectionsDisclaimer:
            case InvestmentsOneTimeTransferBuyCurrentElectionsDisclaimer:
            case InvestmentsOneTimeTransferSellCustomDisclaimer:
            case InvestmentsOneTimeTransferBuyCustomDisclaimer:
                return AcceptDocumentActivity.class;
            case ExpenseForm:
                return ExpenseOptionsActivity.class;
            case Chart:
                return ChartActivity.class;
            case DebitCardList:
                return DebitCardsActivity.class;
            case DebitCardDetails:
                return DebitCardDetailsActivity.class;
            case DebitCardLostStolen:
                return DebitCardLostStolenActivity.class;
            // Html is the target for the largest group of action names: the nine strings in
            // getNavigationTarget that return Html all open this web view.
            case Html:
                return WebViewActivity.class;
            case ClaimsRequiringReceipts:
                return ClaimsRequiringReceiptsActivity.class;
            case ProductEligibilityLookup:
                return ProductEligibilityLookupActivity.class;
            case PostLoginResources:
                return PostLoginResourcesActivity.class;
            case HsaInvestments:
                return HsaInvestmentsActivity.class;
            case ReceiptOrganizer:
                return ReceiptOrganizerActivity.class;
            case InvestmentsDashboard:
                return InvestmentsDashboardActivity.class;
            case Brokerage:
                return BrokerageActivity.class;
            case InvestmentsRealign:
                return InvestmentsRealignActivity.class;
            case InvestmentsRealignAndUpdate:
                return InvestmentsRealignAndUpdateActivity.class;
            case InvestmentsAutoInvest:
                return InvestmentsAutoInvestActivity.class;
            case InvestmentsAutoInvestSettings:
                return InvestmentsAutoInvestSettingsActivity.class;
            case InvestmentsAutoInvestLearnMore:
                return InvestmentsAutoInvestLearnMoreActivity.class;
            case InvestmentsTransferDollarToDollarSell:
                return InvestmentsTransferDollarToDollarSellActivity.class;
            case InvestmentsTransferDollarToPercentSell:
                return InvestmentsTransferDollarToPercentSellActivity.class;
            case InvestmentsTransferPercentToPercentSell:
                return InvestmentsTransferPercentToPercentSellActivity.class;
            case InvestmentsOneTimeTransferSellCurrentElections:
                return InvestmentsOneTimeTransferSellCurrentElectionsActivity.class;
            case InvestmentsOneTimeTransferBuyCurrentElections:
                return InvestmentsOneTimeTransferBuyCurrentElectionsActivity.class;
            case InvestmentsOneTimeTransferSellCustom:
                return InvestmentsOneTimeTransferSellCustomActivity.class;
            case InvestmentsOneTimeTransferBuyCustom:
                return InvestmentsOneTimeTransferBuyCustomActivity.class;
            case InvestmentsOneTimeTransferSellAutoInvestChange:
                return InvestmentsOneTimeTransferSellAutoInvestChangeActivity.class;
            case InvestmentsOneTimeTransferBuyAutoInvestChange:
                return InvestmentsOneTimeTransferBuyAutoInvestChangeActivity.class;
            case InvestmentsOneTimeTransferSellAutoInvestSuspend:
                return InvestmentsOneTimeTransferSellAutoInvestSuspendActivity.class;
            case InvestmentsOneTimeTransferBuyAutoInvestSuspend:
                return InvestmentsOneTimeTransferBuyAutoInvestSuspendActivity.class;
            case InvestmentsSuccess:
                return InvestmentsSuccessActivity.class;
            case SmartScanEobCarriers:
                return SmartScanEobCarriersActivity.class;
            case SmartScanEobScanForm:
                return SmartScanEobScanFormActivity.class;
            case SmartScanEobSummary:
                return SmartScanEobSummaryActivity.class;
            case SmartScanAreYouSureThisIsAnEob:
                return SmartScanAreYouSureThisIsAnEobActivity.class;
            case SmartScanMultipleClaims:
                return SmartScanMultipleClaimsActivity.class;
            // The only name that leads here through the lookup methods is
            // "CyroDexOptionsSelectVerificationMethod", which is resolved in screenForName.
            case CyroDexOptions:
                return CyroDexOptionsActivity.class;
            case RsaOneTimePasscodeChallenge:
                return RsaOtpChallengeActivity.class;
            case ViewAgreementDto:
                return ViewAgreementDtoActivity.class;
            // Generic has no case above, so it lands here, along with Account and any constant
            // added to NavigationTarget later without a case. For example,
            // getNavigationTarget("Unknown") gives Generic, which opens ScreenActivity, so an
            // unmapped name opens the generic screen rather than failing.
            default:
                return ScreenActivity.class;
        }
    }

    /**
     * Matching is exact and case-sensitive, because a String switch compares with equals.
     * "smartscaneobsummary" therefore returns Generic. The result is never null: null input and
     * unknown names both return Generic.
     */
    public static NavigationTarget screenForName(@Nullable String functionName) {
        if (functionName == null)
            return NavigationTarget.Generic;
        // As with enums, a switch on a null String throws NullPointerException, which is why the
        // null check comes first.
        switch (functionName) {
            case "SmartScanAreYouSureThisIsAnEob": {
                return NavigationTarget.SmartScanAreYouSureThisIsAnEob;
            }
            case "SmartScanMultipleClaims": {
                return NavigationTarget.SmartScanMultipleClaims;
            }
            case "SmartScanEobSummary": {
                return NavigationTarget.SmartScanEobSummary;
            }
            // Here the incoming name and the target name differ. The suffix is dropped, so the
            // whole verification-method name maps to CyroDexOptions.
            case "CyroDexOptionsSelectVerificationMethod": {
                return NavigationTarget.CyroDexOptions;
            }
            default: {
                return NavigationTarget.Generic;
            }
        }
    }

    /**
     * Resolves the action name first against this switch and only then against screenForName, so a
     * name listed here takes precedence over the same name there. A null name returns Generic
     * before the switch runs, which avoids the NullPointerException a null String switch would
     * throw.
     */
    public static NavigationTarget getNavigationTarget(@Nullable String actionName) {
        if (actionName == null)
            return NavigationTarget.Generic;
        switch (actionName) {

            case "InvestmentsOneTimeTransferBuyCurrentElections": {
                return NavigationTarget.InvestmentsOneTimeTransferBuyCurrentElections;
            }
            // Two spellings reach the same target, so both the one-time-transfer and the
            // manage-flow buttons open the custom buy screen. The sell side below follows the same
            // pattern.
            case "InvestmentsOneTimeTransferBuyCustom":
            case "InvestmentsManageOneTimeBuyCustom": {
                return NavigationTarget.InvestmentsOneTimeTransferBuyCustom;
            }
            case "InvestmentsOneTimeTransferBuyAutoInvestSuspend": {
                return NavigationTarget.InvestmentsOneTimeTransferBuyAutoInvestSuspend;
            }

            case "InvestmentsOneTimeTransferBuyAutoInvestChange": {
                return NavigationTarget.InvestmentsOneTimeTransferBuyAutoInvestChange;
            }
            case "InvestmentsOneTimeTransferSellCustom":
            case "InvestmentsManageOneTimeSellCustom": {
                return NavigationTarget.InvestmentsOneTimeTransferSellCustom;
            }
            case "InvestmentsOneTimeTransferSellCurrentElections": {
                return NavigationTarget.InvestmentsOneTimeTransferSellCurrentElections;
            }
            case "InvestmentsOneTimeTransferSellAutoInvestSuspend": {
                return NavigationTarget.InvestmentsOneTimeTransferSellAutoInvestSuspend;
            }
            // The manage-transfer action names map to the targets ending in "Sell". For example,
            // "InvestmentsManageTransferActionTransferPercentToPercent" gives
            // InvestmentsTransferPercentToPercentSell, which opens
            // InvestmentsTransferPercentToPercentSellActivity.
            case "InvestmentsManageTransferActionTransferPercentToPercent": {
                return NavigationTarget.InvestmentsTransferPercentToPercentSell;
            }
            case "InvestmentsManageActionRealign": {
                return NavigationTarget.InvestmentsRealign;
            }
            case "InvestmentsOneTimeTransferSellAutoInvestChange": {
                return NavigationTarget.InvestmentsOneTimeTransferSellAutoInvestChange;
            }
            case "InvestmentsManageActionRealignAndUpdate": {
                return NavigationTarget.InvestmentsRealignAndUpdate;
            }

            case "InvestmentsManageTransferActionTransferDollarToDollar": {
                return NavigationTarget.InvestmentsTransferDollarToDollarSell;
            }
            case "InvestmentsManageTransferActionTransferDollarToPercent": {
                return NavigationTarget.InvestmentsTransferDollarToPercentSell;
            }
            // The investments help link resolves to the auto-invest learn-more target, not to a
            // web page.
            case "InvestmentsOneTimeTransferAutoInvestHowItWorksLink":
                return NavigationTarget.InvestmentsAutoInvestLearnMore;
            // Only this exact spelling, with "DTO" in capitals, matches. "ViewAgreementDto" would
            // fall through to screenForName and come back as Generic.
            case "ViewAgreementDTO":
                return NavigationTarget.ViewAgreementDto;
            // All eight names share the Html target, so the web view has to load different content
            // for each one. "MessageCenterMiddleScreenViewMore", handled further down, also
            // returns Html.
            case "MessageCenterExceedIrsContribution":
            case "MessageCenterMiddleScreenExceedIrsContribution":
            case "ViewReadOnlyAgreement":
            case "AnalyticsPrivacyPolicyLink":
            case "HsaContributionOptionsBalance":
            case "HsaDistributionOptionsBalance":
            case "AgreementsInterestInformation":
            case "AgreementsFeeSchedule":
                return NavigationTarget.Html;
            case "Agreement":
                return NavigationTarget.Agreement;
            // NavigationTarget.Account has no case in getActivityClass, so it opens
            // ScreenActivity.
            case "MessageCenterMiddleScreenNextReimbursement":
            case "Account":
                return NavigationTarget.Account;
            // The receipts-needed message opens ClaimsRequiringReceiptsActivity through the
            // ClaimsRequiringReceipts target.
            case "MessageCenterReceiptsNeeded":
                return NavigationTarget.ClaimsRequiringReceipts;
            // These cases chain the scan flow together. A category choice leads to the carrier
            // list, a carrier leads to the scan form, and the summary's next button or "carrier
            // not listed" leads to the expense form.
            case "SmartScanEobExpenseCategoriesCategory":
                return NavigationTarget.SmartScanEobCarriers;
            case "DashboardExpensePayFromAccountGoToHsa":
                return NavigationTarget.HsaTransactionAccounts;
            case "MessageCenterMiddleScreenViewMore":
                return NavigationTarget.Html;
            // These four names all end in ExpenseForm, which getActivityClass maps to
            // ExpenseOptionsActivity.
            case "SmartScanEobSummaryNextButton":
            case "DashboardExpenseActionsUpdate":
            case "SmartScanEobCarriersCarrierNotListedNewExpense":
            case "NewExpense":
                return NavigationTarget.ExpenseForm;

            case "ScanAnEligibleExpenseItem":
                return NavigationTarget.ProductEligibilityLookup;
            // ExpensesReady, Payees, BankAccounts and Dashboard all resolve to
            // ResourceDetailActivity in getActivityClass.
            case "MessageCenterExpensesReady":
                return NavigationTarget.ExpensesReady;
            case "SmartScanEobCarriersCarrier":
                return NavigationTarget.SmartScanEobScanForm;
            // Two different dashboard buttons, pay-from-account and pay-another-provider on an EOB
            // payment, both open the payee screen.
            case "DashboardExpensePayFromAccountGoToPayees":
            case "DashboardExpensePayEobMakePaymentToOptionPayAnotherProvider":
                return NavigationTarget.Payees;
            case "InvestmentsAutoInvest":
                return NavigationTarget.InvestmentsAutoInvest;
            case "MessageCenterActivateBankAccounts":
                return NavigationTarget.BankAccounts;
            case "Dashboard":
                return NavigationTarget.Dashboard;
            case "Chart":
                return NavigationTarget.Chart;
            case "ContactUs":
                return NavigationTarget.ContactUs;
            case "MessageCenterNextReimbursement":
                return NavigationTarget.NextReimbursement;
            // The action name and the target name differ here: "DebitCards" produces
            // DebitCardList, which opens DebitCardsActivity.
            case "DebitCards":
                return NavigationTarget.DebitCardList;
            case "DebitCardDetails":
                return NavigationTarget.DebitCardDetails;
            case "DebitCardLostStolen":
                return NavigationTarget.DebitCardLostStolen;
            // A row of the investments dashboard leads to the brokerage overview.
            case "Brokerage":
                return NavigationTarget.Brokerage;
            // Falling back to screenForName means a screen function name such as
            // "SmartScanMultipleClaims" also resolves when it arrives as an action name. The
            // result is never null: names unknown to both methods give Generic.
            default:
                // Screen function names (e.g. the CyroDex options of a challenge link) map as in screenForName.
                return screenForName(actionName);
        }
    }
}
