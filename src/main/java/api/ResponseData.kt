package api

/** Decrypted answer of a token status update call: the token's status after the change, if the server sends it. */
data class ResponseData(
    val tokenStatus: String?
)
