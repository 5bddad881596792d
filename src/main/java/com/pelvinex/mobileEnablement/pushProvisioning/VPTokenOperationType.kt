package com.pelvinex.mobileEnablement.pushProvisioning

/**
 * Make sure you are passing the Integer value
 */
object VPTokenOperationType {
    /**
     * Plain Int constants; VPUpdateTokenStatusRequest.operationType takes one of these.
     */
    @JvmField val OPERATION_SUSPEND = 1
    @JvmField val OPERATION_RESUME = 2
    @JvmField val OPERATION_REMOVE = 3
}
