/*
 * Gson fills these by field name; getToken reads only access_token.
 */
package nl.telnetro.pronto.api.models

data class Token(
    val access_token: String,
    val expires_in: Int,
    val token_type: String,
    val scope: String?
)
