package com.pelvinex.mobileEnablement.dms.security

class DmsSecurityException : RuntimeException {
    /**
     * Create exception
     *
     * @param message the detail message
     */
    constructor(message: String) : super(message)

    /**
     * Create exception
     *
     * @param message the detail message
     * @param cause the cause
     */
    constructor(message: String, cause: Throwable) : super(message, cause)
}
