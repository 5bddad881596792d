package com.pelvinex.mobileEnablement.pushProvisioning

object VPTokenOperationReason {
    /**
     * Possible values for ´operationReason´ parameter when suspending a Token. Make sure you are passing the Integer value
     */
    object VPTokenSuspendReason{
        /**
         * Suspend reasons use 1 to 3, resume reasons 11 to 12 and remove reasons 21 to 23, so no
         * value is shared between the groups.
         */
        @JvmField val SUSPEND_MISPLACED = 1
        @JvmField val SUSPEND_LOST_OR_STOLEN = 2
        @JvmField val SUSPEND_OTHER = 3
    }
    /**
     * Possible values for ´operationReason´ parameter when resuming a Token
     */
    object VPTokenResumeReason{
        @JvmField val RESUME_FOUND = 11
        @JvmField val RESUME_OTHER = 12
    }
    /**
     * Possible values for ´operationReason´ parameter when removing a Token
     */
    object VPTokenDeleteReason{
        @JvmField val REMOVE_FRAUD = 21
        @JvmField val REMOVE_ACCOUNT_CLOSED = 22
        @JvmField val REMOVE_LOST_OR_STOLEN = 23
    }
}
