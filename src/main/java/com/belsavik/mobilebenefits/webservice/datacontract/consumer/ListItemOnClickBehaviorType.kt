/*
 * Enumerates the kinds of action a list item can take when tapped, ranging from navigation and
 * links to posting, file download and date or chooser input.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer

enum class ListItemOnClickBehaviorType {
    Unspecified,
    NextPage,
    MailTo,
    Tel,
    ChangePasscode,
    ContainsMediaType,
    NewReceipt,
    DownloadFile,
    ShowMessage,
    InputDatePicker,
    InputChooser,
    AddLinkedResource,
    ShowLocalImageFile,
    PostToUri,
    PostToUriWithConfirm,
    ExternalLink,
    UrlControl,
    CustomText
}
