/*
 * One translation entry with its per-language texts and android and ios flags.
 */
package nl.telnetro.pronto.api.models

data class TranslationHolder(
    val identifier: String,
    val description: String?,
    val type: String,
    val android: Boolean,
    val ios: Boolean,
    val translations: List<Translation>
)
