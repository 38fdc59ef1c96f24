/*
 * One language's text for an entry; text may be null.
 */
package nl.telnetro.pronto.api.models

data class Translation(
    val language: String,
    val text: String?
)
