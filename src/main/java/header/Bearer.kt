/*
 * Prefixes a token with the bearer scheme for Authorization values.
 */
package header

fun bearerToken(token: String): String {
    return "Bearer $token";
}
