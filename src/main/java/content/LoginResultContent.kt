package content

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult

/**
 * A result of the service that did not succeed, with what the screen showing it must do next: as
 * part of a login, by logging out, or as any other screen. The result is null when the answer
 * carried none.
 */
data class LoginResultContent(val loginResult: ConsumerLoginResult?, val mode: Mode) {

    enum class Mode {
        /** The challenge is part of a login. */
        LOGIN,
        /** The user is logged out after the message. */
        NEED_LOGOUT,
        DEFAULT
    }
}
