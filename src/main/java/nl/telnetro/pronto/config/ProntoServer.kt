/*
 * Named translation server settings: base URL, client credentials, fixed translation and token
 * paths, and an optional container of named ProntoConfig entries.
 */
package nl.telnetro.pronto.config

import org.gradle.api.NamedDomainObjectContainer

data class ProntoServer(
    val name: String
){
    var baseUrl: String? = null
    var clientId: String? = null
    var clientSecret: String? = null
    val translationUrl: String = "/api/v1/translations"
    val tokenUrl: String = "/oauth/v2/token"
    var config: NamedDomainObjectContainer<ProntoConfig>? = null
}
