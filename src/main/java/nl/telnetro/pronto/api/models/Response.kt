/*
 * Holds the data list of translation entries from a translations reply.
 */
package nl.telnetro.pronto.api.models

data class Response(
    val data: List<TranslationHolder>
)
