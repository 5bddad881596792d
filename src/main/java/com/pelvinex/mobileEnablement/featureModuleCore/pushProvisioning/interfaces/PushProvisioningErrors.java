package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces;

import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreInterfaceFactory;
import com.pelvinex.mobileEnablement.pushProvisioning.VPError;
import com.pelvinex.mobileEnablement.pushProvisioning.VPErrorType;

public final class PushProvisioningErrors {

    /**
     * generate error object for {@link VPErrorType#SdkInternalError} error
     * @return {@link VPError} error object
     */
    public static final VPError sdkInternalError(){
        return new VPError(
                VPErrorType.SdkInternalError,
                VPErrorType.SdkInternalError.getCode(),
                VPErrorType.SdkInternalError.getDescription(),
                VisaInAppCoreInterfaceFactory.INSTANCE.getVisaInAppSdkConfigInterface().getCorrelationId());
    }
}
