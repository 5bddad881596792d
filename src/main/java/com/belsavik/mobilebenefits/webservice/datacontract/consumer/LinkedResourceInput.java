package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import java.io.Serializable;
import java.util.List;

/** An input that links files (receipts, documents) uploaded to uri. */
public class LinkedResourceInput implements Serializable {
    private boolean isLinkedResourceRequired;
    public int maxNumberLinkedResources;
    public String uri;
    public List<String> allowedDataSources;
    public List<String> allowedMimeTypes;
    public int maximalFileSize;
    public String fileSizeErrorMessage;
    public String fileUploadGenericErrorMessage;
    /** Whether the screen holds at least one file for this input; set while the lists are bound. */
    public boolean hasAttachedLinkedResource;

    public boolean getIsLinkedResourceRequired() {
        return isLinkedResourceRequired;
    }

    public void setIsLinkedResourceRequired(boolean isLinkedResourceRequired) {
        this.isLinkedResourceRequired = isLinkedResourceRequired;
    }
}
