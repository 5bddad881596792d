/*
 * Translates numeric token status codes into VPDeviceTokenStatus values through one static switch
 * that keeps no state.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.flow2;

import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceTokenStatus;

public final class TokenStatusMapper {

    /**
     * Codes 1 through 6 map in order from UNTOKENIZED to FELICA_PENDING_PROVISIONING. Any other
     * value, such as 0, 7 or a negative code, falls to UNKNOWN, so the method never returns null.
     */
    public static final VPDeviceTokenStatus fromCode(int statusCode) {
        switch (statusCode) {
            case 1: {
                return VPDeviceTokenStatus.TOKEN_STATE_UNTOKENIZED;
            }
            case 2: {
                return VPDeviceTokenStatus.TOKEN_STATE_PENDING;
            }
            case 3: {
                return VPDeviceTokenStatus.TOKEN_STATE_NEEDS_IDENTITY_VERIFICATION;
            }
            case 4: {
                return VPDeviceTokenStatus.TOKEN_STATE_SUSPENDED;
            }
            case 5: {
                return VPDeviceTokenStatus.TOKEN_STATE_ACTIVE;
            }
            case 6: {
                return VPDeviceTokenStatus.TOKEN_STATE_FELICA_PENDING_PROVISIONING;
            }
            default: {
                return VPDeviceTokenStatus.UNKNOWN;
            }
        }
    }
}
