package com.belsavik.mobilebenefits.webservice.datacontract.productinstance;

import java.io.Serializable;

/** A link the login screen offers to an outside site, opened after a confirmation. */
public class ExternalLinkBundle implements Serializable {
    public String label;
    public String url;

    /** Valid when the bundle is present and has both a label and a url. */
    public static boolean IsExternalLinkBundleValid(ExternalLinkBundle bundle) {
        return bundle != null && bundle.label != null && !bundle.label.isEmpty()
                && bundle.url != null && !bundle.url.isEmpty();
    }
}
