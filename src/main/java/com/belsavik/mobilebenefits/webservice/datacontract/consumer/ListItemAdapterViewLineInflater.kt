/*
 * Picks the layout for one display line from its content key. Secure-field layout is used when the
 * key exactly matches a login or bank-account field name, or contains the security-question marker
 * anywhere. Every other key gets the plain text-field layout.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import com.belsavik.mobilebenefits.ppdbp.R

@SuppressLint("InflateParams")
fun inflateViewLine(layoutInflater: LayoutInflater, content: String): View {
    // The sensitive check is an exact match, while the security-question check is a substring
    // test, so any key holding that marker, with any prefix or suffix, is routed to the secure
    // layout.
    return if (isSensitiveField(content) || isSecurityQuestionField(content))
        // The view is inflated without a parent, so the caller must attach it, and layout params
        // from the root element are not applied.
        layoutInflater.inflate(R.layout.view_lmllinesecuretextfield,null)
    else layoutInflater.inflate(R.layout.view_lmllinetextfield,null)
}

/**
 * For example, "SecurityQuestionsOptionsEnhancedSecurityQuestionAndAnswer2" also matches.
 */
private fun isSecurityQuestionField(content: String) =
    content.contains("SecurityQuestionsOptionsEnhancedSecurityQuestionAndAnswer")

// Make the text field a password EditText.
private fun isSensitiveField(content: String) =
    when (content) {
        "LoginInformationOptionsPasswordCurrent" -> true
        "LoginInformationOptionsPasswordNew" -> true
        "LoginInformationOptionsPasswordConfirm" -> true
        "LoginInformationOptionsChangeUsernameConfirm" -> true
        "LoginInformationOptionsChangeUsernameCurrent" -> true
        "LoginInformationOptionsChangeUsernameNew" -> true
        "UpdateBankAccountAccountNickname" -> true
        "UpdateBankAccountAccountNumber" -> true
        "UpdateBankAccountAccountType" -> true
        "UpdateBankAccountConfirmAccountNumber" -> true
        "UpdateBankAccountRoutingNumber" -> true
        "UpdateBankAccountBankName" -> true
        "UpdateBankAccountBankAddress" -> true
        "UpdateBankAccountBankCity" -> true
        "UpdateBankAccountBankState" -> true
        "UpdateBankAccountBankZipcode" -> true
        "UpdateBankAccountRestrictionsText" -> true
        "AddBankAccountInformationAccountNickname" -> true
        "AddBankAccountInformationAccountNumber" -> true
        "AddBankAccountInformationConfirmAccountNumber" -> true
        "AddBankAccountInformationRoutingNumber" -> true
        else -> false
    }
